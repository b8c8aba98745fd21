/*
 * Dialog base that requests a window without a title in each of its three constructors, so every
 * subclass gets that window before it sets any content of its own.
 */
package com.xy.mtp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

/**
 * Base of the bottom action sheets: a title-less dialog.
 */
public class BaseActionSheetDialog extends Dialog {

    public BaseActionSheetDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, so this call sits in the
        // constructor, ahead of anything a subclass adds after super().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseActionSheetDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected BaseActionSheetDialog(Context context, boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
