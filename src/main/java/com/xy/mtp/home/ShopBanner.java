/*
 * Loads the shop carousel for a module chosen by the caller. It posts to the same carousel
 * endpoint as ArticleBanner but under its own "loadShopBanner" tag, so the two requests can be
 * cancelled separately.
 */
package com.xy.mtp.home;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 商城轮播图
 */

public class ShopBanner {
	public static void loadShopBanner(final Context context, final String module, JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadShopBanner", "http://mall.example/api/carousel/list", BaseBean.class, new BaseRequestParams(context) {
			@Override
			public void fillParams(Map<String, String> params) {
				// The module is sent as given, whereas ArticleBanner always sends "1".
				params.put("module", module);
			}
		}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadShopBanner");
	}
}
