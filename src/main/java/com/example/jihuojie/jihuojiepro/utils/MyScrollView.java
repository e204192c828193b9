/*
 * A ScrollView subclass with only the two standard constructors; it measures and scrolls exactly
 * as ScrollView does.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页（旧版）外层的ScrollView。
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
