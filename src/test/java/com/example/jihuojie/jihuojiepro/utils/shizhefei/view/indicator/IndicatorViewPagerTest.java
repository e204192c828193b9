/*
 * Robolectric tests for IndicatorViewPager. setUp puts a ScrollIndicatorView above a ViewPager in
 * a FragmentActivity and gives the indicator a text-colour transition and a colour bar. It then
 * binds the indicator and the pager through a three-page fragment adapter, which stores each tab
 * view it creates in tabs. Each test acts on one side (the pager or a tab), idles the main looper,
 * and checks that the other side followed: the selected tab should show SELECT and the other tabs
 * UNSELECT.
 */
package com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator.slidebar.ColorBar;
import com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator.transition.OnTransitionTextListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndicatorViewPagerTest {

    /**
     * The assertions expect the first colour passed to setColor on the selected tab and the second
     * colour on every other tab.
     */
    private static final int SELECT = Color.parseColor("#505050");
    private static final int UNSELECT = Color.parseColor("#a7a7a7");

    private FragmentActivity activity;
    private ViewPager pager;
    /**
     * getViewForTab fills this array by position, so its length must equal getCount. If a position
     * never gets a tab view, its slot stays null and any test that reads it throws.
     */
    private final TextView[] tabs = new TextView[3];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollIndicatorView indicator = new ScrollIndicatorView(activity);
        pager = new ViewPager(activity);
        // A generated id gives the FragmentManager a container id to place the page fragments
        // into.
        pager.setId(View.generateViewId());
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        activity.setContentView(root);

        // 与首页相同的搭法
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(SELECT, UNSELECT).setSize(16.8f, 14));
        indicator.setScrollBar(new ColorBar(activity, Color.parseColor("#ff4361"), 3));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, pager);
        indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                TextView textView = new TextView(activity);
                textView.setText("标签" + position);
                tabs[position] = textView;
                return textView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                return new Fragment();
            }
        });
        // Runs the work posted to the main looper during setup, so the tabs and pages exist before
        // a test starts. Each test idles the looper again after its own action for the same
        // reason.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageChangeSelectsItsTab() {
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SELECT, tabs[2].getCurrentTextColor());
        assertEquals(UNSELECT, tabs[0].getCurrentTextColor());
        assertEquals(UNSELECT, tabs[1].getCurrentTextColor());
    }

    @Test
    public void tabTapSwitchesPager() {
        // A tap on tab 1 should move the pager from its default page 0 to page 1.
        tabs[1].performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pager.getCurrentItem());
        assertEquals(SELECT, tabs[1].getCurrentTextColor());
    }
}
