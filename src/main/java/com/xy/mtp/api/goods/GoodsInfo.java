/*
 * Fetches the details of one product by id, posting under the "loadGoodsNum" tag so cancelRequest
 * can stop it.
 */
package com.xy.mtp.api.goods;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 商品信息
 */
public class GoodsInfo {
	public static void fetchGoodsInfo(final Context context, final String id,
									  JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadGoodsNum", "http://mall.example/api/product/getinfo", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						// This is the only field sent, and a null or empty id is passed through
						// without a check.
						params.put("id", id);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadGoodsNum");
	}
}
