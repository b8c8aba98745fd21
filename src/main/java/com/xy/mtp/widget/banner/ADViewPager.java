/*
 * Banner pager that wraps a BaseAdapter in a PagerAdapter reporting count times loopMultiplier
 * pages and starts in the middle, so the user can swipe either way for a very long time while each
 * virtual index maps back to a real index modulo the count. getCurrentItem, setCurrentItem and the
 * inner page listener all translate between virtual and real indices with the same formula. A
 * Handler-posted task advances one page per interval while no finger is down and no drag or settle
 * is under way. A Scroller swapped in by reflection fixes every animated page change at 300 ms.
 */
package com.xy.mtp.widget.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 *	轮播专用viewpager，同时能做无限循环，设置adapter请使用{@link #setAdapter(BaseAdapter)}
 */
@SuppressLint("ClickableViewAccessibility")
public class ADViewPager extends NoColorFadeViewPager {
	/**
	 *	循环时的倍数
	 */
	private int loopMultiplier = 10000;
	
	/**
	 * Checked by autoScrollTask on every run, so clearing it ends the loop even if a post is still
	 * queued.
	 */
	private boolean autoScrolling = false;
	/**
	 * Set by InnerPageChangeListener for any scroll state other than IDLE, so it also covers the
	 * settle after a programmatic page change.
	 */
	private boolean userDragging = false;
	/**
	 * Updated by dispatchTouchEvent before the event is handled: true from DOWN through MOVE until
	 * UP or CANCEL.
	 */
	private boolean fingerDown = false;
	/**
	 * When false, scrollTo ignores every call, which freezes the pager's horizontal position.
	 */
	private boolean scrollEnabled = true;
	
	/**
	 * Non-null only after setAdapter(BaseAdapter); while it is set, getCurrentItem, setCurrentItem
	 * and the listeners translate indices.
	 */
	private BaseAdapter adapter;
	
	/**
	 * 自动滚动的时间间隔
	 */
	private int intervalMillis;
	private Handler handler;
	private ADViewPager.FixedSpeedScroller scroller = null;
	
	private Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			if (autoScrolling) {
				// Reposts before advancing, so the interval keeps ticking while a touch or drag
				// skips a turn.
				handler.postDelayed(autoScrollTask, intervalMillis);
				if (adapter != null && !userDragging && !fingerDown) {
					// The target may equal the count, e.g. 5 at real index 4; setCurrentItem only
					// uses the difference of 1, so the pager simply moves one virtual page
					// forward.
					setCurrentItem(getCurrentItem() + 1);
				}
			}
		}
	};
	/**
	 * Outside listener that receives real indices; stored by setOnPageChangeListener in loop mode
	 * and cleared by setAdapter(PagerAdapter).
	 */
	private OnPageChangeListener pageChangeListener;
	
	public ADViewPager(Context context) {
		super(context);
		initScroller(context);
	}
	
	public ADViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}
	
	private void initScroller(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
		handler = new Handler();
		// 记录用户拖动，并把循环中的位置换算后转发给保存的Listener
		addOnPageChangeListener(new InnerPageChangeListener());
		try {
			// Replaces ViewPager's private scroller; if the field is missing or inaccessible, the
			// stack trace is printed and the default scroller stays.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scroller = new ADViewPager.FixedSpeedScroller(getContext(), new AccelerateDecelerateInterpolator());
			scrollerField.set(this, scroller);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * 开始自动轮播
	 * @param intervalMillis 轮播间隔时间
	 */
	public void startAutoScroll(int intervalMillis) {
		this.intervalMillis = intervalMillis;
		// Removing first leaves a single pending task when this is called repeatedly.
		handler.removeCallbacks(autoScrollTask);
		autoScrolling = true;
		handler.postDelayed(autoScrollTask, intervalMillis);
	}
	/**
	 * 查明是否在轮播
	 */
	public boolean isAutoScrolling() {
		return autoScrolling;
	}
	/**
	 * 停止自动轮播
	 */
	public void stopAutoScroll() {
		autoScrolling = false;
		handler.removeCallbacks(autoScrollTask);
	}
	
	public int getCount(){
		return this.adapter.getCount();
	}

	/**
	 * 是否可以滑动
	 * @param scroll
	 */
	public void setScanScroll(boolean scroll) {
		this.scrollEnabled = scroll;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		if (scrollEnabled) {
			super.scrollTo(x, y);
		}
	}
	
	@Override
	public void setCurrentItem(int item) {
		// 当原始adapter不为空时，说明需要处理循环
		if (adapter != null) {
			int p = getCurrentItem();
			// 需要计算的是相隔多少页，所以不用理会是几个轮回
			// 算出来之后，再加上现在的位置信息即可
			super.setCurrentItem(super.getCurrentItem() + (item - p));
		} else {
			super.setCurrentItem(item);
		}
	}
	
	@Override
	public int getCurrentItem() {
		if (adapter == null || adapter.getCount() == 0) {
			return super.getCurrentItem();
		}
		
		int real = super.getCurrentItem();
		// 循环的起始位置
		int turns = adapter.getCount() * loopMultiplier / 2;
		// Adding the count lifts a negative remainder: virtual 24999 gives -1 % 5 = -1, then +5 =
		// 4, and the last modulo brings non-negative results back into [0, count).
		int virtual = (real - turns) % adapter.getCount() + adapter.getCount();
		return (virtual % adapter.getCount());
	}
	
	
	/**
	 *	使用原有{@link ViewPager}自身的{@link PagerAdapter}
	 */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		pageChangeListener = null;
		this.adapter = null;
		super.setAdapter(adapter);
	}

	/**
	 * 用循环的{@link PagerAdapter}包装{@link BaseAdapter}，并定位到循环的中间位置
	 */
	public void setAdapter(BaseAdapter adapter){
		// Auto-scrolling is not restarted here, so callers must call startAutoScroll again.
		if (isAutoScrolling()) {
			stopAutoScroll();
		}
		this.adapter = adapter;
		super.setAdapter(new LoopPagerAdapter(this.adapter));
		// Starts at the same middle index that getCurrentItem treats as real page 0.
		super.setCurrentItem(adapter.getCount() * loopMultiplier / 2);
	}
	
	/**
	 * 手指按在轮播上时不自动翻页：拖动中换adapter时ViewPager会报IDLE，userDragging随之清掉
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		fingerDown = ev.getActionMasked() != MotionEvent.ACTION_UP && ev.getActionMasked() != MotionEvent.ACTION_CANCEL;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	private class LoopPagerAdapter extends PagerAdapter {
		private BaseAdapter adapter;
		private int count;

		private View cachedView;

		public LoopPagerAdapter(BaseAdapter adapter) {
			this.adapter =	adapter;
		}

		private View takeCachedView() {
			View v = cachedView;
			cachedView = null;
			return v;
		}
		
		@Override
		public int getCount() {
			// Refreshes the stored count on each call; instantiateItem uses this stored value
			// instead of asking the adapter.
			count = adapter.getCount();
			return count * loopMultiplier;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 *	移除并缓存view，供下次instantiateItem复用
		 */
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
			// Only one view is kept, so a second destroy before the next instantiate overwrites
			// it.
			cachedView = view;
		}

		public Object instantiateItem(View container, int position) {
			// 获取一个缓存的view
			View v = takeCachedView();
			// 获取实际的position
			// 一面对可以循环的viewpager，一面还要给自定义adapter准确的值
			// 	算余数要在负数的情况下平滑地从后面算，最简单的方法就是在+count
			//	同时还要考虑负数负了多次变正数的情况，所以再对count取余
			int p = (position - this.count * loopMultiplier / 2) % this.count + this.count;
			p %= this.count;
			// 很容易看出来此时p是在区间[0, count)
			// 获取adapter的view，传入缓存的view
			v = adapter.getView(p, v, null);
			// instantiateItem要将view add到viewpager中
			// 并且还要返回给destroy用于remove
			((ViewPager) container).addView(v);
			return v;
		}

	}

	/**
	 *	设置了循环adapter时只保存Listener，否则交给{@link ViewPager}
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// The inner listener is already registered, so in loop mode the outside listener is only
		// stored and receives translated indices from it.
		if (adapter != null) {
			this.pageChangeListener = listener;
		} else {
			super.setOnPageChangeListener(listener);
		}
	}

	/**
	 * 将循环中的位置换算为真实位置后转发给外部Listener，并记录用户是否在拖动
	 */
	private class InnerPageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
			if (adapter != null && pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				userDragging = false;
				break;
			default:
				userDragging = true;
			}
		}
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
			if (pageChangeListener != null && adapter != null) {
				// Same mapping as getCurrentItem, so the outside listener sees 0 to count-1.
				pageChangeListener.onPageScrolled(((position - (adapter.getCount() * loopMultiplier) / 2) % adapter.getCount() + adapter.getCount()) % adapter.getCount(),
						positionOffset, positionOffsetPixels);
			}
		}
		public void onPageSelected(int position) {
			
			if (pageChangeListener != null && adapter != null) {
				pageChangeListener.onPageSelected(((position - (adapter.getCount() * loopMultiplier) / 2) % adapter.getCount() + adapter.getCount()) % adapter.getCount());
			}
		}
	};

	/**
	 * 固定切换时长为300ms的Scroller
	 */
	public class FixedSpeedScroller extends Scroller {
		public FixedSpeedScroller(Context context) {
			super(context);
		}
		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}
		
		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The requested duration is dropped, so every animated page change takes 300 ms.
			super.startScroll(startX, startY, dx, dy, 300);
		}
	}
	
}
