/*
 * Pull-to-refresh header whose visible height is driven from outside while the user drags, and
 * whose arrow, progress bar and text follow one of three states. The inflated content starts at
 * height 0 inside a bottom-gravity LinearLayout, and setVisiableHeight grows or shrinks it.
 * getContentHeight gives the 60 dp full height, and getVisiableHeight gives the laid-out height.
 * setState switches between normal, ready and refreshing, flipping the arrow with rotation
 * animations that depend on the previous state.
 */
package com.xy.mtp.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.util.DensityUtil;

/**
 * Description：下拉刷新头部
 */

public class PullRefreshHeader extends LinearLayout {

    /**
     * Duration in milliseconds of each arrow flip.
     */
    private final int rotateDuration = 180;
    private View container;

    private TextView headerText;
    private ProgressBar progressBar;
    private ImageView arrowIcon;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    public static final int STATE_NORMAL = 0;//正常
    public static final int STATE_READY = 1;//准备刷新
    public static final int STATE_REFRESHING = 2;//刷新中
    private int state = STATE_NORMAL;

    public PullRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public View getContainer() {
        return container;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        container = LayoutInflater.from(getContext()).inflate(R.layout.refresh_listview_header, null);
        headerText = (TextView) container.findViewById(R.id.refresh_header_textview);
        progressBar = (ProgressBar) container.findViewById(R.id.refresh_header_progressbar);
        arrowIcon = (ImageView) container.findViewById(R.id.refresh_header_icon);
        setGravity(Gravity.BOTTOM);
        // Starting at height 0 keeps the header hidden until setVisiableHeight is called; the
        // bottom gravity anchors the content to the header's lower edge as it grows.
        addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Rotates around the arrow's centre from 0 to -180 degrees; fillAfter keeps the final
        // angle, so the arrow stays flipped after the animation ends.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * 设置刷新状态
     *
     * @param state
     */
    public void setState(int state) {
        // Repeating the current state returns early, so repeated drag events do not restart the
        // animations.
        if (state == this.state) {
            return;
        }
        if (state == STATE_REFRESHING) // 显示进度
        {
            // Clears any kept rotation before hiding the arrow, so it does not reappear flipped
            // later.
            arrowIcon.clearAnimation();
            arrowIcon.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else { // 显示箭头图片
            arrowIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                // Ready to normal rotates the arrow back down; refreshing to normal only clears
                // the animation, because the arrow was hidden.
                if (this.state == STATE_READY) {
                    arrowIcon.startAnimation(rotateDownAnimation);
                }
                if (this.state == STATE_REFRESHING) {
                    arrowIcon.clearAnimation();
                }
                headerText.setText(R.string.refresh_pull_to_refresh);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    arrowIcon.clearAnimation();
                    arrowIcon.startAnimation(rotateUpAnimation);
                    headerText.setText(R.string.refresh_release_to_refresh);
                }
                break;
            case STATE_REFRESHING:
                headerText.setText(R.string.refresh_refreshing);
                break;
            default:
                break;
        }
        // Stored only after the switch, because the cases above compare against the previous
        // state.
        this.state = state;
    }


    public void setVisiableHeight(int height) {
        // Negative heights are clamped, so a drag delta of -15 gives 0.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        // Only the container's height changes; setLayoutParams triggers a new layout pass.
        container.setLayoutParams(lp);
    }


    /**
     * 获取此View原始的高度
     *
     * @return
     */
    public int getContentHeight() {
        // The full header height, 60 dp converted to pixels by DensityUtil for the current screen.
        return DensityUtil.dpToPx(getContext(), 60.0f);
    }

    /**
     * 获取可见的高度
     *
     * @return
     */
    public int getVisiableHeight() {
        // Returns the last laid-out height, which can lag a setVisiableHeight call until the next
        // layout pass.
        return container.getHeight();
    }
}
