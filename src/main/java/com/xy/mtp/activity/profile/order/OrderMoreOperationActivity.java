/*
 * Offers follow-up actions for an order passed in by OrderDetailActivity: view the contract,
 * request a refund, return goods or cancel. initData asks the server whether refund and return are
 * allowed and stores the answer in flags. The public View-taking refund and return handlers read
 * those flags, so both actions are refused until a positive answer arrives. Cancelling depends
 * only on the payment and order statuses from the intent. It goes through a Retrofit call that, on
 * success, returns to the order list.
 */
package com.xy.mtp.activity.profile.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.contract.ProfileOrderContractActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.bean.profile.order.RefundReturnData;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;
import com.xy.mtp.api.order.ReturnConditionApi;
import com.xy.mtp.config.RetrofitClient;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.dialog.MaterialDialog;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderMoreOperationActivity extends BaseActivity {

    private String orderSn, orderAmount, orderGoodsNum;
    /**
     * Both eligibility flags start false, so refund and return are refused until the check
     * succeeds. checkFailed is set only by a request failure, not by an rc other than "1".
     */
    private boolean canRefund = false,canReturn = false,checkFailed = false;
    /**
     * 1001 is the fallback when an extra is missing, and forwardToCanCelOrder accepts payment
     * status 1001 the same way as 0.
     */
    private int paymentStatus = 1001,orderStatus = 1001;
    /**
     * Kept in a field so releaseResources can cancel a cancel request that is still in flight.
     */
    private Call<BaseBean> cancelCall;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_operation;
    }

    @Override
    protected void initData() {
        checkReturnCondition();
    }

    @Override
    protected void releaseResources() {
        ReturnConditionApi.cancelReturnCondition();
        // cancelCall stays null until cancelOrder has run.
        if (cancelCall != null) {
            cancelCall.cancel();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        paymentStatus = getIntent().getIntExtra("paymentStatus",1001);
        orderStatus = getIntent().getIntExtra("order_status",1001);
        orderSn = getIntent().getStringExtra("order_sn");
        orderAmount = getIntent().getStringExtra("order_acount");
        orderGoodsNum = getIntent().getStringExtra("order_goods_num");

    }

    public void forwardToHTContract(View view) {
        Intent intent = new Intent(this, ProfileOrderContractActivity.class);
        intent.putExtra("order_sn", orderSn);
        startActivity(intent);
    }

    public void forwardToRepay(View view) {
        // A failed check is reported before eligibility, so the user sees "retry later" rather
        // than "not eligible".
        if (checkFailed) {
            ToastUtil.showLongToast(this, "查询退款、退货条件失败，请稍后重试");
        } else if (!canRefund) {
            ToastUtil.showLongToast(this, "该订单状态目前不符合退款条件");
        } else {
            Intent intent = new Intent(this, OrderRefundActivity.class);

            intent.putExtra("order_sn", orderSn);
            intent.putExtra("order_acount", orderAmount);
            startActivity(intent);
        }
    }

    public void forwardToReLogist(View view) {
        if (checkFailed) {
            ToastUtil.showLongToast(this, "查询退款、退货条件失败，请稍后重试");
        } else if (!canReturn) {
            ToastUtil.showLongToast(this, "该订单状态目前不符合退货条件");
        } else {Intent intent = new Intent(this, OrderReturnGoodsActivity.class);

        intent.putExtra("order_sn", orderSn);
        // The return screen gets the goods quantity under the "order_acount" key, while the refund
        // screen gets the amount under that same key.
        intent.putExtra("order_acount", orderGoodsNum);
        startActivity(intent);
        }

    }

    public void forwardToCanCelOrder(View view) {
        // Cancelling needs payment status 0 or 1001 and order status 0 or 1. For example, payment
        // 0 with order 2 is refused by the second check. An eligible order still needs
        // confirmation in the dialog before cancelOrder runs.
        if (!(paymentStatus == 0 || paymentStatus== 1001)) {
            ToastUtil.showLongToast(this, "该订单状态目前不符合取消条件");
        } else if (!(orderStatus == 0 || orderStatus== 1)) {
            ToastUtil.showLongToast(this, "该订单状态目前不符合取消条件");
        } else {
            new MaterialDialog(this)
                    .setTitle(R.string.default_dialog_title_tip)
                    .setMessage(R.string.order_cancel_tuos)
                    .addNegativeButton(R.string.commission_cencal, null)
                    .addPositiveButton(R.string.commission_sure, new MaterialDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(MaterialDialog dialog) {
                            cancelOrder();
                            dialog.dismiss();
                        }
                    }).show();

        }
    }

    /**
     * 取消订单请求
     */
    private void cancelOrder() {

        // Common parameters from RetrofitClient are extended with the user id and the order sn.
        Map<String, String> map = RetrofitClient.buildCommonParams();
        map.put("userId", MtpApplication.getCurrentUserId());
        map.put("sn", orderSn);
        cancelCall = RetrofitClient.invoiceService.cancelOrder(map);
        Logger.debug("" + map.toString());

        cancelCall.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call,
                                   Response<BaseBean> response) {
                // A null body, as Retrofit gives for a non-2xx response, shows nothing to the
                // user.
                if (response.body() != null) {
                    String retCode = response.body().getRc();
                    if (TextUtils.equals(retCode, "1")) {
                        ToastUtil.showLongToast(OrderMoreOperationActivity.this, "订单取消成功");
                        Intent intent = new Intent(OrderMoreOperationActivity.this, ProfileOrderListActivity.class);
                        intent.putExtra("adapter_title", "");
                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing order-list instance in the
                        // task is brought forward and the activities above it are finished.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        ToastUtil.showShortToast(OrderMoreOperationActivity.this, "");
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                ToastUtil.showShortToast(OrderMoreOperationActivity.this,
                        t.getMessage());
            }
        });
    }

    /**
     * 查询订单是否符合退款、退货条件
     */
    private void checkReturnCondition() {

        ReturnConditionApi.checkReturnCondition(this, orderSn, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    String retCode = response.optString("rc");
                    if (TextUtils.equals(retCode, "1")) {

                        // The flags change only for an rc "1" response with parseable data.
                        // Otherwise they keep their false defaults while checkFailed stays false,
                        // so the user gets the "not eligible" message.
                        RefundReturnData returnData = JSON.parseObject(response.optString("data"), RefundReturnData.class);
                        if (returnData != null) {
                            canRefund = returnData.isRefunds();
                            canReturn = returnData.isReturns();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Only a request failure marks the check as failed, which makes both refund and
                // return answer "retry later".
                checkFailed = true;
                ToastUtil.showLongToast(OrderMoreOperationActivity.this, message);
            }
        });
    }
}
