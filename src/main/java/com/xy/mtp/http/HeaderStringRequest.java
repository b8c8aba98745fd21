/*
 * A Volley StringRequest that can carry a header map from the caller and otherwise behaves like
 * its parent; getParams only hands off to super.
 */
package com.xy.mtp.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class HeaderStringRequest extends StringRequest {
    /**
     * Stays null when the constructor without headers is used. The map is stored by reference, so
     * later changes the caller makes to it show up in the request.
     */
    private Map<String, String> headers;

    public HeaderStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public HeaderStringRequest(int method, String url, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.headers = headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }

    // the map given to the constructor, else the inherited one
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }
}
