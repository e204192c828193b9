/*
 * Shows the signed-in user's notices as a list. onCreate reads userId from the "data" preferences
 * and calls initData, which shows the loading dialog and posts userId to the message endpoint.
 * Each entry in the reply's "notice" array becomes a string map with time, url, img, title and the
 * optional isGradient and rgb values, and HomeMessageAdapter displays these maps. An empty array
 * shows the no-data view instead of the list. The dialog is created once and reused, and it is
 * dismissed on every reply or error and in onDestroy.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.home.HomeMessageAdapter;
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

/**
 * 首页消息通知界面（点击首页消息按钮跳转的消息界面）
 */
public class HomeMessageActivity extends BaseActivity {

    private ImageView iv_back; // 返回
    private Dialog loadbar; // 进度条
    private LinearLayout ll_noList; // 无数据
    private ListView lv_message; // 消息的列表

    private String userId; // 用户id
    private HomeMessageAdapter messageAdapter; // 消息的适配器
    /**
     * Notices are only ever added to this list. Nothing in this activity clears it, so it keeps
     * the items from every load.
     */
    private ArrayList<HashMap<String, String>> messageList = new ArrayList<>(); // 消息的集合
    /**
     * A new map is assigned for each notice, so every list entry is a separate object even though
     * they all pass through this one field.
     */
    private HashMap<String, String> messageMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homemessage);
        // 设置状态栏的色值
        StatusBarUtil.initWindow(HomeMessageActivity.this, Color.parseColor("#ffffff"), false);
        // 获取保存的数据
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Defaults to null when no userId has been saved, and that value is still posted as
        // user_id.
        userId = sp.getString("userId", null); // 获取用户id
        iv_back = (ImageView) findViewById(R.id.iv_back); // 返回
        // 返回的点击监听事件
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭页面
                finish();
            }
        });
        lv_message = (ListView) findViewById(R.id.lv_message); // 消息的列表
        ll_noList = (LinearLayout) findViewById(R.id.ll_noList); // 无数据
        // 初始化数据
        initData();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // 获取网络数据
        getDataForWeb();
    }

    /**
     * 获取网络数据
     */
    public void getDataForWeb() {
        // 设置进度条
        initProgressDialog();
        // 获取消息数据
        OkHttpUtils.post().url(NetworkConnectionsUtils.getMessageData)
                .addParams("user_id", userId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The error path must dismiss the dialog itself, because the dialog cannot be
                // cancelled by touching outside it.
                loadbar.dismiss(); // 进度条消失
                Toast.makeText(HomeMessageActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // A null body is handled as a server error, with the same dismissal and message as
                // a parse failure.
                if (response != null) {
                    // 请求成功并返回数据
                    // 解析数据
                    try {
                        JSONObject object = new JSONObject(response);
                        // getJSONArray throws if "notice" is missing or is not an array. The catch
                        // below then dismisses the dialog and reports a server error.
                        JSONArray noticeArray = object.getJSONArray("notice"); // 通知
                        // 判断数组是否有数据
                        if (noticeArray.length() == 0) {
                            // 没数据
                            ll_noList.setVisibility(View.VISIBLE);
                            // With no notices, the empty view replaces the list.
                            lv_message.setVisibility(View.GONE);
                        } else {
                            // 有数据
                            ll_noList.setVisibility(View.GONE);
                            lv_message.setVisibility(View.VISIBLE);
                            // 循环遍历数组，并予以赋值
                            for (int i = 0; i < noticeArray.length(); i++) {
                                // 单个对象
                                JSONObject objnotice = noticeArray.getJSONObject(i);
                                // 保存数据的集合
                                messageMap = new HashMap<>();
                                // 发布的时间
                                messageMap.put("time", objnotice.getString("created_time"));
                                // 消息的url（url_site）
                                messageMap.put("url", objnotice.getString("url_site") + "&user_id=" + userId);
                                // 消息的图片
                                messageMap.put("img", "http://www.apphost.example/" + objnotice.getString("notice_img"));
                                // 消息的标题
                                messageMap.put("title", objnotice.getString("notice_title"));
                                // 查看消息的提示是否显示（不显示即查看过）
                                if (!objnotice.isNull("isGradient")) {
                                    // isGradient and rgb are stored only when they are present and
                                    // not JSON null. For other notices the key is missing from the
                                    // map, rather than stored as an empty value.
                                    messageMap.put("isGradient", objnotice.getString("isGradient"));
                                }
                                // 更改查看消息提示的颜色
                                if (!objnotice.isNull("rgb")) {
                                    messageMap.put("rgb", objnotice.getString("rgb"));
                                }
                                // 将数据集合放入到messageList中（总集合）
                                messageList.add(messageMap);
                            }
                            // 当所有数据赋值成功，就设置消息的适配器
                            messageAdapter = new HomeMessageAdapter(messageList, HomeMessageActivity.this);
                            // 消息列表设置适配器
                            lv_message.setAdapter(messageAdapter);
                        }
                        // Dismissed only after the list or the empty view is in place, so the user
                        // sees the result as soon as the dialog closes.
                        loadbar.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadbar.dismiss();
                        Toast.makeText(HomeMessageActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadbar.dismiss();
                    Toast.makeText(HomeMessageActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化并显示进度条
     */
    public void initProgressDialog() {
        // 判断进度条是否为空
        if (loadbar == null) {
            // 为空 设置进度条样式并使用
            loadbar = new Dialog(HomeMessageActivity.this, R.style.load_dialog);
            // 设置点击对话框之外的区域  进度条不消失
            loadbar.setCanceledOnTouchOutside(false);
            // 获取进度条的布局文件
            View loadingView = getLayoutInflater().inflate(R.layout.anim_load, null);
            // 关联进度条的布局文件
            loadbar.setContentView(loadingView);
            // 显示出进度条
            loadbar.show();
        } else {
            // 显示出进度条
            loadbar.show();
        }
    }

    /**
     * A dialog that is still showing is dismissed before the activity goes away, so it is not left
     * attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        // 关闭进度条
        if (loadbar != null && loadbar.isShowing()) {
            loadbar.dismiss();
        }
        super.onDestroy();
    }
}
