/*
 * Runs a password-reset screen where the account is treated as an email when it contains "@" and
 * as a mobile number otherwise. The code button checks the account format and posts it to the
 * code-sending endpoint. On success the button is greyed out and a 60-second TimeCount starts,
 * which keeps it unclickable until onFinish restores it. Leaving the code field sends the code to
 * an email or mobile check endpoint. The reset button repeats the account, code and password
 * checks, then updataPwd posts both passwords as MD5 hex and closes the screen on return code
 * 1079. The shared time field is replaced on each successful send and cancelled in onDestroy.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.IsRegularUtils;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面（找回密码界面）
 */
public class ForgotPasswordActivity extends BaseActivity {
    private EditText et_apwd; // 再次输入密码
    private EditText et_pwd; // 输入密码
    private EditText et_user; // 输入账号
    private EditText et_yanzhengma; // 验证码
    private RelativeLayout rl_register; // 重置密码
    private TextView tv_yanzhengma; // 获取验证码

    /**
     * Holds the countdown that is running now. Each successful send cancels the old timer before
     * making a new one, so two timers never write to the button label at once.
     */
    private TimeCount time; // 倒计时

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // 设置状态栏色值
        StatusBarUtil.initWindow(ForgotPasswordActivity.this, Color.parseColor("#ffffff"), false);
        et_user = (EditText) findViewById(R.id.et_user); // 输入账号
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma); // 验证码
        // 对验证码输入框添加焦点监听事件
        et_yanzhengma.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Acts only when the code field loses focus. The account is read again at that moment,
            // and its format is not checked here, so any text with "@" (for example "a@b") goes to
            // the email check and everything else goes to the mobile check.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 先判断是否获取焦点
                if (!hasFocus) {
                    // 获取用户名
                    String name = et_user.getText().toString().trim();
                    // 获取验证码
                    String mcode = et_yanzhengma.getText().toString().trim();
                    // 判断验证码是否为空
                    if (mcode.length() == 0) {
                        // An empty code shows a prompt and sends no request.
                        Toast.makeText(ForgotPasswordActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断是邮箱还是手机
                        if (name.contains("@")) {
                            // 是邮箱  请求数据
                            checkEmailCode();
                        } else {
                            // 是手机  请求数据
                            checkMobileCode();
                        }
                    }
                }
            }
        });
        tv_yanzhengma = (TextView) findViewById(R.id.tv_yanzhengma); // 获取验证码
        // 获取验证码的点击监听事件
        tv_yanzhengma.setOnClickListener(new View.OnClickListener() {
            // Both valid branches post to the same send endpoint. The mobile request adds an extra
            // XDEBUG_SESSION_START parameter and the email request does not, so the two callbacks
            // also differ in how they handle errors.
            @Override
            public void onClick(View v) {
                // 获取输入的用户名
                String name = et_user.getText().toString().trim();
                // 判断用户名是否为空
                if (name.length() == 0) {
                    // A blank account stops here, before any format check or request.
                    Toast.makeText(ForgotPasswordActivity.this, "请输入用户名！", Toast.LENGTH_SHORT).show();
                } else {
                    // 判断是邮箱还是手机
                    if (name.contains("@")) {
                        // 是邮箱 验证邮箱是否合法
                        if (IsRegularUtils.isEmailNO(name)) {
                            // 邮箱合法  获取验证码
                            getEmailYanzhangma();
                        } else {
                            // 邮箱不合法
                            Toast.makeText(ForgotPasswordActivity.this, "用户名输入有误！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // 是手机 验证手机号是否合法
                        if (IsRegularUtils.isMobileNO(name)) {
                            // 手机号合法 获取验证码
                            getYanzhengma();
                        } else {
                            // 手机号是不合法
                            Toast.makeText(ForgotPasswordActivity.this, "用户名输入有误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        et_pwd = (EditText) findViewById(R.id.et_pwd); // 输入密码
        et_apwd = (EditText) findViewById(R.id.et_apwd); // 再次输入密码
        rl_register = (RelativeLayout) findViewById(R.id.rl_register); // 重置密码
        // 重置密码的点击监听事件
        rl_register.setOnClickListener(new View.OnClickListener() {
            // Reads all four fields once and trims each one. The email and mobile branches differ
            // only in which IsRegularUtils account check they run. Every failed check shows a
            // message and stops before updataPwd, so a request only goes out when the account
            // format, a non-empty code, both password rules and the equality check all pass.
            @Override
            public void onClick(View v) {
                // 获取用户名
                String name = et_user.getText().toString().trim();
                // 获取验证码
                String mcode = et_yanzhengma.getText().toString().trim();
                // 获取输入的密码
                String pwd = et_pwd.getText().toString().trim();
                // 获取再次输入的密码
                String apwd = et_apwd.getText().toString().trim();
                // 判断用户名是邮箱还是手机
                if (name.contains("@")) {
                    // 是邮箱
                    // 判断邮箱是否合法
                    if (!IsRegularUtils.isEmailNO(name)) {
                        Toast.makeText(ForgotPasswordActivity.this, "用户名输入有误！", Toast.LENGTH_SHORT).show();
                        // Returns early so that no later check or request runs for an account in
                        // the wrong format.
                        return;
                    }

                    // 判断验证码是否输入
                    if (mcode.length() == 0) {
                        // An empty code falls into this branch, and the else branch is skipped, so
                        // nothing is sent.
                        Toast.makeText(ForgotPasswordActivity.this, "验证码输入有误！", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断密码是否合法
                        if (!IsRegularUtils.isPasswordNO(pwd) || IsRegularUtils.isEnglishNo(pwd) || IsRegularUtils.isNumNo(pwd)) {
                            // A password is rejected if isPasswordNO fails or if isEnglishNo or
                            // isNumNo matches it. The same three-part rule is then applied to the
                            // confirmation on its own.
                            Toast.makeText(ForgotPasswordActivity.this, "请输入正确格式的密码！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 判断再次输入的密码是否合法
                        if (!IsRegularUtils.isPasswordNO(apwd) || IsRegularUtils.isEnglishNo(apwd) || IsRegularUtils.isNumNo(apwd)) {
                            Toast.makeText(ForgotPasswordActivity.this, "请输入正确格式的密码！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 判断输入的两次密码是否一致
                        if (!pwd.equals(apwd)) {
                            // The two values are compared after trimming, so "abc123 " and
                            // "abc123" count as equal, and the trimmed value is what gets hashed
                            // and sent.
                            Toast.makeText(ForgotPasswordActivity.this, "您输入的两次密码不一致！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 重置密码
                        updataPwd();
                    }
                    // 不是邮箱
                } else {
                    // 判断手机号是否合法
                    if (!IsRegularUtils.isMobileNO(name)) {
                        // Same account check as the email branch, but using the mobile rule.
                        Toast.makeText(ForgotPasswordActivity.this, "用户名输入有误！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 判断验证码是否输入
                    if (mcode.length() == 0) {
                        Toast.makeText(ForgotPasswordActivity.this, "验证码输入有误！", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断密码是否合法
                        if (!IsRegularUtils.isPasswordNO(pwd) || IsRegularUtils.isEnglishNo(pwd) || IsRegularUtils.isNumNo(pwd)) {
                            // Same password rule as the email branch. Both branches must change
                            // together to keep one rule.
                            Toast.makeText(ForgotPasswordActivity.this, "请输入正确格式的密码！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 判断再次输入的密码是否合法
                        if (!IsRegularUtils.isPasswordNO(apwd) || IsRegularUtils.isEnglishNo(apwd) || IsRegularUtils.isNumNo(apwd)) {
                            Toast.makeText(ForgotPasswordActivity.this, "请输入正确格式的密码！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 判断输入的两次密码是否一致
                        if (!pwd.equals(apwd)) {
                            Toast.makeText(ForgotPasswordActivity.this, "您输入的两次密码不一致！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 重置密码
                        updataPwd();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The timer is null until the first successful send. Cancelling it stops onTick and
        // onFinish from changing the button after the screen is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * The send callbacks create this as TimeCount(60000, 1000), which means 60 seconds in
         * total with one tick per second.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Puts back the label, the normal background, the white text and clickability that the
            // send callbacks changed.
            tv_yanzhengma.setText("获取验证码");
            tv_yanzhengma.setBackgroundResource(R.drawable.shap_yanzhengma_bg);
            tv_yanzhengma.setClickable(true);
            tv_yanzhengma.setTextColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds the time down: with 59,400 ms left the label shows "59s",
            // and with 999 ms left it shows "0s".
            tv_yanzhengma.setText(millisUntilFinished / 1000 + "s");
            // Clickability is set again on every tick, so the button stays disabled for the whole
            // countdown even if it was enabled elsewhere.
            tv_yanzhengma.setClickable(false);
        }
    }

    /**
     * 获取验证码
     */
    public void getYanzhengma() {
        // Posts the trimmed account as loginValue to the send endpoint. The reply is read through
        // its "status" and "msg" fields.
        OkHttpUtils.post().url(NetworkConnectionsUtils.getforYanzhengma)
                .addParams("XDEBUG_SESSION_START", "13991")
                .addParams("loginValue", et_user.getText().toString().trim())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ForgotPasswordActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {

                // A null body is treated as a server error, the same as a failed parse.
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        String msg = obj.getString("msg");
                        // Status "1" means the code was sent. Any other status shows the server's
                        // msg, and getString throws if "status" or "msg" is missing.
                        if ("1".equals(status)) {
                            Toast.makeText(ForgotPasswordActivity.this, "验证码发送成功！", Toast.LENGTH_SHORT).show();
                            tv_yanzhengma.setBackgroundResource(R.drawable.shap_yanzhengma_bg_w);
                            tv_yanzhengma.setTextColor(Color.parseColor("#c7c7c7"));
                            // Cancels any earlier countdown before starting a new one, so only one
                            // timer controls the label.
                            if (time != null) {
                                time.cancel();
                            }
                            time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                            time.start();//开始计时
                        } else {
                            Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not valid JSON, or lacks a field, gets a server-error
                        // message in this mobile path.
                        Toast.makeText(ForgotPasswordActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取邮箱验证码
     */
    public void getEmailYanzhangma() {
        // Same endpoint and reply handling as getYanzhengma, but without the extra debug
        // parameter.
        OkHttpUtils.post().url(NetworkConnectionsUtils.getforYanzhengma)
                .addParams("loginValue", et_user.getText().toString().trim())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ForgotPasswordActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // 请求成功并返回数据
                    // 解析数据
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        String msg = object.getString("msg");
                        // 判断状态值
                        if ("1".equals(status)) {
                            // 邮箱获取成功
                            Toast.makeText(ForgotPasswordActivity.this, "验证码发送成功!", Toast.LENGTH_SHORT).show();
                            tv_yanzhengma.setBackgroundResource(R.drawable.shap_yanzhengma_bg_w);
                            tv_yanzhengma.setTextColor(Color.parseColor("#c7c7c7"));
                            if (time != null) {
                                time.cancel();
                            }
                            time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                            time.start();//开始计时
                        } else {
                            // 邮箱获取失败
                            Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // In the email path a parse failure is only logged, so the user sees no
                        // message.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 验证手机验证码
     */
    public void checkMobileCode() {
        // Posts the mobile number and the code, then reads "resultCode" instead of "status".
        // Nothing in this screen records whether the check passed; updataPwd sends the code again
        // on its own.
        OkHttpUtils.post().url(NetworkConnectionsUtils.checkMobileCode)
                .addParams("mobile", et_user.getText().toString().trim())
                .addParams("verifyCode", et_yanzhengma.getText().toString().trim())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ForgotPasswordActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // 请求成功并返回数据
                    // 解析json数据
                    try {
                        JSONObject object = new JSONObject(response);
                        // getString throws JSONException if "resultCode" or "msg" is missing. That
                        // exception is caught below and only logged.
                        String status = object.getString("resultCode"); // 状态值 code
                        String msg = object.getString("msg"); // 提示信息
                        // 判断状态值  1001时显示提示信息
                        if ("1001".equals(status)) {
                            // Only result 1001 shows the server's message. Every other result code
                            // gives no visible feedback.
                            Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 验证邮箱验证码
     */
    public void checkEmailCode() {
        // Same as checkMobileCode, but the account is sent under the key "email".
        OkHttpUtils.post().url(NetworkConnectionsUtils.checkEmailCode)
                .addParams("email", et_user.getText().toString().trim())
                .addParams("verifyCode", et_yanzhengma.getText().toString().trim())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ForgotPasswordActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // 请求成功并返回数据
                    // 解析json数据
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("resultCode"); // 状态值
                        String msg = object.getString("msg"); // 提示信息
                        // 判断状态值
                        if ("1001".equals(status)) {
                            Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 重置密码
     */
    public void updataPwd() {
        // Posts the account, the code and both passwords, each trimmed and then hashed with
        // stringToMD5. This endpoint reports its result under "returnCode", which differs from the
        // keys used by the other two endpoints.
        OkHttpUtils.post().url(NetworkConnectionsUtils.updataPwd)
                .addParams("loginValue", et_user.getText().toString().trim())           // 登录值  手机或者邮箱地址
                .addParams("verifyCode", et_yanzhengma.getText().toString().trim())     // 验证码
                .addParams("password", stringToMD5(et_pwd.getText().toString().trim()))         // 密码(密文MD5)
                .addParams("surePassword", stringToMD5(et_apwd.getText().toString().trim()))    // 密码确认(密文MD5)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ForgotPasswordActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // 请求成功并返回数据
                    // 解析数据
                    try {
                        JSONObject object = new JSONObject(response);
                        // Return code 1079 means the reset succeeded, and finish() closes the
                        // screen. Any other code shows the server's msg and keeps the form open.
                        String status = object.getString("returnCode"); // 状态值
                        String msg = object.getString("msg"); // 提示信息
                        // 判断状态值  1079密码修改成功
                        if ("1079".equals(status)) {
                            // 操作成功
                            Toast.makeText(ForgotPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                            // 结束当前的页面
                            finish();
                        } else {
                            // 操作失败
                            Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or lacks a field, is only logged, and
                        // the screen stays as it is.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 密码进行MD5加密
     *
     * @param input 需要加密的密码
     */
    public static String stringToMD5(String input) {
        // 进行加密
        byte[] byteArray;
        // Hashes the UTF-8 bytes of the input with MD5. If either checked exception is thrown, the
        // method returns null instead of a hex string.
        try {
            byteArray = MessageDigest.getInstance("MD5").digest(
                    input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // MD5 always produces 16 bytes, so the builder is sized for 32 characters.
        int size = byteArray.length;
        // 把加密的数组存放到StringBuilder中
        final StringBuilder hexString = new StringBuilder(size * 2);
        // 转换为16进制字符串
        for (byte aByteArray : byteArray) {
            // Bytes below 0x10 get a leading zero so that every byte becomes exactly two hex
            // digits. For example, byte 0x0a gives "0a" and not "a". Masking with 0xff turns a
            // signed byte such as -1 into 255, which gives "ff".
            if ((aByteArray & 0xff) < 0x10) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(aByteArray & 0xff));
        }
        // 得到最终的加密后的字符串密码
        String pwdMD5 = hexString.toString();
        // Integer.toHexString writes lowercase letters, so the result is 32 lowercase hex
        // characters.
        return pwdMD5;
    }
}
