/*
 * Loads one page of the points a user has obtained, sending pageNo and pageSize. The load can be
 * cancelled through the tag string shared by post and cancel.
 */
package com.xy.mtp.api.point;

import android.content.Context;

import com.xy.mtp.bean.profile.point.ProfilePointBaseInfo;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class ProfilePointApi {

    /**
     * This field is separate from PointConsumeApi.pageSize, so changing one leaves the other
     * request's page size unchanged.
     */
    public static int pageSize = 10;

    public static void fetchProfilePoints(Context context, final int pageNo, final String userId, JsonRequests.JsonCallback callback) {
        // Passes ProfilePointBaseInfo.class as the response type where the other calls pass
        // BaseBean.class.
        RequestManager.post(context, "loadProfilePoint", "http://shop.example/api/member/point/obtain", ProfilePointBaseInfo.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {

                map.put("userId", userId);

                map.put("pageNo", String.valueOf(pageNo));

                map.put("pageSize", String.valueOf(ProfilePointApi.pageSize));

            }
        }, callback);
    }

    public static void cancelProfilePoints() {
        RequestManager.cancel("loadProfilePoint");
    }

}
