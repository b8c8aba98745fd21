/*
 * Loads one page of messages of a given type for a user, and can cancel that load through the tag
 * string passed to post.
 */
package com.xy.mtp.api.message;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class MessageListApi {

    public static int pageSize = 10;

    public static void fetchMessageList(Context context, final int pageNo, final String msgType, final String userId, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadMessageList", "http://shop.example/api/member/msg/list", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

				// pageNo is turned into its decimal string, so page 2 is sent as "2". No range
				// check is made here, so a zero or negative page reaches the server as given.
				map.put("pageNo", String.valueOf(pageNo));

				map.put("msgType", msgType);

				map.put("userId", userId);

            }
        }, callback);
    }

    public static void cancelMessageList() {
        RequestManager.cancel("loadMessageList");
    }

}
