/*
 * Tabs are TextView children laid out in a row, each tagged with its index. The underline is
 * painted in dispatchDraw at scrollOffset and is one tab wide. setTabItemTitles must run before
 * setViewPager so the tabs exist. onSizeChanged recomputes the underline position because the tab
 * width is 0 until the layout has a width. A page-change listener keeps scrollOffset and the text
 * colours in step with the pager. Tab clicks only move the pager, and the listener then updates
 * the highlight.
 */
package com.xy.mtp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of text tabs bound to a ViewPager: the current tab is highlighted and underlined, the
 * underline follows the pager while it scrolls, and a tap on a tab shows its page.
 */
public class ViewPagerIndicator extends LinearLayout implements View.OnClickListener {

    private static final int NORMAL_TEXT_COLOR = 0xFF333333;
    private static final int SELECTED_TEXT_COLOR = 0xFFFC3A9D;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Two dp converted to pixels once, at construction; this is the underline's thickness at the
     * bottom edge.
     */
    private final float indicatorHeight;
    // 下划线相对第一个tab的偏移
    private float scrollOffset;

    private ViewPager viewPager;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(SELECTED_TEXT_COLOR);
        paint.setStyle(Paint.Style.FILL);
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    /**
     * 为每个标题绑定一个tab：布局里已有的tab沿用，标题为空时保留布局给的文字，缺的tab按标题添加
     */
    public void setTabItemTitles(List<String> titles) {
        if (titles == null) {
            return;
        }
        // If there are fewer titles than layout children, the extra children get no tag or
        // listener, so tapping them does nothing here.
        for (int i = 0; i < titles.size(); i++) {
            TextView tab;
            // Existing children are reused in order and cast to TextView, so every child from the
            // layout must be a TextView.
            if (i < getChildCount()) {
                tab = (TextView) getChildAt(i);
            } else {
                tab = new TextView(getContext());
                tab.setGravity(Gravity.CENTER);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // New tabs get zero width and weight 1, so tabs share the width equally, which is
                // what tabWidth assumes.
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            if (titles.get(i).length() > 0) {
                tab.setText(titles.get(i));
            }
            tab.setTextColor(NORMAL_TEXT_COLOR);
            // onClick reads this index tag to choose the page.
            tab.setTag(i);
            tab.setOnClickListener(this);
        }
    }

    /**
     * 绑定ViewPager并显示第initialItem页
     *
     * @param smoothScroll scroll to the initial page instead of jumping
     */
    public void setViewPager(ViewPager viewPager, int initialItem, boolean smoothScroll) {
        this.viewPager = viewPager;
        // setOnPageChangeListener holds a single listener, so this replaces any listener set on
        // the pager the same way.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The offset follows the scroll: in a 300 px row of three tabs, page 1 half way to
                // page 2 gives 100 × 1.5 = 150, so the underline spans 150 to 250.
                scrollOffset = tabWidth() * (position + positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Only the colours change here; the underline position comes from onPageScrolled.
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(initialItem, smoothScroll);
        // If this runs before layout, getWidth is 0 and the offset is 0; onSizeChanged sets the
        // real offset later.
        scrollOffset = tabWidth() * initialItem;
        highlightTab(initialItem);
        invalidate();
    }

    private float tabWidth() {
        // Splits the current width equally; with no tabs it returns 0, which dispatchDraw treats
        // as nothing to draw.
        return getChildCount() == 0 ? 0 : (float) getWidth() / getChildCount();
    }

    private void highlightTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are not TextViews keep their colour but still count toward the
            // position index.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? SELECTED_TEXT_COLOR : NORMAL_TEXT_COLOR);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (viewPager != null) {
            // A width change moves every tab, so the offset is rebuilt from the pager's current
            // page.
            scrollOffset = tabWidth() * viewPager.getCurrentItem();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the underline sits on top of the tab text and backgrounds.
        super.dispatchDraw(canvas);
        float width = tabWidth();
        if (width > 0) {
            canvas.drawRect(scrollOffset, getHeight() - indicatorHeight, scrollOffset + width, getHeight(), paint);
        }
    }

    @Override
    public void onClick(View v) {
        if (viewPager != null) {
            // Moves the pager with its default scroll; onPageSelected then updates the highlight.
            viewPager.setCurrentItem((Integer) v.getTag());
        }
    }
}
