package com.xy.mtp.adapter.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.mtp.R;

import java.util.List;

// 性别、城市选择，每行一个
public class PickerAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_text_item_layout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.adapter_text_item);
        textView.setText(items.get(position));
        return convertView;
    }

    public void setData(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
