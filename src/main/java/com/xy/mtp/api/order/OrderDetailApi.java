/*
 * Loads the detail of one order, sending userId and the order sn, and hands the response to the
 * callback. The load can be cancelled through the tag string that post and cancel share.
 */
package com.xy.mtp.api.order;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class OrderDetailApi {

	public static void fetchOrderDetail(Context context, final String userId, final String sn, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadOrderDetail", "http://shop.example/api/order/view", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

				map.put("userId", userId);

				map.put("sn", sn);

            }
        }, callback);
    }

    public static void cancelOrderDetail() {
        RequestManager.cancel("loadOrderDetail");
    }

}
