/*
 * Asks the server to generate a Rong token for a user, sending userId, name and portraitUri, and
 * hands the response to the callback. The request is cancelled through the tag string shared by
 * post and cancel.
 */
package com.xy.mtp.api.message;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class RongTokenApi {

    public static void fetchRongToken(Context context, final String userId, final String name, final String portraitUri, JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadTokenData", "http://shop.example/api/member/msg/gen_rong_token", BaseBean.class, new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {

                // All three values are put in as given, with no empty check.
                map.put("userId", userId);

                map.put("name", name);

                map.put("portraitUri", portraitUri);

            }
        }, callback);
    }

    public static void cancelRongToken() {
        RequestManager.cancel("loadTokenData");
    }

}
