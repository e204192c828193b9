/*
 * Closes any other opened swipe row when a new press starts, then lets ExpandableListView handle
 * the event normally.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 购物车的ExpandableListView：商品行是可左滑的SwipeItemLayout，按下某一行时收起其他已滑开的行。
 */
public class SwipeExpandableListView extends ExpandableListView {

    public SwipeExpandableListView(Context context) {
        super(context);
    }

    public SwipeExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // pointToPosition gives a flat list position, and subtracting the first visible
            // position turns it into a child index. A press outside every row passes null, which
            // closes every open row.
            View touched = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // Runs before super, so other rows start closing before the touched row sees the
            // press.
            SwipeItemLayout.closeOthers(this, touched);
        }
        return super.dispatchTouchEvent(ev);
    }
}
