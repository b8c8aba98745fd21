/*
 * Sets up the RongIM chat SDK and connects the user to a customer-service chat. initRongIM is
 * meant to run first. connectRongIM then connects only in the app's main process, and on success
 * registers the unread-count listener and opens the service chat. When a token is refused, a
 * logged-in user gets a fresh one through requestToken, which fetches it from the backend and
 * calls connectRongIM again; otherwise the fixed token in IntentKeys is tried once.
 */
package com.xy.mtp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.download.AppConstants;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;
import com.xy.mtp.api.message.RongTokenApi;
import com.xy.mtp.receiver.MessageCountReceiver;
import com.xy.mtp.util.log.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Message;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ChatHelper {

    /**
     * Any exception from init or from registering the listener is caught and only printed, so
     * callers get no signal of failure.
     */
    public static void initRongIM(Context context, String sdkAppKey, String sdkAppSecret) {
        try {
            RongIM.init(context);
            // The listener returns false for every incoming message.
            RongIM.setOnReceiveMessageListener(new NoOpMessageListener());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void connectRongIM(final String rctoken, final Context context) {
        // The process whose name equals the package name is the main one. In any other process, or
        // when getProcessName finds no match and returns null, this method does nothing.
        if (MtpApplication.getInstance().getPackageName().equals(getProcessName(MtpApplication.getInstance()))) {
            RongIM.connect(rctoken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Logger.log("Connect Token 失效的状态处理，需要重新获取 Token");
                    if (MtpApplication.isLoggedIn()) {
                        // requestToken reconnects on its own once the backend returns a token.
                        requestToken(context, MtpApplication.getCurrentUserId(), MtpApplication.getUsername());
                    } else if (!IntentKeys.encodedValue.equals(rctoken)) {
                        // the fixed token is tried once: when it is the one refused, reconnecting is no use
                        connectRongIM(IntentKeys.encodedValue, context);
                    }
                }

                @Override
                public void onSuccess(String userId) {
                    handleConnected(userId);
                }

                // Not part of the callback interface; onSuccess delegates here. The null check
                // skips the listener and the chat when the SDK has no instance.
                public void handleConnected(String userId) {
                    Logger.log("客服用户id" + userId);
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MessageCountReceiver());
                        startCustomerService(context);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.log("客服错误" + errorCode.getMessage());
                }
            });
        }
    }

    /**
     * The chat opens with a fixed nickname and title and the service id from AppConstants.
     */
    private static void startCustomerService(Context context) {
        CSCustomServiceInfo customServiceInfo = new CSCustomServiceInfo.Builder()
                .nickName("融云")
                .build();
        RongIM.getInstance().startCustomerServiceChat(context, AppConstants.CUSTOMER_SERVICE_ID, "在线客服", customServiceInfo);
    }

    /**
     * The fetch is asynchronous, so this returns IntentKeys.encodedValue right away; the fetched
     * token reaches only connectRongIM, through the callback.
     */
    public static String requestToken(final Context context, final String userId, String userName) {
        RongTokenApi.fetchRongToken(context, userId, userName, "xx", new JsonCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                // The expected response is rc "1" plus a data string that is itself JSON for a
                // string map. For example, data {"code":"200","token":"abc"} leads to
                // connectRongIM("abc"). Any other code, or an empty token, does nothing and shows
                // no message.
                if (TextUtils.equals("1", response.optString("rc"))) {
                    if (!TextUtils.isEmpty(response.optString("data"))) {
                        String json = response.optString("data");
                        Gson gson = new GsonBuilder().create();
                        Type type = new TypeToken<Map<String, String>>() {}.getType();
                        Map<String, String> resultMap = gson.fromJson(json, type);
                        String resultCode = resultMap.get("code");
                        if ("200".equals(resultCode)) {
                            Logger.log("haha");
                            if (!TextUtils.isEmpty(resultMap.get("token"))) {
                                Logger.log("获取token之后，链接融云");
                                connectRongIM(resultMap.get("token"), context);
                            }
                        }
                    }
                } else {
                    // For any rc other than "1", the server's msg is shown; an empty msg shows
                    // nothing.
                    ToastUtil.showShortToast(context, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int errorNO, String strMsg) {
                // On request failure, the error text goes to a long toast.
                ToastUtil.showLongToast(context, strMsg);
            }
        });
        return IntentKeys.encodedValue;
    }

    /**
     * Scans the running processes for this process id and returns its name, or null if it is not
     * listed.
     */
    private static String getProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    private static class NoOpMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {
            // default return false
            return false;
        }
    }
}
