/*
 * Reads screen metrics from the system's resources.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;

/**
 * 屏幕相关
 */
public class ScreenUtil {

    /**
     * 状态栏高度（px），取系统的 status_bar_height，取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when no dimen with this name exists; valid resource ids are
        // positive.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }
}
