/*
 * Fetches one page of comments for an article. fetchComments posts the article id, the page number
 * and the shared static page size under the "loadCommentData" tag, and cancelRequest cancels by
 * that same tag.
 */
package com.xy.mtp.api.config;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class ArticleComment {
	/**
	 * This static is public and mutable, and it is read inside fillParams rather than captured as
	 * an argument, so each request sends whatever value it holds when its parameters are filled.
	 */
	public static int pageSize = 10;
	public static void fetchComments(final Context context, final String articleId, final int pageNo,
									   JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadCommentData", "http://mall.example/api/article/comment", BaseBean.class, new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						params.put("articleId", articleId);
						params.put("pageNo", String.valueOf(pageNo));
						params.put("pageSize", String.valueOf(pageSize));
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadCommentData");
	}
}
