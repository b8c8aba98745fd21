/*
 * Shows one order's details. A header view holds the order number, dates, status texts and action
 * buttons, and the list below is filled by OrderDetailAdapter. The detail is fetched by orderSn
 * when the screen starts, on swipe refresh, and on every resume after a pay request has succeeded.
 * handleOrderDetail parses the response and then calls updatePaymentView, updateOrderStatus and
 * updateShippingView in that order. All three share affirmButton and its layout params, so a later
 * call can override the height, text and click action an earlier one set. Header buttons open the
 * logistics, contract and more-operations screens or start a customer chat.
 */
package com.xy.mtp.activity.profile.order;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.contract.ProfileOrderContractActivity;
import com.xy.mtp.activity.goods.GoodsEvaluateActivity;
import com.xy.mtp.adapter.order.OrderDetailAdapter;
import com.xy.mtp.alipay.AlipayPayHelper;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.cart.PayDataInfo;
import com.xy.mtp.bean.profile.order.OrderDetailDataInfo;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;
import com.xy.mtp.api.order.ConfirmReceiptApi;
import com.xy.mtp.api.order.LogisticsApi;
import com.xy.mtp.api.order.OrderDetailApi;
import com.xy.mtp.api.order.PayLaterApi;
import com.xy.mtp.util.ChatHelper;
import com.xy.mtp.util.DensityUtil;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.listview.PullRefreshListView;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Both come from the intent extras. orderSn keys every request on this screen, while orderId
     * is only forwarded to the logistics and evaluation screens.
     */
    private String orderId, orderSn;
    private ProgressLayout progressLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PullRefreshListView listView;
    private View headerView;
    private OrderDetailAdapter adapter;
    private OrderDetailDataInfo orderDetail;
    private TextView snText, createTimeText, statusText,payStatusText;
    private ImageView statusImage;
    private TextView shippingsText, showContractText;

    /**
     * affirmButton is reused for the pay, review and confirm-receipt actions. Its visibility is
     * controlled only by height through affirmLayoutParams: 50dp shows it and 0dp collapses it.
     */
    private Button affirmButton, logisticButton, moreButton;
    private LinearLayout.LayoutParams affirmLayoutParams, logisticLayoutParams;
    private Button kefuButton;

    /**
     * Copied from the loaded detail so they can be forwarded to the more-operations screen; they
     * stay null until the first successful load.
     */
    private String orderAmount,orderGoodsNum;
    /**
     * The last shipping status applied by updateShippingView. The review click handler reads it to
     * refuse evaluation when it is 3 or 4.
     */
    private int shippingStatus;

    /**
     * Set once a pay request returns rc "1", so onResume reloads the detail after returning from
     * the payment flow. Nothing here resets it, so every later resume also reloads.
     */
    private boolean needReload = false;
    private PayDataInfo payData;
    /**
     * Defaults used until a detail loads. handleOrderDetail and updateOrderStatus overwrite them,
     * and onClick forwards whatever values are current to OrderMoreOperationActivity.
     */
    private int paymentStatus = 1002, orderStatus = 1003;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail_layout;
    }

    @Override

    protected void initData() {
        // The progress view is used only for the first load; refreshes rely on the swipe
        // indicator, and both request callbacks switch back to content.
        progressLayout.showProgress();
        loadOrderDetail();

    }


    @Override
    protected void releaseResources() {
        // Cancels any outstanding order-detail, logistics, confirm-receipt and pay-later requests
        // this screen may have started.
        OrderDetailApi.cancelOrderDetail();
        LogisticsApi.cancelLogistics();
        ConfirmReceiptApi.cancelConfirmReceipt();
        PayLaterApi.cancelPayLater();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // If order_sn is missing, loadOrderDetail sends nothing, so the progress view shown by
        // initData stays on screen.
        orderId = getIntent().getStringExtra("order_id");
        orderSn = getIntent().getStringExtra("order_sn");

        progressLayout = (ProgressLayout) findViewById(R.id.order_progress_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listView = (PullRefreshListView) findViewById(R.id.order_detail_listview);

        // Inflated without a parent because it is attached as the list header in initListAdapter;
        // its child views are therefore looked up on headerView, not on the activity.
        headerView = LayoutInflater.from(this).inflate(R.layout.order_detail_header, null, false);
        shippingsText = (TextView) headerView.findViewById(R.id.order_detail_shippings);
        showContractText = (TextView) headerView.findViewById(R.id.show_contract);
        snText = (TextView) headerView.findViewById(R.id.order_detail_sn);
        moreButton = (Button) headerView.findViewById(R.id.order_details_more_oeration);
        kefuButton = (Button) headerView.findViewById(R.id.order_detail_contract_kefu);
        createTimeText = (TextView) headerView.findViewById(R.id.order_detail_create_time);
        statusText = (TextView) headerView.findViewById(R.id.order_detail_status);
        payStatusText = (TextView) headerView.findViewById(R.id.pay_status);
        statusImage = (ImageView) headerView.findViewById(R.id.order_detail_status_image);
        affirmButton = (Button) headerView.findViewById(R.id.affirm_receiving);
        // These params objects are kept and mutated in place. The buttons are shown or hidden by
        // changing the height and margins and then reapplying the params with setLayoutParams.
        affirmLayoutParams = (LinearLayout.LayoutParams) affirmButton.getLayoutParams();
        logisticButton = (Button) headerView.findViewById(R.id.logistic_button);
        logisticLayoutParams = (LinearLayout.LayoutParams) logisticButton.getLayoutParams();
        initListAdapter();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        logisticButton.setOnClickListener(this);
        showContractText.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        kefuButton.setOnClickListener(this);
        listView.setIsList(false);
    }

    @Override
    public void onClick(View v) {
        // Each branch tests the clicked id on its own; since the ids differ, at most one branch
        // runs per click.
        if (v.getId() == R.id.logistic_button) {
            Intent intent = new Intent(this, OrderLogisticActivity.class);
            intent.putExtra("order_id", orderId);
            startActivity(intent);
        }
        if (v.getId() == R.id.show_contract) {
            Intent intent = new Intent(this, ProfileOrderContractActivity.class);
            intent.putExtra("order_sn", orderSn);
            startActivity(intent);

        }
        if (v.getId() == R.id.order_details_more_oeration) {
            Intent intent = new Intent(this, OrderMoreOperationActivity.class);

            // These keys must match the ones OrderMoreOperationActivity reads ("paymentStatus",
            // "order_status", "order_acount", "order_goods_num"). The values are whatever the last
            // load stored, or the field defaults if nothing has loaded yet.
            intent.putExtra("paymentStatus", paymentStatus);
            intent.putExtra("order_sn", orderSn);
            intent.putExtra("order_acount", orderAmount);
            intent.putExtra("order_goods_num", orderGoodsNum);
            intent.putExtra("order_status", orderStatus);
            startActivity(intent);
        }
        if (v.getId() == R.id.order_detail_contract_kefu) {
            // A logged-in user requests a chat token with their id and name; otherwise the chat
            // connects using IntentKeys.encodedValue.
            if (MtpApplication.isLoggedIn()) {
                ChatHelper.requestToken(this, MtpApplication.getCurrentUserId(), MtpApplication.getUsername());
            } else {
                ChatHelper.connectRongIM(IntentKeys.encodedValue, this);
            }
        }
    }


    /**
     * 初始化列表头部和适配器
     */
    private void initListAdapter() {
        adapter = new OrderDetailAdapter();
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

    }

    @Override
    public void onRefresh() {
        loadOrderDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without needReload, returning to this screen keeps the data shown before it was left.
        if (needReload) {
            loadOrderDetail();
        }
    }

    /**
     * 订单详情数据请求
     */
    private void loadOrderDetail() {
        // When orderSn is empty, no request is made and the progress and refresh indicators are
        // not reset.
        if (!TextUtils.isEmpty(orderSn)) {
            OrderDetailApi.fetchOrderDetail(this, MtpApplication.getCurrentUserId(), orderSn,
                    new JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Both outcomes hide the progress view and stop the swipe indicator
                            // before the response is examined.
                            progressLayout.showContent();
                            swipeRefreshLayout.setRefreshing(false);
                            if (response != null) {
                                handleOrderDetail(response);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            progressLayout.showContent();
                            swipeRefreshLayout.setRefreshing(false);
                            ToastUtil.showLongToast(OrderDetailActivity.this, message);
                        }
                    });
        }
    }

    private void handleOrderDetail(JSONObject response) {
        // rc "1" marks success; any other value shows the server's msg field as a toast and leaves
        // the header untouched.
        String tip = response.optString("rc");
        if (TextUtils.equals(tip, "1")) {
            orderDetail = new Gson().fromJson(response.optJSONObject("data").toString(), OrderDetailDataInfo.class);
            Logger.debug("" +orderDetail.getFee());
            // The adapter receives the parsed detail before the null check below, so it is also
            // given null when parsing yields nothing.
            adapter.setOrderDetail(orderDetail);
            if (orderDetail != null) {
                snText.setText(orderDetail.getSn() + "");
                createTimeText.setText(orderDetail.getCreateDate() + "");
                orderAmount = orderDetail.getAmount();
                orderGoodsNum = orderDetail.getQuantity();
                // statusName starts null and passes through updateOrderStatus, which returns it
                // unchanged for statuses outside 0–4. A null result leaves statusText showing its
                // previous text.
                String statuses,statusName = null;
                int realStatus, realShipping;
                // The statuses arrive as strings and are parsed with Integer.valueOf. The header
                // status views update only when the order status string is non-empty.
                if (!TextUtils.isEmpty(orderDetail.getOrderStatus())) {
                    realStatus = Integer.valueOf(orderDetail.getOrderStatus());
                    realShipping = Integer.valueOf(orderDetail.getShippingStatus());
                    paymentStatus = orderDetail.getPaymentStatus();
                    // The call order decides the final button state. For example, payment status 1
                    // collapses affirmButton to 0dp. Order status 2 then shows it again at 50dp
                    // with the review action. Shipping status 2 then replaces that action with
                    // confirm receipt.
                    updatePaymentView(paymentStatus,orderDetail.getPaymentMethodName());
                    statuses = updateOrderStatus(realStatus,realShipping,statusName);
                    updateShippingView(realShipping);
                    if (statuses != null) {
                        statusText.setText(statuses);
                    }
                }
            }
        } else {
            ToastUtil.showShortToast(OrderDetailActivity.this, response.optString("msg"));
        }
    }

    private void updateShippingView(int type) {
        // Stored before the switch so the review click handler always checks the latest value.
        shippingStatus = type;
        // Shipping statuses outside 0–5 leave the image, text and buttons as they were.
        switch (type) {
            case 0:
                statusImage.setBackgroundResource(R.mipmap.orderdetailship_green);
                shippingsText.setText("");
                break;
            case 1:
                shippingsText.setText("");
                break;
            case 2:
                shippingsText.setText("");
                // For shipping status 2, affirmButton is shown at 50dp with 13.33dp margins on
                // every side and its click now confirms receipt; the logistics button is also
                // shown.
                affirmLayoutParams.height = DensityUtil.dpToPx(this,50);
                affirmLayoutParams.setMargins(DensityUtil.dpToPx(this,13.33f),DensityUtil.dpToPx(this,13.33f),DensityUtil.dpToPx(this,13.33f),DensityUtil.dpToPx(this,13.33f));
                affirmButton.setText("");
                affirmButton.setLayoutParams(affirmLayoutParams);
                affirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // loadingDialog is inherited from BaseActivity and is dismissed in both
                        // confirmReceipt callbacks.
                        loadingDialog.show();
                        confirmReceipt();
                    }
                });
                statusImage.setBackgroundResource(R.mipmap.orderdetaildeliver);
                logisticLayoutParams.height = DensityUtil.dpToPx(this,50);
                logisticLayoutParams.setMargins(DensityUtil.dpToPx(this,13.33f), DensityUtil.dpToPx(this,5),DensityUtil.dpToPx(this,13.33f),0);
                logisticButton.setLayoutParams(logisticLayoutParams);
                break;
            case 3:
                // Statuses 3, 4 and 5 only show the logistics button, at 50dp with a 5dp top
                // margin; affirmButton keeps whatever the earlier steps set.
                shippingsText.setText("");
                logisticLayoutParams.height = DensityUtil.dpToPx(this,50);
                logisticLayoutParams.setMargins(DensityUtil.dpToPx(this,13.33f), DensityUtil.dpToPx(this,5),DensityUtil.dpToPx(this,13.33f),0);
                logisticButton.setLayoutParams(logisticLayoutParams);
                break;
            case 4:
                shippingsText.setText("");
                logisticLayoutParams.height = DensityUtil.dpToPx(this,50);
                logisticLayoutParams.setMargins(DensityUtil.dpToPx(this,13.33f), DensityUtil.dpToPx(this,5),DensityUtil.dpToPx(this,13.33f),0);
                logisticButton.setLayoutParams(logisticLayoutParams);
                break;
            case 5:
                shippingsText.setText("");
                logisticLayoutParams.height = DensityUtil.dpToPx(this,50);
                logisticLayoutParams.setMargins(DensityUtil.dpToPx(this,13.33f), DensityUtil.dpToPx(this,5),DensityUtil.dpToPx(this,13.33f),0);
                logisticButton.setLayoutParams(logisticLayoutParams);
                break;
        }

    }

    private void updatePaymentView(int paystatus,String payname) {
        // Payment status 0 may show the pay button, 1 and 2 collapse affirmButton to 0dp, and 3
        // and 4 change only the text; any other value changes nothing.
        switch (paystatus) {
            case 0:
                payStatusText.setText("");
                setupPayButton(payname);
                break;
            case 1:
                payStatusText.setText("");
                affirmLayoutParams.height = DensityUtil.dpToPx(this,0);
                affirmButton.setLayoutParams(affirmLayoutParams);
                break;
            case 2:
                payStatusText.setText("");
                affirmLayoutParams.height = DensityUtil.dpToPx(this,0);
                affirmButton.setLayoutParams(affirmLayoutParams);
                break;
            case 3:
                payStatusText.setText("");
                break;
            case 4:
                payStatusText.setText("");
                break;
        }
    }

    private String updateOrderStatus(int orderStatus,int realShipping,String statusName) {
        // The parameter shadows the field, so this. is needed to keep the value for the
        // more-operations intent.
        this.orderStatus = orderStatus;
        // Statuses 0 and 1 only set the image. Status 2 shows the review and logistics buttons.
        // Statuses 3 and 4 set only the returned name.
        switch (orderStatus) {
            case 0:
                statusName = "";
                statusImage.setBackgroundResource(R.mipmap.orderdetailconfirm_green);
                break;
            case 1:
                statusName = "";
                statusImage.setBackgroundResource(R.mipmap.orderdetailconfirm_green);
                break;
            case 2:
                statusName = "";
                affirmLayoutParams.height = DensityUtil.dpToPx(this,50);
                affirmLayoutParams.setMargins(DensityUtil.dpToPx(this,13.33f),DensityUtil.dpToPx(this,13.33f),DensityUtil.dpToPx(this,13.33f),DensityUtil.dpToPx(this,13.33f));
                affirmButton.setLayoutParams(affirmLayoutParams);
                affirmButton.setText("");
                affirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Return statuses are checked first: shipping status 3 or 4 refuses, then
                        // payment status 3 or 4 refuses. Otherwise GoodsEvaluateActivity opens
                        // with the order sn and id. Both statuses are read at click time, not when
                        // the listener is set.
                        if (shippingStatus== 3
                                || shippingStatus == 4) {
                            ToastUtil.showLongToast(OrderDetailActivity.this, "订单已退货，不能评价商品");
                        } else if (paymentStatus== 3
                                || paymentStatus == 4){
                            ToastUtil.showLongToast(OrderDetailActivity.this, "订单已退款，不能评价商品");
                        }else {
                            Intent intent = new Intent(OrderDetailActivity.this, GoodsEvaluateActivity.class);
                            intent.putExtra("order_sn", orderSn);
                            intent.putExtra("order_id", orderId);
                            startActivity(intent);
                        }
                    }
                });
                statusImage.setBackgroundResource(R.mipmap.orderdetailreview);
                logisticLayoutParams.height = DensityUtil.dpToPx(this,50);
                logisticLayoutParams.setMargins(DensityUtil.dpToPx(this,13.33f), DensityUtil.dpToPx(this,5),DensityUtil.dpToPx(this,13.33f),0);
                logisticButton.setLayoutParams(logisticLayoutParams);
                break;
            case 3:
                statusName = "";
                break;
            case 4:
                statusName = "";
                break;
        }
        // Returns the name chosen by the matched case, or the caller's value if none matched.
        return statusName;
    }

    private void setupPayButton (String payname) {
        // Only the payment method name "在线支付" shows the pay button. Any other name leaves
        // affirmButton's layout and listener as they were.
        if (TextUtils.equals(payname,"在线支付")) {
            affirmLayoutParams.height = DensityUtil.dpToPx(this,50);
            affirmLayoutParams.setMargins(DensityUtil.dpToPx(this,13.33f),DensityUtil.dpToPx(this,13.33f),DensityUtil.dpToPx(this,13.33f),DensityUtil.dpToPx(this,13.33f));
            affirmButton.setText("");
            affirmButton.setLayoutParams(affirmLayoutParams);
            affirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 去支付
                    PayLaterApi.payLater(OrderDetailActivity.this, orderSn, new JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            handlePayResponse(response);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            ToastUtil.showShortToast(OrderDetailActivity.this, message);
                        }
                    });
                }
            });
        }
    }
    /**
     * 处理支付宝支付
     */
    private void handlePayResponse(JSONObject response) {
        if (response != null) {
            String rc = response.optString("rc");
            if (TextUtils.equals(rc, "1")) {
                // needReload is set as soon as rc is "1", before the payment data is checked, so
                // the detail reloads on the next resume whether or not payment starts.
                needReload = true;
                payData = new Gson().fromJson(response.optJSONObject("data").toString(), PayDataInfo.class);
                // Payment starts only when the parsed data has a non-empty sn and sign. The order
                // info and sign are then handed to AlipayPayHelper.
                if (payData != null && !TextUtils.isEmpty(payData.getSn())
                        && !TextUtils.isEmpty(payData.getSign())) {
                    AlipayPayHelper alipayPayHelper = new AlipayPayHelper(this,
                            payData.getOrderInfo(), payData.getSign());
                    alipayPayHelper.payFromOrderDetail();
                }
            } else {
                ToastUtil.showShortToast(OrderDetailActivity.this, response.optString("msg"));
            }
        }


    }


    /**
     * 确认收货功能
     */
    private void confirmReceipt() {
        ConfirmReceiptApi.confirmReceipt(OrderDetailActivity.this, MtpApplication.getCurrentUserId(),
                orderSn, new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The dialog shown by the affirm click is dismissed first on every path.
                        loadingDialog.dismiss();
                        if (response != null) {
                            String retCode = response.optString("rc");
                            if (TextUtils.equals(retCode, "1")) {
                                ToastUtil.showLongToast(OrderDetailActivity.this
                                        , "确认收货成功");
                                // On success the button is only collapsed locally; the detail is
                                // not reloaded, so the status texts stay as they were until the
                                // next refresh.
                                affirmLayoutParams.height = DensityUtil.dpToPx(OrderDetailActivity.this,0);
                                affirmButton.setLayoutParams(affirmLayoutParams);
                            } else {
                                ToastUtil.showShortToast(OrderDetailActivity.this, response.optString("msg"));
                            }

                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        loadingDialog.dismiss();
                        ToastUtil.showShortToast(OrderDetailActivity.this, message);
                    }
                });
    }




}
