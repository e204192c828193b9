/*
 * Holds a rectangle set once through the constructor. Only top and bottom have getters, so callers
 * can test a touch's vertical position against that band.
 */
package com.example.jihuojie.jihuojiepro.utils;

/**
 * H5 页面里 ViewPager 的位置（H5 的坐标），用来判断触摸是否落在 ViewPager 上
 */
public class PagerDesc {

    private int top;
    private int left;
    private int right;
    private int bottom;

    public PagerDesc(int top, int left, int right, int bottom) {
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
