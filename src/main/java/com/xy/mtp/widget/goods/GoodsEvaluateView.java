/*
 * Header view for a goods' evaluation list: the constructor inflates the layout into this view and
 * keeps its three child views, and setData fills them from one goods bean.
 */
package com.xy.mtp.widget.goods;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.image.ImageLoader;

/**
 * Header above a goods' evaluations: its picture, name and price.
 */
public class GoodsEvaluateView extends LinearLayout {

    private ImageView imageView;
    private TextView nameView;
    private TextView priceView;

    public GoodsEvaluateView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on it finds them.
        LayoutInflater.from(context).inflate(R.layout.view_goods_evaluate_header, this, true);
        imageView = (ImageView) findViewById(R.id.goods_evaluate_header_image);
        nameView = (TextView) findViewById(R.id.goods_evaluate_header_name);
        priceView = (TextView) findViewById(R.id.goods_evaluate_header_price);
    }

    public void setData(Activity activity, GoodsRowListBean goods) {
        ImageLoader.loadImage(activity, goods.getImage(), imageView);
        nameView.setText(goods.getName());
        // The price is appended to a currency sign as given by the bean, with no formatting.
        priceView.setText("¥" + goods.getPrice());
    }
}
