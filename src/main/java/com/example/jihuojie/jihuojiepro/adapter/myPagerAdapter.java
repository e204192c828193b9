/*
 * Serves a fixed list of fragments to a ViewPager in list order. Page n is fragments.get(n), and
 * the page count is the list's size.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分类页的ViewPager适配器：第0页品牌，第1页分类。
 */
public class myPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public myPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        // The list order decides page order, so index 0 is the first page.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
