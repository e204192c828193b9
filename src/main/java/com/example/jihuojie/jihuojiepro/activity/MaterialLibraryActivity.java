/*
 * Shows the image materials for one goods item, identified by the goodsSn extra. Each time the
 * screen resumes, it reloads login data from the "data" preferences and posts goodsSn to fetch the
 * list. The response sets the title, rebuilds imgPath as full URLs, and either fills the grid or
 * shows the empty layout. Tapping a cell opens PhotoviewActivity with the position, the name and
 * the whole list. The forward button sends users who are not logged in to LoginActivity. For users
 * who are logged in and have granted both permissions, it downloads the images one by one into
 * DCIM/Camera, using imgSize as the shared index. After the last image it copies the goods name
 * and offers to open another app.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.MaterialItemAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionListener;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionsUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  素材库页面
 */
public class MaterialLibraryActivity extends BaseActivity {

    /**
     * login_state is compared with the string "true"; goodsName comes from the server response and
     * is reused for the title, the photo viewer and the clipboard.
     */
    private String userId,goodsName,LoginName,login_state;
    /**
     * onCreate overwrites this with the intent extra, which is null when the caller did not supply
     * it.
     */
    private String goodsSn = "";

    private LinearLayout ll_noList;
    private RelativeLayout ll_haveList;
    private ImageView iv_back,forward_button;
    private TextView tv_title;
    private GridView gv_gaterial;
    /**
     * Null until the first successful load, then replaced on each load. The grid adapter, the
     * photo viewer and the download chain all read it.
     */
    private ArrayList<String> imgPath;
    private MaterialItemAdapter materialItemAdapter;
    private SharedPreferences sharedata;
    private final int PIC_VIEW_CODE = 2016;
    public static final String PHOTO_POSITION = "photo_position";
    private File fivefile1;
    private String fivepath1;
    /**
     * Index of the image currently downloading: reset to 0 when forwarding starts, incremented
     * before each following download, and compared with imgPath.size()-1 to detect the last one.
     */
    private int imgSize = 0;
    private Handler handler = new Handler();
    /**
     * Built once by initProgressDialog and reused for every later download.
     */
    private Dialog loadbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_library);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"),false);
        sharedata = getSharedPreferences("data", MODE_PRIVATE);
        goodsSn = getIntent().getStringExtra("goodsSn");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gv_gaterial = (GridView)findViewById(R.id.gv_gaterial);
        gv_gaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(MaterialLibraryActivity.this, PhotoviewActivity.class);
                // The adapter is built from the same imgPath list, so the grid position is also
                // the index into that list.
                intent.putExtra(PHOTO_POSITION, position);
                intent.putExtra("name", goodsName);
                intent.putStringArrayListExtra("url",imgPath);
                startActivityForResult(intent, PIC_VIEW_CODE);
            }
        });
        ll_noList = (LinearLayout) findViewById(R.id.ll_noList);
        ll_haveList = (RelativeLayout) findViewById(R.id.ll_haveList);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setSelected(true);
        forward_button =(ImageView) findViewById(R.id.forward_button);
        forward_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or any other stored value counts as logged out and opens the login screen
                // instead.
                if ("true".equals(login_state)){
                    // Ignores the tap while nothing has loaded or the list is empty, so
                    // imgPath.get(0) below always has an element.
                    if (imgPath == null || imgPath.isEmpty()){
                        return;
                    }
                    // Both permissions are required: if they are already held, the download chain
                    // starts at once; otherwise it starts only from the granted callback.
                    if (PermissionsUtil.hasPermission(MaterialLibraryActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE})) {
                        imgSize = 0;
                        // The check above makes sure imgPath holds at least one URL. The name uses
                        // seconds and a 24-hour "kk", so 14:05:09 becomes "140509".
                        downLoadImg(imgPath.get(imgSize),DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA))+".jpg");
                    }else {
                        PermissionsUtil.requestPermission(MaterialLibraryActivity.this, new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permissions) {
                                imgSize = 0;
                                downLoadImg(imgPath.get(imgSize),DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA))+".jpg");
                            }
                            @Override
                            public void permissionDenied(@NonNull String[] permissions) {
                                // On denial nothing is downloaded and imgSize is left unchanged.
                                Toast.makeText(MaterialLibraryActivity.this, "有必要权限未授权！", Toast.LENGTH_SHORT).show();
                            }
                        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE});
                    }
                }else {
                    Intent intent = new Intent();
                    intent.setClass(MaterialLibraryActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Reading these in onResume rather than onCreate means a login made on LoginActivity takes
        // effect on return; the material list is also refetched every time the screen is shown.
        userId = sharedata.getString("userId", null);
        LoginName = sharedata.getString("userName", null);
        login_state = sharedata.getString("login_state", null);
        getMaterialLibrary();
    }

    public void getMaterialLibrary(){
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.getMaterialLibrary)
                .addParams("goods_sn", goodsSn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(MaterialLibraryActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response !=null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getJSONArray and getString throw when their key is missing,
                                // which leads to the server-error toast; the title is set before
                                // the list is examined.
                                JSONArray fileContent = obj.getJSONArray("fileContent");
                                goodsName = obj.getString("goodName");
                                tv_title.setText(goodsName);
                                // A new list per response keeps a reload from appending duplicates
                                // to the previous URLs.
                                imgPath = new ArrayList<String>();
                                if (fileContent.length() >0){//有列表
                                    ll_noList.setVisibility(View.GONE);
                                    ll_haveList.setVisibility(View.VISIBLE);
                                    for (int i=0; i<fileContent.length(); i++) {
                                        JSONObject json =fileContent.getJSONObject(i);
                                        String file_path = json.getString("file_path");
                                        // Each file_path is appended to a fixed base address, so
                                        // the relative path "a/b.jpg" becomes the base followed by
                                        // "a/b.jpg".
                                        imgPath.add("http://www.materials.example/"+file_path);
                                    }
                                    materialItemAdapter = new MaterialItemAdapter(imgPath,MaterialLibraryActivity.this);
                                    gv_gaterial.setAdapter(materialItemAdapter);
                                }else {//无列表
                                    ll_noList.setVisibility(View.VISIBLE);
                                    ll_haveList.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MaterialLibraryActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(MaterialLibraryActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void initProgressDialog(String str){
        // Only the first call builds the dialog and sets its text; later calls just show it again,
        // so the text passed in on the first call stays.
        if (loadbar == null) {
            loadbar = new Dialog (MaterialLibraryActivity.this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load,null);
            TextView tv_load = (TextView) v.findViewById(R.id.tv_load);
            tv_load.setText(str);
            loadbar.setContentView(v);
            loadbar.show();
        }else {
            loadbar.show();
        }
    }

    public void downLoadImg(final String imgUrl, final String imgName) {
        initProgressDialog("图片正在保存中...");
        OkHttpUtils
                .get()
                .url(imgUrl)
                .tag(this)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory() + "/DCIM/Camera",imgName)
                {
                    @Override
                    public void inProgress(float progress, long total) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failure dismisses the dialog and ends the chain, so the remaining
                        // images are not downloaded.
                        if (loadbar !=null){
                            loadbar.dismiss();
                        }
                        Toast.makeText(MaterialLibraryActivity.this,"引导页保存失败！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(File response) {
                        //通知系统扫描新保存的图片
                        fivepath1 = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"+imgName;
                        fivefile1 = new File(fivepath1);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ String.valueOf(fivefile1))));
                        // With three URLs, downloads run at imgSize 0, 1 and 2; after index 2,
                        // which equals 3-1, the dialog closes and the follow-up dialog appears.
                        if (imgSize == (imgPath.size()-1)){
                            if (loadbar !=null){
                                loadbar.dismiss();
                            }
                            initPopWindow();
                        }else {
                            try {
                                // Waits 800 ms before the next download is started.
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Increments before fetching. Each later file gets "_" plus
                                    // its index, giving names like timestamp_1.jpg, so images
                                    // saved within the same second have distinct names; the first
                                    // image has no suffix.
                                    imgSize++;
                                    downLoadImg(imgPath.get(imgSize),DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA))+"_"+imgSize+".jpg");
                                }
                            }).start();
                        }

                    }
                });
    }

    public void initPopWindow(){
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The goods name goes to the clipboard before the dialog appears, which matches the
        // dialog's message.
        cm.setText(goodsName);

        // A new dialog is built each time the chain completes, separate from the reused loadbar.
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View view = View.inflate(this, R.layout.payfinish_dialog, null);
        dialog.setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView tv_del_cancel = (TextView) view.findViewById(R.id.tv_del_cancel);
        TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
        //上面几句代码是将布局文件里面的控件找到
        title.setText("图片(共"+imgPath.size()+"张)已经保存成功是否继续转发?");

        message.setText("商品名称已复制到剪切板");
        tv_del_cancel.setText("去转发");
        // The second button is hidden, leaving only the button that launches the other app.
        tv_del.setVisibility(View.GONE);
        tv_del_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent =new Intent();
                // Opens the fixed launcher activity of an external app through an explicit
                // component; FLAG_ACTIVITY_NEW_TASK makes it open in its own task.
                ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            }
        });
        dialog.show();
    }
}
