/*
 * Sends the pay-later request for one order, identified only by sn, and can cancel it through the
 * tag string passed to post.
 */
package com.xy.mtp.api.order;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class PayLaterApi {

	public static void payLater(Context context, final String sn, JsonRequests.JsonCallback callback) {
        // The tag is loadOrderData, which differs from the endpoint name; cancelPayLater depends
        // on this exact string.
        RequestManager.post(context, "loadOrderData", "http://shop.example/api/order/pay_later", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

                map.put("sn", sn);

            }
        }, callback);
    }

    public static void cancelPayLater() {
        RequestManager.cancel("loadOrderData");
    }

}
