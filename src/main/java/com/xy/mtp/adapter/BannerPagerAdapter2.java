/*
 * Supplies one banner page per row: each view shows the row's image and, when tapped, opens a
 * detail screen chosen by the from value together with the row's link module. Rows, context and
 * from are fixed at construction and there is no setter, so showing other banners takes a new
 * adapter. The click handler captures the row bound at that moment and is replaced each time the
 * view is reused, so a recycled view opens the row it currently shows.
 */
package com.xy.mtp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xy.mtp.R;
import com.xy.mtp.activity.consult.ConsultDetailActivity;
import com.xy.mtp.activity.goods.GoodsDetailActivity;
import com.xy.mtp.bean.banner.BannerRowListBean;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

// 轮播图（ADViewPager循环使用），from: "shop" 商城 / "consult" 资讯
public class BannerPagerAdapter2 extends BaseAdapter {

    /**
     * Used to inflate views, to load images and to start the detail activities on click.
     */
    private Context context;
    private List<BannerRowListBean> rows;
    private String from;

    /**
     * The list is kept by reference, not copied; from, together with each row's link module,
     * decides which detail screen a tap opens.
     */
    public BannerPagerAdapter2(Context context, List<BannerRowListBean> rows, String from) {
        this.context = context;
        this.rows = rows;
        this.from = from;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a banner with no data yields zero pages instead of
        // failing.
        return (rows == null || rows.size() == 0) ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ADViewPager passes no parent, so the view comes from the stored context
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_banner_item_layout, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.banner_item_image);
        final BannerRowListBean row = rows.get(position);
        if (row != null) {
            // Concatenating with an empty string sends the text "null" rather than a null
            // reference when the row has no image.
            ImageLoader.loadImageOnMainThread(context, "" + row.getImage(), imageView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // TextUtils.equals accepts nulls: with from "shop" and link module "0" this
                    // branch opens the consult detail, while from "shop" with a null link module
                    // falls through to the goods detail.
                    if (TextUtils.equals(from, "consult") || TextUtils.equals(row.getLinkModule(), "0")) {
                        intent = new Intent(context, ConsultDetailActivity.class);
                        intent.putExtra(IntentKeys.consultDetailIdKey, row.getId());
                        intent.putExtra(IntentKeys.consultDetailTitleKey, row.getTitle());
                        intent.putExtra(IntentKeys.consultDetailUrlKey, row.getUrl());
                    } else {
                        intent = new Intent(context, GoodsDetailActivity.class);
                        // Only the URL is handed on here; the row's id and title are used only by
                        // the consult branch.
                        intent.putExtra(IntentKeys.shopUrlKey, row.getUrl());
                    }
                    // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing instance of the
                    // target in the task are finished rather than another copy being stacked on
                    // top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
