/*
 * Entry point for HTTP calls. It holds the one shared RequestQueue, which the request classes
 * create on first use and RequestBase stops. Each call is forwarded to JsonRequests or
 * StringRequests after the parameter object is unwrapped. POST variants send the parameter map as
 * the body, while getString appends it to url as an encoded query. Cancel calls delegate to
 * RequestBase.
 */
package com.xy.mtp.http.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.config.RequestParams;

public class RequestManager {


    /**
     * Public and mutable: it is null until the first send and is set back to null by cancelAll.
     */
    public static RequestQueue requestQueue;

    public static void cancel(String tag) {
        RequestBase.cancel(tag);
    }

    /**
     * 取消所有请求
     */
    public static void cancelAll() {
        RequestBase.cancelAll();
    }


    /**
     * paramsBase must be non-null, because getParams is called on it directly.
     */
    public static <T> void post(Context context, String tag, String url, final Class<T> clazz, BaseRequestParams paramsBase, JsonRequests.JsonCallback<T> callback) {
        JsonRequests.post(context, tag, url, clazz, paramsBase.getParams(), callback);
    }

    /**
     * params must be non-null; its map, defaults included, becomes the POST form body.
     */
    public static void postString(Context context, String tag, String url, RequestParams params, StringRequests.StringCallback stringCallback) {
        StringRequests.post(context, tag, url, params.getParams(), stringCallback);
    }

    public static <T> void get(Context context, int timeoutMs, String tag, String url, Class<T> clazz, JsonRequests.JsonCallback<T> callback) {
        JsonRequests.get(context, timeoutMs, tag, url, clazz, callback);
    }

    public static <T> void post(Context context, int timeoutMs, String tag, String url, Class<T> clazz, BaseRequestParams paramsBase, JsonRequests.JsonCallback<T> callback) {
        JsonRequests.post(context, timeoutMs, tag, url, clazz, paramsBase.getParams(), callback);
    }

    public static void postString(Context context, int timeoutMs, String tag, String url, RequestParams params, StringRequests.StringCallback stringCallback) {
        StringRequests.post(context, timeoutMs, tag, url, params.getParams(), stringCallback);
    }

    /**
     * paramsBase is not forwarded, so this request carries only what url already holds.
     */
    public static <T> void get(Context context, String tag, String url, Class<T> clazz, BaseRequestParams paramsBase, JsonRequests.JsonCallback<T> callback) {
        JsonRequests.get(context, tag, url, clazz, callback);
    }

    /**
     * params must be non-null. Its toString(), the query with its leading "?", is appended to url.
     */
    public static void getString(Context context, String tag, String url, RequestParams params, StringRequests.StringCallback callback) {
        StringRequests.get(context, tag, url + params.toString(), callback);
    }

    public static void getString(Context context, int timeoutMs, String tag, String url, RequestParams params, StringRequests.StringCallback callback) {
        // For url "/api/list" and params holding only a=1 the request goes to "/api/list?a=1".
        StringRequests.get(context, timeoutMs, tag, url + params.toString(), callback);
    }

}
