/*
 * Displays one consult article in a web view and lets the user move back through its page history,
 * open the comment screen or share the article. initViews reads the article id, title and an
 * optional URL from the intent and configures the web view. initData then loads the URL if one is
 * given, otherwise the detail page built from the article id, and loads nothing when both are
 * empty. Every link the page follows is intercepted by the WebViewClient and passed to handleUrl,
 * which reloads it in the same view unless it is a comment link.
 */
package com.xy.mtp.activity.consult;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.ShareActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.webview.CookieWebView;

/**
 * 资讯详情
 */
public class ConsultDetailActivity extends ShareActivity {

    //资讯Id
    private String articleId;
    //webview
    private CookieWebView webView;
    //标题
    private TextView titleView;
    //资讯标题
    private String articleTitle;
    //资讯详情Url
    private String url;
    //webview缓存路径
    private static final String webCachePath = "/webcache";

    @Override
    protected int getLayoutId() {

        return R.layout.activity_consult_detail_layout;
    }

    @Override
    protected void initData() {

        //资讯url
        if (!TextUtils.isEmpty(url)) {

            Logger.debug("资讯url传张三" + url);

            webView.loadUrl(url);

        } else if (!TextUtils.isEmpty(articleId)) {

            Logger.debug("资讯url》》》》http://shop.example/static/resources/article/detail.html?id=" + articleId);

            // With no explicit URL, the article id is appended to the fixed detail address, which
            // is also the address used as the share target.
            webView.loadUrl("http://shop.example/static/resources/article/detail.html?id=" + articleId);
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onDestroy() {
        webView = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // These extras are read before initWebSettings and before initData, so the URL choice in
        // initData sees them.
        articleId = getIntent().getStringExtra(IntentKeys.consultDetailIdKey);

        articleTitle = getIntent().getStringExtra(IntentKeys.consultDetailTitleKey);

        url = getIntent().getStringExtra(IntentKeys.consultDetailUrlKey);

        webView = (CookieWebView) findViewById(R.id.consult_detail_webview);

        //标题
        titleView = (TextView) findViewById(R.id.consult_detail_title);
        // The header always shows the same fixed label, whatever the article.
        titleView.setText("详情");

        initWebSettings();
    }

    /**
     * 初始化webview配置
     */
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        //支持JS
        webSettings.setJavaScriptEnabled(true);
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //DOM存储功能
        webSettings.setDomStorageEnabled(true);
        // A text zoom of 100 keeps page text at its designed size regardless of the system
        // font-size setting.
        webSettings.setTextZoom(100);

        webView.setBackgroundColor(Color.TRANSPARENT);
        //打开本地缓存功能，设置存储路径
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database and app-cache storage share one directory under the app's private files dir.
        String cachePath = getFilesDir().getAbsolutePath() + webCachePath;
        webView.getSettings().setDatabasePath(cachePath);
        webView.getSettings().setAppCachePath(cachePath);
        webView.getSettings().setAppCacheEnabled(true);

        //初始化WebViewClient
        initWebClient();
    }

    /**
     * 初始化webview
     */
    private void initWebClient() {

        WebViewClient wvc = createWebViewClient();

        // onReceivedTitle has an empty body, so page titles never change the header text.
        WebChromeClient wcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        };
        webView.setWebChromeClient(wcc);
        webView.setWebViewClient(wvc);
    }

    private WebViewClient createWebViewClient() {

        return new WebViewClient() {
            //所有跳转的链接都在此方法中回调
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //处理url
                if (!TextUtils.isEmpty(url)) {
                    handleUrl(url);
                }

                // Returning true stops the WebView from loading the link itself; handleUrl decides
                // instead, and an empty URL is simply dropped.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here in every case: it walks back through the page history first and
        // closes the screen only when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            goBackOrFinish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrFinish() {
        if (webView.canGoBack()) {

            webView.goBack();

        } else {

            finish();
        }
    }

    /**
     * 处理相关url
     *
     * @param url
     */
    private void handleUrl(String url) {

        Logger.debug("erji>>>>>>>" + url);

        // Links containing add_comment/ are not loaded at all; every other link is loaded in this
        // same web view.
        if (!url.contains("add_comment/")) {//评论

            if (url.contains("?")) {

                webView.loadUrl(url);

            } else {

                webView.loadUrl(url);
            }
        }
    }

    /**
     * 转发到评论界面
     *
     * @param v
     */
    public void forwardToComment(View v) {

        // Logged-out users are sent to the login screen instead of the comment screen.
        if (MtpApplication.isLoggedIn()) {//已经登陆

            Intent intent = new Intent(this, ConsultCommentActivity.class);

            // The key consult_id must match the one ConsultCommentActivity reads; a null articleId
            // here makes that screen skip its fetch.
            intent.putExtra("consult_id", articleId);

            startActivity(intent);

        } else {//未登陆

            goToLogin();
        }
    }

    @Override
    public ShareAction getShareAction() {
        //友盟分享信息设置
        if (!TextUtils.isEmpty(articleId)) {
            ShareAction action = new ShareAction(this);
            action.withMedia(new UMImage(this, R.drawable.ic_launcher));  //缩略图
            action.withText("示例商店资讯详情");//描述
            action.withTitle("示例商店");//标题
            // The shared link is always the id-based detail page, even when this screen was opened
            // from an explicit URL.
            action.withTargetUrl("http://shop.example/static/resources/article/detail.html?id=" + articleId);//连接地址
            return action;
        } else {
            // Without an article id there is nothing to link to, so null is returned instead of a
            // share action.
            return null;
        }
    }
}
