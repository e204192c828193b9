/*
 * Limits clicks app-wide with one static timestamp that all callers share.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.os.SystemClock;

/**
 * 防止连续点击
 */
public class ClickUtils {

    // 两次有效点击的最短间隔（毫秒）
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime = -1;

    /**
     * 距上次有效点击已够 MIN_CLICK_DELAY_TIME（或是第一次点击）时返回 true 并记下这次；否则返回 false，
     * 调用方提示"操作太频繁啦！"。
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Rejected clicks leave the timestamp unchanged: clicks at 1000, 1300 and 1600 ms give
        // true, false, true.
        if (lastClickTime < 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
