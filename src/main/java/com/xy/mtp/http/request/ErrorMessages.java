/*
 * Turns a Volley error into a user-facing Chinese message by testing its subclass in a fixed
 * order.
 */
package com.xy.mtp.http.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class ErrorMessages {

    /**
     * Never returns null; timeouts, a null error and any unmatched type all get an empty string.
     */
    public static String getErrorMessage(VolleyError error) {
        if (error instanceof ServerError) {
            return "服务器正忙，请稍后再试";
        } else if (error instanceof ParseError) {
            return "网络好像不太给力，请稍后再试";
        } else if (error instanceof TimeoutError) {
            return "";
        } else if (error instanceof NetworkError) {
            return "网络好像不太给力，请检查网络连接";
        } else if (error instanceof AuthFailureError) {
            return "用户认证错误，请稍后再试";
        } else {
            return "";
        }
    }
}
