// Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM): not the SDK.
// connect() answers onSuccess with a user id derived from the token (onTokenIncorrect for an empty
// token); startCustomerServiceChat opens the app's conversation screen by the kit's VIEW intent
// rong://<package>/conversation/customer_service?targetId=..&title=..; the unread count is always 0.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context appContext;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private OnReceiveUnreadCountChangedListener unreadCountListener;

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public static void init(Context context) {
        // Only keeps the application context; the SDK's init also reads the app key and starts the
        // IM client.
        appContext = context.getApplicationContext();
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        // Stored but never called here; the SDK calls it for each received message.
        receiveMessageListener = listener;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // No server is contacted and onError is never called, unlike the SDK.
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess("u" + Integer.toHexString(token.hashCode()));
                }
            }
        });
    }

    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener) {
        unreadCountListener = listener;
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessageIncreased(0);
                }
            });
        }
    }

    public void startCustomerServiceChat(Context context, String customServiceId, String title,
                                         CSCustomServiceInfo customServiceInfo) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("customer_service")
                .appendQueryParameter("targetId", customServiceId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
