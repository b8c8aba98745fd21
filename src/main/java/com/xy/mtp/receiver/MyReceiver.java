package com.xy.mtp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.b.f;

/**
 * Logs each JPush broadcast by its action. Only the actions compared below are handled; any other
 * action is logged as unhandled.
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Branches are tested in order and the first matching action wins. Each branch reads only
        // its own extra from the bundle.
        if (f.b.equals(intent.getAction())) {
            String regId = bundle.getString(f.l_2);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (f.e_3.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(f.t));
            processCustomMessage(context, bundle);

        } else if (f.f.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(f.x);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (f.g.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

        } else if (f.E.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(f.w));

        } else if (f.a_4.equals(intent.getAction())) {
            // A missing extra reads as false and is logged as disconnected.
            boolean connected = intent.getBooleanExtra(f.k_2, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // f.x is read as int and f.k_2 as boolean, the same types onReceive uses for them. Every
        // other key is read as a string, so a non-string value under such a key logs as null.
        for (String key : bundle.keySet()) {
            if (key.equals(f.x)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(f.k_2)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }
}
