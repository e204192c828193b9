/*
 * Shows a membership payment screen for a user whose id, name and password arrive in the launching
 * intent. It asks the server whether this user must pay, shows a server-supplied image and labels
 * the button to match. The button's handler is installed only after that response and branches on
 * is_pay: "1" requests a payment page address and opens PayWebViewActivity with the user's
 * credentials, and any other value calls the no-payment endpoint. When that endpoint returns its
 * success code, the user id, name, password and a login flag are saved in the "data" preferences
 * and the screen closes. Both follow-up requests share one loading dialog that is built on first
 * use.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.webview.PayWebViewActivity;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOneActivity extends BaseActivity {
    /**
     * Static reference to the most recently created instance, assigned in onCreate and not cleared
     * in this class.
     */
    public static Activity mPayOneActivity=null;
    private RelativeLayout rl_next;
    private TextView tv_btn;
    /**
     * Read from the launching intent's extras. userId is the key sent in all three requests, and
     * all three values are forwarded to the payment page or saved after success.
     */
    private String userId,userName,password;
    private ImageView iv_message;
    private Dialog loadbar;
    private String btntype="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payone);
        //设置状态栏白底黑字
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        //注册Activity
        mPayOneActivity=PayOneActivity.this;
        //获取数据
        Intent intent=getIntent();
        userId=intent.getStringExtra("userId");
        userName=intent.getStringExtra("userName");
        password=intent.getStringExtra("password");
        //设置
        iv_message=(ImageView)findViewById(R.id.iv_message);
        // Placeholder image shown until the server image loads; it is also Glide's fallback if
        // that load fails.
        iv_message.setBackgroundResource(R.mipmap.imageholder_jiaofei);
        tv_btn=(TextView)findViewById(R.id.tv_btn);
        rl_next=(RelativeLayout)findViewById(R.id.rl_next);
        getDataForWeb();
    }

    /**
     * Posts user_id to the payment info endpoint. The response needs is_pay and imgUrl; if either
     * key is missing, the server-error toast shows and no click handler is installed, so the
     * button does nothing.
     */
    public void getDataForWeb() {
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.vipPayInfo)
                .addParams("user_id", userId)

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PayOneActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // This local value, not the btntype field, drives the label and
                                // the click branch below, because the listener captures it.
                                String btntype=obj.getString("is_pay");
                                String path=obj.getString("imgUrl");

                                // imgUrl is a path appended to a fixed host. If the load fails,
                                // the placeholder stays, and the image is cached on disk.
                                Glide.with(PayOneActivity.this).load("http://www.shop.example/"+path).error(R.mipmap.imageholder_jiaofei).skipMemoryCache(false).diskCacheStrategy( DiskCacheStrategy.SOURCE ).into(iv_message);


                                // is_pay "2" and "1" each set a label; any other value leaves the
                                // layout's label unchanged.
                                if ("2".equals(btntype)){
                                    tv_btn.setText("开启集货街之旅");
                                }else if ("1".equals(btntype)){
                                    tv_btn.setText("立即支付");
                                }
                                rl_next.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Only "1" goes to the payment page; "2" and every other
                                        // value take the no-payment path.
                                        if ("1".equals(btntype)){
                                            getpaytype();
                                        }else{
                                            noPayDeposit();
                                        }
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(PayOneActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(PayOneActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }

    //不需要支付的时候
    public void noPayDeposit() {
        // Shows the loading dialog; every branch of the callbacks below dismisses it.
        initProgressDialog();
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.noPayDeposit)
                .addParams("user_id", userId)

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(PayOneActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status=obj.getString("returnCode");
                                String msg=obj.getString("msg");
                                // Only this exact returnCode counts as success. Any other code
                                // shows the server's msg text, and the user stays on this screen.
                                if ("1113".equals(status)) {

                                    loadbar.dismiss();
                                    // The credentials passed in and login_state "true" are written
                                    // to the private "data" preferences. commit writes
                                    // synchronously, so they are stored before finish closes the
                                    // screen.
                                    SharedPreferences.Editor sharedata = getSharedPreferences("data", MODE_PRIVATE).edit();
                                    sharedata.putString("userId", userId);
                                    sharedata.putString("userName", userName);
                                    sharedata.putString("password", password);
                                    sharedata.putString("login_state", "true");
                                    sharedata.commit();
                                    finish();
                                }else{
                                    Toast.makeText(PayOneActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                                // Runs on both branches; dismissing a dialog that is already
                                // dismissed has no effect.
                                loadbar.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(PayOneActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            loadbar.dismiss();
                            Toast.makeText(PayOneActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }

    //获取支付页面地址并打开
    public void getpaytype() {
        // Shows the loading dialog until one of the callbacks below dismisses it.
        initProgressDialog();
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.payDeposit)
                .addParams("user_id", userId)

                .addParams("XDEBUG_SESSION_START", "10646")

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(PayOneActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);

                                // The redirectUrl address goes to PayWebViewActivity together with
                                // the credentials and type "2". Unlike the no-payment path, this
                                // screen stays open underneath.
                                String htmlUrl = obj.getString("redirectUrl");
                                Intent intent = new Intent();
                                intent.setClass(PayOneActivity.this, PayWebViewActivity.class);
                                intent.putExtra("url", htmlUrl);
                                intent.putExtra("userId", userId);
                                intent.putExtra("userName", userName);
                                intent.putExtra("password", password);
                                intent.putExtra("type", "2");
                                startActivity(intent);

                                loadbar.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(PayOneActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            loadbar.dismiss();
                            Toast.makeText(PayOneActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }


    /**
     * Builds the loading dialog on first use and reuses it afterwards; both request methods call
     * this, so one dialog instance serves both.
     */
    public void initProgressDialog() {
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
