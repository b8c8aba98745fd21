/*
 * Lists the products of an order as image, full name and price rows in the review flow. The page
 * passes its list through setData and the adapter keeps that reference. Views are reused through a
 * ViewHolder kept in each view's tag, and row clicks are not wired here.
 */
package com.xy.mtp.adapter.goods;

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

// 订单中待评价的商品；点击由页面处理
public class EvaluateAdapter2 extends BaseAdapter {

    private List<GoodsRowListBean> goods;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // Zero rows until setData gives a non-empty list.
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
            convertView = inflater.inflate(R.layout.adapter_goods_evaluate_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsRowListBean item = goods.get(position);
        if (item != null) {
            // Runs on each bind so a recycled row's image is replaced; a null image path becomes
            // the text "null".
            ImageLoader.loadImageOnMainThread(parent.getContext(), item.getImage() + "", holder.image);
            // Uses the full name, whereas the goods list adapters show getName.
            holder.name.setText(item.getFullName());
            // The price is shown after a yuan sign exactly as it arrives, so a price of 12.5
            // displays as "￥12.5" with no decimal formatting.
            holder.price.setText("￥" + item.getPrice());
        }
        return convertView;
    }

    public void setData(List<GoodsRowListBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView price;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.evaluate_goods_image);
            name = (TextView) view.findViewById(R.id.evaluate_goods_name);
            price = (TextView) view.findViewById(R.id.evaluate_goods_price);
        }
    }
}
