package com.xy.mtp.http.queue;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

public class RequestQueueFactory {

    /**
     * Creates a request queue. A null stack is replaced by a {@link ContextHttpStack};
     * a negative maxDiskCacheBytes creates the queue without a cache size.
     */
    public static RequestQueue newQueue(Context context, HttpStack stack, int maxDiskCacheBytes) {
        if (stack == null) {
            stack = new ContextHttpStack(context);
        }

        // Any negative value, not only -1, uses the factory without a cache size. Zero and above
        // are passed to Volley unchanged.
        return maxDiskCacheBytes <= -1 ? Volley.newRequestQueue(context, stack) : Volley.newRequestQueue(context, stack, maxDiskCacheBytes);
    }

    /**
     * Creates a request queue with the default stack.
     *
     * @param context A {@link Context} used to create the queue.
     * @return A {@link RequestQueue} instance.
     */
    public static RequestQueue newQueue(Context context, int maxDiskCacheBytes) {
        return newQueue(context, null, maxDiskCacheBytes);
    }

    /**
     * Creates a request queue.
     *
     * @param context    A {@link Context} used to create the queue.
     * @param httpStack An {@link HttpStack} to use for the network, or null for default.
     * @return A {@link RequestQueue} instance.
     */
    public static RequestQueue newQueue(Context context, HttpStack httpStack) {
        // -1 selects the Volley factory that takes no cache size.
        return newQueue(context, httpStack, -1);
    }

    /**
     * Creates a request queue with the default stack.
     *
     * @param context A {@link Context} used to create the queue.
     * @return A {@link RequestQueue} instance.
     */
    public static RequestQueue newQueue(Context context) {
        // Through the chain above, a null stack becomes a ContextHttpStack and -1 means no cache
        // size.
        return newQueue(context, null);
    }
}
