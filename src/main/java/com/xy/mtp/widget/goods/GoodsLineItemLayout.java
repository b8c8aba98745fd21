/*
 * Shows one goods card with an image, name, stock, price and sales text, and opens
 * GoodsDetailActivity for the goods id when tapped. initView inflates widget_goods_line_item into
 * this view and makes the image a square of half the screen width minus 40dp. setRowListData binds
 * a bean at that size. setAllGoodsData first shrinks the square to a third and then binds the same
 * bean fields. GoodsRowItemLayout places two of these side by side and fills them through
 * setRowListData.
 */
package com.xy.mtp.widget.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.goods.GoodsDetailActivity;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.util.DensityUtil;
import com.xy.mtp.util.ScreenUtil;

public class GoodsLineItemLayout extends LinearLayout {

    private ImageView hotLogo;
    private TextView  nameView;
    private TextView  stockView;
    private TextView  priceView;
    private TextView  salesView;

    public GoodsLineItemLayout(Context context) {
        super(context);
        initView(context);
    }

    public GoodsLineItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoodsLineItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_goods_line_item, this, true);
        hotLogo = (ImageView) findViewById(R.id.goods_hot_logo);
        nameView = (TextView) findViewById(R.id.goods_name);
        stockView = (TextView) findViewById(R.id.goods_stock);
        priceView = (TextView) findViewById(R.id.goods_price);
        salesView = (TextView) findViewById(R.id.goods_sell_num);

        // If the image has no layout params yet, new ones are made so that the square size can
        // still be applied.
        LayoutParams layoutParams = (LayoutParams) hotLogo.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        if (layoutParams != null) {
            // Half of the screen width after 40dp is taken off. For example, if dpToPx(40) returns
            // 120 on a 1080-pixel-wide screen, the width is (1080 - 120) / 2 = 480.
            layoutParams.width = (ScreenUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 40)) / 2;
            // The height is copied from the width, so the image stays square at any screen size.
            layoutParams.height = layoutParams.width;
            hotLogo.setLayoutParams(layoutParams);
        }

    }


    /**
     * Binds the bean at the half-width image size set in initView. A null bean leaves every view
     * and listener as it was.
     */
    public void setRowListData(final Activity activity, final GoodsRowListBean bean) {
        if (bean != null) {

            // Concatenating with "" turns a null image value into the text "null" instead of
            // passing null to the loader.
            ImageLoader.loadImage(activity, bean.getImage() + "", hotLogo);
            nameView.setText(bean.getName());
            if (bean.isOutOfStock()) {
                stockView.setText("");
            } else {
                stockView.setText("");
            }

            priceView.setText(bean.getPrice() + "");
            salesView.setText(bean.getSales() + "");

            // A listener is attached only when the id is non-empty. With an empty id, any listener
            // set by an earlier call on this view stays in place.
            if (!TextUtils.isEmpty(bean.getId())) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, GoodsDetailActivity.class);
                        // CLEAR_TOP clears any activities above an existing GoodsDetailActivity in
                        // the task, and the intent is delivered to that instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("goods_id", bean.getId());
                        activity.startActivity(intent);

                    }
                });
            }

        }
    }


    /**
     * Resizes the image to a third-width square on every call, even when the bean is null. After
     * that it binds exactly as setRowListData does.
     */
    public void setAllGoodsData(final Activity activity, final GoodsRowListBean bean){
        LayoutParams layoutParams = (LayoutParams) hotLogo.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        if (layoutParams != null) {
            // This divides by 3 instead of 2. With the same 1080-pixel screen and 120-pixel
            // margin, the side is (1080 - 120) / 3 = 320.
            layoutParams.width = (ScreenUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 40)) / 3;
            layoutParams.height = layoutParams.width;
            hotLogo.setLayoutParams(layoutParams);
        }

        if (bean != null) {

            ImageLoader.loadImage(activity, bean.getImage() + "", hotLogo);
            nameView.setText(bean.getName());
            if (bean.isOutOfStock()) {
                stockView.setText("");
            } else {
                stockView.setText("");
            }

            priceView.setText(bean.getPrice() + "");
            salesView.setText(bean.getSales() + "");

            if (!TextUtils.isEmpty(bean.getId())) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, GoodsDetailActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("goods_id", bean.getId());
                        activity.startActivity(intent);

                    }
                });
            }

        }
    }
}
