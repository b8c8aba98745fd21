/*
 * Submits a member's feedback text with their userId to the feedback endpoint, tagged
 * loadOpinionData so cancelRequest can abort it. The reply is parsed as a BaseBean for the
 * callback.
 */
package com.xy.mtp.user;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class Opinion {

    public static void requestOpinion(Context context, String userId, String content, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadOpinionData", "http://mall.example/api/member/feedback", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                // The content is neither trimmed nor checked here.
                map.put("userId", userId);
                map.put("content", content);
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadOpinionData");
    }
}
