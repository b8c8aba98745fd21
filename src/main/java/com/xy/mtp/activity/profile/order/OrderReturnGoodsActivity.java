/*
 * Lets the user ask for a return of goods on one order, in the same shape as the refund screen.
 * initViews reads the count and order number from the Intent. initEvents marks the commit button
 * as selected while a reason is entered. CommitReturn posts the order number, the current user id
 * and the reason through ReturnGoodsApi. On rc "1" it opens OrderRefundSucceedActivity with TAG as
 * the "tag" extra, so that screen shows the return text rather than the refund text. Other replies
 * and network failures show a toast.
 */
package com.xy.mtp.activity.profile.order;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.api.order.ReturnGoodsApi;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ToastUtil;

import org.json.JSONObject;

public class OrderReturnGoodsActivity extends BaseActivity {

    /**
     * Sent as the "tag" extra to the success screen, which uses it to tell this flow apart from
     * the refund flow, since that one sends no tag.
     */
    public static final String TAG = "OrderReturnGoodsActivity";
    private TextView goodsCountView;
    private TextView refundSnView;

    private String orderSn;
    private String orderAccount;

    private EditText reasonInput;
    private Button commitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_return_goods_layout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseResources() {
        ReturnGoodsApi.cancelRequestReturn();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The value stored under "order_acount" is shown here as the goods count, not as a money
        // amount. A missing extra prints "null" inside the brackets.
        orderAccount = getIntent().getStringExtra("order_acount");
        orderSn = getIntent().getStringExtra("order_sn");

        goodsCountView = (TextView) findViewById(R.id.order_return_goods);
        refundSnView = (TextView) findViewById(R.id.order_refund_sn);
        reasonInput = (EditText) findViewById(R.id.order_detail_refund_season);
        commitButton = (Button) findViewById(R.id.commit_btn);

        goodsCountView.setText("商品数量 (" + orderAccount + ")");
        refundSnView.setText("退货单号：" + orderSn);

    }

    @Override
    protected void initEvents() {
        super.initEvents();

        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selection only changes the button's look, so CommitReturn still rejects an empty
                // reason on its own.
                if (!TextUtils.isEmpty(s.toString())) {
                    commitButton.setSelected(true);
                } else {
                    commitButton.setSelected(false);
                }
            }
        });

    }

    public void CommitReturn(View view) {
        final String reason = reasonInput.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.showLongToast(this, "请输入退货理由");
            return;
        }

        // A missing order number stops here with no message, after the reason check has already
        // passed.
        if (TextUtils.isEmpty(orderSn)) return;

        loadingDialog.show();
        ReturnGoodsApi.requestReturn(this, orderSn, MtpApplication.getCurrentUserId(), reason, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                if (response != null) {
                    String rc = response.optString("rc");
                    if (TextUtils.equals(rc, "1")) {
                        Intent intent = new Intent(OrderReturnGoodsActivity.this, OrderRefundSucceedActivity.class);
                        intent.putExtra("tag", TAG);
                        startActivity(intent);
                    } else {
                        ToastUtil.showShortToast(OrderReturnGoodsActivity.this, response.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A network failure here dismisses the dialog and also shows the error message as
                // a short toast.
                loadingDialog.dismiss();
                ToastUtil.showShortToast(OrderReturnGoodsActivity.this, errorMsg);
            }
        });
    }
}
