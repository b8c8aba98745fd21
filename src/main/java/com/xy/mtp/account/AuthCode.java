/*
 * Sends a phone number and the SMS code the user typed to the verification endpoint, and the
 * BaseBean reply goes to the callback. The loadAuthCode tag ties the post to cancelRequest, so the
 * two strings must stay identical.
 */
package com.xy.mtp.account;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class AuthCode {
    public static void requestAuthCode(Context context, String phone, String authCode, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadAuthCode", "http://mall.example/api/member/verifySms", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                // Both values go in as given, with no emptiness check.
                map.put("phone", phone);
                map.put("code", authCode);
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadAuthCode");
    }
}
