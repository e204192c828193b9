/*
 * Sends one free-text feedback message for the stored user. The submit button trims the text and
 * rejects empty input with a toast before sendAdvice posts it with the user id. The page closes
 * only when the server answers with "1090"; otherwise it stays open and shows the server's msg or
 * an error toast.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private ImageView iv_back;
    private EditText et_feedback;
    private Button btn_submit;
    /**
     * Read from the "data" preferences in onCreate; null when nothing is stored there. Sent as
     * user_id.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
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
                // Trimming means whitespace-only input counts as empty and is never sent.
                String content = et_feedback.getText().toString().trim();
                if (content.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, "请输入您的意见！", Toast.LENGTH_SHORT).show();
                } else {
                    sendAdvice(content);
                }
            }
        });
    }

    /**
     * Returns as soon as the request is queued; the outcome is handled only in the two callbacks
     * below.
     */
    public void sendAdvice(String content) {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.sendAdvice)
                .addParams("user_id", userId)
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(FeedbackActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                // A non-JSON body, or one missing returnCode or msg, lands in the
                                // catch as a server error. msg is required even on success,
                                // because it is read before the code is compared.
                                JSONObject obj = new JSONObject(response);
                                String returnCode = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                if ("1090".equals(returnCode)) {
                                    Toast.makeText(FeedbackActivity.this, "提交成功，感谢您的反馈！", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    // The page stays open with the typed text intact so the
                                    // message can be sent again.
                                    Toast.makeText(FeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(FeedbackActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(FeedbackActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
