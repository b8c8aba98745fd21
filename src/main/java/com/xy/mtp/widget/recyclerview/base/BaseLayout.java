/*
 * SwipeRefreshLayout that keeps the pull-load flag and the loading-more flag for its subclasses.
 * The swipe gesture goes to the listener's onRefresh; a subclass calls startLoading when its end
 * shows. That sets loadingMore and calls onLoading, and it stays set until stopLoadMore.
 */
package com.xy.mtp.widget.recyclerview.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh and load-more states shared by the list layouts. Refresh is the swipe
 * gesture; a subclass calls startLoading() when its end comes into view.
 */
public class BaseLayout extends SwipeRefreshLayout {

    private OnRefreshAndLoadingListener listener;
    /**
     * On by default, so load-more works until a caller turns it off.
     */
    private boolean pullLoadEnable = true;
    private boolean loadingMore;

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                } else {
                    // With no listener nothing would end the refresh, so the spinner is stopped at
                    // once.
                    setRefreshing(false);
                }
            }
        });
    }

    public void setOnRefreshAndLoadingListener(OnRefreshAndLoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        // Disabling the layout turns off the swipe gesture; load-more is not affected.
        setEnabled(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    protected boolean isPullLoadEnable() {
        return pullLoadEnable;
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /**
     * 滚动到底部时由子类调用：加载下一页
     */
    protected void startLoading() {
        // Starts at most one load at a time, never while pull-load is off or a refresh is running,
        // and only when a listener will handle it.
        if (pullLoadEnable && !loadingMore && !isRefreshing() && listener != null) {
            loadingMore = true;
            listener.onLoading();
        }
    }

    public interface OnRefreshAndLoadingListener {
        void onRefresh();

        void onLoading();
    }
}
