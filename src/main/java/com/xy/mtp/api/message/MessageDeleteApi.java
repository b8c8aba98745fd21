/*
 * Sends a delete request for messages and lets the caller cancel it. The tag given to post is the
 * one the cancel method uses, so both must stay the same.
 */
package com.xy.mtp.api.message;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class MessageDeleteApi {

	public static void deleteMessages(Context context, final String ids, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadDeleteMessage", "http://shop.example/api/member/msg/delete", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

				// ids is passed on as the single string the caller built; nothing here splits or
				// checks it.
				map.put("ids", ids);

            }
        }, callback);
    }

    public static void cancelDeleteMessages() {
        RequestManager.cancel("loadDeleteMessage");
    }

}
