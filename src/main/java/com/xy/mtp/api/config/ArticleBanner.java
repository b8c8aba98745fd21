/*
 * Loads the banner carousel list by posting to the carousel endpoint with the module fixed at "1",
 * tagged "loadBanner" so cancelRequest can cancel it by that same tag string.
 */
package com.xy.mtp.api.config;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 轮播图
 */
public class ArticleBanner {

	public static void loadBanner(final Context context, JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadBanner", "http://mall.example/api/carousel/list", BaseBean.class, new BaseRequestParams(context) {
			@Override
			public void fillParams(Map<String, String> params) {
				// The module is hard-coded here, while ShopBanner posts to the same endpoint with
				// a module chosen by its caller.
				params.put("module", "1");
			}
		}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadBanner");
	}
}
