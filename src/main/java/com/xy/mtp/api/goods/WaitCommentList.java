/*
 * Loads the items still waiting for a review on the order identified by sn, posting under
 * "loadEvaluateData" so cancelRequest can stop it.
 */
package com.xy.mtp.api.goods;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 加载待评价列表
 */

public class WaitCommentList {
	public static void fetchWaitComments(final Context context, final String sn,
										 JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadEvaluateData", "http://mall.example/api/product/comment/wait_comment_list", BaseBean.class,
				new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						// sn is the only field, and it is sent as given with no emptiness check.
						params.put("sn", sn);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadEvaluateData");
	}
}
