/*
 * List adapter that shows trade product categories as rows with an image, a name and a count.
 * setProducts swaps in a new list and triggers a redraw. getView reuses rows through a ViewHolder
 * kept in each row's tag and fills them from products. getItem and getItemId return null and 0 for
 * every position.
 */
package com.xy.mtp.trade.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.profile.tract.TradeProductCateBean;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

public class TradeClassifyAdapter extends BaseAdapter {

    private List<TradeProductCateBean> products;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return (products == null || products.size() == 0) ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            // The inflater is created once, from the first parent's context, and reused for later
            // rows.
            inflater = LayoutInflater.from(parent.getContext());
        }

        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the XML root's layout_ attributes are not applied to
            // the row.
            convertView = inflater.inflate(R.layout.adapter_trade_layout, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The same guard as getCount, so an empty or null list never reaches products.get.
        if (products != null && products.size() > 0) {
            TradeProductCateBean item = products.get(position);
            if (item != null) {
                // Appending "" turns a null image into the text "null" before it reaches the
                // loader.
                ImageLoader.loadImageOnMainThread(parent.getContext(), item.getImage() + "", holder.image);
                holder.name.setText(item.getName());
                // The count text picks the color: one fixed value gets goods_price, and any other
                // value, including null, gets login_red_txt.
                if(TextUtils.equals(item.getCount(),"")) {
                    holder.count.setTextColor(parent.getContext().getResources().getColor(R.color.goods_price));
                }else {
                    holder.count.setTextColor(parent.getContext().getResources().getColor(R.color.login_red_txt));

                }
                holder.count.setText(item.getCount());
            }
        }
        return convertView;

    }

    /**
     * Stores the caller's list itself, not a copy; later edits to that list show after the next
     * notifyDataSetChanged.
     */
    public void setProducts(List<TradeProductCateBean> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView count;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.trade_classify_image);
            name = (TextView) view.findViewById(R.id.trade_classify_name);
            count = (TextView) view.findViewById(R.id.trade_classify_count);

        }
    }



}
