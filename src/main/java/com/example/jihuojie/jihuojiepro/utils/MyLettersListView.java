/*
 * A ListView subclass with just the two standard constructors; it adds no behaviour of its own
 * beyond ListView.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 品牌字母列表，右侧字母栏通过setSelection跳到对应字母。
 */
public class MyLettersListView extends ListView {

    public MyLettersListView(Context context) {
        super(context);
    }

    public MyLettersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
