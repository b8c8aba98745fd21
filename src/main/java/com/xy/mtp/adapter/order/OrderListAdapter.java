/*
 * Shows a page of orders, each row with order number, the shared list title, image, name and
 * price, and sets no click handling. setData supplies the rows, the context used for image loading
 * and the title together, then refreshes, so every later getView sees all three. Rows are recycled
 * through a ViewHolder stored as the view's tag.
 */
package com.xy.mtp.adapter.order;

import android.content.Context;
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

// 订单列表：每行一个订单（订单号、状态标题、商品图片、名称、金额）；点击由页面处理
public class OrderListAdapter extends BaseAdapter {

    private List<GoodsRowListBean> orders;
    /**
     * Used only by ImageLoader; it is set by the same setData call that brings the first rows, so
     * it is present whenever a row is bound.
     */
    private Context context;
    /**
     * The same title is shown on every row.
     */
    private String title;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getItem and getView are never asked for a row
        // before setData.
        return (orders == null || orders.size() == 0) ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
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
            convertView = inflater.inflate(R.layout.adapter_order_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsRowListBean order = orders.get(position);
        if (order != null) {
            // Example: sn "A100" shows as 订单号：A100, and price 12.5 shows below as ￥12.5.
            holder.sn.setText("订单号：" + order.getSn());
            holder.title.setText(title);
            ImageLoader.loadImageOnMainThread(context, order.getImage() + "", holder.image);
            holder.name.setText(order.getName());
            holder.price.setText("￥" + order.getPrice());
        }
        return convertView;
    }

    /**
     * @param total 订单总数（分页由页面处理，这里只显示已加载的行）
     * @param title 列表标题，如“待确认订单”
     */
    public void setData(List<GoodsRowListBean> orders, int total, Context context, String title) {
        this.orders = orders;
        this.context = context;
        this.title = title;
        // The list is kept by reference, so later changes to it appear only after another
        // notifyDataSetChanged.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView sn;
        private TextView title;
        private ImageView image;
        private TextView name;
        private TextView price;

        public ViewHolder(View view) {
            sn = (TextView) view.findViewById(R.id.order_item_sn);
            title = (TextView) view.findViewById(R.id.order_item_title);
            image = (ImageView) view.findViewById(R.id.order_item_image);
            name = (TextView) view.findViewById(R.id.order_item_name);
            price = (TextView) view.findViewById(R.id.order_item_price);
        }
    }
}
