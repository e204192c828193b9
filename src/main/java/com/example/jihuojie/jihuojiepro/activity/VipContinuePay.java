/*
 * Shows the VIP renewal payment screen and sends the user on to a payment web page. onCreate takes
 * userId from the intent, shows a placeholder image and calls getDataForWeb. That request posts
 * user_id and loads the returned "imgUrl" image into iv_message. Only after that response parses
 * does rl_next get a click listener calling getpaytype. getpaytype posts user_id to the deposit
 * endpoint and opens PayWebViewActivity with the returned "redirectUrl", then finishes. Both
 * requests share the loadbar dialog from initProgressDialog, and every outcome dismisses it.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class VipContinuePay extends BaseActivity{
    private ImageView iv_back;
    private Dialog loadbar;
    private String userId;

    private ImageView iv_message;
    private RelativeLayout rl_next;

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity mVipContinuePay = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipcontinuepay);

        StatusBarUtil.initWindow(VipContinuePay.this, Color.parseColor("#ffffff"), false);

        mVipContinuePay = this;

        // The user id comes from the launching intent here, not from the "data" preferences.
        userId = getIntent().getStringExtra("userId");

        iv_back =(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipContinuePay.this.finish();
            }
        });


        iv_message = (ImageView)findViewById(R.id.iv_message);
        // Placeholder shown until Glide delivers the server image; the same resource is the Glide
        // error image.
        iv_message.setBackgroundResource(R.mipmap.imageholder_jiaofei);

        // No listener is attached yet; taps on rl_next do nothing until the info request has
        // succeeded.
        rl_next = (RelativeLayout)findViewById(R.id.rl_next);

        getDataForWeb();
    }

    /**
     * Fetches the image shown on this screen and, on success, enables the next button.
     */
    public void getDataForWeb(){
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.vipPayInfo)
                .addParams("user_id",userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(VipContinuePay.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if(response != null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getString throws JSONException when "imgUrl" is absent; the
                                // catch below then toasts and the next button stays inactive.
                                String path = obj.getString("imgUrl");
                                // The returned path is relative and is appended to a fixed site
                                // root before loading.
                                Glide.with(VipContinuePay.this).load("http://www.shop.example/"+path)
                                        .error(R.mipmap.imageholder_jiaofei)
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(iv_message);
                                // Wired only here so that getpaytype cannot run before the info
                                // response has been handled.
                                rl_next.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getpaytype();
                                    }
                                });
                                loadbar.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(VipContinuePay.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            loadbar.dismiss();
                            Toast.makeText(VipContinuePay.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Requests the payment redirect for userId and opens it in PayWebViewActivity.
     */
    public void getpaytype(){
        // Reuses the same dialog instance created by the first call.
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.payDeposit)
                .addParams("user_id",userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(VipContinuePay.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if(response != null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                // "redirectUrl" must be present; otherwise the catch shows the
                                // server-error toast and this screen stays open.
                                String htmlUrl = obj.getString("redirectUrl");
                                Intent intent = new Intent();
                                intent.setClass(VipContinuePay.this,PayWebViewActivity.class);
                                intent.putExtra("url",htmlUrl);
                                intent.putExtra("userId",userId);
                                // PayWebViewActivity receives the extras url, userId and the fixed
                                // type "3".
                                intent.putExtra("type","3");
                                startActivity(intent);
                                // Finishing after startActivity removes this screen from the back
                                // stack, so leaving the payment page does not return here.
                                VipContinuePay.this.finish();
                                // The dialog belongs to this activity, so it is dismissed even
                                // though the activity is already finishing.
                                loadbar.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(VipContinuePay.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            loadbar.dismiss();
                            Toast.makeText(VipContinuePay.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //动画
    public void initProgressDialog() {
        if(loadbar == null){
            loadbar = new Dialog(this,R.style.load_dialog);
            // 点击加载框以外的区域
            loadbar.setCanceledOnTouchOutside(false);
            // 设置取消进度条布局文件
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            // 显示进度框
            loadbar.show();
        }else {
            loadbar.show();
        }
    }
}
