/*
 * Lists categories as icon and name rows from a list the page supplies through setData. The list
 * is held by reference and replaced on each call. Views are reused through a ViewHolder kept in
 * each view's tag, and row clicks are not wired here.
 */
package com.xy.mtp.adapter.goods;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.shop.ClassifyListBean;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

// 分类选择，每行一个分类；点击由页面处理
public class GoodsClassifyAdapter extends BaseAdapter {

    private List<ClassifyListBean> classifies;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // Null before setData and counted as no rows.
        return (classifies == null || classifies.size() == 0) ? 0 : classifies.size();
    }

    @Override
    public Object getItem(int position) {
        return classifies.get(position);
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
            convertView = inflater.inflate(R.layout.adapter_goods_classify_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassifyListBean item = classifies.get(position);
        if (item != null) {
            // The icon reloads on every bind because the ImageView may come from another
            // category's row; a null icon path is sent as the text "null".
            ImageLoader.loadImageOnMainThread(parent.getContext(), item.getIcon() + "", holder.icon);
            holder.name.setText(item.getName());
        }
        return convertView;
    }

    public void setData(List<ClassifyListBean> classifies) {
        this.classifies = classifies;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private ImageView icon;
        private TextView name;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.classify_item_icon);
            name = (TextView) view.findViewById(R.id.classify_item_name);
        }
    }
}
