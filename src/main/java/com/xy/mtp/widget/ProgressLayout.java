/*
 * Adds a white spinner layer that absorbs clicks as a child in the constructor, then only toggles
 * its visibility. The content is whatever else the layout holds. Children inflated from XML are
 * added after the layer and would draw over it, so showing the layer also brings it to the front.
 */
package com.xy.mtp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps a screen's content: while loading, a spinner layer covers the content.
 */
public class ProgressLayout extends FrameLayout {

    private FrameLayout progressLayer;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressLayer = new FrameLayout(context);
        progressLayer.setBackgroundColor(Color.WHITE);
        // 加载中时拦截对内容的点击
        progressLayer.setClickable(true);
        progressLayer.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden at first, so the content shows until showProgress is called.
        progressLayer.setVisibility(GONE);
        addView(progressLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示加载中
     */
    public void showProgress() {
        progressLayer.setVisibility(VISIBLE);
        // bringToFront makes the layer the last child, so it draws over the content and gets
        // touches first.
        progressLayer.bringToFront();
    }

    /**
     * 隐藏加载中，显示内容
     */
    public void showContent() {
        // Only hides the layer; it stays at the front, so later calls just toggle visibility.
        progressLayer.setVisibility(GONE);
    }
}
