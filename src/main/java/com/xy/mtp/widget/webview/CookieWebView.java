/*
 * WebView that copies every cookie from PersistentCookieStore into the platform CookieManager for
 * the target url before loading it. Only urls beginning with "http" get the copy, and other loads
 * go straight through.
 */
package com.xy.mtp.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.xy.mtp.http.PersistentCookieStore;

import java.net.HttpCookie;

/**
 * WebView that sends the app's cookies (kept by the http stack in PersistentCookieStore)
 * with the pages it loads, so that a page sees the logged-in user.
 */
public class CookieWebView extends WebView {

    public CookieWebView(Context context) {
        super(context);
    }

    public CookieWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        // The prefix test also passes https urls; a null url skips the copy and is handed on as it
        // is.
        if (url != null && url.startsWith("http")) {
            syncCookies(url);
        }
        super.loadUrl(url);
    }

    private void syncCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // A new store is made on each load, on the application context, so the cookies are read
        // fresh each time.
        PersistentCookieStore cookieStore = new PersistentCookieStore(getContext().getApplicationContext());
        for (HttpCookie cookie : cookieStore.getCookies()) {
            // Only name=value is set, with no domain, path or expiry, so each cookie is kept under
            // the loaded url itself.
            cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue());
        }
        // Flushing writes the cookies out now, so the page load that follows sees them.
        cookieManager.flush();
    }
}
