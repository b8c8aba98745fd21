/*
 * Removes a single favourite by posting only its id, with no userId, to the
 * product_collection/delete endpoint. The BaseBean reply goes to the callback, and cancelRequest
 * aborts the request by the loadCancelData tag.
 */
package com.xy.mtp.user.favorite;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class RemoveFavorite {
    public static void removeFavorite(Context context, final String id, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadCancelData", "http://mall.example/api/product_collection/delete", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("id", id);
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadCancelData");
    }
}
