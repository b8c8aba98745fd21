/*
 * Shows articles as image, title and date rows from a list the page supplies through setData. The
 * list is held by reference and replaced wholesale on each setData call; before the first call
 * getCount reports zero. Views are reused through a ViewHolder kept in each view's tag, and row
 * clicks are not wired here.
 */
package com.xy.mtp.adapter.consult;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.consult.ConsultItemListInfo;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

// 资讯列表：图片、标题、日期；点击由页面处理
public class ConsultListAdapter extends BaseAdapter {

    private List<ConsultItemListInfo> items;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // Null before setData and then treated as empty.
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_consult_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsultItemListInfo item = items.get(position);
        if (item != null) {
            // The image load runs on every bind, since a recycled row's ImageView may still show
            // the previous article's picture; a missing image path is sent as the text "null".
            ImageLoader.loadImageOnMainThread(parent.getContext(), item.getImage() + "", holder.image);
            holder.title.setText(item.getTitle());
            holder.date.setText(item.getCreateDate());
        }
        return convertView;
    }

    public void setData(List<ConsultItemListInfo> items) {
        // Replaces the old reference outright; later changes the page makes to this list show
        // after the next notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView date;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.consult_item_image);
            title = (TextView) view.findViewById(R.id.consult_item_title);
            date = (TextView) view.findViewById(R.id.consult_item_date);
        }
    }
}
