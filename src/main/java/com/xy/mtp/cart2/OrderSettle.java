/*
 * Submits a finished order. settleOrder posts the receiver, cart items, shipping method, user and
 * payment choices under "loadSettleOrder", and adds the invoice fields only when an invoice title
 * is given. cancelRequest cancels by that tag.
 */
package com.xy.mtp.cart2;

import android.content.Context;
import android.text.TextUtils;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 订单结算
 */
public class OrderSettle {
	public static void settleOrder(final Context context, final String receiverId,
								   final String cartItemsId, final String shippingMethodId,
								   boolean useBalance, final String userId, final String invoiceTitle,
								   final boolean isInvoice, final String paymentMethodId, final String paymentPluginId,
								   JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadSettleOrder", "http://mall.example/api/order/submit", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						// These six fields are always sent, whether or not they are null.
						params.put("receiverId", receiverId);
						params.put("cartItemsId", cartItemsId);
						params.put("shippingMethodId", shippingMethodId);
						params.put("userId", userId);
						params.put("paymentMethodId", paymentMethodId);
						params.put("paymentPluginId", paymentPluginId);
						// The invoice fields are sent as a pair. With the title "ABC" and
						// isInvoice true, the request gets isInvoice="true" and
						// invoiceTitle="ABC". With a null or empty title neither field is sent,
						// even if isInvoice is true.
						if (!TextUtils.isEmpty(invoiceTitle)) {
							params.put("isInvoice", String.valueOf(isInvoice));
							params.put("invoiceTitle", invoiceTitle);
						}
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadSettleOrder");
	}
}
