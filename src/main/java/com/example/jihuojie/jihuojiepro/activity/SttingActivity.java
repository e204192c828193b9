/*
 * Builds the settings screen: it shows the app version and current cache size, and routes rows to
 * the information, security, feedback and guide screens. The cache row asks for confirmation, then
 * clears the cache, records an analytics event and refreshes the size label. The log-out button
 * calls Unicorn.logout, blanks the stored login fields in the "data" preferences and clears the
 * cache. It then finishes any running MainActivity instance and starts a fresh one on tab 0.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.CacheUtil;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.qiyukf.unicorn.api.Unicorn;

public class SttingActivity extends BaseActivity {
    private ImageView mImageView;
    private LinearLayout mLinearLayout, mLinearLayout1, mLinearLayout2;
    private RelativeLayout mButton;
    private TextView mTextView,tv_version;
    private final int CLEAN_SUC = 1001;
    private final int CLEAN_FAIL = 1002;
    /**
     * Read in initView and used only to build the guide page address; a null value is appended as
     * the text "null".
     */
    private String userId;
    private LinearLayout ll_feedback;
    private LinearLayout ll_newGuide;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stting);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);

        initView();
        initData();
    }

    private void initView() {
        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);
        mImageView = findViewById(R.id.view_loading);
        mLinearLayout = findViewById(R.id.layout_iage);
        mLinearLayout1 = findViewById(R.id.layout_textview);
        mLinearLayout2 = findViewById(R.id.layout_an);
        ll_feedback = findViewById(R.id.ll_feedback);
        ll_newGuide = findViewById(R.id.ll_newGuide);
        mButton = findViewById(R.id.button_tun);
        mTextView = findViewById(R.id.views_texts);
        tv_version = (TextView) findViewById(R.id.tv_version);

        PackageManager pm = getPackageManager();
        try {
            // Flag 0 requests only the basic package info, which is enough for versionName; if the
            // lookup fails, the label keeps its layout text.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            tv_version.setText("V " + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SttingActivity.this, InformationActivity.class);
                startActivity(intent);

            }
        });
        mLinearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onClickCleanCache();
            }
        });
        mLinearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SttingActivity.this, SafetyActivity.class);
                startActivity(intent);
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消七鱼客户端的登录
                Unicorn.logout();
                // The values are overwritten with empty strings and "false" rather than removed,
                // so later reads get "" instead of the default passed to getString.
                SharedPreferences.Editor sharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                sharedata.putString("login_state", "false");
                sharedata.putString("userId", "");
                sharedata.putString("userName", "");
                sharedata.putString("password", "");
                sharedata.putString("isDaili","");

                // commit writes synchronously, so the cleared values are already stored when the
                // new MainActivity starts.
                sharedata.commit();
                CacheUtil.clearAllCache(SttingActivity.this);
                Toast.makeText(SttingActivity.this,"退出成功",Toast.LENGTH_SHORT).show();
                // The static reference lets this screen close the existing main screen, so the one
                // started below replaces it instead of stacking above it.
                if (MainActivity.mMainActivity != null) {
                    MainActivity.mMainActivity.finish();
                }
                Intent intent = new Intent();
                intent.setClass(SttingActivity.this, MainActivity.class);
                intent.putExtra("tab",0);
                startActivity(intent);
                finish();
            }
        });

        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SttingActivity.this, FeedbackActivity.class);
                startActivity(intent);

            }
        });

        ll_newGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SttingActivity.this, CurrencyWebViewActivity.class);
                // The current user id is appended to the guide page address as the user_id query
                // parameter.
                intent.putExtra("url", "http://www.app-host.example/themes/default/knowApp.html?"
                        + "&user_id=" + userId);
                // The title and an "r,g,b" colour string are passed as extras for
                // CurrencyWebViewActivity to read.
                intent.putExtra("title", "新手引导");
                intent.putExtra("rgb","255,255,255");
                startActivity(intent);
            }
        });
        try {
            // This runs once at creation; if getTotalCacheSize throws, the label keeps its layout
            // text.
            mTextView.setText(CacheUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickCleanCache() {
        getConfirmDialog(this, "是否清空缓存?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only when the positive button of the confirmation dialog is pressed.
                CacheUtil.clearAllCache(SttingActivity.this);
                try {
                    CountEvent cEvent = new CountEvent("清除缓存");
                    // The event records the size label text from before the refresh below, so it
                    // holds the amount that was just cleared.
                    cEvent.addKeyValue("os", "Android")
                            .addKeyValue("cache", mTextView.getText().toString());
                    JAnalyticsInterface.onEvent(getApplicationContext(), cEvent);
                    mTextView.setText(CacheUtil.getTotalCacheSize(SttingActivity.this));
                    Toast.makeText(SttingActivity.this, "清除成功！", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * 弹出确认提示框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String message,
                                                       DialogInterface.OnClickListener onClickListener) {
        // The message goes through Html.fromHtml, so any markup in it is rendered. The negative
        // button has no listener and only dismisses the dialog. The builder is returned unshown,
        // so the caller must call show().
        AlertDialog.Builder builder = getDialog(context);
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("确定", onClickListener);
        builder.setNegativeButton("取消", null);
        return builder;
    }

    /**
     * 获取到AlertDialog.Builder
     */
    public static AlertDialog.Builder getDialog(Context context) {
        // Returns a fresh, unconfigured builder each time; getConfirmDialog adds the message and
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder;
    }
}
