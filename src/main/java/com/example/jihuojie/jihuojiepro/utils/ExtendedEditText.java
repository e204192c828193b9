/*
 * Adds nothing to EditText yet: it defines only the two constructors, and the second lets layout
 * XML declare it.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 购物车里输入商品数量的EditText。
 */
public class ExtendedEditText extends EditText {

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
