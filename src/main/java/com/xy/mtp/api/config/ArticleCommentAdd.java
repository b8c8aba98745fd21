/*
 * Posts a new comment on an article with the author's username and text, tagged "loadCommintData".
 * cancelRequest must use the identical tag string, so renaming one without the other would stop
 * the cancel from matching.
 */
package com.xy.mtp.api.config;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class ArticleCommentAdd {
	public static void addComment(final Context context, final String articleId, final String username,
									 final String content, JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadCommintData", "http://mall.example/api/article/add_comment", BaseBean.class, new BaseRequestParams(context) {
					@Override
					public void fillParams(Map<String, String> params) {
						// All three fields are passed through unchanged, with no empty or null
						// check, unlike the optional filters in GoodsList.
						params.put("articleId", articleId);
						params.put("username", username);
						params.put("content", content);
					}
				}, callback);
	}

	public static void cancelRequest() {
		RequestManager.cancel("loadCommintData");
	}
}
