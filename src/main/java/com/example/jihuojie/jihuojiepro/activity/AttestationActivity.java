/*
 * Shows the user's real-name verification status and lets a failed verification be started again.
 * Each onResume starts a worker thread that posts user_id to the shiming endpoint, parses the
 * reply with Gson into a ShapModel and keeps its userRealInfo in fields, then sends message 100 to
 * the handler. The handler fills in the name and ID number and picks the status background.
 * initView must have run first, because the handler writes to the views it binds.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.OkHttpClientManager;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.model.ShapModel;
import com.google.gson.Gson;

public class AttestationActivity extends BaseActivity {

    private ImageView view_loading_ear_log, iv_angin;
    private LinearLayout ll_realnameImg;
    private TextView text_shah_exa, text_shah_exa1, text_shah_exa2, textView_xin, textView_hao;
    private String userId;
    /**
     * Written on the worker thread before message 100 is sent and read only in the handler
     * afterwards.
     */
    private ShapModel mShapModel;
    private ShapModel.UserInfoModelear mUserRealInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attestation);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId",null);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called from onResume, so the status is fetched again each time the screen comes back to
        // the foreground, for example after returning from another activity.
        initData();
    }

    /**
     *  请求数据
     */
    private void initData() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // postAsString returns the reply text directly, so the network wait happens
                    // here on the worker thread.
                    String reust = OkHttpClientManager.postAsString(NetworkConnectionsUtils.shiming,
                            new OkHttpClientManager.Param("user_id", userId),
                            new OkHttpClientManager.Param("XDEBUG_SESSION_START","16966"));
                    Log.i("reust","haha ................................haha"+(reust == null ? 0 : reust.length()));
                    Gson gson = new Gson();
                    // A null or empty reply makes fromJson return null and the next line throw;
                    // the catch below handles it, so no message is sent and the views keep their
                    // current content.
                    mShapModel = gson.fromJson(reust,ShapModel.class);
                    mUserRealInfo = mShapModel.userRealInfo;
                    Message message = new Message();
                    message.what = 100;
                    handler.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may update
     * views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 100:
                    textView_xin.setText(mUserRealInfo.user_real_name);
                    textView_hao.setText(mUserRealInfo.id_number);
                    // is_real_name "0", "1" and "2" select the failed, auditing and passed
                    // backgrounds. Any other value leaves the background unchanged. iv_angin
                    // (verify again) shows only for a failed verification.
                    if (mUserRealInfo.is_real_name.equals("0")) {
                        iv_angin.setVisibility(View.VISIBLE);
                        ll_realnameImg.setBackgroundResource(R.drawable.audit_failedtopass);
                    } else if (mUserRealInfo.is_real_name.equals("1")){
                        iv_angin.setVisibility(View.GONE);
                        ll_realnameImg.setBackgroundResource(R.drawable.auditing);
                    } else if (mUserRealInfo.is_real_name.equals("2")) {
                        iv_angin.setVisibility(View.GONE);
                        ll_realnameImg.setBackgroundResource(R.drawable.audit_pass);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     *  控件初始化，赋值
     */
    private void initView() {
        ll_realnameImg = (LinearLayout) findViewById(R.id.ll_realnameImg);
        text_shah_exa = (TextView) findViewById(R.id.text_shah_exa);
        text_shah_exa1 = (TextView) findViewById(R.id.text_shah_exa1);
        text_shah_exa2 = (TextView) findViewById(R.id.text_shah_exa2);
        view_loading_ear_log = (ImageView) findViewById(R.id.view_loading_ear_log);

        textView_xin = (TextView) findViewById(R.id.textView_xin);
        textView_hao = (TextView) findViewById(R.id.textView_hao);

        view_loading_ear_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 重新认证的点击事件
        iv_angin = (ImageView) findViewById(R.id.iv_angin);
        iv_angin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AttestationActivity.this,RealNameActivity.class);
                intent.putExtra("userId",userId);
                intent.putExtra("type","angin");
                startActivity(intent);
                // Finishing after starting RealNameActivity removes this screen, so going back
                // from the new screen does not return here.
                finish();
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int heightPixels = metric.heightPixels;     // 屏幕高度（像素）
        // Height keeps a 210:327 ratio to the screen width. For a 1080-pixel width, 1080*210/327 =
        // 693, with integer division dropping the .58.
        int topimgheight = width*210/327;
        // 按屏幕宽度计算布局高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width-120, topimgheight);
        // The box is 120 pixels narrower than the screen, so centering it leaves 60 pixels on each
        // side.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        ll_realnameImg.setLayoutParams(params);

    }
}
