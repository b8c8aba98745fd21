/*
 * Sets the quantity of one cart item. updateQuantity posts the cartItemId, the userId and the new
 * quantity under "loadUpdateNum", which cancelRequest cancels.
 */
package com.xy.mtp.cart2;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class CartQuantityUpdate {
	public static void updateQuantity(final Context context, final String cartItemId, final String userId, final String quantity, JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadUpdateNum", "http://mall.example/api/cart/edit", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						params.put("cartItemId", cartItemId);
						params.put("userId", userId);
						// The quantity travels as a string exactly as the caller formats it, with
						// no parsing or bounds check done here.
						params.put("quantity", quantity);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadUpdateNum");
	}
}
