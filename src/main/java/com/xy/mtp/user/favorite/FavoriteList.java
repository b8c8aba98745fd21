/*
 * Fetches one page of a member's product collection, sending the page number, userId and a
 * caller-supplied orderBy to the list endpoint. The BaseBean reply goes to the callback, and
 * cancelRequest aborts the request through the loadFavoriteList tag.
 */
package com.xy.mtp.user.favorite;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class FavoriteList {
    public static final int pageSize = 10;

    public static void requestFavoriteList(Context context, final int pageNo, final String userId, String orderBy, final JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadFavoriteList", "http://mall.example/api/product_collection/list", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("pageNo", String.valueOf(pageNo));
                map.put("userId", userId);
                // orderBy is passed through unchanged, unlike AddressList, which fixes its own
                // sort string.
                map.put("orderBy", orderBy);
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadFavoriteList");
    }
}
