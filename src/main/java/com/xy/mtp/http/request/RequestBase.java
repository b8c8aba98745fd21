package com.xy.mtp.http.request;

/**
 * Holds the method codes, default timeout and cancel helpers that JsonRequests and StringRequests
 * share; they all act on the queue stored in RequestManager.
 */
public class RequestBase {

    /**
     * 超时时间
     */
    protected static final int DEFAULT_TIMEOUT_MS = 60000;

    public static final int GET = 0;

    public static final int POST = 1;


    public static void cancel(String tag) {
        if (RequestManager.requestQueue != null) {
            RequestManager.requestQueue.cancelAll(tag);
        }
    }

    /**
     * 取消所有请求
     */
    public static void cancelAll() {
        if (RequestManager.requestQueue != null) {
            // Clearing the field after stop makes the next send create a fresh queue.
            RequestManager.requestQueue.stop();
            RequestManager.requestQueue = null;
        }
    }



}
