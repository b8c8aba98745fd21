/*
 * Tests the profile tab, the trade statistics screen and the profile data screen against the test
 * server, with a fresh logged-in user from ProfileRun. Each test first makes server state through
 * the app's own requests, such as an address, orders, favorites or points. It then opens the main
 * screen and checks that the counters and screens reflect that state. Navigation is checked
 * through the intent each tap queues: the target class name and at most one extra. Profile data
 * edits go through input dialogs and a picker whose result is handed back by hand, and are then
 * proven by logging in again.
 */
package com.xy.mtp.profile;

import static com.xy.mtp.AppRun.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.widget.*;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.login.*;
import com.xy.mtp.activity.profile.data.ProfileDataActivity;
import com.xy.mtp.activity.profile.trade.ProfileTradeActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.user.favorite.AddFavorite;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The profile tab, the trade statistics and the profile data. */
public class ProfileScreensTest extends ProfileRun {

    /**
     * Compares only the class name's suffix; with key null the expected value must also be null,
     * so null, null checks the target alone.
     */
    private static void opens(Intent intent, String screen, String key, Object value) {
        assertTrue(intent.getComponent().getClassName().endsWith("." + screen));
        assertEquals(value, key == null ? null : intent.getExtras().get(key));
    }

    @Test
    public void profileTabCountersFromTheServerRefreshAndEachTapOpensItsScreen() {
        // The address comes first because the order needs its id as receiver; this one order makes
        // 交易 1.
        order("101", "1011", address("张三"));
        call(cb -> AddFavorite.addFavorite(APP, uid(), "102", cb));
        // Adds 30 points, which the registration points bring to 130.
        server.points(user, "obtain", 30, "活动赠送");
        TabMainActivity main = main(); // 100 points for registering; the welcome and the order's message
        assertTrue(shows(main, "交易 1", "收藏 1", "消息 2", "积分 130"));
        // The single unpaid order also shows on the first order-status badge.
        assertEquals("1", text(main, R.id.order_confirtdom));

        Intent toPoints = tap(main, R.id.profile_integral); // the points counter, not the list's last
        // The points screen gets the total as a string extra.
        opens(toPoints, "ProfilePointListActivity", "account", "130");
        assertEquals("130", text(AppRun.launch(toPoints), R.id.profile_point_totle));
        String orders = "ProfileOrderListActivity";
        // Each row holds a view id, the target screen, and optionally an extra key with its
        // expected value; the order-list rows differ only in the status extra they pass.
        Object[][] taps = {{R.id.profile_trade, "ProfileTradeActivity", "trade_order_accout", 1},
                {R.id.profile_favorite, "FavoriteGoodsActivity"}, {R.id.profile_message, "ProfileMessageActivity"},
                {R.id.order_all, orders, "adapter_title", "全部订单"}, {R.id.order_confirtdom_layout, orders, "order_status", "0"},
                {R.id.order_shipments_layout, orders, "order_shipping_status", "0"},
                {R.id.order_consignee_layout, orders, "order_shipping_status", "2"},
                {R.id.order_evaluate_layout, orders, "order_status", "2"},
                {R.id.profile_address, "ProfileAddressListActivity", "tag1", "rtag1"},
                {R.id.invoice_manager, "ProfileInvoiceActivity"},
                {R.id.profile_data, "ProfileDataActivity", "user_avatar", MtpApplication.getCurrentUser().getAvatar()}};
        for (Object[] t : taps) {
            // Two-element rows check the target screen alone.
            opens(tap(main, (int) t[0]), (String) t[1], t.length > 2 ? (String) t[2] : null, t.length > 2 ? t[3] : null);
        }
        // While logged in, the avatar opens nothing.
        assertNull(tap(main, R.id.profile_logo));

        // A second favorite added after the tab loaded shows only once the tab is refreshed.
        call(cb -> AddFavorite.addFavorite(APP, uid(), "103", cb));
        refresh(main); // pull to refresh: the counters follow the server
        assertTrue(shows(main, "收藏 2"));
    }

    @Test
    public void profileTabLoggedOutTapsLeadToLoginButAddressesOpen() {
        // Clears the login from setup; main() still finds the main screen intent that the login
        // queued.
        MtpApplication.setUser(null);
        TabMainActivity main = main();
        assertTrue(shows(main, "点击登录"));
        // Each of these entries requires a login, so each tap opens LoginActivity.
        for (int id : new int[]{R.id.tips_login, R.id.profile_trade, R.id.profile_favorite, R.id.profile_message,
                R.id.profile_integral, R.id.order_all, R.id.invoice_manager, R.id.profile_data}) {
            opens(tap(main, id), "LoginActivity", null, null);
        }
        // The address list is the one entry that opens while logged out.
        opens(tap(main, R.id.profile_address), "ProfileAddressListActivity", "tag1", "rtag1");
    }

    @Test
    public void tradeStatisticsShowTheServersTotalsAndOpenOrdersAndGoods() {
        // Both orders go to the same address, so the statistics count two trades.
        String receiver = address("张三");
        order("101", "1011", receiver);
        order("201", "2011", receiver);
        TabMainActivity main = main();
        assertTrue(shows(main, "交易 2"));
        ProfileTradeActivity trade = AppRun.launch(tap(main, R.id.profile_trade));
        assertTrue(shows(trade, "2", "￥ 536.00", "￥ 0.00", "绿茶", "红茶"));
        assertEquals("￥ 536.00", text(trade, R.id.not_pay));
        opens(tap(trade, R.id.trade_account), "ProfileOrderListActivity", "adapter_title", "全部订单");
        GridView grid = trade.findViewById(R.id.trade_gridview);
        // Clicks the grid's second cell, whose goods id extra must be 2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        opens(shadowOf(trade).getNextStartedActivity(), "GoodsDisplayListActivity", "goods_id", "2");
    }

    /** Types into the input dialog that a row opened and confirms. */
    private static void input(Activity data, int row, String value) {
        // The row's click opens the dialog, and the latest dialog is taken to be that one.
        data.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_info_edit_content)).setText(value);
        dialog.findViewById(R.id.user_info_edit_finish).performClick();
    }

    private static void password(ProfileDataActivity data, String old, String fresh, String again) {
        ((EditText) data.findViewById(R.id.profile_data_old_password)).setText(old);
        ((EditText) data.findViewById(R.id.profile_data_new_password)).setText(fresh);
        ((EditText) data.findViewById(R.id.profile_data_confirm_password)).setText(again);
        // Called the way the button handler would be, with a null view.
        data.changePassword(null);
    }

    @Test
    public void profileDataShowsTheUserEditsThroughTheServerAndChangesThePassword() {
        TabMainActivity main = main();
        ProfileDataActivity data = AppRun.launch(tap(main, R.id.profile_data));
        assertEquals(user, text(data, R.id.profile_data_username));
        assertEquals(user, text(data, R.id.profile_data_mobile));

        input(data, R.id.profile_data_name_layout, "小明");
        // The name changes only after the server accepts the edit, so the test waits for it.
        assertTrue(waitFor(() -> "小明".equals(text(data, R.id.profile_data_name)), 10000));
        assertTrue(shows(main, "小明 普通会员")); // the profile tab follows

        Intent toPicker = tap(data, R.id.profile_data_gender_layout);
        // The gender picker is a RegisterCityActivity, and row 1 is picked. Robolectric does not
        // pass results between the two activities, so the picker's result is handed to data by
        // hand.
        RegisterCityActivity picker = AppRun.launch(toPicker);
        ((ListView) picker.findViewById(R.id.register_list)).performItemClick(null, 1, 1);
        shadowOf(data).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(waitFor(() -> "女".equals(text(data, R.id.profile_data_gender)), 10000));

        // This passes only if secret1 is the new user's current password.
        password(data, "secret1", "secret2", "secret2");
        assertTrue(toast("密码修改成功"));
        MtpApplication.setUser(null); // the new password logs in, with the edited data
        // Logging in again loads the user anew, so the name and gender show that the edits were
        // stored.
        assertTrue(AppRun.login(user, "secret2"));
        assertEquals("小明", MtpApplication.getCurrentUser().getName());
        assertEquals("女", MtpApplication.getCurrentUser().getGender());
    }

    @Test
    public void profileDataChecksAndServerRefusals() {
        ProfileDataActivity data = AppRun.launch(tap(main(), R.id.profile_data));
        // Each case holds the old, new and confirm passwords and the expected toast. They cover an
        // empty old password, a mismatch, a wrong old password and a new password under six
        // characters.
        String[][] cases = {{"", "secret2", "secret2", "请输入原密码"}, {"secret1", "secret2", "x", "两次输入的新密码不一致"},
                {"wrong1", "secret2", "secret2", "原密码错误"}, {"secret1", "123", "123", "密码至少6位"}};
        for (String[] c : cases) {
            password(data, c[0], c[1], c[2]);
            // The expected text doubles as the failure message.
            assertTrue(c[3], toast(c[3]));
        }
        // A five-digit mobile number is refused with a format toast.
        input(data, R.id.profile_data_mobile_layout, "12345");
        assertTrue(toast("请输入正确的手机号码"));
    }
}
