/*
 * Binds an email address to the stored user in two steps. The first requests a verification code
 * for the typed email. The second submits the email, the code and userId. Both requests go through
 * OkHttpUtils with a StringCallback, and each reply is parsed as a JSONObject. Requesting a code
 * disables its button and starts a 60-second TimeCount, which shows the remaining seconds and
 * re-enables the button at the end. onDestroy cancels any running countdown. Both steps first
 * check the email format with IsRegularUtils.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.IsRegularUtils;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/** 绑定邮箱界面
 *
 */
public class BindEmailActivity extends BaseActivity {

    private ImageView iv_back;
    /**
     * The get-code button. Its text, colour, background and clickability are changed both by its
     * click handler and by TimeCount.
     */
    private TextView mTextViewshpe;
    private TextView mTextView;
    /**
     * Holds the typed verification code, sent as verifyCode.
     */
    private EditText editText3_es;
    /**
     * Read as the email address in every check and in both requests.
     */
    private TextView mTextView1;
    /**
     * Holds at most one countdown. Starting a new one cancels the old, so two timers never write
     * the button text at once.
     */
    private TimeCount time;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindemail);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId",null);
        initView();


    }

    @Override
    protected void onDestroy() {
        // time is null if no code was requested. Cancelling stops later onTick and onFinish calls
        // from changing views after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     *  初始化控件、赋值
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mTextViewshpe = (TextView) findViewById(R.id.tv_yanzhengmas_ears);
        mTextView = (TextView) findViewById(R.id.tv_bindbtn);
        editText3_es = (EditText) findViewById(R.id.editText3_es);
        mTextView1 = (TextView) findViewById(R.id.editText_ban);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /// 获取验证码的点击事件
        mTextViewshpe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!IsRegularUtils.isEmailNO(mTextView1.getText().toString().trim())) {
                    Toast.makeText(BindEmailActivity.this, "您输入的邮箱不正确！",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The button is greyed out and made unclickable before the request is sent, so
                // repeated taps cannot ask for another code during the countdown.
                mTextViewshpe.setBackgroundResource(R.drawable.shap_yanzhengma_bg_w);
                mTextViewshpe.setTextColor(Color.parseColor("#c7c7c7"));
                mTextViewshpe.setClickable(false);
                if (time != null) {
                    time.cancel();
                }
                // 60000 ms in total with a tick every 1000 ms; onFinish restores the button once
                // the full minute has passed.
                time = new TimeCount(60000, 1000);
                time.start();
                getCode();
            }
        });
        // 绑定邮箱点击事件
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!IsRegularUtils.isEmailNO(mTextView1.getText().toString().trim())) {
                    Toast.makeText(BindEmailActivity.this, "您输入的邮箱不正确！",Toast.LENGTH_SHORT).show();
                    return;
                }
                String mag = mTextView1.getText().toString().trim();
                String mag1 = editText3_es.getText().toString().trim();
                // Both values are trimmed, so a field holding only spaces counts as empty.
                if (mag.isEmpty()||mag1.isEmpty()) {
                    Toast.makeText(BindEmailActivity.this, "您的信息不完整",Toast.LENGTH_SHORT).show();
                    return;
                }
                nextBtn();
            }
        });
    }

    /**  验证码按钮倒计时
     *
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mTextViewshpe.setText("获取验证码");
            mTextViewshpe.setClickable(true);
            mTextViewshpe.setBackgroundResource(R.drawable.shap_yanzhengma_bg);
            mTextViewshpe.setTextColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the milliseconds; for example, 42800 ms left shows "42s".
            mTextViewshpe.setText(millisUntilFinished / 1000 + "s");
            // Set on every tick, so the button stays disabled for the whole countdown.
            mTextViewshpe.setClickable(false);
        }
    }

    /**
     *  发送验证码
     */
    public void getCode() {
        // Only the email is sent; requesting a code needs no userId.
        String mag1 = mTextView1.getText().toString().trim();
        // 对象为post再设置参数，url
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.yanzhengma)
                .addParams("email", mag1)
                .build()
                .execute(new StringCallback() {
                    // 当错误
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(BindEmailActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    // 当响应的时候
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(response);

                                // getString throws JSONException when status or msg is missing,
                                // which ends in the server-error toast. Status "1" means the code
                                // was sent; any other value shows the server's msg.
                                String status = obj.getString("status");
                                String msg = obj.getString("msg");
                                if ("1".equals(status)) {
                                    Toast.makeText(BindEmailActivity.this, "验证码发送成功!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(BindEmailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(BindEmailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(BindEmailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Submits user_id, email and verifyCode to the bangding endpoint. The screen closes only when
     * the reply's resultCode is "1026".
     */
    public void nextBtn() {
        String mag = mTextView1.getText().toString().trim();
        String mag1 = editText3_es.getText().toString().trim();

        // 对象为post再设置参数，url
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.bangding)
                .addParams("user_id", userId)
                .addParams("email", mag)
                .addParams("verifyCode", mag1)
                .build()
                .execute(new StringCallback() {
                    // 当错误
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(BindEmailActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    // 当响应的时候
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(response);
                                // This reply reports its outcome in resultCode, not in status as
                                // the code request does. A missing resultCode or msg raises
                                // JSONException and shows the server-error toast.
                                String status = obj.getString("resultCode");
                                String msg = obj.getString("msg");
                                if ("1026".equals(status)) {
                                    // Success closes the screen. Any other resultCode keeps it
                                    // open and shows the server's msg, so the user can correct the
                                    // input and submit again.
                                    finish();
                                    Toast.makeText(BindEmailActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(BindEmailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(BindEmailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(BindEmailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
