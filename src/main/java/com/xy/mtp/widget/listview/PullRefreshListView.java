/*
 * Adds a non-selectable header and footer to a ListView and uses its own scroll callback for
 * load-more. The callback first forwards every event to the caller's scroll listener. It then
 * fires the load-more listener once when the last row shows. The loadingMore flag blocks repeat
 * calls until stopLoadMore or disabling load-more clears it. setIsList and setLoadMoreEnable
 * together decide whether the footer allows loading at all.
 */
package com.xy.mtp.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with a refresh header and a load-more footer. When load-more is enabled and the
 * last row comes into view, the OnListScrollListener is called once; the list stays in the
 * loading state until stopLoadMore().
 * No screen sets a refresh listener (they refresh through a SwipeRefreshLayout around the
 * list), so the header is never pulled open here; isRefreshing()/stopRefresh() read and reset it.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private PullRefreshHeader refreshHeader;
    private PullRefreshFooter refreshFooter;

    private OnListScrollListener loadMoreListener;
    private OnScrollListener scrollListener;

    /**
     * Set when load-more fires; while true, onScroll starts no further load.
     */
    private boolean loadingMore;
    // false: not a paged list, no load-more footer
    private boolean isList = true;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        refreshHeader = new PullRefreshHeader(context);
        // Header and footer are added as not selectable, so list clicks skip them.
        addHeaderView(refreshHeader, null, false);
        refreshFooter = new PullRefreshFooter(context);
        addFooterView(refreshFooter, null, false);
        // Calls the ListView method directly because the override below only stores the caller's
        // listener; this keeps the view as the one real scroll listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // 自己监听滚动（加载更多），外部监听器转发
        this.scrollListener = listener;
    }

    public void setOnLoadMoreListener(OnListScrollListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        // The footer allows loading only when both flags are true; onScroll reads this through
        // isEnabledLoadMore.
        refreshFooter.setEnabledLoadMore(enable && isList);
        if (!enable) {
            // Turning loading off also ends any load in progress, so re-enabling it starts clean.
            loadingMore = false;
        }
    }

    public void setIsList(boolean isList) {
        this.isList = isList;
        if (!isList) {
            // Once a list is not paged, enabling load-more later still leaves the footer off.
            setLoadMoreEnable(false);
        }
    }

    public boolean isRefreshing() {
        // Refreshing means the header has any visible height; stopRefresh sets that height to
        // zero.
        return refreshHeader.getVisiableHeight() > 0;
    }

    public void stopRefresh() {
        refreshHeader.setState(PullRefreshHeader.STATE_NORMAL);
        refreshHeader.setVisiableHeight(0);
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // 最后一行（加载更多的footer）可见时加载下一页
        if (refreshFooter.isEnabledLoadMore() && !loadingMore && loadMoreListener != null
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            loadMoreListener.onListScrolled(this);
        }
    }
}
