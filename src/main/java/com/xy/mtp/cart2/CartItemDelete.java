/*
 * Removes one cart item for a user by posting its cartItemId and the userId under
 * "loadDetaleItem", and cancelRequest cancels by that tag. Both ids are sent exactly as given.
 */
package com.xy.mtp.cart2;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 购物车删除商品
 */
public class CartItemDelete {
	public static void deleteCartItem(final Context context, final String cartItemId, final String userId, JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadDetaleItem", "http://mall.example/api/cart/del/item", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						params.put("cartItemId", cartItemId);
						params.put("userId", userId);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadDetaleItem");
	}
}
