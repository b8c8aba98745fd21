/*
 * Asks the server whether an order meets the conditions for a return, sending only orderSn. The
 * check can be cancelled by its tag.
 */
package com.xy.mtp.api.order;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class ReturnConditionApi {

	public static void checkReturnCondition(Context context, final String orderSn, JsonRequests.JsonCallback callback) {
        // The server's answer comes back through the callback as BaseBean; this class makes no
        // decision itself.
        RequestManager.post(context, "loadIsReturn", "http://shop.example/api/order/checked_re_cond", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

				map.put("orderSn", orderSn);

            }
        }, callback);
    }

    public static void cancelReturnCondition() {
        RequestManager.cancel("loadIsReturn");
    }

}
