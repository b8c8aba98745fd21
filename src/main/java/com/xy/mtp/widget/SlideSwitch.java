/*
 * Keeps one boolean state and redraws the track and thumb from it; while a finger drags, dragX
 * overrides where the thumb is drawn. On ACTION_UP the touch code decides between a drag and a
 * tap. A drag picks the side the finger ended on, while a tap goes through performClick. Both end
 * in setState, the one place that changes the state, redraws and tells the listener. When
 * slideable is false, touches and performClick leave the state alone, but setState still works
 * from code.
 */
package com.xy.mtp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch: a rounded track with a round thumb. A tap or a slide past the middle
 * switches it; the listener hears open() / close().
 */
public class SlideSwitch extends View {

    private static final int COLOR_ON = 0xFF4CAF50;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    /**
     * False at start, so a new switch is off and drawn with COLOR_OFF.
     */
    private boolean isOpen;
    private boolean slideable = true;
    private SlideListener listener;

    /**
     * Only the x of ACTION_DOWN is kept, to measure how far the finger has travelled by ACTION_UP.
     */
    private float downX;
    // 拖动中拇指的位置，-1 表示没有拖动
    private float dragX = -1;

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 52 x 30 dp unless the parent sets an exact or smaller size; at
        // density 2 that is 104 x 60 px.
        int width = resolveSize((int) (52 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Half the height turns the track ends into semicircles and also gives the thumb's centre
        // line.
        float radius = height / 2f;
        trackRect.set(0, 0, width, height);
        paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // The thumb centre runs from radius to width - radius, so the circle stays inside the
        // track; for 104 x 60 px it runs from 30 to 74, with a thumb radius of 28.
        float thumbRadius = radius - 2;
        float minX = radius;
        float maxX = width - radius;
        float thumbX = isOpen ? maxX : minX;
        // During a drag the finger x is clamped to that range, so dragging past either end pins
        // the thumb there.
        if (dragX >= 0) {
            thumbX = Math.max(minX, Math.min(maxX, dragX));
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, radius, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideable) {
            // Falls back to plain View touch handling, so touch cannot change the switch.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true on DOWN is what lets this view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // It counts as a drag only if a MOVE happened and the finger travelled more than a
                // quarter of the height, which is 15 px for a 60 px tall switch; anything shorter
                // is a tap.
                boolean moved = dragX >= 0 && Math.abs(event.getX() - downX) > getHeight() / 4f;
                dragX = -1;
                if (moved) {
                    // 拖过中线才切换
                    boolean toOpen = event.getX() > getWidth() / 2f;
                    if (toOpen != isOpen) {
                        setState(toOpen);
                    } else {
                        // Ended on the same side, so the state is unchanged, but a redraw snaps
                        // the thumb back from its dragged spot.
                        invalidate();
                    }
                } else {
                    // Taps go through performClick, so a set OnClickListener also fires.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the drag and redraws with the state unchanged.
                dragX = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (slideable) {
            // Flips the state only when slideable, and returns true either way.
            setState(!isOpen);
        }
        return true;
    }

    /**
     * 设置开关状态，并通知监听器
     */
    public void setState(boolean open) {
        // Notifies the listener even when open equals the current state, so a call from code with
        // the same value still reaches it.
        isOpen = open;
        invalidate();
        if (listener != null) {
            if (open) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    /**
     * 是否允许用户拨动
     */
    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public interface SlideListener {
        void open();

        void close();
    }
}
