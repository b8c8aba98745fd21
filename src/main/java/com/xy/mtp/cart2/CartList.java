/*
 * Loads a user's cart contents by posting userId under "loadCartList", and cancelRequest cancels
 * by that tag.
 */
package com.xy.mtp.cart2;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 加载购物车列表
 */
public class CartList {
	public static void fetchCartList(final Context context, final String userId, JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadCartList", "http://mall.example/api/cart/detail", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						// userId is the only field sent, so it alone selects which cart is
						// returned.
						params.put("userId", userId);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadCartList");
	}
}
