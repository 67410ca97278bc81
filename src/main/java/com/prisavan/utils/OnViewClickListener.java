/*
 * Click listener base that passes every click straight to onViewClick.
 */
package com.prisavan.utils;

import android.view.View;

/**
 * 点击监听，子类在 onViewClick 中处理
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
