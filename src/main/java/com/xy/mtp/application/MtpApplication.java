/*
 * Keeps one static application instance and the logged-in user, and tracks every live activity so
 * exitApp can finish them all. onCreate sets the instance, starts tracking, restores the user from
 * the saved login, then starts push and the IM SDK. Login state is only the static user:
 * setUser(null) logs out, and isLoggedIn, getCurrentUserId and getUsername read it, with null
 * meaning nobody is logged in.
 */
package com.xy.mtp.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xy.mtp.avatar.AccountStorage;
import com.xy.mtp.bean.LoginBean;
import com.xy.mtp.bean.account.UserBean;
import com.xy.mtp.util.ChatHelper;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Holds the application instance and the logged-in user (restored from AccountStorage at start).
 * The user accessors are getCurrentUser()/getCurrentUserId(): Context already has hidden instance
 * methods getUser()/getUserId() that a static method of the same name cannot hide.
 */
public class MtpApplication extends Application {

    /**
     * Set first in onCreate, and null only before the application is created.
     */
    private static MtpApplication instance;

    /**
     * Static and shared by every screen; null means logged out.
     */
    private static UserBean user;

    // activities still open, finished together by exitApp()
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered before any activity is created, so every activity lands in the list.
        registerActivityLifecycleCallbacks(new ActivityTracker());

        LoginBean loginBean = AccountStorage.loadLogin(this);
        // With no saved login, the user stays null, which means logged out.
        user = loginBean == null ? null : loginBean.getNameValuePairs();

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // the IM SDK reads its app key from the manifest; ChatHelper does not use key/secret
        ChatHelper.initRongIM(this, null, null);
    }

    public static MtpApplication getInstance() {
        return instance;
    }

    public static UserBean getCurrentUser() {
        return user;
    }

    public static void setUser(UserBean userBean) {
        user = userBean;
    }

    public static boolean isLoggedIn() {
        return user != null;
    }

    public static String getCurrentUserId() {
        return user == null ? null : user.getUserId();
    }

    public static String getUsername() {
        return user == null ? null : user.getUsername();
    }

    /**
     * Finishes every activity that is still open.
     */
    public void exitApp() {
        // Loops over a copy so that removals by onActivityDestroyed cannot disturb the iteration,
        // and skips activities that are already finishing.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied now rather than waiting for each onActivityDestroyed.
        activities.clear();
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing the activity here keeps destroyed activities out of the list.
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
