/*
 * Shows one order's details. On every resume it posts the order number and the stored user id to
 * the order-details endpoint, parses the reply into groups of goods rows for a list adapter, and
 * sets the labels and action buttons by order status. For an unpaid order, a Timer thread counts
 * the remaining seconds down through a Handler on the main thread, and the page reloads itself
 * when the count reaches zero. Cancel and confirm-receipt go through a confirmation dialog, post
 * to their own endpoints and reload the details on success; pay opens a payment web view and
 * closes this screen. Profile fields taken from the details reply are reused to fill
 * customer-service chat sessions, so they stay null until a load has succeeded.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.PayWebViewActivity;
import com.example.jihuojie.jihuojiepro.adapter.orderadapter.OrderDetailsKuItemAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.JpushRegisterUtils;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionListener;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionsUtil;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {
    private ImageView iv_back;
    private String userId;
    /**
     * Static reference to this screen, set in onCreate to the most recently created instance.
     */
    public static Activity orderDetailsActivity = null;
    private String orderId;
    private MyListView mylistview;
    private OrderDetailsKuItemAdapter settltmentOrdersAdapter;
    /**
     * Holds one inner list per key of the reply's sonOrderInfo object, in key iteration order.
     * Each inner map is one goods row with the keys img, goodname, ordersn, goodsn, erpPrdNo,
     * goodsnum, goodmoney and kuname, plus ishour for some groups. It is rebuilt from scratch on
     * every load.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> kulist;
    /**
     * Working group list and row map used while parsing; both are replaced by fresh instances for
     * each group and each row, so rows already added to kulist are not overwritten.
     */
    private ArrayList<HashMap<String, String>> hgoodsList;
    private HashMap<String, String> hgoodsmap;
    private TextView tv_paytype, tv_orderid, tv_ordertime, tv_ordertype, tv_btntime, tv_btn
            , tv_users, tv_address, tv_money, tv_num, tv_weight, tv_moneynoyun, tv_yunmoney, tv_cancleOrder;
    /**
     * Used as the request code when opening the pay-type picker, and as the result code that
     * onActivityResult waits for.
     */
    private final int RESULT_CODE = 55;
    /**
     * Progress dialog created on first use by initProgressDialog and reused on later payment
     * attempts.
     */
    private Dialog loadbar;
    private RelativeLayout rl_paytype;
    private PopupWindow photoMenuWindow;
    /**
     * True only between onResume and onPause.
     */
    public static boolean isForeground = false;
    /**
     * After parsing, holds the last sonOrderInfo key that was read.
     */
    private String key;
    private TextView tv_remark;
    private String remark;
    /**
     * Service phone number from the top-level tel field of the details reply; used by the dial
     * action and passed to the service web view.
     */
    private String telNum;
    private RelativeLayout rl_btntime;
    /**
     * These profile fields are filled from the userInfo object on each successful details load and
     * read by the chat and service helpers.
     */
    private String head_img;
    private String sex;
    private String email;
    private String mobile_phone;
    private String user_name;
    private String is_agency;
    private String deadline_date;
    private String user_real_name;
    /**
     * Read from the "data" preferences in onCreate, defaulting to an empty string; of these, only
     * the two name values feed the agency status label in the chat helpers.
     */
    String goldPrice;
    String goldName;
    String goldBuyer;
    String agentPrice;
    String agentName;
    String agentBuyer;
    /**
     * Built anew each time the contact-service action is tapped, then passed as a Serializable
     * extra to the service web view.
     */
    private HashMap<String, String> userMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails);
        StatusBarUtil.initWindow(OrderDetailsActivity.this, Color.parseColor("#ffffff"), false);
        orderDetailsActivity = OrderDetailsActivity.this;
        // userId defaults to null when no user has been stored, and every request sends it as
        // user_id.
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userId = sharedata.getString("userId", null);
        goldPrice = sharedata.getString("goldPrice", "");
        goldName = sharedata.getString("goldName", "");
        goldBuyer = sharedata.getString("goldBuyer", "");
        agentPrice = sharedata.getString("agentPrice", "");
        agentName = sharedata.getString("agentName", "");
        agentBuyer = sharedata.getString("agentBuyer", "");
        // The order number from the launching Intent; it is sent as order_sn by the details,
        // cancel and confirm requests.
        orderId = getIntent().getStringExtra("orderId");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mylistview = (MyListView) findViewById(R.id.mylistview);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        // Opens the pay-type picker and passes the currently shown type so the picker can
        // preselect it; the result comes back through onActivityResult.
        rl_paytype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(OrderDetailsActivity.this, PayTypeActivity.class);
                intent.putExtra("type", tv_paytype.getText().toString().trim());
                startActivityForResult(intent, RESULT_CODE);
            }
        });
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
        tv_ordertype = (TextView) findViewById(R.id.tv_ordertype);
        tv_btntime = (TextView) findViewById(R.id.tv_btntime);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        rl_btntime = (RelativeLayout) findViewById(R.id.rl_btntime);
        tv_users = (TextView) findViewById(R.id.tv_users);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_cancleOrder = (TextView) findViewById(R.id.tv_cancleOrder);
        // Initial cancel handler; each details load replaces it, or repurposes the view, according
        // to the order status.
        tv_cancleOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopWindow("取消");
            }
        });
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_moneynoyun = (TextView) findViewById(R.id.tv_moneynoyun);
        tv_yunmoney = (TextView) findViewById(R.id.tv_yunmoney);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume and before the reload, so it is already true while
        // the page refreshes.
        isForeground = true;
        super.onResume();
        JAnalyticsInterface.onPageStart(getApplicationContext(), "订单详情");
        JpushRegisterUtils.registerMessageReceiver(this);
        // Reloads on every resume, so coming back from payment, evaluation or the service screen
        // shows the current server status.
        getDataForWeb();
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
        JAnalyticsInterface.onPageEnd(getApplicationContext(), "订单详情");
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so the Timer thread posts no more ticks once the screen is gone.
        if (killtimer != null) {
            killtimer.cancel();
            killtimer = null;
        }
        // Drops any tick already queued; otherwise a queued zero tick could still start a reload
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the returned result code equals 55, and then expects data to carry a
        // paytype extra.
        if (resultCode == RESULT_CODE) {
            String hh = data.getStringExtra("paytype");
            tv_paytype.setText(hh);
        }
    }

    /**
     * Posts order_sn and user_id, then fills every view from the reply on the main thread. Each
     * getJSONObject or getString call throws JSONException if its key is missing; the catch shows
     * a toast and leaves the views as the previous load set them.
     */
    public void getDataForWeb() {
        OkHttpUtils.post().url(NetworkConnectionsUtils.orderDetails)
                .addParams("order_sn", orderId)
                .addParams("user_id", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(OrderDetailsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                kulist = new ArrayList<ArrayList<HashMap<String, String>>>();
                                // The reply nests the parent order under orderDetail.fathorOrdInfo
                                // and the buyer profile under orderDetail.userInfo; both must be
                                // present or the whole load fails.
                                JSONObject orderDetail = obj.getJSONObject("orderDetail");
                                JSONObject fathorOrdInfo = orderDetail.getJSONObject("fathorOrdInfo");
                                JSONObject objuserinfo = orderDetail.getJSONObject("userInfo");
                                final String order_sn = fathorOrdInfo.getString("order_sn");
                                final String order_sta = fathorOrdInfo.getString("order_sta");
                                String create_time = fathorOrdInfo.getString("create_time");
                                String consignee = fathorOrdInfo.getString("consignee");
                                String mobile = fathorOrdInfo.getString("mobile");
                                String province = fathorOrdInfo.getString("province");
                                String city = fathorOrdInfo.getString("city");
                                String district = fathorOrdInfo.getString("district");
                                String address = fathorOrdInfo.getString("address");
                                fathorOrdInfo.getString("pay_name");
                                String order_amount = fathorOrdInfo.getString("order_amount");
                                String num = fathorOrdInfo.getString("orderGoodsNum");
                                String weight = fathorOrdInfo.getString("orderGoodsWeight");
                                String goods_amount = fathorOrdInfo.getString("goods_amount");
                                String shipping_fee = fathorOrdInfo.getString("shipping_fee");
                                // A missing or null sonOrderInfo leaves kulist empty, and the
                                // adapter then shows no goods rows.
                                if (!orderDetail.isNull("sonOrderInfo")) {
                                    JSONObject sonOrderInfo = orderDetail.getJSONObject("sonOrderInfo");
                                    Iterator<String> iterator = sonOrderInfo.keys();
                                    while (iterator.hasNext()) {
                                        // Each key of sonOrderInfo names one group and maps to a
                                        // JSON array of goods; each group becomes one entry in
                                        // kulist.
                                        hgoodsList = new ArrayList<HashMap<String, String>>();
                                        key = iterator.next();
                                        sonOrderInfo.getString(key);
                                        JSONArray kuarr = sonOrderInfo.getJSONArray(key);
                                        for (int j = 0; j < kuarr.length(); j++) {
                                            hgoodsmap = new HashMap<String, String>();
                                            JSONObject objkorea = kuarr.getJSONObject(j);
                                            // Image paths come back relative and are prefixed with
                                            // the shop host.
                                            hgoodsmap.put("img", "http://www.shop.example/" + objkorea.getString("goods_img"));
                                            hgoodsmap.put("goodname", objkorea.getString("goods_name"));
                                            hgoodsmap.put("ordersn", objkorea.getString("order_sn"));
                                            hgoodsmap.put("goodsn", objkorea.getString("goods_sn"));
                                            hgoodsmap.put("erpPrdNo", objkorea.getString("erpPrdNo"));
                                            // The count is stored ready for display, e.g.
                                            // goods_number 3 becomes "× 3".
                                            hgoodsmap.put("goodsnum", "× " + objkorea.getString("goods_number"));
                                            hgoodsmap.put("goodmoney", objkorea.getString("orderPrice"));
                                            // The group key text decides the flag: a key
                                            // containing 预售 gives "t", one containing 现货 gives
                                            // "f", and a key with neither leaves ishour out of the
                                            // row.
                                            if (key.contains("预售")) {
                                                hgoodsmap.put("ishour", "t");
                                            } else if (key.contains("现货")) {
                                                hgoodsmap.put("ishour", "f");
                                            }
                                            hgoodsmap.put("kuname", objkorea.getString("supplierName"));
                                            hgoodsList.add(hgoodsmap);
                                        }
                                        kulist.add(hgoodsList);
                                    }
                                }
                                telNum = obj.getString("tel");
                                user_real_name = objuserinfo.getString("user_real_name");
                                head_img = objuserinfo.getString("head_img");
                                sex = objuserinfo.getString("sex");
                                email = objuserinfo.getString("email");
                                mobile_phone = objuserinfo.getString("mobile_phone");
                                user_name = objuserinfo.getString("user_name");
                                is_agency = objuserinfo.getString("is_agency");
                                deadline_date = objuserinfo.getString("deadline_date");
                                remark = fathorOrdInfo.getString("remark");
                                // An empty remark or the literal text "null" shows the placeholder
                                // message instead.
                                if ("".equals(remark) || remark == null || "null".equals(remark)) {
                                    tv_remark.setText("该订单没有留言备注！");
                                } else {
                                    tv_remark.setText(remark);
                                }
                                tv_orderid.setText("订单号：" + order_sn);
                                tv_ordertime.setText("下单时间：" + create_time);
                                tv_num.setText(num);
                                // Weight is shown with a kg suffix, e.g. "2.5" becomes "2.5kg".
                                tv_weight.setText(weight + "kg");
                                tv_moneynoyun.setText(goods_amount);
                                tv_yunmoney.setText("¥ " + shipping_fee);
                                // Status codes 1 to 5 and 0 each set their own label and buttons;
                                // any other value leaves the label, visibility and listeners as
                                // the previous load left them.
                                if ("1".equals(order_sta)) {
                                    String fathorOrdRemainTime = fathorOrdInfo.getString("fathorOrdRemainTime");
                                    tv_ordertype.setText("待付款");
                                    tv_btn.setText("去付款");
                                    tv_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Pays with the order number from the reply, not the
                                            // one from the launching Intent.
                                            gopay(order_sn);
                                        }
                                    });
                                    tv_cancleOrder.setVisibility(View.VISIBLE);
                                    tv_cancleOrder.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            initPopWindow("取消");
                                        }
                                    });
                                    rl_btntime.setVisibility(View.VISIBLE);
                                    tv_btntime.setVisibility(View.VISIBLE);
                                    // Remaining seconds before the order closes; e.g. "125" makes
                                    // the first tick show 【02分05秒】.
                                    time = Integer.valueOf(fathorOrdRemainTime);
                                    // Cancels the previous task and timer first, because every
                                    // resume reloads the page; without this, two timers would tick
                                    // and decrement the same time field, and the countdown would
                                    // run at double speed.
                                    if (mTimerTask != null) {
                                        mTimerTask.cancel();
                                    }
                                    if (killtimer != null) {
                                        killtimer.cancel();
                                    }
                                    //2.创建一个计时器
                                    killtimer = new Timer();
                                    //3.创建一个每隔多少秒执行的任务
                                    mTimerTask = new MyTimerTask();
                                    //4.给计时器设置任务，并设置时间间隔
                                    killtimer.schedule(mTimerTask, 0, 1000);
                                } else if ("2".equals(order_sta)) {
                                    tv_ordertype.setText("待发货");
                                    tv_cancleOrder.setVisibility(View.VISIBLE);
                                    tv_cancleOrder.setText("联系客服");
                                    tv_cancleOrder.setTextColor(Color.parseColor("#6da7ff"));
                                    // For paid orders the same view becomes a contact-service
                                    // link, which opens the service web view with the profile map
                                    // and the service phone number.
                                    tv_cancleOrder.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //初始化一系列参数
                                            userMap = new HashMap<>();
                                            userMap.put("realName", user_real_name);
                                            userMap.put("nickName", user_name);
                                            userMap.put("userPhone", mobile_phone);
                                            userMap.put("userEmail", email);
                                            userMap.put("head_img", "http://www.shop.example/" + head_img);
                                            userMap.put("sex", sex);
                                            userMap.put("is_agency", is_agency);
                                            userMap.put("deadline_date", deadline_date);
                                            userMap.put("orderId", orderId);
                                            Intent intent = new Intent();
                                            intent.setClass(OrderDetailsActivity.this, CurrencyWebViewActivity.class);
                                            intent.putExtra("url", "http://www.shop.example/themes/default/customerServices.html?&user_id=" + userId);
                                            intent.putExtra("isService", "service");
                                            intent.putExtra("tel", telNum);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("userMap", userMap);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    });
                                    // The countdown row has no use once an order is paid, so it is
                                    // hidden.
                                    rl_btntime.setVisibility(View.GONE);
                                    tv_btntime.setVisibility(View.GONE);
                                } else if ("3".equals(order_sta)) {
                                    tv_ordertype.setText("待收货");
                                    tv_btn.setText("确认收货");
                                    tv_cancleOrder.setVisibility(View.GONE);
                                    rl_btntime.setVisibility(View.VISIBLE);
                                    tv_btntime.setVisibility(View.GONE);
                                    // In this state the tap target is the whole rl_btntime row
                                    // rather than tv_btn, and it asks for confirmation before
                                    // confirming receipt.
                                    rl_btntime.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            initPopWindow("确认收货");
                                        }
                                    });
                                } else if ("4".equals(order_sta)) {
                                    tv_ordertype.setText("待评价");
                                    tv_btn.setText("评价商品");
                                    tv_cancleOrder.setVisibility(View.GONE);
                                    rl_btntime.setVisibility(View.VISIBLE);
                                    tv_btntime.setVisibility(View.GONE);
                                    // Opens the evaluation screen with this order number; tapping
                                    // again opens another evaluation screen.
                                    rl_btntime.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent();
                                            intent.setClass(OrderDetailsActivity.this, EvaluationGoodsActivity.class);
                                            intent.putExtra("orderid", orderId);
                                            startActivity(intent);
                                        }
                                    });
                                } else if ("5".equals(order_sta)) {
                                    tv_ordertype.setText("已评价");
                                    tv_cancleOrder.setVisibility(View.GONE);
                                    rl_btntime.setVisibility(View.GONE);
                                    tv_btntime.setVisibility(View.GONE);
                                } else if ("0".equals(order_sta)) {
                                    tv_ordertype.setText("交易关闭");
                                    tv_cancleOrder.setVisibility(View.GONE);
                                    rl_btntime.setVisibility(View.GONE);
                                    tv_btntime.setVisibility(View.GONE);
                                }
                                tv_users.setText(consignee + " " + mobile);
                                tv_address.setText(province + " " + city + district + address);
                                tv_money.setText(order_amount);
                                // The adapter receives the status label just set by the branch
                                // above, so it must be built after that branch.
                                settltmentOrdersAdapter = new OrderDetailsKuItemAdapter(kulist, order_sn, tv_ordertype.getText().toString(), OrderDetailsActivity.this);
                                mylistview.setAdapter(settltmentOrdersAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(OrderDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(OrderDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 待付款倒计时，结束后刷新页面
     */
    private Timer killtimer;
    /**
     * Shared between the Timer thread, which posts and decrements time, and the main thread, which
     * sets it and replaces the task on each reload.
     */
    private MyTimerTask mTimerTask;
    private int time;
    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch views even though the ticks are sent from the Timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("second", msg.what + "");
            // msg.what carries the remaining seconds at the moment the tick was sent.
            if (msg.what > 0) {
                // 返回 "小时:分钟:秒" 格式的时间字符串
                String[] timestr = secToTime(msg.what).split(":");
                // Under an hour, secToTime returns two parts, e.g. 125 gives "02:05" and the label
                // 【02分05秒】.
                if (timestr.length == 2) {
                    tv_btntime.setText("【" + timestr[0] + "分" + timestr[1] + "秒】");
                } else if (timestr.length == 3) {
                    // At an hour or more there are three parts and only minutes and seconds are
                    // shown, e.g. 3725 gives "01:02:05" and the label 【02分05秒】.
                    tv_btntime.setText("【" + timestr[1] + "分" + timestr[2] + "秒】");
                }
            } else {
                // 倒计时结束，停止计时器
                killtimer.cancel();
                // Clears both references so that onDestroy and the next reload see no running
                // timer; the reload then picks up the new status from the server.
                killtimer = null;
                mTimerTask = null;
                //页面刷新
                getDataForWeb();
            }
        }
    };

    /**
     * Scheduled every 1000 ms with no initial delay; it sends the current value and then
     * decrements it, so a start value of 3 sends 3, 2, 1, 0, and the 0 stops the timer and
     * reloads.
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
     * 方法描述：传入秒，解析秒为时分秒的格式
     *
     * @method secToTime
     */
    public static String secToTime(int time) {
        // Returns "mm:ss" below one hour and "hh:mm:ss" from one hour up, with every part padded
        // to two digits by unitFormat.
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero or negative input returns "00:00" at once.
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            // e.g. 125 seconds gives minute 2 and second 5, so the result is "02:05".
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                // e.g. 3725 seconds gives minute 62, so hour 1, minute 2 and second 3725 - 3600 -
                // 120 = 5, and the result is "01:02:05".
                hour = minute / 60;
                // From 360000 seconds upward (hour above 99), the result is capped at "99:59:59".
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
     * 方法描述：转换时间格式
     *
     * @method unitFormat
     */
    public static String unitFormat(int i) {
        String retStr = null;
        // Pads 0 to 9 to two digits, e.g. 5 becomes "05"; values of 10 or more and negative values
        // are returned unchanged, e.g. 12 stays "12".
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * 取消订单
     */
    public void orderCaoZuo() {
        // Sends the cancel request for this screen's order; the result arrives asynchronously on
        // the callback.
        OkHttpUtils.post().url(NetworkConnectionsUtils.orderCaoZuo)
                .addParams("user_id", userId)
                .addParams("order_sn", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(OrderDetailsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                // "1097" is the success code, and the reload then shows the new
                                // status; any other code shows the server's msg text.
                                if ("1097".equals(status)) {
                                    Toast.makeText(OrderDetailsActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
                                    //刷新页面数据
                                    getDataForWeb();
                                } else {
                                    Toast.makeText(OrderDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(OrderDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                                // Even an unparseable reply triggers a reload, so the page shows
                                // whatever state the server now holds.
                                getDataForWeb();
                            }
                        } else {
                            Toast.makeText(OrderDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 根据订单号去付款
     *
     * @param ordersn 订单号
     */
    public void gopay(String ordersn) {
        // The loading dialog is shown before the request and dismissed in onError, in the
        // null-reply branch and before parsing.
        initProgressDialog();
        OkHttpUtils.post().url(NetworkConnectionsUtils.orderPay)
                .addParams("order_sn", ordersn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(OrderDetailsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                loadbar.dismiss();
                                JSONObject obj = new JSONObject(response);
                                // A reply without redirectUrl throws JSONException and only shows
                                // a toast.
                                String htmlUrl = obj.getString("redirectUrl");
                                Intent intent = new Intent();
                                intent.setClass(OrderDetailsActivity.this, PayWebViewActivity.class);
                                intent.putExtra("url", htmlUrl);
                                intent.putExtra("orderId", ordersn);
                                // Opens the payment page with type "1", the order number and the
                                // returned URL.
                                intent.putExtra("type", "1");
                                startActivity(intent);
                                // Closes this screen once the payment page has been started.
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(OrderDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(OrderDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 取消订单或确认收货的确认对话框
     */
    public void initPopWindow(final String type) {
        // Confirmation dialog shared by cancel and confirm-receipt; only the message text and the
        // action taken differ.
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View view = View.inflate(this, R.layout.del_dialog, null);
        dialog.setContentView(view);
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView tv_del_cancel = (TextView) view.findViewById(R.id.tv_del_cancel);
        TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
        // Only confirm-receipt replaces the message; other types keep the layout's default text.
        if ("确认收货".equals(type)){
            message.setText("您确定已经收到商品？");
        }
        tv_del_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly "取消" cancels the order; any other type confirms receipt.
                if ("取消".equals(type)) {
                    orderCaoZuo();
                } else {
                    sureOrder();
                }
                // Dismissed right after the request is started; the outcome is reported later by a
                // toast.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 确认收货
     */
    public void sureOrder() {
        // Confirms receipt of this screen's order with the same user_id and order_sn parameters as
        // the cancel request.
        OkHttpUtils.post().url(NetworkConnectionsUtils.ordersure)
                .addParams("user_id", userId)
                .addParams("order_sn", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(OrderDetailsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                // "1108" is the success code, followed by a reload; other codes
                                // show the server's msg text.
                                if ("1108".equals(status)) {
                                    Toast.makeText(OrderDetailsActivity.this, "确认收货成功！", Toast.LENGTH_SHORT).show();
                                    //刷新页面数据
                                    getDataForWeb();
                                } else {
                                    Toast.makeText(OrderDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A reply that fails to parse is only logged, with no toast and no
                                // reload.
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(OrderDetailsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void initProgressDialog() {
        // Builds the dialog, which cannot be dismissed by tapping outside, on first use only;
        // later calls just show it again.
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
     * 底部弹出联系客服对话框
     */
    public void initHelptypePopupWindow() {
        // Bottom sheet with dial, online-chat and cancel choices.
        View popupWindowView = getLayoutInflater().inflate(R.layout.choosehelptype_pop, null);// 内容，宽度，高度
        photoMenuWindow = new PopupWindow(popupWindowView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Shown at the bottom of the screen, using a view freshly inflated from the settlement
        // layout as its parent.
        photoMenuWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_settlement, null), Gravity.BOTTOM, 0, 0);
        photoMenuWindow.setContentView(popupWindowView);
        photoMenuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        photoMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        photoMenuWindow.setFocusable(true);
        photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        ColorDrawable dw = new ColorDrawable(0x00);
        photoMenuWindow.setBackgroundDrawable(dw);
        // Consumes every touch by returning true; only a finger lifted above the top of pop_layout
        // dismisses the sheet.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {// 设置整个选择框的触摸屏监听的
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = popupWindowView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) { // 这里表示点击的位置不在选择框内，在选择框的上外方，如果点击这，就让选择框消失
                        photoMenuWindow.dismiss();
                    }
                }
                return true;
            }
        });
        // Dims the window to 0.8 while the sheet is open; the dismiss listener sets it back to 1.0
        // whichever way the sheet closes.
        backgroundAlpha(0.8F);// 设置背景半透明
        photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);// 设置回来
            }
        });
        TextView tv_tel = (TextView) popupWindowView.findViewById(R.id.tv_tel);
        TextView tv_talk = (TextView) popupWindowView.findViewById(R.id.tv_talk);
        TextView tv_cancel = (TextView) popupWindowView.findViewById(R.id.tv_cancel);
        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer with the service number; when CALL_PHONE is
                // not yet granted, it is requested first and the dialer opens once permission is
                // granted.
                if (PermissionsUtil.hasPermission(OrderDetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE})) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNum));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    PermissionsUtil.requestPermission(OrderDetailsActivity.this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNum));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {
                            Toast.makeText(OrderDetailsActivity.this, "有必要权限未授权！", Toast.LENGTH_SHORT).show();
                        }
                    }, new String[]{Manifest.permission.CALL_PHONE});
                }
                // The sheet is dismissed at once, so a permission result may arrive after it has
                // closed.
                photoMenuWindow.dismiss();
            }
        });
        tv_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSFUserInfo userInfo = new YSFUserInfo();
                userInfo.userId = userId;//用户ID
                String versionName = getVersionCode();
                // Builds the chat SDK's user data as a JSON array text by concatenation; real_name
                // combines the name and user id as "<name>-<userId>", and the avatar gets the shop
                // host prefix.
                String info = "[{\"key\":\"real_name\",\"value\":\"" + user_real_name + "-" + userId + "\"},{\"key\":\"mobile_phone\",\"value\":\"" + mobile_phone + "\"},{\"key\":\"email\",\"value\":\"" + email + "\"},{\"key\":\"avatar\",\"value\":\"http://www.shop.example/" + head_img + "\"},";
                // Sex codes map as follows: 1 to 男, 2 to 女, 0 to 保密; any other code adds no sex
                // entry.
                if ("1".equals(sex)) {
                    info = info + "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"男\"},";
                } else if ("2".equals(sex)) {
                    info = info + "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"女\"},";
                } else if ("0".equals(sex)) {
                    info = info + "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"保密\"},";
                }
                info = info + "{\"index\":2, \"key\":\"nickname\", \"label\":\"昵称\", \"value\":\"" + user_name + "\"},";
                // Agency code 1 uses the stored agent name and code 2 uses the stored gold name;
                // any other code adds no entry.
                if ("1".equals(is_agency)) {
                    info = info + "{\"index\":3, \"key\":\"proxystate\", \"label\":\"代理状态\", \"value\":\"" + agentName + "买手/认证代理\"},";
                } else if ("2".equals(is_agency)) {
                    info = info + "{\"index\":3, \"key\":\"proxystate\", \"label\":\"代理状态\", \"value\":\"" + goldName + "买手/降级代理\"},";
                }
                // Each earlier entry ends with a comma, and this line appends the last entries and
                // the closing bracket that make the array valid.
                info = info + "{\"index\":4, \"key\":\"deadlinedate\", \"label\":\"会员到期\", \"value\":\"" + deadline_date + "\"},{\"index\":11, \"key\":\"orderId\", \"label\":\"订单号\", \"value\":\"" + orderId + "\"},{\"index\":6, \"key\":\"source\", \"label\":\"当前版本\", \"value\":\"Android " + versionName + "\"}]";
                userInfo.data = info;
                // User info is set before the service activity opens, so the session starts with
                // this profile attached.
                Unicorn.setUserInfo(userInfo);//设置用户信息，不能为空，否则可能会引起客服人员无法分辨用户身份的问题。
                String title = "在线客服";//标题
                ConsultSource source = new ConsultSource("", "订单详情", "");
                Unicorn.openServiceActivity(OrderDetailsActivity.this, title, source);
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
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // 1.0 is fully opaque and lower values dim the whole window behind any popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * 跳转至美洽在线聊天界面，并附带该用户的信息
     */
    public void intentTalk() {
        // Opens the MQ chat screen with the same profile fields as the bottom sheet's chat entry,
        // passed as a plain map instead of JSON text.
        String versionName = getVersionCode();
        MQConfig.isShowClientAvatar = true;
        HashMap<String, String> info = new HashMap<>();
        info.put("name", user_real_name);
        info.put("tel", mobile_phone);
        // Uses the same sex code mapping as the other chat entry; any other code leaves gender
        // unset.
        if ("1".equals(sex)) {
            info.put("gender", "男");
        } else if ("2".equals(sex)) {
            info.put("gender", "女");
        } else if ("0".equals(sex)) {
            info.put("gender", "保密");
        }
        info.put("email", email);
        info.put("昵称", user_name);
        info.put("avatar", "http://www.shop.example/" + head_img);
        info.put("user_id", userId);
        info.put("source", "Android " + versionName);
        // Uses the same agency mapping as the other chat entry; any other code adds no 代理 entry.
        if ("1".equals(is_agency)) {
            info.put("代理", agentName + "买手/认证代理");
        } else if ("2".equals(is_agency)) {
            info.put("代理", goldName + "买手/降级代理");
        }
        info.put("会员", deadline_date);
        info.put("订单号", orderId);
        Intent intent = new MQIntentBuilder(this).setClientInfo(info).build();
        startActivity(intent);
    }

    /**
     * 获取当前程序的版本名
     */
    private String getVersionCode() {
        // Returns the versionName, or an empty string if the package lookup throws.
        String myVersion = "";
        try {
            //获取包管理者
            PackageManager pm = getPackageManager();
            //获得包的基本信息
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            //返回清单文件中versionCode的值
            int versionCode = packageInfo.versionCode;
            //获取清单文件中versionName的值
            myVersion = pm.getPackageInfo("com.example.jihuojie.jihuojiepro", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //可能会抛出包名找不到的异常
            e.printStackTrace();
        }
        return myVersion;
    }
}
