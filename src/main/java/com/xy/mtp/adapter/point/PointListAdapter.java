/*
 * Binds point-gain records into recycled rows of title, detail, amount and date. getView does the
 * inflating and recycling and hands each non-null record to bind, which subclasses override to
 * fill the same four views differently. setData replaces the list and refreshes, and getCount
 * stays zero until then.
 */
package com.xy.mtp.adapter.point;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.profile.point.ProfilePointListInfo;

import java.util.List;

// 积分获取记录：订单名称、订单号与商品数、积分、下单时间（非订单所得：备注、积分、获取时间）
public class PointListAdapter extends BaseAdapter {

    private List<ProfilePointListInfo> points;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView never reads a null list.
        return (points == null || points.size() == 0) ? 0 : points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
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
            convertView = inflater.inflate(R.layout.adapter_point_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProfilePointListInfo item = points.get(position);
        if (item != null) {
            bind(holder, item);
        }
        return convertView;
    }

    /**
     * Package-private so ConsumeListAdapter in this package can override it. A record with an
     * order number is shown as an order gain: orderSn "A1" with count 3 gives the detail 订单号：A1
     * 共3件 and the order's create date. Without one, the memo becomes the title, the detail is
     * blanked because a recycled row may still show an order line, and getCreateData gives the
     * date.
     */
    void bind(ViewHolder holder, ProfilePointListInfo item) {
        boolean fromOrder = !TextUtils.isEmpty(item.getOrderSn());
        holder.title.setText(fromOrder ? item.getOrderName() : item.getMemo());
        holder.detail.setText(fromOrder ? "订单号：" + item.getOrderSn() + "  共" + item.getOrderProductCount() + "件" : "");
        // Gains always carry a plus sign, so amount 20 shows as +20.
        holder.amount.setText("+" + item.getAmount());
        holder.date.setText(fromOrder ? item.getOrderCreateDate() : item.getCreateData());
    }

    public void setData(List<ProfilePointListInfo> points) {
        this.points = points;
        notifyDataSetChanged();
    }

    /**
     * Package-private, with package-private fields, so a subclass's bind can reach the views.
     */
    static class ViewHolder {
        TextView title;
        TextView detail;
        TextView amount;
        TextView date;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.point_item_title);
            detail = (TextView) view.findViewById(R.id.point_item_detail);
            amount = (TextView) view.findViewById(R.id.point_item_amount);
            date = (TextView) view.findViewById(R.id.point_item_date);
        }
    }
}
