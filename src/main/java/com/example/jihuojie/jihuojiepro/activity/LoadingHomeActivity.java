/*
 * Sends the user straight on to MainActivity: onCreate sets the layout and a white status bar,
 * starts MainActivity with a "tab" extra of 0, then finishes.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;

/**
 * 启动页和引导页之后的过渡页：不论是否登录，都进入首页（第 0 个标签）
 */
public class LoadingHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_home);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);

        Intent intent = new Intent();
        intent.setClass(LoadingHomeActivity.this, MainActivity.class);
        intent.putExtra("tab", 0);
        startActivity(intent);
        // finish() right after startActivity takes this page off the back stack, so Back from
        // MainActivity does not land here.
        finish();
    }
}
