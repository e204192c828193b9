/*
 * Holds one anti-aliased paint and a bar height that is converted from dp to pixels once, at
 * construction. draw then fills a rectangle of that height whose bottom edge lies at the given y.
 */
package com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 画在选中标签下方的色条，高度以 dp 计。
 */
public class ColorBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float height;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        // Example: a height of 2 at density 3.0 is stored as 6 pixels. Later changes to display
        // density are not seen.
        this.height = height * context.getResources().getDisplayMetrics().density;
    }

    // 在 [left, right] 之间、底边为 bottom 处画出色条
    public void draw(Canvas canvas, float left, float right, float bottom) {
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
