/*
 * Takes an account and password, posts them to the login endpoint and acts on the returned code.
 * On success it stores the user id, the name and a "true" login_state in the "data" preferences,
 * then leaves via goBack. An unpaid-fee code opens PayOneActivity, and any other code shows the
 * server's message. onRestart checks the same login_state, so a login finished on the payment
 * screens also closes this page. isFromWelcome is set once in onCreate and decides whether goBack
 * starts LoadingHomeActivity before finishing.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：成功后把登录状态写入 "data"，回到打开它的界面；
 * 由启动页打开时（带 username / pwd）启动页已关闭，就进入 LoadingHomeActivity。
 */
public class LoginActivity extends BaseActivity {
    private ImageView iv_back;
    private EditText et_user, et_pwd;
    private Button btn_login;
    private TextView tv_forgot;
    /**
     * True when the launching Intent carries a "username" extra; only goBack reads it.
     */
    private boolean isFromWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);

        Intent intent = getIntent();
        // 只有启动页会带这两个参数
        isFromWelcome = intent.hasExtra("username");
        String username = intent.getStringExtra("username");
        String pwd = intent.getStringExtra("pwd");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_user = (EditText) findViewById(R.id.et_user);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forgot = (TextView) findViewById(R.id.tv_forgot);

        // getStringExtra returns null when an extra is absent, so the fields are prefilled only
        // when a value was actually passed.
        if (username != null) {
            et_user.setText(username);
        }
        if (pwd != null) {
            et_pwd.setText(pwd);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input of only spaces counts as empty and is refused
                // below; the trimmed password is the one that gets hashed.
                String user = et_user.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                if (user.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "请输入账号和密码！", Toast.LENGTH_SHORT).show();
                } else {
                    login(user, password);
                }
            }
        });
        tv_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 会员缴费（PayOneActivity / PayWebViewActivity）成功后会写入登录状态，回到这里时接着返回
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // A null or any value other than "true" keeps this page open; only the exact string "true"
        // triggers goBack.
        String login_state = getSharedPreferences("data", Context.MODE_PRIVATE).getString("login_state", null);
        if ("true".equals(login_state)) {
            goBack();
        }
    }

    /**
     * 账号为手机号或邮箱，密码以 MD5 发送
     */
    public void login(final String user, final String password) {
        // loginValue goes as typed, the password only in the form returned by
        // ResetActivity.stringToMD5; the handler then branches on returnCode.
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.login)
                .addParams("loginValue", user)
                .addParams("password", ResetActivity.stringToMD5(password))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(LoginActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getString throws JSONException when returnCode or msg is absent;
                                // the catch then shows the server error toast instead of
                                // branching.
                                String returnCode = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                if ("1009".equals(returnCode)) {
                                    //登录成功
                                    String userId = obj.getString("user_id");
                                    // commit() writes synchronously, so login_state is already
                                    // "true" before goBack() finishes the activity, and any later
                                    // reader such as onRestart sees it; the password key is
                                    // overwritten with an empty string.
                                    SharedPreferences.Editor sharedata = getSharedPreferences("data", MODE_PRIVATE).edit();
                                    sharedata.putString("userId", userId);
                                    sharedata.putString("userName", user);
                                    sharedata.putString("password", "");//密码不存到本地
                                    sharedata.putString("login_state", "true");
                                    sharedata.commit();
                                    Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                                    goBack();
                                } else if ("1010".equals(returnCode)) {
                                    //会员费未缴，先去缴费
                                    String userId = obj.getString("user_id");
                                    // This page stays open under PayOneActivity; when the user
                                    // comes back, onRestart checks login_state to decide whether
                                    // to close. The password extra is the typed value, not the
                                    // hash.
                                    Intent intent = new Intent(LoginActivity.this, PayOneActivity.class);
                                    intent.putExtra("userId", userId);
                                    intent.putExtra("userName", user);
                                    intent.putExtra("password", password);
                                    startActivity(intent);
                                } else {
                                    // Any other returnCode shows the server's msg text unchanged
                                    // and keeps the form filled for another try.
                                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Closes the login page; when it was opened from the welcome page, which has already closed,
     * it first starts LoadingHomeActivity so a screen follows this one.
     */
    private void goBack() {
        if (isFromWelcome) {
            Intent intent = new Intent(LoginActivity.this, LoadingHomeActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
