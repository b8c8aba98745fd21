/*
 * Posts a member trade count request for one user with an optional start date, and can cancel it
 * by the "loadTractData" tag.
 */
package com.xy.mtp.api.member;

import android.content.Context;
import android.text.TextUtils;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.http.BaseRequestParams;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.http.request.RequestManager;

import java.util.Map;

public class TradeCountApi {
    public static void fetchTradeCount(Context context, final String userId, final String beginDate,
                                            JsonRequests.JsonCallback callback) {
        RequestManager.post(context, "loadTractData", "http://shop-api.example/api/member/trade_count", BaseBean.class,
                new BaseRequestParams(context) {
                    @Override
                    public void fillParams(Map<String, String> paramsMap) {
                        paramsMap.put("userId", userId);
                        // TextUtils.isEmpty is true for both null and "". Either one leaves the
                        // date key out, so the server then gets only userId and the default
                        // fields.
                        if(!TextUtils.isEmpty(beginDate)){
                            paramsMap.put("begingDate", beginDate);
                        }
                    }
                }, callback);
    }

    //停止网络请求
    public static void cancelTradeCount(){
        RequestManager.cancel("loadTractData");
    }
}
