/*
 * Supplies bar colours from a fixed palette by index.
 */
package com.example.jihuojie.jihuojiepro.utils.hellocharts.util;

import android.graphics.Color;

/**
 * 柱子的配色。
 */
public class ChartUtils {

    private static final int[] COLORS = {
            Color.parseColor("#ff4361"), Color.parseColor("#ff9f3f"), Color.parseColor("#4a90e2"),
            Color.parseColor("#50b86c"), Color.parseColor("#9b6bcc"), Color.parseColor("#f5c342")
    };

    // 按下标循环取色，同一下标总是同一种颜色
    public static int pickColor(int index) {
        // Wraps the index into the palette: 8 gives 2, and -7 gives |-1| = 1.
        return COLORS[Math.abs(index % COLORS.length)];
    }
}
