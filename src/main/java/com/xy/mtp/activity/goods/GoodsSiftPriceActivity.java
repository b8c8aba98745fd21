/*
 * Reads optional minimum and maximum prices from two text fields and returns them as the
 * "minprice" and "mMaxPrice" string extras, using "-1" for a field left empty. A minimum above the
 * maximum is rejected with a toast, and the screen stays open.
 */
package com.xy.mtp.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.util.ToastUtil;

/**
 * The type Goods sift price activity.
 */
public class GoodsSiftPriceActivity extends BaseActivity {
    private EditText maxPriceEdit,minPriceEdit;
    // -1 means no limit was entered
    private int minPrice = -1;
    private int maxPrice = -1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sift_price_layout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        minPriceEdit = (EditText) findViewById(R.id.mMixPrice);
        maxPriceEdit = (EditText) findViewById(R.id.max_price);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Foward to price.
     *
     * @param view the view
     */
    public void fowardToPrice(View view){
        // An empty field is no limit: -1.
        minPrice = -1;
        maxPrice = -1;
        // Each field is parsed as a whole number only when it holds text, so an empty field keeps
        // the -1 set just above.
        if (!TextUtils.isEmpty(minPriceEdit.getText().toString())) {
            minPrice = Integer.parseInt(minPriceEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(maxPriceEdit.getText().toString())) {
            maxPrice = Integer.parseInt(maxPriceEdit.getText().toString());
        }
        // Checked only when both bounds are given. For example, min 200 and max 100 gives 200-100
        // > 0 and the toast, while min 100 and max 100 is accepted.
        if (minPrice != -1 && maxPrice != -1 && (minPrice-maxPrice)>0) {
            ToastUtil.showLongToast(GoodsSiftPriceActivity.this, "最低价格不能大于最高价格~~");
        } else {
            Bundle bundle = new Bundle();
            // Both values go back as strings, and the caller parses them and reads "-1" as no
            // bound.
            bundle.putString("minprice", String.valueOf(minPrice));
            bundle.putString("mMaxPrice", String.valueOf(maxPrice));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }

    }
}
