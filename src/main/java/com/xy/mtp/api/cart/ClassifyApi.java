/*
 * Fetches the product category list with a POST, parses it as ClassifyDataBean, and can cancel it
 * by the "loadClassify" tag.
 */
package com.xy.mtp.api.cart;

import android.content.Context;

import com.xy.mtp.bean.shop.ClassifyDataBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class ClassifyApi {
    public static void fetchClassify(Context context, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadClassify", "http://shop-api.example/api/product/category", ClassifyDataBean.class,
                new BaseRequestParams(context) {
                    // No keys are added here, so only the defaults that the BaseRequestParams
                    // constructor puts in are sent.
                    @Override
                    public void fillParams(Map<String, String> paramsMap) {
                    }
                }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadClassify");
    }
}
