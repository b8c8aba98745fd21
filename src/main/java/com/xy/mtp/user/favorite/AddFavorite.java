/*
 * Adds a product to a member's favourites by posting userId and productId to the
 * product_collection/add endpoint, and the BaseBean reply goes to the callback. cancelRequest
 * aborts the request by the loadAddCollection tag, which must match the one given to post.
 */
package com.xy.mtp.user.favorite;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class AddFavorite {
    public static void addFavorite(Context context, String userId, String productId, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadAddCollection", "http://mall.example/api/product_collection/add", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("userId", userId);
                map.put("productId", productId);
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadAddCollection");
    }
}
