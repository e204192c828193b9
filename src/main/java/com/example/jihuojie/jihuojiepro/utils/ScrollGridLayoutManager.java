package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 商品网格用的GridLayoutManager。
 */
public class ScrollGridLayoutManager extends GridLayoutManager {

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
