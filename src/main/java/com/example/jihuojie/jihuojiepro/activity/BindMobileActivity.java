/*
 * This screen binds a mobile number to the stored user. A valid number typed in the first field
 * lets the user request an SMS verification code. The code button then runs a 60-second countdown
 * through the inner TimeCount class. Submitting posts the user id, the number and the typed code.
 * The activity's timer field, its two input fields and the code button are shared by the click
 * handlers, the two request methods and the timer callbacks. Server replies are parsed as JSON and
 * reported only through toasts.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.SharedPreferences;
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

/**
 * 绑定手机号码
 */

public class BindMobileActivity extends BaseActivity {
    private ImageView iv_back;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindmobile);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        // userId is read once here from the "data" preferences and is null when nothing was stored
        // under that key. nextBtn later sends it as user_id.
        SharedPreferences preObj=getSharedPreferences("data",MODE_PRIVATE);
        userId=preObj.getString("userId",null);
        mTextView=(TextView)findViewById(R.id.tv_bindbtn);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        mTextViews=(TextView)findViewById(R.id.tv_yanzhengma);
        editText_hean=(EditText)findViewById(R.id.editText_hean);
        editText_hean1=(EditText)findViewById(R.id.editText_hean1);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTextViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs before any state changes, so an invalid number leaves the button
                // clickable and sends no request.
                boolean legitimacy = IsRegularUtils.isMobileNO(editText_hean.getText().toString().trim());
                if (!legitimacy) {//如果手机号码不合法
                    Toast.makeText(BindMobileActivity.this,"您输入的手机号码不正确！",Toast.LENGTH_SHORT).show();
                }else{
                    // The grey style and setClickable(false) mark the button as waiting.
                    // TimeCount.onFinish puts both back.
                    mTextViews.setBackgroundResource(R.drawable.shap_yanzhengma_bg_w);
                    mTextViews.setTextColor(Color.parseColor("#c7c7c7"));
                    mTextViews.setClickable(false);
                    // Cancelling a previous countdown first keeps a single timer writing to the
                    // button label.
                    if (time != null) {
                        time.cancel();
                    }
                    // A total of 60000 ms with 1000 ms ticks makes the label count down from about
                    // 59s.
                    time= new TimeCount(60000,1000);
                    time.start();
                    // The request is sent after the countdown starts, so a failed send still
                    // leaves the button locked until the timer finishes.
                    getCode();
                }
            }
        });
       mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit button repeats the code button's number check before reading any
                // other field.
                boolean legitimacy = IsRegularUtils.isMobileNO(editText_hean.getText().toString().trim());
                if (!legitimacy) {//如果手机号码不合法
                    Toast.makeText(BindMobileActivity.this,"您输入的手机号码不正确！",Toast.LENGTH_SHORT).show();
                }else{
                    String  mag=editText_hean.getText().toString().trim();
                    String  mag1=editText_hean1.getText().toString().trim();
                    // mag2 is the code button's current label, either the countdown text or the
                    // restored prompt, not anything the user typed.
                    String  mag2=mTextViews.getText().toString().trim();
                    // All three strings must be non-empty, so a blank verification code field
                    // shows the "incomplete" toast and nothing is posted.
                    if (mag.isEmpty()||mag1.isEmpty()||mag2.isEmpty()) {
                        Toast.makeText(BindMobileActivity.this,"您的信息不完整",Toast.LENGTH_SHORT).show();
                    }else{
                        //下一步  绑定手机号
                        nextBtn();
                    }
                }
            }
        });

    }
    @Override
    protected void onDestroy() {
        // Cancelling here stops further onTick and onFinish calls from touching the views of a
        // destroyed screen.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
    /**
     * The timer stays null until the first valid tap on the code button, which is why both uses
     * check for null.
     */
    private TimeCount time;
private EditText editText_hean,editText_hean1;
private TextView mTextView,mTextViews;
    private String userId;

    /**
     * 获取验证码
     */
    public void getCode(){
        String  mag=editText_hean.getText().toString().trim();
        final String url=NetworkConnectionsUtils.shouji;
        // Only the trimmed number is posted, as "mobile", to the code-sending endpoint.
        OkHttpUtils.post().url(url).addParams("mobile",mag).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(BindMobileActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response) {
                if(response!=null){
                    try {
                        JSONObject obj=new JSONObject(response);
                        String status=obj.getString("status");
                        String msg=obj.getString("msg");
                        // A status of "0" shows the server's own msg, and any other status is
                        // reported as a successful send. A missing status or msg field throws
                        // JSONException and ends in the server-error toast.
                        if("0".equals(status)){
                            Toast.makeText(BindMobileActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(BindMobileActivity.this,"验证码发送成功！",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(BindMobileActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(BindMobileActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



/**
 * 下一步
 */
    public void nextBtn(){
        String  mag=editText_hean.getText().toString().trim();
        String  mag1=editText_hean1.getText().toString().trim();
        String  mag2=mTextViews.getText().toString().trim();
        // The bind request carries the user id, the number and the typed code, read from the
        // fields at the moment of submit.
        final String url=NetworkConnectionsUtils.shoujique;
        OkHttpUtils
                .post().url(url)
                .addParams("user_id",userId)
                .addParams("mobile",mag)
                .addParams("verifyCode",mag1)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(BindMobileActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response) {
                if(response!=null){
                    try {
                        JSONObject obj=new JSONObject(response);
                        String status=obj.getString("resultCode");
                        String msg=obj.getString("msg");

                        // Only a resultCode of "1030" closes the screen with the success toast.
                        // Any other code shows the server's msg and keeps the screen open so the
                        // user can try again.
                        if("1030".equals(status)){
                            finish();
                            Toast.makeText(BindMobileActivity.this,"绑定成功！",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(BindMobileActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(BindMobileActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(BindMobileActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * TimeCount is a non-static inner class, so its callbacks reach mTextViews directly and run on
     * the activity's thread.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() { //计时完毕时触发
            // These four calls undo the style, text and click lock set in the code button's
            // handler, so the user can request a new code.
            mTextViews.setText("获取验证码");
            mTextViews.setClickable(true);
            mTextViews.setTextColor(Color.parseColor("#ffffff"));
            mTextViews.setBackgroundResource(R.drawable.shap_yanzhengma_bg);
        }
        @Override
        public void onTick(long millisUntilFinished){  //计时过程显示
            // Integer division turns the remaining milliseconds into whole seconds, so 59980 ms
            // shows as "59s". Taps are blocked from the click until onFinish re-enables them.
            mTextViews.setText(millisUntilFinished /1000+"s");
            mTextViews.setClickable(false);
        }
    }
}
