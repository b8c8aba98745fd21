package com.xy.mtp.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xy.mtp.R;

/**
 * A factory to create custom dialogs
 *
 */
public class DialogFactory {

    /**
     * Create a menu dialog which is shown at the bottom
     *
     * @return a dialog with necessary custom settings
     */
    public static Dialog createBottomDialog(Activity activity, View view) {
        // Both back and outside touches dismiss this dialog. The width is set to the screen width
        // and the window is anchored to the bottom edge.
        Dialog menuDialog = new Dialog(activity, R.style.MenuDialogStyle);
        menuDialog.setContentView(view);

        Window dialogWindow = menuDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setCancelable(true);

        // size according to the screen
        lp.width = ScreenUtil.getScreenWidth(activity);

        dialogWindow.setGravity(Gravity.BOTTOM); // show from the bottom
        return menuDialog;
    }

    /**
     * Create a loading dialog
     *
     * @param activity the activity to create the dialog
     * @param message the message to show in the loading dialog
     * @param cancelable whether the message is shown (larger dialog) or hidden (smaller dialog)
     * @return the loading dialog
     */
    public static Dialog createProgressDialog(Activity activity, CharSequence message, boolean cancelable) {
        Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(false); // not outside
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_progress_dialog);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        ScreenUtil.getScreenWidth(activity);
        TextView text = (TextView) dialog.findViewById(R.id.dialogText);
        text.setText(message);

        // message shown: normal size
        if (cancelable) {
            text.setVisibility(View.VISIBLE);
            lp.width = DensityUtil.dpToPx(activity, 120.0F);
            lp.height = DensityUtil.dpToPx(activity, 120.0F);
        }
        // message hidden: small size
        else {
            text.setVisibility(View.GONE);
            lp.width = DensityUtil.dpToPx(activity, 90.0F);
            lp.height = DensityUtil.dpToPx(activity, 90.0F);
        }
        return dialog;
    }

    /**
     * Uses the same layout as createProgressDialog, but always a 110 square with the text visible.
     * No message is passed, so the text is whatever the layout sets.
     */
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(false); // not outside
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_progress_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        ScreenUtil.getScreenWidth(activity);
        TextView text = (TextView) dialog.findViewById(R.id.dialogText);

        text.setVisibility(View.VISIBLE);
        lp.width = DensityUtil.dpToPx(activity, 110.0F);
        lp.height = DensityUtil.dpToPx(activity, 110.0F);
        return dialog;
    }

    /**
     * Same as createProgressDialog, except that message is a string resource id passed to setText.
     */
    public static Dialog createProgressDialogRes(Activity activity, int message, boolean cancelable) {
        Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(false); // not outside
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_progress_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        ScreenUtil.getScreenWidth(activity);

        TextView text = (TextView) dialog.findViewById(R.id.dialogText);
        text.setText(message);

        // message shown: normal size
        if (cancelable) {
            text.setVisibility(View.VISIBLE);
            lp.width = DensityUtil.dpToPx(activity, 120.0F);
            lp.height = DensityUtil.dpToPx(activity, 120.0F);
        }
        // message hidden: small size
        else {
            text.setVisibility(View.GONE);
            lp.width = DensityUtil.dpToPx(activity, 90.0F);
            lp.height = DensityUtil.dpToPx(activity, 90.0F);
        }
        return dialog;
    }

    /**
     * Create a dialog with full screen width
     *
     * @param activity the activity to create the dialog
     * @param view the dialog content
     * @return the full screen width dialog
     */
    public static Dialog createFullWidthDialog(Activity activity, View view) {
        // Only the width is set, to the screen width. Height and gravity come from DialogStyle and
        // the window defaults. Both cancel routes are enabled.
        Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(activity);
        return dialog;
    }

    /**
     * Create a dialog with the given content
     *
     * @param activity the activity to create the dialog
     * @param view     the dialog content
     * @param cancelable whether the dialog can be cancelled
     * @return a dialog with necessary custom settings
     */
    public static Dialog createDialog(Activity activity, View view, boolean cancelable) {
        // cancelable controls both back and outside-touch dismissal. The window size is left to
        // the style.
        Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        dialog.getWindow().getAttributes();
        ScreenUtil.getScreenWidth(activity);
        return dialog;
    }

}
