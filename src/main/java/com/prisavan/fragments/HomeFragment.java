/*
 * Home page that also stores the notice permission flag, as a string, in the default preferences
 * under "isOpenNoticeAuthority".
 */
package com.prisavan.fragments;

import android.content.Context;

import com.prisavan.App;
import com.prisavan.utils.PrefsStore;

public class HomeFragment extends HomePageFragment {

    /**
     * 保存通知权限是否开启（"1" 开启，"0" 关闭）
     */
    public void updateNoticeAuthority(String isOpen) {
        new PrefsStore(App.getInstance(), null, Context.MODE_PRIVATE).edit().putString("isOpenNoticeAuthority", isOpen).apply();
    }
}
