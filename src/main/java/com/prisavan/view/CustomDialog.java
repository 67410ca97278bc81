/*
 * Builds a themed dialog from its layout with a title, a message and two buttons. A null or empty
 * title hides the title view rather than showing a blank row. Each button closes the dialog first
 * and then, if it has a listener, calls it with ACTION_LEFT or ACTION_RIGHT and the clicked view.
 * A null listener still closes the dialog.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prisavan_teacher.R;

/**
 * 提示框：标题、内容和左右两个按钮，点击按钮先关闭再回调
 */
public class CustomDialog extends Dialog {
    /**
     * Action codes passed to the listener, so one listener can serve both buttons.
     */
    public static final int ACTION_LEFT = 0;
    public static final int ACTION_RIGHT = 1;

    public interface OnButtonClickListener {
        void onButtonClick(int action, View view);
    }

    public CustomDialog(Context context, String title, String message,
                        String leftText, OnButtonClickListener leftListener,
                        String rightText, OnButtonClickListener rightListener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_custom);
        TextView titleView = findViewById(R.id.dialog_title);
        // TextUtils.isEmpty is true for both null and "", so either one collapses the title with
        // GONE.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView messageView = findViewById(R.id.dialog_message);
        messageView.setText(message);
        bindButton(R.id.dialog_left, ACTION_LEFT, leftText, leftListener);
        bindButton(R.id.dialog_right, ACTION_RIGHT, rightText, rightListener);
    }

    private void bindButton(int buttonId, final int action, String text,
                            final OnButtonClickListener listener) {
        TextView button = findViewById(buttonId);
        button.setText(text);
        button.setOnClickListener(v -> {
            // The dialog is dismissed before the callback and also when the listener is null, so
            // every button closes it.
            dismiss();
            if (listener != null) {
                listener.onButtonClick(action, v);
            }
        });
    }
}
