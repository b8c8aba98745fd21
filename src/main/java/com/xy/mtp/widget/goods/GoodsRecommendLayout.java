/*
 * Provides a horizontally scrolling strip, with no scroll bar, of eight GoodsRecommendItemLayout
 * cards. The cards sit in one LinearLayout, because a HorizontalScrollView hosts a single direct
 * child. initView builds the cards once. Each setData call hides them all and then shows and binds
 * as many as the list supplies, up to eight.
 */
package com.xy.mtp.widget.goods;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.xy.mtp.bean.goods.GoodsRowListBean;

import java.util.List;

public class GoodsRecommendLayout extends HorizontalScrollView {

    private GoodsRecommendItemLayout[] itemViews;
    private LinearLayout container;
    /**
     * Sets both the array length and the number of cards. Every loop here is bounded by it.
     */
    private final int itemCount = 8;

    public GoodsRecommendLayout(Context context) {
        super(context);
        initView(context);
    }

    public GoodsRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoodsRecommendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        removeAllViews();
        itemViews = new GoodsRecommendItemLayout[itemCount];

        container = new LinearLayout(context);
        container.removeAllViews();

        for (int index = 0; index < itemCount; index++) {
            itemViews[index] = new GoodsRecommendItemLayout(context);
            container.addView(itemViews[index]);
        }

        addView(container);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setData(final Activity activity, List<GoodsRowListBean> mList) {
        for (int index = 0; index < itemCount; index++) {
            // INVISIBLE keeps each hidden card's space in the strip, so the scroll width does not
            // change with the list length.
            itemViews[index].setVisibility(INVISIBLE);
        }

        // mList must not be null. Entries past the eighth are ignored. With 3 beans, cards 0 to 2
        // are shown and bound, and cards 3 to 7 stay invisible.
        for (int i = 0; i < mList.size() && i < itemCount; i++) {
            itemViews[i].setVisibility(VISIBLE);
            itemViews[i].setData(activity, mList.get(i));
        }

    }
}
