/*
 * Posts two message requests to the shop server, one for a page of the user's messages and one for
 * the unread count, each filling its form fields in an anonymous BaseRequestParams and passing the
 * callback through. The cancel method cancels by the same tag strings given to post, so the two
 * must stay the same.
 */
package com.xy.mtp.api.message;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class MessageDataApi {

	public static void fetchMessageData(Context context, final String userId, final int pageNo, final String orderBy, final String msgType, JsonRequests.JsonCallback callback) {
        // This uses the same list endpoint as MessageListApi but under its own tag, so cancelling
        // one of the two requests does not stop the other.
        RequestManager.post(context, "loadMessageData", "http://shop.example/api/member/msg/list", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

				map.put("userId", userId);

				map.put("pageNo", String.valueOf(pageNo));

				map.put("orderBy", orderBy);

				map.put("msgType", msgType);

            }
        }, callback);
    }

    // Cancels both the message list and the unread count requests
    public static void cancelMessageData() {
        RequestManager.cancel("loadMessageData");
        RequestManager.cancel("loadUnReadMessage");
    }

	public static void fetchUnreadCount(Context context, final String userId, JsonRequests.JsonCallback callback) {
		RequestManager.post(context, "loadUnReadMessage", "http://shop.example/api/member/msg/get_unread_count", BaseBean.class, new BaseRequestParams(context){
			@Override
			public void fillParams(Map<String, String> map) {

				map.put("userId", userId);
			}
		}, callback);
	}
}
