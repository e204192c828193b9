/*
 * Shows the caller's list of image URLs as full-screen swipeable pages, starting at the index
 * passed in, with each image loaded by Glide. Every page has save and share buttons; both open
 * LoginActivity unless the login state read from shared preferences in onResume is "true", and
 * both need storage and phone-state permissions. Save downloads the image through OkHttp into
 * DCIM/Camera under a timestamp name. Share reuses the last saved file when it came from the same
 * URL, otherwise downloads it first, then opens a bottom popup whose targets pass the file's path
 * to OnekeyShare through the static sharefile. Leaving by the back button or back key returns
 * RESULT_OK with the indexes missing from remainIndexs as "deleteIndexs".
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.HackyViewPager;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionListener;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionsUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * 查看大图
 *
 */
public class PhotoviewActivity extends Activity {

    /**
     * Intent extra key for the index of the first page to show; initdata falls back to 0 when it
     * is absent.
     */
    public static final String PHOTO_POSITION = "photo_position";

    // mCurrentUrl显示大图初始位置
    private int mCurrentUrl;
    // 传递进来的大图的url
    private ArrayList<String> mImgUrls;

    /**
     * Pager holding one page per URL in mImgUrls, in list order.
     */
    private HackyViewPager mViewPager;
    //返回键
    private ImageView btnBack;

    private Map<String, BitmapDrawable> cacheBitmap = new HashMap<String, BitmapDrawable>();
    private ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();//点击返回键时删除掉的图片
    /**
     * Seeded with every index 0..iniSize-1 in initdata; remainToDelete reports each index not in
     * this list.
     */
    private ArrayList<Integer> remainIndexs = new ArrayList<Integer>();//点击照片时剩余未删除的图片（类似于checkbox的中间判断）
    /**
     * URL count taken once in initdata; it bounds the index scan in remainToDelete.
     */
    private int iniSize;

    /**
     * These three are reloaded from the "data" preferences on every onResume and are null when the
     * key is absent.
     */
    private String LoginName;
    private String userId;
    /**
     * Only the exact string "true" lets save and share go ahead; any other value, null included,
     * opens LoginActivity.
     */
    private String login_state;
    /**
     * Both set only when a download succeeds, from the target directory plus the file name.
     */
    private  File fivefile1;//照片的形式
    private String fivepath1;//照片的路径

    /**
     * A new popup is built and stored here on every call to initSharePopupWindow.
     */
    private PopupWindow photoMenuWindow;
    private String imageName;//商品名称;

    /**
     * Static, so the last saved file outlives this activity and is reused by later share taps of
     * the same image and by the static showShare.
     */
    public static File sharefile;//分享照片字符串
    /**
     * Instance field, unlike sharefile, so on the first share tap in a new activity it is null,
     * the URL check fails and the image is downloaded again.
     */
    private String sharefileUrl;//sharefile对应的照片网址
    /**
     * Set to the URL of the page whose save or share was tapped, just before the download or popup
     * starts.
     */
    public static String shareimageurl="";//分享照片路径网址
    /**
     * Order matters: initdata fills mImgUrls before the adapter is attached, so the pager sees the
     * full page count and setCurrentItem can reach the starting index.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.art_preview_view_pager);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        btnBack=(ImageView)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The result must be built before finish(); the caller reads "deleteIndexs" from
                // it.
                remainToDelete();
                intent.putIntegerArrayListExtra("deleteIndexs",deleteIndexs);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        initdata();
        mViewPager.setAdapter(new SamplePagerAdapter());
        mViewPager.setCurrentItem(mCurrentUrl);
    }
    /**
     * Reading login data on every resume means that coming back from LoginActivity updates
     * login_state before the next save or share tap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //获取储存数据的类对象
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        //获取数据
        userId = sharedata.getString("userId", null);
        LoginName = sharedata.getString("userName", null);
        login_state = sharedata.getString("login_state",null);
    }
    /**
     * The "url" list extra is required, since its size is read here at once; "name" is only used
     * later as the text to copy.
     */
    private void initdata() {
        mCurrentUrl = getIntent().getIntExtra(PHOTO_POSITION, 0);
        mImgUrls = getIntent().getStringArrayListExtra("url");
        imageName=getIntent().getStringExtra("name");
        iniSize = mImgUrls.size();
        for(int i=0;i<iniSize;i++){
            remainIndexs.add(i);
        }
    }
    /**
     * Appends to deleteIndexs every index from 0 to iniSize-1 that does not appear in
     * remainIndexs, checking each index against the whole list. Example: iniSize 4 and
     * remainIndexs [0, 2] add 1 and 3; an empty remainIndexs adds every index. deleteIndexs is
     * never cleared here, so each call appends again.
     */
    public void remainToDelete(){
        for(int j=0;j<iniSize;j++){
            boolean flag = false;
            if(remainIndexs.size()>0){
            for(int k=0;k<remainIndexs.size();k++){
                if(j==remainIndexs.get(k)){
                    flag = true;
                }
            }
            if(!flag){
                deleteIndexs.add(j);
            }
        }else{
                deleteIndexs.add(j);
            }
        }
    }
    /**
     * Back key does the same as the back button: builds the deletion result, sets RESULT_OK and
     * finishes. Super is not called for it, so the default back handling is skipped. All other
     * keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            remainToDelete();
            intent.putIntegerArrayListExtra("deleteIndexs",deleteIndexs);
            setResult(RESULT_OK, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one page per URL and uses the page view itself as the key object, which is what
     * isViewFromObject compares.
     */
    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return mImgUrls == null ? 0 : mImgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The click handlers capture position, so every tap acts on this page's URL even after the
         * user swipes away.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            //inflate布局文件
            View photoView = View.inflate(PhotoviewActivity.this, R.layout.photo_view, null);
            ImageView iv_image = (ImageView) photoView.findViewById(R.id.iv_image);
            final TextView tv_save = (TextView)photoView.findViewById(R.id.tv_save);
            TextView tv_share = (TextView)photoView.findViewById(R.id.tv_share);
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exact match on "true"; otherwise nothing is downloaded and LoginActivity is
                    // opened instead.
                    if ("true".equals(login_state)) {
                        // Both permissions are checked as one set; if either one is missing, both
                        // are requested.
                        if (PermissionsUtil.hasPermission(PhotoviewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})) {
                            shareimageurl=mImgUrls.get(position);
                            // The file name comes from the current time in seconds, with "kk" as
                            // 24-hour format. The empty type makes downLoadImg show the saved
                            // toast.
                            downLoadImg(mImgUrls.get(position),DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA))+".jpg","");
                        }else{
                            //权限未打开，请求动态权限
                            PermissionsUtil.requestPermission(PhotoviewActivity.this, new PermissionListener() {
                                @Override
                                public void permissionGranted(@NonNull String[] permissions) {
                                    shareimageurl=mImgUrls.get(position);
                                    downLoadImg(mImgUrls.get(position),DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA))+".jpg","");
                                }

                                @Override
                                public void permissionDenied(@NonNull String[] permissions) {
                                    // When permission is refused, only a toast appears and nothing
                                    // is downloaded.
                                    Toast.makeText(PhotoviewActivity.this, "有必要权限未授权！", Toast.LENGTH_SHORT).show();
                                }
                            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE});

                        }
                    }else{
                        // After logging in, the user has to tap again; the tap that opened login
                        // is not replayed.
                        Intent intent = new Intent();
                        intent.setClass(PhotoviewActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("true".equals(login_state)) {
                        // A non-null sharefile saved from this page's image opens the share
                        // menu at once, without downloading it again.
                        if (sharefile != null && mImgUrls.get(position).equals(sharefileUrl)) {
                            shareimageurl=mImgUrls.get(position);
                            initSharePopupWindow();
                        } else {
                            if (PermissionsUtil.hasPermission(PhotoviewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})) {
                                shareimageurl=mImgUrls.get(position);
                                // Type "share" suppresses the success toast and opens the share
                                // menu once the file is saved.
                                downLoadImg(mImgUrls.get(position), DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg", "share");
                            } else {
                                //权限未打开，请求动态权限
                                PermissionsUtil.requestPermission(PhotoviewActivity.this, new PermissionListener() {
                                    @Override
                                    public void permissionGranted(@NonNull String[] permissions) {
                                        shareimageurl=mImgUrls.get(position);
                                        downLoadImg(mImgUrls.get(position), DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg", "share");
                                    }

                                    @Override
                                    public void permissionDenied(@NonNull String[] permissions) {
                                        Toast.makeText(PhotoviewActivity.this, "有必要权限未授权！", Toast.LENGTH_SHORT).show();
                                    }
                                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE});

                            }
                        }
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(PhotoviewActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
//         load image from url
            Glide.with(getApplication())
                    .load(mImgUrls.get(position))
                    .thumbnail(0.5f)
                    .placeholder(R.mipmap.location_image_logo)
                    .error(R.mipmap.location_image_logo)
                    .dontAnimate()
                    .into(iv_image);

            //在容器中添加view
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Returning the view makes it the key that destroyItem later removes.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, so views that leave the pager's
            // range don't pile up in the container.
            container.removeView((View) object);
        }
    }

    /**
     * Downloads url into external storage under DCIM/Camera with the given file name; tag(this)
     * marks the request with this activity. type "share" opens the share popup on success, and any
     * other value shows a saved toast. onError is empty, so a failed download shows nothing.
     */
    public void downLoadImg(String url,String filname,final String type) {
        OkHttpUtils.get().url(url).tag(this).build().execute(new FileCallBack(Environment.getExternalStorageDirectory()+"/DCIM/Camera",filname) {
            @Override
            public void inProgress(float v, long l) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }
            @Override
            public void onResponse(File response) {
                // The path is built again from the same directory and name given to FileCallBack,
                // not taken from the returned File.
                fivepath1 = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + filname;
                fivefile1 = new File(fivepath1);
                // Storing the file and its URL together lets a later share tap on the same page
                // skip the download.
                sharefile=fivefile1;
                sharefileUrl=url;
                // Tells the media scanner about the new file so gallery apps list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fivefile1)));
                if(!"share".equals(type)) {
                    Toast.makeText(PhotoviewActivity.this, "保存图片成功！", Toast.LENGTH_SHORT).show();
                } else {
                    initSharePopupWindow();
                }
        }
        });
    }
    //分享popupwindow
    public void initSharePopupWindow() {
        //设置contentView
        View popupWindowView = getLayoutInflater().inflate(R.layout.chooseshare_pop, null);
        // Focusable and full width; the layout parameters are set again below with the same
        // values.
        photoMenuWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        photoMenuWindow.setContentView(popupWindowView);
        //设置弹出窗体的宽
        photoMenuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        photoMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        photoMenuWindow.setFocusable(true);
        photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        //	showAtLocation(View parent, int gravity, int x, int y)
        //	parent 任意view
        //	gravity 显示位置
        View rootView = getLayoutInflater().inflate(R.layout.activity_settlement, null);
        // Shown at the bottom edge of the screen with no offset.
        photoMenuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        photoMenuWindow.setBackgroundDrawable(dw);

        //点击弹窗内容以上的区域时关闭窗口
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Tapping above the top of pop_layout, in the transparent part of the popup,
                // dismisses it when the finger lifts. Example: with pop_layout's top at 600 px,
                // lifting at y 300 dismisses and lifting at y 700 does not. Returning true
                // consumes every touch on the popup's root view.
                int height = popupWindowView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        photoMenuWindow.dismiss();
                    }
                }
                return true;
            }
        });


        //设置popuwindow 背景半透明
        backgroundAlpha(0.8f);

        // Every way of closing (cancel, a share target, copy or a tap outside the panel) ends
        // here, so the 0.8 dimming is always undone.
        photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //当popupwindow消失的时候 还原背景
                backgroundAlpha(1f);
            }
        });


        // Four share targets, each calling showShare with its platform name and then closing the
        // popup.
        LinearLayout ll_friendCircle = (LinearLayout) popupWindowView.findViewById(R.id.ll_friendCircle);
        LinearLayout ll_weixin = (LinearLayout) popupWindowView.findViewById(R.id.ll_weixin);
        LinearLayout ll_qq = (LinearLayout) popupWindowView.findViewById(R.id.ll_qq);
        LinearLayout ll_qqZone = (LinearLayout) popupWindowView.findViewById(R.id.ll_qqZone);

        LinearLayout ll_copy = (LinearLayout) popupWindowView.findViewById(R.id.ll_copy);

        TextView tv_cancel = (TextView) popupWindowView.findViewById(R.id.tv_cancel);


        //设置朋友圈分享
        ll_friendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true turns off silent mode, so the share content can be edited before sending.
                showShare(PhotoviewActivity.this, WechatMoments.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        //设置微信好友分享
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(PhotoviewActivity.this, Wechat.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        //设置QQ分享
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(PhotoviewActivity.this, QQ.NAME, true);
                photoMenuWindow.dismiss();
            }
        });

        //设置QQ空间分享
        ll_qqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(PhotoviewActivity.this, QZone.NAME, true);
                photoMenuWindow.dismiss();
            }
        });

        //设置复制
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the "name" extra given at launch, not the image or its URL; null if the
                // caller passed no name.
                cm.setText(imageName);//复制商品名称
                Toast.makeText(PhotoviewActivity.this, "商品名称已复制成功！", Toast.LENGTH_LONG).show();
                photoMenuWindow.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoMenuWindow.dismiss();
            }
        });
    }
    /**
     * 分享功能
     *
     * @param context
     * @param platformToShare 指定直接分享平台名称
     */
    public static void showShare(final Context context, String platformToShare, boolean showContentEdit) {
        // Static and reads the static sharefile, so a download must have finished before this is
        // called; with sharefile still null, getAbsolutePath throws. The Context is only used for
        // the toasts and to show the share UI.
        OnekeyShare oks = new OnekeyShare();
        // Silent mode is the inverse of showContentEdit.
        oks.setSilent(!showContentEdit);
        // The target platform is set only when a name is given.
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }

        //设置自定义回调接口
        oks.setCallback(new PlatformActionListener() {
            //分享成功执行的方法
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                platform.getName();
                Log.d("OnlineResultActivity", "onComplete ----> " + " 分享成功");
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                platform.isClientValid();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("OnlineResultActivity", "onError ----> " + " 分享失败" + throwable.getStackTrace().toString());
                Log.d("OnlineResultActivity", "onError ----> " + " 分享失败" + throwable.getMessage());
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();

                throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("OnlineResultActivity", "onCancel ----> " + " 分享取消");
                Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
            }
        });
        // 启动分享GUI
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.disableSSOWhenAuthorize();

        // The image is shared from the locally saved file, not from its URL.
        oks.setImagePath(sharefile.getAbsolutePath());
        oks.setSite("示例商城");
        oks.show(context);
    }

    //设置弹出popwindow之后背景颜色渐变
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.8 while the share popup is open, and 1
        // again once it is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);

    }
}
