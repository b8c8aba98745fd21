/*
 * Lists order line items, each row showing the thumbnail, full name, quantity, price and
 * specification of a SettleOrderItemInfo. getView recycles rows through a holder tagged under the
 * row's layout id and passes them to bindItem. bindItem fills the row and makes a tap open
 * GoodsDetailActivity for that product. setItems replaces the list and redraws.
 */
package com.xy.mtp.cart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.goods.GoodsDetailActivity;
import com.xy.mtp.bean.settle.SettleOrderItemInfo;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {

    private List<SettleOrderItemInfo> items;
    private LayoutInflater inflater;

    @Override
    public int getCount() {

        // Zero rows for a null or empty list, so bindItem never reads from a null list.
        return (items == null || items.size() == 0)? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (inflater == null){
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        OrderItemViewHolder holder;
        // The holder is keyed by layout id; any recycled view without a tag under that key is
        // replaced by a fresh inflation.
        if (view != null && view.getTag(R.layout.adapter_commit_order_item) != null){
            holder = (OrderItemViewHolder) view.getTag(R.layout.adapter_commit_order_item);
        }else {
            view = inflater.inflate(R.layout.adapter_commit_order_item, null, false);
            holder = new OrderItemViewHolder(view);
            view.setTag(R.layout.adapter_commit_order_item, holder);
        }
        bindItem(position, viewGroup, holder);
        return view;
    }

    private void bindItem(int position, final ViewGroup parent, OrderItemViewHolder holder){
        final SettleOrderItemInfo orderItemInfo = items.get(position);
        // A null entry skips binding, so a recycled row keeps its earlier content and click
        // target.
        if(orderItemInfo != null){
            ImageLoader.loadImageOnMainThread(parent.getContext(), "" + orderItemInfo.getThumbnail(), holder.thumbView);
            holder.titleView.setText(orderItemInfo.getFullName());
            // The quantity is shown with a trailing ')' and no opening parenthesis.
            holder.quantityView.setText("" + orderItemInfo.getQuantity() + ")");
            holder.priceView.setText("" + orderItemInfo.getPrice());
            holder.attrView.setText(orderItemInfo.getSpecification());
            // Reset on every bind so the captured orderItemInfo is the item now shown. The product
            // value travels under the extra key goods_id, and CLEAR_TOP finishes the activities
            // above an existing GoodsDetailActivity instead of adding another.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(parent.getContext(), GoodsDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("goods_id", orderItemInfo.getProduct());
                    parent.getContext().startActivity(intent);

                }
            });
        }
    }

    public void setItems(List<SettleOrderItemInfo> items){
        // Kept by reference; null is accepted and leads to zero rows.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The views are looked up once per inflated row, so rebinding a recycled row avoids repeated
     * findViewById calls.
     */
    private static class OrderItemViewHolder{

        private ImageView thumbView;
        private TextView titleView;
        private TextView quantityView;
        private TextView priceView;
        private TextView attrView;
        private LinearLayout layout;

        public OrderItemViewHolder(View view){
            thumbView = (ImageView) view.findViewById(R.id.settle_goods_logo);
            titleView = (TextView) view.findViewById(R.id.settle_goods_title);
            quantityView = (TextView) view.findViewById(R.id.settle_goods_num);
            priceView = (TextView) view.findViewById(R.id.settle_goods_price);
            attrView = (TextView) view.findViewById(R.id.settle_goods_attr);
            layout = (LinearLayout)view.findViewById(R.id.goods_layout);
        }
    }
}
