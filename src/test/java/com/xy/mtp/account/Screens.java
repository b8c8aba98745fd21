/*
 * Base for the account tests. Each test gets a new shop server, with the stored account cleared
 * before and after, since MtpApplication keeps the user in static state. started drains recorded
 * starts, runs a tap and returns the intent it caused. answer runs an app request and demands rc
 * "1". toast and tapInDialog poll the latest toast or dialog. Every wait goes through
 * AppRun.waitFor with the same limit.
 */
package com.xy.mtp.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.mtp.AppRun;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.avatar.AccountStorage;
import com.xy.mtp.http.request.JsonRequests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import shopserver.ShopServer;

/**
 * What the account tests share: the server, a logged-out start and end (the user in memory is static and
 * outlives a test), the main screen, typing, the latest toast, and dialog buttons by their text.
 */
@RunWith(RobolectricTestRunner.class)
abstract class Screens {
    /**
     * Package-private so the subclasses can register users and read SMS codes through it.
     */
    ShopServer server;

    @Before
    public void startLoggedOut() {
        server = AppRun.startServer();
        // Clearing at the start as well means a test never begins with an account stored by
        // whatever ran before it.
        AccountStorage.clearAccount(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopLoggedOut() {
        server.stop();
        AccountStorage.clearAccount(RuntimeEnvironment.getApplication());
    }

    static ActivityController<TabMainActivity> mainScreen() {
        // setup drives create, start and resume, so the returned screen is live and has already
        // read the login state.
        return Robolectric.buildActivity(TabMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)).setup();
    }

    /** As a user types: the field takes the focus (Robolectric's activity keeps its own record of it), then the text. */
    static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        // The focus is set both on the view and in the shadow's record, so code that asks the
        // activity for its focused view finds the field.
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(text);
    }

    /** The screen the activity started last (the record is the app's: older entries are dropped first). */
    static Intent started(Activity activity, Runnable tap, Class<?> screen) {
        // The empty body is deliberate: each getNextStartedActivity call removes one recorded
        // start, so the loop drains them all and the intent read later can only come from the tap.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // started before the tap
        }
        tap.run();
        // Some taps start their screen only after a server reply, so the recorded start is awaited
        // before it is taken.
        AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Registers a user with an e-mail through the app's account calls (SMS code, its check, register). */
    void register(String phone, String password, String email) {
        Context context = RuntimeEnvironment.getApplication();
        // The three calls run in this order, each waiting for rc "1": request a code, confirm it
        // with the code the server sent, then register with the e-mail.
        answer(callback -> PhoneCode.requestPhoneCode(context, phone, callback));
        answer(callback -> AuthCode.requestAuthCode(context, phone, server.smsCode(phone), callback));
        answer(callback -> Register.register(context, phone, "", password, "", email, "", null, "", phone, "", callback));
    }

    /** Makes the app's request and waits for the server's rc "1". */
    static void answer(Consumer<JsonRequests.JsonCallback> request) {
        AtomicReference<String> rc = new AtomicReference<>();
        request.accept(new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // An rc other than "1" is kept as it is, so the thrown message shows what the
                // server answered.
                rc.set(response.optString("rc"));
            }

            @Override
            public void onFailure(int errorCode, String description) {
                // A failure stores its description, which does not equal "1", so it also ends in
                // the exception.
                rc.set(description);
            }
        });
        // Throws on timeout as well as on refusal; a null in the message means no reply came.
        if (!AppRun.waitFor(() -> rc.get() != null, 10000) || !"1".equals(rc.get())) {
            throw new IllegalStateException("server refused: " + rc.get());
        }
    }

    /** Waits until the latest toast says the text. */
    static boolean toast(String text) {
        // Only the latest toast is compared, so a matching toast that was followed by another no
        // longer counts.
        return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Taps the view that shows the text in the dialog shown last, once it shows. */
    static void tapInDialog(String text) {
        // The dialog may appear only after a server reply, so the test waits for it to be showing
        // before taking it.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppRun.texts(dialog.getWindow().getDecorView()));
        }
        view.performClick();
        AppRun.waitFor(() -> true, 0);
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first and the first match wins, so when two views show the same text, the one
        // earlier in the tree is tapped.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
