/*
 * Loads one page of a user's point consumption records, sending the page number and the static
 * pageSize. The load can be cancelled by its tag.
 */
package com.xy.mtp.api.point;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class PointConsumeApi {

    public static int pageSize = 10;

    public static void fetchConsumeData(Context context, final String userId, final int pageNo, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadConsumeData", "http://shop.example/api/member/point/consume", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

				map.put("userId", userId);

				map.put("pageNo", String.valueOf(pageNo));

				// pageSize is read from the static field when the params are filled, so a change
				// to it applies to later requests. With pageNo 2 and the default 10, the server
				// receives "2" and "10".
				map.put("pageSize", String.valueOf(PointConsumeApi.pageSize));

            }
        }, callback);
    }

    public static void cancelConsumeData() {
        RequestManager.cancel("loadConsumeData");
    }

}
