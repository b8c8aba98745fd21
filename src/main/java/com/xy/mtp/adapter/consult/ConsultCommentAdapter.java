/*
 * Shows comments as name, content and date rows, growing as pages arrive. The list starts empty
 * and belongs to the adapter. updateData copies each page's entries into it, so the caller's lists
 * are not kept. Nothing here removes entries, so clearing the shown comments needs a new adapter.
 */
package com.xy.mtp.adapter.consult;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.consult.ConsultItemListInfo;

import java.util.ArrayList;
import java.util.List;

// 资讯评论：评论人、内容、时间。评论分页加载，每页追加到后面
public class ConsultCommentAdapter extends BaseAdapter {

    /**
     * Never null, so getCount and getView need no null checks.
     */
    private List<ConsultItemListInfo> comments = new ArrayList<>();
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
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
            convertView = inflater.inflate(R.layout.adapter_consult_comment_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsultItemListInfo item = comments.get(position);
        if (item != null) {
            holder.name.setText(item.getUsername());
            holder.content.setText(item.getContent());
            holder.date.setText(item.getCreateDate());
        }
        return convertView;
    }

    public void updateData(List<ConsultItemListInfo> rows) {
        if (rows != null) {
            // Appends after the existing entries: after pages of 10 and 7 comments the count is
            // 17, and the second page sits at positions 10 to 16.
            comments.addAll(rows);
        }
        // Runs even for a null page, in which case the list redraws unchanged.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView name;
        private TextView content;
        private TextView date;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.comment_item_name);
            content = (TextView) view.findViewById(R.id.comment_item_content);
            date = (TextView) view.findViewById(R.id.comment_item_date);
        }
    }
}
