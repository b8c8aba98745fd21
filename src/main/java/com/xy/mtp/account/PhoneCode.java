/*
 * Asks the server to send an SMS code to the given phone number. The call is tagged loadPhoneCode,
 * which cancelRequest uses to abort it, and the BaseBean reply goes to the callback.
 */
package com.xy.mtp.account;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class PhoneCode {
    public static void requestPhoneCode(Context context, String phone, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadPhoneCode", "http://mall.example/api/member/getSms", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("phone", phone);
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadPhoneCode");
    }
}
