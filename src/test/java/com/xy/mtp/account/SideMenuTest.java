/*
 * Checks the side menu in the main screen's drawer: the menu button opens it, each item leads to
 * its screen, and some items ask for login first. It also covers logout with its confirm dialog
 * and what cancelling leaves on the server. Robolectric draws no frames on its own, so settle
 * advances the clock and draws the window repeatedly, letting the drawer's slide finish before its
 * state is read. tap uses Screens.started to capture exactly the intent an item's click produced,
 * then launches that screen.
 */
package com.xy.mtp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.ConversationActivity;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.login.LoginActivity;
import com.xy.mtp.activity.profile.message.ProfileMessageActivity;
import com.xy.mtp.activity.slide.AppVersionCodeActivity;
import com.xy.mtp.activity.slide.DisclaimerActivity;
import com.xy.mtp.activity.slide.ProfileOponionActivity;
import com.xy.mtp.activity.slide.ProfileSetActivity;
import com.xy.mtp.activity.slide.UseForHelpActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.avatar.AccountStorage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Jobs 5 and 6: the side menu in the main screen's drawer, its items, and logout from it. */
public class SideMenuTest extends Screens {

    /** Taps the menu item, checks the screen it starts and opens that screen. */
    private static Intent tap(Activity main, int item, Class<?> screen) {
        // Launching the intent also proves the target screen starts without throwing, beyond the
        // class-name check.
        Intent intent = started(main, () -> main.findViewById(item).performClick(), screen);
        AppRun.launch(intent);
        return intent;
    }

    /** Draws the window frame by frame (Robolectric draws none itself) while the drawer slides. */
    private static void settle(Activity main) {
        View window = main.getWindow().getDecorView();
        // One canvas sized to the decor view is reused for every frame; only the drawing matters,
        // not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms give the drawer 960 ms of clock time to slide.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    @Test
    public void theMenuButtonOpensTheMenuWhoseItemsOpenTheirScreensAndBackClosesIt() {
        TabMainActivity main = mainScreen().get();
        DrawerLayout drawer = main.findViewById(R.id.activity_tab_main_drawerlayout);
        View menu = main.findViewById(R.id.activity_tab_main_menu_layout);
        // The drawer opens through its animation, so the open state is read only after settle.
        main.ShowSlide(null);
        settle(main);
        assertTrue(drawer.isDrawerOpen(menu));

        // Both items open the same screen and differ only by the "slide_title" extra.
        assertEquals("关于我们", tap(main, R.id.about_us, DisclaimerActivity.class).getStringExtra("slide_title"));
        assertEquals("免责声明", tap(main, R.id.profile_slide_impunity, DisclaimerActivity.class).getStringExtra("slide_title"));
        tap(main, R.id.app_version_qrcode, AppVersionCodeActivity.class);
        tap(main, R.id.profile_slide_set, ProfileSetActivity.class);
        tap(main, R.id.profile_slide_skin, UseForHelpActivity.class);
        tap(main, R.id.profile_slide_opinion, ProfileOponionActivity.class);
        // Logged out, the login link leads to the login screen.
        tap(main, R.id.login_text, LoginActivity.class);
        // logged out: messages and customer service ask for the login first
        tap(main, R.id.profile_slide_message, LoginActivity.class);
        tap(main, R.id.contract_kefu, LoginActivity.class);

        // onKeyDown returns true when back closes the open drawer, and the activity must not
        // finish.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        settle(main);
        assertFalse(drawer.isDrawerOpen(menu));
        assertFalse(main.isFinishing());
    }

    @Test
    public void loggedInTheMessagesAndCustomerServiceItemsOpenTheirScreens() {
        AppRun.newLoggedInUser(server);
        TabMainActivity main = mainScreen().get();
        tap(main, R.id.profile_slide_message, ProfileMessageActivity.class);
        // the chat kit opens the conversation with a VIEW intent that the manifest resolves
        main.findViewById(R.id.contract_kefu).performClick();
        // The click is polled here rather than run through started, because the chat intent names
        // no class. Its target is found by resolving it through the package manager.
        assertTrue(AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), main.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
    }

    @Test
    public void logoutAsksThenClearsTheAccountAndTheMainScreenShowsLoggedOut() {
        // newLoggedInUser returns the name that the menu must show.
        String name = AppRun.newLoggedInUser(server);
        ActivityController<TabMainActivity> controller = mainScreen();
        TabMainActivity main = controller.get();
        LoginTest.assertMenuShowsUser(main, name);
        main.findViewById(R.id.user_login_out).performClick();
        // Confirming the dialog starts the main screen again, so tapInDialog is the tap whose
        // start is captured.
        Intent back = started(main, () -> tapInDialog("确定"), TabMainActivity.class);
        assertTrue(toast("已成功退出登录"));
        assertFalse(MtpApplication.isLoggedIn());
        // A null from loadLogin shows the stored login was removed, not only the copy in memory.
        assertNull(AccountStorage.loadLogin(main));
        controller.newIntent(back); // singleTask: the running main screen gets the intent
        // The visibilities are read after newIntent, so the running instance must refresh them
        // when the new intent arrives.
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_text).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.slide_user_name).getVisibility());

        // logged out, the menu says so
        main.findViewById(R.id.user_login_out).performClick();
        // A second logout while logged out gets a toast instead of a dialog.
        assertTrue(toast("用户还没登录~~"));
    }

    @Test
    public void cancellingTheLogoutKeepsTheSessionOnTheServer() {
        AppRun.newLoggedInUser(server); // the shop welcomes a new member: one unread system message
        TabMainActivity main = mainScreen().get();
        main.findViewById(R.id.user_login_out).performClick();
        // After cancelling, the login state in memory is unchanged.
        tapInDialog("取消");
        assertTrue(MtpApplication.isLoggedIn());
        // the server still answers for the user: the messages screen shows the unread count
        ProfileMessageActivity messages = AppRun.launch(started(main,
                () -> main.findViewById(R.id.profile_slide_message).performClick(), ProfileMessageActivity.class));
        // The count matches the one welcome message and is read from the server after the cancel.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages.getWindow().getDecorView()).contains("1条未读"), 10000));
    }
}
