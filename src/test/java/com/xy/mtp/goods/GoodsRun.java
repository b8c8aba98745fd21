/*
 * Shared base for the goods tests: each test gets a fresh ShopServer and both starts and ends with
 * no user set. Static helpers read screens by their texts and started intents, find and tap views
 * by text, hand an activity's result back to its caller, and pull links out of served pages. api
 * posts JSON to the server as the current user and asserts success. order chains such calls into a
 * placed, optionally received order, so both need a logged-in user first.
 */
package com.xy.mtp.goods;

import static org.junit.Assert.assertEquals;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xy.mtp.AppRun;
import com.xy.mtp.application.MtpApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

import shopserver.ShopServer;

/** The goods tests' server (logged out at the start) and their ways to read and work the screens. */
abstract class GoodsRun {
    ShopServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        MtpApplication.setUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
        // The user is cleared after the test as well as before it.
        MtpApplication.setUser(null);
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** True once the screen shows all the texts. */
    static boolean shows(Activity activity, String... texts) {
        // Polls the window's texts with a 10000 limit; true only if every given text showed in
        // time.
        return AppRun.waitFor(() -> AppRun.texts(activity.getWindow().getDecorView()).containsAll(List.of(texts)), 10000);
    }

    /** Hands the callee's result to the caller that started it for one. */
    static <T extends Activity> T answer(T caller, Activity callee) {
        // Uses the callee's own start intent to match the caller's pending request, along with the
        // callee's result code and data; the caller is returned so calls can chain.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        return caller;
    }

    /** The intents started since the last call, oldest first. */
    static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        // Each pending intent is drained and put at the front; taken newest first, they end up
        // oldest first, and the queue is left empty.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(0, i);
        }
        return intents;
    }

    static String screen(Intent intent) {
        // The greedy pattern strips everything up to the last dot, so
        // .activity.goods.GoodsDetailActivity becomes GoodsDetailActivity.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The screen opened last and its goods, e.g. "GoodsDetailActivity 101". */
    static String opened(Activity activity) {
        // Drains all pending intents and reports the first; an intent without goods_id reads as
        // "GoodsAttentionActivity null".
        Intent i = started(activity).get(0);
        return screen(i) + " " + i.getStringExtra("goods_id");
    }

    static String screens(List<Intent> intents) {
        return intents.stream().map(GoodsRun::screen).collect(Collectors.toList()).toString();
    }

    static View withText(View root, String text) {
        // Depth-first in child order: the root itself if its text matches exactly, otherwise the
        // first match among its children, or null when there is none.
        View found = root instanceof TextView && text.contentEquals(((TextView) root).getText()) ? root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** A finger's tap on the text: the nearest clickable parent or list row gets it. */
    static void tap(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        // Climbs from the matched view until one has a click listener or is a direct row of an
        // AdapterView; a text that is not found gives null here and throws.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The row's position comes from the list itself; 0 is passed as the row id.
            list.performItemClick(view, list.getPositionForView(view), 0);
        }
    }

    static String link(String url, String part) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole page as UTF-8 and returns the first href value containing part, or
            // null when none does; part goes into the pattern unquoted, so any regex characters in
            // it keep their meaning.
            Matcher m = Pattern.compile("href=\"([^\"]*" + part + "[^\"]*)\"").matcher(new String(in.readAllBytes(), UTF_8));
            return m.find() ? m.group(1) : null;
        }
    }

    /** A call to the server as the logged-in user; the reply's data (fails on a refusal). */
    static Object api(String path, Object... keyValues) throws Exception {
        // The current user's userId and token are sent with every call, so a user must be logged
        // in.
        JSONObject body = new JSONObject().put("userId", MtpApplication.getCurrentUserId())
                .put("token", MtpApplication.getCurrentUser().getToken());
        // Arguments come as key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://mall.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String text = new String(in.readAllBytes(), UTF_8);
            // A reply that does not start with a brace is taken as success.
            JSONObject reply = new JSONObject(text.startsWith("{") ? text : "{rc:1}"); // the payment notice answers text
            // Fails with the path and the server's message unless rc is 1.
            assertEquals(path + " " + reply.optString("msg"), "1", reply.optString("rc"));
            // Returns the data member, or null when the reply has none.
            return reply.opt("data");
        }
    }

    /** The user buys now and orders; received: pays, the shop ships, the user signs. */
    String order(String productId, String specId, int quantity, boolean received) throws Exception {
        // Saves a receiver address; the returned data is its id.
        String receiver = (String) api("/api/reciever/save", "consignee", "张三", "phone", "13900000001",
                "areaName", "浙江省杭州市", "address", "西湖路1号");
        JSONObject settle = (JSONObject) api("/api/order/buy_now", "productId", productId, "specificationId", specId, "quantity", quantity);
        // Submits the first cart item of the buy-now settlement with that receiver and fixed
        // payment choices, and keeps the order's sn.
        String sn = ((JSONObject) api("/api/order/submit", "cartItemsId", settle.getJSONArray("cartItems").getString(0),
                "receiverId", receiver, "paymentMethodId", "1", "paymentPluginId", "alipayPlugin")).getString("sn");
        if (received) {
            // The order of steps matters: the payment notice marks the order paid, then the server
            // ships it, then the user confirms receipt.
            api("/api/pay/notify", "out_trade_no", sn, "trade_status", "TRADE_SUCCESS");
            server.shipOrder(sn);
            api("/api/order/confirm_received", "sn", sn);
        }
        return sn;
    }
}
