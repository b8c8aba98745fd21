/*
 * Collects goods filter choices, a category and a price range, into a GoodsSifyBean and returns
 * the bean as the "sify" extra when forwardToSift is called. Tapping the category or price row
 * opens GoodsClassifyActivity or GoodsSiftPriceActivity for a result, told apart by request codes
 * 101 and 100. onActivityResult copies each returned value into the bean and updates the matching
 * summary text. The bean is created in initViews and changed only by those results, so returning
 * without picking anything sends it unchanged.
 */
package com.xy.mtp.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.bean.goods.GoodsSifyBean;

/**
 * The type Goodss sift activity.
 */
public class GoodssSiftActivity extends BaseActivity implements View.OnClickListener{
    private TextView classText,priceText;
    private RelativeLayout classLayout,priceLayout;
    /**
     * These codes let onActivityResult tell which of the two sub-screens produced a result.
     */
    private final int priceRequestCode = 100;
    private final int classRequestCode = 101;
    private String className,classId;
    private GoodsSifyBean siftBean;
    private String minPrice,maxPrice;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_sift_layout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Created once per screen, so picks made in both sub-screens accumulate on the same bean.
        siftBean = new GoodsSifyBean();
        classText = (TextView) findViewById(R.id.goods_sift_class);
        priceText = (TextView) findViewById(R.id.goods_sift_price);
        classText.setText("所有 >");
        priceText.setText("任意 >");

        classLayout = (RelativeLayout) findViewById(R.id.sift_class_layout);
        priceLayout = (RelativeLayout) findViewById(R.id.sift_price_layout);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        classLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
    }

    /**
     * Forward to sift.
     *
     * @param view the view
     */
    public void forwardToSift(View view){
        Bundle bundle = new Bundle();
        bundle.putSerializable("sify", siftBean);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sift_class_layout) {
            startActivityForResult(new Intent(GoodssSiftActivity.this, GoodsClassifyActivity.class), classRequestCode);
        }

        if (v.getId() == R.id.sift_price_layout) {
            startActivityForResult(new Intent(GoodssSiftActivity.this, GoodsSiftPriceActivity.class), priceRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == priceRequestCode && resultCode == RESULT_OK) {
            minPrice = data.getStringExtra("minprice");
            maxPrice = data.getStringExtra("mMaxPrice");
            // -1 marks a price bound that was left empty
            if (Integer.parseInt(minPrice)==-1 && Integer.parseInt(maxPrice)!=-1){
                priceText.setText(maxPrice);
                siftBean.setMixprice(null);
                siftBean.setMaxprice(maxPrice);
            } else if(Integer.parseInt(maxPrice)==-1 && Integer.parseInt(minPrice)!=-1) {
                siftBean.setMixprice(minPrice);
                siftBean.setMaxprice(null);
                priceText.setText(minPrice);
            } else if(Integer.parseInt(minPrice)==-1 && Integer.parseInt(maxPrice)==-1) {
                siftBean.setMixprice(null);
                siftBean.setMaxprice(null);
                priceText.setText("任意 >");
            } else if(Integer.parseInt(minPrice)!=-1 && Integer.parseInt(maxPrice)!=-1) {
                priceText.setText(minPrice + "-" + maxPrice);
                siftBean.setMixprice(minPrice);
                siftBean.setMaxprice(maxPrice);
            }
        }

        if (requestCode == classRequestCode && resultCode== RESULT_OK) {
            className = data.getStringExtra("name");
            classId = data.getStringExtra("id");
            // A null name means no category came back, so the row shows the "all" placeholder
            // again. classId is stored exactly as returned, including null.
            if (className==null){
                classText.setText("所有 >");
            } else {
                classText.setText(className);
            }
            siftBean.setClassId(classId);
            siftBean.setClassName(className);
        }
    }

    @Override
    protected void releaseResources() {

    }
}
