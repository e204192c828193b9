/*
 * Lets a logged-in user change their password. The button handler reads the old, new and confirm
 * fields, checks that none is empty and that both new entries pass the format checks, then
 * resetPwd posts MD5 hex digests of all three. The user id is read from the "data" shared
 * preferences in onCreate and sent with the request. initProgressDialog shows a reusable loading
 * dialog before the request, and every callback path dismisses it. A success code closes the
 * screen; any other code shows the server's msg.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Dialog;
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

public class ResetActivity extends BaseActivity {
    private ImageView mImageView;
    private Button mButton;
    private EditText haps, haps1, haps2;
    /**
     * Created lazily by initProgressDialog and reused on later submits; the request callbacks
     * dismiss it.
     */
    private Dialog loadbar;
    /**
     * Read once in onCreate; it is null if the preferences hold no "userId" key, and it is passed
     * as-is to the request.
     */
    private String userId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        // This must be read before the button can be clicked, since resetPwd sends this value as
        // user_id.
        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);
        // initView must run before initData, because initData attaches listeners to the views
        // found there.
        initView();
        initData();
    }

    private void initView() {
        mImageView = findViewById(R.id.view_loading_ear_pdd_miss_ask);
        mButton = findViewById(R.id.button_shpe);
        haps = findViewById(R.id.haps);
        haps1 = findViewById(R.id.haps1);
        haps2 = findViewById(R.id.haps2);

    }

    private void initData() {
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old password is hashed at once, before the empty check, so sp is the digest
                // of whatever was typed, even an empty string.
                String mas = haps.getText().toString().trim();
                String sp=stringToMD5(mas);
                String mas1 = haps1.getText().toString().trim();
                String mas2 = haps2.getText().toString().trim();

                // The check runs after trimming, so a field holding only spaces counts as empty.
                if (mas.isEmpty() || mas1.isEmpty() || mas2.isEmpty()) {
                    Toast.makeText(ResetActivity.this, "您的信息不完整！", Toast.LENGTH_SHORT).show();
                } else {

                    // Each new entry is accepted only if isPasswordNO returns true and both
                    // isEnglishNo and isNumNo return false; the confirmation gets the same three
                    // checks. The two entries are not compared with each other here; both are sent
                    // to the server.
                    if (IsRegularUtils.isPasswordNO(mas1) && !IsRegularUtils.isEnglishNo(mas1) && !IsRegularUtils.isNumNo(mas1)) {
                        if (IsRegularUtils.isPasswordNO(mas2) && !IsRegularUtils.isEnglishNo(mas2) && !IsRegularUtils.isNumNo(mas2)) {
                            resetPwd(sp, mas1,mas2);

                        } else {
                            Toast.makeText(ResetActivity.this, "请输入正确格式的密码！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ResetActivity.this, "请输入正确格式的密码！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
           /**
            * Shows the loading dialog first, so loadbar is non-null in every callback. It then
            * posts user_id and the three passwords; sp arrives already hashed, while the new and
            * confirm values are hashed here.
            */
           public void resetPwd(String sp, String mas1, String mas2) {
               initProgressDialog();
           OkHttpUtils.post()
                .url(NetworkConnectionsUtils.mima)
                .addParams("user_id", userId)//用户id
                .addParams("oldPassword", sp)//用户原密码
                .addParams("newPassword", stringToMD5(mas1))//用户新密码
                .addParams("confirmPassword", stringToMD5(mas2))//用户再次确认密码
                .build()
                .execute(new StringCallback()

                {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(ResetActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null body and a body that fails to parse both end in the same
                        // server-error toast.
                        if(response!=null){
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getString throws JSONException if either key is missing, which the
                            // catch below handles.
                            String returnCode = obj.getString("returnCode");
                            String msg = obj.getString("msg");
                            // Only the exact string "1079" counts as success, which closes the
                            // screen; the dialog is still dismissed after either branch.
                            if ("1079".equals(returnCode)) {
                                Toast.makeText(ResetActivity.this, "重置密码成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            }else {
                                Toast.makeText(ResetActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                            loadbar.dismiss();
                        } catch (JSONException e) {
                            loadbar.dismiss();
                            e.printStackTrace();
                            Toast.makeText(ResetActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                        }else{
                            loadbar.dismiss();
                            Toast.makeText(ResetActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 将字符串转成MD5值
     */
    public static String stringToMD5(String string) {
        byte[] hash;
        try {
            // The digest is taken over the UTF-8 bytes, so the result does not depend on the
            // platform default charset; null is returned if MD5 or UTF-8 is unavailable.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // Each of the 16 digest bytes becomes two lowercase hex characters, which gives a
        // 32-character string.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so bytes below 0x10 get a padding "0": byte
            // 0x0A gives "a", padded to "0a". Masking with 0xFF turns negative bytes such as -1
            // into 255, which gives "ff".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }


    public void initProgressDialog() {
        // The dialog is built once and kept; later calls only show it again. Touches outside do
        // not dismiss it, so it stays up until a callback dismisses it.
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }
}
