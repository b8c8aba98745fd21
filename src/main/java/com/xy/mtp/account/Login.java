/*
 * Logs a member in by posting the username and the Base64Codec form of the password to the login
 * endpoint. The reply is parsed as a LoginBean and delivered to the callback.
 */
package com.xy.mtp.account;

import android.content.Context;

import com.xy.mtp.bean.LoginBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;
import com.xy.mtp.util.Base64Codec;

import java.util.Map;

public class Login {

    public static void login(Context context, final String username, final String password, JsonRequests.JsonCallback callback) {
        // The bytes are taken eagerly in the platform default charset, so a null password fails
        // here before any request is posted.
        final byte[] bytes = password.getBytes();
        RequestManager.post(context, "loadLogin", "http://mall.example/api/member/login", LoginBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("username", username);
                map.put("password", Base64Codec.encode(bytes));
                // userId carries the username as well.
                map.put("userId", username);
            }
        }, callback);
    }
}
