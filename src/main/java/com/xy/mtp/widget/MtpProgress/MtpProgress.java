/*
 * Builds a dialog with no title and a spinner as its only content. A tap outside does not close
 * it, but the back key still cancels it under the Dialog default.
 */
package com.xy.mtp.widget.MtpProgress;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 等待提示框：只有一个转圈的进度条
 */
public class MtpProgress extends Dialog {

    public MtpProgress(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
