/*
 * Saves edited profile fields for a member by posting email, name, username, address, mobile and
 * gender with the userId to the update_info endpoint, and the BaseBean reply goes to the callback.
 * The request uses the loadEditData tag, the same string SaveAddress uses, and cancelRequest
 * cancels by that string.
 */
package com.xy.mtp.user.profile;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class ProfileUpdate {
    public static void updateProfile(Context context, String email, String name, String userId, String username, String address, String mobile,
        String gender, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadEditData", "http://mall.example/api/member/update_info", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("email", email);
                map.put("name", name);
                map.put("userId", userId);
                map.put("username", username);
                map.put("address", address);
                // The phone number goes under the key mobile here, whereas Register sends it as
                // phone.
                map.put("mobile", mobile);
                map.put("gender", gender);
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadEditData");
    }
}
