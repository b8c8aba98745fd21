/*
 * Shows a bottom sheet of share targets and reports the one tapped as an integer code. The
 * constructors set up the window; onCreate inflates the sheet once, stretches it to screen width
 * and routes every item's clicks to this class's onClick. onClick maps the tapped view's id to a
 * code, passes it to the listener and closes the sheet, while the cancel button closes it without
 * calling the listener.
 */
package com.xy.mtp.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.util.ScreenUtil;

public class ShareActionSheet extends BaseActionSheetDialog implements
        View.OnClickListener {

    // 选中的item
    public static final int SHARE_WEIXIN = 1;
    public static final int SHARE_WEIXIN_CIRCLE = 2;
    public static final int SHARE_WEIBO = 3;
    public static final int SHARE_QQ = 4;

    /**
     * 分享item点击监听器
     */
    public interface OnShareItemClickListener {
        void onItemSelected(int which);
    }

    /**
     * Guards setWidthToScreen so the width is written only on the first onCreate.
     */
    private boolean widthApplied = false;

    // contentView
    private View contentView;// 内容视图
    // 分享控件
    private TextView qqView; // qq
    private TextView weiboView;// 微博
    private TextView weiCircleView;// 朋友圈
    private TextView weixinView;// 好友
    private Button cancelView; // 取消；

    private OnShareItemClickListener listener;
    private Context context;

    public ShareActionSheet(Context context) {
        super(context);
        this.context = context;
        // Each constructor calls initWindow here, since the Dialog constructor has already created
        // the window that getWindow() returns.
        initWindow();

    }

    public ShareActionSheet(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initWindow();
    }

    protected ShareActionSheet(Context context, boolean cancelable,
                               DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the dialog's own context if none was kept.
        if (context == null) {
            this.context = getContext();
        }
        // The sheet is inflated only once; a later onCreate reuses the same view.
        if (this.contentView == null) {
            this.contentView = LayoutInflater.from(this.context).inflate(
                    R.layout.share_common_action_sheet_alyout, null);
        }
        setContentView(this.contentView);
        setWidthToScreen();
        initViews();
        bindListeners();
    }

    private void initWindow() {
        // A touch outside closes the sheet; the window uses the named animation style and sits at
        // the bottom of the screen.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_dialog_aniamtion);
        window.setGravity(Gravity.BOTTOM);
    }

    private void setWidthToScreen() {

        if (!this.widthApplied) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window
                    .getAttributes();
            // Only the width is changed; the height stays as the window attributes already had it.
            params.width = ScreenUtil.getScreenWidth(getContext());

            window.setAttributes(params);
            this.widthApplied = true;
        }
    }

    private void initViews() {
        this.qqView = (TextView) this.contentView
                .findViewById(R.id.share_common_action_sheet_qq_item);
        this.weiboView = (TextView) this.contentView
                .findViewById(R.id.share_common_action_sheet_weibo_item);
        this.cancelView = (Button) this.contentView
                .findViewById(R.id.share_common_action_sheet_cancle_item);
        this.weixinView = (TextView) this.contentView
                .findViewById(R.id.share_common_action_sheet_weixin_item);
        this.weiCircleView = (TextView) this.contentView
                .findViewById(R.id.share_common_action_sheet_wei_circle_item);
    }

    private void bindListeners() {
        this.qqView.setOnClickListener(this);
        this.weiboView.setOnClickListener(this);
        this.weiCircleView.setOnClickListener(this);
        this.weixinView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // -1 means no share target: only the four share items set a code, so cancel and unknown
        // ids never reach the listener.
        int code = -1;
        int id = v.getId();
        switch (id) {
            case R.id.share_common_action_sheet_weixin_item:
                code = SHARE_WEIXIN;
                break;
            case R.id.share_common_action_sheet_wei_circle_item:
                code = SHARE_WEIXIN_CIRCLE;
                break;
            case R.id.share_common_action_sheet_weibo_item:
                code = SHARE_WEIBO;
                break;
            case R.id.share_common_action_sheet_qq_item:
                code = SHARE_QQ;
                break;
            case R.id.share_common_action_sheet_cancle_item:
                dismiss();
                break;
            default:
                break;
        }
        // The listener runs before dismiss(), so it is called while the sheet is still open;
        // without a listener the sheet just closes.
        if (code != -1) {

            if (this.listener != null) {
                this.listener.onItemSelected(code);
            }
            dismiss();

        }

    }

    // ------------------------ 公共方法 -----------------------------------------

    /**
     * 设置分享item点击监听器
     */
    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        // May be set before or after show(), since onClick reads it at click time; null is
        // allowed.
        this.listener = listener;

    }
}
