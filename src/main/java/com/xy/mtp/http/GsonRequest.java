/*
 * A Volley JsonRequest that sends a string body as UTF-8. It logs the raw response text and gives
 * the listener the response parsed as an org.json JSONObject. Parsing happens in
 * parseNetworkResponse on Volley's worker thread, and only the result is delivered to the
 * listener.
 */
package com.xy.mtp.http;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

//android volley解析json字符串得到parseNetworkResponse, 而parseNetworkResponse()是在工作线程中运行的。

public class GsonRequest<T> extends JsonRequest<JSONObject> {
    private Gson gson = new Gson();
    private Class<T> clazz;
    private Response.Listener<T> listener;
    /**
     * Kept here as well as in the parent so that getBody can encode it itself.
     */
    private String body;

    /**
     * @param method        request method
     * @param url           URL of the request to make
     * @param clazz         result class, kept by the request
     * @param body          request body, sent as UTF-8
     */
    public GsonRequest(int method, String url, Class<T> clazz,String body,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        this.clazz = clazz;
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        // Returns null when no body was given. An UnsupportedEncodingException is only logged, and
        // null is returned in that case too.
        byte[] body = null;
        try {
            body = this.body == null ? null : this.body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s", this.body, "utf-8");
        }
        return body;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none; for example, "application/json; charset=GBK" is decoded as GBK.
            String string = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            Log.e("返回json>>>>>>>>>>>>>" , string);

            // parseCacheHeaders builds Volley's cache entry from the server's caching headers.
            // Text that is not a JSON object, such as a top-level array, throws JSONException and
            // reaches the error listener as a ParseError.
            result = Response.success(new JSONObject(string),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
