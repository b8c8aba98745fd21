/*
 * Lists logistics records as name, phone and combined text rows, reusing the fields of the
 * receiver address bean. The page supplies the list through setData and the adapter holds it by
 * reference. Views are reused through a ViewHolder kept in each view's tag.
 */
package com.xy.mtp.adapter.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.settle.ReceiversListInfo;

import java.util.List;

// 物流信息：服务端按收货地址的字段返回每条记录（收件人、电话；地区字段为时间，地址字段为物流动态）
public class LogisticAdapter extends BaseAdapter {

    private List<ReceiversListInfo> logistics;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // Null before setData and counted as no rows.
        return (logistics == null || logistics.size() == 0) ? 0 : logistics.size();
    }

    @Override
    public Object getItem(int position) {
        return logistics.get(position);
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
            convertView = inflater.inflate(R.layout.adapter_logistic_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReceiversListInfo item = logistics.get(position);
        if (item != null) {
            holder.name.setText(item.getConsignee());
            holder.phone.setText(item.getPhone());
            // A null area name leaves only the address; otherwise a space joins the two, so area
            // "A" and address "B" display "A B". An empty area name is not null, so it still adds
            // a leading space.
            holder.address.setText((item.getAreaName() == null ? "" : item.getAreaName() + " ") + item.getAddress());
        }
        return convertView;
    }

    public void setData(List<ReceiversListInfo> logistics) {
        this.logistics = logistics;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView name;
        private TextView phone;
        private TextView address;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.logistic_item_name);
            phone = (TextView) view.findViewById(R.id.logistic_item_phone);
            address = (TextView) view.findViewById(R.id.logistic_item_address);
        }
    }
}
