/*
 * Hosts a web page in a WebView under a native title bar and exposes a JavaScript bridge named
 * AndroidWebView. Through it the page can save images, open product, category and brand screens,
 * dial or chat with customer service, add to the cart, start sharing and close the screen.
 * onCreate reads the page address, share data, bar colour and flags from the launching Intent;
 * initWebview then loads the page, and initListeners waits for layout before wiring the
 * scroll-driven fading of the title bar. onResume reloads login state from the "data" preferences
 * and, when a user id exists, fetches the profile into userMap, which the online-service bridge
 * reads later.
 */
package com.example.jihuojie.jihuojiepro.activity.webview;

import android.Manifest;
import android.app.Dialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.example.jihuojie.jihuojiepro.utils.GradationScrollView;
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
 * @ Description:主要功能url封装成WebView标题 可分享
 */

public class ActWebViewActivity extends BaseActivity implements GradationScrollView.ScrollViewListener{

    private WebView webView;
    /**
     * Address loaded into the WebView. onCreate calls contains on it unless isService is
     * "service", so it must be present in every other launch.
     */
    private String htmlurl;
    private ImageView iv_back;
    private RelativeLayout rl_index;

    /**
     * Static so that the static showShare can read it. Each onCreate and each getDataForWeb
     * response overwrites it for every instance. An empty, null or literal "null" value hides the
     * share button.
     */
    private static String shareUrl;
    private ImageView iv_share;
    /**
     * Replaced by a new popup each time the share menu opens. The menu's click listeners always
     * dismiss whichever popup is current.
     */
    private PopupWindow photoMenuWindow;
    /**
     * Loading dialog shown by initProgressDialog and dismissed by every outcome of addShopCar. It
     * is created on first use and then reused.
     */
    private Dialog loadbar;
    private File fivefile1;
    private String fivepath1;

    private GradationScrollView scrollview;
    private TextView tv_title;
    private RelativeLayout rl_box;
    /**
     * Height of rl_box in pixels, captured once after the first layout. It is the scroll distance
     * over which the title bar fades from transparent to opaque.
     */
    private int height;
    /**
     * Red, green and blue components of rgb, kept as strings and parsed again each time the title
     * bar colour is set.
     */
    private String[] rgbarr;

    private String userId;
    /**
     * Copied from preferences on each resume. Only the exact string "true" counts as logged in for
     * sharing, the cart and online service; any other value sends the user to LoginActivity.
     */
    private String login_state;

    private static String shareTitle = "";
    private static String shareimageurl = "";
    private String title;
    private static String sharedescribe = "";
    private String rgb;
    private String isService;
    /**
     * Set in onResume and cleared in onPause, so it tells whether this screen is visible. Being
     * static, it reflects whichever instance was most recently resumed or paused.
     */
    public static boolean isForeground = false;
    /**
     * Tier labels and prices reloaded from preferences on each resume. goldName and agentName are
     * spliced into the online-service profile text.
     */
    String goldPrice;
    String goldName;
    String goldBuyer;
    String agentPrice;
    String agentName;
    String agentBuyer;
    /**
     * Profile fields from the last getUserInfo response that carried userInfo, keyed by the names
     * onlineService looks up. It stays null until such a response arrives.
     */
    private HashMap userMap;
    private String tel;
    private TextView tv_cancel;
    private SharedPreferences sharedata;

    /**
     * Pager bounds reported by the page through getH5ViewPagerInfo. They are written on the bridge
     * thread and read by the WebView touch listener, which does nothing special while the value is
     * null.
     */
    private PagerDesc mPagerDesc;

    /**
     * Reads every launch parameter before any view setup, because the status bar colour, the title
     * text and the visibility of the share button all depend on them. The image extra is prefixed
     * with the site's base address even when it is absent, so shareimageurl is never empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actwebview);

        Intent intent = getIntent();
        htmlurl = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        shareUrl = intent.getStringExtra("shareUrl");
        shareTitle = intent.getStringExtra("shareTitle");
        shareimageurl = "http://www.shop.example/"+intent.getStringExtra("shareimageurl");
        sharedescribe = intent.getStringExtra("sharedescribe");
        rgb = intent.getStringExtra("rgb");
        isService = intent.getStringExtra("isService");
        tel = intent.getStringExtra("tel");

        // A missing, empty or literal "null" colour falls back to white. Any other value must be
        // three comma-separated integers, such as "34,120,200", or Integer.valueOf throws when the
        // colour is applied.
        if ("".equals(rgb) || "null".equals(rgb) || rgb == null) {
            rgb = "255,255,255";
        }
        rgbarr = rgb.split(",");

        // White gets the default status bar with the false flag. Any other colour, for example
        // "34,120,200", becomes an opaque argb(255,34,120,200) with the true flag.
        if ("255,255,255".equals(rgb)) {
            StatusBarUtil.initWindow(this, Color.argb(255, 255, 255, 255),false);
        }else{
            StatusBarUtil.initWindow(this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])),true);
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing requires a logged-in user; otherwise the tap opens the login screen
                // instead of the share menu.
                if ("true".equals(login_state)) {
                    initSharePopupWindow();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(ActWebViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        
       
        
        webView = (WebView) findViewById(R.id.webView);
        scrollview = (GradationScrollView) findViewById(R.id.scrollview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The same title later names the analytics page timing in onResume and onPause.
        tv_title.setText(title);
        
        rl_box = (RelativeLayout) findViewById(R.id.rl_box);
        JpushRegisterUtils.registerMessageReceiver(this);

        // Both calls read views found above: initWebview uses webView, and initListeners uses
        // rl_box and scrollview. They must therefore stay after the findViewById calls.
        initWebview();
        initListeners();

        rl_index = (RelativeLayout) findViewById(R.id.rl_index);
        // The native title bar is hidden for customer-service pages and for promotion pages whose
        // address contains "middlePromotion". The isService check runs first, so a service launch
        // never touches htmlurl here.
        if ("service".equals(isService) || htmlurl.contains("middlePromotion")) {
            rl_index.setVisibility(View.GONE);
        }else{
            rl_index.setVisibility(View.VISIBLE);
        }
        if ("".equals(shareUrl) || shareUrl == null || "null".equals(shareUrl)) {
            iv_share.setVisibility(View.GONE);
        }else{
            iv_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads user state on every resume, so a login completed in LoginActivity takes effect when
     * the user comes back here. The profile request fires only when a non-empty userId is stored.
     */
    @Override
    public void onResume() {
        isForeground = true;
        super.onResume();
        JAnalyticsInterface.onPageStart(getApplicationContext(), title);
        sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userId = sharedata.getString("userId", null);
        login_state = sharedata.getString("login_state", null);
        goldPrice = sharedata.getString("goldPrice","");
        goldName = sharedata.getString("goldName","");
        goldBuyer = sharedata.getString("goldBuyer","");
        agentPrice = sharedata.getString("agentPrice","");
        agentName = sharedata.getString("agentName","");
        agentBuyer = sharedata.getString("agentBuyer","");

        if (userId != null && !"".equals(userId)) {
            getUserInfo();
        }
    }

    /**
     * Clears the foreground flag and ends the analytics page timing begun in onResume, keyed by
     * the same title.
     */
    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
        JAnalyticsInterface.onPageEnd(getApplicationContext(), title);
    }

    /**
     * Turns on JavaScript, DOM storage and file access, and sets an application cache of 8 MB
     * (1024*1024*8 bytes) in the app's cache directory. It then loads htmlurl and installs the
     * touch filter and the JavaScript bridge.
     */
    public void initWebview(){

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(1024*1024*8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        webView.loadUrl(htmlurl);
        
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN is examined. Returning false at the end lets the WebView still
                // handle every event itself.
                final int action = event.getAction();
                final float y = event.getRawY();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (mPagerDesc != null) {
                            int top = mPagerDesc.getTop();
                            int bottom = mPagerDesc.getBottom();
                            DisplayMetrics metric = getResources().getDisplayMetrics();
                            int statusBarHight= ScreenUtil.getStatusHeight(ActWebViewActivity.this);
                            // Converts the page-unit pager bounds to raw screen pixels: scale by
                            // density, then add the status bar height and a fixed 206-pixel
                            // offset. With density 2, status bar 50, top 100 and bottom 300 this
                            // gives 456 and 856. A press at raw y 600 then stops ancestors from
                            // intercepting the gesture, so the pager receives horizontal swipes. A
                            // press exactly on an edge counts as outside.
                            top = (int)(top*metric.density)+statusBarHight+206;
                            bottom = (int)(bottom*metric.density)+statusBarHight+206;
                            if(y > top && y < bottom){
                                webView.requestDisallowInterceptTouchEvent(true);
                            }else{
                                webView.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                }
                return false;
            }
        });
        
        // Exposes JsInterface to page scripts as window.AndroidWebView. Only its methods annotated
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(new JsInterface(this),"AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient());
        webView.requestFocus();
    }
    
    
    /**
     * Bridge called from page JavaScript. The WebView invokes these methods on a background
     * thread, not the main thread. Most methods read the outer activity's fields directly, so they
     * see whatever onResume and getUserInfo last stored.
     */
    private class JsInterface{

        private Context mContext;
        public JsInterface(Context context){
            this.mContext = context;
        }

        /**
         * Saves an image given as a site-relative path: the path is prefixed with the site's base
         * address and the file is named from the current time as yyyyMMdd_HHmmss plus ".jpg".
         * Storage and phone-state permissions are both required. When they are missing, the same
         * download runs from the grant callback, and a denial only shows a toast.
         */
        @android.webkit.JavascriptInterface
        public void downLoadImgFromJsUrl(final String imgPath){
            //用于H5调用，保存图片

            if (PermissionsUtil.hasPermission(ActWebViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})) {
                downLoadImg("http://www.shop.example/"+imgPath, DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg");
            } else {
                PermissionsUtil.requestPermission(ActWebViewActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        downLoadImg("http://www.shop.example/"+imgPath ,DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg");
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        Toast.makeText(ActWebViewActivity.this, "有必要权限未授权！", Toast.LENGTH_SHORT).show();
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE});
            }
        }

        /**
         * Opens the product detail screen for goodsSn. An empty string shows a server-error toast
         * instead.
         */
        @android.webkit.JavascriptInterface
        public void showInfoFromJsStr(String goodsSn){
            //用于H5调用，点击进入商品详情
            if ("".equals(goodsSn)) {
                Toast.makeText(ActWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent();
                intent.setClass(mContext, CommodityDetailsActivity.class);
                intent.putExtra("goodsSn", goodsSn);
                startActivity(intent);
            }
        }
        
        /**
         * Opens the dialer prefilled with the tel extra from the launch Intent; ACTION_DIAL only
         * fills in the number and leaves placing the call to the user. CALL_PHONE is checked
         * first, and when it has to be requested the dialer opens from the grant callback.
         */
        @android.webkit.JavascriptInterface
        public void serviceTelephone(){
            //拨打客服电话

            if (PermissionsUtil.hasPermission(ActWebViewActivity.this, new String[]{Manifest.permission.CALL_PHONE})) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
                //在新的task中启动
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                PermissionsUtil.requestPermission(ActWebViewActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
                        //在新的task中启动
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        Toast.makeText(ActWebViewActivity.this, "有必要权限未授权！", Toast.LENGTH_SHORT).show();
                    }
                }, new String[]{Manifest.permission.CALL_PHONE});
            }

        }


        /**
         * For logged-in users, builds a JSON array string describing the user and the app and
         * attaches it, with userId, to the customer-service SDK's user info. It then opens the
         * SDK's chat screen; logged-out users go to LoginActivity. If getUserInfo has not answered
         * yet, an empty map stands in and only the version entry is added.
         */
        @android.webkit.JavascriptInterface
        public void onlineService(){
            //在线客服
            if ("true".equals(login_state)) {
                YSFUserInfo userInfo = new YSFUserInfo();
                userInfo.userId = userId;
                String versionName = getVersionCode();
                HashMap userMap = ActWebViewActivity.this.userMap != null ? ActWebViewActivity.this.userMap : new HashMap();

                // Each field that is present appends one object ending in a comma. Later entries
                // carry an index and a Chinese label; the first four use only a key. The real_name
                // value joins name and id, so "name" and userId "42" give "name-42".
                String info = "";
                if (userMap.get("realName") != null) {
                    info = info + "[{\"key\":\"real_name\",\"value\":\"" + userMap.get("realName")+ "-" + userId + "\"},";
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
                // sex is mapped from the codes "1", "2" and "0". Any other value adds no sex
                // entry.
                if ("1".equals(userMap.get("sex"))) {
                    info = info + "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"男\"},";
                }else if ("2".equals(userMap.get("sex"))) {
                    info = info + "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"女\"},";
                }else if ("0".equals(userMap.get("sex"))) {
                    info = info + "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"保密\"},";
                }
                if (userMap.get("nickName") != null) {
                    info = info + "{\"index\":2, \"key\":\"nickname\", \"label\":\"昵称\", \"value\":\"" + userMap.get("nickName") + "\"},";
                }

                // An is_agency of "1" or "2" adds a proxy-state line built from agentName or
                // goldName, which come from preferences. Other codes add nothing.
                if ("1".equals(userMap.get("is_agency"))) {
                    info = info + "{\"index\":3, \"key\":\"proxystate\", \"label\":\"代理状态\", \"value\":\"" + agentName + "买手/认证代理\"},";
                }else if ("2".equals(userMap.get("is_agency"))) {
                    info = info + "{\"index\":3, \"key\":\"proxystate\", \"label\":\"代理状态\", \"value\":\"" + goldName + "买手/降级代理\"},";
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
                    // The price labels reuse agentName and goldName, so these rows read as that
                    // tier's price.
                    info = info + "{\"index\":9, \"key\":\"agentRmb\", \"label\":\""+ agentName +"价\", \"value\":\"" + userMap.get("agentRmb") + "\"},";
                }
                if (userMap.get("goldRmb") != null) {
                    info = info + "{\"index\":10, \"key\":\"goldRmb\", \"label\":\""+ goldName +"价\", \"value\":\"" + userMap.get("goldRmb") + "\"},";
                }
                if (userMap.get("orderId") != null) {
                    info = info + "{\"index\":11, \"key\":\"orderId\", \"label\":\"订单号\", \"value\":\"" + userMap.get("orderId") + "\"},";
                }

                // The version entry is always appended last and closes the array, which is why
                // every earlier entry ends with a comma. Its index is 6 even though it comes last.
                info = info + "{\"index\":6, \"key\":\"source\", \"label\":\"当前版本\", \"value\":\"Android " + versionName + "\"}]";
                userInfo.data = info;
                Unicorn.setUserInfo(userInfo);

                String title = "在线客服";
                ConsultSource source = new ConsultSource("", "客服中心", "");
                Unicorn.openServiceActivity(ActWebViewActivity.this, title, source);
            }else{
                Intent intent = new Intent();
                intent.setClass(ActWebViewActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
        
        
        /**
         * Bridge calls arrive off the main thread, so the popup is built inside runOnUiThread.
         * Logged-out users are sent to LoginActivity instead.
         */
        @android.webkit.JavascriptInterface
        public void shareForWeb(){
            //用于H5调用分享
            if ("true".equals(login_state)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initSharePopupWindow();
                    }
                });
            }else{

                Intent intent = new Intent();
                intent.setClass(ActWebViewActivity.this, LoginActivity.class);
                startActivity(intent);
            }

        }

        /**
         * Lets the page close this screen and return to whatever launched it.
         */
        @android.webkit.JavascriptInterface
        public void activityFinish(){
            //用于H5调用，关闭当前act
            finish();
        }
        
        /*添加到购物车*/
        @android.webkit.JavascriptInterface
        public void addShoppingCar(String shopCarData){
            // Login is checked before the payload. A logged-in user with an empty cart payload
            // sees a server-error toast; any other string is posted unchanged by addShopCar.
            if ("true".equals(login_state)) {
                if ("".equals(shopCarData)) {
                    Toast.makeText(ActWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }else{
                    addShopCar(shopCarData);
                }
            }else {
                Intent intent = new Intent();
                intent.setClass(ActWebViewActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

        /**
         * Opens the search result list filtered by category. The id gets a ",c" suffix, so catId
         * "12" becomes "12,c", and type "nosou" is passed along. If either argument is empty, an
         * error toast appears instead.
         */
        @android.webkit.JavascriptInterface
        public void goClassification(String catName,String catId){
            //点击进入分类列表
            if (!"".equals(catName) && !"".equals(catId)) {
                Intent intent = new Intent();
                intent.setClass(ActWebViewActivity.this, SearchResultActivity.class);
                intent.putExtra("text", catName);
                intent.putExtra("textId", catId+",c");
                intent.putExtra("type", "nosou");
                startActivity(intent);
            }else{
                Toast.makeText(ActWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            }
        }
        
        /**
         * Same as goClassification but for brands: the id gets a ",b" suffix, so brandId "7"
         * becomes "7,b".
         */
        @android.webkit.JavascriptInterface
        public void goBrand(String brandName,String brandId){
            //点击进入品牌商品列表
            if (!"".equals(brandName) && !"".equals(brandId)) {
                Intent intent = new Intent();
                intent.setClass(ActWebViewActivity.this, SearchResultActivity.class);
                intent.putExtra("text", brandName);
                intent.putExtra("textId", brandId+",b");
                intent.putExtra("type", "nosou");
                startActivity(intent);
            }else{
                Toast.makeText(ActWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            }
        }

        //获取viewpage的坐标
        @android.webkit.JavascriptInterface
        public void getH5ViewPagerInfo(int offsetX, int offsetY, int width, int height){
            // Passes offsetY, offsetX, offsetX + width and offsetY + height in that order. The
            // touch listener reads back only the top and bottom, so for offsetY 100 and height 200
            // the vertical span runs from 100 to 300 in page units.
            mPagerDesc = new PagerDesc(offsetY, offsetX, offsetX + width, offsetY + height);
        }
        
    }
    
    //下载图片
    public void downLoadImg(String imgUrl,String imgName){
        // Downloads imgUrl asynchronously into DCIM/Camera on external storage under imgName. The
        // callbacks run later and report only by toast, and no progress is shown.
        OkHttpUtils.get().url(imgUrl).tag(this).build().execute(new FileCallBack(Environment.getExternalStorageDirectory()+"/DCIM/Camera",imgName) {
            @Override
            public void inProgress(float progress, long total) {

            }
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ActWebViewActivity.this, "保存图片失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File response) {
                fivepath1 = Environment.getExternalStorageDirectory()+"/DCIM/Camera/"+imgName;
                fivefile1 = new File(fivepath1);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+fivefile1)));
                Toast.makeText(ActWebViewActivity.this, "保存图片成功！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Fetches share data and replaces all four static share fields from the keys share,
     * shareTitle, shareSubhead and shareIcon; the icon path gets the site base prefix. A missing
     * key throws and is only logged, so fields assigned before the failing key keep their new
     * values.
     */
    public void getDataForWeb(){
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.getBlackFriday)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        Toast.makeText(ActWebViewActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                shareUrl = obj.getString("share");
                                shareTitle = obj.getString("shareTitle");
                                sharedescribe = obj.getString("shareSubhead");
                                shareimageurl = "http://www.shop.example/"+obj.getString("shareIcon");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(ActWebViewActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts the cart payload from the page as val, together with the user id. The loading dialog
     * is shown first, and every outcome dismisses it: a network error, a false result, malformed
     * JSON or a null body. A false result shows the server's own message.
     */
    public void addShopCar(String liststr){
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.addShopCar)
                .addParams("XDEBUG_SESSION_START","18873")
                .addParams("val",liststr)
                .addParams("id",userId)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        loadbar.dismiss();
                        Toast.makeText(ActWebViewActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                boolean add = obj.getBoolean("result");
                                String msg = obj.getString("message");
                                if (add) {
                                    loadbar.dismiss();
                                    Toast.makeText(ActWebViewActivity.this,"加入购物车成功！",Toast.LENGTH_SHORT).show();
                                }else{
                                    loadbar.dismiss();
                                    Toast.makeText(ActWebViewActivity.this,msg,Toast.LENGTH_SHORT).show();
                                }


                            }catch (JSONException e){
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(ActWebViewActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            loadbar.dismiss();
                            Toast.makeText(ActWebViewActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    
    /**
     * Creates the loading dialog once and reuses it afterwards, so loadbar is non-null from the
     * first call on. The dialog is not dismissed by touching outside it.
     */
    public void initProgressDialog(){
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        }else {
            loadbar.show();
        }
    }

    /**
     * Builds a new share menu popup on each call and shows it at the bottom of the screen, dimming
     * the activity window to 0.8 alpha until it closes. Each platform entry calls showShare with
     * its platform name and then closes the menu; the copy entry puts shareUrl on the clipboard.
     */
    public void initSharePopupWindow() {

        final View popupWindowView = getLayoutInflater().inflate(R.layout.chooseshare_pop, null);
        photoMenuWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
        photoMenuWindow.setContentView(popupWindowView);
        photoMenuWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        photoMenuWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        photoMenuWindow.setFocusable(true);
        photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        View popuBottomView = getLayoutInflater().inflate(R.layout.activity_settlement, null);
        photoMenuWindow.showAtLocation(popuBottomView, Gravity.BOTTOM, 0, 0);
        ColorDrawable dw = new ColorDrawable(0);
        photoMenuWindow.setBackgroundDrawable(dw);

        // Releasing a touch above the top of pop_layout closes the menu. The listener returns
        // true, so it consumes every touch it receives.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = popupWindowView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        photoMenuWindow.dismiss();
                    }
                }
                return true;
            }
        });
        backgroundAlpha(0.8f);
        // Restoring full alpha in the dismiss listener covers every path that closes the popup: a
        // platform choice, copy, cancel or a tap above the panel.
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

        ll_friendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(ActWebViewActivity.this, WechatMoments.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(ActWebViewActivity.this,Wechat.NAME,true);
                photoMenuWindow.dismiss();
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(ActWebViewActivity.this,QQ.NAME,true);
                photoMenuWindow.dismiss();
            }
        });
        ll_qqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(ActWebViewActivity.this,QZone.NAME,true);
                photoMenuWindow.dismiss();
            }
        });
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareUrl);
                Toast.makeText(ActWebViewActivity.this, "复制成功！", Toast.LENGTH_LONG).show();
                photoMenuWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoMenuWindow.dismiss();
            }
        });
    }

    // 设置屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, so 0.8 leaves everything behind the
        // popup partly see-through and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Static, so it needs only a Context. It reads the static share fields at call time, so it
     * shares whatever onCreate or getDataForWeb stored last. The same link fills the title, page
     * and site URLs. A null platform leaves the platform unset, and results are reported by toast
     * from the callback.
     */
    public static void showShare(Context context, String platformToShare, boolean showContentEdit) {
        final OnekeyShare oks = new OnekeyShare();
        // setSilent receives the opposite of showContentEdit; every caller here passes true, so no
        // share runs silently.
        oks.setSilent(!showContentEdit);
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }

        oks.setCallback(new PlatformActionListener() {
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                String s = platform.getName();
                Log.d("OnlineResultActivity", "onComplete ---->  分享成功");
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                boolean isValid = platform.isClientValid();
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("OnlineResultActivity", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Log.d("OnlineResultActivity", "onError ---->  分享失败" + throwable.getMessage());
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                String s2 = throwable.getMessage();
                throwable.printStackTrace();
            }
            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("OnlineResultActivity", "onCancel ---->  分享取消");
                Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
            }
        });
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareTitle);
        oks.setTitleUrl(shareUrl);
        oks.setText(sharedescribe);
        oks.setImageUrl(shareimageurl);
        oks.setUrl(shareUrl);
        oks.setSite("示例商城");
        oks.setSiteUrl(shareUrl);
        oks.setVenueName("示例商城");
        oks.show(context);
    }

    /**
     * The height of rl_box is known only after layout. A one-shot global layout listener therefore
     * removes itself, records the height and only then registers this activity for scroll
     * callbacks, so onScrollChanged never runs before height is set.
     */
    private void initListeners() {
        final ViewTreeObserver vto = webView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                height=rl_box.getHeight();
                scrollview.setScrollViewListener(ActWebViewActivity.this);
            }
        });
    }

    /**
     * Fades the title bar from transparent at the top to the full rgb colour once the scroll
     * passes rl_box's height. With height 300 and y 150, scale is 0.5 and alpha is 127.5,
     * truncated to 127; a y of 300 or more gives 255.
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {

        if (y <= 0) {   //设置标题的背景颜色
            // At or above the top, the bar is fully transparent whatever colour was passed in.
            rl_index.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
        } else if (y > 0 && y < height) { //滑动距离小于rl_box的高度时，背景颜色透明度渐变
            float scale = (float) y / height;
            float alpha = (255 * scale);
            rl_index.setBackgroundColor(Color.argb((int) alpha, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])));
        } else {
            rl_index.setBackgroundColor(Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])));
        }
    }
    
    /**
     * Returns the package's version name, not its version code, for use in the online-service
     * profile. If a lookup throws NameNotFoundException, it returns the empty string.
     */
    private String getVersionCode() {
        int versionCode = 0;
        String myVersion = "";
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            myVersion = this.getPackageManager().getPackageInfo("com.example.jihuojie.jihuojiepro", 0).versionName;   //获取版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return myVersion;
    }

    /**
     * Posts the stored user id, or an empty string when it is null, to the profile endpoint. When
     * the response has a non-null userInfo object, userMap is replaced by a fresh map of eight
     * fields, and the avatar path gets the site base prefix; otherwise the server's msg is shown.
     * A missing field throws after the new map is assigned, which leaves userMap partly filled and
     * shows a server-error toast.
     */
    public void getUserInfo() {
        // A client with 10-second connect and read timeouts is built and wrapped in an OkHttpUtils
        // instance before the request is built.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10,TimeUnit.SECONDS)
                .build();
        OkHttpUtils okHttpUtils = new OkHttpUtils(client);
        PostFormBuilder builder = OkHttpUtils.post().url(NetworkConnectionsUtils.serviceGetUserInfo);
        if (userId == null) {
            builder.addParams("user_id","");
        }else{
            builder.addParams("user_id",userId);
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ActWebViewActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {

                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (!obj.isNull("userInfo")) {
                            userMap = new HashMap();
                            JSONObject userInfoObj = obj.getJSONObject("userInfo");
                            userMap.put("realName",userInfoObj.getString("user_real_name"));
                            userMap.put("nickName",userInfoObj.getString("user_name"));
                            userMap.put("userPhone",userInfoObj.getString("mobile_phone"));
                            userMap.put("userEmail",userInfoObj.getString("email"));
                            userMap.put("head_img","http://www.shop.example/"+userInfoObj.getString("head_img"));
                            userMap.put("sex",userInfoObj.getString("sex"));
                            userMap.put("is_agency",userInfoObj.getString("is_agency"));
                            userMap.put("deadline_date",userInfoObj.getString("deadline_date"));

                        }else{
                            String msg = obj.getString("msg");
                            Toast.makeText(ActWebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(ActWebViewActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }
}
