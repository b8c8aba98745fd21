/*
 * Lets the user ask for a refund on one order. initViews reads the order number and amount from
 * the launching Intent and shows them. initEvents marks the commit button as selected while a
 * reason is typed. CommitRefund sends the order number, the current user id and the reason through
 * RefundApi. A reply whose rc is "1" opens OrderRefundSucceedActivity with no "tag" extra, which
 * that screen reads as the refund case; any other rc shows the server's msg.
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
import com.xy.mtp.api.order.RefundApi;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ToastUtil;

import org.json.JSONObject;

/**
 *    description:退款界面
 */
public class OrderRefundActivity extends BaseActivity {

    private TextView snView;
    private TextView accountView;

    private String orderSn;
    private String orderAccount;

    private EditText reasonInput;
    private Button commitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_refund_layout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseResources() {
        // Stops the refund request started by CommitRefund when the screen releases its resources.
        RefundApi.cancelRefund();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Either extra may be absent. A missing amount prints "null" after the currency sign, and
        // a missing order number makes CommitRefund return without sending anything.
        orderAccount = getIntent().getStringExtra("order_acount");
        orderSn = getIntent().getStringExtra("order_sn");

        snView = (TextView) findViewById(R.id.order_refund_sn);
        accountView = (TextView) findViewById(R.id.order_refund_account);
        reasonInput = (EditText) findViewById(R.id.order_detail_refund_season);
        commitButton = (Button) findViewById(R.id.commit_btn);

        snView.setText("订单编号: " + orderSn);
        accountView.setText("￥" + orderAccount);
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
                // Selection only changes how the button looks and does not block clicks, so
                // CommitRefund has to check the reason again itself.
                if (!TextUtils.isEmpty(s.toString())) {
                    commitButton.setSelected(true);
                } else {
                    commitButton.setSelected(false);
                }
            }
        });

    }

    /**
     * The checks run in order: an empty reason shows a toast, then a missing order number returns
     * with no message. Only after both pass is the loading dialog shown and the request sent.
     */
    public void CommitRefund(View view) {

        final String reason = reasonInput.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.showLongToast(this, "请输入退款理由");
            return;
        }

        if (TextUtils.isEmpty(orderSn)) return;

        loadingDialog.show();
        RefundApi.requestRefund(this, orderSn, MtpApplication.getCurrentUserId(), reason, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The dialog is dismissed first on both outcomes. A null response leaves the
                // screen unchanged with no message, and the failure callback also shows nothing.
                loadingDialog.dismiss();
                if (response != null) {
                    String rc = response.optString("rc");
                    if (TextUtils.equals(rc, "1")) {
                        Intent intent = new Intent(OrderRefundActivity.this, OrderRefundSucceedActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.showShortToast(OrderRefundActivity.this, response.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
            }
        });

    }
}
