/*
 * Page whose newInstance stores showTitle in the arguments. PageFragment then lists that argument
 * in its page text.
 */
package com.prisavan.fragments;

import android.os.Bundle;

public class MyQuestionsFragment extends PageFragment {

    /**
     * @param showTitle 是否显示标题栏
     */
    public static MyQuestionsFragment newInstance(boolean showTitle) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("showTitle", showTitle);
        fragment.setArguments(arguments);
        return fragment;
    }
}
