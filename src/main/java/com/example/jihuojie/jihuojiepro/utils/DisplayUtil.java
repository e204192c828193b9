/*
 * Same conversion for int dips: 10 at density 1.5 is 15.5 after the added 0.5, truncated to 15.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;

/**
 * dip 转像素
 */
public class DisplayUtil {

    public static int dipToPix(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
