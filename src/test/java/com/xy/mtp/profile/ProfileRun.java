/*
 * Shared base for the profile screen tests under Robolectric. Before each test it starts a fresh
 * shop server and logs in a newly registered user, and after each test it clears both. Test data
 * is made by calling the app's own request classes through call, which waits for the callback and
 * asserts a success code. address and order build on call in that order, because an address id
 * feeds the order. Screen helpers launch activities, tap views, wait for texts or toasts, and
 * drive lists and dialogs by walking the view tree. Most waits give up after ten seconds and
 * return false rather than throwing.
 */
package com.xy.mtp.profile;

import static com.xy.mtp.AppRun.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.cart.SettleAccountsActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.cart2.OrderCheckout;
import com.xy.mtp.cart2.OrderSettle;
import com.xy.mtp.fragment.ProfileFragment;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.user.address.SaveAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import shopserver.ShopServer;

/** Profile tests: the server, a new logged-in user, data made by the app's own calls, taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class ProfileRun {
    /**
     * The Robolectric application, used as the context for every request and intent built here.
     */
    static final android.app.Application APP = RuntimeEnvironment.getApplication();
    ShopServer server;
    String user;

    /**
     * The user is cleared before logging in, so a user left by an earlier test cannot carry over;
     * the login also queues the main screen's intent, which main later takes.
     */
    @Before
    public void startWithANewUser() {
        server = AppRun.startServer();
        MtpApplication.setUser(null);
        user = AppRun.newLoggedInUser(server);
    }

    /**
     * The user is static app state, so it is cleared before the server stops, leaving the next
     * test an empty start.
     */
    @After
    public void stop() {
        MtpApplication.setUser(null);
        server.stop();
    }

    static String uid() { return MtpApplication.getCurrentUserId(); }

    /** The screen login leads to, on its profile tab. */
    static TabMainActivity main() {
        // Takes and removes the intent that the login in setup queued, so this works once per test
        // unless something queues the main screen again.
        TabMainActivity main = AppRun.launch(shadowOf(APP).getNextStartedActivity());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
        return main;
    }

    static void refresh(TabMainActivity main) {
        // Refreshes every attached ProfileFragment, as pull to refresh would; with none attached
        // it does nothing.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                ((ProfileFragment) f).onRefresh();
            }
        }
    }

    /** Taps a view; the intent of the screen it opens, or null. */
    static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // getNextStartedActivity removes the newest queued intent, so a tap that opens nothing
        // yields null.
        return shadowOf(screen).getNextStartedActivity();
    }

    static boolean shows(Object screen, String... texts) {
        // Searches an activity from its decor view, or any other view directly; all the texts must
        // be present at the same time, in any order.
        View view = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        return waitFor(() -> AppRun.texts(view).containsAll(List.of(texts)), 10000);
    }

    /** One of the app's own requests; its reply, which must be a success. */
    static JSONObject call(Consumer<JsonRequests.JsonCallback> request) {
        // Stays null until a callback fires; a failure stores an empty object, whose missing rc
        // fails the assertion below instead of waiting out the time.
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        request.accept(new JsonRequests.JsonCallback() {
            public void onSuccess(JSONObject response) { reply.set(response); }

            public void onFailure(int code, String text) { reply.set(new JSONObject()); }
        });
        // The reply must arrive within ten seconds and carry rc "1", or the test fails here.
        assertTrue(waitFor(() -> reply.get() != null, 10000) && "1".equals(reply.get().optString("rc")));
        return reply.get();
    }

    static String address(String consignee) {
        // Returns the data field of the reply, the new address id that order takes as its
        // receiver.
        return call(cb -> SaveAddress.saveAddress(APP, "浙江杭州", uid(), consignee, "13912345678", "西湖路1号",
                "浙江杭州", "", null, null, cb)).optString("data");
    }

    /** A buy-now order as the settle screen places it (unpaid, online). */
    static void order(String productId, String specId, String receiverId) {
        // buyNow returns the cart lines; the first is wrapped into a one-element JSON array string
        // for settleOrder, so a line abc becomes ["abc"].
        String line = call(cb -> OrderCheckout.buyNow(APP, uid(), "1", productId, specId, cb))
                .optJSONObject("data").optJSONArray("cartItems").optString(0);
        call(cb -> OrderSettle.settleOrder(APP, receiverId, "[\"" + line + "\"]", "1", false, uid(), null, false,
                "1", "alipayPlugin", cb));
    }

    /** The settle screen as buy-now opens it. */
    static SettleAccountsActivity settle() {
        // The extras are what buy-now passes for product 101 with spec 1011 and quantity one; the
        // screen counts as ready once 298.00 is shown.
        SettleAccountsActivity settle = AppRun.launch(new Intent(APP, SettleAccountsActivity.class)
                .putExtra("product_id", "101").putExtra("from_bug_now", "BuyNow").putExtra("goods_num", "1")
                .putExtra("settle_spec_id", "1011"));
        assertTrue(shows(settle, "298.00"));
        return settle;
    }

    /** The rows of a list's own adapter. */
    static int rows(ListView list) {
        // The cast requires a list with a header or footer, whose adapter is then a
        // HeaderViewListAdapter; counting the wrapped adapter leaves headers and footers out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static boolean rows(ListView list, int count) { return waitFor(() -> rows(list) == count, 10000); }

    /**
     * Item positions include the headers, so with two headers row 0 is position 2, while the id
     * passed is the bare row.
     */
    static void tapRow(ListView list, int row) { list.performItemClick(null, list.getHeaderViewsCount() + row, row); }

    /** A finger's long press on a row: down, held, up. */
    static void longPress(ListView list, int row) {
        // getChildAt indexes only the visible children, so the position is shifted by the first
        // visible one; a row off screen gives a null child.
        View child = list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
        float x = child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for twice the long-press timeout lets the long-press callback run on the paused
        // main looper before the up event arrives.
        idle(ViewConfiguration.getLongPressTimeout() * 2);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /**
     * Advances the paused main looper by millis and runs what falls due; zero runs only what is
     * already due.
     */
    static void idle(int millis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); }

    static void dialogButton(String text) {
        // The latest dialog must contain a button with exactly this text, or the assertion fails.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /**
     * Depth first, stopping at the first matching button; the result is whether its click reached
     * a listener.
     */
    private static boolean click(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the latest toast counts, so a matching toast followed by another one is not found.
     */
    static boolean toast(String text) { return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000); }

    static String text(Activity screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }
}
