/*
 * Wraps Volley's HurlStack so each request first gets the stored cookies for its URL as headers.
 * The response's headers are then fed back to the same CookieManager. The order matters: cookies
 * are read before super.performRequest and written after it, so a cookie set by one response goes
 * out with the next request through this stack.
 */
package com.xy.mtp.http.queue;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.xy.mtp.http.PersistentCookieStore;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HurlStack bound to a Context: cookies the server sets are kept in a PersistentCookieStore of
 * that Context and sent back with later requests.
 */
public class ContextHttpStack extends HurlStack {

    private final CookieManager cookieManager;

    public ContextHttpStack(Context context) {
        super();
        // The application context keeps the store from holding on to the passed Activity.
        // ACCEPT_ORIGINAL_SERVER drops cookies whose domain does not match the server that sent
        // them.
        cookieManager = new CookieManager(new PersistentCookieStore(context.getApplicationContext()),
                CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        URI uri = URI.create(request.getUrl());
        // Copies the caller's headers, so adding cookie headers never changes the map Volley
        // passed in.
        Map<String, String> headers = new HashMap<String, String>(additionalHeaders);
        // The manager returns header names mapped to cookie strings for this URI, for example a
        // Cookie key with two values.
        Map<String, List<String>> cookieHeaders = cookieManager.get(uri, new HashMap<String, List<String>>());
        for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                // Two cookies a=1 and b=2 become the single value "a=1; b=2". An empty list is
                // skipped, so no blank cookie header is sent.
                headers.put(entry.getKey(), TextUtils.join("; ", entry.getValue()));
            }
        }

        HttpResponse response = super.performRequest(request, headers);

        // Groups headers by name because a response may repeat Set-Cookie, and CookieManager.put
        // expects all values of one name in one list.
        Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();
        for (Header header : response.getAllHeaders()) {
            List<String> values = responseHeaders.get(header.getName());
            if (values == null) {
                values = new ArrayList<String>();
                responseHeaders.put(header.getName(), values);
            }
            values.add(header.getValue());
        }
        // Cookies are stored before the response is returned, so they are already in place for any
        // request made from the response handler.
        cookieManager.put(uri, responseHeaders);
        return response;
    }
}
