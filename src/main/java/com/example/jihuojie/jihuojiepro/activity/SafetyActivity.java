/*
 * Shows the phone, email and password settings screen. On every resume a worker thread posts the
 * user id with info_type "2", parses the JSON reply into UserInfoModelsd with Gson, and sends
 * message 100 to the handler. The handler then fills the phone and email labels on the main
 * thread. The label text drives navigation: the placeholder text opens a bind screen, and a real
 * value opens the change screen. The third row always opens ResetActivity. mUserInfo is written by
 * the worker thread and read by the handler only after that message arrives.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.OkHttpClientManager;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.google.gson.Gson;

public class SafetyActivity extends BaseActivity {
    private ImageView mImageView;
    private LinearLayout layout_textview1_has_haha;
    private LinearLayout layout_textview_es_eas;
    private LinearLayout layout_textview_es_ha;
    private String userId;
    private UserInfoModelsd mUserInfoModelsd;
    /**
     * Set by the worker thread just before message 100 is sent; the handler reads it when that
     * message is handled.
     */
    private UserInfoModelsd.UserInfoModelearg mUserInfo;
    private TextView view_pher, view_pher1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);

        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);
        initView();
        initData();
    }

    /**
     * The load runs in onResume rather than onCreate, so the labels refresh on return from a bind
     * or change screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
            initshpe();
    }

    private void initshpe() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is a blocking request, which is why it runs on this worker thread and
                    // not on the main thread.
                    String result = OkHttpClientManager.postAsString(NetworkConnectionsUtils.anquan,
                            new OkHttpClientManager.Param("user_id", userId),
                            new OkHttpClientManager.Param("info_type", "2"));
                    Log.i("reust","heheh..................................."+"haha"+result);
                    mUserInfoModelsd = new Gson().fromJson(result, UserInfoModelsd.class);
                    mUserInfo = mUserInfoModelsd.userInfo;
                    Message message = new Message();
                    message.what = 100;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created during construction on the main thread, so the handler uses the main looper and
     * handleMessage may update views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if(mUserInfo.mobile_phone!=null) {
                        view_pher.setText(mUserInfo.mobile_phone);
                    }else {
                        view_pher.setText("未绑定手机号");
                    }

                    // This second check decides the final phone text: null or empty gives the
                    // placeholder, anything else shows the number.
                    if(mUserInfo.mobile_phone==null||"".equals(mUserInfo.mobile_phone)) {
                        view_pher.setText("未绑定手机号");
                    }else {
                        view_pher.setText(mUserInfo.mobile_phone);
                    }

                    if(mUserInfo.email==null) {
                        view_pher1.setText("未绑定邮箱");
                    }else {

                        view_pher1.setText(mUserInfo.email);
                    }
                    // As with the phone, this later check sets the final email text, so an empty
                    // string also shows the placeholder.
                    if(mUserInfo.email==null||"".equals(mUserInfo.email)) {
                        view_pher1.setText("未绑定邮箱");
                    }else {

                        view_pher1.setText(mUserInfo.email);
                    }
                    break;
            }
        }
    };
    private void initView() {
        view_pher1=findViewById(R.id.view_pher1);
        view_pher=findViewById(R.id.view_pher);
        mImageView = findViewById(R.id.view_loading_ear_pdd_miss);
        layout_textview1_has_haha = findViewById(R.id.layout_textview1_has_haha);
        layout_textview_es_eas = findViewById(R.id.layout_textview_es_eas);
        layout_textview_es_ha = findViewById(R.id.layout_textview_es_ha);
    }

    private void initData() {

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layout_textview1_has_haha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice depends on the label text matching the exact placeholder the handler
                // writes, so any other text opens PhoneActivity.
                if ("未绑定手机号".equals(view_pher.getText().toString())) {
                    Intent intentse = new Intent(SafetyActivity.this, BindMobileActivity.class);
                    startActivity(intentse);
                }else{
                    Intent intentse = new Intent(SafetyActivity.this, PhoneActivity.class);
                    startActivity(intentse);
                }

            }
        });
        layout_textview_es_eas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BindEmailActivity opens only when the label holds the email placeholder; any
                // other text opens MailBoxActivity.
                if ("未绑定邮箱".equals(view_pher1.getText().toString())) {
                Intent intent = new Intent(SafetyActivity.this, BindEmailActivity.class);
                startActivity(intent);
                }else{
                    Intent intent = new Intent(SafetyActivity.this, MailBoxActivity.class);
                    startActivity(intent);
                }
            }
        });
        layout_textview_es_ha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ientes = new Intent(SafetyActivity.this, ResetActivity.class);
                startActivity(ientes);

            }
        });
    }
}
