/*
 * Lays out one chip (a TextView) per spec in rows that wrap at the available width, and tracks
 * which spec is chosen. setData rebuilds the chips from the spec list, and refreshChips recolours
 * them from the shared selectedSpecId. A tap stores the tapped spec's id, recolours, then tells
 * the listener. onMeasure and onLayout apply the same wrap rule, and onLayout places children at
 * the sizes onMeasure gave them, so the rows it draws match the size that was measured.
 */
package com.xy.mtp.widget.goods;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.mtp.bean.goods.ProductListStandBean;

import java.util.List;

/**
 * Spec chooser: one chip per spec, laid out in wrapping rows. The chosen chip is highlighted;
 * specs not in stock (not spot) are shown disabled. A tap on a chip tells the listener.
 */
public class CargoAttrWidget extends ViewGroup implements View.OnClickListener {

    /**
     * Text colours, picked in refreshChips: disabled beats selected, and selected beats normal.
     */
    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFFFC3A9D;
    private static final int COLOR_DISABLED = 0xFFBBBBBB;

    /**
     * 10dp in pixels, used as the gap between chips and rows and as the chips' horizontal padding;
     * half of it is their vertical padding.
     */
    private final int spacing;
    private AttrSelectListener listener;
    private List<ProductListStandBean> specs;
    /**
     * Compared by id with each spec's getId(); null or empty means no chip is shown as chosen.
     */
    private String selectedSpecId;

    public CargoAttrWidget(Context context) {
        this(context, null);
    }

    public CargoAttrWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
    }

    public void setSelectAttr(AttrSelectListener listener) {
        this.listener = listener;
    }

    /**
     * @param specs          all specs of the goods
     * @param selectedSpecId the spec shown as chosen (may be null)
     * @param source         where the current choice came from; the chips do not depend on it
     */
    public void setData(List<ProductListStandBean> specs, String selectedSpecId, String source) {
        this.specs = specs;
        this.selectedSpecId = selectedSpecId;
        // Old chips go first, so the view always holds exactly one child per spec at the same
        // index; refreshChips and onClick depend on this.
        removeAllViews();
        if (specs == null) {
            return;
        }
        int padding = spacing / 2;
        for (int i = 0; i < specs.size(); i++) {
            ProductListStandBean spec = specs.get(i);
            TextView chip = new TextView(getContext());
            chip.setText(spec.getValue());
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(spacing, padding, spacing, padding);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setBackgroundResource(android.R.drawable.editbox_background);
            // The tag is the spec's index in the list, which is how onClick finds the spec again.
            chip.setTag(i);
            // Specs that are not spot get a disabled chip, which the framework does not click.
            chip.setEnabled(spec.isSpot());
            chip.setOnClickListener(this);
            addView(chip);
        }
        refreshChips();
    }

    private void refreshChips() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView chip = (TextView) getChildAt(i);
            // Child i is spec i, because setData added them in list order.
            ProductListStandBean spec = specs.get(i);
            // An empty selected id never matches, even a spec whose own id is empty.
            boolean selected = !TextUtils.isEmpty(selectedSpecId) && TextUtils.equals(selectedSpecId, spec.getId());
            chip.setSelected(selected);
            chip.setTextColor(!spec.isSpot() ? COLOR_DISABLED : selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in setData is the spec's index in the list.
        ProductListStandBean spec = specs.get((Integer) v.getTag());
        selectedSpecId = spec.getId();
        refreshChips();
        if (listener != null) {
            listener.onAttrSelected(spec);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for chips inside the padding; rows wrap when a chip would pass this width.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width there is no limit, so every chip stays on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each chip is measured at its natural size with no constraint, so a chip wider than
            // the row is not shrunk.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only when the row already has a chip, so an oversized chip still gets a row of
            // its own. Example with maxWidth 300 and chips 120, 120, 100: they sit at x 0 and 130,
            // x becomes 260, and 260+100 > 300 sends the third chip to a new row.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                // 换行
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // x carries a trailing gap, so it is taken off here; in the example above the first
            // row uses 250.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, h);
        }
        // Rows are stacked with a gap between them but none after the last row.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same wrap rule as onMeasure, but the limit comes from the final bounds, with no
        // unbounded case.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /**
     * 规格选中回调
     */
    public interface AttrSelectListener {
        void onAttrSelected(ProductListStandBean spec);
    }
}
