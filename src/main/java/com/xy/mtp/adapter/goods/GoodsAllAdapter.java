/*
 * Shows one block per category, each with the category name and a strip of product views rebuilt
 * on every bind. The page passes both the categories and the Activity through setData, and the
 * Activity is needed to construct and fill each GoodsLineItemLayout. A new product view is created
 * for every product each time a block is bound, so product views are never reused.
 */
package com.xy.mtp.adapter.goods;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.goods.GoodsAllList;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.widget.goods.GoodsLineItemLayout;

import java.util.List;

// 按分类展示商品：每个分类一块，分类名加一行商品（每个商品占三分之一宽）
public class GoodsAllAdapter extends RecyclerView.Adapter<GoodsAllAdapter.ViewHolder> {

    private List<GoodsAllList> categories;
    /**
     * Set only by setData, together with the categories, so it is present whenever there are
     * blocks to bind.
     */
    private Activity activity;

    @Override
    public int getItemCount() {
        return (categories == null || categories.size() == 0) ? 0 : categories.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_goods_all_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoodsAllList category = categories.get(position);
        // Cleared before the null check so a recycled block never keeps the previous category's
        // products, even when the new entry is null.
        holder.goodsLayout.removeAllViews();
        if (category != null) {
            holder.name.setText(category.getName());
            List<GoodsRowListBean> products = category.getProducts();
            if (products != null) {
                // Products are added in list order; a category with three products yields three
                // child views.
                for (GoodsRowListBean product : products) {
                    GoodsLineItemLayout itemLayout = new GoodsLineItemLayout(activity);
                    itemLayout.setAllGoodsData(activity, product);
                    holder.goodsLayout.addView(itemLayout);
                }
            }
        }
    }

    public void setData(List<GoodsAllList> categories, Activity activity) {
        this.categories = categories;
        this.activity = activity;
        // Rebinds every block, which rebuilds all product views.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private LinearLayout goodsLayout;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.goods_all_classify_name);
            goodsLayout = (LinearLayout) view.findViewById(R.id.goods_all_goods_layout);
        }
    }
}
