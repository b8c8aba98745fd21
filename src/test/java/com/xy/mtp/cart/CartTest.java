/*
 * Drives the cart screen against a local shop server. Each test starts the server, logs in a fresh
 * user and builds the main tab screen from the intent that login started. It then fills the cart
 * through ShopRun, which uses the app's own request classes. The long test takes one cart through
 * selection, a quantity change, a delete and a clear, checking the on-screen totals, the server's
 * copy of the cart and the main screen's badge after each step. The second test covers what the
 * cart refuses. The logged-in user is static application state, so both setUp and tearDown clear
 * it.
 */
package com.xy.mtp.cart;

import static com.xy.mtp.AppRun.texts;
import static com.xy.mtp.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.cart.GoodsCartActivity;
import com.xy.mtp.activity.cart.SettleAccountsActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.cart2.CartList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The cart: its lines from the server, selection and totals, quantity, delete, clear, the main screen's badge. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private ShopServer server;
    /**
     * Kept as a controller rather than an activity so badgeAfterReturn can pause and resume the
     * main screen, as if the user came back to it.
     */
    private ActivityController<TabMainActivity> main;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        // Cleared first so newLoggedInUser starts from no user, even if an earlier test left one
        // set.
        MtpApplication.setUser(null);
        AppRun.newLoggedInUser(server);
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // where login leads
        // Building from the intent login started gives the main screen the same extras a real
        // login would.
        main = Robolectric.buildActivity(TabMainActivity.class, toMain).setup();
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so the next test starts logged out.
        MtpApplication.setUser(null);
        server.stop();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen has no such view.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** True once the view shows the text (the list rebinds its rows on the next layout pass). */
    static boolean shows(Activity screen, int id, String text) {
        return waitFor(() -> text.equals(text(screen, id)), 10000);
    }

    private String badgeAfterReturn() {
        // Pausing and then resuming is what makes the main screen refresh its badge, as the badge
        // assertions expect.
        main.pause().resume();
        TextView badge = main.get().findViewById(R.id.tab_cart_num);
        String before = badge.getText().toString();
        // Waiting ends at the first change from the snapshot. If the badge already shows the final
        // number, it never changes, so the method returns that number after the full three
        // seconds.
        waitFor(() -> !before.contentEquals(badge.getText()), 3000);
        return badge.getText().toString();
    }

    private GoodsCartActivity openCart(String shown) {
        // The null stands for the clicked view, which the method is not given here.
        main.get().forwardToCartList(null);
        GoodsCartActivity cart = AppRun.next(main.get());
        // The text appears only once the server's lines are bound, so this also waits for the cart
        // to load.
        assertTrue(waitFor(() -> texts(cart.getWindow().getDecorView()).contains(shown), 10000));
        return cart;
    }

    @Test
    public void linesTotalsSelectionQuantityDeleteClearAndBadge() {
        // Two of spec 1011 at 298.00 and one of 1021 at 198.00. The line ids are kept to match
        // against the server's cart and the settle intent.
        String longjing = ShopRun.addToCart("101", "1011", 2);
        String biluochun = ShopRun.addToCart("102", "1021", 1);
        // The badge counts quantities, not lines: 2 + 1 = 3.
        assertEquals("3", badgeAfterReturn());

        GoodsCartActivity cart = openCart("洞庭碧螺春 一级 200g");
        assertTrue(AppRun.titleBelowStatusBar(cart));
        assertTrue(texts(cart.getWindow().getDecorView()).containsAll(java.util.List.of(
                "西湖龙井 明前特级 250g", "250g", "298.00", "2", "200g", "198.00", "1")));
        // 2 × 298.00 + 1 × 198.00 = 794.0. The footer shows one decimal place, while the rows show
        // two.
        assertEquals("794.0", text(cart, R.id.goods_all_price));
        assertEquals("3", text(cart, R.id.goods_all_num));

        // findViewById returns the first match in the tree, which is the first row's check box.
        // The same holds below for goods_num_edt and cart_detele_goods.
        View firstCheck = cart.findViewById(R.id.activity_shopping_item_child_check);
        firstCheck.performClick(); // unselect the first line: the total is the second's
        assertTrue(shows(cart, R.id.goods_all_price, "198.0"));
        // Looked up again instead of reusing firstCheck, because the list may have rebound its
        // rows since the last click.
        cart.findViewById(R.id.activity_shopping_item_child_check).performClick();
        assertTrue(shows(cart, R.id.goods_all_price, "794.0"));

        cart.findViewById(R.id.goods_num_edt).performClick(); // the first line's quantity
        // The quantity editor opens as a dialog, so the latest dialog is that editor.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.user_info_edit_content)).setText("3");
        dialog.findViewById(R.id.user_info_edit_finish).performClick();
        // 3 × 298.00 + 198.00 = 1092.0.
        assertTrue(shows(cart, R.id.goods_all_price, "1092.0"));
        // The server's cart now holds quantity 3, as a JSON string, for the first line's id.
        assertTrue(ShopRun.call(cb -> CartList.fetchCartList(cart, MtpApplication.getCurrentUserId(), cb)).toString()
                .contains("\"id\":\"" + longjing + "\",\"productId\":\"101\",\"specificationId\":\"1011\",\"quantity\":\"3\""));

        cart.findViewById(R.id.cart_detele_goods).performClick(); // delete the first line
        // Confirms the delete dialog by clicking its button with that text.
        assertTrue(ShopRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(waitFor(() -> !texts(cart.getWindow().getDecorView()).contains("西湖龙井 明前特级 250g"), 10000));
        assertTrue(shows(cart, R.id.goods_all_price, "198.0"));
        cart.Settlement(null); // the deleted line is no longer settled
        // The settle intent carries the selected line ids as a JSON array, which now has only the
        // remaining line.
        assertEquals("[\"" + biluochun + "\"]", shadowOf(cart).getNextStartedActivity().getStringExtra("cart_list_id"));
        // After the first line, with quantity 3, is deleted, only the second line's 1 is left.
        assertEquals("1", badgeAfterReturn());

        cart.CartCleanAll(null);
        assertTrue(ShopRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // to_shopping exists only in the empty-cart layout, so its presence means the clear took
        // effect.
        assertTrue(waitFor(() -> cart.findViewById(R.id.to_shopping) != null, 10000));
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.commit_settle).getVisibility());
        assertEquals("0", badgeAfterReturn());
        // The server holds no line either, since any line would carry a productId key.
        assertFalse(ShopRun.call(cb -> CartList.fetchCartList(cart, MtpApplication.getCurrentUserId(), cb)).toString().contains("productId"));
    }

    @Test
    public void cartRefusals() {
        ShopRun.addToCart("102", "1021", 1);
        GoodsCartActivity cart = openCart("洞庭碧螺春 一级 200g");

        // Quantity 41 against a stock of 40.
        cart.findViewById(R.id.goods_num_edt).performClick(); // more than the stock of 40: the server refuses
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.user_info_edit_content)).setText("41");
        dialog.findViewById(R.id.user_info_edit_finish).performClick();
        assertTrue(waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The row keeps its old quantity of 1 after the refusal.
        assertTrue(texts(cart.getWindow().getDecorView()).contains("1"));

        // The cart-level check box toggles every line off; the click at 143 turns them back on.
        cart.findViewById(R.id.activity_shopping_cart_child_check).performClick(); // nothing selected
        cart.Settlement(null);
        assertEquals("请选择商品~~", ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast, so no screen starts.
        assertEquals(null, shadowOf(cart).getNextStartedActivity());

        cart.findViewById(R.id.activity_shopping_cart_child_check).performClick();
        cart.Settlement(null); // no address yet: the settle screen asks for one
        SettleAccountsActivity settle = AppRun.next(cart);
        assertTrue(waitFor(() -> texts(settle.getWindow().getDecorView()).contains("198.00"), 10000));
        settle.CommitOrder(null);
        // No address was saved in this test, so the commit stops at the missing receiver details.
        assertEquals("请填写收货信息~~", ShadowToast.getTextOfLatestToast());
    }
}
