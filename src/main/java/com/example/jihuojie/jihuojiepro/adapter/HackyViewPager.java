/*
 * A ViewPager subclass that changes only touch interception; paging, adapters and everything else
 * are inherited unchanged.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager：双指缩放时ViewPager会抛出IllegalArgumentException（pointerIndex out of
 * range），这里捕获它，缩放手势就不会让页面崩溃。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多点触控时的异常，不拦截，交给图片自己处理
            e.printStackTrace();
            // Returning false leaves this event unintercepted, so it still reaches the child view
            // under the finger.
            return false;
        }
    }
}
