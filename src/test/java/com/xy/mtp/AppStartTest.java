/*
 * Drives the app's start under Robolectric against a local shop server. The launcher activity runs
 * first, and advancing the main looper releases its delayed start of the main screen. The main
 * screen is built from that intent and then recreated under a slowed network, so its first answers
 * arrive after the turn. The test waits for the server's goods texts, then polls until the
 * pictures replace their placeholder shapes. It renders the decor view into a PNG and checks that
 * the head tip switches the pager. A second test checks the tab badges for a freshly logged-in
 * user.
 */
package com.xy.mtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xy.mtp.activity.AppSplashActivity;
import com.xy.mtp.activity.TabMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import shopserver.ShopServer;

/**
 * The start, as a phone runs it: the manifest's launcher (the splash), its timer, then the main screen, turned on
 * a slow network before its first answers come, with the shop tab filled from the server. Prints what the main screen shows and writes its picture under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown, so no test sees data another
     * test wrote to the server.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        // Glide outlives the application between tests: drop the loads an earlier test left on their way,
        // whose answers went with that test's main looper, so that a new load of the same picture is not held
        Glide.with(RuntimeEnvironment.getApplication()).onDestroy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashThenMainScreenWithTheServersShop() throws Exception {
        Activity splash = AppRun.launchApp();
        assertTrue(splash instanceof AppSplashActivity);
        // Advancing the paused main looper by five seconds runs the splash's delayed start;
        // Robolectric only records the started intent, which is then read back and checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // on a slow network the phone is turned before the main screen's first answers come
        AppRun.slowNetwork(2500);
        // setup runs create, start and resume; recreate then destroys that instance and builds a
        // new one as a rotation does, and turned.get() returns the new one.
        ActivityController<TabMainActivity> turned = Robolectric.buildActivity(TabMainActivity.class, next).setup();
        turned.recreate();
        Activity main = turned.get();

        View window = main.getWindow().getDecorView();
        // Both texts come from the server's shop data and are read from the recreated window, so
        // they prove that answers reached the new instance.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(window).contains("绿茶")
                && AppRun.texts(window).contains("西湖龙井"), 10000));
        List<String> texts = AppRun.texts(window);
        System.out.println("Main screen shows: " + texts);

        // the picture once the category and goods pictures are in (their loads wait for a frame's layout)
        // and their cross-fade, which the first frame starts, has run on the clock
        assertTrue(AppRun.waitFor(() -> {
            // Each poll advances the clock by a small step, so layout, image loads and the
            // cross-fade can progress; without idling the looper, nothing queued on the main
            // thread would run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return picturesIn(window);
        }, 10000));
        // The bitmap takes the decor view's laid-out size. Drawing once, idling two seconds and
        // drawing again lets animations that the first draw starts finish before the frame is
        // saved.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        window.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so target/ must exist there or
        // the stream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen picture: " + png.getAbsolutePath());

        // "资讯 >" on the turned shop tab shows the consult tab
        main.findViewById(R.id.mtp_head_tips).performClick();
        // getCurrentItem is read straight after the click, so the switch to the consult tab must
        // happen inside performClick.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** True once no shown category or goods picture under the view holds the placeholder shape. */
    private static boolean picturesIn(View view) {
        // For a matching picture view, a GradientDrawable counts as the placeholder and anything
        // else counts as loaded. Hidden picture views fall through, and since they have no
        // children they count as done.
        if (view.isShown() && (view.getId() == R.id.classify_item_icon || view.getId() == R.id.goods_tile_image)) {
            return !(((ImageView) view).getDrawable() instanceof GradientDrawable);
        }
        // Depth-first. Any placeholder in a subtree fails the whole check, while a leaf with
        // another id counts as done.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!picturesIn(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void loggedInStartShowsTheServersBadgeCounts() {
        // The user is registered and logged in on this test's server before the launch, so the
        // start runs as logged in.
        AppRun.newLoggedInUser(server);
        Activity splash = AppRun.launchApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity main = AppRun.next(splash);
        TextView messages = main.findViewById(R.id.tab_message_num);
        TextView cart = main.findViewById(R.id.tab_cart_num);
        // a new user has the shop's welcome message and an empty cart
        assertTrue(AppRun.waitFor(() -> messages.isShown() && "1".contentEquals(messages.getText()), 10000));
        assertTrue(cart.isShown() && "0".contentEquals(cart.getText()));
    }
}
