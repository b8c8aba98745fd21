/*
 * Row of ImageView dots for a banner. setSize rebuilds one dot per page with the first shown as
 * selected. selectDot repaints the dots so only the given index uses the selected drawable.
 */
package com.xy.mtp.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xy.mtp.R;

/**
 * 横向显示的小圆点，包含高亮显示
 */
public class DotViews extends LinearLayout {
	private int dotCount;
	private Context context;
	private int normalDotRes;
	private int selectedDotRes;

	public DotViews(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		normalDotRes = R.drawable.shape_dots_normal_drawable;
		selectedDotRes = R.drawable.shape_dots_selected_drawable;
	}

	/**
	 * Affects only dots drawn by later setSize or selectDot calls; existing dots keep their images
	 * until then.
	 */
	public void setViewerBG(int normalRes, int selectedRes) {
		normalDotRes = normalRes;
		selectedDotRes = selectedRes;
	}

	public void setSize(int size) {
		this.removeAllViews();

		dotCount = size;
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(context);
			LayoutParams dotParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setScaleType(ImageView.ScaleType.CENTER);

			if (i == 0) {
				imageView.setImageResource(selectedDotRes);
			} else {
				// Every dot but the first gets a 25 px left margin, so the gaps fall only between
				// dots.
				dotParams.leftMargin = 25;
				imageView.setImageResource(normalDotRes);
			}

			this.addView(imageView, dotParams);
		}
	}

	public void selectDot(int index) {
		// An index at or beyond the child count is ignored; a negative index passes this check and
		// leaves every dot normal.
		if (index < getChildCount()) {
			for (int i = 0; i < dotCount; i++) {
				ImageView iconView = null;
				if (i == index) {
					iconView = (ImageView) getChildAt(index);
					if (iconView != null) {
						iconView.setImageResource(selectedDotRes);
					}
				} else {
					iconView = (ImageView) getChildAt(i);
					if (iconView != null) {
						iconView.setImageResource(normalDotRes);
					}
				}
			}
		}
	}

	public int getDotCount() {
		return dotCount;
	}
}
