/*
 * Serves one product list to two kinds of view: ListView rows through the ListAdapter methods and
 * grid tiles through the RecyclerView.Adapter methods, both reading the same list.
 * RecyclerView.Adapter keeps its own observers, which a ListView never registers with, so the
 * class holds a separate DataSetObservable and setData must notify both for either view to
 * refresh. A tap on a row or tile goes to onGoodsClick, which either reports the product id to a
 * registered listener or opens the product detail itself. Rows and tiles use different layouts and
 * holders but share one lazily created inflater.
 */
package com.xy.mtp.adapter.goods;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.goods.GoodsDetailActivity;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

/**
 * 商品列表。ListView（商品列表、搜索）中每行一个商品；GoodsAttentionActivity把它放进RecyclerView（3列网格），
 * 所以它同时是RecyclerView.Adapter和ListAdapter。
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.TileHolder> implements ListAdapter {

    /**
     * Held by reference from setData; null until then, which both counts treat as zero.
     */
    private List<GoodsRowListBean> goods;
    private LayoutInflater inflater;
    private OnGoodsItemClickListener listener;
    /**
     * Observers registered by a ListView land here; RecyclerView observers go to the base class
     * instead.
     */
    private final DataSetObservable observable = new DataSetObservable();

    public void setData(List<GoodsRowListBean> goods) {
        this.goods = goods;
        // The first call refreshes a RecyclerView and the second a ListView; dropping either
        // leaves that view showing stale data.
        notifyDataSetChanged();
        observable.notifyChanged();
    }

    public void setOnGoodsItemClickListener(OnGoodsItemClickListener listener) {
        // Passing null restores the default of opening the detail screen.
        this.listener = listener;
    }

    // 有监听时交给监听，否则直接打开商品详情
    private void onGoodsClick(Context context, GoodsRowListBean item) {
        if (listener != null) {
            // Only the id is passed, so the listener must look up anything else it needs.
            listener.onGoodsItemClick(item.getId());
        } else {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra(IntentKeys.goodsIdKey, item.getId());
            // Finishes activities above an existing product detail instance in the task rather
            // than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    // ========== ListAdapter ==========

    @Override
    public int getCount() {
        return (goods == null || goods.size() == 0) ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setData reorders or replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        RowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_goods_list_item, parent, false);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final GoodsRowListBean item = goods.get(position);
        if (item != null) {
            ImageLoader.loadImageOnMainThread(parent.getContext(), item.getImage() + "", holder.image);
            holder.name.setText(item.getName());
            holder.price.setText("￥" + item.getPrice());
            holder.sales.setText("销量 " + item.getSales());
            holder.stock.setText(item.isOutOfStock() ? "缺货" : "有货");
            // Replaced on every bind so a recycled row opens the product it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoodsClick(parent.getContext(), item);
                }
            });
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One row layout for all items; getItemViewType comes from RecyclerView.Adapter, which
        // returns 0 unless overridden, so it stays within this count.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // A ListView registers here when given this adapter; setData's notifyChanged reaches it
        // through this observable.
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    // ========== RecyclerView.Adapter ==========

    @Override
    public int getItemCount() {
        // Both views read the same count, so a ListView and a grid over this adapter always agree
        // on size.
        return getCount();
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Tiles use their own layout, which has no stock field, unlike list rows.
        return new TileHolder(inflater.inflate(R.layout.adapter_goods_tile_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, which is zero while goods is null,
        // so goods is set whenever this runs.
        final GoodsRowListBean item = goods.get(position);
        if (item != null) {
            ImageLoader.loadImageOnMainThread(holder.itemView.getContext(), item.getImage() + "", holder.image);
            holder.name.setText(item.getName());
            holder.price.setText("￥" + item.getPrice());
            holder.sales.setText("销量 " + item.getSales());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is read at click time from the tile's own view.
                    onGoodsClick(holder.itemView.getContext(), item);
                }
            });
        }
    }

    private static class RowHolder {
        private ImageView image;
        private TextView name;
        private TextView price;
        private TextView sales;
        private TextView stock;

        public RowHolder(View view) {
            image = (ImageView) view.findViewById(R.id.goods_item_image);
            name = (TextView) view.findViewById(R.id.goods_item_name);
            price = (TextView) view.findViewById(R.id.goods_item_price);
            sales = (TextView) view.findViewById(R.id.goods_item_sales);
            stock = (TextView) view.findViewById(R.id.goods_item_stock);
        }
    }

    public static class TileHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView price;
        private TextView sales;

        public TileHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.goods_tile_image);
            name = (TextView) view.findViewById(R.id.goods_tile_name);
            price = (TextView) view.findViewById(R.id.goods_tile_price);
            sales = (TextView) view.findViewById(R.id.goods_tile_sales);
        }
    }

    /**
     * Receives only the tapped product's id; while one is set, onGoodsClick does not open the
     * detail screen.
     */
    public interface OnGoodsItemClickListener {
        void onGoodsItemClick(String productId);
    }
}
