/*
 * Lets a list row slide left to reveal action buttons by scrolling its own content. onLayout puts
 * the children side by side, so everything after the first lies past the right edge. Touch
 * handling turns horizontal drags into scrollX, clamped to the buttons' total width. On release,
 * smoothTo starts a Scroller that computeScroll steps through on each frame. closeOthers and
 * OnSwipeItemTouchListener let the hosting list close other open rows when a new press starts.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可左滑的列表行：第一个子View是内容，占满整行；其余子View（删除、收藏等按钮）
 * 依次排在内容右侧，左滑后露出，松手时按滑过的距离打开或收回。
 */
public class SwipeItemLayout extends FrameLayout {

    /**
     * Animates scrollX for opening and closing; computeScroll reads it on each frame.
     */
    private Scroller scroller;
    private int touchSlop;
    /**
     * downX and downY mark where the press began, for the slop test. lastX is the previous x, used
     * for the scroll delta of each move.
     */
    private float downX, downY, lastX;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed from x = 0 with padding ignored, each starting where the previous
        // one ended; only scrolling brings the later ones into view.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    /** 按钮的总宽度，即最多能滑开的距离 */
    private int menuWidth() {
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            w += getChildAt(i).getMeasuredWidth();
        }
        return w;
    }

    /**
     * Any non-zero scroll counts as open, including a row that is still animating.
     */
    boolean isOpen() {
        return getScrollX() != 0;
    }

    void close() {
        smoothTo(0);
    }

    private void smoothTo(int x) {
        // Starts from the current scroll position and lasts 200 ms, so closing a half-open row
        // animates only the remaining distance.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each step moves to the Scroller's current x and invalidates again
        // until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is only recorded, never intercepted, so the content and buttons still
                // receive their own clicks.
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Takes over only a drag that is longer than the touch slop and more horizontal
                // than vertical, leaving vertical drags to the list.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    // 横向滑动由本行处理，列表不再拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Resetting lastX here keeps the first scroll step from jumping by the slop
                    // distance.
                    lastX = ev.getX();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true on DOWN makes the later MOVE and UP events come here when no
                // child took the press.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A finger moving left makes lastX - x positive, which raises scrollX and reveals
                // buttons. The clamp keeps it between closed (0) and fully open (menuWidth).
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer end: with 160px of buttons, releasing at 90 opens fully,
                // while releasing at 70 closes.
                smoothTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached row stops any animation and returns to closed, so it is not half open when
        // attached again.
        scroller.abortAnimation();
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    /**
     * 按下某一行时，收起列表里其他已滑开的行。
     */
    static void closeOthers(ViewGroup list, View touched) {
        // Only direct children of list that are themselves SwipeItemLayout are checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child != touched && child instanceof SwipeItemLayout && ((SwipeItemLayout) child).isOpen()) {
                ((SwipeItemLayout) child).close();
            }
        }
    }

    /**
     * 加到RecyclerView上：按下时收起别的已滑开的行，事件仍交给各行自己处理。
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        public OnSwipeItemTouchListener(Context context) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returns false on every event, so the RecyclerView never takes the gesture and rows
            // keep handling their own swipes.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                closeOthers(rv, rv.findChildViewUnder(e.getX(), e.getY()));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
