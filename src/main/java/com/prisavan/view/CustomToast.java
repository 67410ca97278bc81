/*
 * Creates Toasts whose custom view is one white-on-dark TextView centred on screen. The string in
 * make is the only text source, and makeText only resolves a string resource before calling make.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 深色底白字的 Toast
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    /**
     * Declared to return Toast, but the object is always the CustomToast built by make.
     */
    public static Toast makeText(Context context, int resId, int duration) {
        return make(context, context.getString(resId), duration);
    }

    public static CustomToast make(Context context, String text, int duration) {
        CustomToast toast = new CustomToast(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // ARGB value: alpha 0xCC over dark grey, so the background is slightly see-through.
        textView.setBackgroundColor(0xCC333333);
        // Padding is given in raw pixels, not dp.
        textView.setPadding(32, 16, 32, 16);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
