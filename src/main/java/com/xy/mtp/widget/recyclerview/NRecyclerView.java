/*
 * Wraps the caller's RecyclerView adapter in WrapAdapter, which adds an optional header row before
 * the items and a loading row after them while load-more is on. A scroll listener calls
 * startLoading from BaseLayout when the last wrapped position shows. The grid span lookup and the
 * item count both read the live header view and pull-load flag, so setHeaderView and
 * setPullLoadEnable notify the wrapper. This keeps its positions in step.
 */
package com.xy.mtp.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.xy.mtp.widget.recyclerview.base.BaseLayout;

/**
 * RecyclerView with pull-to-refresh, an optional header view (above the items,
 * full width) and a loading row at the end while more pages can be loaded.
 */
public class NRecyclerView extends BaseLayout {

    /**
     * View types at the very bottom of the int range; any type the inner adapter returns other
     * than these two values goes to the inner adapter.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private RecyclerView recyclerView;
    private View headerView;
    private View footerView;
    private WrapAdapter wrapAdapter;

    public NRecyclerView(Context context) {
        this(context, null);
    }

    public NRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The loading row: a centred spinner in a full-width frame, built once and reused whenever
        // the footer position is shown.
        FrameLayout footer = new FrameLayout(context);
        footer.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView = footer;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so grids also load more. The test
                // uses the wrapped count; with a header, 20 items and the footer that is 22, so
                // position 21 (the footer) triggers loading. BaseLayout.startLoading blocks repeat
                // calls.
                if (wrapAdapter != null && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 1) {
                    startLoading();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // A new wrapper per adapter; header and footer changes only reach the list once this has
        // run.
        wrapAdapter = new WrapAdapter(adapter);
        recyclerView.setAdapter(wrapAdapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            // Header and footer rows span the whole grid width, and items take one span each.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // header and footer take the whole row
                    return wrapAdapter != null && wrapAdapter.isItem(position) ? 1 : gridManager.getSpanCount();
                }
            });
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration, int index) {
        recyclerView.addItemDecoration(decoration, index);
    }

    /**
     * 设置列表顶部的头部视图
     */
    public void setHeaderView(View view) {
        // headerCount reads this field directly, so the change only reaches the list with the
        // notify below.
        headerView = view;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        // The footer row exists only while pull-load is on, so a change moves the item count by
        // one and the list must be told; an unchanged value skips the refresh.
        boolean changed = enable != isPullLoadEnable();
        super.setPullLoadEnable(enable);
        if (changed && wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void smoothScrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Puts the header before and the loading row after the caller's items.
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final RecyclerView.Adapter inner;

        WrapAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            // Every change in the inner adapter becomes a full refresh, because inner positions
            // are offset by the header and the footer follows them.
            inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int headerCount() {
            return headerView == null ? 0 : 1;
        }

        private int footerCount() {
            return isPullLoadEnable() ? 1 : 0;
        }

        boolean isItem(int position) {
            // With a header and 5 inner items, positions 1 to 5 are items; 0 is the header and 6
            // the footer.
            return position >= headerCount() && position < headerCount() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerCount() + inner.getItemCount() + footerCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            if (position >= headerCount() + inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            // Inner positions are the wrapped ones minus the header row.
            return inner.getItemViewType(position - headerCount());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEADER ? headerView : footerView;
                // The same header or footer view object serves every holder of its type, and a
                // view can only have one parent, so it is taken from its old parent first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header and footer rows get no binding; their views are shown as they are.
            if (isItem(position)) {
                inner.onBindViewHolder(holder, position - headerCount());
            }
        }
    }
}
