/*
 * Shows a product page in a web view and turns taps inside that page into native actions: opening
 * the comments screen, showing a spec chooser, or loading the link in the same view. initViews
 * reads the "shop_url" and "goods_id" extras, registers on EventBus and configures the web view.
 * initData then fetches the cart count and loads either the given URL or one built from the goods
 * id. A spec confirmed in the dialog is stored and pushed back into the page through a script
 * call. The buy-now and add-to-cart handlers pass that stored spec and the goods id on to
 * GoodsSelectNumActivity, and EventBus posts adjust the cart badge relative to the last fetched
 * count.
 */
package com.xy.mtp.activity.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.ShareActivity;
import com.xy.mtp.activity.cart.GoodsCartActivity;
import com.xy.mtp.api.cart.CartMessageApi;
import com.xy.mtp.user.favorite.AddFavorite;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.shop.TagCountDataBean;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;
import com.xy.mtp.util.ChatHelper;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.goods.GoodsAttrDialog;
import com.xy.mtp.widget.webview.CookieWebView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * @文件描述：商品详情
 */
public class GoodsDetailActivity extends ShareActivity implements View.OnClickListener, GoodsAttrDialog.AttrConfirmListener {

    public final static String TAG = "GoodsDetailActivity";

    private CookieWebView webView;

    private String shopUrl;

    /**
     * Taken from the "goods_id" extra, or else from the "id" query parameter of shopUrl; it may
     * stay null, and it is then passed as-is to the favourite call, the comments screen, the spec
     * dialog and the share link.
     */
    private String goodsId = null;

    private static final String WEB_CACHE_DIR = "/web_cache";

    private Button favoriteButton;

    private GoodsAttrDialog specDialog;

    /**
     * Null until the first count request succeeds; onEventMainThread ignores every event while it
     * is null, so changes posted before that are not counted.
     */
    private TagCountDataBean cartCountData;//购物车数量

    private TextView cartNumView;//购物车数量视图

    /**
     * Set only in onConfirm, so they stay null until a spec is confirmed, and the buy-now and
     * add-to-cart intents then carry nulls.
     */
    private String specLabel, specId, specSource;// 选择框的id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initData() {
        //加载购物车数量
        loadCartCount();
        // shopUrl takes priority over goodsId, and when both are empty nothing is loaded. Example:
        // shopUrl "…/index.html?id=42" with no goods_id extra gives goodsId "42".
        if (!TextUtils.isEmpty(shopUrl)) {
            if (TextUtils.isEmpty(goodsId)) {
                // This is a plain substring test, so it also matches "id" in a path or host, and
                // getQueryParameter can then still return null.
                if (shopUrl.contains("id")) {
                    goodsId = Uri.parse(shopUrl).getQueryParameter("id");
                    Logger.debug("murl" + shopUrl);
                    Logger.debug("id" + goodsId);
                }
            }
            webView.loadUrl(shopUrl);
        } else if (!TextUtils.isEmpty(goodsId)) {
            // The goods id is appended without encoding, so it must already be valid inside a
            // query string.
            String url = "http://gddccaibao.com/static/resources/product/index.html?id=" + goodsId;
            Logger.debug("商品详情url>>>" + url);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void releaseResources() {
        // Pairs with the register call in initViews; without it the bus keeps a reference to this
        // activity after it closes.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        webView = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registration lets onEventMainThread receive TagCountDataBean posts while this screen
        // exists.
        EventBus.getDefault().register(this);
        shopUrl = getIntent().getStringExtra("shop_url");
        goodsId = getIntent().getStringExtra("goods_id");
        Logger.debug("goodsId" + goodsId);
        webView = (CookieWebView) findViewById(R.id.goods_detail_webview);
        cartNumView = (TextView) findViewById(R.id.tab_cart_num);
        favoriteButton = (Button) findViewById(R.id.detail_favorite);
        favoriteButton.setSelected(false);
        // Must run after webView is looked up above, because every setting goes through that view.
        initWebView();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        favoriteButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProceessed = false;
        // Back is always consumed here: goBackOrFinish steps back through the page history first
        // and closes the screen only when no history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isProceessed = true;
            goBackOrFinish();
        } else {
            isProceessed = super.onKeyDown(keyCode, event);
        }
        return isProceessed;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.detail_favorite) {
            // Favouriting needs a login; the loading dialog is dismissed in both callbacks so it
            // cannot stay on screen after a reply.
            if (MtpApplication.isLoggedIn()) {
                loadingDialog.show();
                AddFavorite.addFavorite(this, MtpApplication.getCurrentUserId(), goodsId, new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        loadingDialog.dismiss();
                        onFavoriteResult(response);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        loadingDialog.dismiss();
                        ToastUtil.showLongToast(GoodsDetailActivity.this, errorMessage);
                    }

                });
            } else {
                goToLogin();
            }
        }
    }

    /**
     * 当web可以返回的时候
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 初始化WebView设置
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // 设置缩放显示比例
        webSettings.setTextZoom(100);
        webView.getSettings().setDomStorageEnabled((true));
        //在线缓存
        webView.getSettings().setDatabaseEnabled(true);
        // One directory under the app's internal files dir is used for both the database path and
        // the app cache path.
        String cacheDir = getFilesDir().getAbsolutePath() + WEB_CACHE_DIR;
        Logger.debug("缓存的路径" + cacheDir);
        webView.getSettings().setDatabasePath(cacheDir);
        webView.getSettings().setAppCachePath(cacheDir);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        setWebViewClients();
    }

    /**
     * 设置WebView的客户端
     */
    private void setWebViewClients() {
        WebViewClient webViewClient = createWebViewClient();
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
    }

    /**
     * 创建拦截页面跳转的WebViewClient
     */
    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!TextUtils.isEmpty(url)) {
                    handleUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView desWebView, String url) {
                super.onPageFinished(desWebView, url);
            }


            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        };
    }

    /**
     * 二级url处理
     */
    private void handleUrl(String url) {
        Logger.debug("二级urkl>>>>>>>>>>>" + url);
        // The first matching substring wins, so the order matters. Buy-now, add-cart and collect
        // links are dropped and the page stays where it is.
        if (url.contains("product/buynow")) {
            return;
        } else if (url.contains("add/cart")) {
            return;
        } else if (url.contains("product/collect")) {
            return;
        } else if (url.contains("product/comment")) {
            Intent intent = new Intent(this, GoodsDetailEvaluateActivity.class);
            intent.putExtra("goods_id", goodsId);
            startActivity(intent);
        } else if (url.contains("chose/spec")) {
            // The dialog is built once and then reused, so later taps reopen the same instance,
            // and its confirm listener is attached only once.
            if (specDialog == null) {
                specDialog = new GoodsAttrDialog(this, goodsId);
                specDialog.setConfirmListener(this);
                specDialog.show();
            } else {
                specDialog.show();
            }
        } else {
            Logger.debug("haha", new Object[]{});
            if (url.contains("?")) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * 点击了客服
     */
    public void forwardToSercive(View v) {
        //判断登陆
        if (MtpApplication.isLoggedIn()) {
            // Starts support chat with the current user id and username; a visitor who is not
            // logged in is sent to login instead.
            ChatHelper.requestToken(this, MtpApplication.getCurrentUserId(), MtpApplication.getUsername());
        } else {
            goToLogin();
        }
    }

    /**
     * 点击了购物车
     */
    public void forwardToCartList(View v) {
        if (MtpApplication.isLoggedIn()) {
            Intent intent = new Intent(this, GoodsCartActivity.class);
            // CLEAR_TOP reuses a GoodsCartActivity already in the back stack and closes whatever
            // is above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            goToLogin();
        }
    }

    /**
     * 点击了立即购买
     */
    public void fowardToBuyNow(View v) {
        if (MtpApplication.isLoggedIn()) {
            Intent intent = new Intent(this, GoodsSelectNumActivity.class);
            intent.putExtra("goods_id", goodsId);
            // The "from_buynow" extra tells the quantity screen which flow it serves:
            // "from_buynow" here and "from_cart" in forwardToAddCart, with the other extras the
            // same in both.
            intent.putExtra("from_buynow", "from_buynow");
            intent.putExtra("from_goodsdetail", "goods_detail");
            intent.putExtra(IntentKeys.speTagKey, specSource);
            intent.putExtra(IntentKeys.speIdKey, specId);
            startActivity(intent);
        } else {
            goToLogin();
        }
    }

    /**
     * 点击了添加购物车
     */
    public void forwardToAddCart(View v) {
        if (MtpApplication.isLoggedIn()) {
            Intent intent = new Intent(this, GoodsSelectNumActivity.class);
            intent.putExtra("goods_id", goodsId);
            intent.putExtra("from_buynow", "from_cart");
            intent.putExtra("from_goodsdetail", "goods_detail");
            intent.putExtra(IntentKeys.speTagKey, specSource);
            intent.putExtra(IntentKeys.speIdKey, specId);
            startActivity(intent);
        } else {
            goToLogin();
        }
    }


    private void onFavoriteResult(JSONObject response) {
        if (response == null) {
            return;
        }
        // An "rc" of "1" means success. The button is then shown as selected and made unclickable,
        // so the same item cannot be favourited twice on this screen.
        if (TextUtils.equals(response.optString("rc"), "1")) {
            ToastUtil.showLongToast(this, "收藏该商品成功~~");
            favoriteButton.setSelected(true);
            favoriteButton.setClickable(false);
        } else {
            ToastUtil.showLongToast(this, response.optString("msg"));
        }
    }

    /**
     * 加载购物车数量
     */
    private void loadCartCount() {
        if (MtpApplication.isLoggedIn()) {
            CartMessageApi.fetchCartMessageCount(this, MtpApplication.getCurrentUserId(), new JsonCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response == null) {
                        return;
                    }
                    if (TextUtils.equals(response.optString("rc"), "1")) {
                        // The "data" object is turned back into a string and parsed with Gson into
                        // TagCountDataBean, which keeps the base count that later events adjust.
                        cartCountData = new Gson().fromJson(response.optJSONObject("data").toString(), TagCountDataBean.class);
                        if (cartCountData != null) {
                            cartNumView.setVisibility(View.VISIBLE);
                            // The badge is capped as text only: a count of 120 shows "99", while
                            // cartCountData still holds 120.
                            if (cartCountData.getCartCount() >= 99) {
                                cartNumView.setText("99");
                            } else {
                                cartNumView.setText(cartCountData.getCartCount() + "");
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(GoodsDetailActivity.this, response.optString("msg"));
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    ToastUtil.showShortToast(GoodsDetailActivity.this, errorMessage);
                }
            });
        }
    }

    /**
     * EventBus calls this on the main thread because of its method name. The event's count is
     * treated as a change added to the stored total. Example: stored 3 plus event 2 shows "5" and
     * stores 5; stored 3 plus event -5 gives -2, which shows "0" and leaves 3 stored.
     */
    public void onEventMainThread(TagCountDataBean cartTagEvent) {
        if (cartTagEvent == null || cartCountData == null) {
            return;
        }
        int num = cartCountData.getCartCount() + cartTagEvent.getCartCount();
        if (num >= 0) {
            cartNumView.setText(num + "");
            cartCountData.setCartCount(num);
        } else {
            cartNumView.setText(0 + "");
        }
    }

    @Override
    public ShareAction getShareAction() {
        //分享内容类
        ShareAction shareAction = new ShareAction(this);
        // The shared content uses the launcher icon and a link built from goodsId in the same way
        // as initData's fallback URL.
        shareAction.withMedia(new UMImage(this, R.drawable.ic_launcher));
        //分享文本
        shareAction.withText("材宝商城商品详情");
        //分享标题
        shareAction.withTitle("材宝商城");
        //分享跳转连接
        shareAction.withTargetUrl("http://gddccaibao.com/static/resources/product/index.html?id=" + goodsId);
        return shareAction;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onConfirm(String source, String specId, String specLabel) {
        Logger.debug("回调规格" + specLabel);
        this.specLabel = specLabel;
        this.specId = specId;
        this.specSource = source;
        if (!TextUtils.isEmpty(specLabel)) {
            // 转义规格文字，避免破坏脚本
            webView.loadUrl("javascript:setSelectSpec(" + JSONObject.quote(specLabel) + ")");
        }
    }
}
