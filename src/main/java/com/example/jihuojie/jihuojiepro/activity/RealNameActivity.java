/*
 * Submits a real-name verification. The user id and a "type" flag come from the launching Intent.
 * The submit button checks that both fields are filled and that IsRegularUtils.isIdNumber accepts
 * the ID number, then submit posts user_id, user_real_name and id_number. On returnCode 1060 the
 * page finishes, first reopening AttestationActivity when type is "angin"; any other code shows
 * the server msg and keeps the form.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 提交实名认证（姓名、身份证号）；type 为 "angin" 时是重新认证，提交后回到认证状态页
 */
public class RealNameActivity extends BaseActivity {
    private ImageView iv_back;
    private EditText et_realname, et_idnum;
    private Button btn_submit;
    /**
     * Taken from the Intent extra, not from the "data" preferences; null when the caller does not
     * pass it.
     */
    private String userId;
    /**
     * "angin" marks a resubmission, while null or any other value means a first submission; the
     * comparison "angin".equals(type) handles null.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        type = intent.getStringExtra("type");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_realname = (EditText) findViewById(R.id.et_realname);
        et_idnum = (EditText) findViewById(R.id.et_idnum);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_realname.getText().toString().trim();
                String idnum = et_idnum.getText().toString().trim();
                // Emptiness is checked before format, so a blank ID number gets the
                // incomplete-info message, not the bad-number one; both values are trimmed first.
                if (name.isEmpty() || idnum.isEmpty()) {
                    Toast.makeText(RealNameActivity.this, "您的信息不完整！", Toast.LENGTH_SHORT).show();
                } else if (!IsRegularUtils.isIdNumber(idnum)) {
                    Toast.makeText(RealNameActivity.this, "您输入的身份证号码不正确！", Toast.LENGTH_SHORT).show();
                } else {
                    submit(name, idnum);
                }
            }
        });
    }

    public void submit(String name, String idnum) {
        // The trimmed values checked in the click handler are exactly what the server receives.
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.realname)
                .addParams("user_id", userId)
                .addParams("user_real_name", name)
                .addParams("id_number", idnum)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(RealNameActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // returnCode and msg must both be present; if either is absent,
                                // getString throws and the catch shows the server error toast.
                                String returnCode = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                if ("1060".equals(returnCode)) {
                                    Toast.makeText(RealNameActivity.this, "提交成功，请等待审核！", Toast.LENGTH_SHORT).show();
                                    // 重新认证时认证状态页已关闭，提交后重新打开它
                                    if ("angin".equals(type)) {
                                        Intent intent = new Intent(RealNameActivity.this, AttestationActivity.class);
                                        startActivity(intent);
                                    }
                                    finish();
                                } else {
                                    // On failure the name and number stay in the form, so the user
                                    // can correct them and submit again.
                                    Toast.makeText(RealNameActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(RealNameActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(RealNameActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
