/*
 * Keeps the signed-in account as one string in the private preferences file "app.info" under the
 * key "account". saveAccount writes it, loadLogin reads it back and parses it with Gson into a
 * LoginBean, and clearAccount removes it and also drops the user held by the application, so both
 * stores go empty together.
 */
package com.xy.mtp.avatar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.LoginBean;
import com.xy.mtp.bean.account.UserBean;
import com.xy.mtp.util.log.Logger;

public class AccountStorage {
    private static UserBean currentUser = null;

    @SuppressLint("CommitPrefEdits")
    public static void saveAccount(Context context,
                                   String account) {
        // commit writes synchronously before returning.
        SharedPreferences.Editor editor = context.getSharedPreferences("app.info", Context.MODE_PRIVATE).edit();
        editor.putString("account", account);
        editor.commit();
    }

    public static LoginBean loadLogin(Context context) {
        LoginBean loginBean = null;
        String account = context.getSharedPreferences("app.info", Context.MODE_PRIVATE).getString("account", null);
        Logger.debug("hahajixi");
        // A missing or empty stored value yields null, as does every call after clearAccount.
        if (!TextUtils.isEmpty(account)) {
            //解析json字符串
            if (account.contains("nameValuePairs")) {
                loginBean = new Gson().fromJson(account, LoginBean.class);
            } else {
                // Example: a stored value of x{"id":1} is cut from its first brace to {"id":1} and
                // wrapped as {"nameValuePairs":{"id":1}}, the shape the other branch parses as is.
                String value = account.substring(account.indexOf("{"), account.length());
                value = " {\"nameValuePairs\":" + value + "}";
                loginBean = new Gson().fromJson(value, LoginBean.class);
            }
        }
        return loginBean;
    }

    public static void clearAccount(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app.info", Context.MODE_PRIVATE).edit();
        editor.remove("account");
        editor.commit();
        MtpApplication.setUser(null);
    }
}
