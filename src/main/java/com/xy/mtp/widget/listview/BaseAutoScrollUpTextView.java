/*
 * ListView that shows banner rows and scrolls itself upward one row at a time on a Handler timer.
 * A subclass supplies the row height in dp, which is converted to pixels once in the constructor.
 * startScroll posts a repeating runnable whose every tick smooth-scrolls by that height and
 * advances the selected position, and stopScroll removes it. setData swaps the banner list and
 * resets the adapter. When there is more than one banner, the adapter reports an effectively
 * endless count and maps each position back onto the list with a modulo.
 */
package com.xy.mtp.widget.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.banner.BannerRowListBean;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：ListView自动向上滑动
 */

public abstract class BaseAutoScrollUpTextView extends ListView {

    /**
     * 定位
     */
    private int selectedPosition = -1;
    /**
     * 记录刷新的时间
     */
    private long timerInterval = 1000;
    /**
     * 记录滑动像素
     */
    private int scrollDistance;
    /**
     * 滚动的子view的高度
     */
    private int itemHeight;
    /**
     * BannerRowListBean对象
     */
    private List<BannerRowListBean> banners = new ArrayList<>();
    /**
     * banner适配器
     */
    private BannerAdapter adapter = new BannerAdapter();
    /**
     * Bound to the Looper of the thread that constructs the view, so ticks run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * 按设定的间隔定时滚动
     */
    Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            // Re-posts itself after each step, so scrolling repeats every timerInterval
            // milliseconds until stopScroll removes it.
            scrollStep();
            handler.postDelayed(this, timerInterval);
        }
    };
    /**
     * 数据个数
     */
    private int itemCount;
    private OnScrollListener listener;
    private Context context;

    public BaseAutoScrollUpTextView(Context context) {
        super(context);
        this.context = context;
        // getViewHeight is called from this base constructor, before any subclass fields are
        // initialised, so it must return a value that needs no subclass state.
        itemHeight = dpToPx(getViewHeight());
        setupList();
    }

    public BaseAutoScrollUpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        itemHeight = dpToPx(getViewHeight());
        setupList();
    }

    public BaseAutoScrollUpTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        itemHeight = dpToPx(getViewHeight());
        setupList();
    }

    private void setupList() {
        // 设置没有分割线
        setDivider(null);
        // 设置分割线的高度
        setDividerHeight(0);
    }

    /**
     * 滚动
     */
    private void scrollStep() {

        // 移动到当前子View的高度，开启平滑滚动效果
        if (selectedPosition == -1) {
            // The first tick starts at -1 and scrolls 0 pixels, only moving the counter to 0;
            // later ticks move by one row height.
            scrollDistance = 0;
        } else {
            scrollDistance = itemHeight;
        }
        // Each scroll animation lasts 2000 ms, whatever timerInterval is.
        smoothScrollBy(scrollDistance, 2000);
        // 滚动执行完毕以后，会执行一个选中的项
        setSelection(selectedPosition);
        // Ticks go -1, 0, 1, 2 and so on without bound; the adapter's modulo maps these positions
        // onto banners.
        selectedPosition++;
    }

    /**
     * 将dp转换为像素
     *
     * @param dp
     * @return
     */
    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 68 dp at density
        // 2.625 is 178.5 + 0.5 = 179 px.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public void setTimer(long timerInterval) {
        this.timerInterval = timerInterval;
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        // The first step comes after a fixed 2000 ms delay; later steps use timerInterval.
        handler.postDelayed(scrollRunnable, 2000);
        setFocusable(true);
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        // Removes any pending tick, which halts the loop that startScroll started.
        handler.removeCallbacks(scrollRunnable);
    }

    public void setData(List<BannerRowListBean> banners) {
        // The old list is cleared only when a different instance is passed, so a list object
        // handed in earlier is emptied; passing the same list again keeps its contents.
        if (null != this.banners && this.banners != banners)
            this.banners.clear();
        this.banners = banners;
        // itemCount is the modulo divisor for the adapter. A null or empty list gives 0, and
        // getCount then returns 0, so no position is ever mapped.
        itemCount = (this.banners == null ? 0 : this.banners.size());
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    private class BannerAdapter extends BaseAdapter {


        /**
         * 加载视图
         */
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            if (banners == null || banners.size() == 0) return 0;
            // With more than one banner the adapter reports Integer.MAX_VALUE rows, so the list
            // never reaches an end; a single banner stays at one row.
            if (banners.size() > 1) return Integer.MAX_VALUE;
            return banners.size();
        }

        @Override
        public Object getItem(int position) {
            // For example, with 3 banners, position 7 maps to 7 % 3 = 1, the second banner.
            return banners.get(position % itemCount);
        }

        @Override
        public long getItemId(int position) {
            return position % itemCount;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == inflater) {
                // The inflater is created lazily from the parent's context on the first call.
                inflater = LayoutInflater.from(parent.getContext());
            }
            ViewHolder holder;
            // Rows are recycled: a new view and ViewHolder are made only when the list supplies no
            // convertView; otherwise the tag holds the cached child views.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.view_banner_item_layout, null, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            if (null != banners) {
                BannerRowListBean bannerRowListBean = banners.get(position % itemCount);
                if (null != bannerRowListBean) {
                    holder.tips.setText(bannerRowListBean.getTitle());
                    ImageLoader.loadImageOnMainThread(parent.getContext(), bannerRowListBean.getImage() + "", holder.image);
                }
                holder.button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("");
                    }
                });
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        /**
         * banner图片
         */
        private ImageView image;
        /**
         * 文案提示
         */
        TextView tips;

        private LinearLayout layout;
        private Button button;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.banner_image);
            tips = (TextView) view.findViewById(R.id.banner_tips);
            layout = (LinearLayout) view.findViewById(R.id.banner_layout);
            button = (Button) view.findViewById(R.id.hahhaahha);
        }
    }

    /**
     * 滚动监听
     */
    public interface OnScrollListener {
        void onScrollTick();
    }

    /**
     * 获取子View的高度
     *
     * @return
     */
    protected abstract int getViewHeight();
}
