/*
 * Robolectric tests of the consult tab, run against a ShopServer that is started fresh for each
 * test with no user logged in. consultTab opens the main screen, taps the third tab indicator and
 * returns the consult fragment's view. It hands the activity back through a one-slot array so the
 * tests can read the intents it starts. Each test first waits for texts filled in from the server.
 * It then checks page and dot counts, which category is marked, and the ConsultDetailActivity
 * intent that a banner page or a list row starts.
 */
package com.xy.mtp.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.consult.ConsultDetailActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.constants.IntentKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import shopserver.ShopServer;

/** Jobs 1 and 2: the consult tab (banner, categories, one article list per category) and what its rows open. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTabTest {
    /**
     * Text color that the chosen category's name must carry; an unchosen name is expected in
     * 0xFF333333 instead.
     */
    private static final int SELECTED = 0xFFFC3A9D;
    private ShopServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        // Clears any user left by an earlier test, so every test starts logged out.
        MtpApplication.setUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The main screen as the splash starts it, with its third tab (consult) tapped; the consult fragment's view. */
    static View consultTab(TabMainActivity[] main) {
        // The activity goes out through main[0] because the method's return value is the view, and
        // callers need the activity to read its started intents.
        main[0] = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        ((android.view.ViewGroup) main[0].findViewById(R.id.viewpager_indicator)).getChildAt(2).performClick();
        ViewPager tabs = main[0].findViewById(R.id.viewpager);
        // Position 2 of the main pager's adapter is the consult page, matching the indicator child
        // just clicked; its fragment's view is the root that all later lookups search.
        return ((FragmentPagerAdapter) tabs.getAdapter()).getItem(2).getView();
    }

    @Test
    public void bannerAndCategoriesFromTheServerABannerOpensItsArticle() {
        TabMainActivity[] main = new TabMainActivity[1];
        View consult = consultTab(main);
        ViewPager banner = consult.findViewById(R.id.consult_banner_viewpager);
        // The category names and the banner adapter arrive from the server, so the test polls
        // until all three names show and the adapter is set, with a 10000 limit.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(consult).containsAll(Arrays.asList("茶讯", "茶知识", "公告"))
                && banner.getAdapter() != null, 10000));
        // One pager page per category: three names, three pages.
        assertEquals(3, ((ViewPager) consult.findViewById(R.id.my_viewpager)).getAdapter().getCount());
        // Two dots, so the server gave two banner pages.
        assertEquals(2, ((com.xy.mtp.widget.banner.DotViews) consult.findViewById(R.id.consult_banner_dots)).getDotCount());

        banner.getChildAt(0).performClick();
        Intent opened = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(ConsultDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The intent carries the first banner article's title and its detail page address built
        // with id 1.
        assertEquals("春茶采摘开始", opened.getStringExtra(IntentKeys.consultDetailTitleKey));
        assertEquals("http://shop.example/static/resources/article/detail.html?id=1",
                opened.getStringExtra(IntentKeys.consultDetailUrlKey));
        assertEquals("1", opened.getStringExtra(IntentKeys.consultDetailIdKey)); // its comments are that article's
    }

    @Test
    public void eachCategoryListsItsArticlesARowOpensTheArticle() {
        TabMainActivity[] main = new TabMainActivity[1];
        View consult = consultTab(main);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(consult).contains("春茶采摘开始"), 10000));
        // Another category's article is absent, so only the first category's list has loaded so
        // far.
        assertFalse(AppRun.texts(consult).contains("如何储存茶叶"));

        android.view.ViewGroup categories = consult.findViewById(R.id.viewpager_indicator);
        TextView tea = categories.getChildAt(0).findViewById(R.id.classify_name);
        TextView third = categories.getChildAt(2).findViewById(R.id.classify_name);
        // Before any click, the first category is the marked one.
        assertEquals(SELECTED, tea.getCurrentTextColor());
        categories.getChildAt(2).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(consult).containsAll(Arrays.asList("新用户注册送100积分", "全场满199元包邮")), 10000));
        assertEquals(SELECTED, third.getCurrentTextColor()); // the chosen category's name is marked, the others not
        assertEquals(0xFF333333, tea.getCurrentTextColor());

        ViewPager pages = consult.findViewById(R.id.my_viewpager);
        ListView list = ((FragmentPagerAdapter) pages.getAdapter()).getItem(2).getView().findViewById(R.id.fragment_item_listview);
        // ListView positions count header rows, so the first article row sits at
        // getHeaderViewsCount(); with one header it is position 1.
        int first = list.getHeaderViewsCount();
        // The same position is also passed as the row id.
        list.performItemClick(list.getChildAt(first), first, first);
        Intent opened = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(ConsultDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The first row of the third category's list is article 4.
        assertEquals("4", opened.getStringExtra(IntentKeys.consultDetailIdKey));
        assertEquals("新用户注册送100积分", opened.getStringExtra(IntentKeys.consultDetailTitleKey));
    }
}
