/*
 * Posts both the address id and the owning userId to the reciever/delete endpoint. The post and
 * cancelRequest share the loadDeteleAddress tag, so the two strings must stay identical, and the
 * BaseBean reply goes to the callback.
 */
package com.xy.mtp.user.address;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 删除收货地址
 */
public class DeleteAddress {
    public static void deleteAddress(Context context, String userId, String id, JsonRequests.JsonCallback callback) {
        RequestManager.post(context,"loadDeteleAddress", "http://mall.example/api/reciever/delete", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("userId", userId);
                map.put("id", id);
            }
        }, callback);
    }
    public static void cancelRequest() {
        RequestManager.cancel("loadDeteleAddress");
    }

}
