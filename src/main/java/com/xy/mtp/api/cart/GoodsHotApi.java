/*
 * Requests one page of products filtered by tags from the product list endpoint, using a page size
 * the caller chooses, and can cancel the request by the "loadGoodsHot" tag.
 */
package com.xy.mtp.api.cart;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class GoodsHotApi {

    private static String pageSize = "8";


    public static void fetchGoodsHot(Context context, final String tags,final String pageSize, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadGoodsHot", "http://shop-api.example/api/product/list", BaseBean.class,
                new BaseRequestParams(context) {
                    @Override
                    public void fillParams(Map<String, String> paramsMap) {
                        // Inside fetchGoodsHot the parameter named pageSize shadows the static
                        // field, so this sends the caller's value, for example "8" or "20".
                        paramsMap.put("pageSize", pageSize);
                        paramsMap.put("tags", tags);
                    }
                }, callback);
    }



    public static void cancelRequest() {
        RequestManager.cancel("loadGoodsHot");
    }
}
