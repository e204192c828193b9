/*
 * Hosts two child pages in a ViewPager: BrandFragment at index 0 and ClassifyItemFragment at index
 * 1. Two header tabs and a search bar sit above the pager. Tab clicks and page swipes restyle the
 * headers in the same way through the static views tv_classify, tv_brand, view_classify and
 * view_brand. initView assigns those views and onDestroyView clears them. The search bar shows
 * NewHomeFragment.keywords and opens HomeSearchActivity; starting a drag hides the letter popup
 * held in LettersView.mTextView.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.HomeSearchActivity;
import com.example.jihuojie.jihuojiepro.adapter.myPagerAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseDiscoverFragment;
import com.example.jihuojie.jihuojiepro.fragment.home.NewHomeFragment;
import com.example.jihuojie.jihuojiepro.utils.LettersView;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseDiscoverFragment {

    private TextView tv_search;
    private RelativeLayout rl_search;

    private LinearLayout classify, brand;
    private ViewPager viewPager;

    private List<Fragment> fragments;

    /**
     * offset and bmpW are static and read only when a MyOnPageChangeListener is constructed.
     */
    public static int offset = 0;// 动画图片偏移量
    public static int bmpW;// 动画图片宽度

    /**
     * Static so that the static MyOnPageChangeListener can reach them. They point at the views
     * from the most recent initView until onDestroyView clears them.
     */
    public static TextView tv_classify, tv_brand;
    public static View view_classify, view_brand;

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_classify, null);

        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setText(NewHomeFragment.keywords);

        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, HomeSearchActivity.class);
                startActivity(intent);
            }
        });


        classify = (LinearLayout) view.findViewById(R.id.classify);
        brand = (LinearLayout) view.findViewById(R.id.brand);
        // The starting selection marks the brand header, matching the brand page shown at index 0.
        classify.setSelected(false);
        brand.setSelected(true);

        // The classify header switches to page 1 and the brand header to page 0.
        classify.setOnClickListener(new MyOnClickListener(1));
        brand.setOnClickListener(new MyOnClickListener(0));

        viewPager = (ViewPager) view.findViewById(R.id.vPager);

        // 装ViewPager要显示的fragment
        fragments = new ArrayList<>();
        //1.brand  品牌
        //2.kind   分类
        fragments.add(new BrandFragment());
        fragments.add(new ClassifyItemFragment());

        // 添加适配器，填充ViewPager容器
        viewPager.setAdapter(new myPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // The listener reads the static header views assigned just below; they are set before
        // initView returns, so page events after that find them.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        tv_classify = (TextView) view.findViewById(R.id.tv_classify);
        tv_brand = (TextView) view.findViewById(R.id.tv_brand);

        view_classify = (View) view.findViewById(R.id.view_classify);
        view_brand = (View) view.findViewById(R.id.view_brand);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tv_classify = null;
        tv_brand = null;
        view_classify = null;
        view_brand = null;
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * index serves both as the target page number and as the styling case in onClick.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Case 0 greys the classify title (#a7a7a7), darkens the brand title (#666666) and
            // shows the brand underline; case 1 is the mirror image. onPageSelected uses the same
            // rules, so clicks and swipes give the same look.
            switch (index) {
                case 0:
                    tv_classify.setTextColor(Color.parseColor("#a7a7a7"));
                    tv_brand.setTextColor(Color.parseColor("#666666"));
                    view_classify.setVisibility(View.GONE);
                    view_brand.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tv_classify.setTextColor(Color.parseColor("#666666"));
                    tv_brand.setTextColor(Color.parseColor("#a7a7a7"));
                    view_classify.setVisibility(View.VISIBLE);
                    view_brand.setVisibility(View.GONE);
                    break;
            }

            // Changing the page here also fires onPageSelected on the pager's listener, which
            // reapplies the same styling.
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * one and two are computed once, from offset and bmpW as they stand when the listener is
         * created; later changes to those statics are not picked up.
         */
        int one = offset * 2 + bmpW;// 动画图片偏移量
        int two = one * 2;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            switch (arg0) {
                case 0:
                    tv_classify.setTextColor(Color.parseColor("#a7a7a7"));
                    tv_brand.setTextColor(Color.parseColor("#666666"));
                    view_classify.setVisibility(View.GONE);
                    view_brand.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tv_classify.setTextColor(Color.parseColor("#666666"));
                    tv_brand.setTextColor(Color.parseColor("#a7a7a7"));
                    view_classify.setVisibility(View.VISIBLE);
                    view_brand.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // The state values follow ViewPager's scroll states: 0 idle, 1 dragging, 2 settling.
            // Only the start of a drag acts, hiding the letter popup if one exists so it does not
            // stay over the page being swiped to.
            if (arg0 == 0) {
                Log.e("ContentValues", "onPageScrollStateChanged------>" + "0");
            } else if (arg0 == 1) {
                Log.e("ContentValues", "onPageScrollStateChanged------>" + "1");
                if (LettersView.mTextView != null) {
                    LettersView.mTextView.setVisibility(View.INVISIBLE);
                }
            } else if (arg0 == 2) {
                Log.e("ContentValues", "onPageScrollStateChanged------>" + "2");
            }
        }
    }

}
