/*
 * Sends Volley requests whose parameters are serialized into a JSON body by Gson, and delivers
 * responses to the caller as a JSONObject through JsonCallback. The public post and get overloads
 * only choose the method and timeout and then call send. send creates the shared queue in
 * RequestManager on first use, builds the request, sets its tag, caching and retry policy, and
 * enqueues it. The tag is what RequestBase.cancel later matches on.
 */
package com.xy.mtp.http.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.mtp.http.GsonRequest;
import com.xy.mtp.http.queue.RequestQueueFactory;
import com.xy.mtp.util.log.Logger;

import java.util.Map;

import org.json.JSONObject;

public class JsonRequests extends RequestBase {

    /**
     * onSuccess receives the raw JSONObject; failures from buildRequest reach onFailure with code
     * 1 and the error's toString.
     */
    public interface JsonCallback<T> {
        void onSuccess(JSONObject response);

        void onFailure(int errorCode, String msg);
    }

    public static <T> void post(Context context, String tag, String url, final Class<T> clazz, Map<String, String> params, final JsonCallback<T> callback) {
        send(context, POST, DEFAULT_TIMEOUT_MS, tag, url, clazz, params, callback);
    }

    public static <T> void post(Context context, int timeoutMs, String tag, String url, final Class<T> clazz, Map<String, String> params,
                                final JsonCallback<T> callback) {
        send(context, POST, timeoutMs, tag, url, clazz, params, callback);
    }

    public static <T> void get(Context context, String tag, String url, final Class<T> clazz, final JsonCallback<T> callback) {

        // GET passes no parameter map, so any query must already be part of url.
        send(context, GET, DEFAULT_TIMEOUT_MS, tag, url, clazz, null, callback);
    }

    public static <T> void get(Context context, int timeoutMs, String tag, String url, final Class<T> clazz, final JsonCallback<T> callback) {

        send(context, GET, timeoutMs, tag, url, clazz, null, callback);
    }

    private static <T> void send(Context context, int method, int timeoutMs, String tag, String url, final Class<T> clazz, Map<String, String> params,
                                 final JsonCallback<T> callback) {
        // The queue is built from the application context, so the shared static queue does not
        // keep the caller's activity alive.
        if (RequestManager.requestQueue == null) {
            RequestManager.requestQueue = RequestQueueFactory.newQueue(context
                    .getApplicationContext());
        }
        GsonRequest<T> gsonRequest = buildRequest(method, url, clazz, params, callback);
        gsonRequest.setTag(tag);
        // Caching is off, so every call goes to the network instead of Volley's cache.
        gsonRequest.setShouldCache(false);
        // Zero retries with a 1.0 multiplier means one attempt that fails after timeoutMs, for
        // example 60000 ms with DEFAULT_TIMEOUT_MS.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));
        RequestManager.requestQueue.add(gsonRequest);
    }


    private static <T> GsonRequest<T> buildRequest(int method, String url, final Class<T> clazz, Map<String, String> params, final JsonCallback<T> callback) {

        // The anonymous listeners hold callback until the request ends, so a Context passed as
        // callback is rejected here.
        if (callback instanceof Context)
            throw new IllegalArgumentException("callback is context, will be leak memory");

        Gson gson = new Gson();
        // Logs the same JSON string that is sent as the body.
        Logger.log("请求参数》》》》》》》》》" + gson.toJson(params));
        return new GsonRequest<T>(method, url, clazz, gson.toJson(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Here the code is always 1 and the message is the error's toString, not an
                    // HTTP status or an ErrorMessages text.
                    callback.onFailure(1, error.toString());
                }
            }
        });
    }


    /**
     * Reports the HTTP status when the error has a response and 0 otherwise, together with the
     * text from ErrorMessages.
     */
    private static <T> void notifyError(final JsonCallback<T> callback, final VolleyError error) {


        if (callback != null) {

            callback.onFailure(
                    error == null || error.networkResponse == null ? 0
                            : error.networkResponse.statusCode, ErrorMessages
                            .getErrorMessage(error));
        }
    }

}
