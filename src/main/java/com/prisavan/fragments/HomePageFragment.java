/*
 * Switches PageFragment to the fragment_home layout, which subclasses inherit along with the page
 * text.
 */
package com.prisavan.fragments;

import com.prisavan_teacher.R;

/**
 * 首页类页面的基类：内容放在可滚回顶部的 home_scrollview 中
 */
public class HomePageFragment extends PageFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }
}
