/*
 * A horizontal scroll container that holds one LinearLayout row of tab views built from the
 * adapter. currentItem is the shared state. setCurrentItem stores it, restyles every tab through
 * setSelected and the optional text transition, triggers a redraw that places the color bar under
 * that tab in dispatchDraw, and, once layout has run, scrolls the tab to the centre. A tab click
 * goes only to the listener that IndicatorViewPager sets; that listener turns the pager, and the
 * pager calls setCurrentItem back.
 */
package com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator.slidebar.ColorBar;
import com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * 可横向滚动的标签栏：标签来自适配器，选中的标签着选中色、下方画色条，并滚动到可见处。
 */
public class ScrollIndicatorView extends HorizontalScrollView {

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabs;
    private OnTransitionTextListener transitionListener;
    private ColorBar colorBar;
    private OnTabClickListener onTabClickListener;
    private int currentItem;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than this view so it can scroll, and
        // MATCH_PARENT height lets each tab fill the strip vertically.
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transitionListener = listener;
        // Restyles the existing tabs at once, so the listener can be set before or after the
        // adapter and still takes effect.
        updateTabs();
    }

    public void setScrollBar(ColorBar bar) {
        colorBar = bar;
        invalidate();
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    // 按适配器重建标签，旧的标签视图作为 convertView 交回适配器
    void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        // The old children are saved before removeAllViews so the adapter can reuse them as
        // convertView, matched by index. Any new index beyond the old count receives null.
        View[] old = new View[tabs.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = tabs.getChildAt(i);
        }
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, i < old.length ? old[i] : null, tabs);
            // Each tab's click handler captures its own index through this final copy of the loop
            // variable.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that arrives before a listener has been set is ignored.
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(position);
                    }
                }
            });
            tabs.addView(tab);
        }
        // Clamps the previous index into the new range. Example: with 3 tabs and currentItem 5,
        // min(5, max(0, 2)) gives 2. With 0 tabs the result is 0, getChildAt returns null, and
        // both the bar drawing and the scroll skip.
        setCurrentItem(Math.min(currentItem, Math.max(0, adapter.getCount() - 1)));
    }

    void setCurrentItem(int position) {
        currentItem = position;
        updateTabs();
        invalidate();
        // Posted so the scroll runs after layout, when the tab's left edge and width are known.
        // The tab is looked up again at run time using whatever currentItem holds then.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = tabs.getChildAt(currentItem);
                if (tab != null) {
                    // Scroll x is the tab's centre minus half this view's width. Example: tab left
                    // 300, tab width 100, view width 400 gives 300 + 50 - 200 = 150.
                    smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
                }
            }
        });
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == currentItem);
            if (transitionListener != null) {
                transitionListener.apply(tab, i == currentItem);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(currentItem);
        if (colorBar != null && tab != null) {
            // tabs.getLeft() adds the row's own offset inside this view. The canvas here is in
            // content coordinates, so the bar scrolls along with the tabs.
            float left = tabs.getLeft() + tab.getLeft();
            // The bar's bottom edge sits just above the bottom padding, and it spans exactly the
            // selected tab's width.
            colorBar.draw(canvas, left, left + tab.getWidth(), getHeight() - getPaddingBottom());
        }
    }
}
