/*
 * Sets the window's status bar colour and, where supported, whether its icons are dark or light.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarUtil {

    /**
     * 把状态栏涂成 color。lightText 为 true 时状态栏用白字（彩色底），为 false 时用黑字（白底黑字，6.0 起才有）。
     */
    public static void initWindow(Activity activity, int color, boolean lightText) {
        // setStatusBarColor exists only from API 21, so on older devices the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds enabled, or the window
        // ignores the colour set next.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23; below that lightText has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Reads the current flags and flips only the light-status-bar bit, so other system UI
            // flags already set are kept.
            int flags = decorView.getSystemUiVisibility();
            if (lightText) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
