/*
 * Runs the checkout screen. On every resume it posts the cart selection and user id to the
 * settlement endpoint, then fills the totals, price-tier labels, per-store goods lists, courier
 * choices and address strip from the JSON reply. Picking a courier or an address calls updateRate,
 * which sends the current address, courier code, total_price and weight_arr and refreshes only the
 * shipping fee and the amount payable. The buy button calls createOrder, whose reply leads to a
 * membership renewal screen, a stock-shortfall dialog or the payment web view. The fields
 * addressId, kuaidiCode, webprice and weight_arr are filled by the settlement reply and read by
 * the later requests, and all requests share one loading dialog.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.webview.PayWebViewActivity;
import com.example.jihuojie.jihuojiepro.adapter.KuaidiAdapter;
import com.example.jihuojie.jihuojiepro.adapter.home.BasicSkinCareAdapter;
import com.example.jihuojie.jihuojiepro.adapter.settlement.SettlementAdapter;
import com.example.jihuojie.jihuojiepro.adapter.settlement.SettlementKuItemAdapter;
import com.example.jihuojie.jihuojiepro.adapter.shopingcar.ShopcarPromptDialogAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.JpushRegisterUtils;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementActivity extends BaseActivity {

    private ImageView iv_back;
    private ImageView iv_prompt;
    private TextView tv_prompt;
    private EditText et_message;
    private TextView tv_num;
    private ImageView iv_adddizhi;
    private TextView  tv_payMoney;
    private TextView  tv_yunmoney;
    private TextView  tv_yuanmoney;
    //底部横向滑动
    private RecyclerView myRecyclerView;
    /**
     * Shows one entry per store from kulist; each entry lists that store's goods.
     */
    private MyListView mylistview;

    private RelativeLayout rl_choosekuaidi;
    private TextView       tv_czzmoney;
    private RelativeLayout rl_czzmoney;
    private LinearLayout   ll_czzmoney;

    private RelativeLayout rl_address;
    private TextView tv_pay;
    private CheckBox cb_alipay;
    private CheckBox cb_weixin;
    private CheckBox cb_yinlian;
    private RelativeLayout goumai;
    private TextView tv_weight;

    private String price;

    private ImageView ivimg;
    private ImageView ivimg1;
    private TextView tv_kuaidi;
    private TextView tv_dailimoney;
    private String userId;
    /**
     * Holds the address_id of the first address in the settlement reply, or the one tapped in the
     * address strip. It is null when the reply has no address, and the buy handler checks for null
     * before it places an order.
     */
    private String addressId;
    private String num;
    private String pay;
    private String kuaidi1;
    private String key;
    private Dialog loadbar;
    /**
     * Each row holds name, phone, the joined address text and address_id. The settlement reply
     * clears and refills it, and the row index matches the adapter position used in the address
     * click listener.
     */
    private ArrayList<HashMap<String, String>> addresslist = new ArrayList<>();
    private ArrayList<Integer> img = new ArrayList<>();
    private HashMap<String, String> addressmap;
    private HashMap<String, String> goodsmap;
    private HashMap<String, String> kuaidiMap;
    private SettlementAdapter settlementAdapter;
    private String goodListStr="";   //货物数据
    private JSONArray goodsarr;
    /**
     * True between onResume and onPause. It is static, so it can be read without a reference to
     * this activity.
     */
    public static boolean isForeground = false;

    /**
     * Read from the "data" preferences in onCreate. The *Price values are appended to the image
     * host path to load the two price-tier badges, and the *Name values go into the label and
     * prompt texts.
     */
    String goldPrice;
    String goldName;
    String goldBuyer;

    String agentPrice;
    String agentName;
    String agentBuyer;
    private String goodstr;

    private TextView tv_agentText;
    private TextView tv_agentBuyerText;


    /**
     * Outer list has one entry per store in the reply's "store" array; inner list holds that
     * store's goods maps.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> kulist = new ArrayList<>();
    private SettlementKuItemAdapter settltmentOrdersAdapter;
    private ArrayList<HashMap<String, String>> goodsList;
    private PopupWindow photoMenuWindow;
    private ListView lv_kuaidi;
    private TextView tv_cancel;
    private KuaidiAdapter kuaidiAdapter;
    /**
     * Courier rows with "name" and "code", filled from ship_type. The courier popup's adapter and
     * click handler index into this same list.
     */
    private ArrayList<HashMap<String, String>> kuaidi;
    /**
     * The reply's total_price, kept only so updateRate can send it back when the courier or
     * address changes.
     */
    private String webprice ="";
    /**
     * Raw "weight_arr" string from the settlement reply, passed unchanged as the weight parameter
     * of updateRate.
     */
    private String weight_arr;
    /**
     * Set to true only in the non-agency branch where need_price is zero or less; both other
     * branches set it to false.
     */
    private boolean isPayEnough = false;

    /**
     * Defaults to the first ship_code in each settlement reply that lists couriers. It is replaced
     * when a courier is picked in the popup and is passed to createOrder and updateRate.
     */
    private String kuaidiCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        // Mode 0 is the private mode. userId defaults to null when it was never stored, and the
        // *Price and *Name fields default to the empty string.
        SharedPreferences sharedata = getSharedPreferences("data", 0);
        userId = sharedata.getString("userId", null);
        goldPrice = sharedata.getString("goldPrice", "");
        goldName = sharedata.getString("goldName", "");
        goldBuyer = sharedata.getString("goldBuyer", "");
        agentPrice = sharedata.getString("agentPrice", "");
        agentName = sharedata.getString("agentName", "");
        agentBuyer = sharedata.getString("agentBuyer", "");
        // The cart selection passed in by the caller. Both requests send it with every '=' turned
        // into ':', so "id=3" goes out as "id:3".
        goodListStr = getIntent().getStringExtra("goodsList");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_prompt = (ImageView) findViewById(R.id.iv_prompt);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        et_message = (EditText) findViewById(R.id.et_message);
        iv_adddizhi = (ImageView) findViewById(R.id.iv_adddizhi);
        iv_adddizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(SettlementActivity.this,AddActivity.class);
                startActivity(intent);
            }
        });
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_payMoney = (TextView) findViewById(R.id.tv_payMoney);
        tv_yunmoney = (TextView) findViewById(R.id.tv_yunmoney);
        tv_yuanmoney = (TextView) findViewById(R.id.tv_yuanmoney);

        myRecyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
        mylistview = (MyListView) findViewById(R.id.mylistview);

        rl_choosekuaidi = (RelativeLayout) findViewById(R.id.rl_choosekuaidi);
        rl_choosekuaidi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initkuaidiPopupWindow();
            }
        });

        tv_czzmoney = (TextView) findViewById(R.id.tv_czzmoney);
        rl_czzmoney = (RelativeLayout) findViewById(R.id.rl_czzmoney);
        ll_czzmoney = (LinearLayout) findViewById(R.id.ll_czzmoney);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(SettlementActivity.this,TakeActivity.class);
                startActivity(intent);
            }
        });

        tv_kuaidi = (TextView) findViewById(R.id.tv_kuaidi);
        tv_dailimoney = (TextView) findViewById(R.id.tv_dailimoney);
        ivimg = (ImageView) findViewById(R.id.ivimg);
        ivimg1 = (ImageView) findViewById(R.id.ivimg1);
        tv_agentText = (TextView) findViewById(R.id.tv_agentText);
        tv_agentBuyerText = (TextView) findViewById(R.id.tv_agentBuyerText);

        // The agent tier name read from preferences is built into both labels here once. Later
        // replies do not change these two labels.
        tv_agentText.setText("（" + agentName + "价）可恢复");
        tv_agentBuyerText.setText(agentName + "买手");

        goumai = (RelativeLayout) findViewById(R.id.goumai);
        goumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greys out and disables the button before any check, so repeated taps cannot send
                // a second order. createOrder's error, null-reply and parse-failure paths restore
                // it, and onResume restores it on every return.
                goumai.setBackgroundColor(Color.parseColor("#c7c7c7"));
                goumai.setClickable(false);
                if (addressId==null){
                    Toast.makeText(SettlementActivity.this,"还没有选择地址！",Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    createOrder(kuaidiCode);
                }

            }
        });
        tv_weight = (TextView) findViewById(R.id.tv_weight);

        //设置底部滑动布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal layout, so the saved addresses scroll sideways as one strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onResume() {
        // Marked as in the foreground before the rest of resume runs.
        isForeground = true;
        super.onResume();
        JAnalyticsInterface.onPageStart(getApplicationContext(),"结算中心");
        JpushRegisterUtils.registerMessageReceiver(this);
        // Restores the buy button's colour and clickability, which a tap may have turned off
        // before the user left the screen.
        goumai.setBackgroundColor(Color.parseColor("#ff5969"));
        goumai.setClickable(true);
        // Reloads on each resume, so an address added in AddActivity or TakeActivity appears once
        // the user comes back. The reply handler clears the old lists before refilling them.
        getDataForWeb();
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
        JAnalyticsInterface.onPageEnd(getApplicationContext(),"结算中心");
    }

    /**
     * Builds a fresh bottom popup on each tap, listing the couriers in kuaidi. Choosing one
     * updates the label and kuaidiCode, requests new rates with the stored webprice, and closes
     * the popup. The activity window is dimmed while the popup is open and restored when it is
     * dismissed.
     */
    public void initkuaidiPopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.choosekuaidi_pop, null);
        photoMenuWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown at the bottom of the screen with zero x and y offsets.
        photoMenuWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_settlement, null), Gravity.BOTTOM, 0, 0);

        photoMenuWindow.setContentView(popupWindowView);
        photoMenuWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        photoMenuWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        photoMenuWindow.setFocusable(true);
        // The width, height, focus and background are set again after showing; the animation style
        // is also set at this point.
        photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        photoMenuWindow.setBackgroundDrawable(dw);
        //点击弹窗内容以外的区域时关闭
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The popup view is full width and may be taller than the visible sheet.
                // pop_layout's top edge marks where the sheet begins, measured in the same
                // coordinates as event.getY().
                int height = popupWindowView.findViewById(R.id.pop_layout).getTop();

                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Only a release above the sheet closes the popup. With the top at 200, a
                    // release at y=150 dismisses it and one at y=250 does not. Returning true
                    // consumes every touch on the outer view.
                    if (y < height) {
                        photoMenuWindow.dismiss();
                    }
                }
                return true;
            }
        });
        // Dims the activity to 80 percent opacity while the popup is open; the dismiss listener
        // below restores full opacity whichever way the popup closes.
        backgroundAlpha(0.8f);//透明度
        photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        lv_kuaidi = (ListView) popupWindowView.findViewById(R.id.lv_kuaidi);
        kuaidiAdapter = new KuaidiAdapter(kuaidi, this);
        lv_kuaidi.setAdapter(kuaidiAdapter);
        lv_kuaidi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_kuaidi.setText("快递公司：" + kuaidi.get(position).get("name"));
                // The code is stored before updateRate so that the later createOrder uses the same
                // courier. updateRate also reads the current addressId.
                kuaidiCode = kuaidi.get(position).get("code");
                updateRate(kuaidi.get(position).get("code"),webprice);
                photoMenuWindow.dismiss();
            }
        });
        tv_cancel = (TextView) popupWindowView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoMenuWindow.dismiss();
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, from 0 (invisible) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    public void getDataForWeb() {
        // Builds a new client on each call, with 10-second connect and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        OkHttpUtils okHttpUtils = new OkHttpUtils(client);
        okHttpUtils.post()
                .url(NetworkConnectionsUtils.settlementData)
                .addParams("checked",goodListStr.replace("=", ":"))
                .addParams("user_id",userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(SettlementActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        if (response!=null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Clears the lists before parsing, so a repeat reply replaces the
                                // earlier data instead of adding to it.
                                if (kulist!=null){
                                    kulist.clear();
                                }
                                if (addresslist.size()>0){
                                    addresslist.clear();
                                }
                                // getJSONArray, getString and getJSONObject throw JSONException
                                // when a key is missing. Any missing key sends control to the
                                // catch below, which shows a server-error toast and leaves the
                                // rest of the screen unfilled.
                                JSONArray address = obj.getJSONArray("address");
                                JSONArray ship_type = obj.getJSONArray("ship_type");

                                JSONArray arrsupplier = obj.getJSONArray("store");
                                String weight = obj.getString("total_weight");
                                tv_weight.setText(weight+"kg");
                                tv_num.setText(obj.getString("total_num"));
                                tv_yunmoney.setText("¥ " + obj.getString("total_ship_fee"));

                                // total_goods_price holds the goods total at the agent tier
                                // ("agent") and at the gold tier ("gold").
                                JSONObject objprice = obj.getJSONObject("total_goods_price");
                                String agent = objprice.getString("agent");
                                String gold = objprice.getString("gold");
                                String total_price = obj.getString("total_pay");
                                webprice = obj.getString("total_price");
                                weight_arr = obj.getString("weight_arr");
                                // Agency users see the agent price as the price they pay and the
                                // gold price as the original price, and the price-difference rows
                                // stay hidden.
                                boolean is_agency = obj.getBoolean("is_agency");
                                if (is_agency) {
                                    ll_czzmoney.setVisibility(View.INVISIBLE);
                                    rl_czzmoney.setVisibility(View.GONE);
                                    Glide.with(SettlementActivity.this).load("http://www.mall.example/" + agentPrice).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivimg);
                                    Glide.with(SettlementActivity.this).load("http://www.mall.example/" + goldPrice).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivimg1);
                                    tv_dailimoney.setText(agent);   //商品中的代理售价
                                    tv_yuanmoney.setText("¥ " + gold);  //商品中的原价
                                    tv_payMoney.setText(total_price);
                                    isPayEnough = false;
                                }else {     //需要补差价的情况
                                    // need_price is the amount still missing before the agent
                                    // price applies, parsed with Double.valueOf. For "0" or "-3"
                                    // the first branch runs; for "12.5" the second one runs.
                                    String need_price = obj.getString("need_price");
                                    ll_czzmoney.setVisibility(View.VISIBLE);
                                    rl_czzmoney.setVisibility(View.VISIBLE);
                                    if (Double.valueOf(need_price)<=0){
                                        // No shortfall: the same layout as the agency case, but
                                        // with the difference row collapsed and a red prompt
                                        // saying this order gets the agent-tier price.
                                        ll_czzmoney.setVisibility(View.VISIBLE);
                                        rl_czzmoney.setVisibility(View.GONE);
                                        iv_prompt.setVisibility(View.GONE);
                                        tv_prompt.setVisibility(View.VISIBLE);
                                        tv_prompt.setText("此单可享"+ agentName + "价 " + "恢复" + agentName + "买手");
                                        tv_prompt.setTextColor(Color.parseColor("#ff5969"));
                                        Glide.with(SettlementActivity.this).load("http://www.mall.example/" + agentPrice).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivimg);
                                        Glide.with(SettlementActivity.this).load("http://www.mall.example/" + goldPrice).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivimg1);
                                        tv_dailimoney.setText(agent+"");   //商品中的代理售价
                                        tv_yuanmoney.setText("¥ " + gold+"");  //商品中的原价
                                        tv_payMoney.setText(total_price+"");
                                        isPayEnough = true;
                                    }else {
                                        // A shortfall remains, so the two badges and the two price
                                        // slots are swapped. The gold price becomes the main
                                        // price, the agent price moves to the secondary slot, and
                                        // tv_czzmoney shows the missing amount with a grey prompt.
                                        iv_prompt.setVisibility(View.VISIBLE);
                                        tv_prompt.setVisibility(View.VISIBLE);
                                        tv_prompt.setText("当前会员级别只能以"+goldName+"价结算");
                                        tv_prompt.setTextColor(Color.parseColor("#a7a7a7"));
                                        Glide.with(SettlementActivity.this).load("http://www.mall.example/" + agentPrice).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivimg1);
                                        Glide.with(SettlementActivity.this).load("http://www.mall.example/" + goldPrice).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivimg);
                                        tv_dailimoney.setText(gold+"");
                                        tv_yuanmoney.setText("¥ " + agent+"");
                                        tv_payMoney.setText(total_price+"");
                                        tv_czzmoney.setText("¥"+need_price);
                                        isPayEnough = false;
                                    }

                                }

                                //解析商品货物
                                for (int i = 0; i < arrsupplier.length(); i++) {
                                    goodsList = new ArrayList<HashMap<String, String>>();
                                    JSONObject objarrsupplier = arrsupplier.getJSONObject(i);
                                    String kuname = objarrsupplier.getString("store_name");
                                    String kuid = objarrsupplier.getString("store_id");
                                    String kuweight = objarrsupplier.getString("store_weight");
                                    String kunum = objarrsupplier.getString("store_num");
                                    String price = objarrsupplier.getString("store_total_price");
                                    JSONArray kuarr = objarrsupplier.getJSONArray("goods");
                                    for (int j = 0; j < kuarr.length(); j++) {
                                        goodsmap = new HashMap<String, String>();
                                        JSONObject objgoods = kuarr.getJSONObject(j);
                                        // Image paths are relative and are prefixed with the image
                                        // host.
                                        goodsmap.put("img", "http://www.mall.example/" + objgoods.getString("spec_img"));
                                        goodsmap.put("goodname", objgoods.getString("goods_name"));
                                        goodsmap.put("goodsn", objgoods.getString("goods_sn"));
                                        goodsmap.put("erpPrdNo", objgoods.getString("erpPrdNo"));
                                        // Quantity is stored already formatted for display, so a
                                        // num of 2 becomes "× 2".
                                        goodsmap.put("goodsnum", "× " + objgoods.getString("num"));
                                        goodsmap.put("goodmoney", objgoods.getString("price"));
                                        // Each goods map repeats its store's name, because the
                                        // item adapter only receives these maps.
                                        goodsmap.put("kuname", kuname);
                                        goodsmap.put("ishour", objgoods.getString("status"));
                                        goodsmap.put("spec_weight", objgoods.getString("spec_weight"));
                                        goodsList.add(goodsmap);
                                    }
                                    kulist.add(goodsList);

                                }
                                // A new adapter is built for every reply instead of updating the
                                // old one.
                                settltmentOrdersAdapter = new SettlementKuItemAdapter(kulist, SettlementActivity.this);
                                mylistview.setAdapter(settltmentOrdersAdapter);

                                //快递
                                if (ship_type.length() > 0) { //有快递
                                    kuaidi = new ArrayList<>();
                                    for (int i = 0; i < ship_type.length(); i++) {
                                        kuaidiMap = new HashMap<>();
                                        JSONObject objshiptype = ship_type.getJSONObject(i);
                                        kuaidiMap.put("name", objshiptype.getString("ship_name"));
                                        kuaidiMap.put("code", objshiptype.getString("ship_code"));
                                        kuaidi.add(kuaidiMap);
                                    }
                                    // Preselects the first courier, so an order can be placed
                                    // without opening the popup.
                                    kuaidiCode = ship_type.getJSONObject(0).getString("ship_code");
                                    tv_kuaidi.setText("快递公司：" + ship_type.getJSONObject(0).getString("ship_name"));
                                }

                                //地址
                                if (address.length() > 0) { //有地址
                                    for (int i = 0; i < address.length(); i++) {
                                        JSONObject objaddress = address.getJSONObject(i);
                                        addressmap = new HashMap<>();
                                        addressmap.put("name", objaddress.getString("consignee"));

                                        addressmap.put("phone", objaddress.getString("mobile"));
                                        // Joins country, province, city, district and street with
                                        // single spaces into one line.
                                        String addressstr = objaddress.getString("country") + " " + objaddress.getString("province") +
                                                " " + objaddress.getString("city") + " " + objaddress.getString("district")
                                                + " " + objaddress.getString("address");
                                        addressmap.put("address", addressstr);
                                        addressmap.put("address_id",objaddress.getString("address_id"));
                                        addresslist.add(addressmap);
                                    }
                                    // The first address is the default selection. With an empty
                                    // array, addressId is cleared.
                                    addressId = address.getJSONObject(0).getString("address_id");
                                } else {
                                    addressId = null;
                                }


                                // Rebuilt on every reply, with the click listener attached again
                                // each time.
                                settlementAdapter = new SettlementAdapter(addresslist, SettlementActivity.this);
                                myRecyclerView.setAdapter(settlementAdapter);
                                settlementAdapter.setOnItemClickListener(new BasicSkinCareAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // The tap changes addressId first, then asks for new rates
                                        // with the current courier and the stored total price.
                                        addressId = addresslist.get(position).get("address_id");
                                        updateRate(kuaidiCode,webprice);
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(SettlementActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(SettlementActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Places the order using the cart string, addressId, the given courier code, userId and the
     * trimmed note from the message box. It shows the loading dialog until a reply or an error
     * arrives.
     */
    public void createOrder(String kuaidiCode){
        initProgressDialog();
        // Splits the courier label on the full-width colon used when the label was set.
        String[] shonmoney = tv_kuaidi.getText().toString().split("：");
        goodstr = goodListStr.replace("=", ":");
        // The note is trimmed and sent even when empty.
        String remark = et_message.getText().toString().trim();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        OkHttpUtils okHttpUtils = new OkHttpUtils(client);
        // Form fields of the order request; the note is added on the next statement.
        PostFormBuilder builder = OkHttpUtils.post()
                .url(NetworkConnectionsUtils.createOrder)
                .addParams("checked", goodstr)
                .addParams("address_id", addressId)
                .addParams("shipping_code", kuaidiCode)
                .addParams("user_id", userId)
                .addParams("XDEBUG_SESSION_START","11729");
        builder.addParams("remark", remark);
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        loadbar.dismiss();
                        goumai.setBackgroundColor(Color.parseColor("#ff5969"));
                        goumai.setClickable(true);
                        Toast.makeText(SettlementActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response!=null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A non-null "result" means the order was not placed. The reply
                                // either reports an expired membership through "is_dead" or lists
                                // stock messages.
                                if (!obj.isNull("result")){
                                    // An expired membership opens VipContinuePay with the user id.
                                    // The buy button stays disabled until the next resume.
                                    if (!obj.isNull("is_dead")){   //超时
                                        Intent intent=new Intent();
                                        intent.setClass(SettlementActivity.this,VipContinuePay.class);
                                        intent.putExtra("userId",userId);
                                        startActivity(intent);
                                    }else { //是供应商库存不足的提示
                                        JSONObject object = obj.getJSONObject("result");
                                        JSONArray spec_sn = object.getJSONArray("msg");
                                        // Blank messages are dropped before the dialog opens.
                                        // ["A", "", "B"] gives two rows, and an array of only
                                        // blank strings still opens the dialog, with an empty
                                        // list.
                                        if (spec_sn.length() > 0) {    //弹出Dialog
                                            ArrayList<String> text = new ArrayList<String>();
                                            for (int i = 0; i < spec_sn.length(); i++) {
                                                if (!"".equals(spec_sn.getString(i))){
                                                    text.add(spec_sn.getString(i));
                                                }
                                            }
                                            initPopWindow(text);
                                        }
                                    }
                                }else {  //成功后跳支付
                                    // Success path. getString throws when redirectUrl is missing,
                                    // which lands in the catch and re-enables the buy button.
                                    String htmlUrl = obj.getString("redirectUrl");
                                    if (!"".equals(htmlUrl) && htmlUrl != null) {
                                        // requestId is passed to the payment page as orderId, with
                                        // type "1". This screen then closes, so going back from
                                        // payment does not return to checkout.
                                        String requestId = obj.getString("requestId");
                                        Intent intent = new Intent();
                                        intent.setClass(SettlementActivity.this, PayWebViewActivity.class);
                                        intent.putExtra("url", htmlUrl);
                                        intent.putExtra("orderId", requestId);
                                        intent.putExtra("type", "1");
                                        startActivity(intent);
                                        finish();
                                    }else {
                                        Toast.makeText(SettlementActivity.this,"获取支付链接失败！",Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // Runs after every non-exception branch, so the loading dialog
                                // closes whether the order failed or the payment page opened.
                                loadbar.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                goumai.setBackgroundColor(Color.parseColor("#ff5969"));
                                goumai.setClickable(true);
                                Toast.makeText(SettlementActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            loadbar.dismiss();
                            goumai.setBackgroundColor(Color.parseColor("#ff5969"));
                            goumai.setClickable(true);
                            Toast.makeText(SettlementActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Asks the server for the shipping fee and amount payable for the current addressId, the given
     * courier code, the given total price and weight_arr. On success only the fee and payable
     * labels change; on failure a toast is shown and the labels keep their old values.
     */
    public void updateRate(String kuaidiCode,String price){
        initProgressDialog();
        // Uses OkHttpUtils' shared client instead of one built with the 10-second timeouts.
        PostFormBuilder builder = OkHttpUtils.post()
                .url(NetworkConnectionsUtils.updateRate)
                .addParams("address_id", addressId)
                .addParams("shipping_code", kuaidiCode)
                .addParams("total_price", price)
                .addParams("weight",weight_arr);
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(SettlementActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response!=null){
                            try {
                                // The dialog is dismissed before parsing, so it closes even when
                                // the JSON turns out to be malformed.
                                loadbar.dismiss();
                                JSONObject obj = new JSONObject(response);
                                String ship_fee = obj.getString("total_ship_fee");
                                String total_price = obj.getString("total_pay");
                                tv_yunmoney.setText("¥ " + ship_fee);
                                tv_payMoney.setText(total_price);
                            } catch (JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(SettlementActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            loadbar.dismiss();
                            Toast.makeText(SettlementActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Shows a dialog listing the given stock messages. Its single button closes the current main
     * screen, opens MainActivity on tab index 2, and closes this screen.
     */
    public void initPopWindow(ArrayList<String> arr) {
        Dialog dialog = new Dialog(this, R.style.load_dialog);
        View view = View.inflate(this, R.layout.shappingcar_prompt_dialog, null);
        dialog.setContentView(view);
        MyListView mListView = (MyListView) view.findViewById(R.id.mListView);
        TextView tv_goshopcar = (TextView) view.findViewById(R.id.tv_goshopcar);
        tv_goshopcar.setText("返回到购物车");
        ShopcarPromptDialogAdapter shopcarPromptDialogAdapter = new ShopcarPromptDialogAdapter(arr, this);
        mListView.setAdapter(shopcarPromptDialogAdapter);
        tv_goshopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The existing main activity instance is finished first, so only the newly started
                // one remains on the stack.
                MainActivity.mMainActivity.finish();
                Intent intent = new Intent();
                intent.setClass(SettlementActivity.this, MainActivity.class);
                intent.putExtra("tab", 2);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();

    }

    /**
     * Creates the loading dialog on the first request and reuses it afterwards. Each caller shows
     * it here, and that request's callbacks dismiss it. A touch outside does not close it.
     */
    public void initProgressDialog() {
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
}
