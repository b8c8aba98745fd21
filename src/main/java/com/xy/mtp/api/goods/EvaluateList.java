/*
 * Pages through a product's reviews. fetchEvaluateList posts the page number, the page size and
 * the product id under the "loadEvaluateList" tag, and cancelRequest cancels by that tag.
 */
package com.xy.mtp.api.goods;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 商品评价列表
 */
public class EvaluateList {

	/**
	 * These are public mutable defaults for callers, such as starting at page 1 with 10 per page.
	 * The request never reads them directly.
	 */
	public static int startPage = 1;
	public static int pageSize = 10;

	public static void fetchEvaluateList(final Context context, final int pageNo, final int pageSize,
										 final String productId,
										 JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadEvaluateList", "http://mall.example/api/product/comment/page", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						params.put("pageNo", String.valueOf(pageNo));
						// This uses the method argument, which shadows the static pageSize, so a
						// caller passing 20 sends "20" whatever the field holds.
						params.put("pageSize", String.valueOf(pageSize));
						params.put("productId", productId);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadEvaluateList");
	}
}
