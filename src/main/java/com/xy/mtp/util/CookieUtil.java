/*
 * Clears the app's WebView cookies: all stored cookies, then expired ones, then session cookies,
 * after creating the CookieSyncManager instance. Any exception is caught and only printed.
 */
package com.xy.mtp.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieUtil {

    public static void clearCookies(Context context) {
        try {
            // clear all, expired and session cookies
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeExpiredCookie();
            cookieManager.removeSessionCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
