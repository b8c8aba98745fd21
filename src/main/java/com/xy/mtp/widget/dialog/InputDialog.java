/*
 * Shows a one-field text dialog whose confirm button hands the typed text to a callback and then
 * closes it. onCreate inflates the layout first, then initWindow styles the window and initViews
 * finds the views and wires both buttons, so every view exists before a handler refers to it.
 */
package com.xy.mtp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.mtp.R;

/**
 * 输入框
 */
public class InputDialog extends Dialog {

    private Window window;

    private TextView titleView;

    private EditText inputView;

    private Button confirmButton;

    private String title;


    private OnInputConfirmListener listener;

    private Button cancelButton;

    public InputDialog(Context context) {
        super(context);
    }

    /**
     * title and listener may be null: a null title leaves the layout's own title text, and a null
     * listener makes confirm just close the dialog.
     */
    public InputDialog(Context context, String title,
                       OnInputConfirmListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart_num_layout);
        initWindow();
        initViews();
    }

    private void initWindow() {
        window = getWindow();
        window.setWindowAnimations(R.style.dialogAnim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // A touch outside does not close the dialog; the back key still can, since cancelable is
        // left at the Dialog default.
        setCanceledOnTouchOutside(false);
        // Opens the keyboard as the window appears and resizes the window so the buttons stay
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.user_info_edit_title);
        inputView = (EditText) findViewById(R.id.user_info_edit_content);
        cancelButton = (Button) findViewById(R.id.user_info_edit_cancel);
        confirmButton = (Button) findViewById(R.id.user_info_edit_finish);

        if (title != null) {
            titleView.setText(title);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The text is read and the listener runs before dismiss(), so the listener sees the dialog
        // still open and gets the raw text, which may be empty; cancel calls no listener at all.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = inputView.getText().toString();
                if (listener != null) {
                    listener.onConfirm(InputDialog.this, input);
                }
                dismiss();
            }
        });
    }

    public interface OnInputConfirmListener {
        void onConfirm(Dialog dialog, String input);
    }
}
