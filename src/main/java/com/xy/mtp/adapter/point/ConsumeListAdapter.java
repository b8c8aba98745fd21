package com.xy.mtp.adapter.point;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.profile.point.ProfilePointListInfo;

import java.util.List;

// 积分消费记录：说明、备注、积分、消费时间
public class ConsumeListAdapter extends BaseAdapter {

    private List<ProfilePointListInfo> points;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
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
            holder.title.setText(item.getMemo());
            holder.detail.setText(item.getRemarks());
            holder.amount.setText("-" + item.getAmount());
            holder.date.setText(item.getConsumeDate());
        }
        return convertView;
    }

    public void setData(List<ProfilePointListInfo> points) {
        this.points = points;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView title;
        private TextView detail;
        private TextView amount;
        private TextView date;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.point_item_title);
            detail = (TextView) view.findViewById(R.id.point_item_detail);
            amount = (TextView) view.findViewById(R.id.point_item_amount);
            date = (TextView) view.findViewById(R.id.point_item_date);
        }
    }
}
