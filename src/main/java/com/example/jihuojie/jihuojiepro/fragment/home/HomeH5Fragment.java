/*
 * Hosts one H5 page in a WebView and lets that page drive native screens through a JavaScript
 * bridge registered as AndroidWebView. initView reads the login data and the page URL, then
 * initWebview sets up the WebView, the link filter, the bridge and a touch listener. The bridge's
 * methods run from page script and call back into the fragment. They open goods, search and login
 * screens, post cart items through addShopCar, download images through downLoadImg and record the
 * page's pager bounds in mPagerDesc. The touch listener reads those bounds so the parent stops
 * taking swipes that start inside the pager.
 */
package com.example.jihuojie.jihuojiepro.fragment.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.LoginActivity;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.base.BaseDiscoverFragment;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.PagerDesc;
import com.example.jihuojie.jihuojiepro.utils.ScreenUtil;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionListener;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionsUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base class to supply mActivity and to call initView for the root view.
 */
public class HomeH5Fragment extends BaseDiscoverFragment {

    private WebView webView;
    private String htmlurl; // 个页面跳转地址传来的url
    private File fivefile1;
    private String fivepath1;
    private Dialog loadbar;
    private SharedPreferences sharedata; // 存储登录状态的类
    private String userId;
    /**
     * Only the exact string "true" counts as logged in, in addShoppingCar.
     */
    private String login_state;
    // 判断触摸的高度位置需要用到的一个对象
    private PagerDesc mPagerDesc;


    @Override
    public View initView() {

        View view=View.inflate(mActivity, R.layout.fragment_home_h5,null);
        // Reads the "data" preferences. This object is kept so onResume can read the same store
        // again.
        sharedata=mActivity.getSharedPreferences("data",Context.MODE_PRIVATE);
        // 获取存储的用户id和登录状态
        userId=sharedata.getString("userId",null);
        login_state=sharedata.getString("login_state",null);

        // Without arguments htmlurl stays null, and that null is what loadUrl receives.
        Bundle bundle=this.getArguments();
        if(bundle!=null) {
            htmlurl = bundle.getString("htmlurl");
        }

        webView=view.findViewById(R.id.webView);
        initWebview();
        return view;
    }

    /**
     * Reads userId and login_state again so a login made in LoginActivity takes effect when the
     * user returns here, before the next addShoppingCar call.
     */
    @Override
    public void onResume() {
        super.onResume();
        userId=sharedata.getString("userId",null);
        login_state=sharedata.getString("login_state",null);
    }

    /**
     * Must run after webView is found in initView. The page loads before the bridge and the
     * clients are set, all within this one call.
     */
    public void initWebview() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持javascript脚本
        webSettings.setDomStorageEnabled(true);
        // Limits the app cache to 8 MB (8 × 1024 × 1024 bytes) and keeps it in the app's private
        // cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath =  mActivity.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // 加载需要显示的网页
        webView.loadUrl(htmlurl);

        // Makes its decision only on ACTION_DOWN, so the choice made at the first touch lasts for
        // the whole gesture. While mPagerDesc is still null, the parent keeps its default
        // handling.
        webView.setOnTouchListener(new View.OnTouchListener() {//解决webView里有ViewPager时触摸滑动的占用问题
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Raw Y is measured in screen pixels from the top of the display, including the
                // status bar.
                float TouchY = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(mPagerDesc != null){
                            int top = mPagerDesc.getTop();
                            int bottom = mPagerDesc.getBottom();
                            DisplayMetrics metric = getResources().getDisplayMetrics();
                            int statusBarHight = ScreenUtil.getStatusHeight(mActivity);
                            // Scales the page's bounds by screen density, then adds the status bar
                            // height and a fixed 206 px. Example: with top 100, density 3 and a
                            // status bar of 72, the result is 300 + 72 + 206 = 578. A touch at raw
                            // Y 600 falls inside if bottom maps above 600.
                            top = (int)(top * metric.density) + statusBarHight + 206;
                            bottom = (int)(bottom * metric.density) + statusBarHight + 206;
                            if(TouchY > top && TouchY < bottom ){
                                // 表示触摸的位置在指定的位置，
                                webView.requestDisallowInterceptTouchEvent(true);//不让父布局拦截touch事件
                            }else{
                                webView.requestDisallowInterceptTouchEvent(false);   //  允许父布局拦截touch事件
                            }
                        }
                        break;
                }
                // Returning false lets the WebView still receive and handle every touch. The
                // listener only changes whether the parent may intercept.
                return false;
            }
        });

        // The page calls the JsInterface methods by these names on the AndroidWebView object.
        webView.addJavascriptInterface(new JsInterface(mActivity), "AndroidWebView");//添加js监听 这样html就能调用客户端

        webView.requestFocus();

        // Only passes the alert to the default handling.
        webView.setWebChromeClient(new WebChromeClient(){  //弹出Alert
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });



        /**
         * WebViewClient 代表一个处理系统命令或者接收响应和通知的角色
         */
        webView.setWebViewClient(new WebViewClient(){

            /**
             * 非http/https的链接不加载
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Swallows any link whose scheme is not http or https, so it is never loaded.
                // openOtherSite decides, with htmlurl as reference, whether it opens the link
                // elsewhere. If so, the WebView does not load it. Otherwise loading follows the
                // default.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true;
                }
                // 其他站点的链接交给系统浏览器打开
                if (CurrencyWebViewActivity.openOtherSite(mActivity, url, htmlurl)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

    }


    // 下载图片到相册目录
    public void downLoadImg(final String imgUrl,final String imgName) {

        // Downloads through the shared HTTP client into the Camera folder under external storage,
        // using imgName as the file name. The fragment is the request tag.
        OkHttpUtils
                .get()//
                .url(imgUrl)//
                .tag(this)//
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory()+"/DCIM/Camera", imgName) {


                    @Override
                    public void inProgress(float progress, long total) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(File response) {

                        // Builds the same folder and name given to FileCallBack, so the scan
                        // targets the file just written.
                        fivepath1 = Environment.getExternalStorageDirectory()
                                + "/DCIM/Camera" + "/" + imgName;

                        fivefile1 = new File(fivepath1);

                        // 通知系统图库扫描该图片
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + fivefile1));
                        // The media scan broadcast makes the new file show up in the system
                        // gallery.
                        mActivity.sendBroadcast(intent);
                        Toast.makeText(mActivity, "保存图片成功！", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }


    //加入购物车  返回json格式，包含result和message
    public void addShopCar(String liststr){
        initProgressDialog();
        // Shows the loading dialog first. Every path in the callback dismisses it, so each call
        // must reach one of them. userId is sent as the id, and the page's list string is passed
        // through unchanged as val.
        OkHttpUtils
                .post()//
                .url(NetworkConnectionsUtils.addShopCar)//
                .addParams("XDEBUG_SESSION_START","18873")
                .addParams("val",liststr)
                .addParams("id",userId)
                .build()//
                .execute(new StringCallback() {//返回一个字符串
                    @Override
                    public void onError(Call call, Exception e) {//异常返回
                        loadbar.dismiss();
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {//返回的信息
                        // A success with result true or false shows a toast. A null body or JSON
                        // without a boolean result or a string message shows "server error"
                        // instead.
                        if(response != null){
                            try {
                                JSONObject obj=new JSONObject(response);
                                boolean add = obj.getBoolean("result");
                                String msg = obj.getString("message");
                                if(add){
                                    loadbar.dismiss();
                                    Toast.makeText(mActivity, "加入购物车成功！", Toast.LENGTH_SHORT).show();
                                }else{
                                    loadbar.dismiss();
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            loadbar.dismiss();
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Creates the dialog lazily on the first call, not cancelable by an outside touch, and reuses
     * the same instance on every later call.
     */
    public void initProgressDialog() {
        if(loadbar==null){
            loadbar = new Dialog(mActivity,R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        }else{
            loadbar.show();
        }
    }

    /**
     * 供H5页面调用的js接口，注册名为AndroidWebView
     */
    private class JsInterface {
        /**
         * Holds the context passed in, which is mActivity. Only showInfoFromJsStr uses it. The
         * other methods use mActivity directly.
         */
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        //注解解决安全问题
        @JavascriptInterface
        public void downLoadImgFromJsUrl(final String imgPath){
            // The same two permissions are checked here and requested below. Both must be held
            // before any download starts.
            String[] permissionslist = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_PHONE_STATE};
            if(PermissionsUtil.hasPermission(mActivity,permissionslist)){
                // Treats imgPath as a path relative to the fixed site root. The saved name is the
                // current time in yyyyMMdd_HHmmss form plus ".jpg".
                final String imgUrl = "http://www.mall.example/"+imgPath ;
                String mFileName = DateFormat.format("yyyyMMdd_HHmmss",
                        Calendar.getInstance(Locale.CHINA)) + ".jpg" ;
                //下载H5界面内图片
                downLoadImg(imgUrl,mFileName);
            }else{
                // Repeats the same download once the user grants the permissions. A denial only
                // shows a toast.
                PermissionsUtil.requestPermission(mActivity, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        final String imgUrl = "http://www.mall.example/"+imgPath ;
                        String mFileName = DateFormat.format("yyyyMMdd_HHmmss",
                                Calendar.getInstance(Locale.CHINA)) + ".jpg" ;
                        //下载H5界面内图片
                        downLoadImg(imgUrl,mFileName);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        Toast.makeText(mActivity,"有必要权限未授权！",Toast.LENGTH_SHORT).show();
                    }
                },new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_PHONE_STATE});
            }
        }
        // 接收js传过来的参数
        @JavascriptInterface
        public void showInfoFromJsStr(String goodsSn) {
            // Only an empty string is rejected. A null goodsSn still opens the details screen.
            if("".equals(goodsSn)){
                Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent();
                intent.setClass(mContext, CommodityDetailsActivity.class);
                intent.putExtra("goodsSn", goodsSn);
                startActivity(intent);
            }
        }
        //接收js传过来的商品列表
        @JavascriptInterface
        public void addShoppingCar(String goodsList) {
            // Sends a user who is not logged in to LoginActivity and drops the goods list. An
            // empty list while logged in only shows a toast.
            if("true".equals(login_state)){
                if("".equals(goodsList)){
                    Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
                }else{
                    addShopCar(goodsList);
                }
            }else{
                Intent intent = new Intent();
                intent.setClass(mActivity, LoginActivity.class);
                startActivity(intent);
            }
        }
        //跳转到分类结果搜索页面
        @JavascriptInterface
        public void goClassification(String catName,String  catId){
            // Both values must be non-empty to open the search screen.
            if("".equals(catName) || "".equals(catId)){
                Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent();
                intent.setClass(mActivity, SearchResultActivity.class);
                intent.putExtra("text", catName);
                // Adds ",c" to the category id, so "12" becomes "12,c". goBrand uses ",b" in the
                // same way. The type "nosou" is passed with both.
                intent.putExtra("textId", catId + ",c");
                intent.putExtra("type","nosou");
                startActivity(intent);
            }
        }
        //跳转到品牌结果搜索页面
        @JavascriptInterface
        public void goBrand(String brandName,String brandId){
            if("".equals(brandName) || "".equals(brandId)){
                Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent();
                intent.setClass(mActivity, SearchResultActivity.class);
                intent.putExtra("text", brandName);
                intent.putExtra("textId", brandId + ",b");
                intent.putExtra("type","nosou");
                startActivity(intent);
            }
        }
        // 活动关闭
        @JavascriptInterface
        public void activityFinish() {
            // Closes the hosting activity, not just this fragment.
            mActivity.finish();
        }

        // 接收webView里viewpager的位置信息,用于解决webView内嵌与ViewPager的touch事件的冲突
        @JavascriptInterface
        public void getH5ViewPagerInfo(int x, int y, int width, int height){
            // Called from the page with its own coordinates. The result is stored for the
            // UI-thread touch listener, and each call replaces the previous bounds.
            mPagerDesc = new PagerDesc(y, x, x + width, y + height);
        }
    }
}
