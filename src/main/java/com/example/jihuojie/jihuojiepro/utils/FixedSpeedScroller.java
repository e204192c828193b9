/*
 * A Scroller that replaces every requested scroll duration with mDuration, 1500 ms unless
 * setmDuration changes it, so each page change takes the same time however far it moves.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager翻页用的Scroller，每次翻页都用固定的时长。
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 1500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int time) {
        mDuration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is ignored here as well.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
