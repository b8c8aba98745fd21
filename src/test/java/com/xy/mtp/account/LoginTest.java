/*
 * Exercises login and password recovery through the real activities; each test starts logged out
 * with a fresh server from Screens. Screens are opened with the intents the app itself starts, and
 * fields are filled through type. Outcomes are read from toasts, the stored account,
 * MtpApplication's static login state and whether an activity is finishing. A restart is imitated
 * by clearing the user in memory and rerunning the application's onCreate, so it reloads what
 * AccountStorage kept.
 */
package com.xy.mtp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.login.LoginActivity;
import com.xy.mtp.activity.login.LoginForHelpActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.avatar.AccountStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 1: login, the account it stores, the menu that shows the user, a restart. Job 4: the forgotten password. */
public class LoginTest extends Screens {
    /**
     * The whole toast text must match, because toast compares with equals.
     */
    private static final String MAILED = "重置密码申请提交成功，请注意查收邮件进行密码重置";

    /** The login screen as BaseActivity.goToLogin opens it, with the name and password typed in. */
    static LoginActivity loginScreen(String name, String password) {
        // Also used by RegisterTest and the help tests with empty fields, as their way into the
        // screens behind login.
        LoginActivity login = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        type(login, R.id.login_username, name);
        type(login, R.id.login_passward, password);
        return login;
    }

    /**
     * Logged in means the name is visible with exactly this text, and the login link is INVISIBLE
     * rather than GONE.
     */
    static void assertMenuShowsUser(Activity main, String name) {
        TextView user = main.findViewById(R.id.slide_user_name);
        assertEquals(View.VISIBLE, user.getVisibility());
        assertEquals(name, user.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.login_text).getVisibility());
    }

    @Test
    public void loginFromTheMenuStoresTheAccountAndTheMainScreenShowsTheUserAlsoAfterARestart() {
        AppRun.registerUser(server, "13912345678", "secret1");
        ActivityController<TabMainActivity> main = mainScreen();
        // started drains earlier recorded starts before the tap, so the returned intent is the one
        // the login link caused.
        Intent intent = started(main.get(), () -> main.get().findViewById(R.id.login_text).performClick(), LoginActivity.class);
        LoginActivity login = AppRun.launch(intent);
        assertTrue(AppRun.titleBelowStatusBar(login));
        type(login, R.id.login_username, "13912345678");
        type(login, R.id.login_passward, "secret1");
        // Only once the main screen's start is recorded do the checks below run, so by then the
        // login reply has been handled.
        Intent back = started(login, () -> login.forwardToLogin(null), TabMainActivity.class);
        assertTrue(MtpApplication.isLoggedIn());
        assertEquals("13912345678", AccountStorage.loadLogin(login).getNameValuePairs().getUsername());
        assertTrue(login.isFinishing());
        main.newIntent(back); // singleTask: the running main screen gets the intent
        assertMenuShowsUser(main.get(), "13912345678");

        // a restart: the process loses the user in memory, the application starts again from what it stored
        MtpApplication.setUser(null);
        ((MtpApplication) RuntimeEnvironment.getApplication()).onCreate();
        // The name can only come back from storage, since setUser(null) wiped the copy in memory.
        assertEquals("13912345678", MtpApplication.getUsername());
        assertMenuShowsUser(mainScreen().get(), "13912345678");
    }

    @Test
    public void emptyFieldsAreRefusedAndAWrongPasswordGetsTheServersMessage() {
        AppRun.registerUser(server, "13912345678", "secret1");
        // Each attempt opens a new login screen, so no field left over from a previous attempt can
        // affect the next.
        loginScreen("", "secret1").forwardToLogin(null);
        assertTrue(toast("用户名不能为空"));
        loginScreen("13912345678", "").forwardToLogin(null);
        assertTrue(toast("用户密码不能为空"));
        LoginActivity login = loginScreen("13912345678", "wrong12");
        login.forwardToLogin(null);
        // This toast needs a server round trip; afterwards nobody is logged in and the login
        // screen stays open for another try.
        assertTrue(toast("用户名或密码错误"));
        assertFalse(MtpApplication.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    private static LoginForHelpActivity helpScreen(String email) {
        // Empty name and password are fine here, since the help link is tapped without submitting
        // them.
        LoginActivity login = loginScreen("", "");
        LoginForHelpActivity help = AppRun.launch(started(login, () -> login.LoginForHelp(null), LoginForHelpActivity.class));
        type(help, R.id.reset_pwd_edt, email);
        return help;
    }

    @Test
    public void aKnownEmailGetsANewPasswordMailedAndTheHelpScreenCloses() {
        // The user is given an e-mail through the app's own account calls, because the help screen
        // looks the user up by address.
        register("13912345678", "secret1", "li@example.com");
        LoginForHelpActivity help = helpScreen("li@example.com");
        help.SendRemindPassword(null);
        assertTrue(toast(MAILED));
        assertTrue(help.isFinishing());
        // the server mailed a new password: the old one no longer logs in
        assertFalse(AppRun.login("13912345678", "secret1"));
    }

    @Test
    public void emptyAndBadlyFormedEmailsAreRefusedAndAnUnknownOneGetsTheServersMessage() {
        helpScreen("").SendRemindPassword(null);
        assertTrue(toast("请输入邮箱"));
        helpScreen("li@example").SendRemindPassword(null);
        assertTrue(toast("邮箱格式不正确，请重新输入"));
        LoginForHelpActivity help = helpScreen("wang@example.com");
        help.SendRemindPassword(null);
        // Only this case waits on the server's reply; the help screen stays open so the user can
        // try another address.
        assertTrue(AppRun.waitFor(() -> toast("该邮箱未注册"), 10000));
        assertFalse(help.isFinishing());
    }
}
