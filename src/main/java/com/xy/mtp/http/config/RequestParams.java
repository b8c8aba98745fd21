/*
 * Builds a string map of request parameters. The map starts with fixed client fields and the
 * current user's session values, and callers add to it with putParam. Callers then read it as a
 * map for POST bodies, or through toString as an encoded GET query. The map is a HashMap, so the
 * order of keys in the query is unspecified.
 */
package com.xy.mtp.http.config;

import android.content.Context;
import android.net.Uri;

import com.xy.mtp.application.MtpApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams {

    public static final String VERSION = "1.0.0";

    private Map<String, String> params = new HashMap<>();

    /**
     * Defaults are filled at construction, so the user id, token and username are those current
     * when the object is made, not when the request is sent.
     */
    public RequestParams() {
        initDefaults(MtpApplication.getInstance());
    }

    private void initDefaults(Context context) {
        params.put("appName", "mtp");
        params.put("appVersion", "1.0");
        params.put("platform", "android");
        params.put("datetime", "xxx");
        params.put("deviceName", "xxx");
        params.put("did", "xx");
        params.put("osVersion", "4.0");
        params.put("appNetwork", "0");
        params.put("apiVersion", "1.0");
        // Uses putParam rather than params.put so that a null user id or username leaves the key
        // out instead of storing null.
        putParam("userId", MtpApplication.getCurrentUserId());
        // With no current user the token is still sent, as an empty string.
        putParam("token", MtpApplication.getCurrentUser() == null ? "" : MtpApplication.getCurrentUser().getToken());
        params.put("ticket", "bXUbHXPomL74zVQlRDR=");
        putParam("username", MtpApplication.getUsername());
    }

    /**
     * Null keys or values are dropped without notice, and an existing key is overwritten.
     */
    public void putParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * Returns the field itself, so a caller's changes to the map show up in later getParams and
     * toString calls.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The params as the query of a GET url: "?key=value&..." with keys and values URL-encoded.
     */
    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // For entries a=1 and b="x y" this gives "?a=1&b=x%20y", or the same pairs in another
            // order; an empty map gives "".
            query.append(query.length() == 0 ? '?' : '&').append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
        }
        return query.toString();
    }


}
