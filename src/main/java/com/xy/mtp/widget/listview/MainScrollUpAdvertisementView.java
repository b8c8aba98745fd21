/*
 * Home-page auto-scrolling banner list that fixes each row's height at 68 dp; all scrolling and
 * adapter logic comes from the base class.
 */
package com.xy.mtp.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Description：首页向上滚动的广告
 */
public class MainScrollUpAdvertisementView extends BaseAutoScrollUpTextView {

    public MainScrollUpAdvertisementView(Context context) {
        super(context);
    }

    public MainScrollUpAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainScrollUpAdvertisementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getViewHeight() {
        // Read during the base constructor, so it must stay a constant and not depend on fields of
        // this class.
        return 68;
    }
}
