/*
 * Adds a product to a user's cart. addToCart posts the user, quantity, product and specification
 * ids under "loadCartAdd", which cancelRequest cancels. OrderCheckout.buyNow sends the same four
 * fields to a different endpoint.
 */
package com.xy.mtp.cart2;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 添加购物车
 */
public class CartAdd {
	public static void addToCart(final Context context, final String userId,
								 final String quantity, final String productId,
								 final String specificationId, JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadCartAdd", "http://mall.example/api/cart/add", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						params.put("userId", userId);
						// The quantity is taken as a string and sent as is, with no count or range
						// check here.
						params.put("quantity", quantity);
						params.put("productId", productId);
						params.put("specificationId", specificationId);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadCartAdd");
	}
}
