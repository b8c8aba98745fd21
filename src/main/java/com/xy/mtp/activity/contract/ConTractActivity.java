/*
 * Shows the order contract page in a window sized to roughly three quarters of the screen and,
 * once the user confirms, submits the order. initViews sizes the window, copies the order fields
 * out of the UnLinePayInfo passed under the unlinepay extra and configures the web view. initData
 * then joins the cart item ids and loads the contract page for the order amount and those ids.
 * SucceedToFinish sends the stored fields to OrderSettle. On success, handleSubmitResult posts an
 * UnLinePayInfo with succeed code 1 on EventBus, opens PaySucceedActivity with the succeed value
 * and closes this screen.
 */
package com.xy.mtp.activity.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.contract.ContractBuild;
import com.xy.mtp.cart2.OrderSettle;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.cart.UnLinePayInfo;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ScreenUtil;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.webview.CookieWebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class ConTractActivity extends BaseActivity {


    //订单支付信息
    private UnLinePayInfo payInfo;
    //进度
    private ProgressLayout progressLayout;

    //订单总价
    private String orderAmount;

    //购物车商品Ids
    private ArrayList<String> cartItemIds;
    //收货地址id
    private String receiverId;

    //购物车Id
    private String cartIds;

    //配送方式
    private String shippingMethodId;

    //发票抬头
    private String invoiceTitle;

    //使用余额
    private boolean useBalance;

    //是否开发票
    private boolean invoice;

    //支付方式
    private String paymentMethodId;

    //支付插件Id
    private String paymentPluginId;

    //webView
    private CookieWebView webView;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_contract_layout;
    }

    @Override
    protected void initData() {


        // A comma is appended after every id, so ["11", "12"] becomes "11,12,", and the last comma
        // is cut off below to give "11,12".
        String orderCartItemId = "";

        // cartItemIds is set by loadPayInfo, so initViews must have run with a pay info that holds
        // a non-null id list before this loop.
        for (int i = 0; i < cartItemIds.size(); i++) {
            orderCartItemId += (cartItemIds.get(i) + ",");
        }

        // The page is loaded only when at least one id was joined and an order amount is present;
        // otherwise the web view stays blank and no progress is shown.
        if (orderCartItemId != null && orderCartItemId.length() != 0 && !TextUtils.isEmpty(orderAmount)) {

            progressLayout.showProgress();

            //截取最后一个逗号前面的字段
            //购物车Id
            orderCartItemId = orderCartItemId.substring(0, orderCartItemId.length() - 1);

            // Both values go into the query string as they are, without URL encoding.
            webView.loadUrl("http://shop.example/static/resources/order/temp_contract.html?orderAmount=" + orderAmount + "&cartItemsId=" + orderCartItemId);
        }
    }

    @Override
    protected void releaseResources() {

        // Only the ContractBuild request is cancelled; the OrderSettle call made by
        // SucceedToFinish is not cancelled here.
        ContractBuild.cancelRequest();
    }

    @Override
    protected void initViews() {
        super.initViews();

        //设置窗口大小
        configureWindow();

        // getSerializableExtra returns null when the extra is absent, and loadPayInfo then leaves
        // every order field unset.
        payInfo = (UnLinePayInfo) getIntent().getSerializableExtra("unlinepay");

        //进度
        progressLayout = (ProgressLayout) findViewById(R.id.contract_progresslayout);

        // Must run after payInfo is read and before initData, which uses the copied cart item ids
        // and amount.
        loadPayInfo();

        //webview
        webView = (CookieWebView)findViewById(R.id.contrack_webview);

        WebSettings webSettings = webView.getSettings();
        //支持JS
        webSettings.setJavaScriptEnabled(true);
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //DOM存储功能
        webSettings.setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        //初始化WebViewClient
        initWebClient();
    }


    @Override
    protected boolean shouldSkipStatusBar() {

        return true;
    }

    /**
     * 初始化webview
     */
    private void initWebClient(){

        WebViewClient wvc = createWebViewClient();

        WebChromeClient wc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        };
        webView.setWebChromeClient(wc);
        webView.setWebViewClient(wvc);
    }

    private WebViewClient createWebViewClient(){

        return new WebViewClient() {
            //所有跳转的链接都在此方法中回调
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //处理url
                webView.loadUrl(url);

                // Every link is reloaded inside this same view instead of being handled outside
                // it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Error, page finish and SSL failure each hide the progress shown in initData, so
                // the spinner cannot stay up after a failed load.
                progressLayout.showContent();

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressLayout.showContent();

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default super implementation cancels the load on an SSL error, so the
                // progress is hidden first.
                progressLayout.showContent();
                super.onReceivedSslError(view, handler, error);
            }
        };
    }

    /**
     * 设置窗口大小和位置
     */
    private void configureWindow() {
        //得到当前窗口的显示值，并改变长宽
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int screenHeight = ScreenUtil.getScreenHeight(this);
        // Size is taken from the full screen: on a 1080 × 1920 screen this gives a width of 842
        // and a height of 1440, and the window is then centred.
        params.height = (int) (screenHeight * 0.75);
        params.width = (int) (screenWidth * 0.78);
        this.getWindow().setAttributes(params);
        this.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 完成并提交订单
     *
     * @param v
     */
    public void SucceedToFinish(View v) {
        // The dialog stays up until either callback dismisses it; a null success body dismisses it
        // without any message.
        loadingDialog.show();
        // Every order field comes from the pay info copied in loadPayInfo, plus the current user
        // id.
        OrderSettle.settleOrder(this, receiverId, cartIds, shippingMethodId, useBalance, MtpApplication.getCurrentUserId(), invoiceTitle, invoice, paymentMethodId, paymentPluginId,
                new JsonRequests.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject resp) {

                        loadingDialog.dismiss();

                        if (resp != null) {

                            handleSubmitResult(resp);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                        loadingDialog.dismiss();

                        ToastUtil.showLongToast(ConTractActivity.this, errorMsg);

                    }
                });
    }

    /**
     * 返回
     *
     * @param view
     */
    public void forwardToBack(View view) {

        finish();
    }

    /**
     * 获取用户选择支付入口传过来的信息
     */
    private void loadPayInfo() {

        if (payInfo != null) {
            //购物车商品Ids
            cartItemIds = payInfo.getCartItemId();

            //订单总价
            orderAmount = payInfo.getOrderAmount();

            //收货地址
            receiverId = payInfo.getReceiverId();

            //购物车Id
            cartIds = payInfo.getCartIds();

            //配送方式
            shippingMethodId = payInfo.getShippingMethodId();

            //发票抬头
            invoiceTitle = payInfo.getInvoiceTitle();

            //是否开发票
            invoice = payInfo.isInvoice();

            //使用余额
            useBalance = payInfo.isUseBalance();

            //支付方式
            paymentMethodId = payInfo.getPaymentMethodId();

            //PaymentPluginId
            paymentPluginId = payInfo.getPaymentPluginId();
        }
    }


    /**
     * 处理提交结果
     *
     * @param response
     */
    private void handleSubmitResult(JSONObject response) {
        // Only rc "1" counts as success; any other value keeps this screen open and shows the
        // server's msg.
        if (TextUtils.equals(response.optString("rc"), "1")) {//成功

            ToastUtil.showLongToast(ConTractActivity.this, "提交订单成功");

            UnLinePayInfo succeedInfo = new UnLinePayInfo();
            // The posted object carries only the succeed code "1", and EventBus subscribers for
            // UnLinePayInfo receive it as the signal that the order was placed.
            succeedInfo.setSucceedCode("1");
            //发布订单提交成功的事件
            EventBus.getDefault().post(succeedInfo);

            Intent intent = new Intent(this, PaySucceedActivity.class);
            intent.putExtra(IntentKeys.payResultKey, IntentKeys.succeedValue);
            startActivity(intent);
            // This screen is finished after the result screen starts, so Back from the result does
            // not return to the contract.
            finish();

        } else {//失败

            ToastUtil.showLongToast(ConTractActivity.this, response.optString("msg"));
        }
    }
}
