/*
 * Builds a two-column, endlessly paged goods feed that sits under a large header holding banners,
 * rotating notices, a brand grid, a topic block, a two-tab seckill countdown, grouped goods lists
 * and five custom image lists. getDataForWeb loads the feed one page at a time. getListJson either
 * rebuilds the adapter on page 1 or appends later pages. Each page-1 parse also replays the cached
 * header and calls getTopDataForWeb, whose response getJson turns into the header views. Both
 * responses are cached with ACache and replayed at start, so content can appear before the network
 * answers. Three Timer tasks post to Handlers that rotate notice titles, run the seckill countdown
 * (re-requesting the header at zero) and slide the floating agent entry back after scrolling
 * stops.
 */
package com.example.jihuojie.jihuojiepro.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.AgencyManagementActivity;
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.LoginActivity;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.adapter.RecommendedForYouAdapter;
import com.example.jihuojie.jihuojiepro.adapter.home.HomeGoodsListAdapter;
import com.example.jihuojie.jihuojiepro.adapter.home.HomeImageItemAdapter;
import com.example.jihuojie.jihuojiepro.adapter.home.HomeJingxuanItemAdapter;
import com.example.jihuojie.jihuojiepro.adapter.home.HomeKillTimeAdapter;
import com.example.jihuojie.jihuojiepro.adapter.home.HomeTopBrandItemAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseDiscoverFragment;
import com.example.jihuojie.jihuojiepro.utils.ACache;
import com.example.jihuojie.jihuojiepro.utils.AutoVerticalScrollTextView;
import com.example.jihuojie.jihuojiepro.utils.Banner.BannerItem;
import com.example.jihuojie.jihuojiepro.utils.Banner.SimpleImageBanner;
import com.example.jihuojie.jihuojiepro.utils.Banner.base.BaseBanner;
import com.example.jihuojie.jihuojiepro.utils.IListener;
import com.example.jihuojie.jihuojiepro.utils.JpushRegisterUtils;
import com.example.jihuojie.jihuojiepro.utils.ListenerManager;
import com.example.jihuojie.jihuojiepro.utils.MyGridView;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.ScrollGridLayoutManager;
import com.example.jihuojie.jihuojiepro.utils.SpaceItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own pull-to-refresh listener, and as an IListener it can be told by
 * ListenerManager to jump back to the top and reload. Most fields are header state written by
 * getJson and read later by click listeners and timer handlers, so they only hold values after the
 * first successful header parse.
 */
public class TopHomeFragment extends BaseDiscoverFragment implements SwipeRefreshLayout.OnRefreshListener,IListener {
    /**
     * Read from the "data" preferences in initView and again in onResume. It is appended as
     * user_id to H5, seckill and share URLs and sent by getTopDataForWeb, as an empty string when
     * null.
     */
    private String userId;
    /**
     * Only the exact string "true" counts as logged in; any other value, including null, sends a
     * tap on the agent entry to the login screen.
     */
    private String login_state;
    private FrameLayout rl_agent;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout fl_selected;
    private ImageView iv_selected;
    private FrameLayout fl_killtime;
    private TextView tv_killtime1,tv_killtime2,tv_killtime3;
    private MyListView mlv_a,mlv_b,mlv_c,mlv_d,mlv_e;
    private LinearLayout ll_notice;
    private AutoVerticalScrollTextView verticalTv;
    private ImageView iv_notice;
    private RecyclerView can_content_view;
    private RecommendedForYouAdapter mAdapter;
    private View headView;
    private SimpleImageBanner sbanner;
    private MyGridView myGridView,myImgGridView;
    private RelativeLayout rl_killgoods,rl_nokillgoods;
    private MyListView mListView;
    private ImageView iv_brand,iv_killImgBg,iv_today,iv_tomorrow;
    private MyListView mHomeListView;
    private ImageView iv_agentImg,iv_glImg;
    private TextView tv_agentMoney,tv_hour,tv_minute,tv_second;
    private ACache mAcache;
    private String cacheJson;
    /**
     * Guards endless loading. It is set before a next-page request starts and cleared by either
     * callback of getDataForWeb, so onScrolled has at most one page request in flight.
     */
    private boolean isLoadingMore = false;
    /**
     * Page number sent with the feed request, starting at 1. onScrolled increments it before each
     * load-more request, and onRefresh and backTop reset it to 1. getListJson and the caching step
     * both branch on whether it equals 1.
     */
    private int currtepage = 1;
    private SharedPreferences sharedata;
    private HashMap<String, String> bannermap,noticemap,gvImgMap,jingxuanMap,listviewImgMap,goodsMap,imgs,
            todaykillgoodsMap,nextkillgoodsMap,imgAs,imgBs,imgCs,imgDs,imgEs,goodsmap;
    /**
     * Shared Timer that runs the notice rotation task. Unlike killtimer and timerView it is never
     * replaced: getJson only cancels the previous task before scheduling a new one on this same
     * Timer.
     */
    private Timer timer = new Timer();
    /**
     * Saved scroll state: the adapter position and pixel top of the first attached child, restored
     * by scrollToPosition. lastPosition starts at 0, so before any scroll the restore goes to the
     * top.
     */
    private int lastOffset,lastPosition;
    /**
     * Rotation counter for notice titles. getJson resets it to 0 when it shows the first title,
     * and handlerTv advances it before indexing.
     */
    private int number = 0;
    /**
     * Handles message 199 posted by MyTopTimerTask. The counter is advanced first and then taken
     * modulo the tip count, so with 3 titles the shown index runs 1, 2, 0, 1 after the initial 0.
     * An empty list skips the update, which also avoids a modulo by zero.
     */
    private Handler handlerTv = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 199:
                    if(noticeTips.size() == 0){
                        break;
                    }
                    verticalTv.next();
                    number++;
                    verticalTv.setText(noticeTips.get(number%noticeTips.size()));
                    break;

                default:
                    break;
            }
        };
        };
    /**
     * Parallel lists built in getJson for the grouped goods section. Index i of goodslistlist and
     * of imagelistlist belongs to the group whose banner map sits at index i of listviewImgList.
     * onResume rebuilds the group adapter from these same lists.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> imagelistlist,goodslistlist;
    private HomeGoodsListAdapter homeGoodsListAdapter;
    private HomeKillTimeAdapter homeKillTimeAdapter;
    private MyTimerTask mTimerTask;
    private Timer killtimer;
    /**
     * killtime is the live count the countdown displays. todaySecond and nextSecond are the
     * remaining seconds of the two seckill tabs. MyTimerTask decrements all three on every tick,
     * so switching tabs picks up a count that has already run down in the background.
     */
    private int killtime,todaySecond,nextSecond;
    /**
     * Header state parsed by getJson and read later by listeners. The seckill URL, title, share
     * fields and gradient flag decide which web view opens and with what extras. The four tab
     * image URLs are swapped by the today and tomorrow tabs, and the sale labels and time
     * descriptions fill the countdown bar.
     */
    private String bannisGradient,bannrgb,glhw,noticeImg,
            seckillTitle,seckillUrl,killisGradient,killrgb,gLImg,preActImg,nextActImg,preBlurImg,
            nextBlurImg,seckillshareurl,seckillshareTitle,seckillshareIcon,seckillshareSubhead,nexttimeDesc,
            nextcurrentSale,todaytimeDesc,todaycurrentSale;
    private ArrayList<HashMap<String, String>> bannerlist,noticelist,gvImgList,imglist,
            jingxuanImgList,listviewImgList,goodslist,todaykillgoodslist,nextkillgoodslist,
            imgAlist,imgBlist,imgClist,imgDlist,imgElist,goodsList;
    /**
     * Items handed to the banner view. They are built in the same loop as bannerlist, so a clicked
     * banner position indexes both lists alike.
     */
    private ArrayList<BannerItem> topbannerlist;
    private HomeTopBrandItemAdapter homeTopBrandItemAdapter;
    private HomeImageItemAdapter homeImageItemAdapterA,homeImageItemAdapterB,homeImageItemAdapterC,homeImageItemAdapterD,
            homeImageItemAdapterE;
    private HomeJingxuanItemAdapter homeJingxuanItemAdapter;
    /**
     * Notice titles in server order, read by handlerTv; rebuilt from scratch on every getJson.
     */
    private ArrayList<String> noticeTips;
    /**
     * Two-span grid manager of the feed; onScrolled reads its last visible position and item count
     * to decide when to load more.
     */
    private ScrollGridLayoutManager  mLinearLayoutManager;//纵向
    /**
     * Timer for MyViewTimerTask. It is replaced on every scroll-state change and set to null by
     * handlerView once the count reaches zero.
     */
    private Timer timerView;
    /**
     * Count read and decremented by MyViewTimerTask. It is reset to 1 on each scroll-state change,
     * so handlerView receives 1 and then 0.
     */
    private int second = 1;
    /**
     * Becomes true on the first scroll-state change; while it holds, onScrolled pushes the agent
     * entry 150 px to the right. onResume, onRefresh and backTop clear it.
     */
    private boolean isScroll = false;
    private MyTopTimerTask myTopTimerTask;
    /**
     * Loop condition of MyTopTimerTask; set true in onResume and false in onDestroy.
     */
    private boolean isRunning = true;
    private MyViewTimerTask mViewTimerTask;
    /**
     * Gradient flag and colour of the last entry in each custom list A to E that carried those
     * keys. Every entry also keeps its own copy in its map, which is what the adapters receive.
     */
    private String rgbA,rgbB,rgbC,rgbD,rgbE;
    private String isGradientA,isGradientB,isGradientC,isGradientD,isGradientE;

    /**
     * Inflates the fragment and its header, wires every listener, and sizes the banner and the
     * iv_glImg picture to the screen width. If a cached first feed page exists it is shown first,
     * and then page 1 is requested from the network. The ListenerManager registration here is the
     * only one in this class and is what lets notifyAllActivity reach the fragment.
     */
    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_top_home, null);
        ListenerManager.getInstance().registerListtener(this);
        mAcache = ACache.get(mActivity);
        sharedata = mActivity.getSharedPreferences("data",
                Context.MODE_PRIVATE);
        userId = sharedata.getString("userId", null);
        login_state = sharedata.getString("login_state", null);
        // Image path and height-to-width ratio for iv_glImg, plus the notice icon path. All three
        // come from preferences, not from the header response, and the ratio string is parsed with
        // Double.valueOf further down.
        gLImg = sharedata.getString("gLImg", "");
        glhw = sharedata.getString("glhw", "");
        noticeImg = sharedata.getString("noticeImg", "");
        rl_agent = (FrameLayout)view.findViewById(R.id.rl_agent);
        rl_agent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-in users trigger a count event and open agency management. login_state is
                // the value read in initView or by the most recent onResume.
                if("true".equals(login_state)){
                    CountEvent cEvent = new CountEvent("首页——代理");
                    JAnalyticsInterface.onEvent(mActivity, cEvent);
                    Intent intent = new Intent(mActivity,AgencyManagementActivity.class);
                    mActivity.startActivity(intent);
                }else{
                    // 跳到登录界面
                    Intent intent = new Intent();
                    intent.setClass(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
        rl_agent.setAlpha(0.8f);
        iv_agentImg = (ImageView)view.findViewById(R.id.iv_agentImg);
        tv_agentMoney = (TextView)view.findViewById(R.id.tv_agentMoney);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        // The refresh indicator starts 50 px above the top and travels to 100 px; passing true
        // lets it scale while it appears.
        swipeRefreshLayout.setProgressViewOffset(true, -50, 100);
        swipeRefreshLayout.setColorSchemeColors(  Color.parseColor("#ff5969"), Color.parseColor("#ff5585"));
        swipeRefreshLayout.setOnRefreshListener(this);

        can_content_view = (RecyclerView)view.findViewById(R.id.can_content_view);
        // Two columns. The header view is attached to the adapter later, in getListJson and
        // onResume, not here.
        mLinearLayoutManager = new ScrollGridLayoutManager(mActivity,2);
        can_content_view.setLayoutManager(mLinearLayoutManager);
        can_content_view.addItemDecoration(new SpaceItemDecoration(16, true));
        //关闭RecyclerView的条目刷新动画
        ( (SimpleItemAnimator) can_content_view.getItemAnimator()).setSupportsChangeAnimations(false);
        can_content_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //记录当前的position和offset
                if (recyclerView.getLayoutManager() != null) {
                    // Position and offset are saved on every state change, idle included, so
                    // onResume restores the last settled place in the list.
                    getPositionAndOffset();
                }
                // Every scroll-state change restarts the one-second countdown. The agent entry
                // stays shifted while states keep changing and returns one second after the last
                // one. Each restart cancels the previous Timer and task and creates a new Timer.
                second = 1;
                if(timerView != null){
                    timerView.cancel();
                }
                timerView = new Timer();
                if(mViewTimerTask != null){
                    mViewTimerTask.cancel();
                }
                mViewTimerTask = new MyViewTimerTask();
                timerView.schedule(mViewTimerTask, 0, 1000);
                isScroll = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The shift applies only once isScroll is set, so an onScrolled call before any
                // scroll-state change leaves the entry in place. handlerView later moves it back
                // to -5.
                if(isScroll){
                    rl_agent.setTranslationX(150);
                }
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                // Load more when the last visible item is within five of the end during a downward
                // scroll. For example, with getItemCount 40, reaching position 35 or beyond while
                // dy > 0 triggers a request. Upward or zero scrolls never do.
                if(lastVisibleItem >= totalItemCount-5 && dy > 0){
                    // 数据是否在加载中
                    if(isLoadingMore){
                    }else{
                        // The flag is raised before the request so further scroll events during
                        // loading fall into the empty branch above.
                        isLoadingMore = true;
                        // The page number is advanced before the request, so getListJson sees a
                        // value above 1 and appends instead of rebuilding.
                        currtepage++;
                        getDataForWeb();
                    }
                }
            }
        });

        //头部
        headView = View.inflate(mActivity, R.layout.fragment_top_home_head, null);
        sbanner = (SimpleImageBanner) headView.findViewById(R.id.sib_simple_usage);
        ll_notice = (LinearLayout)headView.findViewById(R.id.ll_notice);
        verticalTv = (AutoVerticalScrollTextView)headView.findViewById(R.id.verticalTv);
        iv_notice = (ImageView)headView.findViewById(R.id.iv_notice);
        // The notice icon path from preferences is joined to the fixed host prefix; the
        // placeholder logo is shown when loading fails.
        Glide.with(mActivity).load("http://www.mall.example/" + noticeImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_notice);
        iv_brand = (ImageView)headView.findViewById(R.id.iv_brand);
        myGridView = (MyGridView)headView.findViewById(R.id.myGridView);
        fl_selected = (FrameLayout)headView.findViewById(R.id.fl_selected);
        iv_selected = (ImageView)headView.findViewById(R.id.iv_selected);
        myImgGridView = (MyGridView)headView.findViewById(R.id.myImgGridView);
        iv_killImgBg = (ImageView)headView.findViewById(R.id.iv_killImgBg);
        iv_today = (ImageView)headView.findViewById(R.id.iv_today);
        iv_tomorrow = (ImageView)headView.findViewById(R.id.iv_tomorrow);
        mListView = (MyListView)headView.findViewById(R.id.mListView);
        fl_killtime  =(FrameLayout)headView.findViewById(R.id.fl_killtime);
        tv_killtime1 = (TextView)headView.findViewById(R.id.tv_killtime1);
        tv_killtime2 = (TextView)headView.findViewById(R.id.tv_killtime2);
        tv_killtime3 = (TextView)headView.findViewById(R.id.tv_killtime3);
        tv_hour = (TextView)headView.findViewById(R.id.tv_hour);
        tv_minute = (TextView)headView.findViewById(R.id.tv_minute);
        tv_second = (TextView)headView.findViewById(R.id.tv_second);
        rl_nokillgoods = (RelativeLayout)headView.findViewById(R.id.rl_nokillgoods);
        rl_killgoods = (RelativeLayout)headView.findViewById(R.id.rl_killgoods);
        fl_killtime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens only when seckillUrl is non-null, non-empty and not the text "null".
                // killisGradient equal to "1" picks ActWebViewActivity and anything else picks
                // CurrencyWebViewActivity. Both receive the same URL, title, share and colour
                // extras. Before the first header parse seckillUrl is null, so taps do nothing.
                if(!"".equals(seckillUrl) && !"null".equals(seckillUrl) && seckillUrl != null){
                    if("1".equals(killisGradient)){
                        // 跳转到Acticity
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActWebViewActivity.class);
                        intent.putExtra("url",seckillUrl);
                        intent.putExtra("title",seckillTitle);
                        intent.putExtra("shareUrl",seckillshareurl);
                        intent.putExtra("shareTitle",seckillshareTitle);
                        intent.putExtra("shareimageurl",seckillshareIcon);
                        intent.putExtra("sharedescribe",seckillshareSubhead);
                        intent.putExtra("rgb",killrgb);
                        startActivity(intent);
                    }else{
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CurrencyWebViewActivity.class);
                    intent.putExtra("url",seckillUrl);
                    intent.putExtra("title",seckillTitle);
                    intent.putExtra("shareUrl",seckillshareurl);
                    intent.putExtra("shareTitle",seckillshareTitle);
                    intent.putExtra("shareimageurl",seckillshareIcon);
                    intent.putExtra("sharedescribe",seckillshareSubhead);
                    intent.putExtra("rgb",killrgb);
                    startActivity(intent);
                    }
                }
            }
        });
        // Any row of the seckill goods list opens the same seckill page as the bar above, whatever
        // its position, under the same URL and gradient rules.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(!"".equals(seckillUrl) && !"null".equals(seckillUrl) && seckillUrl != null){
                    if("1".equals(killisGradient)){
                        // 跳转到Acticity
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActWebViewActivity.class);
                        intent.putExtra("url",seckillUrl);
                        intent.putExtra("title",seckillTitle);
                        intent.putExtra("shareUrl",seckillshareurl);
                        intent.putExtra("shareTitle",seckillshareTitle);
                        intent.putExtra("shareimageurl",seckillshareIcon);
                        intent.putExtra("sharedescribe",seckillshareSubhead);
                        intent.putExtra("rgb",killrgb);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                        intent.putExtra("url",seckillUrl);
                        intent.putExtra("title",seckillTitle);
                        intent.putExtra("shareUrl",seckillshareurl);
                        intent.putExtra("shareTitle",seckillshareTitle);
                        intent.putExtra("shareimageurl",seckillshareIcon);
                        intent.putExtra("sharedescribe",seckillshareSubhead);
                        intent.putExtra("rgb",killrgb);
                        startActivity(intent);
                    }
                }
            }
        });
        iv_today.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Today tab: active image for today, blurred image for tomorrow, and today's sale
                // label and time description.
                Glide.with(mActivity).load(preActImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_today);
                Glide.with(mActivity).load(nextBlurImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_tomorrow);
                tv_killtime1.setText(todaycurrentSale);
                tv_killtime3.setText(todaytimeDesc);
                // Each tab switch cancels the previous Timer and task and makes a new Timer before
                // scheduling the new task with no delay and a 1000 ms period, so one countdown task
                // is live at a time. A zero count shows 00:00:00 without starting a task.
                if (killtimer != null) {
                    killtimer.cancel();
                }
                killtimer = new Timer();
                // todaySecond has been counting down alongside killtime, so the restarted
                // countdown continues from today's remaining time rather than from the value first
                // parsed.
                killtime = todaySecond;
                if(killtime == 0){
                    tv_hour.setText("00");
                    tv_minute.setText("00");
                    tv_second.setText("00");
                }else{
                    if(mTimerTask != null){
                        mTimerTask.cancel();
                    }
                    mTimerTask = new MyTimerTask();
                    killtimer.schedule(mTimerTask, 0, 1000);
                }
                // With no goods today the no-goods panel replaces the list; the previous adapter
                // is left on mListView but hidden.
                if(todaykillgoodslist.size() > 0){
                    rl_killgoods.setVisibility(View.VISIBLE);
                    rl_nokillgoods.setVisibility(View.GONE);
                    homeKillTimeAdapter = new HomeKillTimeAdapter(todaykillgoodslist,mActivity);
                    mListView.setAdapter(homeKillTimeAdapter);
                }else{
                    rl_killgoods.setVisibility(View.GONE);
                    rl_nokillgoods.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_tomorrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tomorrow tab swaps the images at once. Labels, countdown and list change
                // only when tomorrow has goods. Otherwise only the no-goods panel appears, and the
                // countdown, sale label and time description keep showing whichever tab was active
                // before.
                Glide.with(mActivity).load(preBlurImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_today);
                Glide.with(mActivity).load(nextActImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_tomorrow);
                if(nextkillgoodslist.size() > 0){
                    rl_killgoods.setVisibility(View.VISIBLE);
                    rl_nokillgoods.setVisibility(View.GONE);
                    tv_killtime1.setText(nextcurrentSale);
                    tv_killtime3.setText(nexttimeDesc);
                    if (killtimer != null) {
                        killtimer.cancel();
                    }
                    killtimer = new Timer();
                    killtime = nextSecond;
                    if(killtime == 0){
                        tv_hour.setText("00");
                        tv_minute.setText("00");
                        tv_second.setText("00");
                    }else{
                        if(mTimerTask != null){
                            mTimerTask.cancel();
                        }
                        mTimerTask = new MyTimerTask();
                        killtimer.schedule(mTimerTask, 0, 1000);
                    }
                    homeKillTimeAdapter = new HomeKillTimeAdapter(nextkillgoodslist,mActivity);
                    mListView.setAdapter(homeKillTimeAdapter);
                }else{
                    rl_killgoods.setVisibility(View.GONE);
                    rl_nokillgoods.setVisibility(View.VISIBLE);
                }
            }
        });
        mlv_a = (MyListView)headView.findViewById(R.id.mlv_a);
        mlv_b = (MyListView)headView.findViewById(R.id.mlv_b);
        mlv_c = (MyListView)headView.findViewById(R.id.mlv_c);
        mlv_d = (MyListView)headView.findViewById(R.id.mlv_d);
        mlv_e = (MyListView)headView.findViewById(R.id.mlv_e);
        mHomeListView = (MyListView)headView.findViewById(R.id.mHomeListView);
        iv_glImg = (ImageView)headView.findViewById(R.id.iv_glImg);
        Glide.with(mActivity).load("http://www.mall.example/" + gLImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_glImg);
        final DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width= metric.widthPixels;
        int height= metric.heightPixels;
        //图片动态设置高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,(int)(width*Double.valueOf(glhw)));
        // 40 px of margin above and below the picture.
        params.setMargins(0, 40, 0, 40);
        iv_glImg.setLayoutParams(params);

        WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Banner width is the display width, and its height follows a 137:375 ratio with integer
        // maths. A 1080 px width gives 1080 * 137 / 375 = 394 px, with 394.56 truncated.
        int w1=display.getWidth();
        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)sbanner.getLayoutParams();
        lp.width=w1;
        lp.height=lp.width*137/375;//初始轮播图比例
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        sbanner.setLayoutParams(lp);

        // Cached page-1 feed from the last successful response. Parsing it while currtepage is
        // still 1 builds the adapter and, through getListJson, also replays the cached header and
        // requests a fresh one.
        cacheJson = (String) mAcache.getAsString("TopHomeListFragment");
        if (!TextUtils.isEmpty(cacheJson)) {
            // 执行获取的Json数据
            getListJson(cacheJson);
        }
        //获取网络数据
        getDataForWeb();
        return view;
    }

    /**
     * 记录当前 position 和 offset
     */
    private void getPositionAndOffset() {
        //获取可视的第一个view
        ScrollGridLayoutManager layoutManager = (ScrollGridLayoutManager) can_content_view.getLayoutManager();
        // Child 0 is the first attached child, whose top is negative when it is partly scrolled
        // off. Its adapter position plus that top let scrollToPositionWithOffset return to the
        // same pixel. When no child is attached, the earlier values stay.
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            //获取与该view的顶部的偏移量
            lastOffset = topView.getTop();
            //得到该View的数组位置
            lastPosition = layoutManager.getPosition(topView);
        }
    }

    /**
     * 让列表滑动到指定的 position 和 offset
     */
    private void scrollToPosition() {
        // Uses the values saved by getPositionAndOffset. The non-negative check keeps a position
        // of -1, which getPosition can return for a view with no position, from being passed on.
        if (can_content_view.getLayoutManager() != null && lastPosition >= 0) {
            ((ScrollGridLayoutManager) can_content_view.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    /**
     * Static flag, true between onResume and onPause and readable from other classes.
     */
    public static boolean isForeground = false;

    /**
     * Restores state after the fragment returns. It re-registers the message receiver, starts the
     * analytics page, reloads login data, and rebuilds the feed and group adapters from the lists
     * already held. Because new adapters are attached, the saved scroll position is applied last,
     * after both adapters are in place.
     */
    @Override
    public void onResume() {
        isForeground = true;
        super.onResume();
        JpushRegisterUtils.registerMessageReceiver(mActivity);
        JAnalyticsInterface.onPageStart(mActivity, "首页");
        // Clearing isScroll stops onScrolled from shifting the agent entry until the next state
        // change. Setting isRunning lets a notice loop started by a later getJson keep running.
        isScroll = false;
        isRunning = true;
        // Login may have changed while another screen was open, so user id and login state are
        // read again.
        userId = sharedata.getString("userId", null);
        login_state = sharedata.getString("login_state", null);
        mAcache = ACache.get(mActivity);
        // mAdapter is non-null only after a page-1 parse, so nothing is rebuilt before the first
        // load. The new adapter reuses goodsList and headView and gets its own click listener.
        if (mAdapter != null) {
            mAdapter = new RecommendedForYouAdapter(goodsList, mActivity,false);
            mAdapter.setHeaderView(headView);
            can_content_view.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new RecommendedForYouAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CommodityDetailsActivity.class);
                    // The clicked position indexes goodsList directly, and that entry's goodsnum,
                    // which holds spec_sn, is passed as goodsSn.
                    intent.putExtra("goodsSn", goodsList.get(position).get("goodsnum"));
                    startActivity(intent);
                }
            });
        }
        // Rebuilt from the group lists kept by the last successful getJson; skipped until that has
        // happened.
        if(homeGoodsListAdapter != null){
            homeGoodsListAdapter = new HomeGoodsListAdapter(listviewImgList,goodslistlist,imagelistlist, mActivity);
            mHomeListView.setAdapter(homeGoodsListAdapter);
        }
        scrollToPosition();
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
        JAnalyticsInterface.onPageEnd(mActivity, "首页");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ListenerManager.getInstance().unRegisterListener(this);
    }

    @Override
    public void onDestroy() {
        // Clearing isRunning ends the notice loop after its current 3000 ms sleep. Cancelling
        // killtimer and timerView stops the countdown and the agent timer, and clearing handler
        // drops pending countdown updates so none reach the views after destruction.
        super.onDestroy();
        ListenerManager.getInstance().unRegisterListener(this);
        isRunning = false;
        if (killtimer != null) {
            killtimer.cancel();
        }
        if (timerView != null) {
            timerView.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts the current page number to the feed endpoint. Both callbacks stop the refresh
     * indicator and clear isLoadingMore, so a failure lets a later scroll trigger another request.
     * Only a successful page-1 response is written to the cache.
     */
    public void getDataForWeb() {
        // A client with 10 s connect and read timeouts is built and wrapped in an OkHttpUtils
        // instance, while the request itself is created through the static OkHttpUtils.post()
        // builder.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        OkHttpUtils mOkHttpHelper = new OkHttpUtils(client);
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(NetworkConnectionsUtils.guessLike);
        builder.addParams("page", String.valueOf(currtepage));
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                isLoadingMore = false;
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                swipeRefreshLayout.setRefreshing(false);
                isLoadingMore = false;
                // Parsing runs before caching, and caching does not depend on the parse result, so
                // a page-1 body that fails to parse is stored all the same.
                getListJson(response);
                // 把获取的Json数据进行缓存
                if (mAcache != null && currtepage == 1) {
                    // Only the page-1 response is kept under this key, and initView later parses
                    // that cached page as page 1.
                    mAcache.remove("TopHomeListFragment");
                    mAcache.put("TopHomeListFragment", response); // 缓存Json数据，ACache是一个缓存类
                }
            }
        });
    }

    /**
     * Requests the header data for the current user and hands the body to getJson. A successful
     * response replaces the cached copy under its own key, which getListJson replays on the next
     * page-1 parse. A failure only shows the network-error toast and leaves the header as it was.
     */
    public void getTopDataForWeb() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        OkHttpUtils mOkHttpHelper = new OkHttpUtils(client);
        PostFormBuilder builder = OkHttpUtils.post().url(NetworkConnectionsUtils.homeForWeb);
        // A missing userId is sent as an empty user_id rather than omitted.
        if (userId == null) {
            builder.addParams("user_id", "");
        } else {
            builder.addParams("user_id", userId);
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                getJson(response);
                // 把获取的Json数据进行缓存
                if (mAcache != null) {
                    mAcache.remove("TopHomeFragment");
                    mAcache.put("TopHomeFragment", response); // 缓存Json数据，ACache是一个缓存类
                }
            }
        });
    }

    /**
     * Parses a JSON array of goods into maps for the feed adapter. On page 1 it replaces goodsList
     * and creates a new adapter with the header and item click, then refreshes the header. On
     * later pages it builds a separate list and appends it with addMoreList, doing nothing for an
     * empty array. A null or empty body, a body that is not an array, or a missing key read with
     * getString all end in the server-error toast.
     */
    public void getListJson(String response) {
        if (response != null && !"".equals(response)) {
            JSONArray objgoods;
            try {
                objgoods = new JSONArray(response);
                if(currtepage == 1){
                    goodsList = new ArrayList<HashMap<String, String>>();
                    for(int i = 0;i < objgoods.length();i++){
                        JSONObject objgood = objgoods.getJSONObject(i);
                        goodsmap = new HashMap<String, String>();
                        goodsmap.put("goodsId", objgood.getString("goods_id"));
                        goodsmap.put("img", objgood.getString("spec_img")); // 商品列表中的图片
                        goodsmap.put("goodsname",objgood.getString("goods_name"));
                        goodsmap.put("goodsnum",objgood.getString("spec_sn"));//带---specSn为货号，erpPrdNo为编号
                        // The price is wrapped for display: a spec_price of "12.5" becomes "($
                        // 12.5)".
                        goodsmap.put("goodsmoney",("($ " + objgood.getString("spec_price") + ")"));//市面价
                        goodsmap.put("goodsrenmoney",objgood.getString("rmbPrice"));
                        goodsmap.put("stock_num", objgood.getString("stock_num"));
                        goodsmap.put("is_booking",objgood.getString("is_booking"));
                        goodsmap.put("erpPrdNo", objgood.getString("erpPrdNo"));
                        // A non-null corner mark becomes a full image URL by adding the fixed host
                        // prefix; a null one is stored as an empty string so the key is always
                        // present.
                        if(!objgood.isNull("cornerMark")){
                            goodsmap.put("cornerMark","http://www.mall.example/" + objgood.getString("cornerMark"));
                        }else{
                            goodsmap.put("cornerMark", "");
                        }
                        // goodnew is "new" only when is_new is exactly "new"; a null or any other
                        // value gives "nonew".
                        if(!objgood.isNull("is_new")){
                            if("new".equals(objgood.getString("is_new"))){
                                goodsmap.put("goodnew", "new");
                            }else{
                                goodsmap.put("goodnew", "nonew");
                            }
                        }else{
                            goodsmap.put("goodnew", "nonew");
                        }
                        // Stock decides the badge. Any stock other than "" and "0" gives "noyu".
                        // When out of stock, stock_num is normalised to "0", and is_booking "1"
                        // gives "isyu" while anything else gives "noyu". For example, stock ""
                        // with is_booking "1" stores stock_num "0" and goodtype "isyu".
                        if(!"".equals(objgood.getString("stock_num")) && !"0".equals(objgood.getString("stock_num"))){
                            goodsmap.put("goodtype", "noyu");
                        }else{
                            goodsmap.put("stock_num", "0");
                            if("1".equals(objgood.getString("is_booking"))){
                                goodsmap.put("goodtype", "isyu");
                            }else{
                                goodsmap.put("goodtype", "noyu");
                            }
                        }
                        goodsList.add(goodsmap);
                    }
                    // The header view is attached to every new adapter, so the header stays at the
                    // top of the feed after a page-1 reload.
                    mAdapter = new RecommendedForYouAdapter(goodsList, mActivity,false);
                    mAdapter.setHeaderView(headView);
                    can_content_view.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new RecommendedForYouAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, CommodityDetailsActivity.class);
                            intent.putExtra("goodsSn", goodsList.get(position).get("goodsnum"));
                            startActivity(intent);
                        }
                    });
                    // Order matters here. The cached header is applied first so the header shows
                    // content at once, then getTopDataForWeb replaces it with fresh data.
                    // Apart from here, getTopDataForWeb is called only when the seckill countdown
                    // reaches zero.
                    cacheJson = mAcache.getAsString("TopHomeFragment");
                    if (!TextUtils.isEmpty(cacheJson)) {
                        getJson(cacheJson);
                    }
                    getTopDataForWeb();
                }else{
                    // Later pages go into a new list passed to addMoreList; the goodsList field
                    // itself is not touched here.
                    ArrayList<HashMap<String, String>> goodslistnew = new ArrayList<HashMap<String, String>>();
                    if(objgoods.length() != 0){
                       for(int i = 0;i < objgoods.length();i++){
                           JSONObject objgood = objgoods.getJSONObject(i);
                           HashMap<String, String> goodsmapnew = new HashMap<String, String>();
                           goodsmapnew.put("goodsId", objgood.getString("goods_id"));
                           goodsmapnew.put("img", objgood.getString("spec_img")); // 商品列表中的图片
                           goodsmapnew.put("goodsname",objgood.getString("goods_name"));
                           goodsmapnew.put("goodsnum",objgood.getString("spec_sn"));//带---specSn为货号，erpPrdNo为编号
                           goodsmapnew.put("goodsmoney",("($ " + objgood.getString("spec_price") + ")"));//市面价
                           goodsmapnew.put("goodsrenmoney",objgood.getString("rmbPrice"));
                           goodsmapnew.put("stock_num", objgood.getString("stock_num"));
                           goodsmapnew.put("is_booking",objgood.getString("is_booking"));
                           goodsmapnew.put("erpPrdNo", objgood.getString("erpPrdNo"));
                           if(!objgood.isNull("cornerMark")){
                               goodsmapnew.put("cornerMark","http://www.mall.example/" + objgood.getString("cornerMark"));
                           }else{
                               goodsmapnew.put("cornerMark", "");
                           }
                           if(!objgood.isNull("is_new")){
                               if("new".equals(objgood.getString("is_new"))){
                                   goodsmapnew.put("goodnew", "new");
                               }else{
                                   goodsmapnew.put("goodnew", "nonew");
                               }
                           }else{
                               goodsmapnew.put("goodnew", "nonew");
                           }
                           if(!"".equals(objgood.getString("stock_num")) && !"0".equals(objgood.getString("stock_num"))){
                               goodsmapnew.put("goodtype", "noyu");
                           }else{
                               goodsmapnew.put("stock_num", "0");
                               if("1".equals(objgood.getString("is_booking"))){
                                   goodsmapnew.put("goodtype", "isyu");
                               }else{
                                   goodsmapnew.put("goodtype", "noyu");
                               }
                           }
                           goodslistnew.add(goodsmapnew);
                       }
                        mAdapter.addMoreList(goodslistnew);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the header object and refreshes each section in turn: cart badge, agent amount and
     * image, banners, notices, top brands, selected topic, seckill, grouped goods and the custom
     * lists. Required keys such as banner, notice, top_brand and groupCol throw when missing. That
     * stops the remaining sections and shows the server-error toast, while the sections already
     * applied stay. selected_topic, seckillInfo and custom are checked with isNull first, and the
     * first two are hidden when absent.
     */
    public void getJson(String response) {
        if (response != null) {
            JSONObject obj;
            try {
                obj = new JSONObject(response);
                String total_num;
                // total_num counts as "0" when the JSON holds null, for which getString returns
                // the text "null", or an empty string.
                if(!"null".equals(obj.getString("total_num")) && !"".equals(obj.getString("total_num")) && obj.getString("total_num") != null){
                     total_num = obj.getString("total_num");
                }else{
                     total_num = "0";
                }
                // Sets the cart badge in MainActivity. It is hidden at 0 and shows "99+" above 99.
                // From 10 to 99 it shows the number with wrap-content size and 6 px side padding.
                // From 1 to 9 it uses a fixed 35 by 35 box with no padding. For example, 150 shows
                // "99+", 42 shows "42" and 7 shows "7". A value that is not an integer makes
                // Integer.valueOf throw into the catch.
                if("0".equals(total_num)){
                    MainActivity.tv_shopcarnum.setVisibility(View.GONE);
                }else{
                    MainActivity.tv_shopcarnum.setVisibility(View.VISIBLE);
                    if(Integer.valueOf(total_num) > 99){
                        FrameLayout.LayoutParams linearParams =(FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams(); //取控件当前的布局参数
                        linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        MainActivity.tv_shopcarnum.setPadding(6,0,6,0);
                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                        MainActivity.tv_shopcarnum.setText("99+");
                    }else if(Integer.valueOf(total_num) > 9){
                        FrameLayout.LayoutParams linearParams =(FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams(); //取控件当前的布局参数
                        linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        MainActivity.tv_shopcarnum.setPadding(6,0,6,0);
                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                        MainActivity.tv_shopcarnum.setText(total_num);
                    }else{
                        FrameLayout.LayoutParams linearParams =(FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams(); //取控件当前的布局参数
                        linearParams.width =  35;
                        linearParams.height = 35;
                        MainActivity.tv_shopcarnum.setPadding(0,0,0,0);
                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                        MainActivity.tv_shopcarnum.setText(total_num);
                    }
                }
                // The agent entry shows this month's amount over its background image, with the
                // host prefix added to the image path.
                String currentMonthPay = obj.getString("currentMonthPay");
                String currentMonthBG = "http://www.mall.example/" + obj.getString("currentMonthBG");
                tv_agentMoney.setText(currentMonthPay);
                Glide.with(mActivity).load(currentMonthBG).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_agentImg);
                // Both banner lists are rebuilt in one loop, so a click position maps to the same
                // entry in bannerlist and in the items shown.
                bannerlist = new ArrayList<HashMap<String, String>>();
                topbannerlist = new ArrayList<BannerItem>();
                JSONArray bannerArr = obj.getJSONArray("banner");
                for(int i = 0;i < bannerArr.length();i++){
                    JSONObject bannerObj = bannerArr.getJSONObject(i);
                    String type = bannerObj.getString("type");
                    bannermap = new HashMap<String, String>();
                    bannermap.put("img", "http://www.mall.example/" + bannerObj.getString("img"));
                    bannermap.put("type", type);
                    // isGradient and rgb are copied only when present. A banner without them
                    // stores no such keys, so the click handler reads null and opens
                    // CurrencyWebViewActivity.
                    if(!bannerObj.isNull("isGradient")){
                        bannisGradient = bannerObj.getString("isGradient");
                        bannermap.put("isGradient", bannisGradient);
                    }
                    if(!bannerObj.isNull("rgb")){
                        bannrgb = bannerObj.getString("rgb");
                        bannermap.put("rgb", bannrgb);
                    }
                    // Extra keys depend on type. H5 keeps url with user_id appended, plus title.
                    // category keeps cid and catname, brand keeps bid and brandname, and goods
                    // keeps sn. source keeps its url and title under imgurl and imgtitle, and
                    // agent adds nothing. Share fields are copied only when share and its inner
                    // share value are non-null. Any other type stores only img, type and the
                    // optional flags.
                    if("H5".equals(type)){//h5
                        bannermap.put("url", bannerObj.getString("url") + "&user_id=" + userId);
                        bannermap.put("title", bannerObj.getString("title"));
                        if(!bannerObj.isNull("share")){
                            JSONObject shareObj = bannerObj.getJSONObject("share");
                            if(!shareObj.isNull("share")){
                                bannermap.put("shareUrl", shareObj.getString("share"));
                                bannermap.put("shareIcon", shareObj.getString("shareIcon"));
                                bannermap.put("shareTitle", shareObj.getString("shareTitle"));
                                bannermap.put("shareSubhead", shareObj.getString("shareSubhead"));
                            }
                        }
                    }else if("category".equals(type)){//分类
                        bannermap.put("cid", bannerObj.getString("cid"));
                        bannermap.put("catname", bannerObj.getString("catname"));
                    }else if("brand".equals(type)){//品牌
                        bannermap.put("bid", bannerObj.getString("bid"));
                        bannermap.put("brandname", bannerObj.getString("brandname"));
                    }else if("goods".equals(type)){//商品
                        bannermap.put("sn", bannerObj.getString("sn"));
                    }else if("agent".equals(type)){//代理

                    }else if("source".equals(type)){
                        bannermap.put("imgurl", bannerObj.getString("url"));
                        bannermap.put("imgtitle", bannerObj.getString("title"));
                        if(!bannerObj.isNull("share")){
                            JSONObject shareObj = bannerObj.getJSONObject("share");
                            if(!shareObj.isNull("share")){
                                bannermap.put("shareUrl", shareObj.getString("share"));
                                bannermap.put("shareIcon", shareObj.getString("shareIcon"));
                                bannermap.put("shareTitle", shareObj.getString("shareTitle"));
                                bannermap.put("shareSubhead", shareObj.getString("shareSubhead"));
                            }
                        }
                    }
                    bannerlist.add(bannermap);
                    BannerItem bannerItem = new BannerItem();
                    bannerItem.imgUrl = "http://www.mall.example/"+bannerObj.getString("img");
                    bannerItem.type = bannerObj.getString("type");
                    topbannerlist.add(bannerItem);
                }
                sbanner.clearDisappearingChildren();
                // The banner is given the new item list and its scrolling is restarted each time
                // the header is parsed.
                sbanner.setIndicatorCornerRadius(4).setIndicatorHeight(5).setIndicatorWidth(5).setIndicatorSelectColor(Color.parseColor("#ff5969")).setSource(topbannerlist).startScroll();
                // Looks up the clicked entry by position. H5 and source entries open a web view
                // only when their URL is present and not "null": ActWebViewActivity for isGradient
                // "1", CurrencyWebViewActivity otherwise. category and brand open search results
                // with the id suffixed ",c" or ",b", so cid "12" gives "12,c". goods opens details
                // by sn, and agent logs an event and opens agency management. The banner count
                // event is logged for any type, even when nothing opens.
                sbanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
                    @Override
                    public void onItemClick(int position) {
                        if(bannerlist != null){
                            // The clicked entry's flags overwrite the shared fields, which the
                            // web-view branches below then read.
                            bannisGradient = bannerlist.get(position).get("isGradient");
                            bannrgb = bannerlist.get(position).get("rgb");
                            String bannertype = bannerlist.get(position).get("type");
                            if("H5".equals(bannertype)){
                                if(!"".equals(bannerlist.get(position).get("url")) && !"null".equals(bannerlist.get(position).get("url")) && bannerlist.get(position).get("url") != null){
                                    if("1".equals(bannisGradient)){
                                        Intent intent = new Intent();
                                        intent.setClass(mActivity, ActWebViewActivity.class);
                                        intent.putExtra("url",bannerlist.get(position).get("url"));
                                        intent.putExtra("title",bannerlist.get(position).get("title"));
                                        intent.putExtra("rgb",bannrgb);
                                        intent.putExtra("shareUrl",bannerlist.get(position).get("shareUrl"));
                                        intent.putExtra("shareTitle",bannerlist.get(position).get("shareTitle"));
                                        intent.putExtra("shareimageurl",bannerlist.get(position).get("shareIcon"));
                                        intent.putExtra("sharedescribe",bannerlist.get(position).get("shareSubhead"));
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent();
                                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                                        intent.putExtra("url",bannerlist.get(position).get("url"));
                                        intent.putExtra("title",bannerlist.get(position).get("title"));
                                        intent.putExtra("rgb",bannrgb);
                                        intent.putExtra("shareUrl",bannerlist.get(position).get("shareUrl"));
                                        intent.putExtra("shareTitle",bannerlist.get(position).get("shareTitle"));
                                        intent.putExtra("shareimageurl",bannerlist.get(position).get("shareIcon"));
                                        intent.putExtra("sharedescribe",bannerlist.get(position).get("shareSubhead"));
                                        startActivity(intent);
                                    }
                                }
                            }else if("category".equals(bannertype)){
                                Intent intent = new Intent(mActivity,SearchResultActivity.class);
                                intent.putExtra("text",bannerlist.get(position).get("catname"));
                                intent.putExtra("textId",bannerlist.get(position).get("cid")+",c");
                                intent.putExtra("type", "nosou");
                                startActivity(intent);
                            }else if("brand".equals(bannertype)){
                                Intent intent = new Intent(mActivity,SearchResultActivity.class);
                                intent.putExtra("text",bannerlist.get(position).get("brandname"));
                                intent.putExtra("textId",bannerlist.get(position).get("bid")+",b");
                                intent.putExtra("type", "nosou");
                                startActivity(intent);
                            }else if("goods".equals(bannertype)){
                                Intent intent = new Intent();
                                intent.setClass(mActivity, CommodityDetailsActivity.class);
                                intent.putExtra("goodsSn", bannerlist.get(position).get("sn"));
                                startActivity(intent);
                            }else if("agent".equals(bannertype)){
                                CountEvent cEvent = new CountEvent("首页——代理");
                                JAnalyticsInterface.onEvent(mActivity, cEvent);
                                Intent intent = new Intent();
                                intent.setClass(mActivity, AgencyManagementActivity.class);
                                startActivity(intent);
                            }else if("source".equals(bannertype)){
                                if(!"".equals(bannerlist.get(position).get("imgurl")) && !"null".equals(bannerlist.get(position).get("imgurl")) && bannerlist.get(position).get("imgurl") != null){
                                    if("1".equals(bannisGradient)){
                                        Intent intent = new Intent();
                                        intent.setClass(mActivity, ActWebViewActivity.class);
                                        intent.putExtra("url",bannerlist.get(position).get("imgurl"));
                                        intent.putExtra("title",bannerlist.get(position).get("imgtitle"));
                                        intent.putExtra("rgb",bannrgb);
                                        intent.putExtra("shareUrl",bannerlist.get(position).get("shareUrl"));
                                        intent.putExtra("shareTitle",bannerlist.get(position).get("shareTitle"));
                                        intent.putExtra("shareimageurl",bannerlist.get(position).get("shareIcon"));
                                        intent.putExtra("sharedescribe",bannerlist.get(position).get("shareSubhead"));
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent();
                                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                                        intent.putExtra("url",bannerlist.get(position).get("imgurl"));
                                        intent.putExtra("title",bannerlist.get(position).get("imgtitle"));
                                        intent.putExtra("rgb",bannrgb);
                                        intent.putExtra("shareUrl",bannerlist.get(position).get("shareUrl"));
                                        intent.putExtra("shareTitle",bannerlist.get(position).get("shareTitle"));
                                        intent.putExtra("shareimageurl",bannerlist.get(position).get("shareIcon"));
                                        intent.putExtra("sharedescribe",bannerlist.get(position).get("shareSubhead"));
                                        startActivity(intent);
                                    }
                                }
                            }
                            CountEvent cEvent = new CountEvent("首页——banner");
                            JAnalyticsInterface.onEvent(mActivity, cEvent);
                        }
                    }
                });
                // Notices are rebuilt on each parse. Only their titles reach the rotating text;
                // URL, gradient and colour are kept in noticelist.
                noticeTips = new ArrayList<String>();
                noticelist = new ArrayList<HashMap<String, String>>();
                JSONArray noticeArr = obj.getJSONArray("notice");
                for(int i = 0;i < noticeArr.length();i++){
                    JSONObject noticeObj = noticeArr.getJSONObject(i);
                    noticemap = new HashMap<String, String>();
                    noticemap.put("title", noticeObj.getString("title"));
                    noticemap.put("URL", noticeObj.getString("url"));
                    noticemap.put("isGradient", noticeObj.getString("isGradient"));
                    noticemap.put("rgb", noticeObj.getString("rgb"));
                    noticelist.add(noticemap);
                }
                for(int i = 0;i < noticelist.size();i++){
                    noticeTips.add(noticelist.get(i).get("title"));
                }
                // With titles present, the first is shown at once and the counter restarts at 0.
                // The previous rotation task is then cancelled and a new one is scheduled on the
                // shared timer with no delay and a 1000 ms period. With no titles, the notice bar
                // is hidden.
                if(noticeTips.size() > 0){
                    ll_notice.setVisibility(View.VISIBLE);
                    number = 0;
                    verticalTv.setText(noticeTips.get(0));
                    if(myTopTimerTask != null){
                        myTopTimerTask.cancel();
                    }
                    myTopTimerTask = new MyTopTimerTask();
                    timer.schedule(myTopTimerTask, 0, 1000);
                }else{
                    ll_notice.setVisibility(View.GONE);
                }
                gvImgList = new ArrayList<HashMap<String, String>>();
                // top_brand is required. It supplies the section's header image and a grid of
                // brands, each logo given the host prefix, shown through a new adapter.
                JSONObject topbrandObj = obj.getJSONObject("top_brand");
                String brandImageURL = "http://www.mall.example/" + topbrandObj.getString("imageURL");
                Glide.with(mActivity).load(brandImageURL).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_brand);
                JSONArray brandArr = topbrandObj.getJSONArray("brand_list");
                for(int i = 0;i < brandArr.length();i++){
                    gvImgMap = new HashMap<String, String>();
                    JSONObject brandArrObj = brandArr.getJSONObject(i);
                    gvImgMap.put("brand_name", brandArrObj.getString("brand_name"));
                    gvImgMap.put("brand_logo", "http://www.mall.example/" + brandArrObj.getString("brand_logo"));
                    gvImgMap.put("brand_id", brandArrObj.getString("brand_id"));
                    gvImgList.add(gvImgMap);
                }
                homeTopBrandItemAdapter = new HomeTopBrandItemAdapter(gvImgList,mActivity);
                myGridView.setAdapter(homeTopBrandItemAdapter);
                jingxuanImgList = new ArrayList<HashMap<String, String>>();
                // Optional topic block. Its HW string is the height-to-width ratio, so on a 1080
                // px screen HW "0.6" makes the image 648 px high. The same width and height are
                // passed to the topic adapter for its items.
                if(!obj.isNull("selected_topic")){
                    JSONObject selectedTopicObj = obj.getJSONObject("selected_topic");
                    String selectHw = selectedTopicObj.getString("HW");
                    fl_selected.setVisibility(View.VISIBLE);
                    String selectImageURL = "http://www.mall.example/" + selectedTopicObj.getString("imageURL");
                    final DisplayMetrics metric = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                    int width= metric.widthPixels;
                    int height= metric.heightPixels;
                    //图片动态设置高度
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,(int)(width*Double.valueOf(selectHw)));
                    iv_selected.setLayoutParams(params);
                    iv_selected.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(mActivity).load(selectImageURL).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_selected);
                    JSONArray jingactArr = selectedTopicObj.getJSONArray("act_list");
                    for(int i = 0;i < jingactArr.length();i++){
                        jingxuanMap = new HashMap<String, String>();
                        JSONObject jingObj = jingactArr.getJSONObject(i);
                        jingxuanMap.put("title", jingObj.getString("title"));
                        jingxuanMap.put("URL", jingObj.getString("url"));
                        jingxuanMap.put("imageURL", "http://www.mall.example/" + jingObj.getString("imageURL"));
                        jingxuanMap.put("HW", jingObj.getString("HW"));
                        jingxuanMap.put("isGradient", jingObj.getString("isGradient"));
                        jingxuanMap.put("rgb", jingObj.getString("rgb"));
                        if(!jingObj.isNull("share")){
                            JSONObject shareObj = jingObj.getJSONObject("share");
                            if(!shareObj.isNull("share")){
                                jingxuanMap.put("shareUrl", shareObj.getString("share"));
                                jingxuanMap.put("shareIcon", shareObj.getString("shareIcon"));
                                jingxuanMap.put("shareTitle", shareObj.getString("shareTitle"));
                                jingxuanMap.put("shareSubhead", shareObj.getString("shareSubhead"));
                            }
                        }
                        jingxuanImgList.add(jingxuanMap);
                    }
                    homeJingxuanItemAdapter = new HomeJingxuanItemAdapter(jingxuanImgList,width,(int)(width*Double.valueOf(selectHw)), mActivity);
                    myImgGridView.setAdapter(homeJingxuanItemAdapter);
                }else{
                    fl_selected.setVisibility(View.GONE);
                }
                // Optional seckill block. Its page and share URLs get user_id appended, and its
                // four tab images (active and blurred, for today and tomorrow) are stored for the
                // tab listeners. Today and next each carry a sale label, time description,
                // remaining seconds and a goods list. remainSecond is parsed with Integer.valueOf,
                // which throws on a non-integer. The section always reopens on today's tab.
                if(!obj.isNull("seckillInfo")){
                    fl_killtime.setVisibility(View.VISIBLE);
                    JSONObject seckillInfoObj = obj.getJSONObject("seckillInfo");
                    seckillTitle = seckillInfoObj.getString("seckillTitle");
                    seckillUrl = seckillInfoObj.getString("seckillH5") + "&user_id=" + userId;
                    killisGradient = seckillInfoObj.getString("isGradient");
                    killrgb = seckillInfoObj.getString("rgb");
                    JSONObject seckillImgObj = seckillInfoObj.getJSONObject("seckillImg");
                    String bgImg = "http://www.mall.example/" + seckillImgObj.getString("bgImg");
                    preActImg = "http://www.mall.example/" + seckillImgObj.getString("preActImg");
                    nextActImg = "http://www.mall.example/" + seckillImgObj.getString("nextActImg");
                    preBlurImg = "http://www.mall.example/" + seckillImgObj.getString("preBlurImg");
                    nextBlurImg = "http://www.mall.example/" + seckillImgObj.getString("nextBlurImg");
                    Glide.with(mActivity).load(bgImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_killImgBg);
                    Glide.with(mActivity).load(preActImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_today);
                    Glide.with(mActivity).load(nextBlurImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_tomorrow);
                    JSONObject seckillShareObj = seckillInfoObj.getJSONObject("seckillShare");
                    seckillshareurl = seckillShareObj.getString("share") + "&user_id=" + userId;
                    seckillshareTitle = seckillShareObj.getString("shareTitle");
                    seckillshareIcon = seckillShareObj.getString("shareIcon");
                    seckillshareSubhead = seckillShareObj.getString("shareSubhead");
                    JSONObject todayKillObj = seckillInfoObj.getJSONObject("todayKill");
                    JSONObject statusDataObj = todayKillObj.getJSONObject("statusData");
                    todaytimeDesc = statusDataObj.getString("timeDesc");
                    statusDataObj.getString("day");
                    String todayremainSecond = statusDataObj.getString("remainSecond");
                    todaycurrentSale = statusDataObj.getString("currentSale");
                    todaySecond = Integer.valueOf(todayremainSecond);
                    JSONArray seckillGoodsArr = todayKillObj.getJSONArray("seckillGoods");
                    // Goods keys for the seckill adapter: img with the host prefix, name, num from
                    // erpPrdNo, money from market_price, rmoney from rmbPrice, id from goods_sn,
                    // and discount.
                    todaykillgoodslist = new ArrayList<HashMap<String, String>>();
                    if(seckillGoodsArr.length() > 0){
                        for(int i = 0;i < seckillGoodsArr.length();i++){
                            JSONObject killGoodsObj = seckillGoodsArr.getJSONObject(i);
                            todaykillgoodsMap = new HashMap<String, String>();
                            todaykillgoodsMap.put("img", "http://www.mall.example/" + killGoodsObj.getString("goods_img"));
                            todaykillgoodsMap.put("name", killGoodsObj.getString("goods_name"));
                            todaykillgoodsMap.put("num", killGoodsObj.getString("erpPrdNo"));
                            todaykillgoodsMap.put("money", killGoodsObj.getString("market_price"));
                            todaykillgoodsMap.put("rmoney", killGoodsObj.getString("rmbPrice"));
                            todaykillgoodsMap.put("id", killGoodsObj.getString("goods_sn"));
                            todaykillgoodsMap.put("discount", killGoodsObj.getString("act_discount"));
                            todaykillgoodslist.add(todaykillgoodsMap);
                        }
                    }
                    JSONObject nextKillObj = seckillInfoObj.getJSONObject("nextKill");
                    JSONObject nextstatusDataObj = nextKillObj.getJSONObject("statusData");
                    nexttimeDesc = nextstatusDataObj.getString("timeDesc");
                    nextstatusDataObj.getString("day");
                    String nextremainSecond = nextstatusDataObj.getString("remainSecond");
                    nextcurrentSale = nextstatusDataObj.getString("currentSale");
                    nextSecond = Integer.valueOf(nextremainSecond);
                    JSONArray nextseckillGoodsArr = nextKillObj.getJSONArray("seckillGoods");
                    nextkillgoodslist = new ArrayList<HashMap<String, String>>();
                    if(nextseckillGoodsArr.length() > 0){
                        for(int i = 0;i < nextseckillGoodsArr.length();i++){
                            JSONObject nextkillGoodsObj = nextseckillGoodsArr.getJSONObject(i);
                            nextkillgoodsMap = new HashMap<String, String>();
                            nextkillgoodsMap.put("img", "http://www.mall.example/" + nextkillGoodsObj.getString("goods_img"));
                            nextkillgoodsMap.put("name", nextkillGoodsObj.getString("goods_name"));
                            nextkillgoodsMap.put("num", nextkillGoodsObj.getString("erpPrdNo"));
                            nextkillgoodsMap.put("money", nextkillGoodsObj.getString("market_price"));
                            nextkillgoodsMap.put("rmoney", nextkillGoodsObj.getString("rmbPrice"));
                            nextkillgoodsMap.put("id", nextkillGoodsObj.getString("goods_sn"));
                            nextkillgoodsMap.put("discount", nextkillGoodsObj.getString("act_discount"));
                            nextkillgoodslist.add(nextkillgoodsMap);
                        }
                    }
                    tv_killtime1.setText(todaycurrentSale);
                    tv_killtime3.setText(todaytimeDesc);
                    if (killtimer != null) {
                        killtimer.cancel();
                    }
                    killtimer = new Timer();
                    // Each header parse restarts the countdown from the newly parsed today
                    // seconds, so the re-request made at zero brings a fresh count from the
                    // server.
                    killtime = todaySecond;
                    if(killtime == 0){
                        tv_hour.setText("00");
                        tv_minute.setText("00");
                        tv_second.setText("00");
                    }else{
                        if(mTimerTask != null){
                            mTimerTask.cancel();
                        }
                        mTimerTask = new MyTimerTask();
                        killtimer.schedule(mTimerTask, 0, 1000);
                    }
                    if(todaykillgoodslist.size() > 0){
                        rl_killgoods.setVisibility(View.VISIBLE);
                        rl_nokillgoods.setVisibility(View.GONE);
                        homeKillTimeAdapter = new HomeKillTimeAdapter(todaykillgoodslist,mActivity);
                        mListView.setAdapter(homeKillTimeAdapter);
                    }else{
                        rl_killgoods.setVisibility(View.GONE);
                        rl_nokillgoods.setVisibility(View.VISIBLE);
                    }
                }else{
                    fl_killtime.setVisibility(View.GONE);
                }
                // Grouped goods. For each group, its banner map, goods list and image list are
                // added at the same index of the three lists handed to HomeGoodsListAdapter.
                listviewImgList = new ArrayList<HashMap<String, String>>();
                goodslistlist = new ArrayList<ArrayList<HashMap<String, String>>>();
                imagelistlist = new ArrayList<ArrayList<HashMap<String, String>>>();
                JSONArray groupColArr = obj.getJSONArray("groupCol");
                for(int i = 0;i < groupColArr.length();i++){
                    listviewImgMap = new HashMap<String, String>();
                    JSONObject groupCplObj = groupColArr.getJSONObject(i);
                    listviewImgMap.put("title", groupCplObj.getString("title"));//标题
                    listviewImgMap.put("URL", groupCplObj.getString("url"));
                    listviewImgMap.put("imageURL", "http://www.mall.example/" + groupCplObj.getString("imageURL"));
                    listviewImgMap.put("HW", groupCplObj.getString("HW"));
                    listviewImgMap.put("isGradient", groupCplObj.getString("isGradient"));
                    listviewImgMap.put("rgb", groupCplObj.getString("rgb"));
                    if(!groupCplObj.isNull("share")){
                        JSONObject shareObj = groupCplObj.getJSONObject("share");
                        if(!shareObj.isNull("share")){
                            listviewImgMap.put("shareUrl", shareObj.getString("share"));
                            listviewImgMap.put("shareIcon", shareObj.getString("shareIcon"));
                            listviewImgMap.put("shareTitle", shareObj.getString("shareTitle"));
                            listviewImgMap.put("shareSubhead", shareObj.getString("shareSubhead"));
                        }
                    }
                    listviewImgList.add(listviewImgMap);
                    goodslist = new ArrayList<HashMap<String, String>>();
                    JSONArray goodsArr = groupCplObj.getJSONArray("goodsList");
                    for(int j = 0;j < goodsArr.length();j++){
                        JSONObject goodsObj = goodsArr.getJSONObject(j);
                        goodsMap = new HashMap<String, String>();
                        goodsMap.put("img", goodsObj.getString("spec_img"));
                        goodsMap.put("goodsname",goodsObj.getString("goods_name"));
                        // Here goodsnum comes from goods_sn, whereas the feed parse in getListJson
                        // takes it from spec_sn.
                        goodsMap.put("goodsnum",goodsObj.getString("goods_sn"));
                        goodsMap.put("goodsmoney",("($ " + goodsObj.getString("spec_price") + ")"));//市面价
                        goodsMap.put("goodsrenmoney",goodsObj.getString("rmbPrice"));
                        goodsMap.put("stock_num", goodsObj.getString("stock_num"));
                        goodsMap.put("is_booking",goodsObj.getString("is_booking"));
                        goodsMap.put("erpPrdNo", goodsObj.getString("erpPrdNo"));
                        if(!goodsObj.isNull("cornerMark")){
                            // 标签
                            goodsMap.put("cornerMark","http://www.mall.example/" + goodsObj.getString("cornerMark"));
                        }else{
                            goodsMap.put("cornerMark", "");
                        }
                        // The pre-sale rule differs from the feed. "isyu" needs an is_booking
                        // other than "0" together with a stock_num of exactly "0", and an empty
                        // stock is not normalised. For example, is_booking "1" with stock "0"
                        // gives "isyu", but with stock "" it gives "noyu".
                        if(!"0".equals(goodsObj.getString("is_booking")) && "0".equals(goodsObj.getString("stock_num"))){
                            goodsMap.put("goodtype", "isyu");
                        }else{
                            goodsMap.put("goodtype", "noyu");
                        }
                        // goodnew is set only for new goods; otherwise the key is left out rather
                        // than set to "nonew".
                        if(!goodsObj.isNull("is_new")){
                            if("new".equals(goodsObj.getString("is_new"))){
                                // 新品
                                goodsMap.put("goodnew", "new");
                            }
                        }
                        // A group marked HOT sets goodnew to "hot" for every goods in that group,
                        // overriding "new".
                        if(!groupCplObj.isNull("isMark")){
                            if("HOT".equals(groupCplObj.getString("isMark"))){
                                goodsMap.put("goodnew", "hot");
                            }
                        }
                        goodslist.add(goodsMap);
                    }
                    imglist = new ArrayList<HashMap<String, String>>();
                    JSONArray imageArr = groupCplObj.getJSONArray("imageList");
                    for(int k = 0;k < imageArr.length();k++){
                        JSONObject imageObj = imageArr.getJSONObject(k);
                        imgs = new HashMap<String, String>();
                        // Image-list entries keep imageURL as given, without the host prefix that
                        // the group banner above receives.
                        imgs.put("imageurl", imageObj.getString("imageURL"));
                        imgs.put("url", imageObj.getString("url"));//跳转链接
                        imgs.put("hw", imageObj.getString("HW"));
                        imgs.put("title", imageObj.getString("title"));
                        imgs.put("isGradient", imageObj.getString("isGradient"));
                        imgs.put("rgb", imageObj.getString("rgb"));
                        if(!imageObj.isNull("share")){
                            JSONObject shareObj = imageObj.getJSONObject("share");
                            if(!shareObj.isNull("share")){
                                imgs.put("shareUrl", shareObj.getString("share"));
                                imgs.put("shareIcon", shareObj.getString("shareIcon"));
                                imgs.put("shareTitle", shareObj.getString("shareTitle"));
                                imgs.put("shareSubhead", shareObj.getString("shareSubhead"));
                            }
                        }
                        imglist.add(imgs);
                    }
                    goodslistlist.add(goodslist);
                    imagelistlist.add(imglist);
                }
                homeGoodsListAdapter = new HomeGoodsListAdapter(listviewImgList,goodslistlist,imagelistlist, mActivity);
                mHomeListView.setAdapter(homeGoodsListAdapter);
                imgAlist = new ArrayList<HashMap<String, String>>();
                imgBlist = new ArrayList<HashMap<String, String>>();
                imgClist = new ArrayList<HashMap<String, String>>();
                imgDlist = new ArrayList<HashMap<String, String>>();
                imgElist = new ArrayList<HashMap<String, String>>();
                // Custom lists A to E. When custom is present, all five arrays are required. A
                // non-empty array is shown with a new HomeImageItemAdapter and an empty one is
                // hidden. When custom is null, the five lists keep their previous visibility and
                // adapters.
                if(!obj.isNull("custom")){
                    JSONObject custom = obj.getJSONObject("custom");
                    JSONArray arrA = custom.getJSONArray("A");
                    JSONArray arrB = custom.getJSONArray("B");
                    JSONArray arrC = custom.getJSONArray("C");
                    JSONArray arrD = custom.getJSONArray("D");
                    JSONArray arrE = custom.getJSONArray("E");
                    if(arrA.length() > 0){
                        mlv_a.setVisibility(View.VISIBLE);
                        for(int i = 0;i < arrA.length();i++){
                            JSONObject objA = arrA.getJSONObject(i);
                            imgAs = new HashMap<String, String>();
                            imgAs.put("imageurl", objA.getString("imageURL"));
                            imgAs.put("url", objA.getString("url"));//跳转链接
                            imgAs.put("hw", objA.getString("HW"));
                            imgAs.put("title", objA.getString("title"));
                            // isGradient and rgb are copied only when non-null, and the A-list
                            // fields end up holding the last non-null values seen; lists B to E
                            // below follow the same pattern.
                            if(!objA.isNull("isGradient")){
                                isGradientA = objA.getString("isGradient");
                                imgAs.put("isGradient", isGradientA);
                            }
                            if(!objA.isNull("rgb")){
                                rgbA = objA.getString("rgb");
                                imgAs.put("rgb", rgbA);
                            }
                            if(!objA.isNull("share")){
                                JSONObject shareObj = objA.getJSONObject("share");
                                if(!shareObj.isNull("share")){
                                    imgAs.put("shareUrl", shareObj.getString("share"));
                                    imgAs.put("shareIcon", shareObj.getString("shareIcon"));
                                    imgAs.put("shareTitle", shareObj.getString("shareTitle"));
                                    imgAs.put("shareSubhead", shareObj.getString("shareSubhead"));
                                }
                            }
                            imgAlist.add(imgAs);
                        }
                        homeImageItemAdapterA = new HomeImageItemAdapter(imgAlist, mActivity);
                        mlv_a.setAdapter(homeImageItemAdapterA);
                    }else{
                        mlv_a.setVisibility(View.GONE);
                    }
                    if(arrB.length() > 0){
                        mlv_b.setVisibility(View.VISIBLE);
                        for(int i = 0;i < arrB.length();i++){
                            JSONObject objB = arrB.getJSONObject(i);
                            imgBs = new HashMap<String, String>();
                            imgBs.put("imageurl", objB.getString("imageURL"));
                            imgBs.put("url", objB.getString("url"));//跳转链接
                            imgBs.put("hw", objB.getString("HW"));
                            imgBs.put("title", objB.getString("title"));
                            if(!objB.isNull("isGradient")){
                                isGradientB = objB.getString("isGradient");
                                imgBs.put("isGradient", isGradientB);
                            }
                            if(!objB.isNull("rgb")){
                                rgbB = objB.getString("rgb");
                                imgBs.put("rgb", rgbB);
                            }
                            if(!objB.isNull("share")){
                                JSONObject shareObj = objB.getJSONObject("share");
                                if(!shareObj.isNull("share")){
                                    imgBs.put("shareUrl", shareObj.getString("share"));
                                    imgBs.put("shareIcon", shareObj.getString("shareIcon"));
                                    imgBs.put("shareTitle", shareObj.getString("shareTitle"));
                                    imgBs.put("shareSubhead", shareObj.getString("shareSubhead"));
                                }
                            }
                            imgBlist.add(imgBs);
                        }
                        homeImageItemAdapterB = new HomeImageItemAdapter(imgBlist, mActivity);
                        mlv_b.setAdapter(homeImageItemAdapterB);
                    }else{
                        mlv_b.setVisibility(View.GONE);
                    }
                    if(arrC.length() > 0){
                        mlv_c.setVisibility(View.VISIBLE);
                        for(int i = 0;i < arrC.length();i++){
                            JSONObject objC = arrC.getJSONObject(i);
                            imgCs = new HashMap<String, String>();
                            imgCs.put("imageurl", objC.getString("imageURL"));
                            imgCs.put("url", objC.getString("url"));//跳转链接
                            imgCs.put("hw", objC.getString("HW"));
                            imgCs.put("title", objC.getString("title"));
                            if(!objC.isNull("isGradient")){
                                isGradientC = objC.getString("isGradient");
                                imgCs.put("isGradient", isGradientC);
                            }
                            if(!objC.isNull("rgb")){
                                rgbC = objC.getString("rgb");
                                imgCs.put("rgb", rgbC);
                            }
                            if(!objC.isNull("share")){
                                JSONObject shareObj = objC.getJSONObject("share");
                                if(!shareObj.isNull("share")){
                                    imgCs.put("shareUrl", shareObj.getString("share"));
                                    imgCs.put("shareIcon", shareObj.getString("shareIcon"));
                                    imgCs.put("shareTitle", shareObj.getString("shareTitle"));
                                    imgCs.put("shareSubhead", shareObj.getString("shareSubhead"));
                                }
                            }
                            imgClist.add(imgCs);
                        }
                        homeImageItemAdapterC = new HomeImageItemAdapter(imgClist, mActivity);
                        mlv_c.setAdapter(homeImageItemAdapterC);
                    }else{
                        mlv_c.setVisibility(View.GONE);
                    }
                    if(arrD.length() > 0){
                        mlv_d.setVisibility(View.VISIBLE);
                        for(int i = 0;i < arrD.length();i++){
                            JSONObject objD = arrD.getJSONObject(i);
                            imgDs = new HashMap<String, String>();
                            imgDs.put("imageurl", objD.getString("imageURL"));
                            imgDs.put("url", objD.getString("url"));//跳转链接
                            imgDs.put("hw", objD.getString("HW"));
                            imgDs.put("title", objD.getString("title"));
                            if(!objD.isNull("isGradient")){
                                isGradientD = objD.getString("isGradient");
                                imgDs.put("isGradient", isGradientD);
                            }
                            if(!objD.isNull("rgb")){
                                rgbD = objD.getString("rgb");
                                imgDs.put("rgb", rgbD);
                            }
                            if(!objD.isNull("share")){
                                JSONObject shareObj = objD.getJSONObject("share");
                                if(!shareObj.isNull("share")){
                                    imgDs.put("shareUrl", shareObj.getString("share"));
                                    imgDs.put("shareIcon", shareObj.getString("shareIcon"));
                                    imgDs.put("shareTitle", shareObj.getString("shareTitle"));
                                    imgDs.put("shareSubhead", shareObj.getString("shareSubhead"));
                                }
                            }
                            imgDlist.add(imgDs);
                        }
                        homeImageItemAdapterD = new HomeImageItemAdapter(imgDlist, mActivity);
                        mlv_d.setAdapter(homeImageItemAdapterD);
                    }else{
                        mlv_d.setVisibility(View.GONE);
                    }
                    if(arrE.length() > 0){
                        mlv_e.setVisibility(View.VISIBLE);
                        for(int i = 0;i < arrE.length();i++){
                            JSONObject objE = arrE.getJSONObject(i);
                            imgEs = new HashMap<String, String>();
                            imgEs.put("imageurl", objE.getString("imageURL"));
                            imgEs.put("url", objE.getString("url"));//跳转链接
                            imgEs.put("hw", objE.getString("HW"));
                            imgEs.put("title", objE.getString("title"));
                            if(!objE.isNull("isGradient")){
                                isGradientE = objE.getString("isGradient");
                                imgEs.put("isGradient", isGradientE);
                            }
                            if(!objE.isNull("rgb")){
                                rgbE = objE.getString("rgb");
                                imgEs.put("rgb", rgbE);
                            }
                            if(!objE.isNull("share")){
                                JSONObject shareObj = objE.getJSONObject("share");
                                if(!shareObj.isNull("share")){
                                    imgEs.put("shareUrl", shareObj.getString("share"));
                                    imgEs.put("shareIcon", shareObj.getString("shareIcon"));
                                    imgEs.put("shareTitle", shareObj.getString("shareTitle"));
                                    imgEs.put("shareSubhead", shareObj.getString("shareSubhead"));
                                }
                            }
                            imgElist.add(imgEs);
                        }
                        homeImageItemAdapterE = new HomeImageItemAdapter(imgElist, mActivity);
                        mlv_e.setAdapter(homeImageItemAdapterE);
                    }else{
                        mlv_e.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pull-to-refresh reloads from page 1. The indicator the gesture shows is stopped by either
     * callback of getDataForWeb.
     */
    @Override
    public void onRefresh() {
        isScroll = false;
        currtepage = 1;
        getDataForWeb();
    }

    /**
     * Reached through the IListener registration made in initView; it scrolls back to the top and
     * reloads.
     */
    @Override
    public void notifyAllActivity() {
        backTop();
    }

    /**
     * Shows the refresh indicator, reloads from page 1 and jumps to position 0 with no offset. The
     * jump happens at once, before the response arrives, and is skipped when the manager is not a
     * GridLayoutManager.
     */
    private void backTop() {
        swipeRefreshLayout.setRefreshing(true);
        mAcache = ACache.get(mActivity);
        isScroll = false;
        currtepage = 1;
        getDataForWeb();
        RecyclerView.LayoutManager layoutManager = can_content_view.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager linearManager = (GridLayoutManager) layoutManager;
            linearManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Turns a second count into "mm:ss" below one hour or "hh:mm:ss" from one hour up, and handler
     * tells the two forms apart by counting the colon-separated parts.
     */
    public static String secToTime(int time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        // Zero or negative input gives "00:00", the two-part form; handler itself only calls this
        // for positive counts.
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            // Below an hour only minutes and seconds are shown: 125 s gives minute 2 and second 5,
            // so "02:05".
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                // Hours above 99 are capped: 360000 s is 6000 minutes, or 100 hours, so "99:59:59"
                // is returned.
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                // Seconds are what is left after whole hours and minutes: 3725 s gives hour 1,
                // minute 62 % 60 = 2 and second 3725 − 3600 − 120 = 5, so "01:02:05".
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 to two digits, so 7 becomes "07". Values of 10 and above, and negatives, come
     * back as plain decimal, so 12 stays "12" and -3 stays "-3".
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Receives the count from MyViewTimerTask. Positive values are only logged. At zero or below,
     * the timer is cancelled and both references are cleared, and the agent entry returns to
     * translation -5 from the 150 set while scrolling.
     */
    Handler handlerView = new Handler(){
        public void handleMessage(android.os.Message msg) {
            Log.e("second", second + "");
            if (msg.what <= 0) {
                // 滑动停止后复位代理入口
                if (timerView != null) {
                    timerView.cancel();
                }
                timerView = null;
                mViewTimerTask = null;
                rl_agent.setTranslationX(-5);
            }
        };
    };

    /**
     * Posts the current second to handlerView and then decrements it. With second reset to 1, the
     * first run (no delay) sends 1 and the run 1000 ms later sends 0, which slides the agent entry
     * back.
     */
    class MyViewTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = second;
            handlerView.sendMessage(msg);
            second--;
        }
    }

    /**
     * Shows the seckill countdown sent by MyTimerTask. A positive count goes through secToTime.
     * Two parts mean under an hour, so hours show "00": 125 becomes 00, 02, 05, while 3725 becomes
     * 01, 02, 05.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Log.e("second", msg.what + "");
            if (msg.what > 0) {
                // 秒数转换成时分秒
                String timestr = TopHomeFragment.secToTime(msg.what);
                String[] times = timestr.split(":");
                if(times.length == 2){
                    tv_hour.setText("00");
                    tv_minute.setText(times[0]);
                    tv_second.setText(times[1]);
                }else if(times.length == 3){
                    tv_hour.setText(times[0]);
                    tv_minute.setText(times[1]);
                    tv_second.setText(times[2]);
                }
            } else {
                // At zero the countdown timer is cancelled and dropped, then the header is
                // requested again through getTopDataForWeb, which can start a new countdown with
                // fresh seconds.
                if (killtimer != null) {
                    killtimer.cancel();
                }
                killtimer = null;
                mTimerTask = null;
                getTopDataForWeb();
            }
        };
    };

    /**
     * Sends killtime before decrementing it, so a start of 3 posts 3, 2, 1 and then 0 three
     * seconds later, which triggers the header re-request. todaySecond and nextSecond drop on the
     * same tick, so each tab keeps its own remaining time.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = killtime;
            handler.sendMessage(msg);
            killtime--;
            todaySecond--;
            nextSecond--;
        }
    }

    /**
     * Once started, run does not return while isRunning holds. It sleeps 3000 ms and then posts
     * message 199, so titles change every three seconds. The shared Timer's thread stays inside
     * this run, so the 1000 ms period has no visible effect until the loop ends.
     */
    class MyTopTimerTask extends TimerTask {
        @Override
        public void run() {
            while (isRunning) {
                SystemClock.sleep(3000);
                handlerTv.sendEmptyMessage(199);
            }
        }
    }
}
