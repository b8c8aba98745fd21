/*
 * Changes a member's password by posting the userId with the old and new passwords, each passed
 * through Base64Codec, to the update_password endpoint. The reply is a BaseBean for the callback,
 * and cancelRequest cancels by the loadPassWord tag.
 */
package com.xy.mtp.user.profile;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;
import com.xy.mtp.util.Base64Codec;

import java.util.Map;

public class PasswordChange {
    public static void changePassword(Context context, final String userId, final String oldPassword, final String newPassword, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadPassWord", "http://mall.example/api/member/update_password", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("userId", userId);
                // Unlike Login, the bytes are taken inside fillParams, so a null password fails
                // there rather than when changePassword is called.
                map.put("oldPassword", Base64Codec.encode(oldPassword.getBytes()));
                map.put("newPassword", Base64Codec.encode(newPassword.getBytes()));
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadPassWord");
    }
}
