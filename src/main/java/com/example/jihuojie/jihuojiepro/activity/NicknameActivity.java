/*
 * Lets the user change their nickname. On open it reads the saved user id from the "data"
 * preferences. It then fetches the profile on a worker thread and, through a handler message,
 * fills the edit box with the current user_name on the main thread. Pressing the button posts
 * user_id and the trimmed text to the rename endpoint on another worker thread, and every outcome
 * is shown through toastOnUiThread. Both network calls use postAsString, which returns the reply
 * string directly, so each runs on its own Thread.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.OkHttpClientManager;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.model.UserInfoModel;
import com.google.gson.Gson;

import org.json.JSONObject;

public class NicknameActivity extends BaseActivity {
    /**
     * Message code that initshpe sends once the profile has loaded; handleMessage acts only on
     * this value.
     */
    private static final int COMPLETED = 100;
    private EditText editTexts_an;
    private ImageView mImageView;
    private Button mButton;
    /**
     * Read once in onCreate; null when nothing was saved under "userId".
     */
    private String userId;
    /**
     * These three are filled by the worker thread in initshpe before the COMPLETED message is
     * sent, so handleMessage can read them.
     */
    private UserInfoModel mUserInfoModel;
    private UserInfoModel.UserInfoModels mUserInfo;
    private UserInfoModel.UserInfoModeled mBirthday;//生日

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        /*设备状态栏显示样式*/
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        /*取userid*/
        SharedPreferences sp=getSharedPreferences("data",Context.MODE_PRIVATE);
        userId=sp.getString("userId",null);
        /*初始化控件*/
        initView();
        // Must run after initView, because it attaches listeners to the views found there and
        // starts the profile load.
        iniDView();
    }

    private void initView() {

        mImageView = (ImageView) findViewById(R.id.view_loading_hu_he_ches);
        editTexts_an = (EditText) findViewById(R.id.editTexts_an);
        mButton = (Button) findViewById(R.id.button_ear);
    }

    private void iniDView() {
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so input made only of spaces counts as empty and is rejected before any
                // request is made.
                final String amg = editTexts_an.getText().toString().trim();
                if ("".equals(amg)) {
                    Toast.makeText(NicknameActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // postAsString waits for the reply, so the request runs off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String reust = OkHttpClientManager.postAsString(NetworkConnectionsUtils.xiugaini,
                                        new OkHttpClientManager.Param("user_id",userId),
                                        new OkHttpClientManager.Param("user_name",amg)
                                        );
                                Log.i("reust", " ..................................heheh" +reust);
                                // Only returnCode 1018 closes the screen. Any other reply shows
                                // its msg and the screen stays open. If an exception is thrown,
                                // the screen stays open and shows 修改失败.
                                JSONObject obj = new JSONObject(reust);
                                if (!"1018".equals(obj.getString("returnCode"))) {
                                    toastOnUiThread(obj.optString("msg"));
                                    return;
                                }
                                finish();
                                toastOnUiThread("修改成功");

                            } catch (Exception e) {
                                e.printStackTrace();
                                toastOnUiThread("修改失败");
                            }
                        }
                    }).start();
                }
            }
        });
        // Starts the profile fetch that prefills the box; its result arrives later through
        // handler.
        initshpe();
    }
    // Toast 只能在主线程显示
    private void toastOnUiThread(final String text) {
        // Used by the rename thread for every outcome, since that thread cannot show a Toast
        // itself.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NicknameActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void initshpe() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result= OkHttpClientManager.postAsString(NetworkConnectionsUtils.geren,
                            new OkHttpClientManager.Param("user_id",userId),
                            new OkHttpClientManager.Param("info_type","1"));
                    Log.i("reust", "heheh...................................haha" +result);

                    // A reply that is not the expected JSON, or that has no userInfo, throws by
                    // the next lines; the catch only logs it, so no message is sent and the box
                    // stays empty.
                    mUserInfoModel=new Gson().fromJson(result, UserInfoModel.class);
                    mUserInfo=mUserInfoModel.userInfo;
                    String user_real_name=mUserInfo.user_real_name;

                    mBirthday=mUserInfo.birthday;


                        // Hands the UI update to handler, so editTexts_an is changed on the main
                        // thread.
                        Message message=new Message();
                        message.what=COMPLETED;
                        handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so its no-argument
     * constructor binds it to the main looper and its messages are handled there.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case COMPLETED:
                    editTexts_an.setText(mUserInfo.user_name);
                    // Places the cursor after the prefilled name so typing continues from its end.
                    editTexts_an.setSelection(mUserInfo.user_name.length());
                    editTexts_an.setSelection(mUserInfo.user_name.length());



                    break;
            }
        }
    };
}
