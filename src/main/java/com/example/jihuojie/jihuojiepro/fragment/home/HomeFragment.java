/*
 * Builds the shop home screen and keeps it current. initView binds the views and starts two
 * requests, and json then fills every section from one response: banner carousel, category strip,
 * flash sale with countdown, promotion strip, custom image lists A to E, agent progress, goods
 * grouped by category, and the message and cart badges. Click handlers read the share, colour and
 * URL fields that json stores on the fragment, so each tap uses whatever the latest parse left
 * there. A Timer thread counts the flash-sale seconds down and posts each tick to a Handler, which
 * redraws the clock and refetches the page when the count runs out. A full-screen loading dialog
 * covers the screen until the first response or error, and an image-ad pop-up appears at most once
 * per fragment, only when isToday reports a new day.
 */
package com.example.jihuojie.jihuojiepro.fragment.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.AgencyManagementActivity;
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.HomeMessageActivity;
import com.example.jihuojie.jihuojiepro.activity.HomeSearchActivity;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.adapter.home.HomeClassfiyAdapter;
import com.example.jihuojie.jihuojiepro.adapter.home.HomeImageItemAdapter;
import com.example.jihuojie.jihuojiepro.adapter.home.HomeKillTimeLimitAdapter;
import com.example.jihuojie.jihuojiepro.adapter.home.HomeListViewAdapter;
import com.example.jihuojie.jihuojiepro.adapter.home.HomeTimeLimitAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseDiscoverFragment;
import com.example.jihuojie.jihuojiepro.utils.Banner.BannerItem;
import com.example.jihuojie.jihuojiepro.utils.Banner.SimpleImageBanner;
import com.example.jihuojie.jihuojiepro.utils.Banner.base.BaseBanner;
import com.example.jihuojie.jihuojiepro.utils.JpushRegisterUtils;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.MyScrollView;
import com.example.jihuojie.jihuojiepro.utils.MySeekBar;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseDiscoverFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView iv_del, iv_message, iv_logo, iv_killtimebg, iv_killTime, iv_blackfive, iv_blackfive_bg, iv_logo1;
    private MyScrollView sl_home;
    private TextView tv_search, tv_searchtext;
    private Dialog loadbar, dialogAdvertisement;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * rll_search and rl_search1 are the expanded and compact search bars. The scroll handler in
     * initViews keeps exactly one of them visible, together with the matching logo (iv_logo or
     * iv_logo1). Tapping rl_search or rl_search1 opens the search screen.
     */
    private RelativeLayout rl_search, rll_search, rl_messagenum, rl_search1;
    private RelativeLayout rl_time_limit;
    /**
     * Texts for the agent panel and the flash-sale block. The countdown Handler writes only to
     * tv_hournew, tv_minutenew and tv_secondnew, not to tv_hour, tv_minute and tv_second.
     */
    private TextView tv_daili, tv_vipDay, tv_surplusDay, tv_sumnum, tv_yuexiao, tv_hour, tv_minute, tv_second, tv_point, tv_desc;
    private TextView tv_killtime, tv_bang, tv_killtimeday;
    private TextView tv_messagenum, tv_hournew, tv_minutenew, tv_secondnew;
    /**
     * Both bars always get the same progress value from json, clamped to the range 1 to 99.
     */
    private MySeekBar sb_san, sb_agent;
    private TextView tv_buyMoney;
    private LinearLayout ll_killTime, ll_gou, ll_kedel;
    private RecyclerView rv_classfiy;
    /**
     * mylistview shows goods grouped by category. mlv_a to mlv_e show custom image sections A to
     * E, and each one is hidden when its array in the response is empty.
     */
    private MyListView mylistview, mlv_a, mlv_b, mlv_c, mlv_d, mlv_e;
    private SimpleImageBanner sbanner;
    private FrameLayout rl_killTime, fl_blackfive;
    private RecyclerView rv_killTime, rv_blackfive;
    private RecyclerView rv_xianshi;
    private ViewPager viewpager;
    private RadioGroup group;
    /**
     * Every page view the ad pager creates is appended here. destroyItem looks up the view to
     * remove by pager position in this list.
     */
    private List<ImageView> mList;
    private DisplayImageOptions displayImageOptions;

    private ArrayList<HashMap<String, String>> bannerlist;//头部图片地址数组集合
    /**
     * A scratch map, replaced by a fresh HashMap for every banner entry before it is added to
     * bannerlist. The other single-entry map fields below follow the same pattern, so no two list
     * entries share one map.
     */
    private HashMap<String, String> bannermap;
    private ArrayList<HashMap<String, String>> classfiylist;//分类地址数组集合
    private HashMap<String, String> classfiymap;
    private ArrayList<HashMap<String, String>> killtimelist;//限时地址数组集合
    private HashMap<String, String> killtimemap;
    private ArrayList<HashMap<String, String>> blackfivelist;//黄金五天地址数组集合
    private HashMap<String, String> blackfivemap;
    private ArrayList<HashMap<String, String>> imageList;//首页广告地址数组集合
    private HashMap<String, String> imageIds;
    /**
     * One list per custom section key A to E, rebuilt on every parse. Each entry holds imageurl,
     * url, hw and title, plus isGradient and rgb when the item carries them.
     */
    private ArrayList<HashMap<String, String>> imgAlist;
    private HashMap<String, String> imgAs;
    private ArrayList<HashMap<String, String>> imgBlist;
    private HashMap<String, String> imgBs;
    private ArrayList<HashMap<String, String>> imgClist;
    private HashMap<String, String> imgCs;
    private ArrayList<HashMap<String, String>> imgDlist;
    private HashMap<String, String> imgDs;
    private ArrayList<HashMap<String, String>> imgElist;
    private HashMap<String, String> imgEs;
    private HomeTimeLimitAdapter homeTimeLimitAdapter;
    private HomeKillTimeLimitAdapter homeKillTimeLimitAdapter;
    /**
     * The promotion goods strip reuses the HomeTimeLimitAdapter class, with maps keyed img,
     * dollarPrice, market_price and sn.
     */
    private HomeTimeLimitAdapter homeBlackFiveAdapter;
    private HomeClassfiyAdapter homeClassfiyAdapter;
    private HomeListViewAdapter homeListViewAdapter;
    private HomeImageItemAdapter homeImageItemAdapterA, homeImageItemAdapterB, homeImageItemAdapterC, homeImageItemAdapterD, homeImageItemAdapterE;

    /**
     * Category names of the goods groups, in the same order as the response's goods array. That
     * array index is also the key into goodsListmap.
     */
    private ArrayList<String> classfiyText;
    private ArrayList<ArrayList<String>> goodsList;
    /**
     * Maps a goods-group index to its rows. Each row is a positional list of nine strings,
     * described where json builds it.
     */
    private HashMap<Integer, ArrayList<ArrayList<String>>> goodsListmap;
    private ArrayList<String> good;
    /**
     * Set to false on every touch event of the home scroll view.
     */
    private boolean isScoll;

    /**
     * sp is the "myapp" preferences file that holds the time of the last ad check. editor is
     * created in isToday and used by saveMsg, so saveMsg must only run after isToday has assigned
     * it.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Values read once from the "data" preferences file in initView. They set the loading-dialog
     * background and the page it opens when tapped. jumpisGradient and jumprgb choose the web view
     * class and its colour for that page.
     */
    private String userId, userName, app_start_img, jump_url, jump_title, share, shareIcon, shareTitle, shareSubhead, version, jumpisGradient, jumprgb;//isGradient为1是渐变色
    /**
     * The cat_id of each goods group, appended by json and passed together with classfiyText to
     * HomeListViewAdapter.
     */
    private ArrayList<String> classId = new ArrayList<>();

    /**
     * Search hint from the last home response. It is public and static, so it is shared across
     * instances and readable from other classes.
     */
    public static String homekeywords;
    /**
     * The Timer that drives the flash-sale countdown. json cancels the previous one before
     * creating a new one, and the Handler cancels it and sets it to null when the count reaches
     * zero.
     */
    private Timer killtimer;
    /**
     * Remaining flash-sale seconds. json writes it on the main thread, MyTimerTask decrements it
     * on the timer thread, and the Handler reads it to redraw the clock.
     */
    private int killtime;
    /**
     * Share data for the promotion page, taken from bfShare, and its gradient flag and colour,
     * taken from blackFridayH5color. The promotion strip, its title image and promotion banners
     * read these fields when tapped.
     */
    private String blackshareTitle, blackshareSubhead, blackshareIcon, blackshareurl, bisGradient, brgb;
    /**
     * URL and title of the promotion page. They are public and static, so they are shared across
     * instances.
     */
    public static String blarkFridayUrl, blackFridayTitle;
    /**
     * Flash-sale page data. seckillUrl and seckillshareurl get "&user_id=" plus the user id
     * appended at parse time.
     */
    private String seckillTitle, seckillUrl, seckillshareurl, seckillshareTitle, seckillshareSubhead, seckillshareIcon, killisGradient, killrgb;
    /**
     * New-goods page data. newGoodsH5 is stored without the user id, which the click handlers
     * append. newshare has it appended at parse time.
     */
    private String newGoodsH5, newGoodsTitle, newshare, newshareTitle, newshareSubhead, newshareIcon, newisGradient, newrgb;
    /**
     * Overwritten by every banner entry that carries the keys. Every banner tap therefore uses the
     * value from the last such entry, not from the tapped banner.
     */
    private String bannisGradient, bannrgb;//isGradient为1是渐变色
    /**
     * The same last-entry-wins fields for sections A to E and for the ad pop-up. In this class,
     * only isGradientAd and rgbAd are read back, by the ad page click handler.
     */
    private String isGradientA, rgbA, isGradientB, rgbB, isGradientC, rgbC, isGradientD, rgbD, isGradientE, rgbE, isGradientAd, rgbAd;//isGradient为1是渐变色

    /**
     * The task currently scheduled on killtimer. It is cancelled before a new one replaces it, so
     * the old task stops sending ticks.
     */
    private MyTimerTask mTimerTask;

    /**
     * True between onResume and onPause. Because it is static, the value is shared by all
     * instances.
     */
    public static boolean isForeground = false;

    /**
     * False while a finger is down or moving on the ad pager, and true after any other touch
     * action.
     */
    private boolean isContinue = true;
    /**
     * Last position selected in the ad pager. Positions grow without bound because the pager
     * reports Integer.MAX_VALUE pages.
     */
    private int index = 0;
    /**
     * Index of the dot currently shown as disabled. It starts at 0 to match the dot that
     * initRadioButton disables.
     */
    private int preIndex = 0;

    /**
     * The BannerItem list handed to the carousel. It is cleared and refilled on each parse in
     * bannerlist order, so a carousel position points to the matching bannerlist entry in the
     * banner click handler.
     */
    private ArrayList<BannerItem> topbannerlist = new ArrayList<BannerItem>();

    /**
     * Inflates the layout, loads cached values, binds the views, sizes the promotional blocks from
     * the screen width, then wires listeners and starts the requests. The order at the end
     * matters: initViews needs the views bound above, and initWeb shows the loading dialog before
     * getDataForWeb's callbacks can dismiss it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_home, null);
        // Only isToday and saveMsg use this file. The cached login and splash values come from the
        // separate "data" file opened next.
        sp = mActivity.getSharedPreferences("myapp", Context.MODE_PRIVATE);
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", mActivity.MODE_PRIVATE);
        // getString returns null for an absent key. A null userId becomes the text "null" wherever
        // it is concatenated into a URL, and it is sent as-is as the user_id parameter.
        userId = sharedata.getString("userId", null);
        userName = sharedata.getString("userName", null);
        app_start_img = sharedata.getString("app_start_img", null);
        jump_url = sharedata.getString("jump_url", null);
        jump_title = sharedata.getString("jump_title", null);
        share = sharedata.getString("share", null);
        shareIcon = sharedata.getString("shareIcon", null);
        shareTitle = sharedata.getString("shareTitle", null);
        shareSubhead = sharedata.getString("shareSubhead", null);
        jumpisGradient = sharedata.getString("isGradient", null);
        jumprgb = sharedata.getString("rgb", null);
        iv_message = (ImageView) view.findViewById(R.id.iv_message);
        rll_search = (RelativeLayout) view.findViewById(R.id.rll_search);
        rl_search1 = (RelativeLayout) view.findViewById(R.id.rl_search1);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        sl_home = (MyScrollView) view.findViewById(R.id.sl_home);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        rv_classfiy = (RecyclerView) view.findViewById(R.id.rv_classfiy);
        tv_searchtext = (TextView) view.findViewById(R.id.tv_searchtext);

        tv_daili = (TextView) view.findViewById(R.id.tv_daili);
        tv_surplusDay = (TextView) view.findViewById(R.id.tv_surplusDay);
        sb_agent = (MySeekBar) view.findViewById(R.id.sb_agent);
        sb_san = (MySeekBar) view.findViewById(R.id.sb_san);
        tv_buyMoney = (TextView) view.findViewById(R.id.tv_buyMoney);
        tv_sumnum = (TextView) view.findViewById(R.id.tv_sumnum);
        tv_yuexiao = (TextView) view.findViewById(R.id.tv_yuexiao);
        tv_hour = (TextView) view.findViewById(R.id.tv_hour);
        tv_minute = (TextView) view.findViewById(R.id.tv_minute);
        tv_second = (TextView) view.findViewById(R.id.tv_second);
        tv_point = (TextView) view.findViewById(R.id.tv_point);
        ll_killTime = (LinearLayout) view.findViewById(R.id.ll_killTime);
        ll_gou = (LinearLayout) view.findViewById(R.id.ll_gou);
        tv_bang = (TextView) view.findViewById(R.id.tv_bang);
        iv_blackfive = (ImageView) view.findViewById(R.id.iv_blackfive);
        tv_killtimeday = (TextView) view.findViewById(R.id.tv_killtimeday);
        tv_vipDay = (TextView) view.findViewById(R.id.tv_vipDay);
        fl_blackfive = (FrameLayout) view.findViewById(R.id.fl_blackfive);
        rv_blackfive = (RecyclerView) view.findViewById(R.id.rv_blackfive);
        iv_blackfive_bg = (ImageView) view.findViewById(R.id.iv_blackfive_bg);

        tv_messagenum = (TextView) view.findViewById(R.id.tv_messagenum);


        iv_killTime = (ImageView) view.findViewById(R.id.iv_killTime);
        iv_killtimebg = (ImageView) view.findViewById(R.id.iv_killtimebg);
        rl_killTime = (FrameLayout) view.findViewById(R.id.rl_killTime);
        rv_killTime = (RecyclerView) view.findViewById(R.id.rv_killTime);
        tv_killtime = (TextView) view.findViewById(R.id.tv_killtime);
        tv_hournew = (TextView) view.findViewById(R.id.tv_hournew);
        tv_minutenew = (TextView) view.findViewById(R.id.tv_minutenew);
        tv_secondnew = (TextView) view.findViewById(R.id.tv_secondnew);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        iv_logo1 = (ImageView) view.findViewById(R.id.iv_logo1);
        mlv_a = (MyListView) view.findViewById(R.id.mlv_a);
        mlv_b = (MyListView) view.findViewById(R.id.mlv_b);
        mlv_c = (MyListView) view.findViewById(R.id.mlv_c);
        mlv_d = (MyListView) view.findViewById(R.id.mlv_d);
        mlv_e = (MyListView) view.findViewById(R.id.mlv_e);
        // The screen width in pixels drives the sizes of all promotional blocks below.
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 宽度（PX）
        int heightPixels = metric.heightPixels;

        //使kill图片高宽比为75*32
        LinearLayout.LayoutParams flparams = new LinearLayout.LayoutParams(width, (width * 48 / 75));
        // Each height scales with the width, using integer division. On a 1080 px screen:
        // promotion block 1080×691 (48/75), its title image 1040×197 (13/71, 40 px narrower and
        // centred), flash-sale block 1080×432 (2/5), and flash-sale background 1080×460 (32/75,
        // with 460.8 truncated).
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 40, (width * 13 / 71));
        LinearLayout.LayoutParams killparams = new LinearLayout.LayoutParams(width, (width) * 2 / 5);
        FrameLayout.LayoutParams killImgparams = new FrameLayout.LayoutParams(width, (width) * 32 / 75);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        iv_blackfive.setLayoutParams(params);
        fl_blackfive.setLayoutParams(flparams);
        rl_killTime.setLayoutParams(killparams);
        iv_killtimebg.setLayoutParams(killImgparams);

        // "1" in bisGradient opens ActWebViewActivity; any other value, including null before the
        // first parse, opens CurrencyWebViewActivity. Both get the same extras, read from the
        // fields at tap time.
        iv_blackfive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(bisGradient)) {//isGradient为1是渐变色
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ActWebViewActivity.class);
                    intent.putExtra("url", blarkFridayUrl);
                    intent.putExtra("title", blackFridayTitle);
                    intent.putExtra("shareUrl", blackshareurl);
                    intent.putExtra("shareTitle", blackshareTitle);
                    intent.putExtra("shareimageurl", blackshareIcon);
                    intent.putExtra("sharedescribe", blackshareSubhead);
                    intent.putExtra("rgb", brgb);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CurrencyWebViewActivity.class);
                    intent.putExtra("url", blarkFridayUrl);
                    intent.putExtra("title", blackFridayTitle);
                    intent.putExtra("shareUrl", blackshareurl);
                    intent.putExtra("shareTitle", blackshareTitle);
                    intent.putExtra("shareimageurl", blackshareIcon);
                    intent.putExtra("sharedescribe", blackshareSubhead);
                    intent.putExtra("rgb", brgb);
                    startActivity(intent);
                }
            }
        });
        rl_time_limit = (RelativeLayout) view.findViewById(R.id.rl_time_limit);
        ll_kedel = (LinearLayout) view.findViewById(R.id.ll_kedel);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        // Logs a count event with the analytics library, then opens agency management. A banner of
        // type "agent" does the same.
        ll_kedel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountEvent cEvent = new CountEvent("首页——代理");
                JAnalyticsInterface.onEvent(mActivity, cEvent);
                Intent intent = new Intent(getContext(), AgencyManagementActivity.class);
                startActivity(intent);
            }
        });
        // The spinner starts 50 px above the top edge and rests 100 px below it. A pull then calls
        // onRefresh on this fragment.
        swipeRefreshLayout.setProgressViewOffset(true, -50, 100);
        //setColorSchemeColors用于设置进度条颜色，如果参数只有一个颜色，那么这个进度条就会一直保持，如果多个的话，那么每转一圈就会变化一次样式
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff5969"), Color.parseColor("#ff5585"));
        swipeRefreshLayout.setOnRefreshListener(this);
        mylistview = (MyListView) view.findViewById(R.id.mylistview);
        sbanner = (SimpleImageBanner) view.findViewById(R.id.sib_simple_usage);
        rv_xianshi = (RecyclerView) view.findViewById(R.id.rv_xianshi);
        // display.getWidth gives the screen width again. The banner is 40 px narrower than the
        // screen, centred, with a 27:10 ratio: width 1080 gives 1040×385 (10400/27 = 385.2,
        // truncated).
        final WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final int w1 = display.getWidth();//宽
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sbanner.getLayoutParams();

        lp.width = w1 - 40;
        lp.height = lp.width * 10 / 27;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        sbanner.setLayoutParams(lp);
        // mList is created only once, so it survives repeated initView calls and keeps any pages
        // added earlier.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // The following order also holds: listeners and layout managers first, then the loading
        // dialog and home request, then the search-data request.
        initViews(view);
        initWeb();//从WEB获取数据
        sendForWeb();
        getsearchJson();
        return view;
    }

    @Override
    public void onResume() {
        // isForeground is set before super.onResume. The push message receiver is registered on
        // every resume.
        isForeground = true;
        super.onResume();
        JpushRegisterUtils.registerMessageReceiver(mActivity);
        JAnalyticsInterface.onPageStart(mActivity, "首页");
    }

    @Override
    public void onPause() {
        // isForeground is cleared before super.onPause, and the analytics page timer is closed
        // with the same page name used in onResume.
        isForeground = false;
        super.onPause();

        JAnalyticsInterface.onPageEnd(mActivity, "首页");
    }

    /**
     * Shows the loading dialog first, so the request's callbacks can dismiss it. Only initView
     * calls this. Pull-to-refresh goes straight to getDataForWeb and so shows no dialog.
     */
    public void initWeb() {
        initProgressDialog();
        getDataForWeb();
    }

    /**
     * Wires the header, scroll, flash-sale and agent-close listeners, and gives each horizontal
     * strip its layout manager. The views it uses must already be bound by initView.
     */
    public void initViews(View view) {
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, HomeMessageActivity.class);
                startActivity(intent);
            }
        });

        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, HomeSearchActivity.class);
                startActivity(intent);
            }
        });
        rl_search1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, HomeSearchActivity.class);
                startActivity(intent);
            }
        });
        // Swipe refresh is allowed only while the scroll view is at the top, so a pull in the
        // middle of the page scrolls instead of refreshing. The check runs again whenever touch
        // mode changes.
        sl_home.getViewTreeObserver().addOnTouchModeChangeListener(new ViewTreeObserver.OnTouchModeChangeListener() {
            @Override
            public void onTouchModeChanged(boolean isInTouchMode) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(sl_home.getScrollY() == 0);
                }
            }

        });
        // Detects when scrolling stops after the finger lifts and switches the header between its
        // expanded and compact forms.
        sl_home.setOnTouchListener(new View.OnTouchListener() {
            // lastY is the last observed scroll offset. touchEventId is just a tag that marks this
            // listener's messages.
            private int lastY = 0;
            private int touchEventId = -9983761;
            // Polls the scroll offset. If it changed since the last message, the handler reposts
            // itself 1 ms later and updates the header. When two reads match, polling stops, so a
            // fling is followed until it settles.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY != scroller.getScrollY()) {
                            // 当滚动的最后一次y等于滚动的y时，便认为停止了滚动
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                            lastY = scroller.getScrollY();
                            // Threshold of 251 px. A scrollY of 300 shows the compact bar and
                            // iv_logo1; a scrollY of 120 shows the expanded bar and iv_logo.
                            if (lastY >= 251) {
                                rll_search.setVisibility(View.GONE);
                                rl_search1.setVisibility(View.VISIBLE);
                                iv_logo1.setVisibility(View.VISIBLE);
                                iv_logo.setVisibility(View.GONE);
                            } else {
                                rll_search.setVisibility(View.VISIBLE);
                                rl_search1.setVisibility(View.GONE);
                                iv_logo1.setVisibility(View.GONE);
                                iv_logo.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isScoll = false;
                int eventAction = event.getAction();
                int i = (int) event.getRawY();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    // Only ACTION_UP starts polling, 5 ms later, because a fling keeps scrolling
                    // after the finger lifts.
                    case MotionEvent.ACTION_UP:
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                        break;
                    default:
                        break;
                }
                // Returning false lets the scroll view still handle the event and scroll.
                return false;
            }
        });
        // Tapping the flash-sale block behaves like tapping one of its items. The gradient flag
        // picks the web view class, and the URL already carries the user id.
        rl_killTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(killisGradient)) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ActWebViewActivity.class);
                    intent.putExtra("url", seckillUrl);
                    intent.putExtra("title", seckillTitle);
                    intent.putExtra("shareUrl", seckillshareurl);
                    intent.putExtra("shareTitle", seckillshareTitle);
                    intent.putExtra("shareimageurl", seckillshareIcon);
                    intent.putExtra("sharedescribe", seckillshareSubhead);
                    intent.putExtra("rgb", killrgb);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CurrencyWebViewActivity.class);
                    intent.putExtra("url", seckillUrl);
                    intent.putExtra("title", seckillTitle);
                    intent.putExtra("shareUrl", seckillshareurl);
                    intent.putExtra("shareTitle", seckillshareTitle);
                    intent.putExtra("shareimageurl", seckillshareIcon);
                    intent.putExtra("sharedescribe", seckillshareSubhead);
                    intent.putExtra("rgb", killrgb);
                    startActivity(intent);
                }
            }
        });

        // Hides the agent panel. Nothing in this class makes it visible again.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_kedel.setVisibility(View.GONE);
            }
        });
        // Each horizontal strip gets its own LinearLayoutManager, because one manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mActivity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_xianshi.setLayoutManager(linearLayoutManager2);

        LinearLayoutManager linearLayoutManagerkill = new LinearLayoutManager(mActivity);
        linearLayoutManagerkill.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_killTime.setLayoutManager(linearLayoutManagerkill);

        LinearLayoutManager linearLayoutManagerfive = new LinearLayoutManager(mActivity);
        linearLayoutManagerfive.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_blackfive.setLayoutManager(linearLayoutManagerfive);

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(mActivity);
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_classfiy.setLayoutManager(linearLayoutManager3);
    }

    /**
     * Posts user_id to the home endpoint. The response is handed to json, which rebuilds every
     * section. Called from initWeb, onRefresh and the countdown Handler when the flash sale ends.
     */
    public void getDataForWeb() {
        OkHttpUtils.post().url(NetworkConnectionsUtils.homeForWeb).addParams("user_id", userId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On error, dismiss the loading dialog, stop the spinner and show a network-error
                // toast.
                if (loadbar != null) {
                    loadbar.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // Only the spinner stops here. json dismisses the loading dialog at its end,
                // whether parsing succeeds or not.
                swipeRefreshLayout.setRefreshing(false);
                json(response);
            }
        });
    }

    /**
     * Formats seconds as "mm:ss" below one hour and "hh:mm:ss" from one hour on. The countdown
     * Handler splits the result on ':' and uses the number of parts.
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero or negative input gives "00:00", which the Handler shows as 00 hours.
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            // Below one hour: 125 s gives minute 2 and second 5, so "02:05".
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // Reached when time is 360000 s or more, i.e. 100 hours. The result is capped at
                // "99:59:59".
                if (hour > 99) {
                    timeStr = "99:59:59";
                } else {
                    minute = minute % 60;
                    // The seconds are what remains after whole hours and minutes: 3725 s gives
                    // hour 1, minute 62 % 60 = 2, second 3725 − 3600 − 120 = 5, so "01:02:05".
                    second = time - hour * 3600 - minute * 60;
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                }
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero (7 gives "07"). Larger and negative values are returned as
     * is (12 gives "12", −3 gives "-3").
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    @Override
    public void onRefresh() {
        getDataForWeb();
    }

    /**
     * Builds a full-screen dialog with a loading animation over the cached start image, and shows
     * it. Later calls only show the same dialog again.
     */
    public void initProgressDialog() {

        if (loadbar == null) {
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            // setLayout(-1, -1) uses MATCH_PARENT in both directions, so with zero decor padding
            // the dialog window fills the screen.
            loadbar.setCanceledOnTouchOutside(true);
            View v = mActivity.getLayoutInflater().inflate(R.layout.gif_load, null);
            Window window = loadbar.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(-1, -1);
            //获取屏幕的宽高
            DisplayMetrics metric = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;  // 宽度（PX）
            int height = metric.heightPixels;  // 高度（PX）
            final RelativeLayout loadlayout = (RelativeLayout) v.findViewById(R.id.loadlayout);
            ImageView iv_gif = (ImageView) v.findViewById(R.id.iv_gif);
            // The animated loading drawable skips the memory cache and caches its source on disk.
            Glide.with(mActivity).load(R.drawable.loading).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_gif);
            // The background comes from app_start_img and is decoded at the screen's pixel size,
            // with loadimg shown on failure. A null app_start_img leaves "null" at the end of the
            // URL.
            Glide.with(mActivity).load("http://www.mall.example/" + app_start_img).asBitmap().error(R.drawable.loadimg).into(
                    new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Drawable drawable = new BitmapDrawable(resource);
                            // View.setBackground exists only from API 16, so older devices keep
                            // the layout's own background.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                loadlayout.setBackground(drawable);
                            }
                        }
                    });
            // The animation is 74×74 px, centred horizontally, with a bottom margin of a quarter
            // of the screen height: a 1920 px screen gives a 480 px margin.
            RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(74, 74);
            imgparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imgparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgparams.bottomMargin = height / 4;
            iv_gif.setLayoutParams(imgparams);
            loadlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing when jump_url is empty, the literal text "null", or null.
                    // The equals calls put the literals first, so a null jump_url reaches the last
                    // check without throwing.
                    if ("".equals(jump_url) || "null".equals(jump_url) || jump_url == null) {

                    } else {
                        // "1" opens ActWebViewActivity; any other value opens
                        // CurrencyWebViewActivity. Both get the same URL, title, share and colour
                        // extras from the cached preferences.
                        if ("1".equals(jumpisGradient)) {//isGradient为1是渐变色
                            Intent intent = new Intent();
                            intent.setClass(mActivity, ActWebViewActivity.class);
                            intent.putExtra("url", jump_url);
                            intent.putExtra("title", jump_title);
                            intent.putExtra("shareUrl", share);
                            intent.putExtra("shareTitle", shareTitle);
                            intent.putExtra("shareimageurl", shareIcon);
                            intent.putExtra("sharedescribe", shareSubhead);
                            intent.putExtra("rgb", jumprgb);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, CurrencyWebViewActivity.class);
                            intent.putExtra("url", jump_url);
                            intent.putExtra("title", jump_title);
                            intent.putExtra("shareUrl", share);
                            intent.putExtra("shareTitle", shareTitle);
                            intent.putExtra("shareimageurl", shareIcon);
                            intent.putExtra("sharedescribe", shareSubhead);
                            intent.putExtra("rgb", jumprgb);
                            startActivity(intent);
                        }
                    }
                }
            });
            // The dialog's content is set once, on first creation. The else branch only shows the
            // existing dialog again.
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }

    }

    /**
     * Fetches the search data and caches the raw response for other screens to read. Its result
     * does not change anything on this screen.
     */
    public void getsearchJson() {
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", mActivity.MODE_PRIVATE);
        // "1" is sent as the only form parameter.
        version = "1";//判断用
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        OkHttpUtils okHttpUtils = new OkHttpUtils(client);

        PostFormBuilder builder = OkHttpUtils.post().url(NetworkConnectionsUtils.getsearchMohu);

        builder.addParams("version", version);

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonob = new JSONObject(response);
                        // The response is cached only when returnCode is absent or JSON null;
                        // isNull is true in both cases. The raw text goes under "searchJson" in
                        // the "data" file, and commit writes it synchronously.
                        if (jsonob.isNull("returnCode")) {
                            SharedPreferences.Editor sharedata = mActivity.getSharedPreferences("data", mActivity.MODE_PRIVATE).edit();
                            sharedata.putString("searchJson", response);
                            sharedata.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();//解析异常
                        Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void sendForWeb() {

    }

    /**
     * Parses the home payload and refreshes each section in place. keywords, category, goods,
     * cart, notice, banner and agent are read first with get calls, so a missing one throws before
     * any view changes. A later failure, such as a missing nested key or a non-numeric count,
     * stops the parse after the earlier sections have already been updated. Any exception ends in
     * a server-error toast, and the loading dialog is dismissed on every path.
     */
    public void json(String response) {
        if (response != null) {
            try {
                // These lists are recreated on each call, so a refresh replaces the earlier data
                // instead of adding to it.
                bannerlist = new ArrayList<>();
                classfiyText = new ArrayList<>();
                goodsListmap = new HashMap<Integer, ArrayList<ArrayList<String>>>();
                classfiylist = new ArrayList<>();
                killtimelist = new ArrayList<>();
                blackfivelist = new ArrayList<>();
                JSONObject obj = new JSONObject(response);
                homekeywords = obj.getString("keywords");
                JSONArray category = obj.getJSONArray("category");
                JSONArray goods = obj.getJSONArray("goods");
                String cartnum = obj.getString("cart");
                String notice = obj.getString("notice");
                JSONArray banner = obj.getJSONArray("banner");
                JSONObject agent = obj.getJSONObject("agent");
                //首页广告图
                imgAlist = new ArrayList<>();
                imgBlist = new ArrayList<>();
                imgClist = new ArrayList<>();
                imgDlist = new ArrayList<>();
                imgElist = new ArrayList<>();
                imageList = new ArrayList<>();
                imageIds = new HashMap<>();
                // The ad array is optional. Each entry's image path gets the site root prepended,
                // and entries fill imageList in order for the pop-up pager.
                if (!obj.isNull("ad")) {
                    JSONArray arrAd = obj.getJSONArray("ad");
                    if (arrAd.length() > 0) {
                        for (int i = 0; i < arrAd.length(); i++) {
                            JSONObject objAd = arrAd.getJSONObject(i);
                            imageIds = new HashMap<>();
                            imageIds.put("img", "http://www.mall.example/" + objAd.getString("ad_img"));
                            imageIds.put("title", objAd.getString("ad_title"));
                            imageIds.put("url", objAd.getString("ad_url"));
                            // isGradient and rgb are optional per entry. The fields keep the value
                            // from the last entry that carried them.
                            if (!objAd.isNull("isGradient")) {
                                isGradientAd = objAd.getString("isGradient");
                                imageIds.put("isGradient", isGradientAd);
                            }
                            if (!objAd.isNull("rgb")) {
                                rgbAd = objAd.getString("rgb");
                                imageIds.put("rgb", rgbAd);
                            }
                            imageList.add(imageIds);

                        }
                    }
                }
                // custom is optional, but when present it must hold all five arrays A to E.
                // Otherwise getJSONArray throws and the rest of the parse is skipped.
                if (!obj.isNull("custom")) {
                    JSONObject custom = obj.getJSONObject("custom");
                    JSONArray arrA = custom.getJSONArray("A");
                    JSONArray arrB = custom.getJSONArray("B");
                    JSONArray arrC = custom.getJSONArray("C");
                    JSONArray arrD = custom.getJSONArray("D");
                    JSONArray arrE = custom.getJSONArray("E");
                    // Section A is visible only when its array is non-empty, and a new adapter is
                    // built on each parse. Sections B to E below follow the same steps.
                    if (arrA.length() > 0) {
                        mlv_a.setVisibility(View.VISIBLE);
                        for (int i = 0; i < arrA.length(); i++) {
                            JSONObject objA = arrA.getJSONObject(i);
                            imgAs = new HashMap<>();
                            // imageURL is stored without the site-root prefix that the ad and
                            // banner images get. Each item must also carry URL, HW and title.
                            imgAs.put("imageurl", objA.getString("imageURL"));
                            imgAs.put("url", objA.getString("URL"));
                            imgAs.put("hw", objA.getString("HW"));
                            imgAs.put("title", objA.getString("title"));
                            if (!objA.isNull("isGradient")) {
                                isGradientA = objA.getString("isGradient");
                                imgAs.put("isGradient", isGradientA);
                            }
                            if (!objA.isNull("rgb")) {
                                rgbA = objA.getString("rgb");
                                imgAs.put("rgb", rgbA);
                            }
                            imgAlist.add(imgAs);

                        }
                        homeImageItemAdapterA = new HomeImageItemAdapter(imgAlist, mActivity);
                        mlv_a.setAdapter(homeImageItemAdapterA);
                    } else {
                        mlv_a.setVisibility(View.GONE);
                    }
                    // Same steps as section A, for array B.
                    if (arrB.length() > 0) {
                        mlv_b.setVisibility(View.VISIBLE);
                        for (int i = 0; i < arrB.length(); i++) {
                            JSONObject objB = arrB.getJSONObject(i);
                            imgBs = new HashMap<>();
                            imgBs.put("imageurl", objB.getString("imageURL"));
                            imgBs.put("url", objB.getString("URL"));
                            imgBs.put("hw", objB.getString("HW"));
                            imgBs.put("title", objB.getString("title"));
                            if (!objB.isNull("isGradient")) {
                                isGradientB = objB.getString("isGradient");
                                imgBs.put("isGradient", isGradientB);
                            }
                            if (!objB.isNull("rgb")) {
                                rgbB = objB.getString("rgb");
                                imgBs.put("rgb", rgbB);
                            }
                            imgBlist.add(imgBs);

                        }
                        homeImageItemAdapterB = new HomeImageItemAdapter(imgBlist, mActivity);
                        mlv_b.setAdapter(homeImageItemAdapterB);
                    } else {
                        mlv_b.setVisibility(View.GONE);
                    }
                    // Same steps as section A, for array C.
                    if (arrC.length() > 0) {
                        mlv_c.setVisibility(View.VISIBLE);
                        for (int i = 0; i < arrC.length(); i++) {
                            JSONObject objC = arrC.getJSONObject(i);
                            imgCs = new HashMap<>();
                            imgCs.put("imageurl", objC.getString("imageURL"));
                            imgCs.put("url", objC.getString("URL"));
                            imgCs.put("hw", objC.getString("HW"));
                            imgCs.put("title", objC.getString("title"));
                            if (!objC.isNull("isGradient")) {
                                isGradientC = objC.getString("isGradient");
                                imgCs.put("isGradient", isGradientC);
                            }
                            if (!objC.isNull("rgb")) {
                                rgbC = objC.getString("rgb");
                                imgCs.put("rgb", rgbC);
                            }
                            imgClist.add(imgCs);

                        }
                        homeImageItemAdapterC = new HomeImageItemAdapter(imgClist, mActivity);
                        mlv_c.setAdapter(homeImageItemAdapterC);
                    } else {
                        mlv_c.setVisibility(View.GONE);
                    }
                    // Same steps as section A, for array D.
                    if (arrD.length() > 0) {
                        mlv_d.setVisibility(View.VISIBLE);
                        for (int i = 0; i < arrD.length(); i++) {
                            JSONObject objD = arrD.getJSONObject(i);
                            imgDs = new HashMap<>();
                            imgDs.put("imageurl", objD.getString("imageURL"));
                            imgDs.put("url", objD.getString("URL"));
                            imgDs.put("hw", objD.getString("HW"));
                            imgDs.put("title", objD.getString("title"));
                            if (!objD.isNull("isGradient")) {
                                isGradientD = objD.getString("isGradient");
                                imgDs.put("isGradient", isGradientD);
                            }
                            if (!objD.isNull("rgb")) {
                                rgbD = objD.getString("rgb");
                                imgDs.put("rgb", rgbD);
                            }
                            imgDlist.add(imgDs);

                        }
                        homeImageItemAdapterD = new HomeImageItemAdapter(imgDlist, mActivity);
                        mlv_d.setAdapter(homeImageItemAdapterD);
                    } else {
                        mlv_d.setVisibility(View.GONE);
                    }
                    // Same steps as section A, for array E.
                    if (arrE.length() > 0) {
                        mlv_e.setVisibility(View.VISIBLE);
                        for (int i = 0; i < arrE.length(); i++) {
                            JSONObject objE = arrE.getJSONObject(i);
                            imgEs = new HashMap<>();
                            imgEs.put("imageurl", objE.getString("imageURL"));
                            imgEs.put("url", objE.getString("URL"));
                            imgEs.put("hw", objE.getString("HW"));
                            imgEs.put("title", objE.getString("title"));
                            if (!objE.isNull("isGradient")) {
                                isGradientE = objE.getString("isGradient");
                                imgEs.put("isGradient", isGradientE);
                            }
                            if (!objE.isNull("rgb")) {
                                rgbE = objE.getString("rgb");
                                imgEs.put("rgb", rgbE);
                            }
                            imgElist.add(imgEs);

                        }
                        homeImageItemAdapterE = new HomeImageItemAdapter(imgElist, mActivity);
                        mlv_e.setAdapter(homeImageItemAdapterE);
                    } else {
                        mlv_e.setVisibility(View.GONE);
                    }
                }
                //新品商品
                if (!obj.isNull("newGoods")) {
                    // newGoods is optional. When present, it must hold H5, title and newShare. Its
                    // values feed the category item with id "new", banners of type "new" and the
                    // goods list adapter.
                    JSONObject newGoods = obj.getJSONObject("newGoods");//有新品跳转新品商品页
                    newGoodsH5 = newGoods.getString("H5");
                    newGoodsTitle = newGoods.getString("title");
                    if (!newGoods.isNull("isGradient")) {
                        newisGradient = newGoods.getString("isGradient");
                    }
                    if (!newGoods.isNull("rgb")) {
                        newrgb = newGoods.getString("rgb");
                    }
                    //新品商品分享
                    JSONObject objnewShare = newGoods.getJSONObject("newShare");
                    // The user id is added with '&', after whatever query newShare's share value
                    // already has.
                    newshare = objnewShare.getString("share") + "&user_id=" + userId;
                    newshareIcon = objnewShare.getString("shareIcon");
                    newshareTitle = objnewShare.getString("shareTitle");
                    newshareSubhead = objnewShare.getString("shareSubhead");
                }
                // 判断黄金五天标题颜色
                if (!obj.isNull("blackFridayH5color")) {
                    // The promotion's gradient flag and colour are parsed separately from its
                    // content. When absent, the values from the last parse stay in place.
                    JSONObject blackFridayH5color = obj.getJSONObject("blackFridayH5color");

                    if (!blackFridayH5color.isNull("isGradient")) {
                        bisGradient = blackFridayH5color.getString("isGradient");
                    }
                    if (!blackFridayH5color.isNull("rgb")) {
                        brgb = blackFridayH5color.getString("rgb");
                    }
                }
                //黄金五天
                if (!obj.isNull("blackFridayH5") && !obj.isNull("blackFridayImg") && !obj.isNull("blackFridayBG")) {//存在为空不显示
                    // The promotion block shows only when blackFridayH5, blackFridayImg and
                    // blackFridayBG are all present and non-null. It then also needs blackFriday
                    // with blackGoods, and blackFridayTitle.
                    fl_blackfive.setVisibility(View.VISIBLE);
                    String blackFridayImg = "http://www.mall.example/" + obj.getString("blackFridayImg");
                    Glide.with(mActivity).load(blackFridayImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_blackfive);
                    Glide.with(mActivity).load("http://www.mall.example/" + obj.getString("blackFridayBG")).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_blackfive_bg);
                    JSONObject objblackFriday = obj.getJSONObject("blackFriday");
                    blarkFridayUrl = obj.getString("blackFridayH5");
                    blackFridayTitle = obj.getString("blackFridayTitle");
                    JSONArray arrblackGoods = objblackFriday.getJSONArray("blackGoods");
                    // Each promotion item keeps its image with the site root prepended, its two
                    // prices under dollarPrice and market_price, and goods_sn under sn.
                    if (arrblackGoods.length() > 0) {
                        for (int i = 0; i < arrblackGoods.length(); i++) {
                            JSONObject objblackGoods = arrblackGoods.getJSONObject(i);
                            blackfivemap = new HashMap<>();
                            blackfivemap.put("img", "http://www.mall.example/" + objblackGoods.getString("goods_img"));//商品图片
                            blackfivemap.put("dollarPrice", objblackGoods.getString("agentPrice"));
                            blackfivemap.put("market_price", objblackGoods.getString("rmbPrice"));
                            blackfivemap.put("sn", objblackGoods.getString("goods_sn"));//商品id
                            blackfivelist.add(blackfivemap);
                        }

                        homeBlackFiveAdapter = new HomeTimeLimitAdapter(blackfivelist, mActivity);
                        rv_blackfive.setAdapter(homeBlackFiveAdapter);
                        // Every item opens the same promotion page. The position argument is not
                        // used.
                        homeBlackFiveAdapter.setOnItemClickListener(new HomeTimeLimitAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if ("1".equals(bisGradient)) {//isGradient为1是渐变色
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, ActWebViewActivity.class);
                                    intent.putExtra("url", blarkFridayUrl);
                                    intent.putExtra("title", blackFridayTitle);
                                    intent.putExtra("shareUrl", blackshareurl);
                                    intent.putExtra("shareTitle", blackshareTitle);
                                    intent.putExtra("shareimageurl", blackshareIcon);
                                    intent.putExtra("sharedescribe", blackshareSubhead);
                                    intent.putExtra("rgb", brgb);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, CurrencyWebViewActivity.class);
                                    intent.putExtra("url", blarkFridayUrl);
                                    intent.putExtra("title", blackFridayTitle);
                                    intent.putExtra("shareUrl", blackshareurl);
                                    intent.putExtra("shareTitle", blackshareTitle);
                                    intent.putExtra("shareimageurl", blackshareIcon);
                                    intent.putExtra("sharedescribe", blackshareSubhead);
                                    intent.putExtra("rgb", brgb);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                } else {
                    fl_blackfive.setVisibility(View.GONE);
                }
                //搜索关键词
                if ("".equals(homekeywords)) {
                    // An empty keywords value puts the same placeholder text in both search bars.
                    // Otherwise both bars show the keywords.
                    tv_search.setText("请输入搜索关键字");
                    tv_searchtext.setText("请输入搜索关键字");
                } else {
                    tv_search.setText(homekeywords);
                    tv_searchtext.setText(homekeywords);
                }

                //全场活动分享
                if (!obj.isNull("bfShare")) {
                    // bfShare is parsed after the promotion listeners are attached. They read
                    // these fields at tap time, so they still see these values. When bfShare is
                    // absent, the values from the last parse stay.
                    JSONObject bfShare = obj.getJSONObject("bfShare");
                    blackshareurl = bfShare.getString("share");
                    blackshareIcon = bfShare.getString("shareIcon");
                    blackshareTitle = bfShare.getString("shareTitle");
                    blackshareSubhead = bfShare.getString("shareSubhead");
                }
                //限时分享
                if (!obj.isNull("seckillShare")) {
                    JSONObject seckillShare = obj.getJSONObject("seckillShare");
                    // The user id is added with '&' to the share URL, as for the page URL below.
                    seckillshareurl = seckillShare.getString("share") + "&user_id=" + userId;
                    seckillshareIcon = seckillShare.getString("shareIcon");
                    seckillshareTitle = seckillShare.getString("shareTitle");
                    seckillshareSubhead = seckillShare.getString("shareSubhead");
                }
                if (!obj.isNull("killGoods")) {
                    //限时抢购
                    JSONObject killGoods = obj.getJSONObject("killGoods");
                    // killGoods, when present, must hold seckillGoods and statusData. Its optional
                    // isGradient and rgb set the web view class and colour for every flash-sale
                    // tap.
                    JSONArray seckillGoods = killGoods.getJSONArray("seckillGoods");
                    JSONObject statusData = killGoods.getJSONObject("statusData");
                    //秒杀状态 默认为空
                    if (!killGoods.isNull("isGradient")) {
                        killisGradient = killGoods.getString("isGradient");
                    }
                    if (!killGoods.isNull("rgb")) {
                        killrgb = killGoods.getString("rgb");
                    }
                    // iv_killTime is hidden on this path, whatever the rest of killGoods holds.
                    iv_killTime.setVisibility(View.GONE);
                    // The flash-sale block shows only when seckillH5 is present. It then also
                    // needs seckillImg and seckillTitle, and statusData must hold currentSale,
                    // timeDesc, day and remainSecond.
                    if (!killGoods.isNull("seckillH5")) {
                        rl_killTime.setVisibility(View.VISIBLE);
                        String seckillImg = "http://www.mall.example/" + killGoods.getString("seckillImg");
                        seckillTitle = killGoods.getString("seckillTitle");
                        seckillUrl = killGoods.getString("seckillH5") + "&user_id=" + userId;
                        Glide.with(mActivity).load(seckillImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_killtimebg);
                        String currentSale = statusData.getString("currentSale");
                        tv_killtime.setText(currentSale);
                        tv_desc.setText(statusData.getString("timeDesc"));
                        // A day value of "0" hides the day label; a value of "2" shows it as "2天".
                        if ("0".equals(statusData.getString("day"))) {
                            tv_killtimeday.setVisibility(View.GONE);
                        } else {
                            tv_killtimeday.setVisibility(View.VISIBLE);
                            tv_killtimeday.setText(statusData.getString("day") + "天");
                        }
                        // A new Timer is created on every parse that has a seckill page, even when
                        // the remaining time is 0 and nothing is scheduled on it. The old Timer is
                        // cancelled first, so its task stops ticking.
                        if (killtimer != null) {
                            killtimer.cancel();
                        }
                        killtimer = new Timer();
                        // getInt accepts a JSON number or a numeric string. Any other value throws
                        // and ends the parse.
                        killtime = statusData.getInt("remainSecond");//秒杀剩余时间
                        // With 0 s left, the clock shows 00:00:00 and no task is scheduled, so the
                        // Handler never triggers a refetch for this parse.
                        if (killtime == 0) {
                            tv_hournew.setText("00");
                            tv_minutenew.setText("00");
                            tv_secondnew.setText("00");
                        } else {
                            // The old task is cancelled, then the new one runs immediately and
                            // every 1000 ms after that on the new Timer.
                            if (mTimerTask != null) {
                                mTimerTask.cancel();
                            }
                            mTimerTask = new MyTimerTask();
                            killtimer.schedule(mTimerTask, 0, 1000);
                        }
                        // Each flash-sale item keeps its image with the site root prepended, two
                        // prices, goods_name and goods_sn. The adapter is rebuilt only when the
                        // list is non-empty.
                        if (seckillGoods.length() > 0) {
                            ll_killTime.setVisibility(View.GONE);
                            for (int i = 0; i < seckillGoods.length(); i++) {
                                JSONObject objkill = seckillGoods.getJSONObject(i);
                                killtimemap = new HashMap<>();
                                killtimemap.put("img", "http://www.mall.example/" + objkill.getString("goods_img"));//商品图片
                                killtimemap.put("dollarPrice", objkill.getString("agentPrice"));
                                killtimemap.put("market_price", objkill.getString("rmbPrice"));
                                killtimemap.put("goodsname", objkill.getString("goods_name"));//商品名称
                                killtimemap.put("sn", objkill.getString("goods_sn"));//商品id
                                killtimelist.add(killtimemap);
                            }
                            homeKillTimeLimitAdapter = new HomeKillTimeLimitAdapter(killtimelist, mActivity);
                            rv_killTime.setAdapter(homeKillTimeLimitAdapter);
                            // Every item opens the same flash-sale page. The position argument is
                            // not used.
                            homeKillTimeLimitAdapter.setOnItemClickListener(new HomeKillTimeLimitAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if ("1".equals(killisGradient)) {//isGradient为1是渐变色
                                        Intent intent = new Intent();
                                        intent.setClass(mActivity, ActWebViewActivity.class);
                                        intent.putExtra("url", seckillUrl);
                                        intent.putExtra("title", seckillTitle);
                                        intent.putExtra("shareUrl", seckillshareurl);
                                        intent.putExtra("shareTitle", seckillshareTitle);
                                        intent.putExtra("shareimageurl", seckillshareIcon);
                                        intent.putExtra("sharedescribe", seckillshareSubhead);
                                        intent.putExtra("rgb", killrgb);
                                        startActivity(intent);

                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                                        intent.putExtra("url", seckillUrl);
                                        intent.putExtra("title", seckillTitle);
                                        intent.putExtra("shareUrl", seckillshareurl);
                                        intent.putExtra("shareTitle", seckillshareTitle);
                                        intent.putExtra("shareimageurl", seckillshareIcon);
                                        intent.putExtra("sharedescribe", seckillshareSubhead);
                                        intent.putExtra("rgb", killrgb);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            ll_killTime.setVisibility(View.GONE);
                        }
                    } else {
                        rl_killTime.setVisibility(View.GONE);
                    }
                } else {
                    iv_killTime.setVisibility(View.GONE);
                    rl_killTime.setVisibility(View.GONE);
                }
                // The message badge is hidden for "0". Otherwise Integer.valueOf parses the count,
                // and a non-numeric count throws and ends the parse. For example, "150" shows
                // "99+" and "42" is shown wrapped with 6 px side padding. "5" is shown in a fixed
                // 35×35 px box with no padding.
                if ("0".equals(notice)) {
                    tv_messagenum.setVisibility(View.GONE);
                } else {
                    if (Integer.valueOf(notice) > 99) {
                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) tv_messagenum.getLayoutParams();

                        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tv_messagenum.setPadding(6, 0, 6, 0);
                        tv_messagenum.setLayoutParams(linearParams);
                        tv_messagenum.setText("99+");
                    } else if (Integer.valueOf(notice) > 9) {
                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) tv_messagenum.getLayoutParams();
                        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tv_messagenum.setPadding(6, 0, 6, 0);
                        tv_messagenum.setLayoutParams(linearParams);
                        tv_messagenum.setText(notice);
                    } else {
                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) tv_messagenum.getLayoutParams();
                        linearParams.width = 35;
                        linearParams.height = 35;
                        tv_messagenum.setPadding(0, 0, 0, 0);
                        tv_messagenum.setLayoutParams(linearParams);
                        tv_messagenum.setText(notice);
                    }
                    tv_messagenum.setVisibility(View.VISIBLE);
                }
                // The cart badge uses the same rules as the message badge, but on MainActivity's
                // static tv_shopcarnum view, which must already be set when the response arrives.
                if ("0".equals(cartnum)) {
                    MainActivity.tv_shopcarnum.setVisibility(View.GONE);
                } else {
                    if (Integer.valueOf(cartnum) > 99) {
                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();

                        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        MainActivity.tv_shopcarnum.setPadding(6, 0, 6, 0);
                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                        MainActivity.tv_shopcarnum.setText("99+");
                    } else if (Integer.valueOf(cartnum) > 9) {
                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();
                        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        MainActivity.tv_shopcarnum.setPadding(6, 0, 6, 0);
                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                        MainActivity.tv_shopcarnum.setText(cartnum);
                    } else {
                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();
                        linearParams.width = 35;
                        linearParams.height = 35;
                        MainActivity.tv_shopcarnum.setPadding(0, 0, 0, 0);
                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                        MainActivity.tv_shopcarnum.setText(cartnum);
                    }
                    MainActivity.tv_shopcarnum.setVisibility(View.VISIBLE);
                }
                // Each category keeps its logo with the site root prepended, its name and its id.
                // An id of "new" makes that entry open the new-goods page.
                for (int i = 0; i < category.length(); i++) {
                    JSONObject objcategory = category.getJSONObject(i);
                    classfiymap = new HashMap<>();
                    classfiymap.put("img", "http://www.mall.example/" + objcategory.getString("cat_logo"));
                    classfiymap.put("text", objcategory.getString("cat_name"));
                    classfiymap.put("id", objcategory.getString("cat_id"));
                    classfiylist.add(classfiymap);
                }
                homeClassfiyAdapter = new HomeClassfiyAdapter(classfiylist, mActivity);
                rv_classfiy.setAdapter(homeClassfiyAdapter);
                homeClassfiyAdapter.setOnItemClickListener(new HomeClassfiyAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // "new" opens the new-goods page with the user id appended to newGoodsH5.
                        // Any other id opens search results filtered by that category.
                        if ("new".equals(classfiylist.get(position).get("id"))) {
                            if ("1".equals(newisGradient)) {//isGradient为1是渐变色
                                Intent intent = new Intent();
                                intent.setClass(mActivity, ActWebViewActivity.class);
                                intent.putExtra("url", newGoodsH5 + "&user_id=" + userId);
                                intent.putExtra("title", newGoodsTitle);
                                intent.putExtra("shareUrl", newshare);
                                intent.putExtra("shareTitle", newshareTitle);
                                intent.putExtra("shareimageurl", newshareIcon);
                                intent.putExtra("sharedescribe", newshareSubhead);
                                intent.putExtra("rgb", newrgb);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, CurrencyWebViewActivity.class);
                                intent.putExtra("url", newGoodsH5 + "&user_id=" + userId);
                                intent.putExtra("title", newGoodsTitle);
                                intent.putExtra("shareUrl", newshare);
                                intent.putExtra("shareTitle", newshareTitle);
                                intent.putExtra("shareimageurl", newshareIcon);
                                intent.putExtra("sharedescribe", newshareSubhead);
                                intent.putExtra("rgb", newrgb);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, SearchResultActivity.class);
                            intent.putExtra("text", classfiylist.get(position).get("text"));
                            // The category filter is passed as "<cat_id>,c" with type "nosou".
                            // Brand banners use the ",b" suffix instead.
                            intent.putExtra("textId", classfiylist.get(position).get("id") + ",c");
                            intent.putExtra("type", "nosou");
                            startActivity(intent);
                        }
                    }
                });
                // Each banner keeps its image and type, plus the extra fields that type needs. The
                // click handler later reads those fields by position.
                String bannertype;
                for (int i = 0; i < banner.length(); i++) {
                    JSONObject objbanner = banner.getJSONObject(i);
                    bannertype = objbanner.getString("type");
                    bannermap = new HashMap<>();
                    bannermap.put("img", "http://www.mall.example/" + objbanner.getString("img"));
                    bannermap.put("type", bannertype);
                    if (!objbanner.isNull("isGradient")) {
                        bannisGradient = objbanner.getString("isGradient");
                        bannermap.put("isGradient", bannisGradient);
                    }
                    if (!objbanner.isNull("rgb")) {
                        bannrgb = objbanner.getString("rgb");
                        bannermap.put("rgb", bannrgb);
                    }
                    // The types new, blackfriday, seckill and agent store no extra fields, because
                    // their pages come from fields parsed under other keys. Types not listed here
                    // keep only img and type, and a tap on them only logs the analytics event.
                    if ("new".equals(bannertype) || "blackfriday".equals(bannertype)) {

                    } else if ("H5".equals(bannertype)) {
                        bannermap.put("url", objbanner.getString("url"));
                        bannermap.put("titlename", objbanner.getString("titlename"));
                    } else if ("category".equals(bannertype)) {
                        bannermap.put("cid", objbanner.getString("cid"));
                        bannermap.put("catname", objbanner.getString("catname"));
                    } else if ("brand".equals(bannertype)) {
                        bannermap.put("bid", objbanner.getString("bid"));
                        bannermap.put("brandname", objbanner.getString("brandname"));
                    } else if ("goods".equals(bannertype)) {
                        bannermap.put("sn", objbanner.getString("sn"));
                    } else if ("seckill".equals(bannertype)) {

                    } else if ("agent".equals(bannertype)) {

                    } else if ("source".equals(bannertype)) {
                        // Source banners keep their url and titlename under imgurl and imgtitle,
                        // which the click handler reads for this type.
                        bannermap.put("imgurl", objbanner.getString("url"));
                        bannermap.put("imgtitle", objbanner.getString("titlename"));

                    }
                    bannerlist.add(bannermap);
                }
                // topbannerlist is created with the fragment, so it is never null here. It is
                // cleared before the refill so the carousel does not keep the previous parse's
                // banners.
                if (topbannerlist != null) {
                    topbannerlist.clear();
                }
                for (int i = 0; i < bannerlist.size(); i++) {
                    BannerItem bannerItem = new BannerItem();
                    bannerItem.imgUrl = bannerlist.get(i).get("img");
                    bannerItem.type = bannerlist.get(i).get("type");
                    topbannerlist.add(bannerItem);
                }
                // The indicator is styled as 5×5 dots with a corner radius of 4 and a pink
                // selected colour. The carousel is then given the new list and started.
                sbanner.clearDisappearingChildren();
                sbanner.setIndicatorCornerRadius(4.0f)
                        .setIndicatorHeight(5.0f)
                        .setIndicatorWidth(5f)
                        .setIndicatorSelectColor(Color.parseColor("#ff5969"))
                        .setSource(topbannerlist)
                        .startScroll();
                // The listener is replaced on each parse. It reads bannerlist at tap time, so a
                // carousel position maps into the latest parse.
                sbanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
                    @Override
                    public void onItemClick(int position) {
                        if (bannerlist != null) {
                            // A banner's type chooses the target page. The extras for new,
                            // blackfriday and seckill come from the fields parsed from other keys,
                            // and their web view and colour follow bannisGradient and bannrgb
                            // rather than the page's own flags.
                            String type = bannerlist.get(position).get("type");
                            if ("new".equals(type)) {
                                if ("1".equals(bannisGradient)) {//isGradient为1是渐变色
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, ActWebViewActivity.class);
                                    intent.putExtra("url", newGoodsH5 + "&user_id=" + userId);
                                    intent.putExtra("title", newGoodsTitle);
                                    intent.putExtra("shareUrl", newshare);
                                    intent.putExtra("shareTitle", newshareTitle);
                                    intent.putExtra("shareimageurl", newshareIcon);
                                    intent.putExtra("sharedescribe", newshareSubhead);
                                    intent.putExtra("rgb", bannrgb);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, CurrencyWebViewActivity.class);
                                    intent.putExtra("url", newGoodsH5 + "&user_id=" + userId);
                                    intent.putExtra("title", newGoodsTitle);
                                    intent.putExtra("shareUrl", newshare);
                                    intent.putExtra("shareTitle", newshareTitle);
                                    intent.putExtra("shareimageurl", newshareIcon);
                                    intent.putExtra("sharedescribe", newshareSubhead);
                                    intent.putExtra("rgb", bannrgb);
                                    startActivity(intent);
                                }
                            } else if ("blackfriday".equals(type)) {
                                if ("1".equals(bannisGradient)) {//isGradient为1是渐变色
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, ActWebViewActivity.class);
                                    intent.putExtra("url", blarkFridayUrl);
                                    intent.putExtra("title", blackFridayTitle);
                                    intent.putExtra("shareUrl", blackshareurl);
                                    intent.putExtra("shareTitle", blackshareTitle);
                                    intent.putExtra("shareimageurl", blackshareIcon);
                                    intent.putExtra("sharedescribe", blackshareSubhead);
                                    intent.putExtra("rgb", bannrgb);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, CurrencyWebViewActivity.class);
                                    intent.putExtra("url", blarkFridayUrl);
                                    intent.putExtra("title", blackFridayTitle);
                                    intent.putExtra("shareUrl", blackshareurl);
                                    intent.putExtra("shareTitle", blackshareTitle);
                                    intent.putExtra("shareimageurl", blackshareIcon);
                                    intent.putExtra("sharedescribe", blackshareSubhead);
                                    intent.putExtra("rgb", bannrgb);
                                    startActivity(intent);
                                }
                            } else if ("H5".equals(type)) {
                                if ("1".equals(bannisGradient)) {//isGradient为1是渐变色
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, ActWebViewActivity.class);
                                    intent.putExtra("url", bannerlist.get(position).get("url"));
                                    intent.putExtra("title", bannerlist.get(position).get("titlename"));
                                    intent.putExtra("rgb", bannrgb);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, CurrencyWebViewActivity.class);
                                    intent.putExtra("url", bannerlist.get(position).get("url"));
                                    intent.putExtra("title", bannerlist.get(position).get("titlename"));
                                    intent.putExtra("rgb", bannrgb);
                                    startActivity(intent);
                                }
                            } else if ("category".equals(type)) {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, SearchResultActivity.class);
                                intent.putExtra("text", bannerlist.get(position).get("catname"));
                                // Categories are passed as "<cid>,c" with type "nosou", matching
                                // the category strip.
                                intent.putExtra("textId", bannerlist.get(position).get("cid") + ",c");
                                intent.putExtra("type", "nosou");
                                startActivity(intent);
                            } else if ("brand".equals(type)) {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, SearchResultActivity.class);
                                intent.putExtra("text", bannerlist.get(position).get("brandname"));
                                // Brands are passed as "<bid>,b" with type "nosou".
                                intent.putExtra("textId", bannerlist.get(position).get("bid") + ",b");
                                intent.putExtra("type", "nosou");
                                startActivity(intent);
                            } else if ("goods".equals(type)) {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, CommodityDetailsActivity.class);
                                intent.putExtra("goodsSn", bannerlist.get(position).get("sn"));
                                startActivity(intent);
                            } else if ("seckill".equals(type)) {
                                if ("1".equals(bannisGradient)) {//isGradient为1是渐变色
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, ActWebViewActivity.class);
                                    intent.putExtra("url", seckillUrl);
                                    intent.putExtra("title", seckillTitle);
                                    intent.putExtra("shareUrl", seckillshareurl);
                                    intent.putExtra("shareTitle", seckillshareTitle);
                                    intent.putExtra("shareimageurl", seckillshareIcon);
                                    intent.putExtra("sharedescribe", seckillshareSubhead);
                                    intent.putExtra("rgb", bannrgb);
                                    startActivity(intent);

                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, CurrencyWebViewActivity.class);
                                    intent.putExtra("url", seckillUrl);
                                    intent.putExtra("title", seckillTitle);
                                    intent.putExtra("shareUrl", seckillshareurl);
                                    intent.putExtra("shareTitle", seckillshareTitle);
                                    intent.putExtra("shareimageurl", seckillshareIcon);
                                    intent.putExtra("sharedescribe", seckillshareSubhead);
                                    intent.putExtra("rgb", bannrgb);
                                    startActivity(intent);
                                }
                            } else if ("agent".equals(type)) {
                                //跳转代理管理
                                CountEvent cEvent = new CountEvent("首页——代理");
                                JAnalyticsInterface.onEvent(mActivity, cEvent);
                                Intent intent = new Intent();
                                intent.setClass(mActivity, AgencyManagementActivity.class);
                                startActivity(intent);
                            } else if ("source".equals(type)) {
                                if ("1".equals(bannisGradient)) {//isGradient为1是渐变色
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, ActWebViewActivity.class);
                                    intent.putExtra("url", bannerlist.get(position).get("imgurl"));
                                    intent.putExtra("title", bannerlist.get(position).get("imgtitle"));
                                    intent.putExtra("rgb", bannrgb);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, CurrencyWebViewActivity.class);
                                    intent.putExtra("url", bannerlist.get(position).get("imgurl"));
                                    intent.putExtra("title", bannerlist.get(position).get("imgtitle"));
                                    intent.putExtra("rgb", bannrgb);
                                    startActivity(intent);
                                }
                            }
                            // The banner analytics event is logged after every tap, including taps
                            // on types that open nothing.
                            CountEvent cEvent = new CountEvent("首页——banner");
                            JAnalyticsInterface.onEvent(mActivity, cEvent);
                        }
                    }
                });

                //代理管理
                String monthTarget = agent.getString("monthTarget");
                String curMonth = agent.getString("curMonth");
                // Progress is the current month's amount as a percentage of the target. A target
                // of 3000 and a current amount of 1200 give 40.0; the remaining 1800 is formatted
                // as "1800.00".
                Double dmonthTarget = Double.valueOf(monthTarget);
                Double dcurMonth = Double.valueOf(curMonth);
                Double pronumb = (dcurMonth / dmonthTarget) * 100;
                Double daili = dmonthTarget - dcurMonth;
                DecimalFormat df = new DecimalFormat("######0.00");
                String dailistr = String.valueOf(df.format(daili));
                // A progress below 1 is shown as 1 and one of 100 or more as 99, so the bar is
                // never fully empty or full. For example, 15 of 3000 gives 0.5, shown as 1.
                if (pronumb.intValue() == 0) {//进度条
                    sb_agent.setProgress(1);
                    sb_san.setProgress(1);
                } else if (pronumb >= 100) {
                    sb_agent.setProgress(99);
                    sb_san.setProgress(99);
                } else {
                    sb_agent.setProgress(pronumb.intValue());
                    sb_san.setProgress(pronumb.intValue());
                }
                // A deadDays value of 0 shows the expired message. Any other value is inserted as
                // is into the days-left text. A non-numeric value throws and ends the parse.
                int deadline = Integer.valueOf(agent.getString("deadDays"));//到期天数
                if (deadline == 0) {//会员天数
                    tv_vipDay.setText("您的会员已到期");
                } else {
                    tv_vipDay.setText("会员期还有" + agent.getString("deadDays") + "天过期");
                }
                tv_yuexiao.setText("¥ " + curMonth);//当前订单月销售额
                tv_sumnum.setText("¥ " + agent.getString("totalSpend"));//累计购买金额
                tv_surplusDay.setText("还剩" + agent.getString("leftDays") + "天");//未考核
                tv_buyMoney.setText("优品汇代理考核标准为每月购买" + monthTarget + "人民币的商品（代理价）");
                // A positive remaining amount shows ll_gou; reaching or passing the target shows
                // tv_bang.
                if (daili > 0.00) {//daili大于零显示勾，否则显示棒
                    tv_bang.setVisibility(View.GONE);
                    ll_gou.setVisibility(View.VISIBLE);
                } else {
                    tv_bang.setVisibility(View.VISIBLE);
                    ll_gou.setVisibility(View.GONE);
                }
                tv_daili.setText("¥ " + dailistr);

                // Each goods group adds its name and cat_id, then its rows are stored in
                // goodsListmap under the group's index in the array.
                for (int i = 0; i < goods.length(); i++) {
                    JSONObject objgoods = goods.getJSONObject(i);
                    JSONArray arrgoods = objgoods.getJSONArray("cat_goods");
                    classfiyText.add(objgoods.getString("cat_name"));
                    classId.add(objgoods.getString("cat_id"));
                    // A fresh list is made for each group, so the size check right after finds it
                    // empty and the clear does not run.
                    goodsList = new ArrayList<>();
                    if (goodsList.size() > 0) {
                        goodsList.clear();
                    }
                    for (int j = 0; j < arrgoods.length(); j++) {
                        JSONObject objarrgoods = arrgoods.getJSONObject(j);
                        good = new ArrayList<String>();
                        if (good.size() > 0) {
                            good.clear();
                        }
                        // The order of these adds fixes each field's index in the row: 0 image
                        // URL, 1 name, 2 goods_sn, 3 market price, 4 rmb price, 5 booking flag, 6
                        // new flag, 7 erpPrdNo, 8 stock_num.
                        good.add("http://www.mall.example/" + objarrgoods.getString("goods_img"));//图片
                        good.add(objarrgoods.getString("goods_name"));//商品名称
                        good.add(objarrgoods.getString("goods_sn"));//商品ID
                        good.add(objarrgoods.getString("market_price"));//市场价格
                        good.add(objarrgoods.getString("rmb_price"));//人民币
                        String booking = objarrgoods.getString("stock_num");
                        // A row is marked "isyu" when stock is zero or below and is_booking is
                        // anything other than "0". For example, stock "0" with is_booking "1"
                        // gives "isyu", and stock "5" gives "noyu". A non-numeric stock_num throws
                        // and ends the parse.
                        if (Integer.valueOf(booking) <= 0 && !("0".equals(objarrgoods.getString("is_booking")))) {
                            good.add("isyu");//无库存但可预订
                        } else {
                            good.add("noyu");
                        }
                        String isnew = objarrgoods.getString("is_new");
                        if ("new".equals(isnew)) {
                            good.add("new");//new新品
                        } else {
                            good.add("nonew");//nonew不是新品
                        }
                        good.add(objarrgoods.getString("erpPrdNo"));
                        good.add(objarrgoods.getString("stock_num"));//stock_num:库存数量

                        goodsList.add(good);
                    }

                    goodsListmap.put(i, goodsList);
                }
                // The adapter is rebuilt on each parse. It also receives the new-goods page
                // fields, which may still be null when newGoods was absent.
                homeListViewAdapter = new HomeListViewAdapter(classId, classfiyText, goodsListmap, mActivity, newGoodsH5, newGoodsTitle, newshareTitle, newshare, newshareIcon, newshareSubhead, newisGradient, newrgb);
                mylistview.setAdapter(homeListViewAdapter);

                //弹出首页广告图
                if (imageList != null && imageList.size() > 0) {
                    if (isToday()) {
                        initPopAdvertisement();

                    }
                }
            } catch (Exception e) {
                // The server-error toast also covers exceptions from parsing counts and from any
                // view update above.
                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
        }
        // The loading dialog is dismissed on every path, including a null response and a failed
        // parse.
        if (loadbar != null) {
            loadbar.dismiss();
        }

    }

    /**
     * Builds and shows the ad pop-up once. Later calls do nothing because the dialog field is
     * already set. Its pager reads imageList, so at least one ad must be parsed before this runs.
     */
    public void initPopAdvertisement() {
        if (dialogAdvertisement == null) {
            dialogAdvertisement = new Dialog(mActivity, R.style.load_dialog);
            View view = View.inflate(mActivity, R.layout.advertisement_dialog, null);
            dialogAdvertisement.setContentView(view);
            viewpager = (ViewPager) view.findViewById(R.id.viewpager);
            group = (RadioGroup) view.findViewById(R.id.group);
            //获取屏幕的宽高
            DisplayMetrics metric = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int widthPixels = metric.widthPixels;  // 宽度（PX）
            int height = metric.heightPixels;  // 高度（PX）

            // The pager is 600 px shorter than the screen, with a width of height × 255 / 434. On
            // a 1920 px screen that gives 1320 px tall and 775 px wide (336600 / 434 = 775.6,
            // truncated).
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((height - 600) * 255 / 434, height - 600);
            params.gravity = Gravity.CENTER;
            viewpager.setLayoutParams(params);
            ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogAdvertisement.dismiss();
                }
            });
            // The adapter and listeners are fields created with the fragment. They read imageList
            // each time a page is created or selected.
            viewpager.setAdapter(pagerAdapter);
            viewpager.addOnPageChangeListener(onPageChangeListener);
            viewpager.setOnTouchListener(onTouchListener);
            //按广告数量添加指示圆点
            initRadioButton(imageList.size());
            dialogAdvertisement.show();
        }
    }

    /**
     * Records whether the user is holding the ad pager. Down and move set isContinue to false; up,
     * cancel and any other action set it back to true.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;
                default:
                    isContinue = true;
                    break;
            }

            // Returning false lets the pager still handle the touch and swipe.
            return false;
        }
    };
    /**
     * Keeps the dot indicator in step with the ad pager.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The page position is reduced to an ad index. With 3 ads, page 4 selects dot 4 % 3 =
            // 1.
            index = position;
            setCurrentDot(index % imageList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Reports Integer.MAX_VALUE pages and maps each page position onto the ads with a modulo, so
     * swiping cycles through the ads. With 3 ads, position 7 shows ad 1.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // finalPosition is fixed when the page is created, so the tap handler below always
            // refers to this page's ad.
            final int finalPosition = position % imageList.size();
            ImageView imageView = new ImageView(mActivity);
            String path = imageList.get(finalPosition).get("img");
            Glide.with(mActivity).load(path).placeholder(R.mipmap.location_image_logo).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing when the ad's url is empty, the literal text "null", or
                    // null. The literal-first equals calls do not throw on null before the last
                    // check.
                    if ("".equals(imageList.get(finalPosition).get("url")) || "null".equals(imageList.get(finalPosition).get("url")) || imageList.get(finalPosition).get("url") == null) {
                    } else {
                        // The web view class and colour come from isGradientAd and rgbAd, which
                        // hold the last ad entry's values. Every page therefore uses the same
                        // values.
                        if ("1".equals(isGradientAd)) {//isGradient为1是渐变色
                            Intent intent = new Intent();
                            intent.setClass(mActivity, ActWebViewActivity.class);
                            intent.putExtra("url", imageList.get(finalPosition).get("url"));
                            intent.putExtra("title", imageList.get(finalPosition).get("title"));
                            intent.putExtra("rgb", rgbAd);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, CurrencyWebViewActivity.class);
                            intent.putExtra("url", imageList.get(finalPosition).get("url"));
                            intent.putExtra("title", imageList.get(finalPosition).get("title"));
                            intent.putExtra("rgb", rgbAd);
                            startActivity(intent);
                        }
                    }
                }
            });
            // The new page is added to the container and appended to mList, and it is returned as
            // the key that isViewFromObject compares.
            viewpager.requestLayout();
            container.addView(imageView);
            mList.add(imageView);
            return imageView;
        }

        // The page to remove is looked up in mList by the pager position.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mList.get(position));
        }
    };

    //初始化Rb
    private void initRadioButton(int length) {
        // Adds one dot per ad, each with 20 px left padding. Child 0 is disabled on every pass, so
        // the first dot is the one shown as current, matching preIndex = 0.
        for (int i = 0; i < length; i++) {
            ImageView imageview = new ImageView(mActivity);
            imageview.setImageResource(R.drawable.rg_selector);
            imageview.setPadding(20, 0, 0, 0);
            group.addView(imageview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            group.getChildAt(0).setEnabled(false);
        }
    }

    /**
     * 停用当前圆点，恢复上一个圆点
     */
    private void setCurrentDot(int i) {
        // Disables the new dot, re-enables the previous one, and records the new index. For
        // example, from preIndex 0 to i = 1: dot 1 is disabled, dot 0 is enabled, and preIndex
        // becomes 1.
        if (group.getChildAt(i) != null) {
            group.getChildAt(i).setEnabled(false);
        }
        if (group.getChildAt(preIndex) != null) {
            group.getChildAt(preIndex).setEnabled(true);
            preIndex = i;
        }
    }

    //距上次记录是否已到了新的一天
    private boolean isToday() {
        // Reports whether the pop-up should show, comparing the stored time with now, and stores
        // now before deciding.
        editor = sp.edit();
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        int minute = t.minute;
        // -1 is the default for an absent key, so any -1 means no time has been stored yet and the
        // method returns true.
        int oldminute = sp.getInt("minute", -1);
        int oldyear = sp.getInt("year", -1);
        int oldmonth = sp.getInt("month", -1);
        int olddate = sp.getInt("date", -1);
        // saveMsg overwrites the stored values before the comparison, so a second call on the same
        // day returns false.
        saveMsg();
        if (oldminute != -1 && oldyear != -1 && oldmonth != -1 && olddate != -1) {
            logUtil("timeM", t.minute);
            // A later year returns true. Otherwise a later month or a later day-of-month returns
            // true, each compared on its own. Minute is stored and logged but never compared.
            if (oldyear < year) {
                logUtil("month", month);
                return true;
            } else if (oldmonth < month || olddate < date) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    //记录当前时间
    private void saveMsg() {
        // Stores year, month (0-based in Time), day of month and minute through the editor that
        // isToday created. commit writes synchronously.
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        int minute = t.minute;
        editor.putInt("year", year);
        editor.putInt("month", month);
        editor.putInt("date", date);
        editor.putInt("minute", minute);
        editor.commit();
    }

    /**
     * Writes the value at verbose level under the given tag.
     */
    private void logUtil(String name, int msg) {
        Log.v(name, msg + "");
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. msg.what holds killtime as
     * it was before the timer thread decremented it. A positive value redraws the clock from the
     * current killtime field. Zero or below stops the timer and refetches, and json then starts a
     * fresh countdown from the new response.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("second", killtime + "");
            if (msg.what > 0) {
                // Two parts mean less than an hour, so hours show as "00" ("02:05" gives 00, 02,
                // 05). Three parts fill all three fields.
                String[] timestr = secToTime(killtime).split(":");
                if (timestr.length == 2) {
                    tv_hournew.setText("00");
                    tv_minutenew.setText(timestr[0]);
                    tv_secondnew.setText(timestr[1]);
                } else if (timestr.length == 3) {
                    tv_hournew.setText(timestr[0]);
                    tv_minutenew.setText(timestr[1]);
                    tv_secondnew.setText(timestr[2]);
                }
            } else {
                // The timer is cancelled and both references are cleared before the refetch, so
                // the next parse starts from a new Timer and task.
                if (killtimer != null) {
                    killtimer.cancel();
                }
                killtimer = null;
                mTimerTask = null;
                getDataForWeb();
            }
        }
    };

    /**
     * Runs on the Timer's thread and posts one new Message per tick, then decrements killtime.
     * With remainSecond 3, the ticks send 3, 2, 1 and then 0, and the 0 tick makes the Handler
     * refetch.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = killtime;
            handler.sendMessage(msg);
            killtime--;
        }
    }
}
