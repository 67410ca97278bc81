/*
 * Single shared instance that turns a JumpParam link into an ACTION_VIEW intent and starts it from
 * a main-thread post.
 */
package com.prisavan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisavan.bean.JumpParam;

/**
 * 按跳转参数打开链接，可在任意线程调用，页面在主线程打开
 */
public class JumpHelper {
    private static final JumpHelper instance = new JumpHelper();

    public static JumpHelper getInstance() {
        return instance;
    }

    public void jump(final Context context, JumpParam param) {
        // A null param or an empty link does nothing.
        if (param == null || TextUtils.isEmpty(param.getLink())) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.getLink()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Posting means the activity starts after the current call returns, even when jump is
        // called on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
    }
}
