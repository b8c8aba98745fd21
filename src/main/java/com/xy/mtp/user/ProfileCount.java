/*
 * Posts a userId to the member data_count endpoint and hands the BaseBean reply to the callback.
 * The loadProfileCount tag links the post to cancelRequest, which aborts it.
 */
package com.xy.mtp.user;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class ProfileCount {
    public static void requestProfileCount(Context context, String userId, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadProfileCount", "http://mall.example/api/member/data_count", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                map.put("userId", userId);
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadProfileCount");
    }
}
