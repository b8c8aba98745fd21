/*
 * Registers a new member by posting profile fields, payment account and token to the register
 * endpoint, with the reply parsed as a LoginBean as in login. The password is turned into bytes
 * before posting and passed through Base64Codec inside fillParams. cancelRequest aborts the
 * loadRegister request.
 */
package com.xy.mtp.account;

import android.content.Context;

import com.xy.mtp.bean.LoginBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;
import com.xy.mtp.util.Base64Codec;

import java.util.Map;

public class Register {

    public static void register(Context context, final String username, final String identity, final String password, final String payAccount, final String email, final String address,
        final String token, final String name, final String phone, final String gender, JsonRequests.JsonCallback callback) {
        // Computed eagerly as in Login, so a null password throws here before RequestManager.post
        // is called.
        final byte[] bytes = password.getBytes();
        RequestManager.post(context, "loadRegister", "http://mall.example/api/member/register", LoginBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("username", username);
                map.put("identity", identity);
                map.put("password", Base64Codec.encode(bytes));
                map.put("payAccount", payAccount);
                map.put("email", email);
                map.put("gender", gender);
                map.put("address", address);
                map.put("name", name);
                map.put("phone", phone);
                // userId duplicates username, matching what Login sends.
                map.put("userId", username);
                map.put("token", token);
                map.put("age", "30");
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadRegister");
    }
}
