/*
 * Submits a refund application for an order, sending orderSn, userId and reason. The request can
 * be cancelled by the tag given to post.
 */
package com.xy.mtp.api.order;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class RefundApi {

	public static void requestRefund(Context context, final String orderSn, final String userId, final String reason, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadRefund", "http://shop.example/api/order/add_refunds_apply", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

				map.put("orderSn", orderSn);

				map.put("userId", userId);

				// reason is sent as the caller wrote it; nothing here trims it or checks its
				// length.
				map.put("reason", reason);

            }
        }, callback);
    }

    public static void cancelRefund() {
        RequestManager.cancel("loadRefund");
    }

}
