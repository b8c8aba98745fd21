/*
 * Sends a POST that asks the shop index for one user's cart and message counts and parses the
 * reply as BaseBean. The same "loadCartMessage" tag is used to start the request and to cancel it.
 */
package com.xy.mtp.api.cart;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class CartMessageApi {
    public static void fetchCartMessageCount(Context context, final String userId, JsonRequests.JsonCallback callback) {
        // The tag passed first has to match the one cancelCartMessage gives RequestManager.cancel,
        // or cancelling will miss this request.
        RequestManager.post(context, "loadCartMessage", "http://shop-api.example/api/shop_index/cart_msg_count", BaseBean.class,
                new BaseRequestParams(context) {
                    @Override
                    public void fillParams(Map<String, String> paramsMap) {
                        paramsMap.put("userId", userId);

                    }
                }, callback);
    }

    //停止网络请求
    public static void cancelCartMessage(){
        RequestManager.cancel("loadCartMessage");
    }
}
