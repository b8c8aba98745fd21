/*
 * Tests the message types screen and a single type's messages against the test server, for a newly
 * logged-in user whose welcome message is the only unread one. The main screen that the login
 * leads to opens the types screen. Its rows open another ProfileMessageActivity for one type,
 * which marks the messages read on the server, lowers the badge, and deletes a message through a
 * long press and a dialog. Once a type has no messages, opening it finishes that screen and starts
 * the common empty screen instead. The customer-service row starts the chat activity.
 */
package com.xy.mtp.slide;

import static com.xy.mtp.AppRun.texts;
import static com.xy.mtp.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.CommonEmptyActivity;
import com.xy.mtp.activity.ConversationActivity;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.profile.message.ProfileMessageActivity;
import com.xy.mtp.application.MtpApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.ShopServer;

/** Messages: the types with their unread counts, a type's messages, read, delete, empty, customer service. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Rows follow the order the comment gives, so index 3 is the system row and index 0 is
     * customer service.
     */
    private static final int SYSTEM_ROW = 3; // 客服, 物流, 订单, 系统, 其他
    private ShopServer server;
    private TabMainActivity main;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        MtpApplication.setUser(null);
        AppRun.newLoggedInUser(server); // the shop welcomes a new member: one unread system message
        // Takes the main screen intent that the login queued; this can be done once per test.
        main = AppRun.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // where login leads
    }

    @After
    public void tearDown() {
        MtpApplication.setUser(null);
        server.stop();
    }

    /** The messages screen as the main screen's message icon opens it, once its unread counts are in. */
    private ProfileMessageActivity openTypes(String shown) {
        // Called with a null view, as the icon's click handler is; the screen it starts is then
        // taken with AppRun.next.
        main.TabToMessage(null);
        ProfileMessageActivity types = AppRun.next(main);
        // shown is the text expected beside the system row: its unread count, or the row title
        // again when only the row needs to be present.
        assertTrue(waitFor(() -> texts(types.getWindow().getDecorView()).containsAll(List.of("系统消息", shown)), 10000));
        return types;
    }

    /** Taps a row of the screen's list (again if nothing opens: the type ids may still be on their way). */
    private static <T extends Activity> T tapRow(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.profile_message_listview);
        // Clicks up to ten times, waiting a second after each, and stops once an intent is queued;
        // peeking leaves that intent for AppRun.next.
        for (int i = 0; i < 10 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            list.performItemClick(null, list.getHeaderViewsCount() + row, row);
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 1000);
        }
        return AppRun.next(screen);
    }

    @Test
    public void aTypeShowsItsMessagesReadingLowersTheBadgeDeletingRemovesThem() {
        TextView badge = main.findViewById(R.id.tab_message_num);
        // The welcome message sets the main screen's badge to 1.
        assertTrue(waitFor(() -> "1".contentEquals(badge.getText()), 10000));

        ProfileMessageActivity types = openTypes("1条未读");
        assertTrue(AppRun.titleBelowStatusBar(types));
        List<String> shown = texts(types.getWindow().getDecorView());
        // The unread count must be the text right after the system title, which ties the count to
        // that row.
        assertEquals(shown.indexOf("系统消息") + 1, shown.indexOf("1条未读"));

        ProfileMessageActivity system = tapRow(types, SYSTEM_ROW);
        assertTrue(waitFor(() -> texts(system.getWindow().getDecorView()).contains("欢迎您成为本商城会员！"), 10000));
        assertEquals("系统消息", ((TextView) system.findViewById(R.id.profile_message_title)).getText().toString());
        // Opening the type reads its message, which brings the badge to 0.
        assertTrue(waitFor(() -> "0".contentEquals(badge.getText()), 10000));

        // read on the server: opened again, the message is no longer marked unread
        ProfileMessageActivity read = tapRow(openTypes("系统消息"), SYSTEM_ROW);
        View window = read.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(window).contains("欢迎注册"), 10000));

        ListView list = read.findViewById(R.id.profile_message_listview);
        // Calls the long-click handler directly for the first row after the headers.
        read.onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        // Confirming the dialog deletes the message on the server.
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The row is gone from the list by the time the success toast shows.
        assertFalse(texts(window).contains("欢迎注册"));

        // gone on the server too: the type now has no messages, and the empty screen says so
        ProfileMessageActivity again = tapRow(openTypes("系统消息"), SYSTEM_ROW);
        // With no messages left, the type screen finishes itself and starts the empty screen.
        assertTrue(waitFor(again::isFinishing, 10000));
        CommonEmptyActivity empty = AppRun.next(again);
        assertEquals("暂无系统消息", ((TextView) empty.findViewById(R.id.common_empty_tips)).getText().toString());
        // This button only finishes the empty screen, as the next line checks.
        empty.findViewById(R.id.emtpy_to_shopping).performClick();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void customerServiceOpensTheChat() {
        ProfileMessageActivity types = openTypes("客服消息");
        ListView list = types.findViewById(R.id.profile_message_listview);
        // Row 0, the first after the headers, is customer service.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(waitFor(() -> shadowOf(types).peekNextStartedActivity() != null, 10000));
        Intent chat = shadowOf(types).getNextStartedActivity(); // the IM kit's customer-service chat
        // The intent is resolved through the package manager, so an intent given only by action
        // and data still names the chat activity.
        assertEquals(ConversationActivity.class.getName(), chat.resolveActivity(types.getPackageManager()).getClassName());
        assertTrue(chat.getData().getPath().contains("customer_service"));
    }

    /**
     * Clicks every button with this text anywhere in the tree, not only the first one.
     */
    private static void clickButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickButton(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
