/*
 * Fetches logistics data for one order, keyed by orderId, and passes the response to the callback.
 * The cancel method stops it by the tag given to post.
 */
package com.xy.mtp.api.order;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class LogisticsApi {

	public static void fetchLogistics(Context context, final String orderId, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadLogisticData", "http://shop.example/api/order/logistics", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

				// Only the order id is sent; unlike the order detail call, no userId is added.
				map.put("orderId", orderId);

            }
        }, callback);
    }

    public static void cancelLogistics() {
        RequestManager.cancel("loadLogisticData");
    }

}
