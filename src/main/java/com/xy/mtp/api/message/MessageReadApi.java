/*
 * Asks the server to mark a user's messages of one type as read. The cancel method targets the
 * same tag string that is passed to post.
 */
package com.xy.mtp.api.message;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class MessageReadApi {

	public static void markMessagesRead(Context context, final String userId, final String msgType, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadMessageClean", "http://shop.example/api/member/msg/read_msg", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

				map.put("userId", userId);
				// Both fields are put in without an empty check, so the caller must supply the
				// values the server expects.
				map.put("msgType", msgType);

            }
        }, callback);
    }

    public static void cancelMessagesRead() {
        RequestManager.cancel("loadMessageClean");
    }

}
