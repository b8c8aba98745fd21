/*
 * Shows the contract of an existing order in a web view and lets the user open it outside the app.
 * The order number comes from the order_sn extra in initViews, and initData loads the contract
 * page for it only when it is non-empty. Links are reloaded inside the same view, and downloads
 * started by the page are handed to an ACTION_VIEW intent. The download button opens the same
 * contract address in another app through openContract.
 */
package com.xy.mtp.activity.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.webview.CookieWebView;

public class ProfileOrderContractActivity extends BaseActivity {


    //进度
    private ProgressLayout progressLayout;

    //webView
    private CookieWebView webView;

    //订单号
    private String orderSn;

    //下载
    private TextView downloadView;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_order_contract_layout;
    }

    @Override
    protected void initData() {

        if (!TextUtils.isEmpty(orderSn)) {

            Logger.debug("url>>>http://shop.example/static/resources/order/view_contract.html?sn=" + orderSn);

            webView.loadUrl("http://shop.example/static/resources/order/view_contract.html?sn=" + orderSn);
        }
    }

    @Override
    protected void releaseResources() {

        if (null != webView) {

            webView = null;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        orderSn = getIntent().getStringExtra("order_sn");

        //进度
        progressLayout = (ProgressLayout) findViewById(R.id.contract_progresslayout);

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

        // Any file the page offers for download is not fetched by the web view but handed to
        // DownloadStartListener.
        webView.setDownloadListener(new DownloadStartListener());

        //初始化WebViewClient
        initWebClient();

        // downloadView is looked up here and gets its click listener in initEvents, so initViews
        // must run first.
        downloadView = (TextView)findViewById(R.id.download);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContract();
            }
        });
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

                // Returning true after loading the link in this view keeps all navigation inside
                // this screen.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // showProgress is never called in this class, so these calls only make sure the
                // content is visible after any end state.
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
                // On an SSL error the default super implementation cancels the load; the content
                // is shown first either way.
                progressLayout.showContent();
                super.onReceivedSslError(view, handler, error);
            }
        };
    }

    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {

            // The download URL is opened by whichever app handles ACTION_VIEW for it; the intent
            // carries only the parsed URI, with no MIME type.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

    }

    /**
     * 浏览器打开本订单合同(与页面同一地址)
     */
    private void openContract() {
        // An empty orderSn still builds and opens the address, just with an empty sn value.
        Uri uri = Uri.parse("http://shop.example/static/resources/order/view_contract.html?sn=" + orderSn);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

}
