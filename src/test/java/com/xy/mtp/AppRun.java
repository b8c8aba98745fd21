/*
 * Test helpers for a Robolectric run of the app against ShopServer. Network steering works through
 * the JVM-wide http.proxyHost/http.proxyPort properties: startServer sets them, offline points
 * them at a closed port for a while, and slowNetwork puts a delaying relay in front of the current
 * target. UI steps run on the main looper, which waitFor idles while polling a condition. The
 * account helpers call the app's own request classes and wait on their callbacks, and login drives
 * LoginActivity.
 */
package com.xy.mtp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.mtp.account.AuthCode;
import com.xy.mtp.account.PhoneCode;
import com.xy.mtp.account.Register;
import com.xy.mtp.activity.login.LoginActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ScreenUtil;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import shopserver.ShopServer;

/** What the tests and the start share: the shop server replacement behind the proxy setting, and the main looper. */
public final class AppRun {
    private AppRun() {
    }

    /** Starts the server on a free port and points every plain-http request of this JVM at it. */
    public static ShopServer startServer() {
        ShopServer server = ShopServer.start(0);
        // These system properties apply to plain-http connections made by the JVM's own http stack
        // in this process.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Runs the steps with the network dropped (the proxy setting points at a closed port), then brings it back. */
    public static <T> T offline(Supplier<T> steps) throws IOException {
        String port = System.getProperty("http.proxyPort");
        // A port is borrowed and freed at once, so nothing listens there and each request fails to
        // connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            return steps.get();
        } finally {
            // Restores the earlier port even when the steps throw.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Makes the network slow for the rest of the test: each connection's answers come the given time late. */
    public static void slowNetwork(long lateMillis) throws IOException {
        // The port in use now becomes the relay's target, so a relay placed in front of an earlier
        // relay adds its delay on top.
        String port = System.getProperty("http.proxyPort");
        ServerSocket relay = new ServerSocket(0);
        daemon(() -> {
            while (true) {
                // Loops for as long as the test process runs; each accepted connection gets
                // threads of its own.
                Socket app = relay.accept();
                // the app's side closes however the server's side ends, also when the server is gone (stopped
                // with the test), so that no request is held open until its timeout into a later test
                daemon(() -> {
                    try (app; Socket server = new Socket("127.0.0.1", Integer.parseInt(port))) {
                        daemon(() -> {
                            // Copies the request up; when the app's side ends, closing the server
                            // socket ends the answer copy below too.
                            app.getInputStream().transferTo(server.getOutputStream());
                            server.close();
                        });
                        // The answer starts lateMillis after the connection opens, so one delay is
                        // added per connection and not per byte.
                        Thread.sleep(lateMillis);
                        server.getInputStream().transferTo(app.getOutputStream());
                    }
                });
            }
        });
        System.setProperty("http.proxyPort", String.valueOf(relay.getLocalPort()));
    }

    private interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps on a thread of their own, until a side of their connection closes. */
    private static void daemon(Steps steps) {
        // Any exception only ends this thread; daemon threads do not keep the JVM alive after the
        // tests.
        Thread thread = new Thread(() -> {
            try {
                steps.run();
            } catch (Exception e) {
                // the connection is gone
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs the main looper until the condition holds; false when the deadline passes first. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            // Runs all posted main-thread work, including request callbacks, before each test of
            // the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is always tested once more after the deadline's idle pass, so a zero
            // wait still checks once.
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts and resumes the activity.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity that the given one started last, launched; null when it started none. */
    public static <T extends Activity> T next(Activity from) {
        // Null when the activity started nothing since this was last asked.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : AppRun.<T>launch(intent);
    }

    /** The launcher activity of the manifest, launched as a phone's home screen does. */
    public static <T extends Activity> T launchApp() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    /** Registers a user on the server through the app's own account calls (SMS code, its check, register). */
    public static void registerUser(ShopServer server, String phone, String password) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Order matters: the code sent to the phone is checked before registering, and the check
        // uses the code the server issued for that phone.
        call(callback -> PhoneCode.requestPhoneCode(context, phone, callback));
        call(callback -> AuthCode.requestAuthCode(context, phone, server.smsCode(phone), callback));
        call(callback -> Register.register(context, phone, "", password, "", "", "", null, "", phone, "", callback));
    }

    /** Logs in through the login screen, as a user types it; true once the app is logged in. */
    public static boolean login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_passward)).setText(password);
        login.forwardToLogin(null);
        return waitFor(MtpApplication::isLoggedIn, 10000);
    }

    /** A new user, registered and logged in; its name is the phone number. */
    public static String newLoggedInUser(ShopServer server) {
        // %08d pads the random part to eight digits, for example 1234 gives 13900001234, so the
        // name is always 11 digits.
        String phone = "139" + String.format("%08d", (int) (Math.random() * 1e8));
        registerUser(server, phone, "secret1");
        if (!login(phone, "secret1")) {
            throw new IllegalStateException("login failed for " + phone);
        }
        return phone;
    }

    private static void call(java.util.function.Consumer<JsonRequests.JsonCallback> request) {
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A success is reduced to "rc msg" and a failure to "code description"; call
                // checks only the first character.
                answer.set(response.optString("rc") + " " + response.optString("msg"));
            }

            @Override
            public void onFailure(int errorCode, String description) {
                answer.set(errorCode + " " + description);
            }
        });
        // Throws when no answer comes within ten seconds or the answer does not begin with "1".
        if (!waitFor(() -> answer.get() != null, 10000) || !answer.get().startsWith("1")) {
            throw new IllegalStateException("server refused: " + answer.get());
        }
    }

    /** True when the screen's title bar shows its content below the status bar's tint. */
    public static boolean titleBelowStatusBar(Activity screen) {
        int[] at = new int[2];
        ((ViewGroup) screen.findViewById(R.id.app_action_bar)).getChildAt(0).getLocationInWindow(at);
        // Compares the window y of the bar's first child with the status bar height.
        return at[1] >= ScreenUtil.getStatusBarHeight(screen);
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks the ancestors, so a hidden branch is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out, so the list only holds texts with at least one character.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
