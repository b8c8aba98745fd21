/*
 * Robolectric tests of buying goods: the goods detail web page and its spec sheet, the quantity
 * screen reached by add to cart or buy now, the settlement screen, and the evaluation list. Server
 * state is set up as a newly logged-in user through GoodsRun.api and order. Each screen is then
 * launched directly or opened by the previous one, and checked by its texts, toasts and started
 * intents. GoodsRun.started is called before an action to drain earlier intents, so the list it
 * returns afterwards holds only that action's screens.
 */
package com.xy.mtp.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.cart.SettleAccountsActivity;
import com.xy.mtp.activity.goods.*;
import com.xy.mtp.constants.IntentKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Jobs 5-7: the goods detail, spec and quantity with add to cart and buy now, the goods' evaluations. */
@RunWith(RobolectricTestRunner.class)
public class BuyGoodsTest extends GoodsRun {
    /**
     * Product page address prefix; the goods id is appended, as in the address the detail loads
     * for goods 101.
     */
    private static final String PAGE = "http://gddccaibao.com/static/resources/product/index.html?id=";

    /**
     * Launches the detail with a single extra, either the goods id or a full page address.
     */
    private static GoodsDetailActivity detail(String key, String value) {
        return AppRun.launch(intent(GoodsDetailActivity.class).putExtra(key, value));
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailLoadsItsPageShowsTheCartFavoritesAndPassesTheChosenSpecOn() throws Exception {
        AppRun.newLoggedInUser(server);
        // Three units of another goods already sit in the new user's cart, so the badge on the
        // detail reads 3.
        api("/api/cart/add", "productId", "402", "specificationId", "4021", "quantity", 3);
        GoodsDetailActivity detail = detail(IntentKeys.goodsIdKey, "101");
        WebView web = (WebView) detail.findViewById(R.id.goods_detail_webview);
        assertEquals(PAGE + "101", shadowOf(web).getLastLoadedUrl());
        assertTrue(shows(detail, "3"));

        // the page's spec link opens the sheet
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(PAGE + "101", "chose/spec"));
        Dialog specs = ShadowDialog.getLatestDialog();
        View sheet = specs.getWindow().getDecorView();
        // The sheet's specs arrive from the server after it opens, hence the poll before clicking.
        assertTrue(AppRun.waitFor(() -> withText(sheet, "500g") != null, 10000));
        withText(sheet, "500g").performClick();
        // The price field shows the price of the chosen spec.
        assertEquals("568.00", text(sheet, R.id.tx_goods_detail_attr_price_and_stock));
        sheet.findViewById(R.id.btn_good_attr_conform).performClick();
        assertFalse(specs.isShowing());
        // Confirming hands the chosen spec back to the page as a javascript URL loaded into the
        // WebView.
        assertEquals("javascript:setSelectSpec(\"500g\")", shadowOf(web).getLastLoadedUrl());

        started(detail); // the login's screens
        // The click handlers are called directly, with a null View.
        detail.fowardToBuyNow(null);
        detail.forwardToAddCart(null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(PAGE + "101", "product/comment"));
        List<Intent> opened = started(detail);
        // Intents in start order: buy now, add to cart, then the comment link.
        assertEquals("[GoodsSelectNumActivity, GoodsSelectNumActivity, GoodsDetailEvaluateActivity]", screens(opened));
        assertEquals("from_buynow", opened.get(0).getStringExtra("from_buynow"));
        assertEquals("from_cart", opened.get(1).getStringExtra("from_buynow"));
        assertTrue(opened.stream().allMatch(i -> "101".equals(i.getStringExtra(IntentKeys.goodsIdKey))));
        // Add to cart passes the spec id of the 500g choice made on the sheet.
        assertEquals("1012", opened.get(1).getStringExtra(IntentKeys.speIdKey));

        View favorite = detail.findViewById(R.id.detail_favorite);
        favorite.performClick();
        // Marking a favorite goes through the server, so the test waits for the view to become
        // selected.
        assertTrue(AppRun.waitFor(favorite::isSelected, 10000));
        assertEquals("收藏该商品成功~~", ShadowToast.getTextOfLatestToast());
        JSONObject favorites = (JSONObject) api("/api/product_collection/list");
        // The server's favorites list now has goods 101 in its first row.
        assertEquals("101", favorites.getJSONArray("rows").getJSONObject(0).getString("productId"));
    }

    @Test
    public void detailLoggedOutAsksForLoginAndTheServerRefusesASecondFavorite() throws Exception {
        // as a banner row opens it; the goods id is the page's id parameter alone
        GoodsDetailActivity detail = detail(IntentKeys.shopUrlKey, PAGE.replace("gddccaibao.com", "shop.example") + "101&from=banner");
        View favorite = detail.findViewById(R.id.detail_favorite);
        favorite.performClick();
        detail.fowardToBuyNow(null);
        detail.forwardToAddCart(null);
        detail.forwardToCartList(null);
        // Logged out, the favorite, buy now, add to cart and cart actions each start the login
        // screen, four in all.
        assertEquals("[LoginActivity, LoginActivity, LoginActivity, LoginActivity]", screens(started(detail)));

        AppRun.newLoggedInUser(server);
        // Goods 101 is made a favorite through the server first, so the click meets the server's
        // refusal toast and the view stays unselected.
        api("/api/product_collection/add", "productId", "101");
        favorite.performClick();
        assertTrue(AppRun.waitFor(() -> "已收藏过该商品".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(favorite.isSelected());

        // back pressed twice quickly: the page closes once, the second press finds it closing
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both presses must be consumed, each returning true.
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, back) && detail.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(detail.isFinishing());
    }

    /** As the detail opens it; a chosen spec comes as the sheet's marker and id. */
    private static GoodsSelectNumActivity selectNum(String goodsId, String from, String specId) {
        // The spec tag is GoodsDetailActivity.TAG only when a spec id is given; with no spec, both
        // extras are null.
        return AppRun.launch(intent(GoodsSelectNumActivity.class).putExtra("goods_id", goodsId).putExtra("from_buynow", from)
                .putExtra("from_goodsdetail", "goods_detail").putExtra(IntentKeys.speIdKey, specId)
                .putExtra(IntentKeys.speTagKey, specId == null ? null : GoodsDetailActivity.TAG));
    }

    @Test
    public void addToCartPutsSpecAndQuantityIntoTheUsersCartAndRaisesTheBadge() throws Exception {
        AppRun.newLoggedInUser(server);
        GoodsDetailActivity detail = detail(IntentKeys.goodsIdKey, "201");
        TextView badge = (TextView) detail.findViewById(R.id.tab_cart_num);
        // A new user's cart is empty, so the badge is first awaited at 0.
        assertTrue(AppRun.waitFor(() -> "0".contentEquals(badge.getText()), 10000));
        detail.forwardToAddCart(null);
        GoodsSelectNumActivity select = AppRun.next(detail);
        View page = select.getWindow().getDecorView();
        assertTrue(shows(select, "武夷正山小种 红茶 300g", "300g", "600g 礼盒"));
        assertEquals("238.00", text(page, R.id.goods_price_show));

        withText(page, "600g 礼盒").performClick();
        ((EditText) select.findViewById(R.id.goods_num_edt)).setText("2");
        // The total is the 600g gift box spec's unit price times the quantity 2.
        assertEquals("916", text(page, R.id.all_price));
        select.forwardToCommit(null);

        assertTrue(AppRun.waitFor(select::isFinishing, 10000));
        assertEquals("商品已成功加入购物车", ShadowToast.getTextOfLatestToast());
        // The badge counts the two units just added.
        assertEquals("2", badge.getText().toString());
        JSONObject line = ((JSONObject) api("/api/cart/detail")).getJSONArray("cartItems").getJSONObject(0);
        // The cart's first line holds spec 2012, the gift box, with quantity 2; spec id and
        // quantity are joined so one assertion checks both.
        assertEquals("2012 2", line.getString("specificationId") + " " + line.getInt("quantity"));
    }

    @Test
    public void buyNowOpensTheSettlementWithProductSpecAndQuantity() {
        AppRun.newLoggedInUser(server);
        GoodsSelectNumActivity select = selectNum("101", "from_buynow", "1012");
        assertTrue(shows(select, "西湖龙井 明前特级 250g", "568.00"));
        ((EditText) select.findViewById(R.id.goods_num_edt)).setText("0"); // zero is refused, not settled
        // Drains the intents started so far, so the emptiness check below sees only what the
        // commit started.
        started(select); // the login's screens
        select.forwardToCommit(null);
        assertEquals("输入数量不能为零", ShadowToast.getTextOfLatestToast());
        // A zero quantity starts no screen.
        assertTrue(started(select).isEmpty());
        ((EditText) select.findViewById(R.id.goods_num_edt)).setText("3");
        select.forwardToCommit(null);

        SettleAccountsActivity settle = AppRun.next(select);
        Intent i = settle.getIntent();
        // Product, spec and quantity extras are joined in one string: 101, 1012 and 3.
        assertEquals("101 1012 3", i.getStringExtra("product_id") + " " + i.getStringExtra(IntentKeys.settleSpecKey) + " " + i.getStringExtra("goods_num"));
        // The settlement total is 3 × 568.00 = 1704.00.
        assertTrue(shows(settle, "1704.00"));
    }

    @Test
    public void selectNumChecksQuantityAndSpecAndShowsTheServersStockRefusal() {
        AppRun.newLoggedInUser(server);
        // the only spec is sold out
        GoodsSelectNumActivity soldOut = selectNum("103", "from_cart", null);
        assertTrue(shows(soldOut, "黄山毛峰 特级 250g"));
        started(soldOut);
        soldOut.forwardToCommit(null);
        // The commit starts no screen.
        assertTrue(started(soldOut).isEmpty());

        GoodsSelectNumActivity select = selectNum("401", "from_cart", "4012");
        assertTrue(shows(select, "宜兴紫砂壶 西施壶 200ml"));
        EditText quantity = (EditText) select.findViewById(R.id.goods_num_edt);
        quantity.setText("0");
        // The zero toast shows on typing alone, before any commit.
        assertEquals("输入数量不能为零", ShadowToast.getTextOfLatestToast());
        quantity.setText("");
        select.forwardToCommit(null);
        assertEquals("商品数量不能为空", ShadowToast.getTextOfLatestToast());
        quantity.setText("5"); // 3 in stock
        select.forwardToCommit(null);
        // Five exceeds the stock, so the server's refusal shows as a toast and the screen stays
        // open.
        assertTrue(AppRun.waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(select.isFinishing());

        // the goods header goes back to the detail it came from
        select.findViewById(R.id.goods_select_layout).performClick();
        assertTrue(select.isFinishing());
    }

    /** A tall screen shows every row. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void evaluationsShowTheGoodsAndTheServersEvaluationsTenAPage() throws Exception {
        AppRun.newLoggedInUser(server);
        for (int i = 1; i <= 11; i++) {
            // Each evaluation is added against its own received order: order with true pays, ships
            // and confirms receipt first.
            String sn = order("302", "3021", 1, true);
            api("/api/product/comment/add", "orderId", sn, "productId", "302", "score", 5, "content", "评价" + i);
        }
        GoodsDetailEvaluateActivity evaluations = AppRun.launch(intent(GoodsDetailEvaluateActivity.class).putExtra("goods_id", "302"));
        assertTrue(shows(evaluations, "大红袍", "¥368.00"));
        // newest first; the first page's load-more row, shown at once, brings the 11th
        String shown = IntStream.iterate(11, i -> i - 1).limit(11).mapToObj(i -> "评价" + i).collect(Collectors.toList()).toString();
        // Only texts with the evaluation prefix are kept, in screen order, and compared with the
        // expected list as strings.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(evaluations.getWindow().getDecorView()).stream()
                .filter(t -> t.startsWith("评价")).collect(Collectors.toList()).toString().equals(shown), 10000));
    }
}
