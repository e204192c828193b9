/*
 * Shows and edits the user's profile: avatar, nickname, sex and real-name verification status.
 * onResume reloads the profile and the verification state each time the page becomes visible, so
 * changes made on the nickname or verification pages appear on return. Sex is chosen from a dialog
 * whose position indexes both SEX_TEXT and SEX_VALUE. The avatar is picked from the gallery,
 * shrunk and Base64-encoded by readImage, then posted by uploadHead. isRealName, set by
 * getRealNameInfo, decides which page a tap on the verification row opens.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：头像、昵称、性别、实名认证状态
 */
public class InformationActivity extends BaseActivity {
    /**
     * Request code passed with the gallery intent and matched in onActivityResult to recognise its
     * result.
     */
    private static final int PICK_IMAGE = 1;
    private static final String[] SEX_TEXT = {"男", "女", "保密"};
    /**
     * Parallel with SEX_TEXT: the label at index i belongs to the server value at the same index.
     * The dialog order, the value modifySex sends and the lookup in sexText all depend on this.
     * For example, choosing the second dialog item sends "2" and shows 女.
     */
    private static final String[] SEX_VALUE = {"1", "2", "0"};
    private ImageView iv_back, iv_head;
    private RelativeLayout rl_head, rl_nickname, rl_sex, rl_realname;
    private TextView tv_nickname, tv_sex, tv_realname;
    private String userId;
    /**
     * Stays empty until getRealNameInfo succeeds. A tap on the verification row before then, or
     * after a failed load, opens the submission page.
     */
    private String isRealName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_realname = (RelativeLayout) findViewById(R.id.rl_realname);
        tv_realname = (TextView) findViewById(R.id.tv_realname);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //从相册选择头像
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The chosen image comes back through onActivityResult under PICK_IMAGE.
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        rl_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InformationActivity.this, NicknameActivity.class));
            }
        });
        rl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(InformationActivity.this)
                        .setItems(SEX_TEXT, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the dialog position, 0 to 2, and is used directly as an
                                // index into both arrays.
                                modifySex(which);
                            }
                        }).show();
            }
        });
        rl_realname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交过（认证失败 / 审核中 / 已认证）看认证状态，否则去提交认证
                Intent intent = new Intent();
                // Only RealNameActivity receives the user id as an extra; AttestationActivity is
                // started without it.
                if ("0".equals(isRealName) || "1".equals(isRealName) || "2".equals(isRealName)) {
                    intent.setClass(InformationActivity.this, AttestationActivity.class);
                } else {
                    intent.setClass(InformationActivity.this, RealNameActivity.class);
                    intent.putExtra("userId", userId);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 从昵称、实名认证页回来时刷新
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Two independent requests that update different views, so their replies may arrive in
        // either order.
        getUserInfo();
        getRealNameInfo();
    }

    public void getUserInfo() {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.geren)
                .addParams("user_id", userId)
                .addParams("info_type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(InformationActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                // Requires user_name, sex and head_img. Views set before a missing
                                // key keep their new values: a reply without head_img still
                                // updates the nickname and sex but leaves the avatar unchanged.
                                JSONObject userInfo = new JSONObject(response).getJSONObject("userInfo");
                                tv_nickname.setText(userInfo.getString("user_name"));
                                // sexText turns a value outside SEX_VALUE into empty text.
                                tv_sex.setText(sexText(userInfo.getString("sex")));
                                showHead(userInfo.getString("head_img"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(InformationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(InformationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void getRealNameInfo() {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.shiming)
                .addParams("user_id", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(InformationActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject userRealInfo = new JSONObject(response).getJSONObject("userRealInfo");
                                // Stored before the label is set so the row click follows the
                                // latest server state. Any value other than "0", "1" or "2" falls
                                // to the not-verified label.
                                isRealName = userRealInfo.getString("is_real_name");
                                if ("0".equals(isRealName)) {
                                    tv_realname.setText("认证失败");
                                } else if ("1".equals(isRealName)) {
                                    tv_realname.setText("审核中");
                                } else if ("2".equals(isRealName)) {
                                    tv_realname.setText("已认证");
                                } else {
                                    tv_realname.setText("未认证");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(InformationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(InformationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 修改性别：1 男，2 女，0 保密
     */
    public void modifySex(final int which) {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.xinbie)
                .addParams("user_id", userId)
                .addParams("sex", SEX_VALUE[which])
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(InformationActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String returnCode = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                if ("1021".equals(returnCode)) {
                                    // The label changes only after "1021"; on any failure the
                                    // previous text stays.
                                    tv_sex.setText(SEX_TEXT[which]);
                                    Toast.makeText(InformationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(InformationActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(InformationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(InformationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results that carry no URI.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Runs on the main thread inside onActivityResult, so the image is decoded and
            // compressed before the upload is started.
            String image = readImage(data.getData());
            if (image == null) {
                Toast.makeText(InformationActivity.this, "图片读取失败！", Toast.LENGTH_SHORT).show();
            } else {
                uploadHead(image);
            }
        }
    }

    /**
     * 把选中的图片缩到 300 像素以内，转成 JPEG 的 Base64 文本
     */
    private String readImage(Uri uri) {
        try {
            // Any exception from opening or decoding the stream is caught below, and the method
            // returns null.
            InputStream is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            // decodeStream gives null for data it cannot decode as an image; the caller then shows
            // the read-failure toast.
            if (bitmap == null) {
                return null;
            }
            // The longer side is capped at 300 pixels. A 1200×800 image gives 300/1200 = 0.25 and
            // becomes 300×200. A 200×150 image gives 1.5, which is capped at 1, so smaller images
            // are never enlarged.
            float scale = Math.min(1f, 300f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encoded as JPEG at quality 80. NO_WRAP keeps the Base64 text free of line breaks so
            // it goes as a single form value.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void uploadHead(String image) {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.touxiang)
                .addParams("user_id", userId)
                .addParams("head_img", image)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(InformationActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String returnCode = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                if ("1022".equals(returnCode)) {
                                    // Shows the path the server returns rather than the local
                                    // bitmap, so the displayed avatar is the stored one.
                                    showHead(obj.getString("head_img"));
                                    Toast.makeText(InformationActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(InformationActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(InformationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(InformationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showHead(String headImg) {
        // 页面已关闭时不再加载头像
        if (isDestroyed()) {
            return;
        }
        // The path is appended to a fixed base address, and a local placeholder is shown if
        // loading fails.
        Glide.with(InformationActivity.this).load("http://www.shop.example/" + headImg).error(R.mipmap.location_image_person).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_head);
    }

    /**
     * Linear lookup in SEX_VALUE: "0" gives 保密, and an unknown value or null gives an empty
     * string.
     */
    private String sexText(String sex) {
        for (int i = 0; i < SEX_VALUE.length; i++) {
            if (SEX_VALUE[i].equals(sex)) {
                return SEX_TEXT[i];
            }
        }
        return "";
    }
}
