/*
 * Horizontal tab strip bound to a ViewPager. Each tab is the screen width divided by tabCount, the
 * selected tab's title is recolored, and an underline drawn after the children slides with the
 * pager's scroll offset. setViewPager installs the pager listener that drives highlighting, the
 * underline offset and scrolling of the strip itself when there are more tabs than fit, and
 * forwards each event to an OnIndicatorPageListener. Tabs come either from XML children, resized
 * in onFinishInflate, or from setTabItemTitles; both paths tag each tab with its index so a click
 * selects that page.
 */
package com.xy.mtp.widget.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

public class MyViewPagerIndicator extends LinearLayout implements View.OnClickListener {
	private static final int DEFAULT_TAB_COUNT = 3;
	// 自定义的View实现下面的下划线
	private Paint paint;
	private Path indicatorPath;
	// 下划线高度
	private float indicatorHeight = 5;
	private int tabCount = DEFAULT_TAB_COUNT;
	private int itemWidth;
	// 下划线在tab内的起始偏移
	private float indicatorStart;
	private float scrollOffset;

	private TextView titleView;
	private ImageView iconView;
	
	private int normalTextColor = 0xFF333333;
	private int selectedTextColor = 0xFFFC3A9D;
	private Context context;
	/**
	 * Computed once at construction; caps the underline width at a third of the screen.
	 */
	private final int maxItemWidth = getScreenWidth() / 3;
	// 选择viewpager
	private ViewPager viewPager;

	private OnIndicatorPageListener pageListener;
	/**
	 * One-shot flag, cleared by updateIndicatorOffset after its first jump.
	 */
	private boolean needsInitialScroll;

	public MyViewPagerIndicator(Context context) {
		this(context, null);
		this.context = context;
	}

	public MyViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 从xml上获得tab数量
		TypedArray indicatorStyle = context.obtainStyledAttributes(attrs,
				R.styleable.ViewPager_Indicator);
		int len = indicatorStyle.getIndexCount();
		for (int i = 0; i < len; i++) {
			int attr = indicatorStyle.getIndex(i);
			switch (attr) {
			// ViewPager_Indicator中的第一个属性：tab数量
			case R.styleable.ViewPager_Indicator_item_count:
				// A non-positive value falls back to 3, which keeps the later divisions by
				// tabCount away from zero.
				tabCount = indicatorStyle.getInt(attr, DEFAULT_TAB_COUNT);
				if (tabCount <= 0) {
					tabCount = DEFAULT_TAB_COUNT;
				}
				break;
			}
		}
		indicatorStyle.recycle();
		paint = new Paint();
		indicatorPath = new Path();
		paint.setAntiAlias(true);
		paint.setColor(selectedTextColor);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setOnPageChangeListener(OnIndicatorPageListener listener) {
		pageListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 下划线长度
		itemWidth = w / tabCount;
		// Example: width 1080 with 2 tabs gives 540, capped to 360, and the start offset becomes
		// 270 - 180 = 90, which centers the bar in its tab.
		itemWidth = Math.min(itemWidth, maxItemWidth);
		buildIndicatorPath();
		// 下划线在每个tab内居中的起始位置
		indicatorStart = w / tabCount / 2 - (itemWidth / 2);
	}

	private void buildIndicatorPath() {
		// Rectangle itemWidth wide and indicatorHeight tall, extending upward from the origin, so
		// after the translate in dispatchDraw it rests on the bottom edge.
		indicatorPath.reset();
		indicatorPath.moveTo(0, 0);
		indicatorPath.lineTo(itemWidth, 0);
		indicatorPath.lineTo(itemWidth, -indicatorHeight);
		indicatorPath.lineTo(0, -indicatorHeight);

		indicatorPath.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(Color.parseColor("#E0E0E0"));
		canvas.drawLine(0, getHeight() + 1, getScreenWidth(), getHeight() + 1, paint);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so the underline paints over them.
		super.dispatchDraw(canvas);

		canvas.save();
		// 下划线跟随当前滑动距离
		canvas.translate(indicatorStart + scrollOffset, getHeight() + 1);
		paint.setColor(selectedTextColor);
		canvas.drawPath(indicatorPath, paint);
		canvas.restore();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 根据tabCount计算item宽度
		int len = getChildCount();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				View view = getChildAt(i);
				LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
				// 清除程序布局文件中的android:layout_weight属性
				layoutParams.weight = 0;
				// Zeroing the weight stops LinearLayout from stretching children, so this fixed
				// width is the one used.
				layoutParams.width = getScreenWidth() / tabCount;
				view.setLayoutParams(layoutParams);
			}
			bindTabClicks();
		}
	}

	public void setTabItemTitles(List<String> list, List<String> iconUris) {
		// 判断tab数量
		if (list != null && list.size() > 0) {
			// 移除Linearlayout的视图
			this.removeAllViews();
			// 为indicator添加若干tab
			for (int i = 0; i < list.size(); i++) {
				// iconUris is read at the same index, so it needs at least as many entries as
				// list; a null or empty list keeps the current tabs.
				this.addView(createTabView(list.get(i), iconUris.get(i)));
			}

			bindTabClicks();
		}
	}

	private void bindTabClicks() {
		final int len = getChildCount();
		for (int i = 0; i < len; i++) {
			View v = getChildAt(i);
			v.setTag(i);
			v.setOnClickListener(this);
		}
	}

	@SuppressLint("InflateParams") private View createTabView(String title, String iconUri) {
		View tabView = LayoutInflater.from(context).inflate(R.layout.consult_classify_layout, null, false);
		
		LinearLayout layout = (LinearLayout) tabView.findViewById(R.id.layout);
		// titleView and iconView are fields overwritten on every call, so they end up pointing at
		// the last tab's views.
		titleView = (TextView) tabView.findViewById(R.id.classify_name);
		
		iconView = (ImageView) tabView.findViewById(R.id.classify_image);
		ImageLoader.loadImageOnMainThread(context, ""+iconUri, iconView);
		
		titleView.setText(title);
		
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.width = getScreenWidth() / tabCount;
		layout.setGravity(Gravity.CENTER);
		 titleView.setTextColor(normalTextColor);
		 titleView.setText(title);
		 titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		 tabView.setLayoutParams(layoutParams);
		return tabView;
	}

	/**
	 * Binding with viewpager.
	 * 
	 * @param viewpager
	 *            make indicator listen viewpager to page changed.
	 * @param initialItem
	 *            initial tab item show position.
	 * @param needsInitialScroll
	 *            at the first scroll to a page past the tabs shown at once, scroll the tab row to it.
	 */
	public void setViewPager(ViewPager viewpager, int initialItem, boolean needsInitialScroll) {
		this.viewPager = viewpager;
		this.needsInitialScroll = needsInitialScroll;

		// Takes the pager's setOnPageChangeListener slot; pageListener gets every event after the
		// indicator handles it.
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clearing all tabs first means only the new page's title keeps the selected
				// color.
				resetTabColors();
				highlightTab(position);
				if (pageListener != null) {
					pageListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// 更新下划线位置
				updateIndicatorOffset(position, positionOffset);
				if (pageListener != null) {
					pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageListener != null) {
					pageListener.onPageScrollStateChanged(state);
				}
			}
		});

		this.viewPager.setCurrentItem(initialItem);
		highlightTab(initialItem);
	}

	protected void updateIndicatorOffset(int position, float positionOffset) {
		// 下划线跟随页面滑动的偏移量
		scrollOffset = (getWidth() / tabCount) * (position + positionOffset);
		// 滚动
		int tabW = getScreenWidth() / tabCount;
		// Example with 4 tabs: landing on position 5 jumps the strip once to (5 - 4 + 2) = 3 tab
		// widths.
		if (needsInitialScroll && position >= tabCount) {
			// 初始化后重校准ViewPagerIndicator的滚动位置
			scrollTo((position - tabCount + 2) * tabW, 0);
			needsInitialScroll = false;
		}
		// position处于可滚动区间时，让tab栏跟随页面偏移滚动
		if (positionOffset >= 0f) {
			// Follows only when there are more children than tabCount and position is in
			// [tabCount-2, childCount-2); with 4 tabs, 8 children and 270 px tabs, position 3 at
			// offset 0.5 scrolls to 270 + 135 = 405.
			if (position >= tabCount - 2 && getChildCount() > tabCount
					&& position < getChildCount() - 2) {
				// With one tab, tabCount-2 is -1 and the general formula would add a whole tab, so
				// the strip scrolls by position plus offset alone.
				if (tabCount != 1) {
					scrollTo(
							(position - (tabCount - 2)) * tabW + (int) (tabW * positionOffset),
							0);
				} else {
					// 适配tabCount是1的模式。
					scrollTo((int) (tabW * (position + positionOffset)), 0);
				}
			}
		}
		// Redraws so dispatchDraw picks up the new scrollOffset.
		invalidate();
	}

	// 改变某个tab颜色
	protected void highlightTab(int position) {
		// An out-of-range position yields a null child, which tabName passes through, so nothing
		// changes.
		View tab = tabName(getChildAt(position));
		if (tab instanceof TextView) {

			((TextView) tab).setTextColor(selectedTextColor);
		}
	}

	// 将所有tab恢复为未选中颜色
	protected void resetTabColors() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = tabName(getChildAt(i));
			if (view instanceof TextView) {
				((TextView) view).setTextColor(normalTextColor);
			}
		}
	}

	// setTabItemTitles添加的tab是布局，名称在其中的classify_name
	private static View tabName(View tab) {
		// Children may be plain TextViews from XML or inflated layouts; for layouts, the title is
		// looked up by classify_name.
		return tab == null || tab instanceof TextView ? tab : tab.findViewById(R.id.classify_name);
	}
	
	public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

	@Override
	public void onClick(View v) {
		// The tag was set by bindTabClicks; setViewPager must have run first.
		int clickIndex = (Integer) v.getTag();

		viewPager.setCurrentItem(clickIndex);
	}

	/**
	 * Receives the pager's callbacks unchanged, after the indicator has updated itself.
	 */
	public interface OnIndicatorPageListener {
		void onPageSelected(int position);

		void onPageScrolled(int position, float offset, int offsetPixels);

		void onPageScrollStateChanged(int state);
	}
}
