/*
 * Sends Volley requests whose responses are plain strings, using HeaderStringRequest, and reports
 * the outcome through StringCallback. The post and get overloads fix the method and timeout and
 * call send. send creates the shared queue in RequestManager if it is missing, picks buildGet or
 * buildPost by method, then sets the tag, turns off caching and allows a single attempt before
 * enqueueing. Both builders route failures through notifyError, which turns the error into a
 * status code and a message.
 */
package com.xy.mtp.http.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xy.mtp.http.HeaderStringRequest;
import com.xy.mtp.http.queue.RequestQueueFactory;

import java.util.Map;

public class StringRequests extends RequestBase {


    public static void post(Context context, String tag, String url, Map<String, String> params, StringCallback callback) {
        send(context, POST, DEFAULT_TIMEOUT_MS, tag, url, params, callback);
    }

    public static void post(Context context, int timeoutMs, String tag, String url, Map<String, String> params,
                            StringCallback callback) {
        send(context, POST, timeoutMs, tag, url, params, callback);
    }

    public static void get(Context context, String tag, String url, StringCallback callback) {
        send(context, GET, DEFAULT_TIMEOUT_MS, tag, url, null, callback);
    }

    public static void get(Context context, int timeoutMs, String tag, String url, StringCallback callback) {
        send(context, GET, timeoutMs, tag, url, null, callback);
    }

    private static void send(Context context, int method, int timeoutMs, String tag, String url, Map<String, String> params,
                             StringCallback callback) {
        if (RequestManager.requestQueue == null) {
            // The caller's context is passed to the factory as given, not its application context.
            RequestManager.requestQueue = RequestQueueFactory.newQueue(context);
        }
        HeaderStringRequest request = null;
        // Any method value other than GET takes the POST path, and for GET the params argument is
        // ignored.
        if (method == GET) {
            request = buildGet(url, callback);
        } else {
            request = buildPost(url, params, callback);
        }
        request.setTag(tag);
        request.setShouldCache(false);
        // Zero retries: each request is tried once and fails after timeoutMs.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));
        RequestManager.requestQueue.add(request);
    }


    private static HeaderStringRequest buildPost(String url, Map<String, String> params, final StringCallback callback) {
        // The listeners live until the request completes, so rejecting a Context here keeps them
        // from holding an activity.
        if (callback instanceof Context) {
            throw new IllegalArgumentException("callback is context, will be leak memory");
        }

        return new HeaderStringRequest(POST, url, params, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    // onSuccess is always given 1 as the status code, not the HTTP status.
                    callback.onSuccess(1, response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                notifyError(callback, error);
            }
        });


    }

    private static HeaderStringRequest buildGet(String url, final StringCallback callback) {
        if (callback instanceof Context) {
            throw new IllegalArgumentException("callback is context, will be leak memory");
        }

        return new HeaderStringRequest(GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (callback != null) {
                    // Same fixed status 1 as the POST path.
                    callback.onSuccess(1, response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                notifyError(callback, error);
            }
        });


    }


    private static void notifyError(final StringCallback callback, final VolleyError error) {
        if (callback != null) {
            // A 500 reply gives statusCode 500 with the server-busy text; an error without a
            // response gives 0, and a null error gives 0 with an empty message.
            callback.onError(error, error == null || error.networkResponse == null ? 0 : error.networkResponse.statusCode, ErrorMessages.getErrorMessage(error));
        }
    }

    /**
     * onError gets the raw VolleyError as well as the derived code and message, for callers that
     * need more detail.
     */
    public interface StringCallback {

        void onSuccess(int statusCode, String response);

        void onError(VolleyError e, int statusCode, String msg);

    }

}
