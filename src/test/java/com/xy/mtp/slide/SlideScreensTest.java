/*
 * Tests the screens reached from the side menu, each started directly with the intent the menu
 * would build, against a test server. Lines printed to System.out during a test are copied into
 * serverLog. Tests use that copy to check submitted feedback and the image paths that were
 * requested. The push switch's state is read from its drawn pixels, which needs native graphics.
 * The settings test also checks that clearing the cache removes files and cookies, and the version
 * test covers both a served QR image and a withdrawn release.
 */
package com.xy.mtp.slide;

import static com.xy.mtp.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.login.LoginActivity;
import com.xy.mtp.activity.slide.AppVersionCodeActivity;
import com.xy.mtp.activity.slide.DisclaimerActivity;
import com.xy.mtp.activity.slide.ProfileOponionActivity;
import com.xy.mtp.activity.slide.ProfileSetActivity;
import com.xy.mtp.activity.slide.UseForHelpActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.constants.IntentKeys;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PrintStream;

import shopserver.ShopServer;

/** The side menu's screens: settings, feedback, about us / disclaimer, help, the version QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the push switch is read as it is drawn
public class SlideScreensTest {
    private ShopServer server;
    private PrintStream out;
    /**
     * StringBuffer synchronizes each append, as lines may be printed from threads other than the
     * test's.
     */
    private final StringBuffer serverLog = new StringBuffer();

    @Before
    public void setUp() {
        server = AppRun.startServer();
        MtpApplication.setUser(null);
        out = System.out;
        // Only println(String) is copied, and all other print calls pass straight through; the
        // original stream is kept so teardown can restore it.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                serverLog.append(line).append('\n');
                super.println(line);
            }
        });
    }

    @After
    public void tearDown() {
        // Restored first so later tests print to the real output.
        System.setOut(out);
        MtpApplication.setUser(null);
        server.stop();
    }

    /** Starts a screen as the side menu does. */
    private static <T extends Activity> T open(Class<T> screen, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (title != null) {
            // The title extra is added only when given; the disclaimer screen gets its title this
            // way.
            intent.putExtra(IntentKeys.slideTitleKey, title);
        }
        return AppRun.launch(intent);
    }

    /** The switch's track colour as drawn: green on, grey off. */
    private static boolean drawnOn(View view) {
        // Waits for layout, since a zero-size view cannot be drawn into a bitmap.
        assertTrue(waitFor(() -> view.getWidth() > 0, 5000));
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Samples one pixel, in the middle of the top row, and it must match the on-state green
        // exactly.
        return bitmap.getPixel(view.getWidth() / 2, 1) == 0xFF4CAF50;
    }

    @Test
    public void settingsShowTheVersionSwitchPushAndClearTheCache() throws Exception {
        // Each open starts a new instance, so the checks share no screen state.
        assertEquals("1.0", ((TextView) open(ProfileSetActivity.class, null).findViewById(R.id.versoin)).getText().toString());
        View loggedOut = open(ProfileSetActivity.class, null).findViewById(R.id.slide_switch_button);
        // While logged out, clicking does not turn the switch on.
        loggedOut.performClick();
        assertFalse(drawnOn(loggedOut)); // off and fixed

        // Logs a user in, whose push setting starts on.
        AppRun.newLoggedInUser(server); // push is on for a new login
        View pushSwitch = open(ProfileSetActivity.class, null).findViewById(R.id.slide_switch_button);
        assertTrue(drawnOn(pushSwitch));
        // Turning the switch off updates the current user and stops push in the SDK, as the next
        // two lines check.
        pushSwitch.performClick();
        assertFalse(MtpApplication.getCurrentUser().isPropelling());
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));

        // A new instance shows the stored off state rather than a default.
        ProfileSetActivity again = open(ProfileSetActivity.class, null);
        View shown = again.findViewById(R.id.slide_switch_button);
        assertFalse(drawnOn(shown)); // follows the user's setting
        shown.performClick();
        assertTrue(MtpApplication.getCurrentUser().isPropelling());
        assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));

        // External storage is mounted so that getExternalCacheDir gives a usable directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(again.getExternalCacheDir(), "picture.png");
        File webCache = new File(again.getFilesDir(), "web_cache/page.html");
        // Creates one file in the external cache and one under web_cache in internal files, and
        // clearing must remove both.
        assertTrue(cached.createNewFile() && webCache.getParentFile().mkdirs() && webCache.createNewFile());
        CookieManager.getInstance().setCookie("http://mall.example", "session=1");
        // The button is found by its text.
        click(again.getWindow().getDecorView(), "清除缓存");
        assertFalse(cached.exists() || webCache.exists());
        assertEquals(null, CookieManager.getInstance().getCookie("http://mall.example"));
    }

    @Test
    public void feedbackReachesTheServerAndClosesTheScreen() {
        ProfileOponionActivity loggedOut = open(ProfileOponionActivity.class, null);
        click(loggedOut.getWindow().getDecorView(), "提交");
        // While logged out, submitting leads to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        AppRun.newLoggedInUser(server);
        ProfileOponionActivity screen = open(ProfileOponionActivity.class, null);
        EditText text = screen.findViewById(R.id.opinion_edit);
        click(screen.getWindow().getDecorView(), "提交");
        // An empty field is refused by the screen itself.
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
        // Blank spaces pass the screen's own check and are refused by the server, so the screen
        // stays open.
        text.setText("   ");
        click(screen.getWindow().getDecorView(), "提交");
        assertTrue(waitFor(() -> "请填写意见内容".equals(ShadowToast.getTextOfLatestToast()), 10000)); // the server's refusal
        assertFalse(screen.isFinishing());

        text.setText("希望多上新茶");
        click(screen.getWindow().getDecorView(), "提交");
        assertTrue(waitFor(() -> "意见反馈成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(screen.isFinishing());
        // The printed feedback line must carry the submitted text.
        assertTrue(serverLog.toString().contains("feedback from ") && serverLog.toString().contains(": 希望多上新茶"));
    }

    @Test
    public void aboutUsShowsTheArticleOfThatTitle() {
        DisclaimerActivity about = open(DisclaimerActivity.class, "关于我们");
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.title)).getText().toString());
        TextView html = about.findViewById(R.id.show_html_tips);
        assertTrue(waitFor(() -> html.getText().toString().contains("本商城专营各类名茶与茶具"), 10000));
        // The article is rendered from HTML, so no raw tags remain in the text.
        assertFalse(html.getText().toString().contains("<p>"));
    }

    @Test
    public void helpShowsEachHelpPageOnItsOwnPage() {
        ViewPager pager = open(UseForHelpActivity.class, null).findViewById(R.id.activity_guide_view_pager);
        // Two pages, one for each help image, and the log must show both image paths.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000));
        assertTrue(waitFor(() -> serverLog.indexOf("/images/help/1.png") >= 0 && serverLog.indexOf("/images/help/2.png") >= 0, 10000));
    }

    @Test
    public void versionCodeShowsTheQrImageTheServerNamesAndNotAnError() {
        open(AppVersionCodeActivity.class, null);
        // The log must show a GET of the QR image path that the server returned.
        assertTrue(waitFor(() -> serverLog.indexOf("GET mall.example/images/app/qrcode.png") >= 0, 10000));

        // Withdraws the release and clears the log, so the checks below see only the new requests.
        server.withdrawRelease();
        serverLog.setLength(0);
        AppVersionCodeActivity refused = open(AppVersionCodeActivity.class, null);
        assertTrue(waitFor(() -> "暂无可用版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // When the server refuses, no image is set.
        assertEquals(null, ((android.widget.ImageView) refused.findViewById(R.id.app_version_code)).getDrawable());
    }

    /** Clicks the view that shows the text, as a finger does. */
    private static void click(View view, String text) {
        // Matches any TextView, buttons included, and clicks every match in the tree.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
