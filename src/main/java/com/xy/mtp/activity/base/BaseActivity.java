/*
 * Base class for the app's screens. onCreate first sets the translucent status-bar window flags
 * and tint, then inflates the subclass layout, pads the action bar, looks up views, binds events
 * and finally calls initData, so subclasses can rely on their views existing by the time initData
 * runs. Image requests are paused and resumed with the activity, and Glide's memory cache is
 * cleared under memory pressure. finish sets finishCalled, and onDestroy repeats the cleanup only
 * when the activity dies without finish. It also offers shared helpers for double-back exit, login
 * navigation, ending pull-refresh states and scroll-to-top.
 */
package com.xy.mtp.activity.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.xy.mtp.R;
import com.xy.mtp.activity.login.LoginActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.download.StatusBarTinter;
import com.xy.mtp.util.DialogFactory;
import com.xy.mtp.util.ScreenUtil;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.MtpProgress.MtpProgress;
import com.xy.mtp.widget.listview.PullRefreshListView;
import com.xy.mtp.widget.recyclerview.NRecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends FragmentActivity {

    protected ImageButton backButton;
    public Dialog loadingDialog;
    protected View actionBar;
    /**
     * Time in milliseconds of the back press that last showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime;
    private MtpProgress progress;
    /**
     * Set by finish; onDestroy reads it so resources released in finish are not released again.
     */
    protected boolean finishCalled;

    /**
     * Inflated in onCreate only after the status bar flags are applied.
     */
    protected abstract int getLayoutId();

    /**
     * Called last in onCreate, after initViews and initEvents, so the views and the back button
     * listener are already in place.
     */
    protected abstract void initData();

    /**
     * Runs from finish, or from onDestroy when the activity is destroyed without finish being
     * called.
     */
    protected abstract void releaseResources();

    /**
     * 由子类决定是否跳过状态栏设置
     */
    protected boolean shouldSkipStatusBar(){
        return false;
    }

    /**
     * 是否开启状态栏透明沉浸模式
     */
    protected boolean isStatusBarTransparent() {
        return false;
    }

    /**
     * 是否启用沉浸模式
     */
    protected boolean isImmersiveEnabled(){
        return false;
    }

    /**
     * 获取背景R.color值
     */
    protected int getBackgroundColorRes(){
        return android.R.color.white;
    }

    /**
     * The default null makes smoothScrollTop do nothing; a screen must return its list for
     * scroll-to-top to work.
     */
    protected AbsListView getListView() {
        return null;
    }

    protected NRecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(getLayoutId());
        // The same switch that skips the status bar setup also skips the action bar padding,
        // because the padding only makes room for a status bar drawn over the content.
        if (!shouldSkipStatusBar()) {
            setupActionBar();
        }
        // initViews must run before initEvents, because bindBackButton uses the backButton that
        // initViews looks up.
        initViews();
        initEvents();
        initData();

    }

    @Override
    protected void onPause() {
        // 停止任务
        ImageLoader.pauseRequests(this);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageLoader.resumeRequests(this);
    }

    @Override
    public void finish() {
        // Set before anything else, so the onDestroy that follows finish skips the repeated
        // release.
        finishCalled = true;
        releaseResources();
        if (progress != null) {
            progress = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.finish();

    }

    @Override
    protected void onDestroy() {
        // destroyed without finish() (on rotation, or closed by the system): release what finish() releases
        if (!finishCalled) {
            releaseResources();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 内存不足时释放图片内存缓存
        Glide.get(getApplicationContext()).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // The whole memory cache is cleared at every trim level; the level only reaches the
        // superclass.
        Glide.get(getApplicationContext()).clearMemory();
        super.onTrimMemory(level);
    }

    protected void initViews() {

        // This is null when the layout has no view with this id; bindBackButton checks for that.
        backButton = (ImageButton) findViewById(R.id.app_back_id);
        progress = new MtpProgress(this);
        // 初始化等待提示框
        loadingDialog = DialogFactory.createLoadingDialog(this);

    }

    protected void initEvents() {
        bindBackButton();
    }

    private void bindBackButton() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button goes through finish so the same cleanup runs as for any
                    // other exit.
                    finish();
                }
            });

        }
    }

    /**
     * Sets the translucent-status bit with OR or clears it with AND NOT on the window's
     * attributes, then writes them back with setAttributes so the window applies the change;
     * callers must be on API 19 or higher.
     */
    @TargetApi(19)
    private void setTranslucentFlag(boolean on) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    private void initStatusBar() {
        if (!shouldSkipStatusBar()) {
            // The translucent status and navigation flags exist only from API 19 (KitKat), so
            // older devices keep an opaque bar and only get the tint setup.
            if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentFlag(true);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            // 保证setContentView()在设置状态栏透明之后
            StatusBarTinter tinter = new StatusBarTinter(this);
            tinter.setTintEnabled(true);
            // By default the bar is tinted with login_red_txt; a subclass that returns true from
            // isStatusBarTransparent gets a transparent tint instead.
            if (!isStatusBarTransparent()) {
                tinter.setTintResource(R.color.login_red_txt);
            } else {
                tinter.setTintResource(android.R.color.transparent);
            }
        }
    }

    // 设置魅族状态栏模式
    private void setMeizuStatusBarDark() {
        // 判断是否是魅族品牌
        if ("Meizu".equals(Build.BRAND)) {
            WindowManager.LayoutParams mStageParams;
            try {

                mStageParams = getWindow().getAttributes();
                // 获取WindowManager.LayoutParams 中的Flag属性
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                int moduleVal = meizuFlags.getInt(mStageParams);
                final int statusBarDarkFlag = 0x00000200;
                moduleVal |= statusBarDarkFlag;
                meizuFlags.setInt(mStageParams, moduleVal);
                // 设置window中的flag
                getWindow().setAttributes(mStageParams);
            } catch (Exception e) {
            }
        }
    }

    // 设置小米状态栏模式
    private void setXiaomiStatusBarDark(boolean darkmode) {
        // 判断是否是小米品牌
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            Class<? extends Window> clazz = getWindow().getClass();
            try {
                int darkModeFlag = 0;

                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);

                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // 设置或清除深色状态栏字体
                extraFlagField.invoke(getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);

            } catch (Exception e) {
            }
        }
    }



    /**
     * On API 19 and higher, the top padding equal to the status bar height pushes the action bar's
     * content below the translucent status bar. The height becomes the bar dimension plus that
     * padding, so the content keeps its full height: for example, a 48px dimension and a 24px
     * status bar give a 72px bar with 24px of top padding.
     */
    public void setupActionBar() {
        actionBar = this.findViewById(R.id.app_action_bar);
        if ((Build.VERSION.SDK_INT >= 19) && (actionBar != null)) {
            actionBar.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);

            // These are LinearLayout parameters, so the action bar's parent must be a LinearLayout
            // for them to take effect.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                    .getDimensionPixelOffset(R.dimen.app_action_bar_height)
                    + ScreenUtil.getStatusBarHeight(this));

            actionBar.setLayoutParams(params);

        }
    }

    /**
     * A press more than 2000 ms after the last recorded one records the new time and shows the
     * toast. A press within 2000 ms clears the image memory cache, finishes the activity and exits
     * the app. For example, after a toast at t=10000, a press at 11500 (diff 1500) exits, while a
     * press at 12500 (diff 2500) shows the toast again and resets the time. It always returns
     * true.
     */
    public boolean exitOnDoubleBack() {
        // 监测到两次按下后退键，才真正退出应用
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.showLongToast(this, "再按一次退出程序");
        } else {
            Glide.get(getApplicationContext()).clearMemory();// manual clear memory cache
            finish();
            MtpApplication.getInstance().exitApp();
        }
        return true;
    }

    public void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
        // cleared instead of a new copy being stacked on top; this activity is not finished here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Ends whichever of refresh and load-more is in progress, refresh first; a null list is
     * ignored.
     */
    public void updatePullRefresh(PullRefreshListView pullRefreshListView) {
        if (pullRefreshListView != null) {
            if (pullRefreshListView.isRefreshing()) {
                pullRefreshListView.stopRefresh();
            }
            if (pullRefreshListView.isLoadingMore()) {
                pullRefreshListView.stopLoadMore();
            }

        }
    }

    /**
     * Moves to top of the List
     */
    public void smoothScrollTop(View v) {
        AbsListView listView = getListView();
        if (listView != null) {
            listView.smoothScrollToPosition(0);

        }
    }

    /**
     * Moves to top of the List
     */
    public void smoothScrollTopRecycler(View v) {
        NRecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            Logger.log("asdsad");
            recyclerView.smoothScrollToTop();

        }
    }

    /**
     * Shows or hides the scrollToTop view depending on the scroll position
     */
    public void toggleViewOnScroll(AbsListView view, int position, View scrollToTopView) {
        // Only ListView is handled, so any other AbsListView leaves the button untouched. The
        // button shows once position is past the headers plus one row: with one header, position 2
        // and beyond show it, and 0 and 1 hide it. The isShown checks avoid setting a visibility
        // that is already in place.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            if (list != null) {
                if (position >= list.getHeaderViewsCount() + 1) {
                    // 回到顶部按钮
                    if (!scrollToTopView.isShown()) {
                        scrollToTopView.setVisibility(View.VISIBLE);

                    }
                } else {
                    if (scrollToTopView.isShown()) {
                        scrollToTopView.setVisibility(View.GONE);

                    }
                }
            }
        }
    }

    /**
     * Same as updatePullRefresh, but load-more is stopped before refresh.
     */
    public void updatePullRefreshInverse(PullRefreshListView pullRefreshListView) {
        if (pullRefreshListView != null) {
            if (pullRefreshListView.isLoadingMore()) {
                pullRefreshListView.stopLoadMore();
            }
            if (pullRefreshListView.isRefreshing()) {
                pullRefreshListView.stopRefresh();
            }
        }
    }

}
