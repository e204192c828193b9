/*
 * Checks a mobile number by SMS code before moving on to BindMobileActivity. The get-code link
 * validates the number with IsRegularUtils.isMobileNO, greys itself out, starts a fresh 60-second
 * TimeCount and calls getCode; the timer's ticks rewrite the link's text until onFinish restores
 * it. Next validates both fields, and nextBtn posts them to the verify endpoint, then opens
 * BindMobileActivity and closes on resultCode 1003. onDestroy cancels the timer.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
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

/**
 * 更换手机号：先用短信验证码验证已绑定的手机，再去绑定新手机（BindMobileActivity）
 */
public class PhoneActivity extends BaseActivity {
    private ImageView iv_back;
    private EditText et_mobile, et_code;
    private TextView tv_getcode;
    private Button btn_next;
    /**
     * At most one countdown drives the link. The field is null before the first request and again
     * after onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        btn_next = (Button) findViewById(R.id.btn_next);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsRegularUtils.isMobileNO(et_mobile.getText().toString().trim())) {
                    Toast.makeText(PhoneActivity.this, "您输入的手机号码不正确！", Toast.LENGTH_SHORT).show();
                } else {
                    // The link is disabled and greyed before the request goes out, so the
                    // countdown runs even when sending the code fails.
                    tv_getcode.setBackgroundResource(R.drawable.shap_yanzhengma_bg_w);
                    tv_getcode.setTextColor(Color.parseColor("#c7c7c7"));
                    tv_getcode.setClickable(false);
                    // Any earlier timer is cancelled before it is replaced, so two countdowns
                    // never write to the same TextView.
                    if (time != null) {
                        time.cancel();
                    }
                    // 60000 ms in total with 1000 ms steps: about sixty onTick calls, then one
                    // onFinish.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    //获取验证码
                    getCode();
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = et_mobile.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                if (!IsRegularUtils.isMobileNO(mobile)) {
                    Toast.makeText(PhoneActivity.this, "您输入的手机号码不正确！", Toast.LENGTH_SHORT).show();
                } else if (code.isEmpty()) {
                    Toast.makeText(PhoneActivity.this, "您的信息不完整", Toast.LENGTH_SHORT).show();
                } else {
                    nextBtn();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching the views of a destroyed
        // activity.
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }

    /**
     * Inner class so it can reach tv_getcode directly; each instance drives the link for one
     * countdown.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,倒计时的间隔
        }

        /**
         * Restores the link's text, colours and clickability, so the user can ask for another
         * code.
         */
        @Override
        public void onFinish() {
            //计时完毕时触发
            tv_getcode.setText("获取验证码");
            tv_getcode.setClickable(true);
            tv_getcode.setBackgroundResource(R.drawable.shap_yanzhengma_bg);
            tv_getcode.setTextColor(Color.parseColor("#ffffff"));
        }

        /**
         * Integer division drops the fraction, for example 45300 ms left shows "45s"; the link is
         * set unclickable again on every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            tv_getcode.setText(millisUntilFinished / 1000 + "s");
            tv_getcode.setClickable(false);
        }
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // Sends the current text of the mobile field, the value the click handler has just
        // checked.
        String mobile = et_mobile.getText().toString().trim();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.shouji)
                .addParams("mobile", mobile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PhoneActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("status");
                                String msg = obj.getString("msg");
                                // Here status "0" means failure and shows msg; any other status
                                // value is reported as a successful send.
                                if ("0".equals(status)) {
                                    Toast.makeText(PhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(PhoneActivity.this, "验证码发送成功！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(PhoneActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PhoneActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 下一步：验证码正确才去绑定新手机
     */
    public void nextBtn() {
        String mobile = et_mobile.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // Sends the typed code as verifyCode; the checks before this call cover only the number's
        // format and a non-empty code.
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.shoujixia)
                .addParams("mobile", mobile)
                .addParams("verifyCode", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PhoneActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // This endpoint reports under resultCode, read into status; a
                                // missing resultCode or msg throws and shows the server error
                                // toast.
                                String status = obj.getString("resultCode");
                                String msg = obj.getString("msg");
                                if ("1003".equals(status)) {
                                    Intent intent = new Intent(PhoneActivity.this, BindMobileActivity.class);
                                    startActivity(intent);
                                    // finish() after starting BindMobileActivity keeps this
                                    // verification step off the back stack.
                                    finish();
                                } else {
                                    Toast.makeText(PhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(PhoneActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PhoneActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
