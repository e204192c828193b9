/*
 * Lets a user prove they own an email address by requesting a code and then submitting it. Tapping
 * the code label checks the email format, greys out and locks the label, starts a 60-second
 * countdown and posts the email to request a code. TimeCount rewrites the label each second and
 * restores it when the countdown ends. The button checks the email and that both fields are
 * filled, then posts the email and code. A resultCode of "1003" opens BindEmailActivity and closes
 * this screen. The single time field is shared by the click handler and onDestroy, and it is
 * cancelled before it is replaced or the screen goes away.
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

public class MailBoxActivity extends BaseActivity {

    private EditText mEditText;
    private EditText mEditTexts;
    private TextView shpe_textviews;
    private ImageView mImageView;
    private Button mButton;
    /**
     * Null until the first code request; each new request cancels the previous instance before
     * replacing it.
     */
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mailbox);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"),false);
        // The listeners set in initData read the fields assigned in initView, so this order must
        // hold or the clicks would hit null views.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops later onTick/onFinish calls from writing to the label of a destroyed
        // activity.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        // By their use in getCode and nextBtn, mEditText holds the email and mEditTexts holds the
        // verification code.
        mButton = findViewById(R.id.button_ear_ha);
        mImageView = findViewById(R.id.view_loading_hu_he_sper_shi);
        mEditText = findViewById(R.id.editText_sh1);
        mEditTexts = findViewById(R.id.editText_sh);
        shpe_textviews = findViewById(R.id.shpe_textviews);
    }

    private void initData() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The format check comes first, so with a valid email the toast for incomplete
                // information only appears when the code field is blank.
                if (!IsRegularUtils.isEmailNO(mEditText.getText().toString().trim())) {
                    Toast.makeText(MailBoxActivity.this,"您输入的邮箱不正确！",Toast.LENGTH_SHORT).show();
                }else {
                    String mag1 = mEditText.getText().toString().trim();
                    String mags = mEditTexts.getText().toString().trim();
                    if (!mags.isEmpty() && !mag1.isEmpty()) {
                        nextBtn();

                    } else {
                        Toast.makeText(MailBoxActivity.this, "您的信息不完整", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }); shpe_textviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsRegularUtils.isEmailNO(mEditText.getText().toString().trim())) {
                    Toast.makeText(MailBoxActivity.this, "您输入的邮箱不正确！", Toast.LENGTH_SHORT).show();
                }else {
                    // The label is locked before the request is sent, so repeated taps cannot
                    // start parallel countdowns or requests; only onFinish undoes these three
                    // changes.
                    shpe_textviews.setBackgroundResource(R.drawable.shap_yanzhengma_bg_w);
                    shpe_textviews.setTextColor(Color.parseColor("#c7c7c7"));
                    shpe_textviews.setClickable(false);
                    // Cancelling first prevents two timers from writing the label at once.
                    if (time != null) {
                        time.cancel();
                    }
                    time = new TimeCount(60000, 1000);
                    time.start();
                    //获取验证码
                    getCode();
                }
            }
        });
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailBoxActivity.this.finish();
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,倒计时的间隔
        }

        /**
         * Restores the same three properties that the click handler changed: clickability,
         * background and white text.
         */
        public void onFinish() {
            //计时完毕时触发
            shpe_textviews.setText("获取验证码");
            shpe_textviews.setClickable(true);
            shpe_textviews.setBackgroundResource(R.drawable.shap_yanzhengma_bg);
            shpe_textviews.setTextColor(Color.parseColor("#ffffff"));
        }

        /**
         * Integer division truncates, so a tick with 42,700 ms left shows "42s".
         */
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            shpe_textviews.setText(millisUntilFinished / 1000 + "s");
            // Clicks are already blocked by the click that started the count, and each tick
            // keeps them blocked. Only onFinish makes the label clickable again.
            shpe_textviews.setClickable(false);

        }
    }

    public void getCode() {//获取验证码
        // Reads the field again at send time, so the value sent is the trimmed text that just
        // passed validation.
        String mag1 = mEditText.getText().toString().trim();
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.yanzhengma)
                .addParams("email", mag1)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(MailBoxActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null body gets the same generic server-error toast as a body that is
                        // not JSON.
                        if (response !=null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("status");
                                // msg is read before status is tested, so a reply with status "1"
                                // but no msg throws and shows the server-error toast instead of
                                // success.
                                String msg = obj.getString("msg");
                                // Only the string "1" counts as sent; any other status shows the
                                // server's own msg.
                                if ("1".equals(status)){
                                    Toast.makeText(MailBoxActivity.this,"验证码发送成功!",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(MailBoxActivity.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MailBoxActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(MailBoxActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void nextBtn() {//下一步
        String mag1 = mEditText.getText().toString().trim();
        String mag = mEditTexts.getText().toString().trim();
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.xiayibu)
                .addParams("email", mag1)
                .addParams("verifyCode", mag)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(MailBoxActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response !=null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                // This endpoint reports its outcome under "resultCode", not
                                // "status", and only "1003" moves on.
                                String status = obj.getString("resultCode");
                                String msg = obj.getString("msg");
                                if ("1003".equals(status)){
                                    Intent intent = new Intent(MailBoxActivity.this, BindEmailActivity.class);
                                    startActivity(intent);
                                    // Finishing removes this screen from the back stack, so going
                                    // back from BindEmailActivity does not return here.
                                    finish();
                                }else {
                                    Toast.makeText(MailBoxActivity.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MailBoxActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(MailBoxActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
