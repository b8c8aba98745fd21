/*
 * Builds the overlay view once in the constructor and attaches it to the window's decor view.
 * After that, setTintEnabled decides whether it shows and setTintResource sets the background it
 * draws. The window flag is read only at construction, so the Activity must already have
 * translucent status set before this object is created.
 */
package com.xy.mtp.download;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.xy.mtp.util.ScreenUtil;

/**
 * Colours the status bar area of a translucent-status window: a view of the status bar's height
 * is laid over the top of the decor view and given the tint.
 */
public class StatusBarTinter {
    private final View statusBarView;
    private final boolean statusBarTranslucent;

    public StatusBarTinter(Activity activity) {
        Window window = activity.getWindow();
        // Read once here: if the flag is set later, setTintEnabled still keeps the overlay hidden.
        statusBarTranslucent = (window.getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        statusBarView = new View(activity);
        // The height comes from ScreenUtil and is 0 when the system defines no status bar height,
        // in which case the overlay takes no space.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        // Starts hidden, so nothing is tinted until setTintEnabled(true) is called.
        statusBarView.setVisibility(View.GONE);
        ((ViewGroup) window.getDecorView()).addView(statusBarView);
    }

    public void setTintEnabled(boolean enabled) {
        // Enabling does nothing on a window without translucent status.
        statusBarView.setVisibility(enabled && statusBarTranslucent ? View.VISIBLE : View.GONE);
    }

    public void setTintResource(int resId) {
        statusBarView.setBackgroundResource(resId);
    }
}
