/*
 * Base for screens. onCreate points context and activityContext at the activity. The main-thread
 * handler forwards each message to handleMessage, which subclasses override. One loading dialog is
 * created lazily and reused by showLoading; hideLoading, resetState and dismissGioProgress all
 * close it. Toasts and tip dialogs are shown and then passed to VdsAgent.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.prisavan.view.CustomDialog;
import com.prisavan.view.CustomToast;

/**
 * 页面基类：上下文、请求标记、主线程 Handler、加载框、提示框和 Toast。
 * 字段初始化不使用 Context，所以可以直接 new 一个实例来取它的类。
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;
    protected Context activityContext;
    /**
     * Simple name of the runtime class, such as "LaunchActivity", so each subclass gets its own
     * tag without setting it.
     */
    protected String requestTag = getClass().getSimpleName();
    /**
     * 主线程 Handler，消息交给 handleMessage 处理
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields stay null until this runs, so subclasses must call super.onCreate before
        // using them.
        context = this;
        activityContext = this;
    }

    protected void handleMessage(Message msg) {
    }

    public void showLoading(boolean cancelable) {
        // The dialog is built once and reused; later calls only change whether it can be
        // cancelled.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.setCancelable(cancelable);
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        Toast toast = CustomToast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public void showTipDialog(String title, String message,
                              String leftText, CustomDialog.OnButtonClickListener leftListener,
                              String rightText, CustomDialog.OnButtonClickListener rightListener) {
        CustomDialog dialog = new CustomDialog(this, title, message, leftText, leftListener,
                rightText, rightListener);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public void resetState() {
        hideLoading();
    }

    public void dismissGioProgress() {
        hideLoading();
    }
}
