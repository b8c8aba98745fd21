/*
 * Shows toasts through one shared Toast. The first call creates it with that call's context and
 * duration; later calls only replace its text and show it again, so a new message replaces the
 * visible one instead of queueing behind it. Null or empty text shows nothing.
 */
package com.xy.mtp.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    public static void showShortToast(Context context, String content) {
        if (!TextUtils.isEmpty(content)) {
            if (null == toast) {
                toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            } else {
                toast.setText(content);
            }

            toast.show();
        }
    }

    public static void showLongToast(Context context, String content) {
        if (!TextUtils.isEmpty(content)) {
            if (null == toast) {
                toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
            } else {
                toast.setText(content);
            }

            toast.show();
        }
    }
}
