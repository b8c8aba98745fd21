/*
 * Starts an order in one of two ways, each under its own tag. commitOrder checks out selected cart
 * items by their cartItemsId, and buyNow orders a single product and specification directly
 * without any cart item ids. cancelRequest cancels both tags, so one call stops either path.
 */
package com.xy.mtp.cart2;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 订单结算
 */
public class OrderCheckout {
	public static void commitOrder(final Context context, final String userId,
								   final String cartItemsId, JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadCommitOrder", "http://mall.example/api/order/buy_with_cart", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						params.put("userId", userId);
						// cartItemsId is a single string, so the caller does any joining of
						// several ids into it.
						params.put("cartItemsId", cartItemsId);
					}
				}, callback);
	}

	/**
	 * This takes the same four fields as CartAdd.addToCart but posts them to the buy-now endpoint
	 * instead of the cart.
	 */
	public static void buyNow(final Context context, final String userId, final String quantity,
							  final String productId, final String specificationId,
							  JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadFromBuyNow", "http://mall.example/api/order/buy_now", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						params.put("userId", userId);
						params.put("quantity", quantity);
						params.put("productId", productId);
						params.put("specificationId", specificationId);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadCommitOrder");
		RequestManager.cancel("loadFromBuyNow");
	}
}
