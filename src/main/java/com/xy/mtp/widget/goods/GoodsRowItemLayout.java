/*
 * Lays out a row of two GoodsLineItemLayout cards, left and right, taken from
 * widget_goods_row_layout. setData hides both cards and then shows and fills one card for each
 * non-null bean, in list order.
 */
package com.xy.mtp.widget.goods;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.xy.mtp.R;
import com.xy.mtp.bean.goods.GoodsRowListBean;

import java.util.List;

public class GoodsRowItemLayout extends LinearLayout {

    private GoodsLineItemLayout[] lineItems;

    public GoodsRowItemLayout(Context context) {
        super(context);
        initView(context);
    }

    public GoodsRowItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoodsRowItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Slot 0 is the left card and slot 1 is the right card. bindItem uses the list index
        // directly as the slot index.
        lineItems = new GoodsLineItemLayout[2];
        LayoutInflater.from(context).inflate(R.layout.widget_goods_row_layout, this, true);
        lineItems[0] = (GoodsLineItemLayout) findViewById(R.id.goodslineitem_left);
        lineItems[1] = (GoodsLineItemLayout) findViewById(R.id.goodslineitem_right);


    }


    public void setData(Activity activity, List<GoodsRowListBean> mList) {
        // Both cards are hidden first, so a list with one entry leaves the right card blank while
        // it keeps its space.
        lineItems[0].setVisibility(INVISIBLE);
        lineItems[1].setVisibility(INVISIBLE);

        if (mList != null) {
            int size = mList.size();
            // A null list leaves both cards hidden. The list must hold at most two entries,
            // because an index of 2 or more is outside lineItems.
            for (int index = 0; index < size; index++) {
                bindItem(activity, mList, index);
            }

        }

    }

    private void bindItem(Activity activity, List<GoodsRowListBean> mList, int index) {
        GoodsRowListBean bean = mList.get(index);
        // A null entry leaves its card hidden, while the other card is still bound.
        if (bean != null) {
            lineItems[index].setVisibility(VISIBLE);
            lineItems[index].setRowListData(activity, bean);
        }
    }
}
