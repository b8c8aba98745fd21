/*
 * Shows up to ten category tiles, each with a name and an icon, taken from
 * widget_cargo_special_layout. initView fills three parallel arrays of ten views. setData binds
 * the first ten beans into them in order, stores each bean's id as the tile's tag and makes this
 * view the tile's click handler. onClick opens GoodsDisplayListActivity with the tapped tile's id,
 * falling back to selectedId when the tile has no String tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.goods.GoodsDisplayListActivity;
import com.xy.mtp.bean.shop.ClassifyListBean;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.util.log.Logger;

import java.util.List;

public class GoodsShopClassifyLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Kept from initView so that onClick can build the intent and start the activity.
     */
    private Context context;
    private List<ClassifyListBean> classifyList;

    private TextView[] nameViews;
    private ImageView[] iconViews;
    private RelativeLayout[] itemLayouts;
    /**
     * After setData, this holds the id of the last non-null bean bound. onClick uses it only when
     * the tapped tile carries no String tag.
     */
    private String selectedId;

    public GoodsShopClassifyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public GoodsShopClassifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoodsShopClassifyLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Ten entries per array, one for each tile in the layout. Index i of all three arrays
        // refers to the same tile.
        nameViews = new TextView[10];
        iconViews = new ImageView[10];
        itemLayouts = new RelativeLayout[10];

        LayoutInflater.from(context).inflate(R.layout.widget_cargo_special_layout, this, true);
        bindViews();

    }

    /**
     * Indexes 0 to 7 take the one to eight views in order, index 8 takes five_last and index 9
     * takes eight_last. setData fills tiles in this index order.
     */
    private void bindViews() {

        nameViews[0] = (TextView) findViewById(R.id.widget_cargo_special_one_name);
        nameViews[1] = (TextView) findViewById(R.id.widget_cargo_special_two_name);
        nameViews[2] = (TextView) findViewById(R.id.widget_cargo_special_three_name);
        nameViews[3] = (TextView) findViewById(R.id.widget_cargo_special_four_name);
        nameViews[4] = (TextView) findViewById(R.id.widget_cargo_special_five_name);
        nameViews[5] = (TextView) findViewById(R.id.widget_cargo_special_sex_name);
        nameViews[6] = (TextView) findViewById(R.id.widget_cargo_special_seven_name);
        nameViews[7] = (TextView) findViewById(R.id.widget_cargo_special_eight_name);
        nameViews[8] = (TextView) findViewById(R.id.widget_cargo_special_five_last_name);
        nameViews[9] = (TextView) findViewById(R.id.widget_cargo_special_eight_last_name);

        iconViews[0] = (ImageView) findViewById(R.id.widget_cargo_special_one_icon);
        iconViews[1] = (ImageView) findViewById(R.id.widget_cargo_special_two_icon);
        iconViews[2] = (ImageView) findViewById(R.id.widget_cargo_special_three_icon);
        iconViews[3] = (ImageView) findViewById(R.id.widget_cargo_special_four_icon);
        iconViews[4] = (ImageView) findViewById(R.id.widget_cargo_special_five_icon);
        iconViews[5] = (ImageView) findViewById(R.id.widget_cargo_special_sex_icon);
        iconViews[6] = (ImageView) findViewById(R.id.widget_cargo_special_seven_icon);
        iconViews[7] = (ImageView) findViewById(R.id.widget_cargo_special_eight_icon);
        iconViews[8] = (ImageView) findViewById(R.id.widget_cargo_special_five_last_icon);
        iconViews[9] = (ImageView) findViewById(R.id.widget_cargo_special_eight_last_icon);

        itemLayouts[0] = (RelativeLayout) findViewById(R.id.widget_cargo_special_one);
        itemLayouts[1] = (RelativeLayout) findViewById(R.id.widget_cargo_special_two);
        itemLayouts[2] = (RelativeLayout) findViewById(R.id.widget_cargo_special_three);
        itemLayouts[3] = (RelativeLayout) findViewById(R.id.widget_cargo_special_four);
        itemLayouts[4] = (RelativeLayout) findViewById(R.id.widget_cargo_special_five);
        itemLayouts[5] = (RelativeLayout) findViewById(R.id.widget_cargo_special_sex);
        itemLayouts[6] = (RelativeLayout) findViewById(R.id.widget_cargo_special_seven);
        itemLayouts[7] = (RelativeLayout) findViewById(R.id.widget_cargo_special_eight);
        itemLayouts[8] = (RelativeLayout) findViewById(R.id.widget_cargo_special_five_last);
        itemLayouts[9] = (RelativeLayout) findViewById(R.id.widget_cargo_special_eight_last);
    }


    /**
     * mList must not be null, because its size is read at once. Only tiles that receive data get
     * this view as their click listener.
     */
    public void setData(Activity activity, List<ClassifyListBean> mList) {
        this.classifyList = mList;
        Logger.debug(classifyList.size() + "");

        // The loop stops at the list length or ten, whichever is smaller. With 12 beans, tiles 0
        // to 9 are filled. With 4 beans, tiles 0 to 3 are filled and the rest are not touched.
        for (int index = 0; index < classifyList.size() && index < 10; index++) {
            itemLayouts[index].setOnClickListener(this);
            bindItem(activity, classifyList, index);
        }

    }

    private void bindItem(Activity activity, List<ClassifyListBean> mList, int index) {
        ClassifyListBean bean = mList.get(index);
        if (bean != null) {
            // This is overwritten for each non-null bean, so after the loop it holds the id of the
            // last one.
            selectedId = bean.getId();
            // each tile keeps the id of its own category
            itemLayouts[index].setTag(bean.getId());
            nameViews[index].setText(bean.getName());
            // Concatenating with "" turns a null icon value into the text "null" rather than
            // passing null to the loader.
            ImageLoader.loadImage(activity, bean.getIcon() + "", iconViews[index]);
        }
    }

    /**
     * Each of the ten tile ids builds the same intent. Any other view id leaves the intent null,
     * so nothing is started.
     */
    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()) {

            case R.id.widget_cargo_special_one:
                intent = new Intent(context, GoodsDisplayListActivity.class);
                break;
            case R.id.widget_cargo_special_two:
                intent = new Intent(context, GoodsDisplayListActivity.class);
                break;
            case R.id.widget_cargo_special_three:
                intent = new Intent(context, GoodsDisplayListActivity.class);
                break;
            case R.id.widget_cargo_special_four:
                intent = new Intent(context, GoodsDisplayListActivity.class);
                break;
            case R.id.widget_cargo_special_five_last:
                intent = new Intent(context, GoodsDisplayListActivity.class);
                break;
            case R.id.widget_cargo_special_five:
                intent = new Intent(context, GoodsDisplayListActivity.class);
                break;
            case R.id.widget_cargo_special_sex:
                intent = new Intent(context, GoodsDisplayListActivity.class);
                break;
            case R.id.widget_cargo_special_seven:
                intent = new Intent(context, GoodsDisplayListActivity.class);
                break;
            case R.id.widget_cargo_special_eight:
                intent = new Intent(context, GoodsDisplayListActivity.class);
                break;
            case R.id.widget_cargo_special_eight_last:
                intent = new Intent(context, GoodsDisplayListActivity.class);
                break;
            default:
                break;
        }

        // The tag set in bindItem wins. A tile whose bean was null has no tag from that call, so
        // it falls back to selectedId.
        String classifyId = v.getTag() instanceof String ? (String) v.getTag() : selectedId;
        // An activity starts only for a known tile id with a non-empty id. The category id travels
        // under the key goods_id, and CLEAR_TOP reuses an existing GoodsDisplayListActivity in the
        // task.
        if (intent != null && !TextUtils.isEmpty(classifyId)) {
            intent.putExtra("goods_id", classifyId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }


}
