/*
 * Shows a screen with month and year tabs that swap a month or year fragment into a single
 * container. onCreate reads the stored userId, then initView binds the views, wires the tab clicks
 * and shows the month tab first. Each tab click builds a new fragment, replaces the container's
 * content through the support FragmentManager, and restyles both tab labels and underlines. Back,
 * from the icon or the hardware key, closes the screen in portrait and otherwise only switches to
 * portrait.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.fragment.AgencyManagementMonthFragment;
import com.example.jihuojie.jihuojiepro.fragment.AgencyManagementYearFragment;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;

import java.util.ArrayList;

public class AgencyManagementActivity extends BaseActivity {

    /**
     * Read from the private "data" preferences in onCreate; null when no userId has been stored.
     */
    private String userId;
    private ArrayList<Fragment> fragments;
    private ImageView iv_back;
    private LinearLayout ll_month;
    private TextView tv_month;
    private View view_month;
    private LinearLayout ll_year;
    private TextView tv_year;
    private View view_year;
    private FrameLayout fl_container;
    private AgencyManagementMonthFragment monthFragment;
    private AgencyManagementYearFragment yearFragment;
    /**
     * Assigned near the end of initView, after the tab listeners are set; the listeners use it, so
     * they rely on initView having finished before any tap.
     */
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_management);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);

        initView();
    }

    /**
     * 控件初始化、赋值
     */
    private void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // In portrait, back closes the screen; otherwise it only switches to portrait.
                if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                    finish();
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        ll_month = (LinearLayout) findViewById(R.id.ll_month);
        tv_month = (TextView) findViewById(R.id.tv_month);
        view_month = findViewById(R.id.view_month);

        ll_year = (LinearLayout) findViewById(R.id.ll_year);
        tv_year = (TextView) findViewById(R.id.tv_year);
        view_year = findViewById(R.id.view_year);

        fl_container = (FrameLayout)findViewById(R.id.fl_container);

        ll_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is created on every tap, so selecting the current tab again
                // rebuilds it instead of reusing the earlier instance.
                monthFragment = new AgencyManagementMonthFragment();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fl_container,monthFragment);
                ft.commit();

                // #666666 marks the selected label and #a7a7a7 the unselected one; the selected
                // tab's underline is shown and the other is GONE, so exactly one underline is
                // visible.
                tv_month.setTextColor(Color.parseColor("#666666"));
                tv_year.setTextColor(Color.parseColor("#a7a7a7"));

                view_month.setVisibility(View.VISIBLE);
                view_year.setVisibility(View.GONE);
            }
        });

        ll_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = fm.beginTransaction();
                yearFragment = new AgencyManagementYearFragment();
                ft.replace(R.id.fl_container,yearFragment);
                ft.commit();

                tv_month.setTextColor(Color.parseColor("#a7a7a7"));
                tv_year.setTextColor(Color.parseColor("#666666"));

                view_month.setVisibility(View.GONE);
                view_year.setVisibility(View.VISIBLE);
            }
        });

        //   一开始先显示月视图
        monthFragment = new AgencyManagementMonthFragment();
        // fm must be set here, since both tab listeners call fm.beginTransaction().
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_container,monthFragment);
        ft.commit();

        tv_month.setTextColor(Color.parseColor("#666666"));
        tv_year.setTextColor(Color.parseColor("#a7a7a7"));

        view_month.setVisibility(View.VISIBLE);
        view_year.setVisibility(View.GONE);

    }

    /**
     * 按键事件：竖屏时关闭界面，否则切回竖屏
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key takes this path and is consumed; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                finish();
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Returning true stops the default back handling, so in landscape the key only rotates
            // the screen and does not close it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
