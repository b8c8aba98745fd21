/*
 * Posts the installed app version to the update-check endpoint as a request tagged loadAppVersion.
 * The BaseBean reply goes to the caller's callback, and cancelRequest aborts the request through
 * that same tag.
 */
package com.xy.mtp.account;

import android.content.Context;
import android.text.TextUtils;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class AppUpdate {
    public static void checkAppVersion(Context context, String appVersion, String platform, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadAppVersion", "http://mall.example/api/app_update/checked", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                // An empty or null appVersion leaves the map with neither key, so no version or
                // platform value is sent.
                if(!TextUtils.isEmpty(appVersion)) {
                    map.put("appVersion", appVersion);
                    map.put("platform", "Android");
                }

            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadAppVersion");
    }
}
