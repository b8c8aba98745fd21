/*
 * Ends the current session by posting the logged-in user's id and Base64Codec-encoded token, both
 * taken from MtpApplication. The request is tagged loadLoginOut so cancelRequest can abort it, and
 * the reply is read as a BaseBean.
 */
package com.xy.mtp.account;

import android.content.Context;

import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;
import com.xy.mtp.util.Base64Codec;

import java.util.Map;

public class Logout {
    public static void logout(Context context, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadLoginOut", "http://mall.example/api/member/logout", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                // Both values are read from MtpApplication when fillParams runs, not when logout
                // is called; the token is encoded from its default-charset bytes.
                map.put("userId", MtpApplication.getCurrentUserId());
                map.put("token", Base64Codec.encode(MtpApplication.getCurrentUser().getToken().getBytes()));
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadLoginOut");
    }
}
