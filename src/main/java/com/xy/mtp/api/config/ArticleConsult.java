/*
 * Backs the consult article screens with two requests under separate tags. fetchCategories loads
 * the category list, and fetchArticleList loads one page of articles for a category id.
 * cancelRequest cancels both tags at once, so one call stops whichever request is outstanding.
 */
package com.xy.mtp.api.config;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

/**
 * 咨询
 */
public class ArticleConsult {
	/**
	 * These are shared paging values for callers, but this class never puts either one into a
	 * request; fetchArticleList sends only pageNo and categoryId.
	 */
	public static int startPage = 1;
	public static int pageSize = 10;

	public static void fetchCategories(final Context context, JsonRequests.JsonCallback callback) {
		// fillParams is left empty because the category list request takes no fields of its own.
		RequestManager.post(context, "loadConsultClassity", "http://mall.example/api/article/category", BaseBean.class, new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
					}
				}, callback);
	}

	public static void fetchArticleList(final Context context, final int pageNo, final String categoryId,
										JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadConsultList", "http://mall.example/api/article/list", BaseBean.class, new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						params.put("pageNo", String.valueOf(pageNo));
						params.put("categoryId", categoryId);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadConsultClassity");
		RequestManager.cancel("loadConsultList");
	}
}
