/*
 * Groups products two per row: getCount reports the number of rows, and getView hands each row
 * view the slice of the list that belongs to it. Each GoodsRowItemLayout is filled using the
 * Activity taken from the parent's context.
 */
package com.xy.mtp.adapter.goods;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.widget.goods.GoodsRowItemLayout;

import java.util.List;

// 商品列表的网格模式：每行两个商品，格子自己打开商品详情
public class GoodsGridAdapter extends BaseAdapter {

    private List<GoodsRowListBean> goods;

    @Override
    public int getCount() {
        // Rounds up so a lone last product still gets a row: 5 products give (5 + 1) / 2 = 3 rows.
        return (goods == null || goods.size() == 0) ? 0 : (goods.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // A row holds a pair of products rather than one, so no single item object is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsRowItemLayout rowLayout;
        // Only a view of the row type is reused; anything else is replaced by a new row.
        if (convertView instanceof GoodsRowItemLayout) {
            rowLayout = (GoodsRowItemLayout) convertView;
        } else {
            rowLayout = new GoodsRowItemLayout(parent.getContext());
        }
        int start = position * 2;
        // For 5 products, row 2 starts at 4 and end is min(6, 5) = 5, giving a one-item slice.
        int end = Math.min(start + 2, goods.size());
        // The parent's context must be an Activity for this cast; subList gives a view over the
        // goods list rather than a copy.
        rowLayout.setData((Activity) parent.getContext(), goods.subList(start, end));
        return rowLayout;
    }

    public void setData(List<GoodsRowListBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }
}
