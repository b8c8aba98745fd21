/*
 * Submits a product review tied to an order. addProductComment posts the user, order, product,
 * score and text under the "loadCommitData" tag, and cancelRequest cancels by that tag.
 */
package com.xy.mtp.api.goods;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 添加商品评论
 */
public class ProductCommentAdd {
	public static void addProductComment(final Context context,
										 final String userId, final String orderId,
										 final String productId, final String score,
										 final String content, JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadCommitData", "http://mall.example/api/product/comment/add", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						params.put("userId", userId);
						params.put("orderId", orderId);
						params.put("productId", productId);
						// The score arrives as a string and is sent unchanged. No range or format
						// check is made here, so any validation has to happen before this call.
						params.put("score", score);
						params.put("content", content);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadCommitData");
	}
}
