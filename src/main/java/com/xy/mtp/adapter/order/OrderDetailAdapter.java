/*
 * Lists the goods lines of one order as rows showing thumbnail, full name, quantity, price and
 * specification, and opens the goods detail screen for a row's product when the row is tapped.
 * setOrderDetail swaps in the order's item list and refreshes. getCount reports zero until a list
 * is set, so getView and getItem only run once one exists. Rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.xy.mtp.adapter.order;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.goods.GoodsDetailActivity;
import com.xy.mtp.bean.profile.order.OrderDetailDataInfo;
import com.xy.mtp.bean.settle.SettleOrderItemInfo;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

// 订单详情中的商品，点击商品打开商品详情
public class OrderDetailAdapter extends BaseAdapter {

    /**
     * Null until setOrderDetail is called, and set back to null when it is given a null detail.
     */
    private List<SettleOrderItemInfo> items;
    /**
     * Created lazily from the first parent's context, since the adapter is built without one.
     */
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the list view never calls getItem
        // or getView against a null list.
        return (items == null || items.size() == 0) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
        // A null convertView means there is no row to recycle, so one is inflated and its
        // looked-up views are kept in the tag, letting later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_commit_order_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SettleOrderItemInfo item = items.get(position);
        if (item != null) {
            // The string concatenation turns a null thumbnail into the text "null" instead of
            // passing null to ImageLoader.
            ImageLoader.loadImageOnMainThread(parent.getContext(), "" + item.getThumbnail(), holder.thumbView);
            holder.titleView.setText(item.getFullName());
            holder.quantityView.setText("" + item.getQuantity() + ")");
            holder.priceView.setText("" + item.getPrice());
            holder.attrView.setText(item.getSpecification());
            // The listener is set again on every bind, so a recycled row opens the product of its
            // current item rather than the one it showed before.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parent.getContext(), GoodsDetailActivity.class);
                    // With CLEAR_TOP, if a goods detail screen is already in the task, the
                    // activities above it are closed and that screen is reused instead of a new
                    // one being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(IntentKeys.goodsIdKey, item.getProduct());
                    parent.getContext().startActivity(intent);
                }
            });
        }
        return convertView;
    }

    public void setOrderDetail(OrderDetailDataInfo orderDetail) {
        // A null detail clears the list, so the view shows no rows.
        this.items = orderDetail == null ? null : orderDetail.getOrderItems();
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private ImageView thumbView;
        private TextView titleView;
        private TextView quantityView;
        private TextView priceView;
        private TextView attrView;
        private View layout;

        public ViewHolder(View view) {
            thumbView = (ImageView) view.findViewById(R.id.settle_goods_logo);
            titleView = (TextView) view.findViewById(R.id.settle_goods_title);
            quantityView = (TextView) view.findViewById(R.id.settle_goods_num);
            priceView = (TextView) view.findViewById(R.id.settle_goods_price);
            attrView = (TextView) view.findViewById(R.id.settle_goods_attr);
            layout = view.findViewById(R.id.goods_layout);
        }
    }
}
