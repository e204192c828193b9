/*
 * Shows the reviews for one goods item, identified by the "goodsn" intent extra. onCreate binds
 * the views and calls getDataForWeb, which posts that serial to the goods-review endpoint while
 * the shared loading dialog is shown. onResponse turns each entry of the "goods_review" array into
 * a string map in arrayList and binds the whole list to lv_message through UserPingJiaAdapter. An
 * empty array switches to the ll_noList layout instead. Every success and failure path dismisses
 * loadbar.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.UserPingJiaAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPingJiaActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_text;
    private TextView tv_pingjia;
    private Dialog loadbar;
    private UserPingJiaAdapter userPingJiaAdapter;
    /**
     * Rows handed to the adapter; each map carries the keys userimg, username, startLevel, time,
     * content and img written in onResponse.
     */
    private ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
    /**
     * Reassigned for every review, so each list entry is a separate map rather than one shared
     * instance.
     */
    private HashMap<String,String> arraymap;
    private ListView lv_message;
    private LinearLayout ll_noList;
    private String userId;
    private String goodSn = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homemessage);

        StatusBarUtil.initWindow(UserPingJiaActivity.this, Color.parseColor("#ffffff"), false);

        SharedPreferences sharedata = getSharedPreferences("data", 0);
        userId = sharedata.getString("userId",null);
        // Replaces the empty default; getStringExtra returns null when the caller did not put
        // "goodsn".
        goodSn = getIntent().getStringExtra("goodsn");

        tv_pingjia = (TextView)findViewById(R.id.tv_pingjia);
        tv_text = (TextView)findViewById(R.id.tv_text);
        // Header title and the empty-state text are set up front, so the text is already in place
        // if the request returns no reviews.
        tv_text.setText("用户评价");
        tv_pingjia.setText("目前还没有评价");

        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_message = (ListView)findViewById(R.id.lv_message);
        ll_noList = (LinearLayout)findViewById(R.id.ll_noList);

        // Started only after lv_message and ll_noList are bound, because the callback changes
        // their visibility.
        getDataForWeb();
    }

    /**
     * Posts goodSn as "sn" after showing loadbar; the callback decides between the list and the
     * empty layout.
     */
    public void getDataForWeb(){
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.getGoodsPingjia)
                .addParams("sn",goodSn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(UserPingJiaActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null body gets the same server-error toast as unparsable JSON.
                        if(response != null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getJSONArray throws JSONException when "goods_review" is missing
                                // or is not an array, which leads to the catch block below.
                                JSONArray goods_review = obj.getJSONArray("goods_review");
                                // Exactly one of the list and the empty-state layout is visible
                                // after this branch.
                                if(goods_review.length()>0){
                                    ll_noList.setVisibility(View.GONE);
                                    lv_message.setVisibility(View.VISIBLE);
                                    for(int i= 0;i<goods_review.length();i++){
                                        JSONObject objreview = goods_review.getJSONObject(i);
                                        arraymap = new HashMap<String, String>();

                                        // head_img is a relative path, so it is prefixed with a
                                        // fixed site root; for example "a/b.jpg" becomes root +
                                        // "a/b.jpg".
                                        arraymap.put("userimg","http://www.shop.example/"+objreview.getString("head_img"));
                                        arraymap.put("username",objreview.getString("user_name"));
                                        // The server field star_level is stored under the key
                                        // "startLevel", so readers of the map must use that
                                        // spelling.
                                        arraymap.put("startLevel",objreview.getString("star_level"));
                                        arraymap.put("time",objreview.getString("create_time"));
                                        arraymap.put("content",objreview.getString("review_content"));
                                        arraymap.put("img",objreview.getString("review_img"));
                                        arrayList.add(arraymap);
                                    }
                                    // The adapter is created once, after the loop, so the list
                                    // appears only when every review has parsed.
                                    userPingJiaAdapter = new UserPingJiaAdapter(arrayList,UserPingJiaActivity.this);
                                    lv_message.setAdapter(userPingJiaAdapter);
                                }else {
                                    ll_noList.setVisibility(View.VISIBLE);
                                    lv_message.setVisibility(View.GONE);
                                }
                                // Placed after both branches so the dialog closes whether or not
                                // reviews were found.
                                loadbar.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(UserPingJiaActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            loadbar.dismiss();
                            Toast.makeText(UserPingJiaActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //动画
    public void initProgressDialog() {
        // Builds the dialog on first use and reuses the same instance on later calls, so dismiss
        // in the callbacks always closes the dialog that was shown.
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
