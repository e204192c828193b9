/*
 * Converts dp to pixels; the added 0.5 rounds positive results, e.g. 3 dp at density 1.5 is 5 px.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
