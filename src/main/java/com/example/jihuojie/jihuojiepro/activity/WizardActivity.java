/*
 * Shows a full-screen intro pager of four fragment pages, with a radio group that both indicates
 * and selects the page. onCreate sets the window flags before setContentView. It then calls
 * initViews, which wires both listeners, and initDatas, which builds the fragment list and
 * attaches the adapter. The pager and the radio group keep each other in step: a swipe checks the
 * matching button in onPageSelected, and a tap on a button moves the pager in onCheckedChanged.
 * Page index n is paired with radio id radioN, for n from 0 to 3.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.FragmentViewPagerAdapter;
import com.example.jihuojie.jihuojiepro.fragment.WizardFragment1;
import com.example.jihuojie.jihuojiepro.fragment.WizardFragment2;
import com.example.jihuojie.jihuojiepro.fragment.WizardFragment3;
import com.example.jihuojie.jihuojiepro.fragment.WizardFragment4;

import java.io.File;
import java.util.ArrayList;

/*
*进入app时的引导页面
* */

public class WizardActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "WizardActivity";
    private ViewPager vp_wizard;
    private RadioGroup rg_wizard;
    private ArrayList<Fragment> list_frag;
    private Fragment frag1;
    private Fragment frag2;
    private Fragment frag3;
    private Fragment frag4;
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;

    private ArrayList<Bitmap> img;
    private ImageView imageView;
    private ArrayList<String> imgNames;
    private FragmentViewPagerAdapter viewpagerAdapter;

    private File fivefile1;
    private String fivepath1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because requesting a window
        // feature after the content is set throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  //定义全屏参数
        setContentView(R.layout.activity_wizard);
        initViews();
        initDatas();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        vp_wizard = findViewById(R.id.vp_wizard);
        rg_wizard = findViewById(R.id.rg_wizard);

        // No adapter is attached yet at this point, so the pager shows page 0 once initDatas sets
        // one. Checking radio0 here happens before the listener is registered, so it moves no
        // page.
        vp_wizard.setCurrentItem(0);
        rg_wizard.check(R.id.radio0);

        // Registering both listeners only after the initial check keeps that check from reaching
        // onCheckedChanged.
        vp_wizard.setOnPageChangeListener(this);
        rg_wizard.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化数据，向集合中存入四个fragment页面
     */
    private void initDatas() {
        // The order of insertion fixes each fragment's page index, and the radio cases below rely
        // on that order.
        list_frag = new ArrayList<>();
        frag1 = new WizardFragment1();
        frag2 = new WizardFragment2();
        frag3 = new WizardFragment3();
        frag4 = new WizardFragment4();
        list_frag.add(frag1);
        list_frag.add(frag2);
        list_frag.add(frag3);
        list_frag.add(frag4);


         /*
            * 用自定义的FragmentPagerAdapter来构造PagerAdapter
            * */
        viewpagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), vp_wizard, list_frag);
        // The adapter is given the pager and the fragment list as well as the fragment manager.
        vp_wizard.setAdapter(viewpagerAdapter);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Positions outside 0 to 3 match no case and leave the radio group unchanged, so adding a
        // page needs a case here and one in onCheckedChanged.
        switch (position) {
            case 0:

                // check fires onCheckedChanged, which calls setCurrentItem with the page already
                // shown, so the two listeners do not loop.
                rg_wizard.check(R.id.radio0);
                break;
            case 1:

                rg_wizard.check(R.id.radio1);
                break;
            case 2:

                rg_wizard.check(R.id.radio2);
                break;
            case 3:

                rg_wizard.check(R.id.radio3);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 监听radiogroup的变化，根据当前checkId，改变滑动的页面
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the four radio buttons leave the pager where it is.
        switch (checkedId) {
            case R.id.radio0:
                vp_wizard.setCurrentItem(0);
                break;
            case R.id.radio1:
                vp_wizard.setCurrentItem(1);
                break;
            case R.id.radio2:
                vp_wizard.setCurrentItem(2);
                break;
            case R.id.radio3:
                vp_wizard.setCurrentItem(3);
                break;
        }

    }


}
