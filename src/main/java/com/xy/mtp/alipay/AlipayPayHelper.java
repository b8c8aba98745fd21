/*
 * Builds the pay string from the server-given order info and signature, runs the Alipay PayTask on
 * a worker thread, and hands its answer back to the main thread. There the resultStatus is pulled
 * out of the answer and the result screen is started with success or failure. pay and
 * payFromOrderDetail differ only in whether the calling activity is then finished. The helper
 * holds the activity for the whole payment.
 */
package com.xy.mtp.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.xy.mtp.activity.contract.PaySucceedActivity;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付: the server signs orderInfo; PayTask runs off the main thread and its answer comes back
 * on the main thread, where PaySucceedActivity opens with pay_result "succeed" (resultStatus 9000)
 * or "fail" (anything else; the order's real state is the server's).
 */
public class AlipayPayHelper {

    /**
     * The resultStatus the result screen treats as paid; every other value, including none at all,
     * counts as failure.
     */
    private static final String PAID = "9000";

    private Activity activity;
    private String orderInfo;
    private String sign;

    public AlipayPayHelper(Activity activity, String orderInfo, String sign) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.sign = sign;
    }

    /**
     * 结算页支付: the settle screen has nothing left to do, so it closes behind the result screen.
     */
    public void pay() {
        startPay(true);
    }

    /**
     * 订单详情页支付: the order screen stays and reloads the order when it shows again.
     */
    public void payFromOrderDetail() {
        startPay(false);
    }

    private void startPay(final boolean finishCaller) {
        // Built on the calling thread before the worker starts.
        final String payInfo = getPayInfo();
        // Bound to the main looper whatever thread calls startPay, so onPayResult runs on the
        // thread that starts and finishes activities.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // PayTask.pay blocks until the payment flow ends, so it must stay off the main
                // thread.
                final String result = payTask.pay(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result, finishCaller);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(String result, boolean finishCaller) {
        String resultStatus = getResultStatus(result);
        Logger.debug("支付结果 " + result);
        Intent intent = new Intent(activity, PaySucceedActivity.class);
        intent.putExtra(IntentKeys.payResultKey,
                TextUtils.equals(resultStatus, PAID) ? IntentKeys.succeedValue : IntentKeys.failValue);
        activity.startActivity(intent);
        if (finishCaller) {
            activity.finish();
        }
    }

    /**
     * 订单信息 + 签名, in the form the Alipay SDK takes.
     */
    private String getPayInfo() {
        String encodedSign = sign;
        try {
            // If encoding throws, the raw signature is used. Example: sign "ab+c" becomes ab%2Bc,
            // and orderInfo "x=1" then gives x=1&sign="ab%2Bc"&sign_type="RSA".
            encodedSign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.debug(e.toString());
        }
        return orderInfo + "&sign=\"" + encodedSign + "\"&sign_type=\"RSA\"";
    }

    /**
     * resultStatus={9000};memo={...};result={...} -> 9000
     */
    private static String getResultStatus(String result) {
        if (result == null) {
            return null;
        }
        // The answer is split at ';' and the first part of the form resultStatus={...} wins, with
        // its braces dropped. If no part matches, the result is null.
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return null;
    }
}
