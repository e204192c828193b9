/*
 * Keeps a ScrollIndicatorView tab strip and a ViewPager in step in both directions. The
 * constructor wires two listeners: a tab click turns the pager, and a page change moves the tab
 * highlight. setAdapter gives the pager the adapter's inner FragmentPagerAdapter and gives the
 * strip the adapter's tab views. Both counts therefore come from the same getCount, so there is
 * one tab per page.
 */
package com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把标签栏和 ViewPager 绑在一起：翻页时选中对应标签，点标签时翻到对应页。
 */
public class IndicatorViewPager {

    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        // A tab click only sets the pager's page. The highlight then moves through the page-change
        // listener below rather than being set directly here.
        indicatorView.setOnTabClickListener(new ScrollIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                IndicatorViewPager.this.viewPager.setCurrentItem(position);
            }
        });
        // Only onPageSelected is overridden, so the highlight changes when a new page becomes
        // selected and does not follow the scroll offset during a drag.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicatorView.setCurrentItem(position);
            }
        });
    }

    /**
     * The pager adapter is set before the strip is rebuilt, so the final line reads the pager's
     * index under the new adapter.
     */
    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter.pagerAdapter);
        indicatorView.setAdapter(adapter);
        // The strip's own setAdapter selects its previous index, clamped to the new tab count.
        // This line then overrides that choice with the pager's current page, so the two agree
        // after every adapter change.
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }

    /**
     * 每页一个 Fragment，每页一个标签视图。
     */
    public static abstract class IndicatorFragmentPagerAdapter {

        /**
         * This is the adapter the ViewPager actually uses. It is private, so outside code reaches
         * it only through IndicatorViewPager.setAdapter.
         */
        private final FragmentPagerAdapter pagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            // The anonymous FragmentPagerAdapter forwards getItem and getCount to the abstract
            // methods below, so subclasses supply pages and tabs without extending the support
            // adapter.
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }
}
