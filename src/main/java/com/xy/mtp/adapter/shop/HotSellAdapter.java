/*
 * Shows goods as tiles of image, name, price and sales count, and opens the goods detail for a
 * tile when it is tapped. setData replaces the list and refreshes, and getCount is zero until
 * then. Subclasses change only whether the sales line shows, through showsSales, which getView
 * asks on every bind. Tiles are recycled through a ViewHolder in each view's tag.
 */
package com.xy.mtp.adapter.shop;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.goods.GoodsDetailActivity;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

// 热销商品格子，点击打开商品详情
public class HotSellAdapter extends BaseAdapter {

    private List<GoodsRowListBean> goods;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // A null list and an empty list both mean no tiles.
        return (goods == null || goods.size() == 0) ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_goods_tile_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsRowListBean item = goods.get(position);
        if (item != null) {
            ImageLoader.loadImageOnMainThread(parent.getContext(), item.getImage() + "", holder.image);
            holder.name.setText(item.getName());
            // Example: price 19.9 shows as ￥19.9.
            holder.price.setText("￥" + item.getPrice());
            // Visibility is set on every bind because a recycled tile keeps whatever it had
            // before; the text below is set even when the line is hidden.
            holder.sales.setVisibility(showsSales() ? View.VISIBLE : View.GONE);
            // Example: sales 35 shows as 销量 35.
            holder.sales.setText("销量 " + item.getSales());
            // The listener is set anew on each bind, so a recycled tile opens its current goods
            // id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parent.getContext(), GoodsDetailActivity.class);
                    intent.putExtra(IntentKeys.goodsIdKey, item.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    parent.getContext().startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Hook for subclasses; the base class shows sales, and CommentGoodsAdapter returns false.
     */
    protected boolean showsSales() {
        return true;
    }

    public void setData(List<GoodsRowListBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView price;
        private TextView sales;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.goods_tile_image);
            name = (TextView) view.findViewById(R.id.goods_tile_name);
            price = (TextView) view.findViewById(R.id.goods_tile_price);
            sales = (TextView) view.findViewById(R.id.goods_tile_sales);
        }
    }
}
