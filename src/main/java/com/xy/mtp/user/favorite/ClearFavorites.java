/*
 * Posts only a userId, with no product id, to the product_collection/clear endpoint, and the
 * BaseBean reply goes to the callback. The loadCancelFavorite tag links the post to cancelRequest,
 * so the two strings must stay identical.
 */
package com.xy.mtp.user.favorite;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class ClearFavorites {
    public static void clearFavorites(Context context, String userId, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadCancelFavorite", "http://mall.example/api/product_collection/clear", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("userId", userId);
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadCancelFavorite");
    }
}
