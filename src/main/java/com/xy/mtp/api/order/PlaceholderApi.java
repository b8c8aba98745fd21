/*
 * Creates a request parameter object whose fillParams adds nothing, and never passes it to
 * RequestManager.
 */
package com.xy.mtp.api.order;

import android.content.Context;

import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;

import java.util.Map;

public class PlaceholderApi {

    // Only builds an empty parameter object; no request is sent
    public static void sendEmptyRequest(Context context, final String placeholder, JsonRequests.JsonCallback callback) {

        new BaseRequestParams(context){
            @Override
            public void fillParams(Map<String, String> map) {
            }
        };

    }

}
