/*
 * A SeekBar subclass with only the two standard constructors; all drawing and input come from
 * SeekBar.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 显示抢购进度的SeekBar。
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
