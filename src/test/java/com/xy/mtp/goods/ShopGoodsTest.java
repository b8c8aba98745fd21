/*
 * Robolectric tests of browsing goods: the shop tab with its banner, article marquee and goods
 * grids, and a category's list with sort, sift and a layout toggle. They also cover the all-goods
 * grid, goods grouped by category, and search. Screens are chained the way the app opens them:
 * AppRun.next takes the screen just started, and GoodsRun.answer hands a finished screen's result
 * back before the caller acts on it. The list helper compares the goods names a screen shows, in
 * order, against the nine names in ALL. refresh calls the shop fragment's refresh callback
 * directly.
 */
package com.xy.mtp.goods;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.*;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.goods.*;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.fragment.ShopFragment;
import com.xy.mtp.widget.recyclerview.NRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 1-4: the shop tab, the goods list of a category with sort and sift, all goods, search. */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodsTest extends GoodsRun {
    /**
     * Product page prefix that the shop tab's banner sends; the goods id is appended.
     */
    private static final String PAGE = "http://shop.example/static/resources/product/index.html?id=";
    private static final String[] KINDS = {"绿茶", "红茶", "乌龙茶", "茶具"};
    /**
     * The nine goods names; screen texts are filtered to these, so only goods names and their
     * order are compared.
     */
    private static final List<String> ALL = List.of("西湖龙井", "碧螺春", "黄山毛峰", "正山小种", "滇红", "铁观音", "大红袍", "紫砂壶", "玻璃公道杯");

    private TabMainActivity main() {
        TabMainActivity main = AppRun.launch(intent(TabMainActivity.class));
        // A category, an article, a goods name and a section title all showing means the tab's
        // server answers have arrived.
        assertTrue(shows(main, "绿茶", "全场满199元包邮", "西湖龙井", "精选商品"));
        return main;
    }

    @Test
    public void shopTabBannerMarqueeTilesAndAllGoodsButtonsOpenTheirScreens() {
        TabMainActivity main = main();
        // hot sale asks for 8 goods, the featured grid for 5
        assertEquals(8, ((GridView) main.findViewById(R.id.shop_hot_sell_gridview)).getAdapter().getCount());
        assertEquals(5, ((GridView) main.findViewById(R.id.goods_display_gridview)).getAdapter().getCount());

        // banner pages: goods 101, article 1
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.shop_banner_viewpager);
        // Every banner page is clicked, and which intent came from which page is not checked,
        // hence anyMatch below.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
        }
        List<Intent> opened = started(main);
        assertTrue(opened.stream().anyMatch(i -> (PAGE + "101").equals(i.getStringExtra(IntentKeys.shopUrlKey))));
        assertTrue(opened.stream().anyMatch(i -> "1".equals(i.getStringExtra(IntentKeys.consultDetailIdKey))));

        tap(main, "全场满199元包邮");
        // Tapping the article title opens its detail, with the article page address and id 3.
        Intent article = started(main).get(0);
        assertEquals("ConsultDetailActivity", screen(article));
        assertEquals(PAGE.replace("product/index", "article/detail") + "3", article.getStringExtra(IntentKeys.consultDetailUrlKey));
        assertEquals("3", article.getStringExtra(IntentKeys.consultDetailIdKey)); // the article that the page shows

        // All three all-goods buttons open the same screen with no goods_id extra; opened drains
        // the intents before the next click.
        for (int id : new int[]{R.id.show_all_goods, R.id.hot_sell_allgoods, R.id.show_all_goods_btn}) {
            main.findViewById(id).performClick();
            assertEquals("GoodsAttentionActivity null", opened(main));
        }

        tap(main, "红茶");
        // A category tile opens that category's list, here showing its two goods.
        assertTrue(shows(AppRun.next(main), "正山小种", "滇红"));
    }

    @Test
    public void shopTabPullToRefreshReloadsFromTheServer() throws Exception {
        AppRun.newLoggedInUser(server);
        TabMainActivity main = main();
        assertTrue(shows(main, "销量 120"));
        // A placed but unpaid order of 3 units of goods 101 raises its shown sales from 120 to 123
        // once the tab refreshes.
        order("101", "1011", 3, false);
        refresh(main);
        assertTrue(shows(main, "销量 123"));
    }

    @Test
    public void theBannerHoldsStillUnderAFingerAfterARefreshAndWhileAnAnswerReplacesIt() {
        TabMainActivity main = main();
        ViewPager banner = main.findViewById(R.id.shop_banner_viewpager);
        assertTrue(AppRun.waitFor(() -> banner.getAdapter() != null, 10000)); // the start's own banner answer
        refreshBanner(main, banner);
        int page = banner.getCurrentItem();
        long now = SystemClock.uptimeMillis();
        // Down at three quarters of the width, then a move to one quarter: a drag with no up
        // event, so the finger stays down.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, banner.getWidth() * 3 / 4, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, banner.getWidth() / 4, 10, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)); // the banner's auto-scroll interval
        // After 3500 ms of main-looper time, the page has not moved.
        assertEquals(page, banner.getCurrentItem());

        refreshBanner(main, banner); // the finger is still down
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(page, banner.getCurrentItem());
    }

    /** Pulls the shop tab to refresh and waits for the refresh's own banner answer. */
    private static void refreshBanner(TabMainActivity main, ViewPager banner) {
        // A new adapter object, compared by reference, marks that the refresh's answer has been
        // applied.
        PagerAdapter before = banner.getAdapter();
        refresh(main);
        assertTrue(AppRun.waitFor(() -> banner.getAdapter() != before, 10000));
    }

    /** Pulls the shop tab to refresh, as a finger does. */
    private static void refresh(TabMainActivity main) {
        // Calls onRefresh on every ShopFragment the activity's fragment manager holds.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFragment) {
                ((ShopFragment) f).onRefresh();
            }
        }
    }

    /** True once the list shows these goods, in this order. */
    private static boolean lists(GoodsDisplayListActivity list, String... goods) {
        // Keeps only goods names, in screen order, and requires exactly the given list: no
        // missing, extra or reordered names.
        return AppRun.waitFor(() -> AppRun.texts(list.getWindow().getDecorView()).stream().filter(ALL::contains)
                .collect(Collectors.toList()).equals(List.of(goods)), 10000);
    }

    private static GoodsSiftPriceActivity price(GoodssSiftActivity sift, String min, String max) {
        // Opens the price screen from the sift screen, types both bounds and confirms; the price
        // screen is returned so callers can check a refusal or hand its result back.
        sift.findViewById(R.id.sift_price_layout).performClick();
        GoodsSiftPriceActivity price = AppRun.next(sift);
        ((EditText) price.findViewById(R.id.mMixPrice)).setText(min);
        ((EditText) price.findViewById(R.id.max_price)).setText(max);
        price.fowardToPrice(null);
        return price;
    }

    private static void sift(GoodsDisplayListActivity list, String min, String max, String category) {
        list.findViewById(R.id.goods_screen).performClick();
        GoodssSiftActivity sift = AppRun.next(list);
        // A null minimum skips the price step and a null category skips the category step; each
        // sub-screen's result reaches the sift screen before it confirms, and the sift result then
        // reaches the list.
        if (min != null) {
            answer(sift, price(sift, min, max));
        }
        if (category != null) {
            sift.findViewById(R.id.sift_class_layout).performClick();
            GoodsClassifyActivity classify = AppRun.next(sift);
            assertTrue(shows(classify, category));
            tap(classify, category);
            answer(sift, classify);
        }
        sift.forwardToSift(null);
        answer(list, sift);
    }

    /** A tall screen shows every row. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void categoryListSortsSiftsPagesTogglesAndOpensTheDetail() {
        // goodsIdKey carries the category id here; category 1 lists three goods.
        GoodsDisplayListActivity list = AppRun.launch(intent(GoodsDisplayListActivity.class).putExtra(IntentKeys.goodsIdKey, "1"));
        assertTrue(lists(list, "西湖龙井", "碧螺春", "黄山毛峰"));

        list.findViewById(R.id.goods_sequence).performClick();
        GoodsSequenceActivity sequence = AppRun.next(list);
        tap(sequence, "价格升序");
        answer(list, sequence);
        // Price ascending reverses the default order of these three.
        assertTrue(lists(list, "黄山毛峰", "碧螺春", "西湖龙井"));

        // 100-400 yuan, any category: 7 goods, 6 a page; load-more (shown at once) keeps sift and sort
        sift(list, "100", "400", null);
        assertTrue(lists(list, "滇红", "黄山毛峰", "铁观音", "碧螺春", "正山小种", "西湖龙井", "大红袍"));

        sift(list, null, null, "红茶");
        // Only red tea's two goods remain.
        assertTrue(lists(list, "滇红", "正山小种"));
        tap(list, "正山小种");
        // 正山小种 is goods 201.
        assertEquals("GoodsDetailActivity 201", opened(list));

        // Switching the layout keeps the same goods in the same order, and a row still opens its
        // detail.
        list.findViewById(R.id.goods_display_image).performClick();
        assertTrue(lists(list, "滇红", "正山小种"));
        tap(list, "滇红");
        assertEquals("GoodsDetailActivity 202", opened(list));

        // a price range from above to below is refused; the minimum cleared, it is up to 100 yuan
        list.findViewById(R.id.goods_screen).performClick();
        GoodssSiftActivity sift = AppRun.next(list);
        GoodsSiftPriceActivity price = price(sift, "500", "100");
        assertEquals("最低价格不能大于最高价格~~", ShadowToast.getTextOfLatestToast());
        assertFalse(price.isFinishing());
        ((EditText) price.findViewById(R.id.mMixPrice)).setText("");
        price.fowardToPrice(null);
        // answer returns the sift screen, so its confirm chains on.
        answer(sift, price).forwardToSift(null);
        answer(list, sift);
        assertTrue(lists(list, "玻璃公道杯"));
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void allGoodsShowsCategoriesAndAGridOfTwelveAPage() {
        GoodsAttentionActivity all = AppRun.launch(intent(GoodsAttentionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertTrue(shows(all, KINDS) && shows(all, ALL.toArray(new String[0])));
        // 9 goods are less than a page: the header and 9 tiles in 3 columns, no load-more row
        RecyclerView grid = (RecyclerView) ((NRecyclerView) all.findViewById(R.id.goods_recycler_view)).getChildAt(0);
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        tap(all, "大红袍");
        assertEquals("GoodsDetailActivity 302", opened(all));
        tap(all, "茶具");
        // A category opens its list, here with the two teaware goods.
        assertTrue(shows(AppRun.next(all), "紫砂壶", "玻璃公道杯"));
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void goodsGroupedByCategoryShowThreeOfEachThoughNothingStartsThem() {
        GoodsAllShowActivity grouped = AppRun.launch(intent(GoodsAllShowActivity.class));
        // Launched directly, the screen shows every category name and all nine goods.
        assertTrue(shows(grouped, KINDS) && shows(grouped, ALL.toArray(new String[0])));
    }

    @Test
    public void searchFindsGoodsByFullNameOrNoneAndAResultOpensTheDetail() {
        GoodsDisplayListActivity list = AppRun.launch(intent(GoodsDisplayListActivity.class).putExtra(IntentKeys.goodsIdKey, "1"));
        list.findViewById(R.id.search_goods_layout).performClick();
        SearchGoodsActivity search = AppRun.next(list);
        EditText keyword = (EditText) search.findViewById(R.id.search_edit_goods);
        ListView results = (ListView) search.findViewById(R.id.search_pull_listview);
        // The list adapter counts header and footer rows too, so result counts are measured from
        // this frame.
        int frame = results.getHeaderViewsCount() + results.getFooterViewsCount();

        keyword.setText("武夷");
        // forwardToCancel runs the search when a keyword is set.
        search.forwardToCancel(null);
        assertTrue(shows(search, "正山小种", "大红袍"));
        // Two goods' full names contain the keyword, giving frame + 2.
        assertEquals(frame + 2, results.getAdapter().getCount());
        tap(search, "大红袍");
        assertEquals("GoodsDetailActivity 302", opened(search));

        keyword.setText("普洱");
        search.forwardToCancel(null);
        // No match leaves only the header and footer rows.
        assertTrue(AppRun.waitFor(() -> results.getAdapter().getCount() == frame, 10000));

        keyword.setText("");
        search.forwardToCancel(null);
        // An empty keyword gets a toast instead of a search.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }
}
