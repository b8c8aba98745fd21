/*
 * Robolectric tests that open the share sheet on an article detail and on a goods detail, then tap
 * each platform in turn. After every tap they check that the sheet closes and that a share-failed
 * toast shows. They also check that ShareAction.getLastShare holds the expected platform, title,
 * text, target address and launcher icon. A last round taps cancel and checks that no new share
 * was recorded.
 */
package com.xy.mtp.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.umeng.socialize.ShareAction;
import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.ShareActivity;
import com.xy.mtp.activity.goods.GoodsDetailActivity;
import com.xy.mtp.application.MtpApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Job 5: the share sheet of the article detail and of the goods detail, through the Umeng stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Sheet items in the same order as PLATFORMS: entry i of one pairs with entry i of the other,
     * so both arrays must keep equal length and order.
     */
    private static final int[] ITEMS = {R.id.share_common_action_sheet_weixin_item,
            R.id.share_common_action_sheet_wei_circle_item, R.id.share_common_action_sheet_weibo_item,
            R.id.share_common_action_sheet_qq_item};
    private static final String[] PLATFORMS = {"WEIXIN", "WEIXIN_CIRCLE", "SINA", "QQ"};

    private ShopServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        MtpApplication.setUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps 分享, then each platform of the sheet; what the stand-in was given each time, and the toast. */
    private static void shareToEachPlatform(ShareActivity screen, String title, String text, String url) {
        for (int i = 0; i < ITEMS.length; i++) {
            ConsultArticleTest.tap(screen, "分享");
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            // Cleared so the wait below can only be met by the toast from this round's tap, not
            // from an earlier one.
            ShadowToast.reset();
            sheet.findViewById(ITEMS[i]).performClick();
            assertFalse(sheet.isShowing());
            // The toast may come after the click returns, so it is polled with a 5000 limit.
            assertTrue(AppRun.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
            ShareAction shared = ShareAction.getLastShare();
            assertEquals(PLATFORMS[i], shared.getPlatform().name());
            // The four fields are joined with | and compared in one assertion, so a mismatch shows
            // all of them at once; the media must be the launcher icon resource.
            assertEquals(title + "|" + text + "|" + url + "|" + R.drawable.ic_launcher, shared.getTitle() + "|"
                    + shared.getText() + "|" + shared.getTargetUrl() + "|" + shared.getMedia().getResId());
        }
        // cancel only closes the sheet
        ConsultArticleTest.tap(screen, "分享");
        ShareAction before = ShareAction.getLastShare();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_common_action_sheet_cancle_item).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Compared by reference: cancel recorded no new share, so the last one is still the same
        // object.
        assertTrue(before == ShareAction.getLastShare());
    }

    @Test
    public void articleShare() {
        // Article 3's share carries the article detail page address with id 3.
        shareToEachPlatform(ConsultArticleTest.article("3", "全场满199元包邮"), "示例商店", "示例商店资讯详情",
                "http://shop.example/static/resources/article/detail.html?id=3");
    }

    @Test
    public void goodsShare() {
        ShareActivity goods = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("goods_id", "101").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The goods share carries its own title and text pair and the product page address with id
        // 101.
        shareToEachPlatform(goods, "材宝商城", "材宝商城商品详情",
                "http://gddccaibao.com/static/resources/product/index.html?id=101");
    }
}
