/*
 * Loads one page of a user's orders, filtered by order, shipping and payment status, with an
 * optional multi-shipping filter. The load can be cancelled by its tag.
 */
package com.xy.mtp.api.order;

import android.content.Context;
import android.text.TextUtils;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class OrderListApi {

	public static void fetchOrderList(Context context, final int pageNo, final String userId, final String orderStatus, final String shippingStatus, final String paymentStatus, final String multiShippingStatus, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadOrderList", "http://shop.example/api/order/list", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

				map.put("userId", userId);

				map.put("pageNo", String.valueOf(pageNo));

				map.put("orderStatus", orderStatus);

				map.put("shippingStatus", shippingStatus);

				map.put("paymentStatus", paymentStatus);

				// TextUtils.isEmpty is true for both null and "", so multiShippingStatus is left
				// out of the form in either case. The three status fields above are always put in,
				// even when empty.
				if (!TextUtils.isEmpty(multiShippingStatus)) {
					map.put("multiShippingStatus", multiShippingStatus);
				}

            }
        }, callback);
    }

    public static void cancelOrderList() {
        RequestManager.cancel("loadOrderList");
    }

}
