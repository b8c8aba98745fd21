/*
 * Loads one page of a member's delivery addresses, sending page number, page size, userId and a
 * fixed sort order. The BaseBean reply comes back through the callback, and cancelRequest aborts
 * the request by the loadAddressList tag.
 */
package com.xy.mtp.user.address;

import android.content.Context;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class AddressList {
    public static void requestAddressList(Context context, final int pageNo, final int pageSize, String userId, final JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadAddressList", "http://mall.example/api/reciever/list", BaseBean.class, new BaseRequestParams(context) {
            @Override
            public void fillParams(Map<String, String> map) {
                // Page values are sent as decimal strings, for example pageNo 2 becomes "2"; no
                // range check is made.
                map.put("pageNo", String.valueOf(pageNo));
                map.put("pageSize", String.valueOf(pageSize));
                map.put("userId", userId);
                // Asks for isDefault descending, then createDate descending.
                map.put("orderBy", "isDefault desc,createDate desc");
            }
        }, callback);
    }

    public static void cancelRequest() {
        RequestManager.cancel("loadAddressList");
    } 
}
