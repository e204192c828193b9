/*
 * Hosts a web page named by the launching intent in a WebView and bridges it to native screens,
 * sharing, cart, customer service, dialing and image saving. onCreate reads the intent's url,
 * title, header colour, share fields and phone number, styles the header, then calls initWebview,
 * which loads the page and registers JsInterface under the name "AndroidWebView". Each onResume
 * re-reads user id, login state and price labels from the "data" preferences and, with a non-empty
 * id, fetches the profile into userMap, which the online-service bridge later reads. The share
 * fields are static, so the static showShare uses whatever readShareExtras stored last.
 */
package com.example.jihuojie.jihuojiepro.activity.webview;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.LoginActivity;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.JpushRegisterUtils;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.PagerDesc;
import com.example.jihuojie.jihuojiepro.utils.ScreenUtil;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionListener;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionsUtil;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来加载和H5交互的页面（公共）
 */

public class CurrencyWebViewActivity extends BaseActivity {
    private WebView webView;
    private String htmlurl;//加载的页面的url
    private PopupWindow photoMenuWindow;
    private TextView tv_cancel;
    private TextView tv_title;//页面标题
    /**
     * Static so the static showShare can read it; all instances of this activity share it, so the
     * last readShareExtras call wins.
     */
    private static String shareUrl;//分享链接
    private static String shareTitle="";//分享标题
    /**
     * Empty when the intent has no image extra, otherwise the fixed site prefix followed by the
     * image name.
     */
    private static String shareimageurl="";//分享图片
    private static String sharedescribe="";//分享描述
    private String title;//头部标题
    private String type;//用来判断是否为限时抢购页面
    private String isService;//是否为服务页面
    /**
     * Expected as "r,g,b" in decimal; rgbarr holds its split parts, which are parsed one per
     * channel.
     */
    private String rgb;
    private String[] rgbarr;
    private ImageView iv_back;
    private ImageView iv_share;
    private String userId;//用户Id
    private SharedPreferences sharedata;
    /**
     * Set only after a download succeeds, together with fivepath1.
     */
    private File fivefile1;//用来存图片的file
    private String fivepath1;//用来存图片的path
    /**
     * Null until a getUserInfo response carries a non-null "userInfo"; each such response replaces
     * it with a new map.
     */
    private HashMap userMap;//用于存储用户信息的HashMap
    /**
     * Only changed for pages whose type is "xianshi"; other pages leave it as it was.
     */
    public static boolean isForeground = false;//页面是否在前台
    /**
     * Only the exact string "true" counts as logged in; null or any other value sends gated
     * actions to LoginActivity.
     */
    private String login_state;//判断用户是否登录
    /**
     * Created on the first initProgressDialog call and reused afterwards.
     */
    private Dialog loadbar;//加载等待框
    private RelativeLayout rl_index;//头部的总的relativeLayout
    /**
     * Null until the page calls getH5ViewPagerInfo; the WebView touch listener does nothing while
     * it is null.
     */
    private PagerDesc mPagerDesc;//解决viewPager触摸冲突
    /**
     * Default to empty strings when the preference is missing; the name strings become labels in
     * the customer-service data.
     */
    String goldPrice,goldName,goldBuyer,agentPrice,agentName,agentBuyer;//存在sharedpreference中的不同用户类型的价格信息
    private String tel;//客服电话
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currencywebview);
        Intent intent=getIntent();
        // Must not be null: it is tested with contains below and then loaded by initWebview.
        htmlurl=intent.getStringExtra("url");
        title=intent.getStringExtra("title");
        // Read before the share-icon check below, which needs shareUrl already set.
        readShareExtras(intent);
        type=intent.getStringExtra("type");//获取过来时带过来的判断是否为限时抢购页面
        isService=intent.getStringExtra("isService");
        rgb=intent.getStringExtra("rgb");
        tel=intent.getStringExtra("tel");
        // A missing, empty or literal "null" colour falls back to white.
        if("".equals(rgb)||"null".equals(rgb)||null==rgb){
            rgb="255,255,255";
        }
        // For "51,102,153" this gives "51", "102", "153", used as red, green and blue; fewer than
        // three parts or a non-number would throw when parsed below.
        rgbarr=rgb.split(",");
        //设置状态栏颜色
        if("255,255,255"==rgb||"255,255,255".equals(rgb)){
            StatusBarUtil.initWindow(this,Color.argb(255,255,255,255),false);
        }else{
            StatusBarUtil.initWindow(this,Color.argb(255,Integer.valueOf(rgbarr[0]),Integer.valueOf(rgbarr[1]),Integer.valueOf(rgbarr[2])),true);
        }
        rl_index= (RelativeLayout) findViewById(R.id.rl_index);
        //服务页面和middlePromotion页面不显示标题栏
        if("service".equals(isService)||htmlurl.contains("middlePromotion")){
            rl_index.setVisibility(View.GONE);
        }else {
            rl_index.setVisibility(View.VISIBLE);
        }
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CurrencyWebViewActivity.this.finish();
            }
        });
        iv_share= (ImageView) findViewById(R.id.iv_share);
        // Sharing is only offered to logged-in users; otherwise the tap opens LoginActivity.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("true".equals(login_state)){
                    initSharePopupWindow();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(CurrencyWebViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        tv_title= (TextView) findViewById(R.id.tv_title);
        //没有标题时标题为空
        if(null==title||"null".equals(title)){
            tv_title.setText("");
        }else{
            tv_title.setText(title);
        }
        webView= (WebView)this.findViewById(R.id.webView);
        //注册一个广播，用于监听处跳转情况
        if("255,255,255"==rgb||"255,255,255".equals(rgb)){
            rl_index.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_title.setTextColor(Color.parseColor("#666666"));
            iv_back.setImageResource(R.mipmap.back);
            iv_share.setImageResource(R.mipmap.share_icon);
        }else{
            JpushRegisterUtils.registerMessageReceiver(this);
            rl_index.setBackgroundColor(Color.argb(255,Integer.valueOf(rgbarr[0]),Integer.valueOf(rgbarr[1]),Integer.valueOf(rgbarr[2])));
            tv_title.setTextColor(Color.argb(255,255,255,255));
            iv_back.setImageResource(R.mipmap.back_write);
            iv_share.setImageResource(R.mipmap.share_write);
        }
        //判断是否有分享需求
        if("".equals(shareUrl)||null==shareUrl||"null".equals(shareUrl)){
            iv_share.setVisibility(View.GONE);
        }else{
            iv_share.setVisibility(View.VISIBLE);
        }
        // Called last so the views and fields it uses are already set.
        initWebview();
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果是限时抢购的话,添加统计
        if("xianshi".equals(type)){
            isForeground = true;
            JAnalyticsInterface.onPageStart(getApplicationContext(), title);
        }
        //用来获取当前用户的id和登录状态
        sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = sharedata.getString("userId",null);
        login_state=sharedata.getString("login_state",null);
        //用来获取不同类型用户的价格信息
        goldPrice=sharedata.getString("goldPrice","");
        goldName=sharedata.getString("goldName","");
        goldBuyer=sharedata.getString("goldBuyer","");
        agentPrice=sharedata.getString("agentPrice","");
        agentName=sharedata.getString("agentName","");
        agentBuyer=sharedata.getString("agentBuyer","");
        // The profile request runs only for a non-empty user id; otherwise userMap keeps its
        // previous value.
        if(userId!=null&&!"".equals(userId)){
            getUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume so each page-start event gets a matching page-end for the same title.
        if("xianshi".equals(type)){
            isForeground = false;
            JAnalyticsInterface.onPageEnd(getApplicationContext(), title);
        }
    }

    public  void initWebview(){
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        //设置缓存
        webView.getSettings().setAppCacheMaxSize(1024*1024*8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        //隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        //禁止过度滚动
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //加载需要显示的网页
        webView.loadUrl(htmlurl);
        // On ACTION_DOWN, scales the pager bounds reported by the page by screen density and adds
        // the status-bar height and a fixed 206 offset; e.g. top 100, density 3 and status bar 72
        // give 300+72+206 = 578. A touch strictly between the scaled top and bottom stops parents
        // intercepting, so horizontal swipes reach the page's pager.
        webView.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float py = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(mPagerDesc == null) {
                            break;
                        }
                        int top = mPagerDesc.getTop();
                        int bottom = mPagerDesc.getBottom();
                        DisplayMetrics metric = getResources().getDisplayMetrics();
                        int statusHight = ScreenUtil.getStatusHeight(CurrencyWebViewActivity.this);
                        top = (int) (top * metric.density) + statusHight + 206;
                        bottom = (int) (bottom * metric.density) + statusHight + 206;

                        if(py > top && py < bottom) {
                            webView.requestDisallowInterceptTouchEvent(true);
                        } else {
                            webView.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                // Returning false leaves the event to the WebView's own handling.
                return false;
            }
        });
        //将Aandroid里的类映射到js中
        webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        //web视图
        webView.setWebViewClient(new WebViewClient(){
            //本站的http链接留在本webview中加载，其他站点的交给系统浏览器，其他协议的链接不处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-http links return true without loading, so they are neither shown here nor
                // handed to another app.
                if (url.startsWith("http:") || url.startsWith("https:") ) {
                    // Links to another host go to an outside app and are consumed; same-host links
                    // fall through to the default handling and stay in this WebView.
                    if (openOtherSite(CurrencyWebViewActivity.this, url, htmlurl)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }else{
                    return true;
                }
            }
            //资源加载结束后调用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            //资源加载失败时
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }
    /**
     * url不在pageUrl的站点时交给系统浏览器打开并返回true，这样别的站点拿不到页面接口；同一站点返回false
     */
    public static boolean openOtherSite(Context context, String url, String pageUrl) {
        // Hosts are compared ignoring case, so "Shop.Example" and "shop.example" count as the same
        // site; a null pageUrl or a url without a host counts as another site.
        String host = Uri.parse(url).getHost();
        if (pageUrl != null && host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
            return false;
        }
        // If no app can handle the link, the exception is only printed and true is still returned,
        // so the link is not loaded here either.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * 从H5传过来图片url调用此方法下载图片
     */
    public void downLoadImg(String imgUrl,final String imgName){
        // Saves into DCIM/Camera under external storage with the given name; tagging with this
        // activity ties the request to it.
        com.zhy.http.okhttp.OkHttpUtils
                .get()
                .url(imgUrl)
                .tag(this)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory()+"/DCIM/Camera",imgName)
                {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(CurrencyWebViewActivity.this,"保存图片失败！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void inProgress(float progress, long total) {
                    }

                    @Override
                    public void onResponse(File response) {
                        // Rebuilds the path from the same folder and name used for the download
                        // rather than reading the callback's file.
                        fivepath1 = Environment.getExternalStorageDirectory()+"/DCIM/Camera/"+imgName;
                        fivefile1=new File(fivepath1);
                        // A media-scanner broadcast on the saved file so the gallery can list the
                        // new image.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+fivefile1)));
                        Toast.makeText(CurrencyWebViewActivity.this,"保存图片成功！",Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //从启动本页面的intent读取分享信息
    private void readShareExtras(Intent intent) {
        // Overwrites all four static share fields; missing extras leave shareUrl, shareTitle and
        // sharedescribe null.
        shareUrl=intent.getStringExtra("shareUrl");
        shareTitle=intent.getStringExtra("shareTitle");
        String img=intent.getStringExtra("shareimageurl");
        shareimageurl=img==null?"":"http://www.shop.example/"+img;
        sharedescribe=intent.getStringExtra("sharedescribe");
    }
    //初始化分享pop
    public void initSharePopupWindow() {
        // Re-reads this activity's own intent so the statics match this page even if another
        // instance changed them since onCreate.
        readShareExtras(getIntent());
        LayoutInflater layoutInflater = getLayoutInflater();
        final View popupWindowView = layoutInflater.inflate(R.layout.chooseshare_pop, null);
        //内容，宽度，高度
        photoMenuWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));//设置弹框的背景色为透明
        photoMenuWindow.setContentView(popupWindowView);//设置弹出窗体的view
        photoMenuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置弹出窗体的宽
        photoMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹出窗体的高
        photoMenuWindow.setFocusable(true);//设置获取焦点
        photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);//设置弹出动画
        // Shown at the bottom of the screen with no offset.
        photoMenuWindow.showAtLocation(layoutInflater.inflate(R.layout.activity_currencywebview, null), Gravity.BOTTOM, 0, 0);
        // 这里是位置显示方式,在屏幕的Bottom显示
        ColorDrawable dw = new ColorDrawable(0x0000000);
        photoMenuWindow.setBackgroundDrawable(dw);
        //设置点击popwindow外屏幕其他地方消失
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View myMenuView = popupWindowView.findViewById(R.id.pop_layout);
                int height = myMenuView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        photoMenuWindow.dismiss();
                    }
                }
                return true;
            }
        });
        // Dims the window to 0.8 while the popup is open; the dismiss listener restores full
        // opacity however the popup closes.
        backgroundAlpha(0.8f);
        photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        LinearLayout ll_friendCircle = (LinearLayout) popupWindowView.findViewById(R.id.ll_friendCircle);
        LinearLayout ll_weixin = (LinearLayout) popupWindowView.findViewById(R.id.ll_weixin);
        LinearLayout ll_qq = (LinearLayout) popupWindowView.findViewById(R.id.ll_qq);
        LinearLayout ll_qqZone = (LinearLayout) popupWindowView.findViewById(R.id.ll_qqZone);
        LinearLayout ll_copy = (LinearLayout) popupWindowView.findViewById(R.id.ll_copy);
        tv_cancel = (TextView) popupWindowView.findViewById(R.id.tv_cancel);
        //微信朋友圈
        ll_friendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each platform button shares with the edit page shown (silent off) and then
                // closes the popup.
                showShare(CurrencyWebViewActivity.this, WechatMoments.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        //微信好友
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(CurrencyWebViewActivity.this, Wechat.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        //QQ好友
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(CurrencyWebViewActivity.this, QQ.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        //QQ空间
        ll_qqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(CurrencyWebViewActivity.this, QZone.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        //复制链接
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the current static share url, which readShareExtras just refreshed.
                cm.setText(shareUrl);
                Toast.makeText(CurrencyWebViewActivity.this, "复制成功！", Toast.LENGTH_LONG).show();
                photoMenuWindow.dismiss();
            }
        });
        //取消分享
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoMenuWindow.dismiss();
            }
        });
    }
    //popwindow背景变灰
    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to this whole activity window, from 0.0 fully clear to 1.0 opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * 分享方法
     */
    public static void showShare(final Context context, String platformToShare, boolean showContentEdit) {
        // showContentEdit true turns silent mode off, so the share edit page is shown; a null
        // platform leaves the platform unset.
        OnekeyShare oks = new OnekeyShare();
        //不显示编辑页时直接分享
        oks.setSilent(!showContentEdit);
        //指定分享平台
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                String platformname = platform.getName();
                Log.d("OnlineResultActivity", "onComplete ---->  " + "分享成功");
                // A duration of 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(context, "分享成功", 0).show();
                // 是否安装客户端
                boolean isValid = platform.isClientValid();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("OnlineResultActivity", "onError ---->  " + "分享失败" + throwable.getStackTrace().toString());
                Log.d("OnlineResultActivity", "onError ---->  " + "分享失败" + throwable.getMessage());
                Toast.makeText(context, "分享失败", 0).show();
                String message = throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("OnlineResultActivity", "onCancel ---->  " + "分享取消");
                Toast.makeText(context, "分享已取消", 0).show();
            }
        });
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Title, text, image and links all come from the static share fields, so they reflect the
        // last readShareExtras call; the site name is fixed.
        oks.setTitle(shareTitle);
        oks.setTitleUrl(shareUrl); // 标题的超链接
        oks.setText(sharedescribe);
        oks.setImageUrl(shareimageurl);
        oks.setUrl(shareUrl);
        oks.setSite("示例商城");
        oks.setSiteUrl(shareUrl);
        oks.setVenueName("示例商城");
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 加入购物车
     * @param liststr 要加入购物车的商品信息
     */
    public void addShopCar(String liststr) {
        // The loading dialog opens before the request, and every response and error path below
        // dismisses it.
        initProgressDialog();
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.addShopCar)
                .addParams("XDEBUG_SESSION_START", "18873")
                .addParams("val", liststr)
                .addParams("id", userId)//用户id
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(CurrencyWebViewActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response!=null) {
                            try {
                                // Expects JSON with a boolean "result" and a string "message";
                                // e.g. {"result":false,"message":"x"} shows "x", while a missing
                                // key or non-JSON body ends in the server-error toast.
                                JSONObject obj = new JSONObject(response);
                                boolean add=obj.getBoolean("result");
                                String msg=obj.getString("message");
                                if (add) {
                                    loadbar.dismiss();
                                    Toast.makeText(CurrencyWebViewActivity.this, "加入购物车成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    loadbar.dismiss();
                                    Toast.makeText(CurrencyWebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(CurrencyWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(CurrencyWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * js交互类
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context c) {
            mContext = c;
        }
        //从H5跳回原生界面
        @JavascriptInterface
        public void activityFinish() {
            CurrencyWebViewActivity.this.finish();
        }
        //从H5获取点击后给点击的商品添加购物车
        @JavascriptInterface
        public void addShoppingCar(final String val) {
            // Not logged in opens LoginActivity; logged in with an empty val shows the
            // server-error toast instead of posting.
            if("true".equals(login_state)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if("".equals(val)){
                            Toast.makeText(CurrencyWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }else{
                            addShopCar(val);
                        }
                    }
                });
            }else{
                Intent intent = new Intent();
                intent.setClass(CurrencyWebViewActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
        //从H5获取点击后跳转到列表页面
        @JavascriptInterface
        public void goClassification(String text,String val) {
            // Both values must be non-empty; the category id gets a ",c" suffix, e.g. val "12"
            // becomes "12,c", and type "nosou" goes to SearchResultActivity.
            if(!"".equals(text)&&!"".equals(val)){
                Intent intent = new Intent();
                intent.setClass(CurrencyWebViewActivity.this, SearchResultActivity.class);
                intent.putExtra("text", text);
                intent.putExtra("textId", val+",c");
                intent.putExtra("type", "nosou");
                startActivity(intent);
            }else{
                Toast.makeText(CurrencyWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            }
        }
        //从H5获取点击后跳转到品牌列表
        @JavascriptInterface
        public void goBrand(String text,String val) {
            // Same as goClassification but the id gets a ",b" suffix, e.g. "7" becomes "7,b".
            if(!"".equals(text)&&!"".equals(val)){
                Intent intent = new Intent();
                intent.setClass(CurrencyWebViewActivity.this, SearchResultActivity.class);
                intent.putExtra("text", text);
                intent.putExtra("textId", val+",b");
                intent.putExtra("type", "nosou");
                startActivity(intent);
            }else{
                Toast.makeText(CurrencyWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            }
        }
        //点击商品时跳转到商品详情
        @JavascriptInterface
        public void showInfoFromJsStr(String goodsSn) {
            // An empty goods number shows the server-error toast; any other value opens
            // CommodityDetailsActivity with it.
            if("".equals(goodsSn)){
                Toast.makeText(CurrencyWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent();
                intent.setClass(mContext, CommodityDetailsActivity.class);
                intent.putExtra("goodsSn", goodsSn);
                startActivity(intent);
            }
        }
        //在线客服
        @JavascriptInterface
        public void onlineService() {
            // Logged-in users get their profile passed to the customer-service screen; others are
            // sent to LoginActivity.
            if("true".equals(login_state)){
                YSFUserInfo userInfo = new YSFUserInfo();
                userInfo.userId = userId;
                String versionName=getVersionCode();
                // Falls back to an empty map before the profile has loaded, so every optional
                // entry below is skipped.
                HashMap userMap = CurrencyWebViewActivity.this.userMap != null ? CurrencyWebViewActivity.this.userMap : new HashMap();
                // The user data is one string built by concatenation: each present field adds an
                // object ending in a comma, and the version entry always comes last and closes the
                // list.
                String info="";
                if (userMap.get("realName") != null) {
                    info = info + "[{\"key\":\"real_name\",\"value\":\"" + userMap.get("realName")+"-"+userId +"\"},";
                }
                if (userMap.get("userPhone") != null) {
                    info = info + "{\"key\":\"mobile_phone\",\"value\":\"" + userMap.get("userPhone") + "\"},";
                }
                if (userMap.get("userEmail") != null) {
                    info = info + "{\"key\":\"email\",\"value\":\"" + userMap.get("userEmail") + "\"},";
                }
                if (userMap.get("head_img") != null) {
                    info = info + "{\"key\":\"avatar\",\"value\":\"" + userMap.get("head_img") + "\"},";
                }
                // Sex "1", "2" and "0" map to male, female and undisclosed; any other value adds
                // no entry.
                if ("1".equals(userMap.get("sex"))) {
                    info = info + "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"男\"},";
                } else if ("2".equals(userMap.get("sex"))) {
                    info = info + "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"女\"},";
                } else if ("0".equals(userMap.get("sex"))) {
                    info = info + "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"保密\"},";
                }
                if (userMap.get("nickName") != null) {
                    info = info + "{\"index\":2, \"key\":\"nickname\", \"label\":\"昵称\", \"value\":\"" + userMap.get("nickName") + "\"},";
                }
                // is_agency "1" labels the user with agentName and "2" with goldName, both read
                // from preferences in onResume; other values add nothing.
                if("1".equals(userMap.get("is_agency"))){
                    info = info + "{\"index\":3, \"key\":\"proxystate\", \"label\":\"代理状态\", \"value\":\"" + agentName+"买手/认证代理" + "\"},";
                }else if("2".equals(userMap.get("is_agency"))){
                    info = info + "{\"index\":3, \"key\":\"proxystate\", \"label\":\"代理状态\", \"value\":\"" + goldName+"买手/降级代理" + "\"},";
                }
                if (userMap.get("deadline_date") != null) {
                    info = info + "{\"index\":4, \"key\":\"deadlinedate\", \"label\":\"会员到期\", \"value\":\"" + userMap.get("deadline_date") + "\"},";
                }
                if (userMap.get("userCurPrice") != null) {
                    info = info + "{\"index\":5, \"key\":\"userCurPrice\", \"label\":\"已购金额\", \"value\":\"" + userMap.get("userCurPrice") + "\"},";
                }
                if (userMap.get("goodsSn") != null) {
                    info = info + "{\"index\":7, \"key\":\"goods_sn\", \"label\":\"商品编号\", \"value\":\"" + userMap.get("goodsSn") + "\"},";
                }
                if (userMap.get("originalRmb") != null) {
                    info = info + "{\"index\":8, \"key\":\"originalRmb\", \"label\":\"商品原价\", \"value\":\"" + userMap.get("originalRmb") + "\"},";
                }
                if (userMap.get("agentRmb") != null) {
                    info = info + "{\"index\":9, \"key\":\"agentRmb\", \"label\":\"" + agentName+"价" + "\", \"value\":\"" + userMap.get("agentRmb") + "\"},";
                }
                if (userMap.get("goldRmb") != null) {
                    info = info + "{\"index\":10, \"key\":\"goldRmb\", \"label\":\"" + goldName+"价" + "\", \"value\":\"" + userMap.get("goldRmb") + "\"},";
                }
                if (userMap.get("orderId") != null) {
                    info = info + "{\"index\":11, \"key\":\"orderId\", \"label\":\"订单号\", \"value\":\"" + userMap.get("orderId") + "\"},";
                }
                info = info + "{\"index\":6, \"key\":\"source\", \"label\":\"当前版本\", \"value\":\"" + "Android "+versionName +"\"}]";
                userInfo.data = info;
                // User info is set before the service screen opens so that screen receives it.
                Unicorn.setUserInfo(userInfo);

                String title = "在线客服";
                ConsultSource source = new ConsultSource("", "客服中心", "");
                Unicorn.openServiceActivity(CurrencyWebViewActivity.this, title, source);
            }else{
                Intent intent = new Intent();
                intent.setClass(CurrencyWebViewActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
        //客服电话
        @JavascriptInterface
        public void serviceTelephone() {
            // Dials with ACTION_DIAL and "tel:" plus the intent's number; without CALL_PHONE it
            // requests the permission first and dials only if granted.
            if(PermissionsUtil.hasPermission(CurrencyWebViewActivity.this,new String[]{Manifest.permission.CALL_PHONE})) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{
                PermissionsUtil.requestPermission(CurrencyWebViewActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        Toast.makeText(CurrencyWebViewActivity.this, "有必要权限未授权！",
                                Toast.LENGTH_SHORT).show();
                    }
                }, new String[]{Manifest.permission.CALL_PHONE});
            }
            }
        //从H5获取图片url并下载图片到相册目录
        @JavascriptInterface
        public void downLoadImgFromJsUrl(final String imgUrlname){
            // Both permissions must be held; the file name is the current time in the pattern
            // yyyyMMdd_HHmmss plus ".jpg", so two saves in the same second get the same name.
            if(PermissionsUtil.hasPermission(CurrencyWebViewActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE})){
                downLoadImg("http://www.shop.example/"+imgUrlname, DateFormat.format("yyyyMMdd_HHmmss",Calendar.getInstance(Locale.CHINA))+".jpg");
            }else{
                PermissionsUtil.requestPermission(CurrencyWebViewActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        downLoadImg("http://www.shop.example/"+imgUrlname, DateFormat.format("yyyyMMdd_HHmmss",Calendar.getInstance(Locale.CHINA))+".jpg");
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        Toast.makeText(CurrencyWebViewActivity.this, "有必要权限未授权！",
                                Toast.LENGTH_SHORT).show();
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE});
            }
        }
        //从H5调起分享弹框
        @JavascriptInterface
        public void shareForWeb() {
            // Logged in opens the share popup on the UI thread; otherwise LoginActivity opens.
            if("true".equals(login_state)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initSharePopupWindow();
                    }
                });
            }else{
                Intent intent = new Intent();
                intent.setClass(CurrencyWebViewActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

        //从H5获取ViewPager的坐标和大小数据
        @JavascriptInterface
        public void getH5ViewPagerInfo(int x, int y, int width, int height) {
            // Built from y, x, x+width and y+height; e.g. x 0, y 100, width 360, height 200 gives
            // 100, 0, 360, 300, and the touch listener reads getTop and getBottom.
            mPagerDesc = new PagerDesc(y, x, x + width, y + height);
        }
    }
    //初始化加载等待dialog
    public void initProgressDialog() {
        // The dialog is created once, cannot be closed by touching outside, and is shown again on
        // each later call.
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
    /**
     * 获取当前版本号
     */
    private String getVersionCode() {
        // Returns the app's versionName, or an empty string when the package lookup fails.
        String myVersion="";
        try {
            // 获取版本号,即app-build里的versionCode
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // 获取versionName,即app-build里的versionName
            myVersion = getPackageManager().getPackageInfo("com.example.jihuojie.jihuojiepro", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return myVersion;
    }
    /**
     * 发送网络请求，获取用户信息
     */
    public void getUserInfo() {
        // The client is built with 10-second connect and read timeouts.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        OkHttpUtils okHttpUtils = new OkHttpUtils(mOkHttpClient);
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(NetworkConnectionsUtils.serviceGetUserInfo);
        // A null user id is sent as an empty "user_id".
        if (userId == null) {
            builder.addParams("user_id", "");
        } else {
            builder.addParams("user_id", userId);
        }
        //发送获取用户信息的网络请求
        builder
                .build()
                .execute(new StringCallback() {
                    // Network errors are silently ignored, so userMap keeps its previous value.
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A non-null "userInfo" replaces userMap with a fresh map;
                                // otherwise the response's "msg" is shown as a toast.
                                if (!obj.isNull("userInfo")) {
                                    // The new map is assigned before it is filled, so a missing
                                    // key below leaves a partly filled map in userMap and shows
                                    // the server-error toast.
                                    userMap = new HashMap<String, String>();
                                    JSONObject userInfoObj = obj.getJSONObject("userInfo");
                                    //获取用户信息
                                    userMap.put("realName", userInfoObj.getString("user_real_name"));
                                    userMap.put("nickName", userInfoObj.getString("user_name"));
                                    userMap.put("userPhone", userInfoObj.getString("mobile_phone"));
                                    userMap.put("userEmail", userInfoObj.getString("email"));
                                    // The avatar path is stored with the fixed site prefix added
                                    // in front.
                                    userMap.put("head_img", "http://www.shop.example/" + userInfoObj.getString("head_img"));
                                    userMap.put("sex", userInfoObj.getString("sex"));
                                    userMap.put("is_agency",userInfoObj.getString("is_agency"));//是否为代理
                                    userMap.put("deadline_date",userInfoObj.getString("deadline_date"));//到期时间
                                } else {
                                    String msg = obj.getString("msg");
                                    Toast.makeText(CurrencyWebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(CurrencyWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
