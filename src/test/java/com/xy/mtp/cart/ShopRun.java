/*
 * Holds the static helpers the cart and order tests share. call is the base: it hands a callback
 * to one of the app's request methods, waits up to ten seconds for either outcome and turns both
 * into a JSONObject. ok adds a check that rc is "1" and throws otherwise, so setup steps fail at
 * once. The address, cart and order helpers build on ok as the current user. page and paid talk
 * HTTP directly, and click searches a view tree.
 */
package com.xy.mtp.cart;

import static com.xy.mtp.AppRun.waitFor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.cart2.CartAdd;
import com.xy.mtp.cart2.OrderCheckout;
import com.xy.mtp.cart2.OrderSettle;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.user.address.SaveAddress;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** What the cart and order tests share: the app's own cart, address and checkout calls, and the shop's side. */
public final class ShopRun {
    private ShopRun() {
    }

    /** The answer of one of the app's request classes (its body, or {rc:"-1", msg} on a transport failure). */
    public static JSONObject call(Consumer<JsonRequests.JsonCallback> request) {
        // An AtomicReference is used because the callback may run on another thread than the one
        // that polls.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        request.accept(new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                answer.set(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Map.of rejects null values, so String.valueOf turns a null message into the text
                // "null".
                answer.set(new JSONObject(java.util.Map.of("rc", "-1", "msg", String.valueOf(msg))));
            }
        });
        // Throws rather than returning null, so callers always get an answer.
        if (!waitFor(() -> answer.get() != null, 10000)) {
            throw new IllegalStateException("no answer");
        }
        return answer.get();
    }

    private static JSONObject ok(Consumer<JsonRequests.JsonCallback> request) {
        JSONObject answer = call(request);
        // optString returns "" when rc is missing, so a missing rc counts as a refusal too.
        if (!"1".equals(answer.optString("rc"))) {
            throw new IllegalStateException("server refused: " + answer);
        }
        return answer;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves an address of the logged-in user (the first one becomes the default). */
    public static void address(String consignee, String phone) {
        // The street is fixed, so every saved address shows the same street, which the settle test
        // checks.
        ok(cb -> SaveAddress.saveAddress(app(), "1", "", consignee, phone, "文三路1号", "浙江省杭州市", "310000", "0", null, cb));
    }

    /** Puts a product's spec into the cart; the cart line's id. */
    public static String addToCart(String productId, String specId, int quantity) {
        // The new line's id is read from the answer's data object.
        return ok(cb -> CartAdd.addToCart(app(), MtpApplication.getCurrentUserId(), String.valueOf(quantity), productId, specId, cb))
                .optJSONObject("data").optString("id");
    }

    /** An online order of the product's spec, settled and submitted as the settle screen does; its number. */
    public static String order(String productId, String specId, int quantity) {
        // The single line id is wrapped as a one-element JSON array, the same form the settle
        // screen sends.
        String ids = "[\"" + addToCart(productId, specId, quantity) + "\"]";
        JSONObject settle = ok(cb -> OrderCheckout.commitOrder(app(), MtpApplication.getCurrentUserId(), ids, cb)).optJSONObject("data");
        // Checkout offers the user's receivers, and the first one is used.
        String receiver = settle.optJSONArray("receivers").optJSONObject(0).optString("id");
        return ok(cb -> OrderSettle.settleOrder(app(), receiver, ids, "1", false, MtpApplication.getCurrentUserId(),
                null, false, "1", "alipayPlugin", cb)).optJSONObject("data").optString("sn");
    }

    /** The payment service tells the shop that an order is paid (its notice, as Alipay posts it). */
    public static void paid(String sn) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://mall.example/api/pay/notify").openConnection();
            // Asking for output makes HttpURLConnection send a POST instead of a GET.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + sn + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
            }
            // Any body other than exactly "success" counts as the notice not being accepted.
            if (!"success".equals(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))) {
                throw new IllegalStateException("not paid: " + sn);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page as the WebView would get it. */
    public static String page(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The order as the app's detail call gets it. */
    public static JSONObject orderOnServer(String sn) {
        return ok(cb -> com.xy.mtp.api.order.OrderDetailApi.fetchOrderDetail(app(), MtpApplication.getCurrentUserId(), sn, cb))
                .optJSONObject("data");
    }

    /** Clicks the first shown view with this text under the view; false when there is none. */
    public static boolean click(View view, String text) {
        // A hidden view and everything under it are skipped.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Returns performClick's result, which is true only when a click listener ran. A
            // matching view with no listener gives false, and the search goes on with the parent's
            // next child.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Searches depth first in child order and stops at the first successful click.
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
