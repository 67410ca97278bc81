/*
 * Inflates the layout from getLayoutId, which subclasses may override. It fills page_text with the
 * runtime class name, followed by one line per argument.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisavan_teacher.R;

/**
 * 主界面内容页的基类：显示页面名称和 MainActivity 传入的参数
 */
public class PageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // For example, MyQuestionsFragment created with showTitle true shows "MyQuestionsFragment"
        // and then "showTitle: true".
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle arguments = getArguments();
        if (arguments != null) {
            for (String key : arguments.keySet()) {
                text.append('\n').append(key).append(": ").append(arguments.get(key));
            }
        }
        // Every layout returned by getLayoutId must contain page_text.
        TextView pageText = view.findViewById(R.id.page_text);
        pageText.setText(text);
        return view;
    }

    protected int getLayoutId() {
        return R.layout.fragment_page;
    }
}
