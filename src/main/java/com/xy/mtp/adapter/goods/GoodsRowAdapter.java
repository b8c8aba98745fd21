/*
 * Lists saved products as image, name, price, sales and stock rows, using the same row layout and
 * view ids as the goods list. The page supplies both the list and an Activity through setData; the
 * Activity is used for image loading, while inflation uses the parent's context. Views are reused
 * through a ViewHolder kept in each view's tag, and taps are not wired here.
 */
package com.xy.mtp.adapter.goods;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

// 收藏的商品，每行一个；点击、长按由页面处理
public class GoodsRowAdapter extends BaseAdapter {

    private List<GoodsRowListBean> goods;
    /**
     * Set together with the list, so it is present whenever rows exist.
     */
    private Activity activity;
    private LayoutInflater inflater;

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_goods_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsRowListBean item = goods.get(position);
        if (item != null) {
            // Uses loadImage with the stored Activity, whereas the other adapters call
            // loadImageOnMainThread with the parent's context.
            ImageLoader.loadImage(activity, item.getImage() + "", holder.image);
            holder.name.setText(item.getName());
            holder.price.setText("￥" + item.getPrice());
            // A product with 35 sales shows "销量 35".
            holder.sales.setText("销量 " + item.getSales());
            // A single flag picks one of the two stock labels; no quantity is shown.
            holder.stock.setText(item.isOutOfStock() ? "缺货" : "有货");
        }
        return convertView;
    }

    public void setData(List<GoodsRowListBean> goods, Activity activity) {
        this.goods = goods;
        this.activity = activity;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView price;
        private TextView sales;
        private TextView stock;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.goods_item_image);
            name = (TextView) view.findViewById(R.id.goods_item_name);
            price = (TextView) view.findViewById(R.id.goods_item_price);
            sales = (TextView) view.findViewById(R.id.goods_item_sales);
            stock = (TextView) view.findViewById(R.id.goods_item_stock);
        }
    }
}
