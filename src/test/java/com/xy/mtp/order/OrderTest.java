/*
 * Drives the order screens in Robolectric against a test shop server that each test starts with a
 * freshly logged-in user and a saved address. Orders are created through ShopRun as checkout would
 * make them, optionally paid and shipped, and are then opened on the detail screen through the
 * same intent extras a list row uses. The helpers wait for text, started activities or adapter
 * counts rather than assume timing, because the screens load from the server asynchronously. Each
 * test follows one order state through the buttons and the follow-up screens, and checks the
 * server's record afterwards.
 */
package com.xy.mtp.order;

import static com.xy.mtp.AppRun.texts;
import static com.xy.mtp.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.contract.PaySucceedActivity;
import com.xy.mtp.activity.contract.ProfileOrderContractActivity;
import com.xy.mtp.activity.goods.GoodsCommitEvaluateActivity;
import com.xy.mtp.activity.goods.GoodsDetailEvaluateActivity;
import com.xy.mtp.activity.goods.GoodsEvaluateActivity;
import com.xy.mtp.activity.profile.order.OrderDetailActivity;
import com.xy.mtp.activity.profile.order.OrderLogisticActivity;
import com.xy.mtp.activity.profile.order.OrderMoreOperationActivity;
import com.xy.mtp.activity.profile.order.OrderRefundActivity;
import com.xy.mtp.activity.profile.order.OrderRefundSucceedActivity;
import com.xy.mtp.activity.profile.order.OrderReturnGoodsActivity;
import com.xy.mtp.activity.profile.order.ProfileOrderListActivity;
import com.xy.mtp.api.order.ConfirmReceiptApi;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.cart.ShopRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import shopserver.ShopServer;

/** The orders of checkout: list by status, detail, pay later, cancel, receipt, logistics, refund and return, evaluation, contract. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the detail's header and goods fit
public class OrderTest {
    /**
     * Name of the single goods every order here contains; `detail` waits for it as a sign that the
     * order has loaded.
     */
    private static final String GOODS = "洞庭碧螺春 一级 200g";
    /**
     * Started fresh in every setUp and stopped in tearDown, so no orders carry over between tests.
     */
    private ShopServer server;
    /**
     * The tab screen that login starts; the order-list counters are tapped on it.
     */
    private TabMainActivity main;

    /**
     * The steps run in this order because the user must exist and be logged in before the launched
     * screen and the address call can use it.
     */
    @Before
    public void setUp() {
        server = AppRun.startServer();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a phone's screen
        MtpApplication.setUser(null);
        AppRun.newLoggedInUser(server);
        main = AppRun.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // where login leads
        // This consignee and phone are what the logistics test expects to see.
        ShopRun.address("张三", "13900000001");
    }

    /**
     * The pay flag is reset so that the next test starts with payment failing, as
     * `payLaterPaysOnlyWhenThePaymentServiceSaysSo` assumes at its first tap.
     */
    @After
    public void tearDown() {
        PayTask.setTestPaid(false);
        MtpApplication.setUser(null);
        server.stop();
    }

    /**
     * True once every given text appears somewhere in the screen's view tree; false if the wait
     * runs out first.
     */
    private static boolean shown(Activity screen, String... texts) {
        return waitFor(() -> texts(screen.getWindow().getDecorView()).containsAll(List.of(texts)), 10000);
    }

    /** What the refresh layout calls once a pull has gone far enough (its own field: the gesture's spinner animates only as it is drawn). */
    private static void pullDown(SwipeRefreshLayout pull) throws ReflectiveOperationException {
        // A missing field throws and fails the calling test rather than skipping the refresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    /** An order of one 碧螺春 as checkout makes it, paid and shipped by the shop when asked. */
    private String order(boolean paid, boolean shipped) {
        // The returned sn is how every later step, on screen and on the server, finds this order.
        String sn = ShopRun.order("102", "1021", 1);
        if (paid) {
            ShopRun.paid(sn);
        }
        // With `shipped` false the `&&` short-circuits, so the shop is never asked to ship and
        // false equals false; with true it asserts that the shop's ship call succeeded.
        assertEquals(shipped, shipped && server.shipOrder(sn));
        return sn;
    }

    /** The detail screen as a row of the order list opens it, once it shows the order. */
    private ActivityController<OrderDetailActivity> detail(String sn) {
        // The order id is read back from the server's record, because a list row passes both the
        // sn and the id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_sn", sn).putExtra("order_id", ShopRun.orderOnServer(sn).optString("id"));
        // `setup()` takes the activity through create, start and resume, so its load has started
        // before the wait.
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        assertTrue(shown(detail.get(), sn, GOODS));
        return detail;
    }

    private static boolean showsButton(Activity screen, int id) {
        // A button counts as shown by its layout height, not its visibility.
        return screen.findViewById(id).getLayoutParams().height > 0;
    }

    /** Runs the action, then the screen it opens. */
    private static <T extends Activity> T opens(Activity from, Runnable action) {
        action.run();
        // Peeking leaves the started intent in place, so `AppRun.next` can still take it and
        // launch it.
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        return AppRun.next(from);
    }

    /** The screen that a tap on the more-operations screen opens once its server check is in (tapped until then). */
    private static <T extends Activity> T allowed(Activity more, Runnable tap) {
        // Each tap waits briefly for a started screen, so at most 50 taps of 200 each are made;
        // the loop stops at the first tap that starts one.
        for (int i = 0; i < 50 && shadowOf(more).peekNextStartedActivity() == null; i++) {
            tap.run();
            waitFor(() -> shadowOf(more).peekNextStartedActivity() != null, 200);
        }
        return AppRun.next(more);
    }

    private OrderMoreOperationActivity more(OrderDetailActivity detail) {
        return opens(detail, () -> detail.findViewById(R.id.order_details_more_oeration).performClick());
    }

    private ProfileOrderListActivity list(int counter, int rows) {
        // Tapping a status counter on the main screen starts the order list filtered to that
        // status.
        main.findViewById(counter).performClick();
        ProfileOrderListActivity list = AppRun.next(main);
        ListView view = list.findViewById(R.id.order_list_view);
        // The list has header or footer views, so its adapter wraps the row adapter; only the
        // wrapped count equals the number of order rows.
        assertTrue(waitFor(() -> ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getCount() == rows, 10000));
        return list;
    }

    @Test
    public void listsByStatusArePagedAndARowOpensItsDetail() {
        // Eleven unpaid orders fill one page of 10 plus one row on the next page.
        for (int i = 0; i < 11; i++) {
            order(false, false);
        }
        String paid = order(true, false);

        // The list first shows only the first page: 10 of the 11 unpaid orders.
        ProfileOrderListActivity pending = list(R.id.order_confirtdom_layout, 10);
        assertTrue(shown(pending, "待确认订单", "￥198.00"));
        ListView view = pending.findViewById(R.id.order_list_view);
        // Calling the scroll handler directly loads page two, which brings the count to 11.
        pending.onListScrolled(view); // the next page
        assertTrue(waitFor(() -> ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getCount() == 11, 10000));

        // Only the one paid, unshipped order is waiting to ship.
        ProfileOrderListActivity toShip = list(R.id.order_shipments_layout, 1);
        assertTrue(shown(toShip, "待发货订单", "订单号：" + paid));
        ListView rows = toShip.findViewById(R.id.order_list_view);
        // The first order row sits after the header views, so its position is the header count.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(toShip).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(paid, opened.getStringExtra("order_sn"));
    }

    @Test
    public void theDetailShowsTheOrderAndTheButtonsOfItsState() {
        // The same `affirm_receiving` button serves as pay on an unpaid order and as confirm
        // receipt on a shipped one.
        OrderDetailActivity unpaid = detail(order(false, false)).get();
        assertTrue(shown(unpaid, "198.00", "1)", "200g"));
        assertTrue(showsButton(unpaid, R.id.affirm_receiving)); // pay
        assertFalse(showsButton(unpaid, R.id.logistic_button));

        OrderDetailActivity shipped = detail(order(true, true)).get();
        assertTrue(showsButton(shipped, R.id.affirm_receiving)); // confirm receipt
        assertTrue(showsButton(shipped, R.id.logistic_button));
    }

    @Test
    public void payLaterPaysOnlyWhenThePaymentServiceSaysSo() {
        String sn = order(false, false);
        ActivityController<OrderDetailActivity> detail = detail(sn);
        // The pay flag is still unset, so the payment returns failure and the result screen shows
        // the failure text.
        PaySucceedActivity failed = opens(detail.get(), () -> detail.get().findViewById(R.id.affirm_receiving).performClick());
        assertTrue(shown(failed, "支付失败，请确认所填"));
        // Pausing and resuming reloads the order, so the pay button stays available and the
        // server's payment status is unchanged.
        detail.pause().resume();
        assertTrue(showsButton(detail.get(), R.id.affirm_receiving));
        assertEquals(0, ShopRun.orderOnServer(sn).optInt("paymentStatus"));

        // From here on the payment service reports success.
        PayTask.setTestPaid(true);
        PaySucceedActivity paid = opens(detail.get(), () -> detail.get().findViewById(R.id.affirm_receiving).performClick());
        // The result image is selected only on the success screen.
        assertTrue(paid.findViewById(R.id.pay_result_image).isSelected());
        detail.pause().resume(); // reloaded from the server: paid, nothing left to pay
        assertTrue(waitFor(() -> !showsButton(detail.get(), R.id.affirm_receiving), 10000));
        assertEquals(2, ShopRun.orderOnServer(sn).optInt("paymentStatus"));
    }

    @Test
    public void anUnpaidOrderCanBeCancelledAPaidOneNot() {
        String sn = order(false, false);
        // A second unpaid order is kept to show that only the cancelled one leaves the to-confirm
        // list.
        String other = order(false, false);
        OrderMoreOperationActivity more = more(detail(sn).get());
        // The click handler is called directly with a null view, then the dialog it shows is
        // confirmed.
        more.forwardToCanCelOrder(null);
        assertTrue(ShopRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // The cancel has already started the order list, so the action is empty; `opens` only
        // waits for and takes that screen.
        ProfileOrderListActivity list = opens(more, () -> { });
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(list, "订单号：" + sn));
        // The server's order status after a confirmed cancel.
        assertEquals("3", ShopRun.orderOnServer(sn).optString("orderStatus"));
        assertTrue(shown(list(R.id.order_confirtdom_layout, 1), "订单号：" + other)); // no longer to confirm

        // A paid order is refused with a toast and no dialog is shown.
        OrderMoreOperationActivity paid = more(detail(order(true, false)).get());
        paid.forwardToCanCelOrder(null);
        assertEquals("该订单状态目前不符合取消条件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingReceiptCompletesTheOrder() {
        String sn = order(true, true);
        OrderDetailActivity detail = detail(sn).get();
        // On a shipped order this button confirms receipt, and it collapses once the server
        // accepts.
        detail.findViewById(R.id.affirm_receiving).performClick();
        assertTrue(waitFor(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(showsButton(detail, R.id.affirm_receiving));
        // The completed order is listed under the evaluate counter.
        assertTrue(shown(list(R.id.order_evaluate_layout, 1), "已完成订单", "订单号：" + sn));
    }

    @Test
    public void logisticsShowTheShopsSteps() {
        OrderDetailActivity detail = detail(order(true, true)).get();
        OrderLogisticActivity logistics = opens(detail, () -> detail.findViewById(R.id.logistic_button).performClick());
        // The consignee and phone come from the address saved in setUp.
        assertTrue(shown(logistics, "张三", "13900000001"));
        // Matched as a substring because the step text also carries the tracking number.
        assertTrue(texts(logistics.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(" 商品已发货，快递单号 ")));
    }

    @Test
    public void refundAndReturnAsTheOrderAllows() {
        String sn = order(true, false);
        OrderMoreOperationActivity more = more(detail(sn).get());
        // The refund screen opens only after the more-operations screen has its refund/return
        // check back from the server.
        OrderRefundActivity refund = allowed(more, () -> more.forwardToRepay(null));
        assertTrue(shown(refund, "订单编号: " + sn, "￥198.00"));
        // An empty reason only raises a toast; no screen is started.
        refund.CommitRefund(null);
        assertEquals("请输入退款理由", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.order_detail_refund_season)).setText("不想要了");
        OrderRefundSucceedActivity refunded = opens(refund, () -> refund.CommitRefund(null));
        assertTrue(shown(refunded, "退款申请已提交，请等待审核", "审核结果将以消息通知您"));
        // The server's payment status after a refund request is filed.
        assertEquals(3, ShopRun.orderOnServer(sn).optInt("paymentStatus"));
        // Return is refused for an order that was never shipped, even after its refund.
        more.forwardToReLogist(null); // not shipped: no return
        assertEquals("该订单状态目前不符合退货条件", ShadowToast.getTextOfLatestToast());

        String shipped = order(true, true);
        OrderMoreOperationActivity more2 = more(detail(shipped).get());
        OrderReturnGoodsActivity back = allowed(more2, () -> more2.forwardToReLogist(null));
        // As with refund, an empty reason is rejected before any request is sent.
        back.CommitReturn(null);
        assertEquals("请输入退货理由", ShadowToast.getTextOfLatestToast());
        ((EditText) back.findViewById(R.id.order_detail_refund_season)).setText("茶叶受潮");
        assertTrue(shown(opens(back, () -> back.CommitReturn(null)), "退货申请已提交，请等待审核"));
        // The server's shipping status after a return request is filed.
        assertEquals("3", ShopRun.orderOnServer(shipped).optString("shippingStatus"));
        // The reverse case: refund is refused once the order has shipped.
        more2.forwardToRepay(null); // shipped: no refund
        assertEquals("该订单状态目前不符合退款条件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCheckThatFailedIsToldAsSuchNotAsARefusal() throws Exception {
        OrderDetailActivity detail = detail(order(true, false)).get();
        // The toast count is recorded first, so the wait below sees only toasts raised while
        // offline.
        int toasts = ShadowToast.shownToastCount();
        // The more-operations screen is opened inside `AppRun.offline`, so its refund/return check
        // fails.
        OrderMoreOperationActivity more = AppRun.offline(() -> {
            OrderMoreOperationActivity opened = more(detail);
            assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000)); // the check's failure
            return opened;
        });
        // Tapping after that failure gives the check-failed message, not the refusal text the
        // state checks give.
        more.forwardToRepay(null);
        assertEquals("查询退款、退货条件失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenTheSystemClosesMidRequestTakesItsLoadingDialogAlong() throws Exception {
        // The refund screen is built directly with only the order sn.
        Intent intent = new Intent(main, OrderRefundActivity.class).putExtra("order_sn", order(true, false));
        ActivityController<OrderRefundActivity> refund = Robolectric.buildActivity(OrderRefundActivity.class, intent).setup();
        ((EditText) refund.get().findViewById(R.id.order_detail_refund_season)).setText("不想要了");
        refund.get().CommitRefund(null);
        // The request is still in flight, so its loading dialog is up.
        assertTrue(refund.get().loadingDialog.isShowing());
        // Reflection sets the activity's finished flag so that `isFinishing()` is true during the
        // teardown that follows.
        Field finished = Activity.class.getDeclaredField("mFinished");
        finished.setAccessible(true);
        finished.setBoolean(refund.get(), true); // as the system marks a screen that a CLEAR_TOP start closes
        refund.pause().stop().destroy();
        // Destroying the screen must also dismiss the dialog, even though the reply never came.
        assertFalse(refund.get().loadingDialog.isShowing());
    }

    @Test
    public void aCompletedOrdersGoodsAreEvaluatedWithScoreAndText() throws Exception {
        String sn = order(true, true);
        // Receipt is confirmed through the API directly; "1" in `rc` is the success the test
        // requires before evaluating.
        assertEquals("1", ShopRun.call(cb -> ConfirmReceiptApi.confirmReceipt(main, MtpApplication.getCurrentUserId(), sn, cb)).optString("rc"));
        OrderDetailActivity detail = detail(sn).get();
        // On a completed order the same button opens the list of goods waiting for evaluation.
        GoodsEvaluateActivity waiting = opens(detail, () -> detail.findViewById(R.id.affirm_receiving).performClick());
        assertTrue(shown(waiting, GOODS));
        ListView goods = waiting.findViewById(R.id.goods_evaluate_listview);
        GoodsCommitEvaluateActivity commit = opens(waiting, () -> goods.performItemClick(null, goods.getHeaderViewsCount(), 0));
        ((RatingBar) commit.findViewById(R.id.rating)).setRating(4);
        ((EditText) commit.findViewById(R.id.evaluate_content)).setText("汤色清亮，回甘明显");
        // The evaluation result reuses the refund-succeed screen.
        OrderRefundSucceedActivity done = opens(commit, () -> commit.forwardToCommit(null));
        assertTrue(shown(done, "评价成功，感谢您的评价"));
        // The second tip line is hidden for an evaluation.
        assertEquals(View.INVISIBLE, done.findViewById(R.id.pay_result_tips2).getVisibility());
        pullDown(waiting.findViewById(R.id.swipe_evaluate_refresh)); // the waiting list asks again: nothing is left
        // An empty list still counts its header and footer views, so empty means the count equals
        // those alone.
        assertTrue(waitFor(() -> goods.getCount() == goods.getHeaderViewsCount() + goods.getFooterViewsCount(), 10000));

        // Goods id "102" is the one that `order` buys, so its comments include the one just
        // written.
        GoodsDetailEvaluateActivity list = AppRun.launch(new Intent(main, GoodsDetailEvaluateActivity.class).putExtra("goods_id", "102"));
        assertTrue(shown(list, "汤色清亮，回甘明显"));
        assertEquals(4f, ((RatingBar) list.findViewById(R.id.evaluate_item_rating)).getRating(), 0f); // the newest comment first
    }

    @Test
    public void theContractOfTheOrderIsShownAndDownloadedFromTheSameAddress() {
        String sn = order(false, false);
        OrderDetailActivity detail = detail(sn).get();
        ProfileOrderContractActivity contract = opens(detail, () -> detail.findViewById(R.id.show_contract).performClick());
        // The address is the one the web view last loaded.
        String url = shadowOf((WebView) contract.findViewById(R.id.contrack_webview)).getLastLoadedUrl();
        assertEquals("http://shop.example/static/resources/order/view_contract.html?sn=" + sn, url);
        // The same address is fetched from the server, and its page must name this order.
        assertTrue(ShopRun.page(url).contains("合同编号：" + sn));
        contract.findViewById(R.id.download).performClick();
        // Download hands that address to another app as a view intent instead of fetching it in
        // the app.
        Intent download = shadowOf(contract).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(url, download.getDataString());
    }
}
