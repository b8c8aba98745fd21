/*
 * Fetches an article from the article endpoint, posting its title as the only parameter. The
 * BaseBean reply goes to the callback, and cancelRequest aborts the request through the loadData
 * tag.
 */
package com.xy.mtp.user;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class ArticleData {

    public static void requestArticleData(Context context, String title, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadData", "http://mall.example/api/article/get_by_title", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("title", title);
            }
        }, callback);

    }

    public static void cancelRequest() {
        RequestManager.cancel("loadData");
    }

}
