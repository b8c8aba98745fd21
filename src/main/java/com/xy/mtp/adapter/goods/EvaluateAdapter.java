/*
 * Shows product reviews as name, star rating, content and date rows, appending each loaded page to
 * a list the adapter owns. Scores arrive as strings and are parsed for the RatingBar each time a
 * row is bound. Views are reused through a ViewHolder kept in each view's tag.
 */
package com.xy.mtp.adapter.goods;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.goods.EvaluateListBean;

import java.util.ArrayList;
import java.util.List;

// 商品评价：评价人、评分、内容、时间。分页加载，每页追加到后面
public class EvaluateAdapter extends BaseAdapter {

    /**
     * Created empty and only ever appended to, so count and lookups need no null checks.
     */
    private List<EvaluateListBean> evaluates = new ArrayList<>();
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        return evaluates.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluates.get(position);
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
            convertView = inflater.inflate(R.layout.adapter_evaluate_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EvaluateListBean item = evaluates.get(position);
        if (item != null) {
            holder.name.setText(item.getUsername());
            // A null or empty score shows zero stars and "4.5" gives a rating of 4.5; text that is
            // not a number makes Float.parseFloat throw NumberFormatException during binding.
            holder.rating.setRating(TextUtils.isEmpty(item.getScore()) ? 0 : Float.parseFloat(item.getScore()));
            holder.content.setText(item.getContent());
            holder.date.setText(item.getCreateDate());
        }
        return convertView;
    }

    public void addData(List<EvaluateListBean> rows) {
        if (rows != null) {
            // Pages are added in arrival order, so page two's first review lands right after page
            // one's last.
            evaluates.addAll(rows);
        }
        // Called even when the page is null.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView name;
        private RatingBar rating;
        private TextView content;
        private TextView date;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.evaluate_item_name);
            rating = (RatingBar) view.findViewById(R.id.evaluate_item_rating);
            content = (TextView) view.findViewById(R.id.evaluate_item_content);
            date = (TextView) view.findViewById(R.id.evaluate_item_date);
        }
    }
}
