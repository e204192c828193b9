/*
 * Full-screen splash that decides where the app starts. onCreate reads stored flags from the
 * "data" preferences, clears "promptText", then starts two independent requests.
 * getAdvertisementImgForWeb only caches start-image and share settings in preferences. getData
 * compares the server versionCode with the installed one: a newer server version opens a
 * non-cancelable update dialog that starts DownLoadService. Otherwise a one-second Timer counts
 * `second` down and posts each value to `handler`. When the posted value reaches 0, the handler
 * opens LoadingHomeActivity or WizardActivity. A network failure in getData skips the countdown
 * and navigates at once.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.AppUpdateAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.DownLoadService;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionListener;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionsUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class WelcomeActivity extends BaseActivity {
    /**
     * Countdown value; the timer thread posts it and then decrements it.
     */
    private int second = 1;
    Timer timer = new Timer();
    private ImageView iv_img;
    private String login_state;
    private String userId;
    private String username;
    private String pwd;
    private String isNew;

    private AppUpdateAdapter appUpdateAdapter;
    private ArrayList<String> updatetext = new ArrayList<String>();
    /**
     * Fixed download location passed to DownLoadService as "downloadurl".
     */
    private String updateUrl = "http://www.shop.example/app/android/App.apk";
    /**
     * Last "isGradient" and "rgb" values from the advertisement response; the same values are
     * saved in preferences.
     */
    private String jumpisGradient;
    private String jumprgb;
    private MyTimerTask mTimerTask;

    /**
     * Runs on the main thread, so navigation happens here rather than in the timer thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.e("second",second+"");
            // With second starting at 1, the first tick at 0 ms posts 1 and does nothing; the tick
            // at about 1000 ms posts 0 and navigates.
            if(msg.what <= 0){//当second倒数到0时，则页面跳转
                if(timer != null){
                    timer.cancel();
                }
                // Nulled after cancel so later checks in getData see no timer and do not schedule
                // a task on a cancelled Timer, which would throw IllegalStateException.
                timer = null;
                mTimerTask = null;
                Intent intent = new Intent();
                // Unlike the network-error path, this path does not consult login_state; any value
                // other than "true", including a missing one, leads to the wizard.
                if("true".equals(isNew)) {
                    intent.setClass(WelcomeActivity.this, LoadingHomeActivity.class);
                }else {
                    intent.setClass(WelcomeActivity.this, WizardActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }
    };

    //这里创建的子类MyTimerTask中的run方法肯定是在子线程中，既然是子线程就不能修改UI视图在此处
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = second;//msg对象可以携带信息进行跨线程的数据传递
            handler.sendMessage(msg);

            // Decremented after sending, so each message carries the value from before the
            // decrement.
            second--;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen flag and the no-title request are both applied before setContentView, which
        // requestWindowFeature requires.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_welcome);

        SharedPreferences sharedata = getSharedPreferences("data", 0);
        isNew = sharedata.getString("isNew",null);
        login_state = sharedata.getString("login_state",null);
        userId = sharedata.getString("userId",null);
        username = sharedata.getString("userName",null);
        pwd = sharedata.getString("password",null);

        iv_img = (ImageView)findViewById(R.id.iv_img);


        SharedPreferences.Editor sharedataprompt = getSharedPreferences("data", 0).edit();
        // Overwritten on every launch, and commit writes synchronously before the requests start.
        sharedataprompt.putString("promptText","");
        sharedataprompt.commit();
        getData();
        getAdvertisementImgForWeb();
    }

    /**
     * Saves the start-image configuration for later screens; its result never affects navigation.
     */
    public void getAdvertisementImgForWeb(){
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.getAdvertisementImg)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failure only toasts, because navigation is driven by getData.
                        Toast.makeText(WelcomeActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        if(response != null){
                            try {
                                JSONObject obj =  new JSONObject(response);
                                SharedPreferences.Editor sharedata = getSharedPreferences("data",0).edit();
                                // The other keys are written only when "app_start_img" is present;
                                // otherwise the commit below saves nothing.
                                if(!obj.isNull("app_start_img")){
                                    String app_start_img = obj.getString("app_start_img");
                                    if(!obj.isNull("url")){
                                        // Appends the stored user id; for example "x?a=1" and id
                                        // 42 give "x?a=1&user_id=42", and a null id is
                                        // concatenated as the text "null".
                                        String jump_url = obj.getString("url") + "&user_id="+userId;
                                        sharedata.putString("jump_url",jump_url);
                                    }
                                    if(!obj.isNull("title")){
                                        String jump_title = obj.getString("title");
                                        sharedata.putString("jump_title",jump_title);
                                    }
                                    if(!obj.isNull("share")){
                                        JSONObject objshare = obj.getJSONObject("share");
                                        // All four share fields are required; one missing field
                                        // throws, skipping the commit so no key from this response
                                        // is saved.
                                        String share = objshare.getString("share");
                                        String shareIcon = objshare.getString("shareIcon");
                                        String shareTitle = objshare.getString("shareTitle");
                                        String shareSubhead = objshare.getString("shareSubhead");
                                        sharedata.putString("share",share);
                                        sharedata.putString("shareIcon",shareIcon);
                                        sharedata.putString("shareTitle",shareTitle);
                                        sharedata.putString("shareSubhead",shareSubhead);
                                    }
                                    if(!obj.isNull("isGradient")){
                                        jumpisGradient = obj.getString("isGradient");
                                        sharedata.putString("isGradient",jumpisGradient);
                                    }
                                    if(!obj.isNull("rgb")){
                                        jumprgb = obj.getString("rgb");
                                        sharedata.putString("rgb",jumprgb);
                                    }
                                    sharedata.putString("app_start_img",app_start_img);
                                }
                                sharedata.commit();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Checks for a newer app version, then shows either the update dialog or the countdown.
     */
    public void getData(){
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        OkHttpUtils okHttpUtils = new OkHttpUtils(client);

        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.appOneUpdata)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(WelcomeActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                        // Routing on network failure: first run goes to the wizard, a logged-in
                        // user goes home, and anyone else goes to login with the stored name and
                        // password.
                        Intent intent = new Intent();
                        if("true".equals(isNew)) {
                            if ("true".equals(login_state)) {
                                intent.setClass(WelcomeActivity.this, LoadingHomeActivity.class);
                            } else {
                                intent.setClass(WelcomeActivity.this, LoginActivity.class);
                                intent.putExtra("username",username);
                                intent.putExtra("pwd",pwd);
                            }
                        }else {
                            intent.setClass(WelcomeActivity.this, WizardActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        if(response != null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                String version = obj.getString("version");
                                String versionCode = obj.getString("versionCode");

                                JSONArray updateContent = obj.getJSONArray("updateContent");
                                for (int i= 0 ;i<updateContent.length();i++){
                                    // Filled before initPopWindow runs, because the dialog's
                                    // adapter is built from this list.
                                    updatetext .add(updateContent.getString(i));
                                }

                                //获取当前版本versioncode
                                if (getVersionCode() < Integer.valueOf(versionCode)) {
                                    initPopWindow();
                                }else if(timer != null){
                                    // Any earlier task is cancelled first, so only one task posts
                                    // ticks.
                                    if(mTimerTask != null){
                                        mTimerTask.cancel();
                                    }
                                    mTimerTask = new MyTimerTask();
                                    timer.schedule(mTimerTask, 0, 1000);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(WelcomeActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                                // Parse failures still start the countdown so the splash does not
                                // stay open.
                                if(timer != null){
                                    mTimerTask = new MyTimerTask();
                                    timer.schedule(mTimerTask, 0, 1000);
                                }
                            }
                        }
                    }
                });
    }

    //发现新版本的提示
    public void initPopWindow(){
        // Non-cancelable update dialog: iv_del is hidden and outside taps and back are disabled,
        // so it closes only once the download starts.
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View view = View.inflate(this, R.layout.app_update_dialog, null);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view);

        ImageView iv_del = (ImageView)view.findViewById(R.id.iv_del);
        iv_del.setVisibility(View.GONE);

        MyListView mylistview = (MyListView)view.findViewById(R.id.mylistview);
        appUpdateAdapter=new AppUpdateAdapter(updatetext,WelcomeActivity.this);
        mylistview.setAdapter(appUpdateAdapter);

        ImageView iv_btn = (ImageView)view.findViewById(R.id.iv_btn);

        iv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Download starts only with both storage and phone-state permissions; otherwise
                // they are requested first.
                if (PermissionsUtil.hasPermission(WelcomeActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE})) {
                    dialog.dismiss();
                    Intent service = new Intent(WelcomeActivity.this, DownLoadService.class);
                    service.putExtra("downloadurl", updateUrl);
                    Toast.makeText(WelcomeActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
                    startService(service);
                } else {
                    PermissionsUtil.requestPermission(WelcomeActivity.this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            dialog.dismiss();
                            Intent service = new Intent(WelcomeActivity.this,DownLoadService.class);
                            service.putExtra("downloadurl",updateUrl);
                            Toast.makeText(WelcomeActivity.this, "开始下载",Toast.LENGTH_SHORT).show();
                            startService(service);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {
                            // On denial the dialog stays open, so the user can tap again and be
                            // asked for the permissions again.
                            Toast.makeText(WelcomeActivity.this,"有必要权限未授权，无法进行更新！",Toast.LENGTH_SHORT).show();
                        }
                    }, new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE});
                }
            }
        });

        dialog.show();
    }

    // 获取当前本地apk的版本
    private int getVersionCode() {
        // Stays 0 if the package lookup fails, so any positive server versionCode then opens the
        // update dialog.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and clearing queued messages stops a pending tick from starting
        // another activity after this one is destroyed.
        if(timer != null){
            timer.cancel();
        }
        timer = null;
        handler.removeCallbacksAndMessages(null);
    }
}
