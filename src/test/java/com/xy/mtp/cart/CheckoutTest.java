/*
 * Tests the checkout paths: settling the whole cart, buying one product directly, placing an
 * online order or a contract order, and the pay result screen. Each test starts the shop server,
 * logs in a fresh user, drops the intent that login started and saves one address, which becomes
 * the default. The tests drive the settle screen and its child screens, then check the order the
 * server made through the app's own order list and detail calls. PayTask's test-paid switch is
 * static, so tearDown resets it along with the user.
 */
package com.xy.mtp.cart;

import static com.xy.mtp.AppRun.texts;
import static com.xy.mtp.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.ConversationActivity;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.cart.GoodsCartActivity;
import com.xy.mtp.activity.cart.PaymentWayActivity;
import com.xy.mtp.activity.cart.SettleAccountsActivity;
import com.xy.mtp.activity.contract.ConTractActivity;
import com.xy.mtp.activity.contract.PaySucceedActivity;
import com.xy.mtp.activity.goods.GoodsSelectNumActivity;
import com.xy.mtp.activity.profile.address.ProfileAddressListActivity;
import com.xy.mtp.activity.profile.invoice.ProfileInvoiceActivity;
import com.xy.mtp.api.order.OrderListApi;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.cart2.CartList;
import com.xy.mtp.config.RetrofitClient;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shopserver.ShopServer;

/** Settling from the cart or buying now, placing an online or a contract order, the pay result screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a phone's screen
        MtpApplication.setUser(null);
        AppRun.newLoggedInUser(server);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // where login leads: not needed here
        // As the first address, this one becomes the default that the settle screen shows.
        ShopRun.address("张三", "13900000001");
    }

    @After
    public void tearDown() {
        // Reset so the next test's online orders start unpaid again.
        PayTask.setTestPaid(false);
        MtpApplication.setUser(null);
        server.stop();
    }

    private static boolean shown(Activity screen, String... texts) {
        // Passes only when every given text is on screen at the same time, polling for up to ten
        // seconds.
        return waitFor(() -> texts(screen.getWindow().getDecorView()).containsAll(java.util.List.of(texts)), 10000);
    }

    /** The settle screen as the cart's settle button opens it with every line selected. */
    private SettleAccountsActivity settleCart(String shown) {
        GoodsCartActivity cart = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), GoodsCartActivity.class));
        // The settle button shows once the lines have loaded. The cart is launched directly here,
        // not from the main screen.
        assertTrue(waitFor(() -> cart.findViewById(R.id.commit_settle).isShown(), 10000));
        // Every line starts selected, so the settle screen gets the whole cart.
        cart.Settlement(null);
        SettleAccountsActivity settle = AppRun.next(cart);
        assertTrue(shown(settle, shown));
        return settle;
    }

    private static void choosePayWay(SettleAccountsActivity settle, boolean online) {
        settle.findViewById(R.id.settle_pay_way).performClick();
        // The pay-way screen is started for a result, and the test builds it from that same
        // intent.
        Intent asked = shadowOf(settle).getNextStartedActivity();
        PaymentWayActivity way = Robolectric.buildActivity(PaymentWayActivity.class, asked).setup().get();
        if (online) {
            way.AlipayPay(null);
        } else {
            way.UnderLinePay(null);
        }
        // The exact intent that was started is handed back so the result matches the settle
        // screen's request. Its result code and intent are passed along as the system would
        // deliver them.
        shadowOf(settle).receiveResult(asked, shadowOf(way).getResultCode(), shadowOf(way).getResultIntent());
    }

    private static <T extends Activity> T opened(Activity from) {
        // The next screen starts only after the server answers, so the test waits for it before
        // AppRun.next takes it.
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        return AppRun.next(from);
    }

    private static JSONObject lastOrder() {
        // Asks for page 1 of the user's orders with no filters. Row 0 is taken as the newest
        // order, and its sn is then looked up in full.
        JSONObject page = ShopRun.call(cb -> OrderListApi.fetchOrderList(RuntimeEnvironment.getApplication(), 1,
                MtpApplication.getCurrentUserId(), null, null, null, null, cb));
        return ShopRun.orderOnServer(page.optJSONObject("data").optJSONArray("rows").optJSONObject(0).optString("sn"));
    }

    private static String cart() {
        // Returns the cart as JSON text. The tests search it for "productId" to tell whether any
        // line remains.
        return ShopRun.call(cb -> CartList.fetchCartList(RuntimeEnvironment.getApplication(), MtpApplication.getCurrentUserId(), cb)).toString();
    }

    @Test
    public void settleFromTheCartWithAnotherAddressPayWayAndInvoice() throws Exception {
        // A second address, which is not the default, for the address change below.
        ShopRun.address("李四", "13900000002");
        Map<String, String> invoice = RetrofitClient.buildCommonParams();
        invoice.put("title", "杭州某某茶业有限公司");
        // An rc of "1" means the server stored the invoice title that is picked later.
        assertEquals("1", RetrofitClient.invoiceService.saveInvoice(invoice).execute().body().getRc());
        ShopRun.addToCart("101", "1011", 2);
        ShopRun.addToCart("102", "1021", 1);

        // 2 × 298.00 + 198.00 = 794.00.
        SettleAccountsActivity settle = settleCart("794.00");
        assertTrue(shown(settle, "西湖龙井 明前特级 250g", "洞庭碧螺春 一级 200g", "2)", "1)", "0.00", "张三", "13900000001",
                "文三路1号", "支付宝支付", "不开发票", "快递配送"));
        assertTrue(AppRun.titleBelowStatusBar(settle));
        java.util.List<String> footer = texts(settle.getWindow().getDecorView());
        // indexOf finds the first occurrence of the label. The next text is the count with its
        // closing bracket.
        assertEquals("2)", footer.get(footer.indexOf("商品数量(") + 1)); // two lines, one bracketed count

        settle.findViewById(R.id.congess_framelayour).performClick();
        ProfileAddressListActivity addresses = AppRun.next(settle);
        assertTrue(shown(addresses, "李四"));
        ListView rows = addresses.findViewById(R.id.address_pull_listview_layout);
        // Skipping the header views and adding one picks the second row, the non-default address.
        addresses.onItemClick(rows, null, rows.getHeaderViewsCount() + 1, 1); // 李四 (the default comes first)
        // Picking a row finishes the address list and returns the choice to the settle screen.
        assertTrue(addresses.isFinishing());
        assertTrue(shown(settle, "李四", "13900000002"));

        // Offline is chosen first and then online, so each label is seen on screen and the order
        // ends up online.
        choosePayWay(settle, false);
        assertTrue(shown(settle, "线下支付"));
        choosePayWay(settle, true);
        assertTrue(shown(settle, "支付宝支付"));

        settle.findViewById(R.id.order_invoice_tips).performClick();
        ProfileInvoiceActivity invoices = AppRun.next(settle);
        assertTrue(shown(invoices, "杭州某某茶业有限公司"));
        ListView list = invoices.findViewById(R.id.invoice_list);
        // The first row after the headers is the only saved invoice.
        invoices.onItemClick(list, null, list.getHeaderViewsCount(), 0);
        assertTrue(shown(settle, "杭州某某茶业有限公司"));

        settle.CommitOrder(null); // the order the server makes has the choices
        // A newly started screen means the order was placed, so lastOrder finds it.
        opened(settle);
        JSONObject order = lastOrder();
        assertEquals("李四", order.optString("consignee"));
        assertEquals("杭州某某茶业有限公司", order.optString("invoiceTitle"));
        // The online choice reaches the server under this payment method name.
        assertEquals("在线支付", order.optString("paymentMethodName"));
    }

    @Test
    public void buyNowSettlesOneProduct() {
        Intent buyNow = new Intent(RuntimeEnvironment.getApplication(), GoodsSelectNumActivity.class)
                .putExtra("goods_id", "102").putExtra("from_buynow", "from_buynow");
        GoodsSelectNumActivity select = AppRun.launch(buyNow);
        EditText number = select.findViewById(R.id.goods_num_edt);
        assertTrue(waitFor(() -> texts(select.getWindow().getDecorView()).contains("洞庭碧螺春 一级 200g"), 10000));
        number.setText("3");
        select.forwardToCommit(null);
        SettleAccountsActivity settle = AppRun.next(select);
        // 3 × 198.00 = 594.00.
        assertTrue(shown(settle, "594.00", "洞庭碧螺春 一级 200g", "3)", "张三"));

        settle.CommitOrder(null);
        opened(settle);
        assertEquals("594.00", lastOrder().optString("amount"));
        assertFalse(cart().contains("productId")); // buying now leaves the cart as it was
    }

    @Test
    public void anOnlineOrderIsUnpaidUntilThePaymentServiceSaysPaid() {
        ShopRun.addToCart("101", "1011", 1);
        ShopRun.addToCart("102", "1021", 1);
        // 298.00 + 198.00 = 496.00.
        SettleAccountsActivity settle = settleCart("496.00");
        settle.CommitOrder(null);
        // With the test-paid switch still off, payment does not succeed, so the result screen
        // reports failure.
        PaySucceedActivity result = opened(settle);
        assertTrue(settle.isFinishing());
        assertTrue(shown(result, "支付失败，请确认所填", "信息或支付方式是否正确"));
        assertFalse(result.findViewById(R.id.pay_result_image).isSelected());
        JSONObject order = lastOrder();
        // paymentStatus 0 is unpaid.
        assertEquals(0, order.optInt("paymentStatus"));
        assertEquals("496.00", order.optString("amount"));
        assertFalse(cart().contains("productId")); // the lines it used left the cart

        // From here on, payment succeeds.
        PayTask.setTestPaid(true);
        ShopRun.addToCart("102", "1021", 2);
        // Only the new line is in the cart: 2 × 198.00 = 396.00.
        SettleAccountsActivity again = settleCart("396.00");
        again.CommitOrder(null);
        PaySucceedActivity paid = opened(again);
        assertTrue(shown(paid, "订单提交成功"));
        assertTrue(paid.findViewById(R.id.pay_result_image).isSelected());
        // paymentStatus 2 is what a paid order reads.
        assertEquals(2, lastOrder().optInt("paymentStatus"));
    }

    @Test
    public void aContractOrderIsPlacedOnceTheContractIsAgreed() {
        String line = ShopRun.addToCart("101", "1011", 4);
        // 4 × 298.00 = 1192.00, which is at least the 1000 offline minimum.
        SettleAccountsActivity settle = settleCart("1192.00");
        choosePayWay(settle, false);
        settle.CommitOrder(null);
        // Offline payment opens the contract screen instead of placing the order at once.
        ConTractActivity contract = AppRun.next(settle);
        String url = shadowOf((WebView) contract.findViewById(R.id.contrack_webview)).getLastLoadedUrl();
        // The URL carries the amount and the cart line id.
        assertEquals("http://shop.example/static/resources/order/temp_contract.html?orderAmount=1192.00&cartItemsId=" + line, url);
        // Fetches the same URL so the test can check the contract page's content.
        String page = ShopRun.page(url);
        assertTrue(page.contains("西湖龙井 明前特级 250g") && page.contains("合同金额：￥1192.00"));

        // Agreeing to the contract is what places the order.
        contract.SucceedToFinish(null);
        PaySucceedActivity result = opened(contract);
        assertTrue(shown(result, "订单提交成功"));
        JSONObject order = lastOrder();
        assertEquals("线下支付", order.optString("paymentMethodName"));
        assertEquals(0, order.optInt("paymentStatus"));
        assertFalse(cart().contains("productId"));
        // The same settle screen refuses a second commit.
        settle.CommitOrder(null);
        assertEquals("已下单，不需重复下单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contractPaymentNeedsTheMinimumAmount() {
        ShopRun.addToCart("102", "1021", 1);
        // 198.00 is below the 1000 minimum for offline payment.
        SettleAccountsActivity settle = settleCart("198.00");
        choosePayWay(settle, false);
        settle.CommitOrder(null);
        assertEquals("该订单金额小于线下支付限额标准1000 元，不支持使用线下支付方式", ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast, so no screen starts.
        assertEquals(null, shadowOf(settle).getNextStartedActivity());
    }

    @Test
    public void payResultButtonsGoToTheShopAndCustomerService() {
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), PaySucceedActivity.class).putExtra("pay_result", "fail");
        PaySucceedActivity result = AppRun.launch(failed);
        result.forwardToShop(null);
        Intent shop = shadowOf(result).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), shop.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing main screen instead of stacking a new
        // one.
        assertTrue((shop.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        result.forwardToSercive(null);
        // The chat intent starts asynchronously, so the test waits for it.
        assertTrue(waitFor(() -> shadowOf(result).peekNextStartedActivity() != null, 10000));
        Intent chat = shadowOf(result).getNextStartedActivity();
        // The test checks which activity the app's manifest resolves the intent to, not a class
        // set on the intent.
        assertEquals(ConversationActivity.class.getName(), chat.resolveActivity(result.getPackageManager()).getClassName());
        assertNotNull(chat.getData());
    }
}
