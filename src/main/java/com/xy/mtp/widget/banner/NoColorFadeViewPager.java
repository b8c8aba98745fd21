/*
 * Turns off over-scroll in both constructors, so pagers built in code and pagers inflated from XML
 * both show no edge effect when pulled past the first or last page.
 */
package com.xy.mtp.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager without the edge glow at its first and last page.
 */
public class NoColorFadeViewPager extends ViewPager {

    public NoColorFadeViewPager(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public NoColorFadeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
