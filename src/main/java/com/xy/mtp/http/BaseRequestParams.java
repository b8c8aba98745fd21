/*
 * Base for the Volley parameter builders. The constructor fills a map with fixed app and device
 * fields plus the current user's id, name and token. It then calls the subclass's fillParams so
 * each API can add its own keys. getParams returns that same mutable map.
 */
package com.xy.mtp.http;

import android.content.Context;

import com.xy.mtp.application.MtpApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取请求生成参数时的父类
 */
public abstract class BaseRequestParams {

    private Map<String, String> params = new HashMap<>();

    public BaseRequestParams(Context context) {
        addDefaultParams(context.getApplicationContext());
        // fillParams runs after the defaults, so a subclass key with the same name, such as userId
        // in CartMessageApi, replaces the default value. It also runs inside the base constructor,
        // before any subclass field initialisers.
        fillParams(params);
    }

    private void addDefaultParams(Context context) {
        params.put("appName", "mtp");
        params.put("appVersion", "1.0");
        params.put("platform", "android");
        params.put("datetime", "xxx");
        params.put("deviceName", "xxx");
        params.put("did", "xx");
        params.put("osVersion", "4.0");
        params.put("appNetwork", "0");
        params.put("apiVersion", "1.0");
        params.put("ticket", "bXRwLWFwcC10aWNrZXQ=");
        if (null != MtpApplication.getCurrentUserId()) {
            params.put("userId", MtpApplication.getCurrentUserId());
        }
        if (null != MtpApplication.getUsername()) {
            params.put("username", MtpApplication.getUsername());
        }
        if (null != MtpApplication.getCurrentUser()) {
            if (null != MtpApplication.getCurrentUser().getToken()){
                params.put("token", MtpApplication.getCurrentUser().getToken());
            }
        }else {
            params.put("token", "");
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    public abstract void fillParams(Map<String, String> paramsMap);
}
