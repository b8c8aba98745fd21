/*
 * Posts a member's delivery address to the reciever/save endpoint, with its area, area name,
 * consignee, phone, zip code and default flag, and the BaseBean reply goes to the callback. The
 * request is tagged loadEditData, the same tag string ProfileUpdate uses, and cancelRequest
 * cancels by that string.
 */
package com.xy.mtp.user.address;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class SaveAddress {
    public static void saveAddress(Context context, String area, String member, String consignee, String phone, String address, String areaName, String zipCode, String isDefault,
        String id, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadEditData", "http://mall.example/api/reciever/save", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("area", area);
                map.put("member", member);
                map.put("address", address);
                map.put("areaName", areaName);
                map.put("consignee", consignee);
                map.put("isDefault", isDefault);
                map.put("phone", phone);
                map.put("zipCode", zipCode);
                // A null id leaves the key out of the map entirely, while every other field is put
                // even when null.
                if(id != null) {
                    map.put("id", id);
                }
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadEditData");
    }
}
