// Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask): not the SDK.
// It answers unpaid (resultStatus 6001, cancelled) always. Only a test's own PayTask.setTestPaid(true)
// makes it answer paid (9000); then it also sends the payment service's notice to the server: a form
// POST to the notify_url carried in orderInfo, with out_trade_no and trade_status=TRADE_SUCCESS.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTask";
    private static volatile boolean testPaid;

    public PayTask(Activity activity) {
    }

    /** Test hook: true makes pay() answer 9000 (paid) and notify the server. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /** Blocks like the SDK's call; run it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        // Unlike the SDK, which shows the Alipay payment screen and waits for the user, this
        // returns at once with 6001 unless the test hook was set, and showLoading is ignored.
        if (!testPaid) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        notifyServer(parse(orderInfo));
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (orderInfo == null) {
            return fields;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (value.contains("%")) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception ignored) {
                    // keep the text as it came
                }
            }
            fields.put(pair.substring(0, eq), value);
        }
        return fields;
    }

    private static void notifyServer(Map<String, String> order) {
        String notifyUrl = order.get("notify_url");
        if (notifyUrl == null || notifyUrl.isEmpty()) {
            return;
        }
        // Alipay's real asynchronous notice also carries sign and sign_type, which the receiving
        // server verifies; this one has neither, and its trade_no is only "T" plus the current
        // time in milliseconds.
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("notify_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        notice.put("notify_type", "trade_status_sync");
        notice.put("out_trade_no", order.get("out_trade_no"));
        notice.put("trade_no", "T" + System.currentTimeMillis());
        notice.put("subject", order.get("subject"));
        notice.put("total_fee", order.get("total_fee"));
        notice.put("trade_status", "TRADE_SUCCESS");
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : notice.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                in.close();
            }
            Log.d(TAG, "notify " + notifyUrl + " -> " + code);
        } catch (Exception e) {
            Log.w(TAG, "notify " + notifyUrl + " failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
