/*
 * Tests the profile lists and forms against the test shop server through the ProfileRun helpers:
 * addresses, invoice titles, favorites and points. Screens are opened by launching the intent that
 * a tap starts, and each change is checked three ways: on the open list, by the toast, and by
 * reopening the list so the server's data is reloaded. Addresses and invoices are also used in
 * pick mode from the settle screen, where a row tap returns the choice instead of opening the
 * editor. Point history is paged per tab, and load more must stop at the server's total.
 */
package com.xy.mtp.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.*;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.cart.SettleAccountsActivity;
import com.xy.mtp.activity.profile.address.*;
import com.xy.mtp.activity.profile.favorite.FavoriteGoodsActivity;
import com.xy.mtp.activity.profile.invoice.*;
import com.xy.mtp.activity.profile.point.ProfilePointListActivity;
import com.xy.mtp.user.favorite.AddFavorite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Addresses, invoice titles, favorites, points. */
public class ProfileListsTest extends ProfileRun {

    /**
     * Opens the list screen that the main-screen item starts and waits until it has exactly `rows`
     * rows.
     */
    private static ListView list(TabMainActivity main, int item, int list, int rows) {
        ListView view = AppRun.launch(tap(main, item)).findViewById(list);
        assertTrue(rows(view, rows));
        return view;
    }

    private static void fill(AddressAlterActivity form, String... values) {
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.address_name)); // the user taps in
        // The values are given in this field order: name, phone, street and postal code; an empty
        // string leaves a field blank.
        int[] ids = {R.id.address_name, R.id.address_phone, R.id.address_address, R.id.postal_num};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** Picks the province of that row in the form's city picker. */
    private static String city(AddressAlterActivity form, int province) {
        form.findViewById(R.id.address_city_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.city_picker_province)).performItemClick(null, province, province);
        picker.findViewById(R.id.city_picker_confirm).performClick();
        // The city text the form shows after the picker is confirmed.
        return text(form, R.id.address_city);
    }

    /** Adds an address from the list's add button, with the first province of the picker; the city it shows. */
    private static String add(ProfileAddressListActivity list, String postal) {
        // The list's add control is tapped and the form it starts is launched.
        AddressAlterActivity add = AppRun.launch(tap(list, R.id.address_address));
        fill(add, "张三", "13912345678", "西湖路1号", postal);
        String city = city(add, 0);
        add.forwardToFinsh(null);
        assertTrue(toast("添加地址成功~~"));
        // The new row must show on the list that is already open, without reopening it.
        assertTrue(shows(list, "张三", city));
        return city;
    }

    @Test
    public void addressesAddEditWithCityAndDefaultThenDeleteByLongPress() {
        TabMainActivity main = main();
        ListView rows = list(main, R.id.profile_address, R.id.address_pull_listview_layout, 0);
        ProfileAddressListActivity list = (ProfileAddressListActivity) rows.getContext();
        // "310000" is a well-formed six-digit postal code, so the add passes the form's checks.
        String first = add(list, "310000");

        tapRow(rows, 0);
        AddressAlterActivity edit = AppRun.next(list);
        // The postal code is left empty, which the form accepts.
        fill(edit, "李四", "13912345678", "西湖路2号", "");
        // The second province is picked so that a changed city can be told apart from the first
        // one.
        String city = city(edit, 1);
        assertNotEquals(first, city);
        edit.findViewById(R.id.slide_switch_button).performClick(); // default on
        edit.forwardToFinsh(null);
        assertTrue(toast("添加修改成功~~"));
        assertTrue(shows(list, "李四", city));
        assertTrue(list.findViewById(R.id.address_isdefult_image).isShown());

        // Reopening the list reloads from the server, which now holds the single edited address.
        ListView again = list(main, R.id.profile_address, R.id.address_pull_listview_layout, 1); // from the server
        assertTrue(shows(again, "李四", "西湖路2号", city));
        longPress(again, 0);
        // A long press opens the delete dialog without also starting the edit form.
        assertNull(shadowOf((ProfileAddressListActivity) again.getContext()).getNextStartedActivity()); // not also a tap
        dialogButton("确定");
        assertTrue(toast("删除收货地址成功~~"));
        // The row leaves the open list at once, and reopening confirms that the server has none
        // left.
        assertEquals(0, rows(again));
        list(main, R.id.profile_address, R.id.address_pull_listview_layout, 0);
    }

    @Test
    public void anAddressAddedAfterTheListFailedToLoadShows() throws Exception {
        TabMainActivity main = main();
        // The toast count is taken first so that the wait sees the load failure's toast.
        int toasts = ShadowToast.shownToastCount();
        ProfileAddressListActivity list = AppRun.offline(() -> {
            ProfileAddressListActivity opened = AppRun.launch(tap(main, R.id.profile_address));
            assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000)); // the list's failure
            return opened;
        });
        // An add made after the failed load must still appear on that same list.
        add(list, ""); // the network is back
    }

    @Test
    public void addressFormChecksAndServerRefusal() {
        AddressAlterActivity add = AppRun.launch(new Intent(APP, AddressAlterActivity.class)
                .putExtra("tag", "add_new_address"));
        // Each row lists name, phone, street, postal code and the toast expected. Only one field
        // is wrong per row; the last row passes every local check and fails only for the missing
        // city.
        String[][] cases = {{"", "13912345678", "西湖路1号", "", "收货人不能为空~"},
                {"张三", "", "西湖路1号", "", "收货人联系电话不能为空~"}, {"张三", "13912345678", "", "", "收货地址不能为空~"},
                {"张三", "1391234", "西湖路1号", "", "输入电话号码格式不正确"},
                {"张三", "13912345678", "西湖路1号", "31", "输入邮编格式不正确"},
                {"张三", "13912345678", "西湖路1号", "", "请选择所在地区"}}; // no city: the server refuses
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2], c[3]);
            add.forwardToFinsh(null);
            assertTrue(c[4], toast(c[4]));
        }
        // No case, not even the server refusal, closes the form.
        assertFalse(add.isFinishing());
    }

    private static void save(InvoiceEditActivity editor, String title, boolean tapDefault) {
        ((EditText) editor.findViewById(R.id.invoice_edt)).setText(title);
        if (tapDefault) {
            editor.findViewById(R.id.slide_switch_button).performClick();
        }
        editor.finishEdtInvoice(null);
        // The editor closes only after the server accepts, so waiting for it to finish orders the
        // steps after the save.
        assertTrue(AppRun.waitFor(editor::isFinishing, 10000));
    }

    @Test
    public void invoicesAddEditDefaultAndDelete() {
        TabMainActivity main = main();
        ProfileInvoiceActivity list = AppRun.launch(tap(main, R.id.invoice_manager));
        list.AddInvoice(null);
        InvoiceEditActivity add = AppRun.next(list);
        // An empty title only raises a toast; the editor stays open and is reused below.
        add.finishEdtInvoice(null);
        assertTrue(toast("请输入抬头信息"));
        save(add, "甲公司", true);
        assertTrue(shows(list, "甲公司", "默认")); // the first one shows too
        list.AddInvoice(null);
        save(AppRun.next(list), "乙公司", false);
        assertTrue(shows(list, "乙公司"));

        // Row 1 is the second title added.
        tapRow(list.findViewById(R.id.invoice_list), 1);
        InvoiceEditActivity edit = AppRun.next(list);
        assertEquals("乙公司", text(edit, R.id.invoice_edt));
        // Tapping the switch here makes this title the default in place of the first.
        save(edit, "乙公司2", true);
        assertTrue(shows(list, "乙公司2"));

        ListView again = list(main, R.id.invoice_manager, R.id.invoice_list, 2); // from the server: one default
        // Joined texts place the default marker after the edited title only, so the server keeps a
        // single default.
        assertTrue(String.join(",", AppRun.texts(again)).contains(",甲公司,乙公司2,默认,"));
        longPress(again, 0);
        dialogButton("确定");
        assertTrue(toast("删除发票抬头成功"));
        // Deleting row 0 removes the first title and leaves the edited one.
        assertEquals(1, rows(again));
        list(main, R.id.invoice_manager, R.id.invoice_list, 1);
    }

    @Test
    public void pickModesFillTheSettleScreenAndDeletingTheChosenAddressClearsIt() {
        // The first address saved becomes the default, which the settle screen fills in.
        address("张三"); // the first one is the default
        SettleAccountsActivity settle = settle();
        assertEquals("张三", text(settle, R.id.consignee_name));
        ProfileAddressListActivity pick = AppRun.launch(tap(settle, R.id.congess_framelayour));
        ListView rows = pick.findViewById(R.id.address_pull_listview_layout);
        assertTrue(rows(rows, 1));
        longPress(rows, 0);
        // In pick mode a long press neither picks a row nor closes the list.
        assertFalse(pick.isFinishing()); // the press is not also a pick
        dialogButton("确定");
        assertTrue(toast("删除收货地址成功~~"));
        settle.CommitOrder(null);
        // Deleting the chosen address clears it from the settle screen, so submitting the order
        // asks for receipt details.
        assertTrue(toast("请填写收货信息~~"));

        address("王五");
        pick = AppRun.launch(tap(settle, R.id.congess_framelayour));
        rows = pick.findViewById(R.id.address_pull_listview_layout);
        assertTrue(rows(rows, 1));
        tapRow(rows, 0);
        // A row tap in pick mode closes the list and hands the address back to the settle screen.
        assertTrue(pick.isFinishing());
        assertEquals("王五", text(settle, R.id.consignee_name));

        ProfileInvoiceActivity invoices = AppRun.launch(tap(settle, R.id.order_invoice_tips));
        // The header is shown on the invoice list opened from the settle screen.
        assertTrue(invoices.findViewById(R.id.header_layout).isShown());
        invoices.AddInvoice(null);
        save(AppRun.next(invoices), "丙公司", false);
        assertTrue(shows(invoices, "丙公司"));
        tapRow(invoices.findViewById(R.id.invoice_list), 0);
        // The same applies to invoices: a tap picks the title and closes the list.
        assertTrue(invoices.isFinishing());
        assertEquals("丙公司", text(settle, R.id.order_invoice_tips));
    }

    @Test
    public void favoritesOpenRemoveAndClear() {
        for (String product : new String[]{"101", "102", "201"}) {
            // Favorites are added through the API before the main screen opens, so its counter
            // reads 3 on first load.
            call(cb -> AddFavorite.addFavorite(APP, uid(), product, cb));
        }
        TabMainActivity main = main();
        assertTrue(shows(main, "收藏 3"));
        FavoriteGoodsActivity favorites = AppRun.launch(tap(main, R.id.profile_favorite));
        ListView list = favorites.findViewById(R.id.profile_favorite_pullistview);
        assertTrue(shows(list, "正山小种", "碧螺春", "西湖龙井")); // newest first
        tapRow(list, 0);
        // Row 0 holds "201", the last one added, since the newest is listed first.
        assertEquals("201", shadowOf(favorites).getNextStartedActivity().getStringExtra("goods_id"));

        longPress(list, 0);
        dialogButton("确定");
        assertTrue(toast("取消收藏成功~~"));
        assertEquals(2, rows(list));
        // Clear removes the remaining two after its confirm dialog.
        favorites.findViewById(R.id.favorite_clear).performClick();
        dialogButton("确定");
        assertTrue(toast("清空收藏成功~~"));
        assertEquals(0, rows(list));
        refresh(main); // the server has none left
        assertTrue(shows(main, "收藏 0"));
    }

    /** To the last row: loads the next page while load more is on. */
    private static void scrollToEnd(ListView list) {
        // The second-to-last position is selected, then the list is given time to run its scroll
        // handling.
        list.setSelection(list.getCount() - 2);
        idle(100);
    }

    @Test
    public void pointsEarnedAndConsumedTabsPageOnTheirOwnUpToTheServersTotal() {
        // Points: 24 × 5 = 120 earned, plus 100 for registering, gives 220; 12 × 1 consumed gives
        // 220 − 12 = 208. The earned tab has 24 + 1 = 25 rows.
        for (int i = 0; i < 24; i++) { // with the 100 for registering: 25 earned
            server.points(user, "obtain", 5, "活动赠送");
        }
        for (int i = 0; i < 12; i++) {
            server.points(user, "consume", 1, "积分兑换 " + i);
        }
        TabMainActivity main = main();
        assertTrue(shows(main, "积分 208"));
        // The first page holds 10 of the 25 earned rows.
        ListView list = list(main, R.id.profile_integral, R.id.profile_point_pull_listview, 10);
        ProfilePointListActivity points = (ProfilePointListActivity) list.getContext();
        assertEquals("208", text(points, R.id.profile_point_totle));
        scrollToEnd(list);
        assertTrue(rows(list, 20));
        scrollToEnd(list);
        // The pages come as 10, 10 and 5 rows, giving 20 and then 25.
        assertTrue(rows(list, 25)); // pages appended
        scrollToEnd(list);
        assertFalse(AppRun.texts(list).contains("正在加载…")); // load more stops at the total
        // the oldest row, the registration bonus, came from no order: its memo, date and points
        java.util.List<String> row = java.util.stream.IntStream.range(0, list.getChildCount())
                .mapToObj(i -> AppRun.texts(list.getChildAt(i))).filter(t -> t.contains("注册赠送")).findFirst().get();
        assertEquals("注册赠送", row.get(0));
        assertTrue(row.get(1), row.get(1).matches("\\d{4}-\\d\\d-\\d\\d .*"));
        assertEquals("+100", row.get(2));

        points.findViewById(R.id.get_consumeconsume).performClick();
        // The consumed tab starts again at its first page of 10, with the newest exchange first.
        assertTrue(rows(list, 10));
        assertTrue(shows(list, "积分兑换 11"));
        scrollToEnd(list);
        // Its second page adds the last 2 of 12.
        assertTrue(rows(list, 12));
        scrollToEnd(list);
        assertFalse(AppRun.texts(list).contains("正在加载…"));

        points.findViewById(R.id.get_history).performClick(); // each tab keeps its own rows
        // Counts are taken without waiting, since switching back shows the rows the tab already
        // holds.
        assertEquals(25, rows(list));
        points.findViewById(R.id.get_consumeconsume).performClick();
        assertEquals(12, rows(list));
    }

    @Test
    public void pointsLeftAtOnceTakeNoLateReply() {
        Intent toPoints = tap(main(), R.id.profile_integral); // back while the first page is on its way
        // The activity is only created, so its first page request is still pending when back is
        // tapped.
        ProfilePointListActivity points = Robolectric.buildActivity(ProfilePointListActivity.class, toPoints).create().get();
        points.findViewById(R.id.app_back_id).performClick();
        ListView list = points.findViewById(R.id.profile_point_pull_listview);
        // The wait is expected to run out: a reply arriving after back must add no rows.
        assertFalse(AppRun.waitFor(() -> rows(list) > 0, 2000));
    }
}
