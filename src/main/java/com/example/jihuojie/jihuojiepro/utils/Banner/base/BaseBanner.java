/*
 * Fills the view with a ViewPager and pins a row of indicator dots at the bottom center; the
 * constructor builds both. setSource copies the items, installs a fresh adapter and builds one dot
 * per item, and each page change recolors the dots through selectIndicator. Auto-advance is a
 * Runnable on a Handler that re-posts itself every PERIOD. startScroll arms it and detaching from
 * the window cancels it; reattaching arms it again only if startScroll last found more than one
 * item. Subclasses build item views and read items through getItem.
 */
package com.example.jihuojie.jihuojiepro.utils.Banner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：按固定间隔自动翻页（离开窗口时停止，回到窗口时继续），底部一排圆点指示当前页，点击某页回调 OnItemClickL。
 * 子类只负责为每一项生成视图。
 */
public abstract class BaseBanner<E> extends RelativeLayout {

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    // 自动翻页的间隔（毫秒）
    private static final long PERIOD = 5000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the banner and runs scrollTask there.
     */
    private final Handler handler = new Handler();
    private final float density;
    private List<E> list = new ArrayList<E>();
    private OnItemClickL onItemClickL;
    /**
     * Only startScroll sets this, to true when it saw more than one item; setSource leaves it
     * unchanged, so call startScroll again after changing the items.
     */
    private boolean scrolling;

    private float indicatorCornerRadius;
    private float indicatorWidth = 6;
    private float indicatorHeight = 6;
    private int indicatorSelectColor = Color.WHITE;
    private int indicatorUnselectColor = Color.parseColor("#88ffffff");

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first: with 3 items, page 2 gives (2+1)%3 = 0. If
            // the list has shrunk to one item or none, the task stops re-posting itself.
            if (list.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % list.size());
                handler.postDelayed(this, PERIOD);
            }
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        // Sizes in this class are dp times density, e.g. this 8 dp margin is 24 px at density 3.
        lp.bottomMargin = (int) (8 * density);
        addView(indicatorLayout, lp);
    }

    /**
     * 为第 position 项生成显示的视图。
     */
    public abstract View onCreateItemView(int position);

    public E getItem(int position) {
        return list.get(position);
    }

    // 圆点的圆角、宽、高以 dp 计
    public BaseBanner<E> setIndicatorCornerRadius(float radius) {
        indicatorCornerRadius = radius;
        return this;
    }

    public BaseBanner<E> setIndicatorHeight(float height) {
        indicatorHeight = height;
        return this;
    }

    public BaseBanner<E> setIndicatorWidth(float width) {
        indicatorWidth = width;
        return this;
    }

    public BaseBanner<E> setIndicatorSelectColor(int color) {
        indicatorSelectColor = color;
        return this;
    }

    /**
     * Call the indicator setters first: dot width and height are read here as dp (6 dp at density
     * 2 is 12 px), and corner radius and colors are read when selectIndicator runs at the end. A
     * null source gives an empty banner with no dots.
     */
    public BaseBanner<E> setSource(List<E> source) {
        // 复制一份，调用方之后清空或改动原列表不影响当前显示
        list = source == null ? new ArrayList<E>() : new ArrayList<E>(source);
        // A new adapter makes the pager rebuild its pages from the new list.
        viewPager.setAdapter(new BannerAdapter());
        indicatorLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (indicatorWidth * density), (int) (indicatorHeight * density));
            lp.leftMargin = lp.rightMargin = (int) (3 * density);
            indicatorLayout.addView(dot, lp);
        }
        selectIndicator(0);
        return this;
    }

    public void startScroll() {
        // Removing first stops repeated calls from stacking pending tasks, which would turn pages
        // faster than PERIOD.
        handler.removeCallbacks(scrollTask);
        scrolling = list.size() > 1;
        if (scrolling) {
            handler.postDelayed(scrollTask, PERIOD);
        }
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Each dot gets its own drawable so a color change on one dot does not reach the
            // others.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(indicatorCornerRadius * density);
            drawable.setColor(i == position ? indicatorSelectColor : indicatorUnselectColor);
            indicatorLayout.getChildAt(i).setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            // Removed first so that only one task is pending.
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops auto-advance while the banner is off screen; otherwise the Handler would keep
        // posting and keep a reference to this view.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // position is captured by the listener, so a click reports the index of the page the
            // view was made for.
            View view = onCreateItemView(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickL != null) {
                        onItemClickL.onItemClick(position);
                    }
                }
            });
            // The view itself serves as the page key: isViewFromObject compares by identity, and
            // destroyItem removes the same object.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
