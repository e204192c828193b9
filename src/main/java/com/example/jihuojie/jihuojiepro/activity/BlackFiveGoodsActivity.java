/*
 * Shows a themed promotional product grid for one of two activity types chosen by the
 * "activityType" intent extra. For "blacktype" it loads goods and a countdown; for "newtype" it
 * loads new goods for the saved user. Each load posts to the server, turns the JSON into one
 * string map per product in goodsList, and binds a fresh adapter whose item clicks open
 * CommodityDetailsActivity with that product's goods_sn. The same responses fill static share
 * fields that the share popup and showShare read later. A Timer thread posts the remaining seconds
 * to the main-thread handler once a second, and scrolling fades in a header bar once the top area
 * has been measured.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.CommodityDetailsListViewAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.GradationScrollView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.ScrollGridLayoutManager;
import com.example.jihuojie.jihuojiepro.utils.SpaceItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the GradationScrollView listener, but only after the first layout pass, so
 * onScrollChanged never runs before the header height is known.
 */
public class BlackFiveGoodsActivity extends BaseActivity implements GradationScrollView.ScrollViewListener {

    private ImageView iv_back, iv_share, iv_topimg, iv_loadfooter, iv_title;
    private RecyclerView can_content_view;
    private Dialog loadbar;
    private FrameLayout fl_load;
    private GradationScrollView scrollview;
    private RelativeLayout rl_index, ll_top, ll_activitytime;
    private ProgressBar pb;
    /**
     * height holds ll_top's measured height. It stays 0 until the global layout callback in
     * initListeners sets it, and it is the scroll distance over which the header fades in.
     */
    private int height, currtepage = 1;
    private String type, userId;
    private HashMap<String, String> goodsmap;
    /**
     * One list backs both loaders and the item click lookup. Positions passed to onItemClick index
     * into this list, so it must not change without rebuilding the adapter.
     */
    private ArrayList<HashMap<String, String>> goodsList = new ArrayList<HashMap<String, String>>();
    private CommodityDetailsListViewAdapter commodityDetailsListViewAdapter;
    private TextView tv_cancel, tv_activitytype, tv_activityday, tv_hour, tv_minute, tv_second;
    /**
     * Remaining countdown seconds. MyTimerTask reads and decrements it on the Timer thread, and
     * the handler only logs it, so the value shown on screen comes from each message.
     */
    private int killtime;
    private Timer killtimer;
    private MyTimerTask mTimerTask;
    private PopupWindow photoMenuWindow;
    /**
     * These are static so the static showShare can read them, which also means every instance of
     * this activity shares them. shareUrl stays null, and the other three stay empty strings,
     * until a load response sets them.
     */
    private static String shareUrl, shareTitle = "", shareimageurl = "", sharedescribe = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackfive);
        // userId is null if nothing was ever saved under "userId". The new-goods request and its
        // share URL use it as is.
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", null);
        type = getIntent().getStringExtra("activityType");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {//返回键的点击事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {//分享按钮的点击事件
            @Override
            public void onClick(View v) {
                initSharePopupWindow();
            }
        });
        iv_topimg = (ImageView) findViewById(R.id.iv_topimg);
        can_content_view = (RecyclerView) findViewById(R.id.can_content_view);
        fl_load = (FrameLayout) findViewById(R.id.fl_load);
        scrollview = (GradationScrollView) findViewById(R.id.scrollview);
        rl_index = (RelativeLayout) findViewById(R.id.rl_index);
        ll_top = (RelativeLayout) findViewById(R.id.ll_top);
        pb = (ProgressBar) findViewById(R.id.pb);
        iv_loadfooter = (ImageView) findViewById(R.id.iv_loadfooter);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        ll_activitytime = (RelativeLayout) findViewById(R.id.ll_activitytime);
        tv_activitytype = (TextView) findViewById(R.id.tv_activitytype);
        tv_activityday = (TextView) findViewById(R.id.tv_activityday);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_second = (TextView) findViewById(R.id.tv_second);

        // Screen metrics size the top image and the countdown box in proportion to the screen
        // width, so the layout keeps its shape across devices.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int heightPixels = metric.heightPixels;  // 屏幕高度（像素）
        // The top image keeps a 3:2 aspect ratio. For example, a 1080 px wide screen gives 1080 *
        // 2 / 3 = 720 px of height.
        int topimgheight = width * 2 / 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (int) topimgheight);
        iv_topimg.setLayoutParams(params);
        FrameLayout.LayoutParams para;
        para = (FrameLayout.LayoutParams) iv_topimg.getLayoutParams();

        // The countdown box is 43/75 of the screen width and sits centred near the image bottom.
        // With width 1080 it is 619 px wide, and with an image height of 720 its bottom margin is
        // 720 * 34 / 125 = 195 px, because integer division truncates.
        FrameLayout.LayoutParams paramsimg = new FrameLayout.LayoutParams(width * 43 / 75, FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsimg.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        paramsimg.bottomMargin = para.height * 34 / 125;
        ll_activitytime.setLayoutParams(paramsimg);


        can_content_view.setLayoutManager(new ScrollGridLayoutManager(this, 2));
        can_content_view.addItemDecoration(new SpaceItemDecoration(16, false));
        // Nested scrolling is turned off so the grid does not scroll on its own and the enclosing
        // GradationScrollView moves the whole page, including the header.
        can_content_view.setNestedScrollingEnabled(false);

        // The layout listener is set before any data loads, so the fade height is ready however
        // quickly a response arrives.
        initListeners();
        // The type picks the artwork, background colour and endpoint. Any other value, including a
        // missing extra, matches neither branch, so no data is requested and the countdown box
        // keeps its layout visibility.
        if ("newtype".equals(type)) {
            ll_activitytime.setVisibility(View.GONE);
            iv_topimg.setBackgroundResource(R.mipmap.newarrivals_topimage);
            iv_loadfooter.setBackgroundResource(R.mipmap.newarrivals_bottom);
            iv_title.setBackgroundResource(R.mipmap.newarrivals_logo);
            can_content_view.setBackgroundColor(Color.parseColor("#da62a3"));
            fl_load.setBackgroundColor(Color.parseColor("#da62a3"));
            getNewDataForWeb();
        } else if ("blacktype".equals(type)) {
            ll_activitytime.setVisibility(View.VISIBLE);
            iv_topimg.setBackgroundResource(R.mipmap.blackfriday_topimage);
            iv_loadfooter.setBackgroundResource(R.mipmap.blackfriday_bottomimage);
            iv_title.setBackgroundResource(R.mipmap.black_logo);
            can_content_view.setBackgroundColor(Color.parseColor("#080759"));
            fl_load.setBackgroundColor(Color.parseColor("#080759"));
            getDataForWeb();
        }
    }

    /**
     * Loads the black-friday goods and countdown. Because it clears goodsList first, the handler
     * can call it again when the countdown ends to reload in place.
     */
    public void getDataForWeb() {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.getBlackFriday)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(BlackFiveGoodsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // countDown, goods_list and the four share keys are required. A missing
                        // key throws JSONException, which the catch below swallows, so neither the
                        // countdown nor the list is updated.
                        JSONObject objcountDown = obj.getJSONObject("countDown");
                        JSONArray goods = obj.getJSONArray("goods_list");
                        shareUrl = obj.getString("share");
                        shareTitle = obj.getString("shareTitle");
                        sharedescribe = obj.getString("shareSubhead");
                        // The share image URL is built by prefixing the fixed shop host to the
                        // relative icon path the server returns.
                        shareimageurl = "http://www.shop.example/" + obj.getString("shareIcon");
                        tv_activitytype.setText(objcountDown.getString("timeDesc"));
                        // A day value of "0" hides the day label with INVISIBLE rather than GONE,
                        // so the hour, minute and second fields keep their positions.
                        if ("0".equals(objcountDown.getString("day"))) {
                            tv_activityday.setVisibility(View.INVISIBLE);
                        } else {
                            tv_activityday.setVisibility(View.VISIBLE);
                            tv_activityday.setText(objcountDown.getString("day") + "天");
                        }
                        killtime = objcountDown.getInt("remainSecond");
                        // At zero remaining seconds the fields are set to 00 and no timer starts,
                        // so this path never triggers the reload done by the handler.
                        if (killtime == 0) {
                            tv_hour.setText("00");
                            tv_minute.setText("00");
                            tv_second.setText("00");

                        } else {
                            // Any earlier task is cancelled before a new Timer starts. Otherwise a
                            // reload from the handler, or a repeated call, would leave two tasks
                            // decrementing killtime and posting ticks.
                            if (mTimerTask != null) {
                                mTimerTask.cancel();
                            }
                            killtimer = new Timer();
                            mTimerTask = new MyTimerTask();
                            // The task first runs with no delay and then repeats every 1000 ms, so
                            // the display updates at once and then once per second.
                            killtimer.schedule(mTimerTask, 0, 1000);
                        }

                        // Clearing the list first lets a reload replace the goods instead of
                        // appending duplicates.
                        goodsList.clear();
                        for (int i1 = 0; i1 < goods.length(); i1++) {
                            JSONObject objgoods = goods.getJSONObject(i1);
                            goodsmap = new HashMap<String, String>();
                            goodsmap.put("img", objgoods.getString("goods_img"));
                            goodsmap.put("goodsname", objgoods.getString("goods_name"));
                            goodsmap.put("goodsnum", objgoods.getString("goods_sn"));
                            // In this list, goodsmoney holds the plain RMB price and goodsrenmoney
                            // holds the agent price wrapped as "(¥…)". The new-goods loader swaps
                            // which slot carries the parenthesised text.
                            goodsmap.put("goodsmoney", objgoods.getString("rmbPrice"));
                            goodsmap.put("goodsrenmoney", "(¥" + objgoods.getString("agentPrice") + ")");
                            goodsmap.put("stock_num", objgoods.getString("stock_num"));
                            // Only one of the two flags is set, following the activity type; a map
                            // from this loader on a blacktype screen carries "goodblack".
                            if ("newtype".equals(type)) {
                                goodsmap.put("goodnew", "new");
                            } else if ("blacktype".equals(type)) {
                                goodsmap.put("goodblack", "y");
                            }
                            // A product is marked "isyu" only when its stock is zero or less and
                            // is_booking is anything other than "0". For example, stock "0" with
                            // is_booking "1" gives isyu, while stock "0" with is_booking "0" gives
                            // noyu. A stock_num that is not numeric throws and ends the loop
                            // through the catch below.
                            if (Integer.valueOf(objgoods.getString("stock_num")) <= 0 && !"0".equals(objgoods.getString("is_booking"))) {
                                goodsmap.put("goodtype", "isyu");
                            } else {
                                goodsmap.put("goodtype", "noyu");
                            }
                            goodsList.add(goodsmap);
                        }
                        // A new adapter is built on every successful load, and the click listener
                        // is attached to that new instance.
                        commodityDetailsListViewAdapter = new CommodityDetailsListViewAdapter(goodsList, BlackFiveGoodsActivity.this, false);
                        can_content_view.setAdapter(commodityDetailsListViewAdapter);
                        commodityDetailsListViewAdapter.setOnItemClickListener(new CommodityDetailsListViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent();
                                intent.setClass(BlackFiveGoodsActivity.this, CommodityDetailsActivity.class);
                                // The details screen gets the product's goods_sn as the "goodsSn"
                                // extra, looked up by the clicked position in goodsList.
                                intent.putExtra("goodsSn", goodsList.get(position).get("goodsnum"));
                                startActivity(intent);
                            }
                        });
                    } catch (
                            Exception e
                            )

                    {
                        // Any parse failure is only printed. The screen keeps whatever it showed
                        // before, and no toast appears.
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(BlackFiveGoodsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the new-arrival goods for the saved user. It appends to goodsList without clearing it,
     * and onCreate calls it once.
     */
    public void getNewDataForWeb() {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.getNewGoods)
                .addParams("user_id", userId)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(BlackFiveGoodsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray goods = obj.getJSONArray("new_goods");
                        // The new-goods share link carries the user id as an extra query
                        // parameter, appended after the server's share URL.
                        shareUrl = obj.getString("share") + "&user_id=" + userId;
                        shareTitle = obj.getString("shareTitle");
                        sharedescribe = obj.getString("shareSubhead");
                        shareimageurl = "http://www.shop.example/" + obj.getString("shareIcon");

                        for (int i = 0; i < goods.length(); i++) {
                            JSONObject objgoods = goods.getJSONObject(i);
                            goodsmap = new HashMap<String, String>();
                            goodsmap.put("img", objgoods.getString("goods_img"));
                            goodsmap.put("goodsname", objgoods.getString("goods_name"));
                            goodsmap.put("goodsnum", objgoods.getString("goods_sn"));
                            goodsmap.put("erpPrdNo", objgoods.getString("erpPrdNo"));
                            // Here goodsmoney shows the market price as "($ …)" and goodsrenmoney
                            // shows the RMB price, which is the reverse of the black-friday
                            // loader's layout.
                            goodsmap.put("goodsmoney", "($ " + objgoods.getString("market_price") + ")");
                            goodsmap.put("goodsrenmoney", objgoods.getString("rmb_price"));
                            goodsmap.put("stock_num", objgoods.getString("stock_num"));
                            if ("newtype".equals(type)) {
                                goodsmap.put("goodnew", "new");
                            } else if ("blacktype".equals(type)) {
                                goodsmap.put("goodblack", "y");
                            }
                            if (Integer.valueOf(objgoods.getString("stock_num")) <= 0 && !"0".equals(objgoods.getString("is_booking"))) {
                                goodsmap.put("goodtype", "isyu");
                            } else {
                                goodsmap.put("goodtype", "noyu");
                            }
                            goodsList.add(goodsmap);
                        }
                        commodityDetailsListViewAdapter = new CommodityDetailsListViewAdapter(goodsList, BlackFiveGoodsActivity.this, false);
                        can_content_view.setAdapter(commodityDetailsListViewAdapter);
                        commodityDetailsListViewAdapter.setOnItemClickListener(new CommodityDetailsListViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent();
                                intent.setClass(BlackFiveGoodsActivity.this, CommodityDetailsActivity.class);
                                intent.putExtra("goodsSn", goodsList.get(position).get("goodsnum"));
                                startActivity(intent);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(BlackFiveGoodsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 弹出分享的界面
     */
    public void initSharePopupWindow() {
        // Builds a new bottom-anchored share sheet on every tap. Each option either shares through
        // showShare or copies the link, then dismisses the sheet.
        final View popupWindowView = getLayoutInflater().inflate(R.layout.chooseshare_pop, null);
        photoMenuWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The window is anchored to a freshly inflated layout only to supply a parent for
        // showAtLocation. Gravity.BOTTOM with zero offsets pins the sheet to the screen bottom.
        photoMenuWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_settlement, null),
                Gravity.BOTTOM, 0, 0);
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
                // Touches are measured against the top edge of pop_layout. Releasing a touch above
                // that edge, in the transparent part of the sheet, dismisses it. Returning true
                // consumes every touch, so nothing behind the sheet receives it.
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
        // The screen is dimmed to 80% while the sheet is open. The dismiss listener below restores
        // full opacity however the sheet closes, whether by an option, cancel or an outside tap.
        backgroundAlpha(0.8f);
        photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//关闭之后屏幕变亮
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
                // Passing true shows the edit page before sending. Naming the platform makes
                // OnekeyShare skip its own platform grid.
                showShare(BlackFiveGoodsActivity.this, WechatMoments.NAME, true);
                photoMenuWindow.dismiss();
            }
        });

        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(BlackFiveGoodsActivity.this, Wechat.NAME, true);
                photoMenuWindow.dismiss();
            }
        });

        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(BlackFiveGoodsActivity.this, QQ.NAME, true);
                photoMenuWindow.dismiss();
            }
        });

        ll_qqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(BlackFiveGoodsActivity.this, QZone.NAME, true);
                photoMenuWindow.dismiss();
            }
        });
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the current shareUrl to the clipboard. Before a load response arrives
                // that value is still null.
                cm.setText(shareUrl);
                Toast.makeText(BlackFiveGoodsActivity.this, "复制成功！", Toast.LENGTH_LONG).show();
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
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. 1f is fully opaque and lower values let
        // the content behind show through, which gives the dimming effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 分享
     *
     * @param platformToShare 指定直接分享平台名称，一旦设置了平台名称，则九宫格将不会显示
     * @param showContentEdit 是否显示编辑页 false时不显示
     */

    public static void showShare(final Context context, String platformToShare, boolean showContentEdit) {
        final OnekeyShare oks = new OnekeyShare();
        // Silent mode is the inverse of showContentEdit: true shows the editor and false sends
        // directly.
        oks.setSilent(!showContentEdit);
        // A null platform leaves OnekeyShare to show its platform grid for the user to choose.
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        // The callback only reports the outcome with a toast and a log line; it does not change
        // any state on the screen.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                platform.getName();
                Log.d("OnlineResultActivity", "onComplete ---->  " + "分享成功");
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                platform.isClientValid();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("OnlineResultActivity", "onError ---->  " + "分享失败" + throwable.getStackTrace().toString());
                Log.d("OnlineResultActivity", "onError ---->  " + "分享失败" + throwable.getMessage());
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("OnlineResultActivity", "onCancel ---->  " + "分享取消");
                Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
            }
        });
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，在印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供
        oks.setTitle(shareTitle);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(sharedescribe);
        oks.setImageUrl(shareimageurl);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareUrl);
        //site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("示例商城");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareUrl);
        oks.setVenueName("示例商城");

        // 启动分享GUI
        oks.show(context);
    }

    //内容页面滑动的效果
    private void initListeners() {
        // The height of ll_top is 0 before layout, so it is read in the first global layout
        // callback. Only then is the scroll listener attached.
        ViewTreeObserver vto = ll_top.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at the start of the callback so the height is captured
                // once rather than on every later layout pass.
                iv_topimg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = ll_top.getHeight();
                scrollview.setScrollViewListener(BlackFiveGoodsActivity.this);
            }
        });
    }

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Below y = 0 the header is fully transparent. Between 0 and height its alpha rises
        // linearly in the theme colour, and from height onward it is opaque. The fading RGB values
        // equal those of the opaque hex colour, so the change at the threshold is seamless.
        if ("newtype".equals(type)) {
            if (y <= 0) {
                rl_index.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
            } else if (y > 0 && y < height) {
                // Example: with height 600 and y 150, scale is 0.25 and alpha is 63.75, which the
                // int cast makes 63.
                float scale = (float) y / height;
                float alpha = (255 * scale);
                rl_index.setBackgroundColor(Color.argb((int) alpha, 218, 98, 163));
            } else {
                rl_index.setBackgroundColor(Color.parseColor("#da62a3"));
            }
        } else if ("blacktype".equals(type)) {
            if (y <= 0) {
                rl_index.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
            } else if (y > 0 && y < height) {
                float scale = (float) y / height;
                float alpha = (255 * scale);
                rl_index.setBackgroundColor(Color.argb((int) alpha, 7, 7, 89));
            } else {
                rl_index.setBackgroundColor(Color.parseColor("#070759"));
            }
        }
    }

    /**
     * 秒转换成时分秒
     */
    public static String secToTime(int time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        // Zero or negative input gives "00:00", so the handler then shows 00:00:00.
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // Anything of 100 hours or more is capped at "99:59:59", so the two-digit hour
                // field never overflows. For example, 360000 seconds gives hour 100, which is
                // capped.
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 to two digits, so 7 becomes "07". Negative numbers and values of 10 or more are
     * returned unchanged.
     */
    public static String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * Creates the loading dialog lazily on first use and reuses the same instance, so repeated
     * calls only show it again. Touches outside the dialog do not close it.
     */
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(BlackFiveGoodsActivity.this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops further ticks. Clearing the handler's queue drops ticks
        // already posted, so none of them touches views after destruction.
        if (killtimer != null) {
            killtimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so the Timer thread can update the countdown views through it.
     * msg.what carries the remaining seconds for that tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("second", killtime + "");
            if (msg.what >= 0) {
                String[] timestr = secToTime(msg.what).split(":");
                // Two parts mean less than an hour is left, so the hour field is forced to 00.
                if (timestr.length == 2) {
                    tv_hour.setText("00");
                    tv_minute.setText(timestr[0]);
                    tv_second.setText(timestr[1]);

                } else if (timestr.length == 3) {
                    tv_hour.setText(timestr[0]);
                    tv_minute.setText(timestr[1]);
                    tv_second.setText(timestr[2]);
                }


            } else {
                // 倒计时结束，重新拉取活动数据
                killtimer.cancel();
                // Clearing both references lets a later getDataForWeb start a fresh Timer and
                // task. Only the blacktype load ever starts the timer, so reloading through
                // getDataForWeb matches the current screen.
                killtimer = null;
                mTimerTask = null;
                getDataForWeb();
            }
        }

    };

    /**
     * Each run sends the current value and then decrements it. Starting from 3, it posts 3, 2, 1,
     * 0 and then -1, and -1 makes the handler stop the timer and reload.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // A new Message is built for every tick, because a Message must not be reused while it
            // is still queued.
            Message msg = new Message();
            msg.what = killtime;
            handler.sendMessage(msg);
            killtime--;
        }
    }
}
