/*
 * Shows product categories as tiles of icon and name, and opens the goods list for a category when
 * its tile is tapped. setData replaces the category list and refreshes. getCount is zero until
 * then, so getView only runs once a list is set. Tiles are recycled through a ViewHolder kept in
 * each view's tag, and the icon, name and click target are bound afresh on every call.
 */
package com.xy.mtp.adapter.shop;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.goods.GoodsDisplayListActivity;
import com.xy.mtp.bean.shop.ClassifyListBean;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

// 商品分类格子，点击打开该分类的商品列表
public class ClassifyAdapter extends BaseAdapter {

    private List<ClassifyListBean> classifies;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // A null or empty list gives zero tiles.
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder;
        // With no recycled view, a tile is inflated and its views are cached in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_shop_classify_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassifyListBean item = classifies.get(position);
        if (item != null) {
            ImageLoader.loadImageOnMainThread(parent.getContext(), item.getIcon() + "", holder.icon);
            holder.name.setText(item.getName());
            // The whole tile is the click target, and setting it on every bind makes a recycled
            // tile open its current category.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parent.getContext(), GoodsDisplayListActivity.class);
                    // The category id is sent under goodsIdKey, the key GoodsDisplayListActivity
                    // is started with here.
                    intent.putExtra(IntentKeys.goodsIdKey, item.getId());
                    // CLEAR_TOP reuses a goods list screen already in the task and closes the
                    // activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    parent.getContext().startActivity(intent);
                }
            });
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
