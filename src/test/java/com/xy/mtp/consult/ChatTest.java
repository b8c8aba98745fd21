/*
 * Checks that customer-service chat opens from two places: the main screen for a logged-in user,
 * and the cart for a guest. In both cases the helper waits for the screen to start an intent
 * carrying a conversation URI and checks the decoded URI. It then resolves the intent through the
 * app's manifest to ConversationActivity, launches that activity, and checks that Back finishes
 * it.
 */
package com.xy.mtp.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.ConversationActivity;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.cart.GoodsCartActivity;
import com.xy.mtp.application.MtpApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** Job 6: customer-service chat, for a logged-in user (token from the server) and for a guest (the code's token). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        // The guest test relies on starting with no user.
        MtpApplication.setUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the IM kit's conversation intent from the screen, opens what the manifest resolves it to, and leaves it by Back. */
    private static void chatOpensAndBackLeaves(Activity from) {
        Intent[] chat = new Intent[1];
        // The assignment keeps the latest started intent. Intents without data are taken off the
        // queue and dropped while polling continues.
        assertTrue(AppRun.waitFor(() -> (chat[0] = shadowOf(from).getNextStartedActivity()) != null
                && chat[0].getData() != null, 10000));
        assertEquals("rong://com.xy.mtp/conversation/customer_service?targetId=YOUR_KEFU_ID&title=在线客服",
                android.net.Uri.decode(chat[0].getDataString()));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat[0], 0);
        assertNotNull(target);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);
        // Setting the resolved class name keeps the original URI and extras while launching the
        // activity explicitly.
        ConversationActivity conversation = AppRun.launch(new Intent(chat[0]).setClassName(from, target.activityInfo.name));
        assertFalse(conversation.isFinishing());
        conversation.onBackPressed();
        assertTrue(conversation.isFinishing());
    }

    @Test
    public void loggedInUserChatsWithTheServersToken() {
        AppRun.newLoggedInUser(server);
        TabMainActivity main = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class));
        main.findViewById(R.id.contract_kefu).performClick();
        chatOpensAndBackLeaves(main);
    }

    @Test
    public void guestChatsWithTheCodesToken() {
        GoodsCartActivity cart = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), GoodsCartActivity.class));
        cart.forwardToSercive(null);
        chatOpensAndBackLeaves(cart);
    }
}
