/*
 * Shows one product's detail page. onCreate reads icon paths and price-tier names from the "data"
 * SharedPreferences and wires the views. Each onResume rereads the login fields and calls
 * getDataForWeb, whose JSON reply fills the page. The reply picks the promotion layout (seckill,
 * else black_friday, else ordinary stock notices) and decides whether the cart and buy buttons act
 * or only warn. Three timers reach the main thread through Handlers: banner auto-advance, a
 * promotion countdown that reloads the page at zero, and the floating icon's return. Scroll
 * offsets, compared with section heights measured after layout, fade the top bar and highlight its
 * tabs.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.BrowseEvent;
import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.adapter.CommodityDetailsListViewAdapter;
import com.example.jihuojie.jihuojiepro.adapter.MyGridViewCommodityAdapter;
import com.example.jihuojie.jihuojiepro.adapter.MyListviewCommodityAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.CircleImageView;
import com.example.jihuojie.jihuojiepro.utils.FixedSpeedScroller;
import com.example.jihuojie.jihuojiepro.utils.GradationScrollView;
import com.example.jihuojie.jihuojiepro.utils.MyGridView;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.ScrollGridLayoutManager;
import com.example.jihuojie.jihuojiepro.utils.SpaceItemDecoration;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionListener;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionsUtil;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives onScrollChanged from scrollView only after initListeners has measured the section
 * heights and registered this activity as the scroll listener. Until then the top bar keeps its
 * layout appearance.
 */
public class CommodityDetailsActivity extends BaseActivity implements GradationScrollView.ScrollViewListener {
    /**
     * Reread from preferences on every onResume, so a login done on another page is seen on
     * return. It stays null when nothing is stored, and getDataForWeb then sends an empty user_id.
     */
    private String userId;
    /**
     * Set from is_agency on each details reply. When true, putongText and killText show the agent
     * price as the main price and the gold price as the second label. When false the two swap, and
     * the customer-service info describes the user with the other tier name.
     */
    private boolean isDaili;
    /**
     * Together with timerView and second this forms a short countdown that brings the floating
     * material icon back after the user stops dragging. Both are cancelled and replaced on each
     * finger lift, so only one countdown runs at a time.
     */
    private MyViewTimerTask mViewTimerTask;
    private Timer timerView;
    /**
     * Ticks left before the floating icon returns. It is reset to 1 on each ACTION_UP, sent as the
     * message code and then decremented by MyViewTimerTask on the timer thread.
     */
    private int second = 1;
    private ImageView iv_sucai;
    private ImageView iv_back,iv_hot, iv_flag,iv_new,iv_discount,iv_isGn,iv_yushou,iv_kuajing,iv_shopping,iv_quality_goods;
    private ImageView iv_shou,iv_activity_btn,iv_current_level_center,iv_isGnBao,iv_isSuDa,iv_activity;
    private TextView  tv_goodsname, tv_message,tv_brandName,tv_rate,tv_mianshuimoney,tv_rzhiz,tvtext, tv_second,tv_moneytype,tv_dallor,
            tv_jinzhang,tv_hour,tv_minute,tv_zhizleft,tv_zhizright,tv_zhip,tv_zhipr,tv_zhipzz,tv_zhizz,tv_rmianshuimoney,
            tv_kucun,tv_kucuntop,tv_discount,tv_goodid,tv_fahuodi,tv_mianshuiId,tv_username,tv_pingjiatime,tv_pinglun,tv_referenceid;
    /**
     * Static, so each new instance of this activity overwrites it with its own cart badge view.
     * getDataForWeb and addShopCar both read and write the badge through it.
     */
    public static TextView tv_carNum;
    private RelativeLayout rl_shou,rl_userall,rl_activity_type,rl_index;
    /**
     * Copied from the price object of each reply and passed on to userMap and to both
     * customer-service info builders. They are null until the first reply has been parsed.
     */
    private String originalRmb,goldRmb,agentRmb,serviceTelephone;
    /**
     * The names and prices are read once in onCreate from preferences. The names form price labels
     * such as the name followed by 价：, and they also become keys and labels in the
     * customer-service info.
     */
    String goldBuyer,goldPrice,goldName,agentBuyer,agentPrice,agentName;
    private LinearLayout ll_yushou,ll_recommend,ll_pingjia;
    private FrameLayout fl_banner,fl_discount;
    private CircleImageView iv_userimg;
    private RatingBar rb_pingjia;
    private MyGridView gridview;
    private ImageView iv_current_level;
    private LinearLayout ll_xiangqing,ll_shangpin,ll_shangpin1,ll_shangpin2,ll_textyushou;
    private ImageView iv_share;
    private TextView textView,tv_activitytype,tv_activityday,text1,text2,tv_tips;
    private TextView tv_yushou_red,tv_yushou_blue,tv_activityleft,tv_activityright,tv_shangpin,tv_pingjia,tv_xiangqing,tv_tuijian,tv_activity_type,tvzztext,tv_oldMoney,tv_zhipz,tvzz_zhizz,tv_zhiprzz;
    private RadioGroup group;
    private LinearLayout ll_time,ll_btn;
    private RelativeLayout goumai;
    private RelativeLayout rl_time,rl_back,rl_share,rl_moneycenter,rl_activity,rl_addgou,rl_service;
    private FrameLayout rl_gou;
    private MyListView mylistview;
    private RecyclerView myRecyclerView;
    private GradationScrollView scrollView;
    private String share;
    private String shareIcon;
    private String title;
    private String shareSubhead;
    private MyListviewCommodityAdapter myListviewCommodityAdapter;
    private MyGridViewCommodityAdapter myGridViewCommodityAdapter;
    private CommodityDetailsListViewAdapter commodityDetailsListViewAdapter;
    private PopupWindow photoMenuWindow;
    private TextView tv_cancel;
    /**
     * promotePrice holds the reply's market_price and becomes the price entry of the buy-now list
     * built in click().
     */
    private String  shop_price,promotePrice;
    /**
     * Created lazily by initProgressDialog and reused. Each network callback path of the details,
     * favourite and cart requests dismisses it, whether the request succeeds, fails or returns
     * unparsable data.
     */
    private Dialog loadbar;
    private SharedPreferences sharedata;
    //微信、微博分享;
    private static String shareUrl = "";
    /**
     * These four share fields are static because showShare is static and reads them. getDataForWeb
     * sets them only when the reply has shareInfo, so with several instances open the values from
     * the most recently loaded product are the ones every instance shares.
     */
    private static String shareTitle = "";
    private static String shareimageurl = "";
    private static String sharedescribe = "";
    /**
     * Pixel heights measured in initListeners. height is the banner frame, one the pager plus the
     * two product blocks, two the detail block and three the review block. onScrollChanged and the
     * tab clicks use their running sums as section boundaries.
     */
    private int height,one, three,two;
    /**
     * Review image paths of the first review. The list is cleared at the start of each parsed
     * reply, so a reload does not duplicate images.
     */
    private ArrayList<String> pinglunimg=new ArrayList<>();
    private String LoginName;
    private HashMap<String, String> goodmap;
    /**
     * Recommended goods rows, one map per item. The list is cleared and refilled on each reply and
     * handed to the recommendation adapter, and the item click reads goodsnum from it by position.
     */
    private ArrayList<HashMap<String, String>> goodsList = new ArrayList<>();
    /**
     * The icon fields here are image paths read from preferences in onCreate and appended to the
     * image host prefix for Glide. The rest (cartnum, goods_id, goodsSn, specSn, status, store_id
     * and similar) are copied from the latest details reply.
     */
    private String  outStock,selfSupport,exemptionIcon,newIcon,domesticIcon,discountIcon,
            cash_mark,bSDelivery,bSFast,zYDelivery,certifiedMark,materialFloat,store_id,
            cartnum,goods_id,goods_name,suppliersId,advance_mark,goodsSn,
            specSn,status;
    private String lickDesc;
    /**
     * Goods number passed in by the caller under goodsSn. It is the sn sent to the details
     * request, the goods_id sent to the favourite requests and the key handed to the material and
     * review pages.
     */
    private String goodSn = "";
    private String goodsType;
    /**
     * Compared with the literal text true by every gated action. Any other value, including null,
     * sends the user to LoginActivity instead.
     */
    private String login_state;
    /**
     * Set to goodSn after each parsed reply and sent as val by addShopCar, so adding to the cart
     * relies on a completed details load.
     */
    private String liststr;
    /**
     * Tracks whether the product is in the user's favourites. It is set from is_collect on load,
     * flipped by the collect and cancel callbacks on returnCode 1041, and read to choose which
     * request rl_shou sends.
     */
    private boolean isShou = false;
    /**
     * Remaining promotion seconds parsed from the reply's time field. MyTimerTask posts it and
     * decrements it once per second on the Timer thread, while handler works on the posted copy on
     * the main thread.
     */
    private int time;
    /**
     * Passed as type to getDataForWeb. 1 means the banner gallery and dots must still be built;
     * after the first successful parse it becomes 2, so later reloads skip rebuilding the pager
     * and appending a second row of dots.
     */
    private int isData = 1;
    private HashMap<String, String> goodsmap = new HashMap<>();
    /**
     * Single-entry list built by the buy-now button and sent to the stock check. It is cleared
     * before each build, so only the current product is submitted.
     */
    private ArrayList<HashMap<String, String>> goodsmapList = new ArrayList<>();

    /**
     * Caller marker. When it equals shopping, the cart button finishes this page instead of
     * opening another cart page on top of it.
     */
    private String istype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_commoditydetails);
            StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);

            // Preferences are read once here, so icon paths and tier names changed later are only
            // picked up when the activity is created again.
            sharedata =getSharedPreferences("data", Context.MODE_PRIVATE);
            advance_mark =sharedata.getString("advance_mark","");
            cash_mark =sharedata.getString("cash_mark","");
            outStock = sharedata.getString("outStock","");
            selfSupport = sharedata.getString("selfSupport","");
            exemptionIcon= sharedata.getString("exemptionIcon","");
            newIcon = sharedata.getString("newIcon","");
            domesticIcon= sharedata.getString("domesticIcon","");
            discountIcon = sharedata.getString("discountIcon","");
            bSDelivery =sharedata.getString("bSDelivery","");
            bSFast= sharedata.getString("bSFast","");
            zYDelivery = sharedata.getString("zYDelivery","");
            certifiedMark =sharedata.getString("certifiedMark","");
            materialFloat = sharedata.getString("materialFloat","");
            goldPrice = sharedata.getString("goldPrice","");
            goldName = sharedata.getString("goldName","");
            goldBuyer= sharedata.getString("goldBuyer","");
            agentPrice= sharedata.getString("agentPrice","");
            agentName= sharedata.getString("agentName","");
            agentBuyer= sharedata.getString("agentBuyer","");
            //接受上个页面传来的商品号
            Intent intent = getIntent();
            // May be null when the caller omits the extra. onPause guards against both null and
            // the text null before using it in the browse event.
            goodSn = intent.getStringExtra("goodsSn");
            goodsType = intent.getStringExtra("goodsType");
            istype = intent.getStringExtra("istype");

            //标题
            iv_share = (ImageView) findViewById(R.id.iv_share);
            iv_back= (ImageView) findViewById(R.id.iv_back);
            textView = (TextView) findViewById(R.id.textview);
            //第一部分
            scrollView = (GradationScrollView) findViewById(R.id.scrollview);
            rl_index = (RelativeLayout) findViewById(R.id.rl_index);
            fl_banner = (FrameLayout) findViewById(R.id.fl_banner);
            iv_userimg = (CircleImageView) findViewById(R.id.iv_userimg);
            tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
            tv_message = (TextView) findViewById(R.id.tv_message);
            iv_flag = (ImageView) findViewById(R.id.iv_flag);
            iv_hot = (ImageView) findViewById(R.id.iv_hot);
            tv_rate = (TextView) findViewById(R.id.tv_rate);
            ll_yushou = (LinearLayout) findViewById(R.id.ll_yushou);

            //通用商品明细
            tv_goodid = (TextView) findViewById(R.id.tv_goodid);
            tv_mianshuiId = (TextView) findViewById(R.id.tv_mianshuiId);
            tv_fahuodi = (TextView) findViewById(R.id.tv_fahuodi);
            tv_kucun= (TextView) findViewById(R.id.tv_kucun);
            tv_carNum = (TextView)findViewById(R.id.tv_carNum);
            rl_addgou= (RelativeLayout) findViewById(R.id.rl_addgou);
            goumai= (RelativeLayout) findViewById(R.id.goumai);
            tv_brandName = (TextView)findViewById(R.id.tv_brandName);
            ll_shangpin1 = (LinearLayout)findViewById(R.id.ll_shangpin1);
            ll_shangpin2 = (LinearLayout)findViewById(R.id.ll_shangpin2);
            ll_xiangqing = (LinearLayout)findViewById(R.id.ll_xiangqing);
            ll_pingjia = (LinearLayout)findViewById(R.id.ll_pingjia);

            //用户评价
            rl_userall= (RelativeLayout) findViewById(R.id.rl_userall);
            rl_gou = (FrameLayout)findViewById(R.id.rl_gou);
            tv_username= (TextView) findViewById(R.id.tv_username);
            rb_pingjia = (RatingBar)findViewById(R.id.rb_pingjia);
            tv_pingjiatime= (TextView) findViewById(R.id.tv_pingjiatime);
            tv_pinglun = (TextView)findViewById(R.id.tv_pinglun);

            //代理
            tv_mianshuimoney= (TextView) findViewById(R.id.tv_mianshuimoney);
            tv_kucuntop= (TextView) findViewById(R.id.tv_kucuntop);
            tv_zhizleft= (TextView) findViewById(R.id.tv_zhizleft);
            tv_zhizright= (TextView) findViewById(R.id.tv_zhizright);
            tv_rzhiz= (TextView) findViewById(R.id.tv_rzhiz);
            tv_zhizz= (TextView) findViewById(R.id.tv_zhizz);
            tv_zhip= (TextView) findViewById(R.id.tv_zhip);
            tv_zhipr= (TextView) findViewById(R.id.tv_zhipr);
            tv_zhipz= (TextView) findViewById(R.id.tv_zhipz);
            tv_rmianshuimoney= (TextView) findViewById(R.id.tv_rmianshuimoney);

            //标题(秒杀)
            ll_btn= (LinearLayout) findViewById(R.id.ll_btn);
            rl_time= (RelativeLayout) findViewById(R.id.rl_time);
            tv_jinzhang= (TextView) findViewById(R.id.tv_jinzhang);
            ll_time= (LinearLayout) findViewById(R.id.ll_time);
            tv_hour= (TextView) findViewById(R.id.tv_hour);
            tv_minute= (TextView) findViewById(R.id.tv_minute);
            tv_second= (TextView) findViewById(R.id.tv_second);
            tv_moneytype= (TextView) findViewById(R.id.tv_moneytype);
            tv_dallor= (TextView) findViewById(R.id.tv_dallor);
            rl_moneycenter= (RelativeLayout) findViewById(R.id.rl_moneycenter);

            //普通验证
            tv_zhipzz= (TextView) findViewById(R.id.tv_zhipzz);
            tv_zhiprzz= (TextView) findViewById(R.id.tv_zhiprzz);
            tvzz_zhizz= (TextView) findViewById(R.id.tvzz_zhizz);
            ll_textyushou= (LinearLayout) findViewById(R.id.ll_textyu);
            iv_yushou= (ImageView) findViewById(R.id.iv_yushou);
            tv_referenceid= (TextView) findViewById(R.id.tv_referenceid);
            tvtext = (TextView)findViewById(R.id.tvtext);
            iv_current_level = (ImageView)findViewById(R.id.iv_current_level);
            iv_current_level_center = (ImageView)findViewById(R.id.iv_current_level_center);
            tvzztext= (TextView) findViewById(R.id.tvzztext);
            //中间活动部分
            rl_activity = (RelativeLayout) findViewById(R.id.rl_activity);
            tv_activityleft = (TextView)findViewById(R.id.tv_activityleft);
            tv_activityright = (TextView)findViewById(R.id.tv_activityright);
            tv_activitytype = (TextView) findViewById(R.id.tv_activitytype);
            tv_activityday = (TextView) findViewById(R.id.tv_activityday);
            iv_activity = (ImageView) findViewById(R.id.iv_activity);
            iv_new = (ImageView) findViewById(R.id.iv_new);
            text1 =(TextView)findViewById(R.id.text1);
            text2 =(TextView)findViewById(R.id.text2);
            rl_activity_type  = (RelativeLayout)findViewById(R.id.rl_activity_type);
            tv_activity_type = (TextView) findViewById(R.id.tv_activity_type);
            tv_yushou_red =(TextView)findViewById(R.id.tv_yushou_red);
            tv_yushou_blue =(TextView)findViewById(R.id.tv_yushou_blue);

            //客服部分
            rl_service=(RelativeLayout)findViewById(R.id.rl_service);
            iv_sucai=(ImageView)findViewById(R.id.iv_sucai);
            // Each Glide load prepends the image host prefix to a stored relative path.
            // skipMemoryCache(false) keeps the memory cache in use, and DiskCacheStrategy.SOURCE
            // keeps the original download on disk.
            Glide.with(this).load("http://www.market.example/"+ materialFloat).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_sucai);
            iv_shopping = (ImageView) findViewById(R.id.iv_shopping);
            tv_tips = (TextView) findViewById(R.id.tv_tips);
            iv_kuajing = (ImageView) findViewById(R.id.iv_kuajing);
            ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
            iv_discount = (ImageView)findViewById(R.id.iv_discount);
            tv_discount = (TextView)findViewById(R.id.tv_discount);
            fl_discount = (FrameLayout)findViewById(R.id.fl_discount);
            iv_isGn = (ImageView)findViewById(R.id.iv_isGn);
            iv_isGnBao = (ImageView)findViewById(R.id.iv_isGnBao);
            iv_isSuDa = (ImageView)findViewById(R.id.iv_isSuDa);
            tv_oldMoney = (TextView)findViewById(R.id.tv_oldMoney);
            iv_activity_btn = (ImageView)findViewById(R.id.iv_activity_btn);
            iv_quality_goods = (ImageView)findViewById(R.id.iv_quality_goods);
            Glide.with(this).load("http://www.market.example/"+certifiedMark).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_quality_goods);

            //划线价
            tv_oldMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_oldMoney.getPaint().setAntiAlias(true);

            Glide.with(this).load("http://www.market.example/"+selfSupport).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_kuajing);
            Glide.with(this).load("http://www.market.example/"+exemptionIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_hot);

            // Slides the floating material icon 150 px to the right while the page is dragged, and
            // on finger lift starts a one-second countdown that brings it back. Trace: second
            // becomes 1, the first tick posts 1 and leaves second at 0, and the next tick a second
            // later posts 0, so handlerView resets the translation. Returning false lets the
            // scroll view still handle the gesture.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_MOVE:
                            iv_sucai.setTranslationX(150);
                            break;
                        case MotionEvent.ACTION_UP:
                            second =1;
                            // The previous Timer and task are cancelled before new ones are made,
                            // so repeated lifts restart the countdown instead of running several
                            // countdowns in parallel.
                            if (timerView != null) {
                                timerView.cancel();
                            }
                            timerView = new Timer();
                            if (mViewTimerTask != null) {
                                mViewTimerTask.cancel();  //将原任务从队列中移除
                            }
                            mViewTimerTask = new MyViewTimerTask();  //新建一个任务
                            timerView.schedule(mViewTimerTask, 0, 1000);
                            break;
                    }
                    return false;
                }
            });
            // Opens the material library for this goods number. No login check is made here.
            iv_sucai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(CommodityDetailsActivity.this,MaterialLibraryActivity.class);
                    intent.putExtra("goodsSn", goodSn);
                    startActivity(intent);
                }
            });
            // Opens the customer-service web page with the user id in its query, the service phone
            // number from the last reply and userMap in the extras. userMap is only non-null once
            // a reply carrying userInfo has been parsed.
            rl_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(CommodityDetailsActivity.this, CurrencyWebViewActivity.class);
                    intent.putExtra("url","http://www.market.example/themes/default/customerServices.html" +"?user_id="+userId);
                    intent.putExtra("isService","service");
                    intent.putExtra("tel",serviceTelephone);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userMap", userMap);
                    intent.putExtras(bundle);
                    CommodityDetailsActivity.this.startActivity(intent);
                }
            });
            // Logged-in users go to the cart. When this page was opened from the cart (istype
            // shopping) it simply finishes, so the existing cart page shows again. Everyone else
            // is sent to LoginActivity.
            rl_gou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("true".equals(login_state)) {
                        if("shopping".equals(istype)){
                            finish();
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(CommodityDetailsActivity.this, ShoppingCatActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(CommodityDetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                }
            });

        //用户评价更多,
            rl_userall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(CommodityDetailsActivity.this,UserPingJiaActivity.class);
                    intent.putExtra("goodsn",goodSn);
                    startActivity(intent);
                }
            });
            //通用详情、详情页面网络展示
            gridview = (MyGridView) findViewById(R.id.gridview);
            mylistview = (MyListView)findViewById(R.id.mylistview);
            setListViewHeightBasedOnChildren(mylistview);

            //为你推荐,商品评论
            myRecyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);

            //两列网格布局
            myRecyclerView.setLayoutManager(new ScrollGridLayoutManager(this,2));

            //添加自定义分割线
            myRecyclerView.addItemDecoration(new SpaceItemDecoration(20,false));
            myRecyclerView.setNestedScrollingEnabled(false);

            //收藏
            rl_shou= (RelativeLayout) findViewById(R.id.rl_shou);
            iv_shou= (ImageView) findViewById(R.id.iv_shou);
            // Sends the cancel request when isShou is true and the collect request otherwise. The
            // icon and isShou only change after the server answers with returnCode 1041.
            rl_shou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("true".equals(login_state)) {
                        if (isShou){
                            cancleCollectionGoods();
                        }else {
                            collectionGoods();
                        }

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(CommodityDetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            //为布局设置焦点, 否则ViewPager自动获取焦点
            fl_banner.setFocusable(true);
            fl_banner.setFocusableInTouchMode(true);
            fl_banner.requestFocus();
            //顶部标题栏
            ll_shangpin = (LinearLayout)findViewById(R.id.ll_shangpin);
            tv_shangpin= (TextView) findViewById(R.id.tv_shangpin);
            tv_pingjia= (TextView) findViewById(R.id.tv_pingjia);
            tv_xiangqing= (TextView) findViewById(R.id.tv_xiangqing);
            tv_tuijian= (TextView) findViewById(R.id.tv_tuijian);

            //顶部外部布局:返回、分享
            rl_back = (RelativeLayout) findViewById(R.id.rl_back);
            rl_share = (RelativeLayout) findViewById(R.id.rl_share);
            // Posting defers the work until after layout, when getHitRect returns real bounds. The
            // back icon's touch area is then widened 300 px to the right and downward. For a hit
            // rect of 20,20,80,80 the delegate covers 20,20,380,380 within the parent.
            rl_back.post(new Runnable() {
                @Override
                public void run() {
                    Rect delegateArea = new Rect();
                    iv_back.setEnabled(true);
                    iv_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    iv_back.getHitRect(delegateArea);
                    delegateArea.right += 300;
                    delegateArea.bottom += 300;
                    TouchDelegate touchDelegate = new TouchDelegate(delegateArea, iv_back);
                    // The delegate goes on the parent because a TouchDelegate is consulted by the
                    // view that receives the touch, not by the small target. The instance check
                    // avoids casting a parent that is not a View.
                    if (View.class.isInstance(iv_back.getParent())) {
                        ((View) iv_back.getParent()).setTouchDelegate(touchDelegate);
                    }
                }
            });

            // Same enlarged touch area as the back icon, 300 px right and down. Guests are sent to
            // login; logged-in users get the share sheet.
            rl_share.post(new Runnable() {
                @Override
                public void run() {
                    Rect delegateArea = new Rect();
                    iv_share.setEnabled(true);
                    iv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ("true".equals(login_state)) {
                                initSharePopupWindow();
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(CommodityDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    iv_share.getHitRect(delegateArea);
                    delegateArea.right += 300;
                    delegateArea.bottom += 300;
                    TouchDelegate touchDelegate = new TouchDelegate(delegateArea, iv_share);
                    if (View.class.isInstance(iv_share.getParent())) {
                        ((View) iv_share.getParent()).setTouchDelegate(touchDelegate);
                    }
                }
            });
            viewpager= (ViewPager)findViewById(R.id.viewpager);
            group= (RadioGroup)findViewById(R.id.group);
            // mList is only created when missing. The pager adapter adds and removes the live page
            // views in it.
            if (mList == null) {
                mList = new ArrayList<ImageView>();
            }

            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels; // 屏幕宽度（像素）
            int height = metric.heightPixels; // 屏幕高度（像素）
            // Makes the banner square: its height is set to the screen width in pixels.
            LinearLayout.LayoutParams fLayoutParams=new LinearLayout.LayoutParams(width,width);
            fl_banner.setLayoutParams(fLayoutParams);

            int iv_activityHight = width/10;
            FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(width,iv_activityHight);

            //对ViewPager页面切换的速度进行控制
            try {
                //ViewPager 保存自己切换速率的字段
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                //把字段设置成可以访问的
                mScroller.setAccessible(true);
                //创建出新的切换速率
                FixedSpeedScroller mScro = new FixedSpeedScroller(viewpager.getContext(),new AccelerateInterpolator());
                //赋值
                mScroller.set(viewpager, mScro);
                //为新的切换速率设置新的时间,单位: 毫秒
                mScro.setmDuration(800);

            } catch (Exception e) {
                e.printStackTrace();
            }

            /*
                自动轮播事件
            */
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isContinue){
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }, 5000, 5000);


            // Starts the once-per-second counter whose total, i, is reported as the browse
            // duration in onPause. It keeps running until onDestroy removes it.
            jHandler.postDelayed(runnable, TIME);
    }
    /**
     * Each return to the page rereads the login fields and reloads the details, so a login, cart
     * change or favourite change made elsewhere is reflected. isData keeps the banner from being
     * rebuilt after the first load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userId = sharedata.getString("userId",null);
        LoginName = sharedata.getString("userName",null);
        login_state = sharedata.getString("login_state",null);
        if (mList ==null){
            mList =new ArrayList<>();
        }
        // Registers a fresh layout listener, so the section heights are measured again once layout
        // settles after this resume.
        initListeners();
        //获得页面信息
        getDataForWeb(isData);
        sendForWeb();
    }
    /**
     * Stops the promotion countdown so it does not keep ticking while the page is hidden. It also
     * sends a browse event whose duration is i, the counter started in onCreate. The countdown
     * starts again from the next getDataForWeb if the reply still has time left.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (killtimer!=null&&mTimerTask!=null){
            killtimer.cancel();
            killtimer = null;
            mTimerTask = null;
        }

        BrowseEvent bEvent;
        // goodSn may be null or the text null. Both cases report an empty id instead.
        if (goodSn!=null &&!"null".equals(goodSn)){
           bEvent = new BrowseEvent(goodSn,goods_name,"商品详情",i);
        }else {
            bEvent = new BrowseEvent("",goods_name,"商品详情",i);
        }
        JAnalyticsInterface.onEvent(getApplicationContext(), bEvent);
    }
    /**
     * Cancels the banner Timer and drops pending banner messages and the seconds counter, so none
     * of them post into a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        jHandler.removeCallbacks(runnable);
    }
    /**
     * Section heights are read in a global layout callback because views report zero height before
     * layout. The callback removes itself after its first run, so one measurement is taken per
     * call, and the scroll listener is attached only then.
     */
    private void initListeners() {
        //测量各区块高度
        ViewTreeObserver vto =fl_banner.getViewTreeObserver();
        //一旦视图状态,亦或者视图树发生改变添加全局事件监听。
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //onScrollChanged滑动代码
                height = fl_banner.getHeight();
                // one adds the pager height and both product block heights, so height + one marks
                // where the detail block starts.
                one =viewpager.getHeight()+ll_shangpin1.getHeight()+ll_shangpin2.getHeight();
                two = ll_xiangqing.getHeight();
                three = ll_pingjia.getHeight();
                scrollView.setScrollViewListener(CommodityDetailsActivity.this);
            }
        });
    }
    /**
     * Fades the top bar in and highlights the tab of the section at the current offset. Nothing
     * happens until myListviewCommodityAdapter exists, which is after the first reply is parsed.
     * Bands: y up to 250 keeps the bar fully transparent; up to the banner height the white alpha
     * rises with y; then the details, reviews and recommendations bands follow the summed section
     * heights.
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        int totalHight = 0;
        if (myListviewCommodityAdapter != null) {
            for (int i = 0; i < myListviewCommodityAdapter.getCount(); i++) {
                totalHight += mylistview.getMeasuredHeight();
            }
            // Near the top the titles are drawn in fully transparent black (alpha 0). The back and
            // share buttons get the round backdrop so they stay visible over the banner.
            if (y <= 250) {
                //滚动到顶部
                textView.setTextColor(Color.parseColor("#00000000"));
                tv_tuijian.setTextColor(Color.parseColor("#00000000"));
                tv_xiangqing.setTextColor(Color.parseColor("#00000000"));
                tv_pingjia.setTextColor(Color.parseColor("#00000000"));
                tv_shangpin.setTextColor(Color.parseColor("#00000000"));
                ll_shangpin.setBackgroundColor(Color.argb(0, 255, 255, 255));
                rl_index.setBackgroundColor(Color.argb(0, 255, 255, 255));
                rl_share.setBackgroundResource(R.drawable.bg_goodxiangqing_yuan);
                rl_back.setBackgroundResource(R.drawable.bg_goodxiangqing_yuan);
            } else {
                if (y > 250 && y < height) {
                    // Alpha grows linearly with the scroll offset. Example: a banner height of
                    // 1080 and y 540 give scale 0.5 and alpha 127.5, cast to 127, a half-opaque
                    // white bar. At y 251 the bar starts at about 59.
                    float scale = (float) y / height;
                    float alpha = (255 * scale);

                    //滑动到一部分
                    textView.setTextColor(Color.parseColor("#666666"));
                    tv_tuijian.setTextColor(Color.parseColor("#666666"));
                    tv_xiangqing.setTextColor(Color.parseColor("#666666"));
                    tv_pingjia.setTextColor(Color.parseColor("#666666"));
                    tv_shangpin.setTextColor(Color.parseColor("#ff526a"));
                    ll_shangpin.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    rl_index.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    rl_share.setBackgroundResource(R.drawable.bg_goodxiangqing_yuan_white);
                    rl_back.setBackgroundResource(R.drawable.bg_goodxiangqing_yuan_white);
                }else if (y >= height && y < height+one+two) {
                    ll_shangpin.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    rl_index.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    rl_share.setBackgroundResource(R.drawable.bg_goodxiangqing_yuan_white);
                    rl_back.setBackgroundResource(R.drawable.bg_goodxiangqing_yuan_white);
                    tv_tuijian.setTextColor(Color.parseColor("#666666"));
                    tv_xiangqing.setTextColor(Color.parseColor("#ff526a"));
                    tv_pingjia.setTextColor(Color.parseColor("#666666"));
                    tv_shangpin.setTextColor(Color.parseColor("#666666"));
                } else if (y >= height+two+one && y < height+two+one+three) {
                    ll_shangpin.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    rl_index.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    rl_share.setBackgroundResource(R.drawable.bg_goodxiangqing_yuan_white);
                    rl_back.setBackgroundResource(R.drawable.bg_goodxiangqing_yuan_white);
                    tv_tuijian.setTextColor(Color.parseColor("#666666"));
                    tv_xiangqing.setTextColor(Color.parseColor("#666666"));
                    tv_pingjia.setTextColor(Color.parseColor("#ff526a"));
                    tv_shangpin.setTextColor(Color.parseColor("#666666"));
                }else if (y >= height+two+one+three) {
                    ll_shangpin.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    rl_index.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    rl_share.setBackgroundResource(R.drawable.bg_goodxiangqing_yuan_white);
                    rl_back.setBackgroundResource(R.drawable.bg_goodxiangqing_yuan_white);
                    //滑动到底部
                    tv_tuijian.setTextColor(Color.parseColor("#ff526a"));
                    tv_xiangqing.setTextColor(Color.parseColor("#666666"));
                    tv_pingjia.setTextColor(Color.parseColor("#666666"));
                    tv_shangpin.setTextColor(Color.parseColor("#666666"));
                }
                // The four tab listeners are attached here, inside the scroll callback, so the
                // tabs do nothing until the user has scrolled past 250 px after data loaded. Each
                // one paints itself in the accent colour and jumps the scroll view to its section
                // start.
                tv_shangpin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_tuijian.setTextColor(Color.parseColor("#666666"));
                        tv_xiangqing.setTextColor(Color.parseColor("#666666"));
                        tv_pingjia.setTextColor(Color.parseColor("#666666"));
                        tv_shangpin.setTextColor(Color.parseColor("#ff526a"));
                        // The product tab jumps to a fixed 590 px rather than to a measured
                        // offset.
                        scrollView.setScrollY(590);
                    }
                });
                tv_pingjia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_tuijian.setTextColor(Color.parseColor("#666666"));
                        tv_xiangqing.setTextColor(Color.parseColor("#666666"));
                        tv_pingjia.setTextColor(Color.parseColor("#ff526a"));
                        tv_shangpin.setTextColor(Color.parseColor("#666666"));
                        // Reviews start after the banner and blocks one and two, the same boundary
                        // onScrollChanged uses.
                        scrollView.setScrollY(height+two+one);
                    }
                });
                tv_xiangqing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_tuijian.setTextColor(Color.parseColor("#666666"));
                        tv_xiangqing.setTextColor(Color.parseColor("#ff526a"));
                        tv_pingjia.setTextColor(Color.parseColor("#666666"));
                        tv_shangpin.setTextColor(Color.parseColor("#666666"));
                        scrollView.setScrollY(height);
                    }
                });
                tv_tuijian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_tuijian.setTextColor(Color.parseColor("#ff526a"));
                        tv_xiangqing.setTextColor(Color.parseColor("#666666"));
                        tv_pingjia.setTextColor(Color.parseColor("#666666"));
                        tv_shangpin.setTextColor(Color.parseColor("#666666"));
                        scrollView.setScrollY(height+two+one+three);
                    }
                });
            }
        }
    }
    /**
     * Adds one indicator image per gallery picture to the RadioGroup, each padded 20 px on the
     * left. setCurrentDot marks the current dot by disabling it and enables the previous one
     * again, so child 0 starts disabled. Each call appends more dots, which is why getDataForWeb
     * calls it only for type 1.
     */
    private void initRadioButton(int length) {
        for (int i = 0; i < length; i++) {
            ImageView imageview = new ImageView(this);
            imageview.setImageResource(R.drawable.rg_selector);
            imageview.setPadding(20, 0, 0, 0);
            group.addView(imageview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            group.getChildAt(0).setEnabled(false);
        }
    }
    /*
        快速设置dot的当前的切换
     */
    private void setCurrentDot(int i) {
        /*
            这里是为了处理快速切换的问题
         */
        if(group.getChildAt(i) != null) {
            // Marks dot i as current by disabling it. A missing child, for example when i is past
            // the dot count, is skipped.
            group.getChildAt(i).setEnabled(false);
        }
        //上一个变为true - enable
        if(group.getChildAt(preIndex) != null && preIndex != i) {
            // The previous dot is enabled again and preIndex moves to i only when the page really
            // changed. Selecting the same index twice leaves both untouched.
            group.getChildAt(preIndex).setEnabled(true);
            preIndex = i;
        }

    }
    // 按子项总高度设置Listview的高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        // Without an adapter there is nothing to measure, and the layout height is left as it is.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        final int len =listAdapter.getCount();
        for (int i = 0; i< len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height regardless of the list width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The total is the sum of row heights plus one divider between each pair. Example: three
        // rows of 200 px with 2 px dividers give 600 + 2 × 2 = 604 px, letting the list show fully
        // inside the scroll view.
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    /**
     * Opens the share sheet at the bottom of the screen, dims the window to 0.8 while it shows and
     * restores full opacity on dismiss. Each target calls showShare with that platform's name and
     * closes the sheet, and copy puts shareUrl on the clipboard. The share fields used are the
     * static ones set by the last details reply.
     */
    public void initSharePopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.
                chooseshare_pop, null);
        // The last constructor argument makes the popup focusable, so it takes key events such as
        // back.
        photoMenuWindow = new PopupWindow(popupWindowView,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        photoMenuWindow.setContentView(popupWindowView);
        photoMenuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        photoMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        photoMenuWindow.setFocusable(true);
        photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        View rootview = getLayoutInflater().inflate(R.layout.activity_settlement, null);
        photoMenuWindow.showAtLocation(rootview,Gravity.BOTTOM, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        photoMenuWindow.setBackgroundDrawable(dw);
        // Touches above the top of pop_layout, on the transparent area over the page, close the
        // sheet on finger lift. Returning true consumes each touch on the popup's root view.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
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
        photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);//退出时背景透明度
            }
        });

        LinearLayout ll_friendCircle = (LinearLayout)popupWindowView.findViewById(R.id.ll_friendCircle);
        LinearLayout ll_weixin = (LinearLayout) popupWindowView.findViewById(R.id.ll_weixin);
        LinearLayout ll_qq = (LinearLayout)popupWindowView.findViewById(R.id.ll_qq);
        LinearLayout ll_qqZone = (LinearLayout)popupWindowView.findViewById(R.id.ll_qqZone);
        LinearLayout ll_copy = (LinearLayout)popupWindowView.findViewById(R.id.ll_copy);
        tv_cancel = (TextView) popupWindowView.findViewById(R.id.tv_cancel);

        ll_friendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(CommodityDetailsActivity.this, WechatMoments.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(CommodityDetailsActivity.this, Wechat.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(CommodityDetailsActivity.this, QQ.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        ll_qqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(CommodityDetailsActivity.this, QZone.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        // Uses the text-based ClipboardManager.setText. A toast confirms the copy and the sheet
        // closes.
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(shareUrl);
                Toast.makeText(CommodityDetailsActivity.this, "复制成功！", Toast.LENGTH_LONG).show();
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
    /**
     * Applies alpha to this activity's whole window, from 0.0 transparent to 1.0 opaque. Both
     * popups use 0.8 while open and 1 on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * Customer-service profile built from userInfo in the latest reply, plus this product's goods
     * number and three prices. It stays null if no reply has carried userInfo.
     */
    private HashMap<String, String> userMap;
    /**
     * Posts the goods number and user id to the goods-details endpoint with the loading dialog
     * shown, then fills the whole page from the reply. type 1 also builds the banner and dots and
     * switches isData to 2. A missing key, non-numeric number text or JSON error lands in the
     * catch, which closes the dialog and shows a server-error toast; views updated before the
     * failure keep their new values.
     */
    public void getDataForWeb(final int type) {
        initProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post()
                .url(NetworkConnectionsUtils.goodsDetails);
        builder.addParams("sn",goodSn);
        // Guests are sent an empty user_id.
        if (userId == null) {
            builder.addParams("user_id", "");
        } else {
            builder.addParams("user_id", userId);
        }
        RequestCall requestCall = builder.build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadbar.dismiss();
                Toast.makeText(CommodityDetailsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response) {
                // The catch below takes Exception, not only JSONException, so a
                // NumberFormatException from Integer.valueOf or Float.parseFloat on bad text is
                // also reported as a server error.
                if (response != null) {
                    try {
                        // The lists are cleared first, so a reload does not stack new reviews and
                        // recommendations onto the old ones.
                        if (goodsList!= null){
                            goodsList.clear();
                        }
                        if (pinglunimg!= null){
                            pinglunimg.clear();
                        }
                        JSONObject obj = new JSONObject(response);
                        // getBoolean, getString and getJSONObject throw when the key is absent, so
                        // every field read this way is required. Only the keys guarded by isNull,
                        // such as specialAct, shareInfo, userInfo, advance_desc and the discounts,
                        // are optional.
                        isDaili  = obj.getBoolean("is_agency");
                        String is_collect = obj.getString("is_collect");
                        cartnum = obj.getString("cart");
                        goods_id = obj.getString("goods_id");
                        goodsSn = obj.getString("goods_sn");
                        goods_name = obj.getString("goods_name");
                        String goods_local = obj.getString("brand_country");
                        String local_img = "http://www.market.example/"+ obj.getString("country_flag");//品牌图片
                        suppliersId = obj.getString("suppliers_id");
                        lickDesc = obj.getString("lick_desc");
                        JSONObject objprice = obj.getJSONObject("price");
                        obj.getString("trans_fee");
                        String erpPrdNo = obj.getString("erpPrdNo");
                        String erpRefNo = obj.getString("erpRefNo");
                        specSn = obj.getString("spec_sn"); //规格码
                        status = obj.getString("status");
                        store_id = obj.getString("store_id");
                        String suppliers_name = obj.getString("suppliers_name");
                        String stock_num = obj.getString("stock_num");
                        promotePrice = obj.getString("market_price");
                        String brand_name = obj.getString("brand_name");
                        JSONArray goods_info_gallery = obj.getJSONArray("goods_info_gallery");
                        JSONArray goods_detail_img = obj.getJSONArray("goods_detail_img");
                        JSONArray recommend_list = obj.getJSONArray("recommend_list");
                        String is_booking = obj.getString("is_booking");
                        JSONObject money_rate = obj.getJSONObject("money_rate");
                        String current_rate = money_rate.getString("current_rate");
                        JSONObject seckill = obj.getJSONObject("seckill");
                        boolean isseckill = seckill.getBoolean("status");
                        JSONObject black_friday = obj.getJSONObject("black_friday");
                        boolean isblack = black_friday.getBoolean("status");
                        String is_new = obj.getString("is_new");
                        obj.getString("cat_id");
                        JSONObject shopping_tips = obj.getJSONObject("shopping_tips");
                        String image = shopping_tips.getString("image");
                        String tips = shopping_tips.getString("tips");
                        String desc = shopping_tips.getString("desc");
                        serviceTelephone = obj.getString("ServiceTelephone");
                        String isGN = obj.getString("isGN");
                        // specialAct drives the activity button: it is hidden when the key is JSON
                        // null or has no img. Its nested share block, when present, fills share,
                        // shareIcon, title and shareSubhead, which the button passes on to the web
                        // page.
                        if (!obj.isNull("specialAct")){
                            JSONObject specialAct = obj.getJSONObject("specialAct");
                            if (!specialAct.isNull("img")){
                                iv_activity_btn.setVisibility(View.VISIBLE);
                                final String url = specialAct.getString("url");
                                final String img = specialAct.getString("img");
                                if (!specialAct.isNull("share")) {
                                   JSONObject shareObj = specialAct.getJSONObject("share");
                                   if (!shareObj.isNull("share")){
                                     share = shareObj.getString("share");
                                     shareIcon = shareObj.getString("shareIcon");
                                     title = shareObj.getString("shareTitle");
                                     shareSubhead = shareObj.getString("shareSubhead");
                                   }
                                }
                                // img was already checked for JSON null; an empty string hides the
                                // button, anything else loads it with the banner placeholder on
                                // error.
                                if (!"".equals(img)&&img!=null){
                                    iv_activity_btn.setVisibility(View.VISIBLE);
                                    Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/"+img).error(R.mipmap.imageholder_banner).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_activity_btn);
                                }else {
                                    iv_activity_btn.setVisibility(View.GONE);
                                }
                                // The button only opens the web page when a share link was
                                // supplied and url is neither empty nor the text null. The user id
                                // is appended after an ampersand as one more query parameter.
                                iv_activity_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (share != null && !"".equals(share)) {
                                            if (!"".equals(url) && !"null".equals(url)&&url!=null) {
                                                Intent intent = new Intent();
                                                intent.setClass(CommodityDetailsActivity.this, CurrencyWebViewActivity.class);
                                                intent.putExtra("url", url+"&user_id="+userId);
                                                intent.putExtra("shareUrl", share);//分享URL
                                                intent.putExtra("shareTitle", title);
                                                intent.putExtra("shareimageurl", shareIcon);
                                                intent.putExtra("sharedescribe", shareSubhead);
                                                CommodityDetailsActivity.this.startActivity(intent);
                                            }
                                        }
                                    }
                                });
                            } else {
                                iv_activity_btn.setVisibility(View.GONE);
                            }
                        }else {
                            iv_activity_btn.setVisibility(View.GONE);
                        }
                        // isGN picks delivery badges: 3 shows iv_isGnBao and iv_isSuDa with the
                        // bSDelivery and bSFast icons, 2 shows only iv_isGn with zYDelivery, and 1
                        // shows only iv_isSuDa with bSFast. Any other value leaves the three views
                        // as they were.
                        if ("3".equals(isGN)){
                            iv_isGn.setVisibility(View.GONE);
                            iv_isGnBao.setVisibility(View.VISIBLE);
                            iv_isSuDa.setVisibility(View.VISIBLE);
                            Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + bSDelivery).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_isGnBao);
                            Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + bSFast).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_isSuDa);
                        }else if ("2".equals(isGN)){
                            iv_isGn.setVisibility(View.VISIBLE);
                            iv_isGnBao.setVisibility(View.GONE);
                            iv_isSuDa.setVisibility(View.GONE);
                            Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + zYDelivery).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_isGn);
                        }else if ("1".equals(isGN)){
                            iv_isGn.setVisibility(View.GONE);
                            iv_isGnBao.setVisibility(View.GONE);
                            iv_isSuDa.setVisibility(View.VISIBLE);
                            Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + bSFast).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_isSuDa);
                        }
                        Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/"+image).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_shopping);
                        tv_tips.setText(tips);
                        if ("new".equals(is_new)) {
                            iv_new.setVisibility(View.VISIBLE);
                            Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/"+newIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_new);
                        } else {
                            iv_new.setVisibility(View.GONE);
                        }
                        // is_collect 0 and 1 set isShou and the icon. Any other value keeps the
                        // previous state.
                        if ("0".equals(is_collect)) {
                            isShou = false;
                            iv_shou.setBackgroundResource(R.mipmap.collection);
                        } else if ("1".equals(is_collect)) {
                            isShou = true;
                            iv_shou.setBackgroundResource(R.mipmap.storeup_icon_fill);
                        }

                        // Only the first review is shown. Its review_img is a comma-separated list
                        // with empty parts dropped, so a.jpg,,b.jpg yields two grid images.
                        // star_level must be numeric text for setRating.
                        JSONArray goods_review = obj.getJSONArray("goods_review");
                        if (goods_review.length()>0) {
                            tv_pingjia.setVisibility(View.VISIBLE);
                            ll_pingjia.setVisibility(View.VISIBLE);
                            JSONObject objreview = goods_review.getJSONObject(0);
                            tv_pinglun.setText(objreview.getString("review_content"));
                            tv_pingjiatime.setText(objreview.getString("create_time"));
                            Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + objreview.getString("head_img")).error(R.mipmap.location_image_person).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_userimg);
                            tv_username.setText(objreview.getString("user_name"));
                            String star_level = objreview.getString("star_level");
                            rb_pingjia.setRating(Float.parseFloat(star_level));
                            String[] imgarr = objreview.getString("review_img").split(",");
                            for (int i = 0; i < imgarr.length; i++) {
                                if (!"".equals(imgarr[i])) {
                                    pinglunimg.add(imgarr[i]);
                                }
                            }
                            myGridViewCommodityAdapter = new MyGridViewCommodityAdapter(pinglunimg, CommodityDetailsActivity.this);
                            gridview.setAdapter(myGridViewCommodityAdapter);
                        } else {
                            tv_pingjia.setVisibility(View.GONE);
                            ll_pingjia.setVisibility(View.GONE);
                        }
                        liststr = goodSn;
                        // Cart badge sizing: 0 hides it, 1 to 9 use a fixed 35 × 35 px badge, 10
                        // to 99 wrap content with 6 px side padding, and above 99 shows 99+.
                        // Example: cart 120 shows 99+, cart 42 shows 42 in a wrapped badge.
                        if (!"0".equals(cartnum)) {
                            tv_carNum.setVisibility(View.VISIBLE);
                            if (Integer.valueOf(cartnum) > 99) {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) tv_carNum.getLayoutParams();
                                linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                tv_carNum.setPadding(6,0,6,0);
                                tv_carNum.setLayoutParams(linearParams);
                                tv_carNum.setText("99+");
                            } else if (Integer.valueOf(cartnum) > 9) {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) tv_carNum.getLayoutParams();
                                linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                tv_carNum.setPadding(6,0,6,0);
                                tv_carNum.setLayoutParams(linearParams);
                                tv_carNum.setText(cartnum);
                            } else {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) tv_carNum.getLayoutParams();
                                linearParams.width = 35;
                                linearParams.height = 35;
                                tv_carNum.setLayoutParams(linearParams);
                                tv_carNum.setText(cartnum);
                            }
                        } else {
                            tv_carNum.setVisibility(View.GONE);
                        }
                        tv_goodsname.setText(goods_name);
                        //判断是否是分享商品
                        if (!obj.isNull("shareInfo")){
                            rl_share.setVisibility(View.VISIBLE);
                            JSONObject shareInfo = obj.getJSONObject("shareInfo");
                            shareUrl = shareInfo.getString("shareUrl");
                            shareTitle = shareInfo.getString("shareTitle");
                            sharedescribe = shareInfo.getString("shareSubhead");
                            shareimageurl ="http://www.market.example/"+ goods_info_gallery.getString(0);
                        }else {
                            rl_share.setVisibility(View.GONE);
                        }

                        // org.json's getString returns the text null for a JSON null, so the text
                        // null is treated like a missing value and shown as empty.
                        if (!"null".equals(goods_local)&&goods_local!=null){
                            tv_message.setText(goods_local);
                        }else {
                            tv_message.setText("");
                        }
                        Glide.with(CommodityDetailsActivity.this).load(local_img).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_flag);
                        // The three codes share the fallback text for a missing value, covering
                        // empty strings and JSON null.
                        if (!"".equals(erpPrdNo) && !"null".equals(erpPrdNo) && erpPrdNo != null) {
                            tv_goodid.setText(erpPrdNo);
                        } else {
                            tv_goodid.setText("该商品无此代码");
                        }
                        if (!"".equals(erpRefNo) && !"null".equals(erpRefNo) && erpRefNo != null) {
                            tv_referenceid.setText(erpRefNo);
                        } else {
                            tv_referenceid.setText("该商品无此代码");
                        }

                        if (!"".equals(specSn) && !"null".equals(specSn) && specSn != null) {
                            tv_mianshuiId.setText(specSn);
                        } else {
                            tv_mianshuiId.setText("该商品无此代码");
                        }
                        tv_fahuodi.setText(suppliers_name);
                        if (!"null".equals(brand_name)&&brand_name!=null) {
                            tv_brandName.setText(brand_name);
                            textView.setText(brand_name);
                        } else {
                            tv_brandName.setText("");
                            textView.setText("");
                        }

                        // Promotion precedence: an active seckill wins, black_friday is only
                        // checked when the seckill status is false, and otherwise the ordinary
                        // layout with stock notices is used. Each promotion branch then switches
                        // on is_type: before, start or after.
                        if (isseckill) {
                            //秒杀部分
                            ll_textyushou.setVisibility(View.GONE);
                            String is_type = seckill.getString("is_type");
                            // The discount badge appears only when act_discount is present,
                            // non-empty and not the text null. It shows the discountIcon image
                            // with the discount text over it.
                            if (!seckill.isNull("act_discount")){
                                String act_discount = seckill.getString("act_discount");
                                if (!"".equals(act_discount)&&!"null".equals(act_discount) && act_discount != null) {
                                    fl_discount.setVisibility(View.VISIBLE);
                                    Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/"+discountIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_discount);
                                    tv_discount.setText(act_discount);
                                }else {
                                    fl_discount.setVisibility(View.GONE);
                                }
                            }else {
                                fl_discount.setVisibility(View.GONE);
                            }
                            // before: the promotion has not started. The activity strip and its
                            // description show, and the countdown runs toward the start.
                            if ("before".equals(is_type)) {
                                rl_time.setVisibility(View.GONE);
                                tv_jinzhang.setVisibility(View.GONE);
                                iv_current_level.setVisibility(View.GONE);
                                rl_activity.setVisibility(View.VISIBLE);
                                iv_activity.setVisibility(View.VISIBLE);
                                String act_img = seckill.getString("act_img");
                                Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + act_img).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_activity);
                                rl_activity_type.setVisibility(View.VISIBLE);
                                tv_activity_type.setText(desc);
                                rl_addgou.setBackgroundColor(Color.parseColor("#222548"));
                                goumai.setBackgroundColor(Color.parseColor("#ff526a"));
                                // killText also sets the caption to counting to start, counting to
                                // end or ended from is_type, and shows the day count.
                                killText(objprice, seckill, "time");
                                // time is parsed as whole seconds. 0 fills zeros and starts no
                                // countdown; anything else restarts MyTimerTask, so handler
                                // reloads the page when it reaches zero.
                                time = Integer.valueOf(seckill.getString("time"));
                                if (time == 0) {
                                    tv_hour.setText("00");
                                    tv_minute.setText("00");
                                    tv_second.setText("00");
                                } else {
                                    // Cancelling the old task first keeps only one countdown
                                    // posting to handler after a reload.
                                    if (mTimerTask != null) {
                                        mTimerTask.cancel();  //将原任务从队列中移除
                                    }
                                    killtimer = new Timer();
                                    mTimerTask = new MyTimerTask();  //新建一个任务
                                    killtimer.schedule(mTimerTask, 0, 1000);
                                }
                                // isHaveKu binds the cart and buy buttons after this branch's
                                // layout is set.
                                isHaveKu(stock_num, is_booking);
                            } else if ("after".equals(is_type)) {
                                rl_time.setVisibility(View.GONE);
                                tv_jinzhang.setVisibility(View.GONE);
                                iv_current_level.setVisibility(View.GONE);
                                rl_activity.setVisibility(View.VISIBLE);
                                iv_activity.setVisibility(View.VISIBLE);
                                String act_img = seckill.getString("act_img");
                                Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + act_img).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_activity);
                                rl_activity_type.setVisibility(View.VISIBLE);
                                rl_addgou.setBackgroundColor(Color.parseColor("#222548"));
                                goumai.setBackgroundColor(Color.parseColor("#ff526a"));
                                tv_activity_type.setText(desc);
                                tv_hour.setText("00");
                                tv_minute.setText("00");
                                tv_second.setText("00");
                                killText(objprice, seckill,"time");
                                isHaveKu(stock_num, is_booking);
                            } else if ("start".equals(is_type)) {
                                rl_time.setVisibility(View.GONE);
                                tv_jinzhang.setVisibility(View.GONE);
                                rl_activity.setVisibility(View.VISIBLE);
                                iv_activity.setVisibility(View.VISIBLE);
                                String act_img = seckill.getString("act_img");
                                Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + act_img).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_activity);
                                iv_current_level.setVisibility(View.GONE);
                                iv_current_level_center.setVisibility(View.GONE);
                                rl_activity_type.setVisibility(View.GONE);
                                rl_addgou.setBackgroundColor(Color.parseColor("#222548"));
                                goumai.setBackgroundColor(Color.parseColor("#ff526a"));
                                killText(objprice, seckill,"time");
                                time = Integer.valueOf(seckill.getString("time"));
                                if (time == 0) {
                                    tv_hour.setText("00");
                                    tv_minute.setText("00");
                                    tv_second.setText("00");
                                } else {
                                    if (mTimerTask != null) {
                                        mTimerTask.cancel();  //将原任务从队列中移除
                                    }
                                    killtimer = new Timer();
                                    mTimerTask = new MyTimerTask();  //新建一个任务
                                    killtimer.schedule(mTimerTask, 0, 1000);
                                }
                                isHaveKu(stock_num, is_booking);
                            }
                        } else {
                            // black_friday repeats the seckill layout with its own fields. Its
                            // before case also calls putongText first, and killText then
                            // overwrites the shared price views.
                            if(isblack){
                                String is_type = black_friday.getString("is_type");
                                if (!black_friday.isNull("act_discount")){
                                    String act_discount = black_friday.getString("act_discount");
                                    if (!"".equals(act_discount)&&!"null".equals(act_discount) && act_discount != null) {
                                        fl_discount.setVisibility(View.VISIBLE);
                                        Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/"+discountIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_discount);
                                        tv_discount.setText(act_discount);
                                    }else {
                                        fl_discount.setVisibility(View.GONE);
                                    }
                                }else {
                                    fl_discount.setVisibility(View.GONE);
                                }
                                if ("before".equals(is_type)) {
                                    rl_time.setVisibility(View.GONE);
                                    tv_jinzhang.setVisibility(View.GONE);
                                    iv_current_level.setVisibility(View.GONE);
                                    rl_activity.setVisibility(View.VISIBLE);
                                    iv_activity.setVisibility(View.VISIBLE);
                                    String act_img = black_friday.getString("act_img");
                                    Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + act_img).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_activity);
                                    rl_activity_type.setVisibility(View.VISIBLE);
                                    tv_activity_type.setText(desc);
                                    rl_addgou.setBackgroundColor(Color.parseColor("#222548"));
                                    goumai.setBackgroundColor(Color.parseColor("#ff526a"));
                                    putongText(objprice);
                                    killText(objprice, black_friday, "time");
                                    time = Integer.valueOf(black_friday.getString("time"));
                                    if (time == 0) {
                                        tv_hour.setText("00");
                                        tv_minute.setText("00");
                                        tv_second.setText("00");
                                    } else {
                                        if (mTimerTask != null) {
                                            mTimerTask.cancel();  //将原任务从队列中移除
                                        }
                                        killtimer = new Timer();
                                        mTimerTask = new MyTimerTask();  //新建一个任务
                                        killtimer.schedule(mTimerTask, 0, 1000);
                                    }
                                    isHaveKu(stock_num, is_booking);
                                } else if ("after".equals(is_type)) {
                                    rl_time.setVisibility(View.GONE);
                                    tv_jinzhang.setVisibility(View.GONE);
                                    iv_current_level.setVisibility(View.GONE);
                                    rl_activity.setVisibility(View.VISIBLE);
                                    iv_activity.setVisibility(View.VISIBLE);
                                    String act_img = black_friday.getString("act_img");
                                    Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + act_img).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_activity);
                                    rl_activity_type.setVisibility(View.VISIBLE);
                                    rl_addgou.setBackgroundColor(Color.parseColor("#222548"));
                                    goumai.setBackgroundColor(Color.parseColor("#ff526a"));
                                    tv_activity_type.setText(desc);
                                    tv_hour.setText("00");
                                    tv_minute.setText("00");
                                    tv_second.setText("00");
                                    killText(objprice, black_friday,"black");
                                    isHaveKu(stock_num, is_booking);
                                } else if ("start".equals(is_type)) {
                                    rl_time.setVisibility(View.GONE);
                                    tv_jinzhang.setVisibility(View.GONE);
                                    rl_activity.setVisibility(View.VISIBLE);
                                    iv_activity.setVisibility(View.VISIBLE);
                                    String act_img = black_friday.getString("act_img");
                                    Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + act_img).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_activity);
                                    iv_current_level.setVisibility(View.GONE);
                                    iv_current_level_center.setVisibility(View.GONE);
                                    rl_activity_type.setVisibility(View.GONE);
                                    rl_addgou.setBackgroundColor(Color.parseColor("#222548"));
                                    goumai.setBackgroundColor(Color.parseColor("#ff526a"));
                                    killText(objprice, black_friday,"black");
                                    time = Integer.valueOf(black_friday.getString("time"));
                                    if (time == 0) {
                                        tv_hour.setText("00");
                                        tv_minute.setText("00");
                                        tv_second.setText("00");
                                    } else {
                                        if (mTimerTask != null) {
                                            mTimerTask.cancel();  //将原任务从队列中移除
                                        }
                                        killtimer = new Timer();
                                        mTimerTask = new MyTimerTask();  //新建一个任务
                                        killtimer.schedule(mTimerTask, 0, 1000);
                                    }
                                    isHaveKu(stock_num, is_booking);
                                }
                            }else {
                                //普通商品
                                iv_current_level.setVisibility(View.VISIBLE);
                                fl_discount.setVisibility(View.GONE);
                                putongText(objprice);
                                if (Integer.valueOf(stock_num)<=0&&"1".equals(is_booking)){
                                    isHaveKu(stock_num, is_booking);
                                    rl_time.setVisibility(View.GONE);
                                    // Both advance_desc and advance_server must be non-null, and
                                    // advance_desc non-empty and not the text null, for the
                                    // pre-sale strip to show.
                                    if(obj.isNull("advance_desc")||obj.isNull("advance_server")){
                                        ll_textyushou.setVisibility(View.GONE);
                                    }else {
                                        if ("".equals(obj.getString("advance_desc"))||obj.getString("advance_desc") == null || "null".equals(obj.getString("advance_desc"))){
                                            ll_textyushou.setVisibility(View.GONE);
                                        }else {
                                            ll_textyushou.setVisibility(View.VISIBLE);
                                            tv_yushou_red.setText(obj.getString("advance_desc"));
                                            tv_yushou_blue.setText(obj.getString("advance_server"));
                                        }
                                    }
                                    tv_kucuntop.setVisibility(View.GONE);
                                }else {
                                    isHaveKu(stock_num, is_booking);
                                    ll_textyushou.setVisibility(View.GONE);
                                    // A negative stock without booking 1 matches neither this nor
                                    // the next test, so it falls to the last branch and hides the
                                    // notices.
                                    if (Integer.valueOf(stock_num)==0) {
                                        rl_time.setVisibility(View.VISIBLE);
                                        tv_jinzhang.setVisibility(View.VISIBLE);
                                        if (lickDesc != null && !lickDesc.equals("") && !lickDesc.equals("null")) {
                                            tv_jinzhang.setText(lickDesc);
                                        } else {
                                            tv_jinzhang.setText("免税店暂时断货，暂不支持预售");
                                        }
                                        rl_activity.setVisibility(View.GONE);
                                        iv_activity.setVisibility(View.GONE);
                                    }else if (Integer.valueOf(stock_num)<=10&&Integer.valueOf(stock_num)>0) {
                                        rl_time.setVisibility(View.VISIBLE);
                                        tv_jinzhang.setVisibility(View.VISIBLE);
                                        tv_jinzhang.setText("此商品库存紧张，请您尽快购买");
                                        rl_activity.setVisibility(View.GONE);
                                        iv_activity.setVisibility(View.GONE);
                                    }
                                    else {
                                        rl_time.setVisibility(View.GONE);
                                        tv_jinzhang.setVisibility(View.GONE);
                                        rl_activity.setVisibility(View.GONE);
                                        iv_activity.setVisibility(View.GONE);
                                    }
                                }

                            }
                        }
                        //汇率，原价，代理，会员，VIP
                        tv_rate.setText("汇率：" + current_rate);
                        originalRmb = objprice.getString("original_RMB");
                        goldRmb = objprice.getString("gold_RMB");
                        agentRmb = objprice.getString("agent_RMB");
                        tv_mianshuimoney.setText(obj.getString("market_price"));
                        tv_rmianshuimoney.setText("（约¥ " + objprice.getString("original_RMB") + "）");

                        // tv_zhip shows the tier that is not the main price: gold when is_agency
                        // is true, agent otherwise. The discount gets 折 appended only when it is
                        // present, non-empty and not the text null.
                        if (isDaili) {
                            tv_zhip.setText(objprice.getString("gold_RMB"));
                            tv_zhipr.setText("（约$ " + objprice.getString("gold") + "）");
                            if (!objprice.isNull("gold_discount")){
                                if (!"".equals(objprice.getString("gold_discount"))&&!"null".equals(objprice.getString("gold_discount"))&&objprice.getString("gold_discount")!=null){
                                    tv_zhipz.setText(objprice.getString("gold_discount")+"折");
                                }else {
                                    tv_zhipz.setText("");
                                }
                            }else {
                                tv_zhipz.setText("");
                            }

                        } else {
                            tv_zhip.setText(objprice.getString("agent_RMB"));
                            tv_zhipr.setText("（约$ " + objprice.getString("agent") + "）");
                            if (!objprice.isNull("agent_discount")){
                                if (!"".equals(objprice.getString("agent_discount"))&&!"null".equals(objprice.getString("agent_discount"))&&objprice.getString("agent_discount")!=null){
                                    tv_zhipz.setText(objprice.getString("agent_discount")+"折");
                                }else {
                                    tv_zhipz.setText("");
                                }
                            }else {
                                tv_zhipz.setText("");
                            }
                        }

                        // Status badge: the pre-sale icon (advance_mark) when out of stock with
                        // booking 1, the out-of-stock icon when booking is 0, and otherwise the
                        // cash_mark icon. A booking value other than 0 or 1 with no stock also
                        // gets cash_mark.
                        if (Integer.valueOf(stock_num)<=0&&"1".equals(is_booking)){
                            if(obj.isNull("advance_desc")||obj.isNull("advance_server")){
                                ll_textyushou.setVisibility(View.GONE);
                            }else {
                                if ("".equals(obj.getString("advance_desc"))||obj.getString("advance_desc") == null || "null".equals(obj.getString("advance_desc"))){
                                    ll_textyushou.setVisibility(View.GONE);
                                }else {
                                    ll_textyushou.setVisibility(View.VISIBLE);
                                    tv_yushou_red.setText(obj.getString("advance_desc"));
                                    tv_yushou_blue.setText(obj.getString("advance_server"));
                                }
                            }
                            Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + advance_mark).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_yushou);
                        }else if (Integer.valueOf(stock_num)<=0&&"0".equals(is_booking)){
                            ll_textyushou.setVisibility(View.GONE);
                            Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + outStock).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_yushou);

                        }else {
                            ll_textyushou.setVisibility(View.GONE);
                            Glide.with(CommodityDetailsActivity.this).load("http://www.market.example/" + cash_mark).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_yushou);
                        }
                        tv_kucun.setText(stock_num);
                        //推荐商品
                        if (recommend_list.length() != 0) {
                            ll_recommend.setVisibility(View.VISIBLE);
                            for (int i = 0; i < recommend_list.length(); i++) {
                                JSONObject objlist = recommend_list.getJSONObject(i);
                                goodsmap = new HashMap<String, String>();
                                goodsmap.put("img", objlist.getString("goods_img"));
                                goodsmap.put("goodsname", objlist.getString("goods_name"));
                                goodsmap.put("goodsnum", objlist.getString("goods_sn"));
                                goodsmap.put("erpPrdNo", objlist.getString("erpPrdNo"));
                                goodsmap.put("goodsmoney", "($ " + objlist.getString("market_price") + ")");
                                goodsmap.put("goodsrenmoney", objlist.getString("shop_price"));
                                goodsmap.put("stock_num", objlist.getString("stock_num"));
                                if (!objlist.isNull("cornerMark")){
                                    goodsmap.put("cornerMark","http://www.market.example/"+objlist.getString("cornerMark"));
                                }else {
                                    goodsmap.put("cornerMark","");
                                }

                                // Marked isyu only when is_booking is not 0 and stock_num is
                                // exactly the text 0. Stock text such as 00 or -1 counts as noyu.
                                if (!"0".equals(objlist.getString("is_booking"))&&"0".equals(objlist.getString("stock_num"))){
                                    goodsmap.put("goodtype","isyu");
                                }else {
                                    goodsmap.put("goodtype","noyu");
                                }
                                goodsList.add(goodsmap);
                            }
                        } else {
                            ll_recommend.setVisibility(View.GONE);
                        }
                        // Banner setup happens only for type 1. The image list is rebuilt, the
                        // adapter and listeners are attached and one dot per image is added;
                        // isData becomes 2, so the next reload leaves the pager alone.
                        if(type==1){
                            isData =2;
                            if (imageIds != null) {
                                imageIds.clear();
                            }
                            imageIds = new ArrayList<String>();
                            for (int i =0 ;i <goods_info_gallery.length();i++) {
                                imageIds.add("http://www.market.example/"+goods_info_gallery.getString(i));
                            }
                            //适配器
                            viewpager.setAdapter(pagerAdapter);
                            //设置监听,主要是设置点的背景
                            viewpager.addOnPageChangeListener(onPageChangeListener);
                            //设置手指触摸ViewPager的监听器
                            viewpager.setOnTouchListener(onTouchListener);
                            initRadioButton(imageIds.size());
                        }

                        //图片介绍
                        imagedetails = new ArrayList<String>();
                        for (int i =0 ;i <goods_detail_img.length();i++) {
                            imagedetails.add("http://www.market.example/"+goods_detail_img.getString(i));
                        }
                        myListviewCommodityAdapter = new MyListviewCommodityAdapter(imagedetails, CommodityDetailsActivity.this);
                        mylistview.setAdapter(myListviewCommodityAdapter);

                        commodityDetailsListViewAdapter = new CommodityDetailsListViewAdapter(goodsList, CommodityDetailsActivity.this, true);
                        myRecyclerView.setAdapter(commodityDetailsListViewAdapter);
                        // A tapped recommendation counts an analytics event and opens a new
                        // instance of this page for that goods number, without goodsType or istype
                        // extras.
                        commodityDetailsListViewAdapter.setOnItemClickListener(new CommodityDetailsListViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                CountEvent cEvent = new CountEvent("推荐商品");
                                JAnalyticsInterface.onEvent(getApplicationContext(), cEvent);
                                Intent intent = new Intent();
                                intent.setClass(CommodityDetailsActivity.this,CommodityDetailsActivity.class);
                                intent.putExtra("goodsSn",goodsList.get(position).get("goodsnum"));
                                startActivity(intent);
                            }
                        });
                        //用户信息
                        if (!obj.isNull("userInfo")){
                            userMap = new HashMap<>();
                            JSONObject userInfoObj = obj.getJSONObject("userInfo");
                            userMap.put("realName",userInfoObj.getString("user_real_name"));
                            userMap.put("nickName",userInfoObj.getString("user_name"));
                            userMap.put("userPhone",userInfoObj.getString("mobile_phone"));
                            userMap.put("userEmail",userInfoObj.getString("email"));
                            userMap.put("head_img","http://www.market.example/"+userInfoObj.getString("head_img"));
                            userMap.put("sex",userInfoObj.getString("sex"));
                            userMap.put("is_agency",userInfoObj.getString("is_agency"));
                            userMap.put("deadline_date",userInfoObj.getString("deadline_date"));
                            userMap.put("goodsSn",goodsSn);
                            userMap.put("originalRmb",originalRmb);
                            userMap.put("agentRmb",agentRmb);
                            userMap.put("goldRmb",goldRmb);
                        }
                        //关闭的dialog;
                        loadbar.dismiss();

                    } catch (Exception e) {
                        loadbar.dismiss();
                        e.printStackTrace();
                        Toast.makeText(CommodityDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadbar.dismiss();
                    Toast.makeText(CommodityDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Adds the product to favourites for the current user. Success is returnCode 1041, which fills
     * the icon and sets isShou; any other code shows the server's msg. Both ids come from fields,
     * so it relies on login and a loaded goods number.
     */
    public void collectionGoods() {
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.collectionGoods)
                .addParams("goods_id",goodSn)
                .addParams("user_id",userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(CommodityDetailsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                if("1041".equals(status)){
                                    iv_shou.setBackgroundResource(R.mipmap.storeup_icon_fill);
                                    isShou = true;
                                    Toast.makeText(CommodityDetailsActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(CommodityDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                                loadbar.dismiss();
                            } catch (JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(CommodityDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(CommodityDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Mirror of collectionGoods: 1041 clears the icon and isShou, and other codes show msg.
     */
    public void cancleCollectionGoods() {
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.cancleCollectionGoods)
                .addParams("goods_id",goodSn)
                .addParams("user_id",userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(CommodityDetailsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                if("1041".equals(status)){
                                    iv_shou.setBackgroundResource(R.mipmap.collection);
                                    isShou = false;
                                    Toast.makeText(CommodityDetailsActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(CommodityDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                                loadbar.dismiss();
                            } catch (JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(CommodityDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(CommodityDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Adds the loaded product (liststr) to the cart for userId. On result true the badge is bumped
     * locally instead of being fetched again, with a short pop animation; on false the server's
     * message is shown.
     */
    public void addShopCar() {
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.addShopCar)
                .addParams("XDEBUG_SESSION_START","18873")
                .addParams("val",liststr)
                .addParams("id",userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(CommodityDetailsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        //网络请求成功
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                boolean add = obj.getBoolean("result");
                                String msg = obj.getString("message");
                                if(add){
                                    loadbar.dismiss();
                                    Toast.makeText(CommodityDetailsActivity.this,"加入购物车成功！",Toast.LENGTH_SHORT).show();
                                    //加入购物车成功还要加动画效果
                                    String numcar = tv_carNum.getText().toString();
                                    if (("99+").equals(numcar)){
                                        numcar = "100";
                                    }
                                    int numSum =Integer.valueOf(numcar)+1;
                                    //初始化一个缩放对象
                                    AnimationSet animationSet = new AnimationSet(true);
                                    // Scales from 1.5× down to 1× around the badge centre over 400
                                    // ms.
                                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f,1f,1.5f,1f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                                    //执行时间
                                    scaleAnimation.setDuration(400);
                                    //加入到动画集合中
                                    animationSet.addAnimation(scaleAnimation);
                                    //启动动画
                                    tv_carNum.startAnimation(animationSet);
                                    tv_carNum.setVisibility(View.VISIBLE);
                                    if (numSum>99){
                                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) tv_carNum.getLayoutParams();
                                        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        tv_carNum.setPadding(6,0,6,0);
                                        tv_carNum.setLayoutParams(linearParams);
                                        tv_carNum.setText("99+");
                                    }else if (numSum>9){
                                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) tv_carNum.getLayoutParams();
                                        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        tv_carNum.setPadding(6,0,6,0);
                                        tv_carNum.setLayoutParams(linearParams);
                                        tv_carNum.setText(String.valueOf(numSum));
                                    }else {
                                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) tv_carNum.getLayoutParams();
                                        linearParams.width = 35;
                                        linearParams.height = 35;
                                        tv_carNum.setLayoutParams(linearParams);
                                        tv_carNum.setText(String.valueOf(numSum));
                                    }
                                }else {
                                    loadbar.dismiss();
                                    Toast.makeText(CommodityDetailsActivity.this,msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(CommodityDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(CommodityDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * One dialog per activity: created on first use, not closed by touching outside, and shown
     * again on later calls.
     */
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(CommodityDetailsActivity.this,R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }
    /**
     * Static, so it can run without an instance; it reads the static share fields and therefore
     * shares whatever the most recent details reply stored. The callers here always pass true for
     * showContentEdit, which gives setSilent(false).
     */
    public static void showShare(Context context, String platformToShare, boolean showContentEdit) {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(!showContentEdit);
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        //分享结果监听
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                platform.getName();
                Log.d("OnlineResultActivity", "onComplete ----> " + " 分享成功");
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                platform.isClientValid();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("OnlineResultActivity", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Log.d("OnlineResultActivity", "onError ---->  分享失败" + throwable.getMessage());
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
        // 设置分享界面主题
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 授权时不使用客户端SSO
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(shareTitle);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(sharedescribe);
        // imageUrl是图片的网络路径
        oks.setImageUrl(shareimageurl);
        // url在微信（包括好友、朋友圈收藏）和易信（包括好友和朋友圈）中使用，否则可以不提供
        oks.setUrl(shareUrl);
        // site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
        oks.setSite("示例商城");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
        oks.setSiteUrl(shareUrl);
        // venueName是分享社区名称，仅在Foursquare使用，否则可以不提供
        oks.setVenueName("示例商城");
        // 启动分享GUI
        oks.show(context);
    }
    /**
     * Binds the working cart and buy-now actions. isHaveKu calls this or noKuclick after each
     * load, replacing the previous listeners. Both actions require login.
     */
    public void click(){
        //加入购物车
        rl_addgou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("true".equals(login_state)) {
                    addShopCar();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(CommodityDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //立即购买
        goumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("true".equals(login_state)) {
                    // Buy now submits one unit at promotePrice (the reply's market_price) with
                    // spec_sn, status and store_id. The stock check in getIsHaveKu must pass
                    // before settlement opens.
                    goodsmap = new HashMap<String, String>();
                    if(goodsmapList.size()>0){
                        goodsmapList.clear();
                    }
                    goodsmap.put("num", "1");
                    goodsmap.put("price", promotePrice);
                    goodsmap.put("spec_sn", specSn);
                    goodsmap.put("status", status);
                    goodsmap.put("store_id", store_id);
                    goodsmapList.add(goodsmap);
                    getIsHaveKu(goodsmapList);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(CommodityDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Replaces both button actions with an out-of-stock toast. isHaveKu uses it when stock is zero
     * and booking is not 1.
     */
    public void noKuclick(){
        //加入购物车
        rl_addgou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CommodityDetailsActivity.this, "该商品暂时缺货！", Toast.LENGTH_SHORT).show();
            }
        });
        //立即购买
        goumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CommodityDetailsActivity.this, "该商品暂时缺货！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Promotion countdown Timer. A new one is created for each countdown in getDataForWeb and
     * cleared by handler at zero and by onPause.
     */
    private Timer killtimer;
    private MyTimerTask mTimerTask;
    /**
     * Formats seconds as mm:ss below one hour and hh:mm:ss from one hour on, capped at 99:59:59
     * from 100 hours up. Examples: 125 gives 02:05; 3725 gives minute 62, so hour 1, minute 2,
     * second 3725 − 3600 − 120 = 5, which is 01:02:05; 0 or less gives 00:00.
     */
    public static String secToTime(int time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }
    /**
     * Pads 0 to 9 with a leading zero. 10 and above, and negative values, are printed as they are.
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
     * Runs on the Timer's thread, so it only posts the tick to handlerView. The value sent is
     * second before the decrement.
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
     * Created on the main thread while the activity is constructed, so its messages run there and
     * may move the icon. At tick 0 it stops the timer and returns the icon to −5 px.
     */
    Handler handlerView = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.e("second",""+second);
            if (msg.what <= 0) {
                if (timerView != null) {
                    timerView.cancel();
                }
                timerView = null;
                mViewTimerTask = null;
                iv_sucai.setTranslationX(-5);
            }
        }
    };
    /**
     * Posts the current time and then decrements it. The first run is immediate (delay 0), so the
     * full remaining time shows at once.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = time;
            handler.sendMessage(msg);
            time--;
        }
    }
    /**
     * Splits the formatted time into the hour, minute and second boxes; the mm:ss form gets 00
     * hours. When the posted value reaches 0 the timer is stopped and the details are reloaded
     * with isData, so the page switches to the promotion's next state.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.e("second",""+msg.what);
            if (msg.what > 0) {
                String[] timestr = secToTime(msg.what).split(":");
                if(timestr.length == 2){
                    tv_hour.setText("00");
                    tv_minute.setText(timestr[0]);
                    tv_second.setText(timestr[1]);
                }else if(timestr.length == 3){
                    tv_hour.setText(timestr[0]);
                    tv_minute.setText(timestr[1]);
                    tv_second.setText(timestr[2]);
                }

            } else {
                killtimer.cancel();
                killtimer = null;
                mTimerTask = null;
                getDataForWeb(isData);
            }
        }
    };
    /**
     * Fills the promotion price row: activity price split into integer and fraction parts, state
     * caption, days left and discount. It then shows the regular tier price struck through in
     * tv_oldMoney and hides the RMB row. A JSON error is printed and leaves the views partly set.
     */
    public void killText(JSONObject objprice,JSONObject seckill,String type){
            try {
                tv_moneytype.setText("会员秒杀价：");
                tv_dallor.setTextColor(Color.parseColor("#f88497"));
                tv_zhizleft.setTextColor(Color.parseColor("#f88497"));
                tv_zhizright.setTextColor(Color.parseColor("#f88497"));
                // is_type chooses the countdown caption; other values keep the previous caption.
                if("before".equals(seckill.getString("is_type"))){
                    tv_activitytype.setText("距开始还剩");
                }else if("start".equals(seckill.getString("is_type"))){
                    tv_activitytype.setText("距结束还剩");
                }else if("after".equals(seckill.getString("is_type"))){
                    tv_activitytype.setText("已结束");
                }
                // day 0 hides the day label; any other text is shown followed by 天.
                if("0".equals(seckill.getString("day"))){
                    tv_activityday.setVisibility(View.GONE);
                }else {
                    tv_activityday.setVisibility(View.VISIBLE);
                    tv_activityday.setText(seckill.getString("day")+"天");
                }

                // Splits at the decimal point: 128.5 gives 128 and .5, and 128 gives 128 and .00.
                // Only the first fraction part is used.
                String[] arragent = seckill.getString("act_price_rmb").split("\\.");
                if(arragent.length>1){
                    tv_activityleft.setText(arragent[0]);
                    tv_activityright.setText("."+arragent[1]);
                }else {
                    tv_activityleft.setText(arragent[0]);
                    tv_activityright.setText(".00");
                }
                tv_zhizleft.setTextSize(14);
                // This RMB line and the discount below are overwritten further down by the tier
                // values in either branch.
                tv_rzhiz.setText("（约¥ "+seckill.getString("act_price_rmb")+"）");
                if (!seckill.isNull("discount")){
                    if (!"".equals(seckill.getString("discount"))&&!"null".equals(seckill.getString("discount"))&&seckill.getString("discount")!=null){
                        tv_zhizz.setText(seckill.getString("discount")+"折");
                    }else {
                        tv_zhizz.setText("");
                    }
                }else {
                    tv_zhizz.setText("");
                }
                rl_moneycenter.setVisibility(View.GONE);
                // As in putongText, is_agency picks agent as the main tier and gold as the other.
                // The chosen tier's RMB price also goes into tv_oldMoney.
                if (isDaili){

                    tv_moneytype.setText(agentName+"价：");
                    tvtext.setText(goldName+"价：");
                    tv_dallor.setTextColor(Color.parseColor("#1b1a1f"));
                    tv_zhizleft.setTextColor(Color.parseColor("#1b1a1f"));
                    tv_zhizright.setTextColor(Color.parseColor("#1b1a1f"));

                    String[] arragent1 = objprice.getString("agent_RMB").split("\\.");
                    if(arragent1.length>1){
                        tv_zhizleft.setText(arragent1[0]);
                        tv_zhizright.setText("."+arragent1[1]);
                    }else {
                        tv_zhizleft.setText(arragent1[0]);
                        tv_zhizright.setText(".00");
                    }
                    tv_rzhiz.setText("（约$ "+objprice.getString("agent")+"）");
                    if (!objprice.isNull("agent_discount")){
                        if (!"".equals(objprice.getString("agent_discount"))&&!"null".equals(objprice.getString("agent_discount"))&&objprice.getString("agent_discount")!=null){
                            tv_zhizz.setText(objprice.getString("agent_discount")+"折");
                        }else {
                            tv_zhizz.setText("");
                        }
                    }else {
                        tv_zhizz.setText("");
                    }
                    tv_oldMoney.setText("¥ "+objprice.getString("agent_RMB"));
                }else {

                    tv_moneytype.setText(goldName+"价：");
                    tvtext.setText(agentName+"价：");
                    tv_dallor.setTextColor(Color.parseColor("#1b1a1f"));
                    tv_zhizleft.setTextColor(Color.parseColor("#1b1a1f"));
                    tv_zhizright.setTextColor(Color.parseColor("#1b1a1f"));
                    String[] arragent1 = objprice.getString("gold_RMB").split("\\.");
                    if(arragent1.length>1){
                        tv_zhizleft.setText(arragent1[0]);
                        tv_zhizright.setText("."+arragent1[1]);
                    }else {
                        tv_zhizleft.setText(arragent1[0]);
                        tv_zhizright.setText(".00");
                    }
                    tv_rzhiz.setText("（约$ "+objprice.getString("gold")+"）");
                    if (!objprice.isNull("gold_discount")){
                        if (!"".equals(objprice.getString("gold_discount"))&&!"null".equals(objprice.getString("gold_discount"))&&objprice.getString("gold_discount")!=null){
                            tv_zhizz.setText(objprice.getString("gold_discount")+"折");
                        }else {
                            tv_zhizz.setText("");
                        }
                    }else {
                        tv_zhizz.setText("");
                    }
                    tv_oldMoney.setText("¥ "+objprice.getString("gold_RMB"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    /**
     * Fills the regular price row without a promotion: main tier price split at the decimal point,
     * its dollar amount, and its discount with 折 when present. is_agency picks agent as the main
     * tier, otherwise gold; JSON errors are printed only.
     */
    public void putongText(JSONObject objprice){
        try {
            if (isDaili){
                tv_moneytype.setText(agentName+"价：");
                tvtext.setText(goldName+"价：");
                tv_dallor.setTextColor(Color.parseColor("#1b1a1f"));
                tv_zhizleft.setTextColor(Color.parseColor("#1b1a1f"));
                tv_zhizright.setTextColor(Color.parseColor("#1b1a1f"));
                rl_moneycenter.setVisibility(View.GONE);
                String[] arragent = objprice.getString("agent_RMB").split("\\.");
                if(arragent.length>1){
                    tv_zhizleft.setText(arragent[0]);
                    tv_zhizright.setText("."+arragent[1]);
                }else {
                    tv_zhizleft.setText(arragent[0]);
                    tv_zhizright.setText(".00");
                }
                tv_rzhiz.setText("（约$ "+objprice.getString("agent")+"）");
                if (!objprice.isNull("agent_discount")){
                    if (!"".equals(objprice.getString("agent_discount"))&&!"null".equals(objprice.getString("agent_discount"))&&objprice.getString("agent_discount")!=null){
                        tv_zhizz.setText(objprice.getString("agent_discount")+"折");
                    }else {
                        tv_zhizz.setText("");
                    }
                }else {
                    tv_zhizz.setText("");
                }
            }else {
                tv_moneytype.setText(goldName+"价：");
                tvtext.setText(agentName+"价：");
                tv_dallor.setTextColor(Color.parseColor("#1b1a1f"));
                tv_zhizleft.setTextColor(Color.parseColor("#1b1a1f"));
                tv_zhizright.setTextColor(Color.parseColor("#1b1a1f"));
                rl_moneycenter.setVisibility(View.GONE);
                String[] arragent = objprice.getString("gold_RMB").split("\\.");
                if(arragent.length>1){
                    tv_zhizleft.setText(arragent[0]);
                    tv_zhizright.setText("."+arragent[1]);
                }else {
                    tv_zhizleft.setText(arragent[0]);
                    tv_zhizright.setText(".00");
                }
                tv_rzhiz.setText("（约$ "+objprice.getString("gold")+"）");
                if (!objprice.isNull("gold_discount")){
                    if (!"".equals(objprice.getString("gold_discount"))&&!"null".equals(objprice.getString("gold_discount"))&&objprice.getString("gold_discount")!=null){
                        tv_zhizz.setText(objprice.getString("gold_discount")+"折");
                    }else {
                        tv_zhizz.setText("");
                    }
                }else {
                    tv_zhizz.setText("");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the stock line for 0 to 10 and hides it otherwise, then binds the buttons. Zero stock
     * with booking 1 still allows ordering; zero stock otherwise greys both buttons and binds the
     * out-of-stock toasts; positive or negative stock allows ordering. stock_num must be numeric
     * text.
     */
    public void isHaveKu(String stock_num,String is_booking){
        if(Integer.valueOf(stock_num)==0){
            tv_kucuntop.setVisibility(View.VISIBLE);
            tv_kucuntop.setText("库存："+stock_num);
            tv_kucuntop.setTextColor(Color.parseColor("#f88497"));
            if ("1".equals(is_booking)){
                //增加购物车以及下单
                click();
            }else {
                rl_addgou.setBackgroundColor(Color.parseColor("#d5d5d5"));
                goumai.setBackgroundColor(Color.parseColor("#c7c7c7"));
                noKuclick();
            }
        }else if(Integer.valueOf(stock_num)<=10&&Integer.valueOf(stock_num)>0){
            //库存小于10
            tv_kucuntop.setVisibility(View.VISIBLE);
            tv_kucuntop.setText("库存："+stock_num);
            tv_kucuntop.setTextColor(Color.parseColor("#f88497"));
            click();
        }else {
            tv_kucuntop.setVisibility(View.GONE);
            click();
        }
    }
    //判断是否有库存
    public void getIsHaveKu(ArrayList<HashMap<String, String>> list){
        // Sends the buy-now list as text: HashMap.toString with = turned into :, giving for
        // example [{num:1, price:99, ...}] in the map's iteration order; any = inside a value is
        // changed too. The same text goes to SettlementActivity when the server answers result
        // true, otherwise its msg is toasted. No loading dialog is shown.
        final String str = list.toString().replace("=", ":");
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.getstocknum)
                .addParams("user_id",userId)
                .addParams("checked",str)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(CommodityDetailsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        //网络请求成功
                        if (response != null) {
                            try {
                                 JSONObject obj = new JSONObject(response);
                                 boolean result = obj.getBoolean("result");
                                 if (result){
                                     Intent intent = new Intent();
                                     intent.setClass(CommodityDetailsActivity.this,SettlementActivity.class);
                                     intent.putExtra("goodsList",str);
                                     startActivity(intent);
                                 }else {
                                     String msg =obj.getString("msg");
                                     Toast.makeText(CommodityDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                 }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(CommodityDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    //页面停留秒数
    private int i=0;
    public void sendForWeb(){
    }
    /**
     * Current banner position on the endless pager. Page changes set it and mHandler advances it.
     */
    private int index = 0;//当前滚动到第几个图片了
    /**
     * Dot that was last marked current; setCurrentDot uses it to enable the old dot again.
     */
    private int preIndex = 0;//上一个页面，也是为了解决快速滚动的时候的BUG
    private Timer timer;
    private List<ImageView> mList;
    private ViewPager viewpager;
    /**
     * False while a finger is down or moving on the banner, so the auto-advance ticks are ignored.
     */
    private boolean isContinue = true;//是否继续滚动

    /*
        定时任务
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled: step index and move the pager, which fires onPageSelected
            // to update the dots.
            switch(msg.what) {
                case 1:
                    index++;
                    System.out.println("==========index: " + index);
                    viewpager.setCurrentItem(index);
                    break;
            }
        }
    };
    /**
     * Delay in milliseconds between increments of the seconds counter i.
     */
    private int TIME = 1000;
    //用Handler每秒计数一次
    Handler jHandler = new Handler();
    //实例化一个runnable的线程对象
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Rescheduling first keeps the counter running even if later work throws. i
                // therefore counts seconds since onCreate, paused time included, until onDestroy.
                jHandler.postDelayed(this, TIME);
                i++;
                System.out.println("do..." + i);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };
    //数据模型
    private ArrayList<String> imageIds;
    private ArrayList<String> imagedetails;
    /**
     * Returns false so the ViewPager still gets the swipe; it only toggles isContinue.
     */
    View.OnTouchListener onTouchListener =new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // 停止轮播
                    isContinue = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 开始轮播
                    isContinue = true;
                    break;
                default:
                    isContinue = true;
                    break;
            }
            return false;
        }
    };
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // 当滑动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // 当前页面被滑动时调用
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // 当新的页面被选中时调用
        @Override
        public void onPageSelected(int position) {
            // index follows manual swipes too, so the next automatic step continues from the page
            // the user chose. The dot index wraps with modulo over the image count.
            index = position;
            setCurrentDot(index % imageIds.size());
        }
    };
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // A near-infinite count makes the banner loop. instantiateItem maps each position onto
            // imageIds with modulo, so imageIds must not be empty.
            return Integer.MAX_VALUE;
        }
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            /*
             * 返回的索引 我们其实是可以随意设置的 因为 这里只是创建 然后返回 并没有真正显示
             */
            int newPosition = position % imageIds.size();

            // A new ImageView is created per page and loaded by Glide, with a fallback logo on
            // error. Positions 0, 5 and 10 of a five-image gallery all show image 0.
            ImageView imageView = new ImageView(CommodityDetailsActivity.this);
            Glide.with(CommodityDetailsActivity.this)
                    .load(imageIds.get(newPosition))
                    .error(R.mipmap.location_image_logo)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
            viewpager.requestLayout();
            container.addView(imageView);
            // mList mirrors the attached page views; destroyItem removes them again.
            mList.add(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the page view from the container and from mList once the pager no longer
            // keeps it.
            container.removeView((View) object);
            mList.remove(object);
        }
    };
    /*    客服功能    */
    public void initHelptypePopupWindow() {
        // Customer-service sheet offering a phone call or online chat. It dims the window like the
        // share sheet and closes on taps above pop_layout.
        View popupWindowView = getLayoutInflater().inflate(R.layout.
                choosehelptype_pop, null);
        photoMenuWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        View rootview = getLayoutInflater().inflate(R.layout.activity_settlement, null);
        photoMenuWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        photoMenuWindow.setContentView(popupWindowView);
        photoMenuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        photoMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        photoMenuWindow.setFocusable(true);
        photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        photoMenuWindow.setBackgroundDrawable(dw);
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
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
        photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);//退出时背景透明度
            }
        });
        TextView tv_tel = (TextView)popupWindowView.findViewById(R.id.tv_tel);
        TextView tv_talk =(TextView)popupWindowView.findViewById(R.id.tv_talk);
        TextView tv_cancel = (TextView)popupWindowView.findViewById(R.id.tv_cancel);

        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With CALL_PHONE granted the dialer opens at once for serviceTelephone; otherwise
                // the permission is requested, the dialer opens when it is granted, and a toast
                // shows when it is denied. The sheet is dismissed right away in every case.
                if (PermissionsUtil.hasPermission(CommodityDetailsActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE})) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceTelephone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    PermissionsUtil.requestPermission(CommodityDetailsActivity.this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permission) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceTelephone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permission) {
                            Toast.makeText(CommodityDetailsActivity.this, "有必要权限未授权！", Toast.LENGTH_SHORT).show();
                        }
                    }, new String[]{Manifest.permission.CALL_PHONE});

                }

                photoMenuWindow.dismiss();
            }
        });

        tv_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the chat profile for Unicorn as a JSON array string. It carries the user
                // id, an email or phone entry depending on the login name, the tier text, goods
                // number, three prices and the app version.
                YSFUserInfo userInfo = new YSFUserInfo();
                userInfo.userId = userId;
                String versionName = getVersionCode();
                String  info = "[{\"key\":\"real_name\",\"value\":\""+ userId +"\"},";
                // LoginName is read in onResume. An @ marks an e-mail login; anything else is sent
                // as mobile_phone.
                if (LoginName.contains("@")){
                    info = info +"{\"key\":\"email\",\"value\":\""+ LoginName +"\"},";
                }else {
                    info = info + "{\"key\":\"mobile_phone\",\"value\":\""+ LoginName +"\"},";
                }
                if (isDaili){
                    info = info +"{\"index\":3, \"key\":\"proxystate\", \"label\":\"代理状态\", \"value\":\""+agentName+ "买手/认证代理\"},";
                }else {
                    info = info +"{\"index\":3, \"key\":\"proxystate\", \"label\":\"代理状态\", \"value\":\""+goldName+ "买手/降级代理\"},";
                }
                info = info +"{\"index\":7, \"key\":\"goods_sn\", \"label\":\"商品编号\", \"value\":\""+ goodsSn +"\"}," +
                            "{\"index\":8, \"key\":\"originalRmb\", \"label\":\"商品原价\", \"value\":\""+originalRmb+"\"}," +
                            "{\"index\":9, \"key\":\"agentRmb\", \"label\":\""+agentName+ "价\", \"value\":\""+agentRmb+"\"}," +
                            "{\"index\":10, \"key\":\"goldRmb\", \"label\":\""+goldName+ "价\", \"value\":\""+goldRmb+"\"}," +
                            "{\"index\":6, \"key\":\"source\", \"label\":\"当前版本\", \"value\":\"Android "+versionName+"\"}]";
                userInfo.data = info;
                Unicorn.setUserInfo(userInfo);
                String title = "在线客服";
                ConsultSource source= null;

                // The consult source labels the chat as started from the goods-details page.
                source = new ConsultSource("", "商品详情", "");
                Unicorn.openServiceActivity(CommodityDetailsActivity.this, title, source);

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
     * Returns the versionName of the installed package, or an empty string when the package lookup
     * fails.
     */
    private String  getVersionCode() {
        String myVersion = "";
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            myVersion = getPackageManager().getPackageInfo("com.example.jihuojie.jihuojiepro", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return myVersion;
    }
    //对接美洽客服
    public void intentTalk() {
        // Opens the MQ chat with a client info map holding the user id, app version, tier text,
        // goods number, product name and the three prices. The price keys are built from the tier
        // names read in onCreate.
        String versionName = getVersionCode();
        MQConfig.isShowClientAvatar = true;
        HashMap<String, String> info = new HashMap<>();
        info.put("user_id", userId);
        info.put("source", "Android "+versionName);
        // is_agency chooses which tier name and label go into the info, matching the wording used
        // for the Unicorn profile.
        if (isDaili){
            info.put("代理",agentName+"买手/认证代理");
        }else {
            info.put("代理",goldName+"买手/降级代理");
        }
        info.put("goods_sn",goodSn);
        info.put("商品名",goods_name);
        info.put(goldName+"价",goldRmb);
        info.put(agentName+"价",agentRmb);
        info.put("原价",originalRmb);

        Intent intent =  new MQIntentBuilder(this)
                .setClientInfo(info).build();
        startActivity(intent);

    }
}
