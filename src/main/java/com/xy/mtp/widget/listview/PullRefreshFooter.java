/*
 * Footer for a refreshable list that inflates the footer layout and shows it only while load-more
 * is enabled. The flag starts false, so the footer stays GONE, taking no space, until
 * setEnabledLoadMore(true) is called.
 */
package com.xy.mtp.widget.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.xy.mtp.R;

/**
 * Description：底部刷新
 */
public class PullRefreshFooter extends FrameLayout {

    private View footerView;
    private boolean loadMoreEnabled;

    public PullRefreshFooter(Context context) {
        super(context);
        footerView = LayoutInflater.from(context).inflate(R.layout.refresh_listview_footer, null);
        addView(footerView);
        setEnabledLoadMore(loadMoreEnabled);
    }

    public boolean isEnabledLoadMore() {
        return loadMoreEnabled;
    }

    public void setEnabledLoadMore(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        // GONE rather than INVISIBLE, so a disabled footer adds no height to the list.
        footerView.setVisibility(loadMoreEnabled ? VISIBLE : GONE);
    }
}
