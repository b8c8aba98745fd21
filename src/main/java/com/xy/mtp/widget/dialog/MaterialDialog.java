/*
 * Builds a card-style AlertDialog from settings gathered through chained setters, in the manner of
 * a builder. Before the first show() each setter only stores its value; show() then creates the
 * inner DialogLayout, whose constructor shows the AlertDialog, swaps in a custom layout and
 * applies the stored values. After that, every setter except the two button adders also pushes its
 * value to the live views, while buttons added later are stored but never shown. The outer and
 * inner class share the AlertDialog, context and settings through the outer fields.
 */
package com.xy.mtp.widget.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.util.DensityUtil;
import com.xy.mtp.util.ScreenUtil;

/**
 * 自定义材料设计对话框
 */
public class MaterialDialog {

    /**
     * Bottom margin under each button, in dp, turned into pixels by dpToPx.
     */
    private static final int DEFAULT_PADDING = 9;

    /**
     * Holds the views of the shown dialog; it exists only after show() has run its constructor,
     * which is why the outer setters check dialogLayout for null before forwarding.
     */
    @SuppressLint("InflateParams")
    private class DialogLayout {

        private TextView titleView;

        private TextView messageView;

        private LinearLayout buttonLayout;

        private Window window;

        @SuppressLint("InflateParams")
        private DialogLayout() {
            dialog = new AlertDialog.Builder(context).create();
            // show() must come before setContentView on the window: an AlertDialog fills its
            // window with its own content when first shown, which would otherwise replace the
            // custom layout.
            dialog.show();
            // AlertDialog may mark its window as not taking input-method focus when its own
            // content has no text field; clearing these flags lets an EditText in the custom
            // content bring up the keyboard.
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            window = dialog.getWindow();
            final View layoutView = LayoutInflater.from(context).inflate(
                    R.layout.layout_materialdialog, null);
            layoutView.setFocusable(true);
            layoutView.setFocusableInTouchMode(true);
            window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
            window.setContentView(layoutView);
            titleView = (TextView) window.findViewById(R.id.title);
            messageView = (TextView) window.findViewById(R.id.message);
            buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
            // A view set before show() is added here as it is, without the MATCH_PARENT params and
            // focus handling that setContent gives a view set afterwards.
            if (contentView != null) {
                LinearLayout contentLayout = (LinearLayout) window
                        .findViewById(R.id.contentView);
                contentLayout.removeAllViews();
                contentLayout.addView(contentView);
            }
            // When both a resource id and a CharSequence are set, the CharSequence is applied
            // second and wins; with neither, the title row is removed from the layout.
            if (titleResId != 0) {
                setTitle(titleResId);
            }
            if (title != null) {
                setTitle(title);
            }
            if ((title == null) && (titleResId == 0)) {
                titleView.setVisibility(View.GONE);
            }
            // Same order as the title: a CharSequence message overrides a resource message, and
            // with neither the message view keeps the text the layout gives it.
            if (messageResId != 0) {
                setMessage(messageResId);
            }
            if (message != null) {
                setMessage(message);
            }
            // Buttons are read only here, so calling addPositiveButton or addNegativeButton after
            // the first show() has no visible effect.
            if (positiveButton != null) {
                buttonLayout.addView(positiveButton);
            }
            // buttonParams is set only by addNegativeButton. With a positive button already
            // present, the negative goes to index 1, after it, with a 12dp left margin; with none,
            // it is appended with plain wrap-content params.
            if (buttonParams != null && negativeButton != null) {
                if (buttonLayout.getChildCount() > 0) {
                    buttonParams.setMargins(dpToPx(12), 0, 0,
                            dpToPx(DEFAULT_PADDING));
                    negativeButton.setLayoutParams(buttonParams);
                    buttonLayout.addView(negativeButton, 1);
                } else {
                    negativeButton.setLayoutParams(buttonParams);
                    buttonLayout.addView(negativeButton);
                }
            }
            // The card is the screen width less the pixel value DensityUtil gives for 60dp; if
            // that is 180px, a 1080px screen gives 900px. The vertical padding of 8 is raw pixels,
            // not dp.
            int independentPadding = DensityUtil.dpToPx(context, 10);
            LinearLayout backgroundLayout = (LinearLayout) window
                    .findViewById(R.id.material_background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ScreenUtil.getScreenWidth(context)
                            - DensityUtil.dpToPx(context, 60),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            backgroundLayout.setPadding(independentPadding, 8,
                    independentPadding, 8);
            backgroundLayout.setLayoutParams(params);
            // As with the title, a Drawable background is applied after the resource background
            // and wins when both are set.
            if (backgroundResId != 0) {
                backgroundLayout.setBackgroundResource(backgroundResId);
            }
            if (background != null) {
                backgroundLayout.setBackground(background);
            }
            if (bottomView != null) {
                setMessageView(bottomView);
            }

            // Both cancel settings come from the outer fields, which default to true.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);

            // A listener set before the first show() is attached here; setOnDismissListener()
            // forwards a later one to the live dialog.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }

        public void setTitle(int resId) {
            titleView.setText(resId);
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        public void setMessage(int resId) {
            messageView.setText(resId);
        }

        public void setMessage(CharSequence message) {
            messageView.setText(message);
        }

        /**
         * Replaces the content area with view, stretched to full width, and moves focus to its
         * input fields so the keyboard opens.
         */
        public void setContent(View view) {
            LinearLayout contentLayout = (LinearLayout) window
                    .findViewById(R.id.contentView);
            contentLayout.removeAllViews();

            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // 获取焦点时弹出软键盘
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Runs on both gaining and losing focus, since hasFocus is not checked;
                    // toggleSoftInput switches the keyboard's current state rather than only
                    // showing it.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });

            contentLayout.addView(view);

            // Only direct children are searched, not nested ones. AutoCompleteTextView extends
            // EditText, so the first loop already covers it; the second loop runs afterwards, so
            // focus ends on the last AutoCompleteTextView child if there is one, else on the last
            // EditText child.
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int j = 0; j < group.getChildCount(); j++) {
                    if (group.getChildAt(j) instanceof EditText) {
                        EditText et = (EditText) group.getChildAt(j);
                        et.setFocusable(true);
                        et.requestFocus();
                        et.setFocusableInTouchMode(true);
                    }
                }
                for (int j = 0; j < group.getChildCount(); j++) {
                    if (group.getChildAt(j) instanceof AutoCompleteTextView) {
                        AutoCompleteTextView et = (AutoCompleteTextView) group
                                .getChildAt(j);
                        et.setFocusable(true);
                        et.requestFocus();
                        et.setFocusableInTouchMode(true);
                    }
                }
            }
        }


        /**
         * Fills the message_content_view container with view; a ListView is first given a fixed
         * height equal to all its rows in place of MATCH_PARENT.
         */
        public void setMessageView(View view) {
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (view instanceof ListView) {
                // setListViewHeightBasedOnChildren edits the params set just above, so its
                // getLayoutParams() call does not return null here.
                setListViewHeightBasedOnChildren((ListView) view);
            }
            LinearLayout messageLayout = (LinearLayout) window
                    .findViewById(R.id.message_content_view);
            if (messageLayout != null) {
                messageLayout.removeAllViews();
                messageLayout.addView(view);
            }

            // After the swap the container's only child is view, so this gives focus to view when
            // it is itself an AutoCompleteTextView.
            for (int j = 0; j < messageLayout.getChildCount(); j++) {
                if (messageLayout.getChildAt(j) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView et = (AutoCompleteTextView) messageLayout
                            .getChildAt(j);
                    et.setFocusable(true);
                    et.requestFocus();
                    et.setFocusableInTouchMode(true);
                }
            }

        }

        public void setBackground(Drawable drawable) {
            LinearLayout backgroundLayout = (LinearLayout) window
                    .findViewById(R.id.material_background);
            // The outer setBackground has already stored the drawable; this applies it to the live
            // container, looked up by id on each call.
            backgroundLayout.setBackground(drawable);
        }

        public void setBackgroundResource(int backgroundResId) {
            LinearLayout backgroundLayout = (LinearLayout) window
                    .findViewById(R.id.material_background);
            backgroundLayout.setBackgroundResource(backgroundResId);
        }

        public void setCanceledOnTouchOutside(boolean cancel) {
            // Used by both outer touch-outside setters once the layout exists.
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public interface OnButtonClickListener {

        /**
         * The handler receives the MaterialDialog so it can dismiss or change it; a button with a
         * listener does not close the dialog by itself.
         */
        void onClick(MaterialDialog materialDialog);
    }

    /**
     * Created inside DialogLayout, so it stays null until the first show(); setCancelable and
     * setOnDismissListener check it for that reason.
     */
    private AlertDialog dialog;

    private Context context;

    private Button positiveButton;

    private Button negativeButton;

    private LinearLayout.LayoutParams buttonParams;

    private int titleResId;

    private CharSequence title;

    private int messageResId;

    private CharSequence message;

    private Drawable background;

    private int backgroundResId;

    private View contentView;

    private View bottomView;

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Set once the layout has been built, after which show() only re-shows the existing
     * AlertDialog; isShowing() returns it, and dismiss() does not reset it.
     */
    private boolean shown = false;

    private boolean cancelable = true;

    private boolean canceledOnTouchOutside = true;

    private DialogLayout dialogLayout;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * The first call builds the layout, which shows the dialog itself. Later calls re-show the
     * same AlertDialog with its existing views. shown is set only after success: a failed first
     * call closes its half-built window, and the next call builds afresh.
     */
    public void show() {
        try {
            if (!shown) {
                dialogLayout = new DialogLayout();
            } else {
                dialog.show();
            }
            shown = true;
        } catch (Exception e) {
            dismiss();
        }
    }

    /**
     * After show() the view is installed at once through setContent, which also gives it full
     * width and keyboard focus handling.
     */
    public MaterialDialog setContentView(View view) {
        this.contentView = view;
        if (dialogLayout != null) {
            dialogLayout.setContent(contentView);
        }
        return this;
    }

    public MaterialDialog setBottomView(View view) {
        this.bottomView = view;
        if (dialogLayout != null) {
            dialogLayout.setMessageView(bottomView);
        }
        return this;
    }

    public MaterialDialog setBackground(Drawable drawable) {
        this.background = drawable;
        if (dialogLayout != null) {
            dialogLayout.setBackground(background);
        }
        return this;
    }

    public MaterialDialog setBackgroundResource(int backgroundResId) {
        this.backgroundResId = backgroundResId;
        if (dialogLayout != null) {
            dialogLayout.setBackgroundResource(this.backgroundResId);
        }
        return this;
    }

    /**
     * Every exception is swallowed, including the NullPointerException raised while dialog is
     * still null before any show(), so dismiss() can be called at any time.
     */
    public void dismiss() {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Rounds to the nearest pixel: 12dp at density 2.75 is 33 + 0.5 = 33.5, cast to 33; 9dp gives
     * 24.75 + 0.5 = 25.25, cast to 25.
     */
    private int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public MaterialDialog setTitle(int resId) {
        this.titleResId = resId;
        if (dialogLayout != null) {
            dialogLayout.setTitle(titleResId);
        }
        return this;
    }

    public MaterialDialog setTitle(CharSequence title) {
        this.title = title;
        if (dialogLayout != null) {
            dialogLayout.setTitle(title);
        }
        return this;
    }

    public MaterialDialog setMessage(int resId) {
        this.messageResId = resId;
        if (dialogLayout != null) {
            dialogLayout.setMessage(messageResId);
        }
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        this.message = message;
        if (dialogLayout != null) {
            dialogLayout.setMessage(message);
        }
        return this;
    }

    public MaterialDialog addPositiveButton(int textResId,
                                            final OnButtonClickListener listener) {
        return addPositiveButton(context.getString(textResId), listener);
    }

    public MaterialDialog addPositiveButton(String text,
                                            final OnButtonClickListener listener) {
        // Each call makes a new button and replaces any earlier one, so only one positive button
        // is kept.
        positiveButton = new Button(context);
        positiveButton.setBackgroundResource(R.drawable.button);
        // Opaque blue text; the min width 120 and min height 60 are in pixels, and the margins are
        // 2dp left, 12dp right and 9dp below.
        positiveButton.setTextColor(Color.argb(255, 35, 159, 242));
        positiveButton.setText(text);
        positiveButton.setTextSize(14);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(dpToPx(2), 0, dpToPx(12),
                dpToPx(DEFAULT_PADDING));
        positiveButton.setMinWidth(120);
        positiveButton.setMinHeight(60);
        positiveButton.setLayoutParams(buttonParams);
        // With no listener a click closes the dialog; with one, closing is left to the listener.
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(MaterialDialog.this);
                }
            }
        });
        // From API 20 on, the drawable set above is replaced by a transparent background, so only
        // the text shows.
        if (isKitKatWatchOrLater()) {
            positiveButton
                    .setBackgroundResource(android.R.color.transparent);
        }
        return this;
    }

    private static boolean isKitKatWatchOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public MaterialDialog addNegativeButton(int textResId,
                                            final OnButtonClickListener listener) {
        return addNegativeButton(context.getString(textResId), listener);
    }

    public MaterialDialog addNegativeButton(String text,
                                            final OnButtonClickListener listener) {
        negativeButton = new Button(context);
        negativeButton.setMinWidth(120);
        negativeButton.setMinHeight(60);
        // Kept in the field, not a local, because DialogLayout later adds margins to these same
        // params when it places the button.
        buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        negativeButton.setLayoutParams(buttonParams);
        negativeButton.setBackgroundResource(R.drawable.button);
        negativeButton.setText(text);
        // Black text at alpha 222 of 255, about 87% opacity.
        negativeButton.setTextColor(Color.argb(222, 0, 0, 0));
        negativeButton.setTextSize(14);
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(MaterialDialog.this);
                }
            }
        });
        if (isKitKatWatchOrLater()) {
            negativeButton
                    .setBackgroundResource(android.R.color.transparent);
        }
        return this;
    }

    /**
     * Kept for the first show() and applied at once to a dialog already shown.
     */
    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        if (dialogLayout != null) {
            dialogLayout.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    /**
     * Same effect as setCanceledOnTouchOutside.
     */
    public MaterialDialog setOutsideTouchCancelable(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        if (dialogLayout != null) {
            dialogLayout.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    /**
     * Whether the back key (and, with it, a touch outside) closes the dialog. Kept for the first
     * show() and applied at once to a dialog already shown.
     */
    public MaterialDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
        return this;
    }

    /**
     * 根据所有子项的高度计算并设置ListView的高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Leaves the height unchanged when the list has no adapter.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no recycled view and measured unconstrained, since
            // measure(0, 0) passes UNSPECIFIED for both width and height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows: three rows of 50px with a 2px divider give 150 + 2 * 2 =
        // 154px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
