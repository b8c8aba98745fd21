/*
 * Requests a temporary contract for a set of cart items and the order total, posting cartItemsId
 * and orderAmount under "loadContract", which cancelRequest cancels.
 */
package com.xy.mtp.contract;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 获取合同信息
 */
public class ContractBuild {

	public static void buildContract(final Context context, final String cartItemsId,
									 final String orderAmount, JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadContract", "http://mall.example/api/order/build_temp_contract",
				BaseBean.class, new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						params.put("cartItemsId", cartItemsId);
						// orderAmount is a preformatted string, and no number parsing or rounding
						// happens here.
						params.put("orderAmount", orderAmount);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadContract");
	}
}
