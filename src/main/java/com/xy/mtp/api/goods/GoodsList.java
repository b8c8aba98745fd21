/*
 * Searches and pages the product list. fetchGoodsList adds each text filter only when it has a
 * value, always adds the price bounds and paging, and posts under "loadGoodsList", which
 * cancelRequest cancels.
 */
package com.xy.mtp.api.goods;

import android.content.Context;
import android.text.TextUtils;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 商品列表
 */

public class GoodsList {
	/**
	 * The page size is fixed at six items for every list request, and no caller can override it
	 * through fetchGoodsList.
	 */
	public static final Integer pageSize = 6;

	public static void fetchGoodsList(final Context context, final String orderBy,
									  final int pageNo, final String category, final String minPrice,
									  final String maxPrice, final String tag, final String fullName,
			JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadGoodsList", "http://mall.example/api/product/list", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						// Each text filter is sent only when it is neither null nor empty. Passing
						// "" or null for category, orderBy, tag or fullName therefore drops that
						// field instead of sending a blank value.
						if (!TextUtils.isEmpty(category)) {
							params.put("category", category);
						}
						if (!TextUtils.isEmpty(orderBy)) {
							params.put("orderBy", orderBy);
						}
						if (!TextUtils.isEmpty(tag)) {
							params.put("tag", tag);
						}
						if (!TextUtils.isEmpty(fullName)) {
							params.put("fullName", fullName);
						}
						// Unlike the filters above, both price bounds are always put, even when
						// they are null or empty.
						params.put("minPrice", minPrice);
						params.put("maxPrice", maxPrice);
						params.put("pageNo", String.valueOf(pageNo));
						// String concatenation turns the Integer 6 into "6", and pageNo 2 becomes
						// "2" through String.valueOf.
						params.put("pageSize", pageSize + "");
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadGoodsList");
	}
}
