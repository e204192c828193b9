/*
 * Shows the user's cart as store groups with goods rows in an expandable list. That list sits in a
 * header view above a two-column RecyclerView of recommended goods, loaded page by page. refrsh()
 * drives loading: it resets the page counter and the running totals, then fires two requests.
 * initDatas() rebuilds groups and children from the cart response, and getDataForWeb() loads the
 * recommendations. The list adapter calls back into checkGroup, checkChild, doIncrease,
 * doDecrease, childDelete and editTextModify. These write per-store subtotal strings into each
 * StoreInfo and pass the remaining upgrade gap to calculate(), which fills the footer and picks
 * member or regular price. The footer button either checks stock before opening
 * SettlementActivity, or in edit mode deletes or moves chosen goods to favourites.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.RecommendedForYouAdapter;
import com.example.jihuojie.jihuojiepro.adapter.shopingcar.NewExpandableListAdapter;
import com.example.jihuojie.jihuojiepro.adapter.shopingcar.ShopcarPromptDialogAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.GoodsInfo;
import com.example.jihuojie.jihuojiepro.utils.JpushRegisterUtils;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.ScrollGridLayoutManager;
import com.example.jihuojie.jihuojiepro.utils.SpaceItemDecoration;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.StoreInfo;
import com.example.jihuojie.jihuojiepro.utils.SwipeExpandableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list adapter's check, count and edit listener as well as the pull-to-refresh
 * listener. Every callback reads and writes the same groups/children model and the same scratch
 * subtotal fields, so each one refills those fields before use. The exception is checkChild, which
 * starts from the subtotal already stored on the group.
 */
public class ShoppingCatActivity extends BaseActivity implements NewExpandableListAdapter.CheckInterface, NewExpandableListAdapter.ModifyCountInterface, NewExpandableListAdapter.GroupEdtorListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from the cart response in initDatas(); when it is true the upgrade banner rl_czzmoney
     * is hidden, otherwise it shows the upgrade_cost gap.
     */
    private boolean user_level;//true代表会员身份，false代表非会员身份
    /**
     * Keeps the last gap string handed to calculate(); when calculate() parses it as zero or
     * below, the banner switches to "已达到" and isGou turns true.
     */
    private String agentmoney;//差几元

    /**
     * Static, so its value survives across instances. calculate() and editTextModify() set it true
     * once the chosen goods' member-price total reaches upgradeCost, and the footer then shows
     * agentTotalPrice instead of totalPrice. refrsh() and xianZhuanYu() set it back to false.
     */
    public static boolean isGou = false;

    /**
     * Stored as the raw upgrade_cost string and parsed with Double.valueOf in every recomputation.
     * The selection callbacks therefore depend on initDatas() having filled it first.
     */
    private String upgradeCost;//升级差价

    /**
     * Static flag set true in onResume and false in onPause.
     */
    public static boolean isForeground = false;
    private RecyclerView can_content_view;
    /**
     * Static together with tv_moneyleft and tv_moneyright, so these fields keep pointing at the
     * views bound by the most recent onCreate.
     */
    public static TextView tv_czzmoney;
    /**
     * gLImg is the image path appended to the shop host in onCreate; glhw is parsed as a
     * height-to-width ratio for that image.
     */
    private String gLImg, glhw;
    private SwipeRefreshLayout swipeRefreshLayout;
    public static TextView tv_moneyleft, tv_moneyright;
    /**
     * Rebuilt on every checkout attempt. It holds one map per chosen goods row whose isQue() and
     * isXia() are both false, with keys spec_sn, status, store_id, price and num.
     */
    private ArrayList<HashMap<String, String>> goodsnumlist;
    private ArrayList<HashMap<String, String>> goodslist;
    /**
     * One map per chosen row whose isQue() and isXia() are both false, holding only spec_sn; it is
     * serialised and sent to the favourites endpoint.
     */
    private ArrayList<HashMap<String, String>> collectgoodslist;
    private HashMap<String, String> collectgoodsmap;
    /**
     * One map per chosen row with spec_sn and status, serialised and posted by deletes().
     */
    private ArrayList<HashMap<String, String>> delgoodslist;
    private HashMap<String, String> delgoodsmap;
    private HashMap<String, String> goodsnummap;
    private LinearLayout ll_allmoney;
    private TextView tv_finish, tv_modfiy, tv_allmoney, tv_all, tv_title, tv_sumWight;//完成,编辑,总价,全选
    private RelativeLayout rl_czzmoney, rl_finish, rl_select, rl_btn, rl_move, rl_list;
    private String statusBarColor;
    private String[] rgbarr;
    /**
     * Filled by calculate() and editTextModify() from chosen rows whose isQue() and isXia() are
     * false. totalPrice uses price and agentTotalPrice uses agent_price, each times count.
     */
    private double totalPrice = 0.00;//总计的价格
    private double agentTotalPrice = 0.0;//会员总计的价格
    private double sumWight = 0.0;//总重量
    /**
     * Sum of chosen row counts; it labels the checkout button as 结算(n), and a value of 0 makes
     * both footer buttons show a toast instead of acting.
     */
    private int totalCount = 0;//总计的数量
    private CheckBox cb_select;
    private NewExpandableListAdapter selva;
    /**
     * Kept apart from cb_select's own checked state. Each select-all tap flips this flag and then
     * forces the checkbox to match it, whichever of the three views was tapped.
     */
    private boolean isChoose;//用于记录用户点击全选按钮状态
    /**
     * Lives inside the RecyclerView header, so it does not scroll by itself; setListHeight() sizes
     * it to fit every group row and every expanded child row.
     */
    private SwipeExpandableListView expandableListView;
    /**
     * Header inflated once in onCreate and attached to each new adapter built when page 1 of
     * recommendations arrives.
     */
    private View view;
    private ImageView iv_glImg;
    private LinearLayout ll_noList;
    private Context context;


    /**
     * Created lazily by initProgressDialog() and reused; collect(), deletes() and getstocknum()
     * show it and dismiss it in their callbacks.
     */
    private Dialog loadbar;//加载动画
    private String userId;
    /**
     * Shared scratch accumulators. Each callback zeroes or reloads them, sums price, agent_price
     * or spec_weight times count, then formats the result into the StoreInfo subtotal strings.
     */
    private double Subtotal = 0.00;//计算前几家店的总价
    private double weightSubtotal = 0.00;//计算前几家店的总重量
    /**
     * One StoreInfo per entry of the cart's store array, in response order.
     */
    private List<StoreInfo> groups = new ArrayList<StoreInfo>();//组元素数据列表
    /**
     * Keyed by StoreInfo.getId(). Within each list the regular rows come first, then the isQue
     * rows, then the isXia rows, as initDatas() appends them.
     */
    private Map<String, List<GoodsInfo>> children = new HashMap<String, List<GoodsInfo>>();//子元素数据列表

    private String promptText;
    private ScrollGridLayoutManager mLinearLayoutManager;

    private RecommendedForYouAdapter mAdapter; // 给RecyclerView添加数据


    /**
     * 0 means normal mode and 1 means edit mode; each tap on tv_modfiy acts on the current value
     * and then flips it with (flag + 1) % 2.
     */
    private int flag = 0;
    private ImageView iv_back;
    /**
     * Per-item scratch written while parsing the cart: it stays empty unless limit_num is present
     * and not "0".
     */
    private String limitNum = "";
    /**
     * Per-item scratch: true only when the item's is_booking is "1".
     */
    private boolean isBooking;
    /**
     * Price-label strings read from preferences in onCreate; agentName is the one spliced into the
     * upgrade banner text.
     */
    String goldPrice;
    String goldName;
    String goldBuyer;
    String agentPrice;
    String agentName;
    String agentBuyer;
    /**
     * Declared but not assigned in this class's code.
     */
    private String cash_limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcat);
        // The "data" preferences supply the user id, the banner image path and ratio, the price
        // labels and the header colour.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = sharedata.getString("userId", null);
        gLImg = sharedata.getString("gLImg", "");
        glhw = sharedata.getString("glhw", "");

        goldPrice = sharedata.getString("goldPrice", "");
        goldName = sharedata.getString("goldName", "");
        goldBuyer = sharedata.getString("goldBuyer", "");
        agentPrice = sharedata.getString("agentPrice", "");
        agentName = sharedata.getString("agentName", "");
        agentBuyer = sharedata.getString("agentBuyer", "");

        // topColor is a comma-separated R,G,B string. The default "255,67,97" splits into 255, 67
        // and 97, which colour both the status bar and rl_index, so a stored value needs three
        // integer parts.
        statusBarColor = sharedata.getString("topColor", "255,67,97");

        rgbarr = statusBarColor.split(",");
        StatusBarUtil.initWindow(this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);

        RelativeLayout rl_index = (RelativeLayout) findViewById(R.id.rl_index);
        rl_index.setBackgroundColor(Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])));
        // Taps on the title bar go through exitBy2Click(): the first tap changes the title, and a
        // second tap within two seconds reloads the cart and jumps to the first store.
        rl_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //双击返回置顶
                exitBy2Click();
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoppingCatActivity.this.finish();
            }
        });
        rl_czzmoney = (RelativeLayout) findViewById(R.id.rl_czzmoney);
        tv_czzmoney = (TextView) findViewById(R.id.tv_czzmoney);
        tv_moneyleft = (TextView) findViewById(R.id.tv_moneyleft);
        tv_moneyright = (TextView) findViewById(R.id.tv_moneyright);
        rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
        rl_select = (RelativeLayout) findViewById(R.id.rl_select);
        cb_select = (CheckBox) findViewById(R.id.cb_select);

        ll_allmoney = (LinearLayout) findViewById(R.id.ll_allmoney);
        tv_allmoney = (TextView) findViewById(R.id.tv_allmoney);
        rl_move = (RelativeLayout) findViewById(R.id.rl_move);
        rl_finish = (RelativeLayout) findViewById(R.id.rl_finish);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_modfiy = (TextView) findViewById(R.id.tv_modfiy);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sumWight = (TextView) findViewById(R.id.tv_sumWight);
        // The upgrade banner is drawn at 80% opacity.
        rl_czzmoney.setAlpha((float) 0.80);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // The refresh spinner travels from -50 px up to rest at 100 px from the top.
        swipeRefreshLayout.setProgressViewOffset(true, -50, 100);
        // The two colours alternate in the refresh spinner.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff5969"), Color.parseColor("#ff5585"));
        swipeRefreshLayout.setOnRefreshListener(this);

        can_content_view = (RecyclerView) findViewById(R.id.can_content_view);
        // A two-column grid: each recommended item takes one column, and the header view holds the
        // whole cart list above them.
        mLinearLayoutManager = new ScrollGridLayoutManager(this, 2);
        can_content_view.setLayoutManager(mLinearLayoutManager);
        can_content_view.addItemDecoration(new SpaceItemDecoration(16, true));
        // The empty listener makes the banner clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        rl_czzmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        can_content_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loads the next page once the user scrolls down to within five items of the end.
                // Example: with 20 items, seeing item 15 satisfies 15 >= 20 - 5.
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLinearLayoutManager.getItemCount();

                if (lastVisibleItem >= totalItemCount - 5) {
                    if (dy > 0) {//大于0表示，正在向下滚动
                        // The flag is set when a page request is sent and cleared when its
                        // response or error arrives, so only one page request is pending at a time.
                        if (!isLoadingMore) {
                            isLoadingMore = true;
                            // currtepage is raised before the request because getDataForWeb()
                            // sends it as the page parameter and uses it to choose between
                            // replacing and appending.
                            currtepage++;
                            getDataForWeb();
                        }
                    }
                }

            }
        });
        // Inflated without a parent; it becomes the RecyclerView header only when page 1 of the
        // recommendations arrives.
        view = View.inflate(this, R.layout.new_fragment_shopcar, null);


        iv_glImg = (ImageView) view.findViewById(R.id.iv_glImg);
        // Loads the stored image path from the shop host, falling back to the bundled logo on
        // error; the original source is cached on disk.
        Glide.with(this).load("http://www.shop.example/" + gLImg).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_glImg);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）

        int height = metric.heightPixels;   // 屏幕高度（像素）
        // The height comes from screen width times the stored ratio. Example: width 1080 px with
        // glhw "0.5" gives a 1080 × 540 image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (width * Double.valueOf(glhw)));

        // The image sits below fl_list with 40 px margins above and below.
        params.addRule(RelativeLayout.BELOW, R.id.fl_list);//设定布局在fl_list之下
        params.setMargins(0, 40, 0, 40);

        iv_glImg.setLayoutParams(params);// 将设置好属性的参数，给控件设置上

        ll_noList = (LinearLayout) view.findViewById(R.id.ll_noList);
        rl_list = (RelativeLayout) view.findViewById(R.id.rl_list);


        expandableListView = (SwipeExpandableListView) view.findViewById(R.id.expandableListView);


        // The row, the checkbox and the label all run the same toggle, so a tap anywhere on the
        // select-all control behaves alike.
        rl_select.setOnClickListener(new View.OnClickListener() {//全选反选
            @Override
            public void onClick(View view) {
                if (isChoose) {
                    isChoose = false;
                    cb_select.setChecked(isChoose);
                } else {
                    isChoose = true;
                    cb_select.setChecked(isChoose);
                }
                doCheckAll();
            }
        });
        // A CheckBox toggles itself on click, so this listener overrides that with the value from
        // isChoose to keep the two in step.
        cb_select.setOnClickListener(new View.OnClickListener() {//全选反选
            @Override
            public void onClick(View view) {
                if (isChoose) {
                    isChoose = false;
                    cb_select.setChecked(isChoose);
                } else {
                    isChoose = true;
                    cb_select.setChecked(isChoose);
                }
                doCheckAll();
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {//全选反选
            @Override
            public void onClick(View v) {
                if (isChoose) {
                    isChoose = false;
                    cb_select.setChecked(isChoose);
                } else {
                    isChoose = true;
                    cb_select.setChecked(isChoose);
                }
                doCheckAll();
            }
        });
        // Enters or leaves edit mode. Entering hides the total and shows the favourites button,
        // and the main button becomes 删除. Leaving restores the 结算 label and reloads the cart
        // through refrsh(), which clears every selection.
        tv_modfiy.setOnClickListener(new View.OnClickListener() {//编辑
            @Override
            public void onClick(View view) {
                if (flag == 0) {
                    ShoppingCatActivity.this.ll_allmoney.setVisibility(View.INVISIBLE);
                    ShoppingCatActivity.this.rl_move.setVisibility(View.VISIBLE);
                    tv_finish.setText("删除");
                    tv_modfiy.setText("完成");
                } else if (flag == 1) {
                    ShoppingCatActivity.this.ll_allmoney.setVisibility(View.VISIBLE);
                    ShoppingCatActivity.this.rl_move.setVisibility(View.GONE);
                    tv_finish.setText("结算(" + totalCount + ")");
                    tv_modfiy.setText("编辑");
                    refrsh();

                }
                // Flipped after the branch, so the branch always acts on the mode that was active
                // when the user tapped.
                flag = (flag + 1) % 2;
            }
        });
        // Main footer button. Its action depends on the tv_modfiy label: 编辑 means normal mode, so
        // it checks out; 完成 means edit mode, so it deletes the chosen rows.
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // totalCount only counts chosen rows whose isQue() and isXia() are false, so
                // choosing only such rows still ends in the toast.
                if (ShoppingCatActivity.this.totalCount == 0) {
                    Toast.makeText(ShoppingCatActivity.this.context, "请选择商品", Toast.LENGTH_LONG).show();
                } else {
                    if ("编辑".equals(tv_modfiy.getText().toString())) {//结算
                        goodslist = new ArrayList<HashMap<String, String>>();
                        goodsnumlist = new ArrayList<HashMap<String, String>>();
                        // Each pass also sets the store's choose flag to the current select-all
                        // state before its rows are collected.
                        for (int i = 0; i < groups.size(); i++) {//循环第一层
                            groups.get(i).setChoosed(cb_select.isChecked());
                            StoreInfo group = groups.get(i);
                            List<GoodsInfo> childs = children.get(group.getId());
                            for (int j = 0; j < childs.size(); j++) {//循环第二层
                                if (childs.get(j).isChoosed()) {
                                    if (!childs.get(j).isQue() && !childs.get(j).isXia()) {
                                        goodsnummap = new HashMap<String, String>();
                                        goodsnummap.put("spec_sn", childs.get(j).getSn());
                                        goodsnummap.put("status", childs.get(j).getStatus());
                                        goodsnummap.put("store_id", childs.get(j).getStoreId());
                                        goodsnummap.put("price", childs.get(j).getPrice());
                                        goodsnummap.put("num", childs.get(j).getCount());
                                        goodsnumlist.add(goodsnummap);
                                    }
                                }
                            }
                        }

                        // A non-empty list goes through the server stock check in getstocknum();
                        // an empty list opens settlement directly.
                        if (goodsnumlist != null) {
                            if (goodsnumlist.size() != 0) {
                                getstocknum(goodsnumlist);
                            } else {
                                intent(goodsnumlist);
                            }

                        }

                    } else if ("完成".equals(tv_modfiy.getText().toString())) {//删除选中的商品
                        delgoodslist = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < groups.size(); i++) {//循环第一层
                            groups.get(i).setChoosed(cb_select.isChecked());
                            StoreInfo group = groups.get(i);
                            List<GoodsInfo> childs = children.get(group.getId());
                            for (GoodsInfo product : childs) {//循环第二层
                                if (product.isChoosed()) {
                                    if (!product.isQue() && !product.isXia()) {
                                        delgoodsmap = new HashMap<String, String>();
                                        delgoodsmap.put("spec_sn", product.getSpecSn());
                                        delgoodsmap.put("status", product.getStatus());
                                        delgoodslist.add(delgoodsmap);
                                    }
                                }
                            }
                        }
                        // HashMap.toString() gives entries like key=value, so swapping "=" for ":"
                        // turns [{spec_sn=A1, status=2}] into [{spec_sn:A1, status:2}]. Every "="
                        // is replaced, including any inside values, and key order follows HashMap
                        // iteration order.
                        deletes(delgoodslist.toString().replace("=", ":"));
                    }
                }

            }
        });
        // Collects chosen rows whose isQue() and isXia() are false and posts their spec_sn values
        // to the favourites endpoint.
        rl_move.setOnClickListener(new View.OnClickListener() {//移动到收藏
            @Override
            public void onClick(View v) {
                if (ShoppingCatActivity.this.totalCount == 0) {
                    Toast.makeText(ShoppingCatActivity.this.context, "请选择商品", Toast.LENGTH_LONG).show();
                } else {

                    collectgoodslist = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < groups.size(); i++) {//循环第一层
                        groups.get(i).setChoosed(cb_select.isChecked());
                        StoreInfo group = groups.get(i);
                        List<GoodsInfo> childs = children.get(group.getId());
                        for (GoodsInfo product : childs) {//循环第二层
                            if (product.isChoosed()) {
                                if (!product.isQue() && !product.isXia()) {
                                    collectgoodsmap = new HashMap<String, String>();
                                    collectgoodsmap.put("spec_sn", product.getSpecSn());
                                    collectgoodslist.add(collectgoodsmap);
                                }
                            }
                        }
                    }
                    // Serialised the same way as the delete list, for example [{spec_sn:A1}].
                    collect(collectgoodslist.toString().replace("=", ":"));
                }
            }
        });
        // The empty listener makes rl_btn clickable, so taps on it are consumed.
        rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Created on the main thread, so it runs there. The Timer in exitBy2Click() fires on a
        // background thread and sends what == 200 here to restore the title text safely.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 200) {
                    tv_title.setText("购物车");
                }
            }
        };
        // Removes the default expand arrow; groups stay expanded because initEvents() blocks group
        // clicks.
        expandableListView.setGroupIndicator(null);

        // Starts the first load of both the cart and the recommendations.
        refrsh();

    }

    /**
     * Static, so the double-tap window is shared by every instance; it is true only during the two
     * seconds after the first tap.
     */
    private static Boolean isExit = false;
    private Handler h = null;

    /**
     * First tap: sets isExit, shows a hint in the title and schedules a reset. Second tap before
     * the reset: calls backTop().
     */
    private void exitBy2Click() {
        if (isExit == false) {
            isExit = true; // 等待第二次点击

            tv_title.setText("双击返回顶部");
            // The timer cancels itself after its single run, so each first tap creates and ends
            // one timer thread.
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 重置双击状态

                    Message msg = new Message();
                    msg.what = 200;
                    h.sendMessage(msg);
                    tExit.cancel();

                }
            }, 2000); // 2秒后重置双击状态并恢复标题
        } else {
            backTop();
        }
    }

    /**
     * Restores the title, shows the refresh spinner, reloads everything through refrsh(), then
     * selects group 0 so the list jumps to the first store.
     */
    private void backTop() {
        tv_title.setText("购物车");
        // 显示加载动画
        swipeRefreshLayout.setRefreshing(true);
        refrsh();
        // setSelectedGroup is wrapped so that any exception from the list is only logged and the
        // reload still goes ahead.
        try {
            if (expandableListView != null) {
                expandableListView.setSelectedGroup(0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();

        }


    }

    /**
     * Rebuilds the adapter for the current groups. isExpand is sized to groups.size() at this
     * moment, and setListHeight walks it no further than the current group count.
     */
    private void initEvents() {
        // Built again on each call because the adapter and group count change after every cart
        // load.
        isExpand = new int[groups.size()];
        //初始化各分组的展开状态
        for (int i = 0; i < groups.size(); i++) {
            isExpand[i] = 0;
        }
        //展开事件监听
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                isExpand[groupPosition] = 1;
                setListHeight(expandableListView, selva);
            }
        });
        //收回事件监听
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                isExpand[groupPosition] = 0;
                setListHeight(expandableListView, selva);
            }
        });
        // A new adapter is built over the same groups and children objects, so later edits to
        // those collections show after notifyDataSetChanged().
        selva = new NewExpandableListAdapter(groups, children, this, expandableListView);

        selva.setCheckInterface(this);//设置监听接口
        selva.setModifyCountInterface(this);//设置监听接口
        selva.setmListener(ShoppingCatActivity.this);//编辑


        expandableListView.setAdapter(selva);

        // Returning true consumes the click, so tapping a store header never collapses its goods.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });


        // Each expandGroup call fires the expand listener above, which sets the matching isExpand
        // entry and resizes the list.
        for (int i = 0; i < selva.getGroupCount(); i++) {//默认展开所有子选项
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        // Registers the push-message receiver and starts analytics timing for the 购物车 page each
        // time the screen returns.
        JpushRegisterUtils.registerMessageReceiver(this);
        JAnalyticsInterface.onPageStart(this, "购物车");
        // mAdapter is null until the first recommendations page arrives.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
        // Ends the analytics page timing that onResume started.
        JAnalyticsInterface.onPageEnd(this, "购物车");
    }

    /*
     * Description: 设置当前购买的数量值
     * Params: Void
     * Return: Void
     */

    private void setCartNum() {
        // Counts the quantity of every row whose isQue() and isXia() are false, chosen or not. It
        // also sets each store's choose flag to the select-all state.
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {//循环第一层
            groups.get(i).setChoosed(cb_select.isChecked());
            StoreInfo group = groups.get(i);
            List<GoodsInfo> childs = children.get(group.getId());
            for (GoodsInfo product : childs) {//循环第二层
                if (!product.isQue() && !product.isXia()) {
                    count += Integer.valueOf(product.getCount());
                }
            }
        }
        if ("完成".equals(tv_modfiy.getText().toString())) {
            tv_finish.setText("删除");
        } else {
            // The count appears only when totalPrice is nonzero. After a reset totalPrice is 0, so
            // the label reads 结算(0) whatever the cart holds.
            if (totalPrice == 0.00) {
                tv_finish.setText("结算(0)");
            } else {
                tv_finish.setText("结算(" + count + ")");
            }
        }
    }

    private void initDatas() {
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Last tip list already shown, kept so the same tips pop up only once.
        promptText = sharedata.getString("promptText", "");
        // Posts the user id to the cart endpoint; the response fills groups and children and
        // updates the badge on MainActivity.
        OkHttpUtils.post().url(NetworkConnectionsUtils.arestter).addParams("id", userId).build().execute(
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(ShoppingCatActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // groups and children are cleared only after the body parses as JSON, so a
                        // network error leaves the previous cart in place.
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                groups.clear();
                                children.clear();

                                user_level = obj.getBoolean("user_level");
                                String advance_server = obj.getString("advance_server");
                                upgradeCost = obj.getString("upgrade_cost");
                                JSONObject objcart = obj.getJSONObject("cart");
                                JSONArray arrsupplier = objcart.getJSONArray("store");
                                String total_num = "0";
                                // total_num may be "null" or empty; both count as "0", which hides
                                // the badge.
                                if (!"null".equals(objcart.getString("total_num")) && !"".equals(objcart.getString("total_num")) && objcart.getString("total_num") != null) {
                                    total_num = objcart.getString("total_num");
                                } else {
                                    total_num = "0";
                                }
                                if ("0".equals(total_num)) {

                                    MainActivity.tv_shopcarnum.setVisibility(View.GONE);

                                } else {
                                    MainActivity.tv_shopcarnum.setVisibility(View.VISIBLE);

                                    // Badge sizing: above 99 it shows "99+" with wrap-content size
                                    // and side padding; 10 to 99 shows the number the same way; 1
                                    // to 9 uses a fixed 35 × 35 box with no padding.
                                    if (Integer.valueOf(total_num) > 99) {
                                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams(); //取控件textView当前的布局参数
                                        linearParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                                        linearParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                        MainActivity.tv_shopcarnum.setPadding(6, 0, 6, 0);
                                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                        MainActivity.tv_shopcarnum.setText("99+");

                                    } else if (Integer.valueOf(total_num) > 9) {
                                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams(); //取控件textView当前的布局参数
                                        linearParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                                        linearParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                        MainActivity.tv_shopcarnum.setPadding(6, 0, 6, 0);
                                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                        MainActivity.tv_shopcarnum.setText(total_num);

                                    } else {
                                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams(); //取控件textView当前的布局参数
                                        linearParams.width = 35;
                                        linearParams.height = 35;
                                        MainActivity.tv_shopcarnum.setPadding(0, 0, 0, 0);

                                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                        MainActivity.tv_shopcarnum.setText(total_num);

                                    }
                                }

                                tipList = new ArrayList<String>();
                                // tip is optional; a null or missing tip leaves the list empty and
                                // no dialog is shown.
                                if (!obj.isNull("tip")) {
                                    JSONArray tiparr = obj.getJSONArray("tip");
                                    for (int i = 0; i < tiparr.length(); i++) {
                                        tipList.add(tiparr.getString(i));
                                    }
                                }
                                //初始化弹窗
                                if (tipList.size() > 0) {
                                    String tipsStr = tipList.toString();
                                    // The list's toString form, such as [a, b], is compared with
                                    // the stored text. A new set is saved first and then shown, so
                                    // reopening the cart with the same tips does not show them
                                    // again.
                                    if (!promptText.equals(tipsStr)) {

                                        SharedPreferences.Editor sharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                                        sharedata.putString("promptText", tipList.toString());
                                        sharedata.commit();
                                        initPopWindow(tipList);
                                    }
                                }
                                // Non-members see the gap to upgrade_cost; members do not see the
                                // banner at all.
                                if (user_level) {
                                    rl_czzmoney.setVisibility(View.GONE);
                                } else {

                                    rl_czzmoney.setVisibility(View.VISIBLE);
                                    tv_moneyleft.setText("还差");
                                    tv_czzmoney.setText("¥" + upgradeCost);
                                    tv_moneyright.setText("元（" + agentName + "价）可立即享受" + agentName + "价，并恢复" + agentName + "买手！");

                                }

                                // An empty store array shows the empty-cart layout instead of the
                                // list, and the adapter is not rebuilt.
                                if (arrsupplier.length() > 0) {

                                    ll_noList.setVisibility(View.GONE);
                                    rl_list.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < arrsupplier.length(); i++) {
                                        JSONObject objsupplier = arrsupplier.getJSONObject(i);
                                        // Every store gets the same advance_server value from the
                                        // top level of the response, plus an initial subtotal of
                                        // "0".
                                        groups.add(new StoreInfo(objsupplier.getString("isGN"), objsupplier.getString("supp"), objsupplier.getString("name"), advance_server, "0"));
                                        List<GoodsInfo> products = new ArrayList<GoodsInfo>();
                                        List<GoodsInfo> queproducts = new ArrayList<GoodsInfo>();
                                        List<GoodsInfo> xiaproducts = new ArrayList<GoodsInfo>();

                                        JSONArray arritem = objsupplier.getJSONArray("item");
                                        if (arritem.length() > 0) {
                                            for (int j = 0; j < arritem.length(); j++) {
                                                JSONObject objitem = arritem.getJSONObject(j);

                                                // Maps status to flags: "-1" sets isXia, "0" sets
                                                // isQue, "1" sets isyu, and "2" clears all three.
                                                // Any other status keeps the flags left by the
                                                // previous item, because they are fields.
                                                String status = objitem.getString("status");
                                                if ("-1".equals(status)) {
                                                    isXia = true;
                                                    isyu = false;
                                                    isQue = false;
                                                } else if ("0".equals(status)) {
                                                    isXia = false;
                                                    isyu = false;
                                                    isQue = true;
                                                } else if ("1".equals(status)) {
                                                    isXia = false;
                                                    isyu = true;
                                                    isQue = false;
                                                } else if ("2".equals(status)) {
                                                    isXia = false;
                                                    isyu = false;
                                                    isQue = false;
                                                }

                                                // A missing or "0" limit_num means no limit; any
                                                // other value is stored as the limit text.
                                                if (!objitem.isNull("limit_num")) {
                                                    if ("0".equals(objitem.getString("limit_num"))) {
                                                        islimit = false;
                                                        limitNum = "";
                                                    } else {
                                                        islimit = true;
                                                        limitNum = objitem.getString("limit_num");
                                                    }
                                                } else {
                                                    islimit = false;
                                                    limitNum = "";
                                                }

                                                if (!objitem.isNull("is_booking")) {
                                                    isBooking = "1".equals(objitem.getString("is_booking"));
                                                } else {
                                                    isBooking = false;
                                                }
                                                // Rows are split into three buckets so that isXia
                                                // rows can be appended after isQue rows, which come
                                                // after all the others.
                                                if (isXia) {

                                                    xiaproducts.add(new GoodsInfo(objitem.getString("goods_id"), objitem.getString("goods_name"), objitem.getString("goods_sn"), objitem.getString("spec_sn"), objitem.getString("erpPrdNo"), objitem.getString("price"), objitem.getString("spec_price"), objitem.getString("agent_price"), objitem.getString("num"), "http://www.shop.example/" + objitem.getString("spec_img"), objitem.getString("stock_num"), islimit, limitNum, isQue, isXia, isyu, objitem.getString("status"), objitem.getString("store_id"), objitem.getString("rec_id"), isBooking, objitem.getString("isOnAct"), objitem.getString("spec_weight")));
                                                } else if (isQue) {

                                                    queproducts.add(new GoodsInfo(objitem.getString("goods_id"), objitem.getString("goods_name"), objitem.getString("goods_sn"), objitem.getString("spec_sn"), objitem.getString("erpPrdNo"), objitem.getString("price"), objitem.getString("spec_price"), objitem.getString("agent_price"), objitem.getString("num"), "http://www.shop.example/" + objitem.getString("spec_img"), objitem.getString("stock_num"), islimit, limitNum, isQue, isXia, isyu, objitem.getString("status"), objitem.getString("store_id"), objitem.getString("rec_id"), isBooking, objitem.getString("isOnAct"), objitem.getString("spec_weight")));
                                                } else {

                                                    products.add(new GoodsInfo(objitem.getString("goods_id"), objitem.getString("goods_name"), objitem.getString("goods_sn"), objitem.getString("spec_sn"), objitem.getString("erpPrdNo"), objitem.getString("price"), objitem.getString("spec_price"), objitem.getString("agent_price"), objitem.getString("num"), "http://www.shop.example/" + objitem.getString("spec_img"), objitem.getString("stock_num"), islimit, limitNum, isQue, isXia, isyu, objitem.getString("status"), objitem.getString("store_id"), objitem.getString("rec_id"), isBooking, objitem.getString("isOnAct"), objitem.getString("spec_weight")));
                                                }
                                            }
                                            // Resulting order per store: regular and isyu rows,
                                            // then isQue rows, then isXia rows.
                                            products.addAll(queproducts);
                                            products.addAll(xiaproducts);

                                            // Only stores with at least one item get an entry in
                                            // children.
                                            children.put(groups.get(i).getId(), products);
                                        }


                                    }
                                    // Rebuilds the adapter and expands every group once the whole
                                    // response has been parsed.
                                    initEvents();//事件初始化
                                } else {
                                    ll_noList.setVisibility(View.VISIBLE);
                                    rl_list.setVisibility(View.GONE);
                                }
                                swipeRefreshLayout.setRefreshing(false);
                            } catch (JSONException e) {
                                swipeRefreshLayout.setRefreshing(false);
                                e.printStackTrace();
                                Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

        );

    }

    /**
     * Per-item flags written while parsing each cart item and then passed into the GoodsInfo
     * constructor.
     */
    private boolean isyu;
    private boolean isQue;
    private boolean isXia;
    private boolean islimit;

    private void collect(String sgg) {
        // The loading dialog blocks touches outside it until one of the callbacks dismisses it.
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.shoucahgn)
                .addParams("id", userId)
                .addParams("checked", sgg)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(ShoppingCatActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {

                                JSONObject obj = new JSONObject(response);
                                boolean result = obj.getBoolean("result");

                                // On success only a toast is shown; this method does not reload
                                // the cart.
                                if (result) {
                                    Toast.makeText(ShoppingCatActivity.this, "移入收藏成功 !", Toast.LENGTH_SHORT).show();
                                } else {
                                    // On failure the server's message text is shown as the toast.
                                    String message = obj.getString("message");
                                    Toast.makeText(ShoppingCatActivity.this, message, Toast.LENGTH_SHORT).show();

                                }
                                loadbar.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void deletes(String s) {
        // Same request shape as collect(): the user id plus the serialised checked list.
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.shanchuan)
                .addParams("id", userId)
                .addParams("checked", s)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(ShoppingCatActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {

                                JSONObject obj = new JSONObject(response);
                                boolean result = obj.getBoolean("result");

                                // A successful delete reloads the cart with refrsh(), which
                                // rebuilds the model and clears every selection.
                                if (result) {
                                    Toast.makeText(ShoppingCatActivity.this, "删除成功 !", Toast.LENGTH_SHORT).show();
                                    refrsh();
                                } else {
                                    String message = obj.getString("message");
                                    Toast.makeText(ShoppingCatActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                                loadbar.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * 选择店铺全选,checkbox click事件
     *
     * @param groupPosition
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked, String agentPrice) {
        // Sets every row whose isQue() and isXia() are false to isChecked and recomputes the
        // store's three subtotals. It then sums agent_price × count over every chosen row in the
        // cart to work out the upgrade gap.
        double sumSubtotal = 0.0;
        StoreInfo group = groups.get(groupPosition);
        List<GoodsInfo> childs = children.get(group.getId());
        Subtotal = 0.00;
        agentSubtotal = 0.00;
        weightSubtotal = 0.00;
        for (int i = 0; i < childs.size(); i++) {//循环第二层
            if (!childs.get(i).isQue() && !childs.get(i).isXia()) {
                childs.get(i).setChoosed(isChecked);
                if (isChecked) {
                    Subtotal += Double.valueOf(childs.get(i).getPrice()) * Double.valueOf(childs.get(i).getCount());
                    agentSubtotal += Double.valueOf(childs.get(i).getAgent_price()) * Double.valueOf(childs.get(i).getCount());
                    weightSubtotal += Double.valueOf(childs.get(i).getSpec_weight()) * Double.valueOf(childs.get(i).getCount());
                } else {
                    // When unchecking, the subtotals stay at zero for the whole store, since each
                    // pass resets them.
                    Subtotal = 0.00;
                    agentSubtotal = 0.00;
                    weightSubtotal = 0.00;
                }
            }
        }
        // This cart-wide sum checks only isChoosed, so rows whose isQue() or isXia() is true count
        // here when doCheckAll has chosen them.
        for (int i = 0; i < groups.size(); i++) {//循环第一层
            StoreInfo sumgroup = groups.get(i);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for (int j = 0; j < sumchilds.size(); j++) {//循环第二层
                if (sumchilds.get(j).isChoosed()) {
                    sumSubtotal += Double.valueOf(sumchilds.get(j).getAgent_price()) * Double.valueOf(sumchilds.get(j).getCount());
                }
            }
        }
        //小数点后取两位
        DecimalFormat df = new DecimalFormat("######0.00");
        String Subtotalstr = String.valueOf(df.format(Subtotal));
        DecimalFormat df1 = new DecimalFormat("######0.00");
        String agentSubtotalstr = String.valueOf(df1.format(agentSubtotal));
        DecimalFormat df3 = new DecimalFormat("######0.0000");
        String weightSubtotalstr = String.valueOf(df3.format(weightSubtotal));
        group.setSubtotal(Subtotalstr);
        group.setAgentSubtotal(agentSubtotalstr);
        group.setWeightSubtotal(weightSubtotalstr);
        // The select-all box follows whether every store is chosen.
        if (isAllCheck())
            cb_select.setChecked(true);
        else
            cb_select.setChecked(false);
        DecimalFormat df2 = new DecimalFormat("######0.00");
        // The gap is not clipped at zero. For example, with upgradeCost 100 and 150 chosen,
        // "-50.00" is passed on, and calculate() treats any value at or below 0 as reached.
        String str = String.valueOf(df2.format(Double.valueOf(upgradeCost) - sumSubtotal));
        calculate(str, "1");
        selva.notifyDataSetChanged();

    }

    /**
     * Member-price counterpart of Subtotal, reused in the same way by every callback.
     */
    private double agentSubtotal = 0.00;

    /**
     * 选择店铺全选,childCheckbox click事件
     */
    @Override
    public void checkChild(int groupPosition, int childPosiTion, boolean isChecked) {
        // Updates one row's effect incrementally. The store becomes chosen only if every row whose
        // isXia() and isQue() are false already has the new state. Then that row's amounts are
        // added to or taken from the subtotals stored on the group.
        boolean allChildSameState = true;//判断改组下面的所有子元素是否是同一种状态

        double sumSubtotal = 0.0;
        StoreInfo group = groups.get(groupPosition);
        List<GoodsInfo> childs = children.get(group.getId());
        for (int i = 0; i < childs.size(); i++) {//循环第二层
            // Rows whose isXia() or isQue() is true are ignored, so they never stop a store from
            // being marked chosen.
            if ((childs.get(i).isChoosed() != isChecked) && !childs.get(i).isXia() && !childs.get(i).isQue()) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            group.setChoosed(isChecked);//如果子全部选中，父状态 选中
        } else {
            group.setChoosed(false);//只要有一个子没选中，父就不选中
        }
        if (isAllCheck())
            cb_select.setChecked(true);
        else
            cb_select.setChecked(false);
        // Starts from the group's stored subtotal strings, so those must be current. A null member
        // or weight subtotal counts as 0.
        Subtotal = Double.valueOf(group.getSubtotal());
        if (group.getAgentSubtotal() != null)
            agentSubtotal = Double.valueOf(group.getAgentSubtotal());
        else
            agentSubtotal = 0.00;
        if (group.getWeightSubtotal() != null)
            weightSubtotal = Double.valueOf(group.getWeightSubtotal());
        else
            weightSubtotal = 0.00;
        // Example: a stored subtotal of "59.70" and an unchecked row of 2 × 10.00 leaves 39.70.
        if (!isChecked) {
            Subtotal -= Double.valueOf(children.get(group.getId()).get(childPosiTion).getPrice()) * Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
            agentSubtotal -= Double.valueOf(children.get(group.getId()).get(childPosiTion).getAgent_price()) * Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
            weightSubtotal -= Double.valueOf(children.get(group.getId()).get(childPosiTion).getSpec_weight()) * Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
        } else {
            Subtotal += Double.valueOf(children.get(group.getId()).get(childPosiTion).getPrice()) * Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
            agentSubtotal += Double.valueOf(children.get(group.getId()).get(childPosiTion).getAgent_price()) * Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
            weightSubtotal += Double.valueOf(children.get(group.getId()).get(childPosiTion).getSpec_weight()) * Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
        }
        for (int i = 0; i < groups.size(); i++) {//循环第一层
            StoreInfo sumgroup = groups.get(i);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for (int j = 0; j < sumchilds.size(); j++) {//循环第二层
                // Unlike checkGroup, the cart-wide sum here skips rows whose isXia() or isQue() is
                // true.
                if (sumchilds.get(j).isChoosed() && !sumchilds.get(j).isXia() && !sumchilds.get(j).isQue()) {
                    sumSubtotal += Double.valueOf(sumchilds.get(j).getAgent_price()) * Double.valueOf(sumchilds.get(j).getCount());
                }
            }
        }
        //小数点后取两位
        DecimalFormat df = new DecimalFormat("######0.00");
        String Subtotalstr = String.valueOf(df.format(Subtotal));
        DecimalFormat df1 = new DecimalFormat("######0.00");
        String agentSubtotalstr = String.valueOf(df1.format(agentSubtotal));
        DecimalFormat df3 = new DecimalFormat("######0.0000");
        String weightSubtotalstr = String.valueOf(df3.format(weightSubtotal));
        group.setSubtotal(Subtotalstr);
        group.setAgentSubtotal(agentSubtotalstr);
        group.setWeightSubtotal(weightSubtotalstr);
        DecimalFormat df2 = new DecimalFormat("######0.00");
        String str = String.valueOf(df2.format(Double.valueOf(upgradeCost) - sumSubtotal));

        calculate(str, "1");
        selva.notifyDataSetChanged();
    }

    /**
     * 判断所有group是否都选中
     *
     * @return
     */
    private boolean isAllCheck() {
        // Returns true for an empty group list, because the loop has nothing to reject.
        for (StoreInfo group : groups) {
            if (!group.isChoosed())
                return false;
        }
        return true;
    }

    /**
     * 全选与反选
     */
    private void doCheckAll() {
        // Sets every store and every row, including rows whose isQue() or isXia() is true, to the
        // select-all state. Only the other rows add to the subtotals, and each store's member
        // subtotal adds to sumAgent for the gap.
        double sumAgent = 0.0;
        if (groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                // Reset per store so that each StoreInfo gets only its own totals.
                Subtotal = 0.00;
                agentSubtotal = 0.00;
                weightSubtotal = 0.00;
                groups.get(i).setChoosed(cb_select.isChecked());
                StoreInfo group = groups.get(i);
                List<GoodsInfo> childs = children.get(group.getId());
                for (int j = 0; j < childs.size(); j++) {//循环第二层
                    childs.get(j).setChoosed(cb_select.isChecked());
                    if (!childs.get(j).isQue() && !childs.get(j).isXia()) {
                        if (cb_select.isChecked()) {

                            Subtotal += Double.valueOf(childs.get(j).getPrice()) * Double.valueOf(childs.get(j).getCount());
                            agentSubtotal += Double.valueOf(childs.get(j).getAgent_price()) * Double.valueOf(childs.get(j).getCount());
                            weightSubtotal += Double.valueOf(childs.get(j).getSpec_weight()) * Double.valueOf(childs.get(j).getCount());
                        } else {
                            Subtotal = 0.00;
                            agentSubtotal = 0.00;
                            weightSubtotal = 0.00;
                        }

                    }
                }
                sumAgent += agentSubtotal;
                //小数点后取两位
                DecimalFormat df1 = new DecimalFormat("######0.00");
                String Subtotalstr = String.valueOf(df1.format(Subtotal));
                group.setSubtotal(Subtotalstr);
                DecimalFormat df2 = new DecimalFormat("######0.00");
                String agentSubtotalstr = String.valueOf(df2.format(agentSubtotal));
                DecimalFormat df3 = new DecimalFormat("######0.0000");
                String weightSubtotalstr = String.valueOf(df3.format(weightSubtotal));
                group.setAgentSubtotal(agentSubtotalstr);
                group.setWeightSubtotal(weightSubtotalstr);
            }

            DecimalFormat df = new DecimalFormat("######0.00");
            String str;
            // A gap at or below zero becomes "0", which calculate() shows as reached.
            if (Double.valueOf(upgradeCost) - sumAgent > 0)
                str = String.valueOf(df.format(Double.valueOf(upgradeCost) - sumAgent));
            else
                str = "0";
            calculate(str, "1");
            selva.notifyDataSetChanged();

            //collapse all group
            int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                expandableListView.collapseGroup(i);
            }

            for (int i = 0; i < selva.getGroupCount(); i++) {//默认展开所有子选项
                expandableListView.expandGroup(i);
            }
        } else {
            // With no stores the checkbox is forced back off and a toast reports an empty cart.
            cb_select.setChecked(false);
            Toast.makeText(this, "购物车中还没有商品", Toast.LENGTH_SHORT).show();
        }
    }

    //所有商品的总价计算
    private void calculate(String money, String type) {
        // Only type "1" recomputes; any other type, as used by refrsh() and xianZhuanYu(), just
        // zeroes the totals and stores money in agentmoney.
        agentmoney = money;
        totalCount = 0;
        totalPrice = 0.00;
        agentTotalPrice = 0.00;
        sumWight = 0.0;
        if ("1".equals(type)) {//循环计算所有店铺
            for (int i = 0; i < groups.size(); i++) {

                StoreInfo group = groups.get(i);
                List<GoodsInfo> childs = children.get(group.getId());
                // Only chosen rows whose isQue() and isXia() are both false count. Example: 2 ×
                // 19.90 with member price 18.00 adds count 2, totalPrice 39.80 and agentTotalPrice
                // 36.00.
                for (int j = 0; j < childs.size(); j++) {//循环第二层
                    GoodsInfo product = childs.get(j);
                    if (!product.isQue() && !product.isXia()) {
                        if (product.isChoosed()) {
                            totalCount += Integer.valueOf(product.getCount());
                            totalPrice += Double.valueOf(product.getPrice()) * Double.valueOf(product.getCount());
                            agentTotalPrice += Double.valueOf(product.getAgent_price()) * Double.valueOf(product.getCount());
                            sumWight += Double.valueOf(product.getSpec_weight()) * Double.valueOf(product.getCount());
                        }
                    }
                }
            }
            // A gap at or below 0 shows "已达到" with the full upgradeCost. Otherwise the banner
            // shows "还差" and the gap formatted to two decimals.
            if (Double.valueOf(agentmoney) <= 0) {
                isGou = true;
                tv_moneyleft.setText("已达到");
                tv_czzmoney.setText("¥" + upgradeCost);
                tv_moneyright.setText("（" + agentName + "价）可立即享受" + agentName + "价，并恢复" + agentName + "买手！");
            } else {
                isGou = false;
                DecimalFormat df1 = new DecimalFormat("######0.00");
                String agentmoneystr = String.valueOf(df1.format(Double.valueOf(agentmoney)));
                tv_moneyleft.setText("还差");
                tv_czzmoney.setText("¥" + agentmoneystr);
                tv_moneyright.setText("（" + agentName + "价）可立即享受" + agentName + "价，并恢复" + agentName + "买手！");
            }
            //小数点后取两位
            DecimalFormat df = new DecimalFormat("######0.00");
            String totalPricestr = String.valueOf(df.format(totalPrice));
            DecimalFormat df1 = new DecimalFormat("######0.00");
            String agentTotalPricestr = String.valueOf(df1.format(agentTotalPrice));
            DecimalFormat df3 = new DecimalFormat("######0.0000");
            String sumWightstr = String.valueOf(df3.format(sumWight));

            // Once the gap is reached the footer total switches to the member-price sum.
            if (isGou)
                tv_allmoney.setText(agentTotalPricestr);
            else
                tv_allmoney.setText(totalPricestr);
            tv_sumWight.setText("(总重:" + sumWightstr + "kg)");
            // In edit mode the main button always reads 删除. In normal mode it shows the chosen
            // count, or 0 when totalPrice is 0.
            if ("完成".equals(tv_modfiy.getText().toString())) {
                tv_finish.setText("删除");
            } else {
                if (totalPrice == 0.00) {
                    tv_finish.setText("结算(0)");
                } else {
                    tv_finish.setText("结算(" + totalCount + ")");
                }
            }

            // With nothing chosen, setCartNum() sets the button label; since totalPrice is 0, it
            // resolves to 结算(0).
            if (0 == totalCount) {
                setCartNum();
            }
        }
    }


    /**
     * 增加商品
     *
     * @param groupPosition
     * @param childPosition
     * @param showCountView
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, String isadd) {
        StoreInfo group = groups.get(groupPosition);
        List<GoodsInfo> childs = children.get(group.getId());
        // The row is read through the adapter at the same position, so it is the same object
        // stored in children and changing it updates the model.
        GoodsInfo product = (GoodsInfo) selva.getChild(groupPosition, childPosition);
        // A non-null isadd skips the increment and only recomputes totals from the counts already
        // stored.
        if (isadd == null) {
            int currentCount = Integer.valueOf(product.getCount());
            currentCount++;
            product.setCount(String.valueOf(currentCount));
            ((TextView) showCountView).setText(currentCount + "");
        }

        Subtotal = 0.00;
        agentSubtotal = 0.00;
        weightSubtotal = 0.00;
        double childSubtotal = 0.00;
        double childAgentSubtotal = 0.00;
        double childWeightSubtotal = 0.00;
        // Here Subtotal and the other shared fields hold cart-wide sums over chosen rows whose
        // isQue() and isXia() are false; the member sum gives the upgrade gap.
        for (int i = 0; i < groups.size(); i++) {//循环第一层
            StoreInfo sumgroup = groups.get(i);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for (int j = 0; j < sumchilds.size(); j++) {//循环第二层
                if (sumchilds.get(j).isChoosed() && !sumchilds.get(j).isQue() && !sumchilds.get(j).isXia()) {
                    Subtotal += Double.valueOf(sumchilds.get(j).getPrice()) * Double.valueOf(sumchilds.get(j).getCount());
                    agentSubtotal += Double.valueOf(sumchilds.get(j).getAgent_price()) * Double.valueOf(sumchilds.get(j).getCount());
                    weightSubtotal += Double.valueOf(sumchilds.get(j).getSpec_weight()) * Double.valueOf(sumchilds.get(j).getCount());
                }
            }
        }

        // The store's own subtotal is summed separately over its chosen rows, so only that store's
        // StoreInfo strings change.
        for (int i = 0; i < childs.size(); i++) {//循环第二层
            if (!childs.get(i).isQue() && !childs.get(i).isXia()) {
                if (childs.get(i).isChoosed()) {
                    childSubtotal += Double.valueOf(childs.get(i).getPrice()) * Double.valueOf(childs.get(i).getCount());
                    childAgentSubtotal += Double.valueOf(childs.get(i).getAgent_price()) * Double.valueOf(childs.get(i).getCount());
                    childWeightSubtotal += Double.valueOf(childs.get(i).getSpec_weight()) * Double.valueOf(childs.get(i).getCount());
                }
            }
        }

        //小数点后取两位
        DecimalFormat df = new DecimalFormat("######0.00");
        String Subtotalstr = String.valueOf(df.format(childSubtotal));
        DecimalFormat df1 = new DecimalFormat("######0.00");
        String agentSubtotalstr = String.valueOf(df1.format(childAgentSubtotal));
        DecimalFormat df3 = new DecimalFormat("######0.0000");
        String weightSubtotalstr = String.valueOf(df3.format(childWeightSubtotal));

        group.setSubtotal(Subtotalstr);
        group.setAgentSubtotal(agentSubtotalstr);
        group.setWeightSubtotal(weightSubtotalstr);
        DecimalFormat df2 = new DecimalFormat("######0.00");
        String str1;
        // The gap is clipped at "0", like in doCheckAll.
        if (Double.valueOf(upgradeCost) - agentSubtotal > 0)
            str1 = String.valueOf(df2.format(Double.valueOf(upgradeCost) - agentSubtotal));
        else
            str1 = "0";
        calculate(str1, "1");
        selva.notifyDataSetChanged();

    }


    /**
     * 商品减少
     *
     * @param groupPosition
     * @param childPosition
     * @param showCountView
     */
    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, String isadd) {
        StoreInfo group = groups.get(groupPosition);
        List<GoodsInfo> childs = children.get(group.getId());

        GoodsInfo product = (GoodsInfo) selva.getChild(groupPosition, childPosition);
        if (isadd == null) {
            int currentCount = Integer.valueOf(product.getCount());
            // The count never drops below 1. At 1 the method returns before any totals are
            // recomputed.
            if (currentCount == 1) {
                return;
            }
            currentCount--;
            product.setCount(String.valueOf(currentCount));
            ((TextView) showCountView).setText(currentCount + "");

        }
        // The recalculation matches doIncrease: cart-wide sums for the gap, plus this store's own
        // subtotal strings.
        Subtotal = 0.00;
        agentSubtotal = 0.00;
        weightSubtotal = 0.00;
        double childSubtotal = 0.00;
        double childAgentSubtotal = 0.00;
        double childWeightSubtotal = 0.00;
        for (int i = 0; i < groups.size(); i++) {//循环第一层
            StoreInfo sumgroup = groups.get(i);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for (int j = 0; j < sumchilds.size(); j++) {//循环第二层
                if (sumchilds.get(j).isChoosed() && !sumchilds.get(j).isQue() && !sumchilds.get(j).isXia()) {
                    Subtotal += Double.valueOf(sumchilds.get(j).getPrice()) * Double.valueOf(sumchilds.get(j).getCount());
                    agentSubtotal += Double.valueOf(sumchilds.get(j).getAgent_price()) * Double.valueOf(sumchilds.get(j).getCount());
                    weightSubtotal += Double.valueOf(sumchilds.get(j).getSpec_weight()) * Double.valueOf(sumchilds.get(j).getCount());
                }
            }
        }

        for (int i = 0; i < childs.size(); i++) {//循环第二层
            if (!childs.get(i).isQue() && !childs.get(i).isXia()) {
                if (childs.get(i).isChoosed()) {
                    childSubtotal += Double.valueOf(childs.get(i).getPrice()) * Double.valueOf(childs.get(i).getCount());
                    childAgentSubtotal += Double.valueOf(childs.get(i).getAgent_price()) * Double.valueOf(childs.get(i).getCount());
                    childWeightSubtotal += Double.valueOf(childs.get(i).getSpec_weight()) * Double.valueOf(childs.get(i).getCount());
                }
            }
        }

        //小数点后取两位
        DecimalFormat df = new DecimalFormat("######0.00");
        String Subtotalstr = String.valueOf(df.format(childSubtotal));
        DecimalFormat df1 = new DecimalFormat("######0.00");
        String agentSubtotalstr = String.valueOf(df1.format(childAgentSubtotal));
        DecimalFormat df3 = new DecimalFormat("######0.0000");
        String weightSubtotalstr = String.valueOf(df3.format(childWeightSubtotal));

        group.setSubtotal(Subtotalstr);
        group.setAgentSubtotal(agentSubtotalstr);
        group.setWeightSubtotal(weightSubtotalstr);
        DecimalFormat df2 = new DecimalFormat("######0.00");
        String str1;
        if (Double.valueOf(upgradeCost) - agentSubtotal > 0)
            str1 = String.valueOf(df2.format(Double.valueOf(upgradeCost) - agentSubtotal));
        else
            str1 = "0";
        calculate(str1, "1");
        selva.notifyDataSetChanged();
    }

    /**
     * 删除
     *
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public void childDelete(int groupPosition, int childPosition, String agentPrice) {
        // Removes the row from the model; a store left with no rows is also removed from groups,
        // while its empty list stays in children.
        children.get(groups.get(groupPosition).getId()).remove(childPosition);

        StoreInfo group = groups.get(groupPosition);
        List<GoodsInfo> childs = children.get(group.getId());

        if (childs.size() == 0) {
            groups.remove(groupPosition);
        }
        DecimalFormat df = new DecimalFormat("######0.00");
        String str;
        // The first gap only subtracts the deleted row's agentPrice argument from upgradeCost; the
        // cart-wide gap is recomputed and shown at the end.
        if (Double.valueOf(upgradeCost) - Double.valueOf(agentPrice) > 0) {
            str = String.valueOf(df.format(Double.valueOf(upgradeCost) - Double.valueOf(agentPrice)));
        } else {
            str = "0";
        }
        // Every remaining store takes the select-all state, and its subtotals are zeroed before
        // being rebuilt below.
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {//循环第一层
                groups.get(i).setChoosed(cb_select.isChecked());
                StoreInfo group1 = groups.get(i);
                group1.setSubtotal("0");
                group1.setAgentSubtotal("0");
            }
        }
        calculate(str, "1");
        // Rebuilds each store's subtotals from its chosen rows whose isQue() and isXia() are
        // false.
        for (int i = 0; i < groups.size(); i++) {//循环第一层
            StoreInfo group1 = groups.get(i);
            List<GoodsInfo> childs1 = children.get(group1.getId());
            Subtotal = 0.00;
            agentSubtotal = 0.00;
            weightSubtotal = 0.00;
            for (int j = 0; j < childs1.size(); j++) {//循环第二层
                if (!childs1.get(j).isQue() && !childs1.get(j).isXia()) {
                    if (childs1.get(j).isChoosed()) {
                        Subtotal += Double.valueOf(childs1.get(j).getPrice()) * Double.valueOf(childs1.get(j).getCount());
                        agentSubtotal += Double.valueOf(childs1.get(j).getAgent_price()) * Double.valueOf(childs1.get(j).getCount());
                        weightSubtotal += Double.valueOf(childs1.get(j).getSpec_weight()) * Double.valueOf(childs1.get(j).getCount());
                    }

                }
            }

            //小数点后取两位
            DecimalFormat df1 = new DecimalFormat("######0.00");
            String Subtotalstr = String.valueOf(df1.format(Subtotal));
            DecimalFormat df2 = new DecimalFormat("######0.00");
            String agentSubtotalstr = String.valueOf(df2.format(agentSubtotal));
            DecimalFormat df3 = new DecimalFormat("######0.0000");
            String weightSubtotalstr = String.valueOf(df3.format(weightSubtotal));

            group1.setSubtotal(Subtotalstr);
            group1.setAgentSubtotal(agentSubtotalstr);
            group1.setWeightSubtotal(weightSubtotalstr);
        }
        selva.notifyDataSetChanged();
        // The adapter is set again and every group re-expanded so positions match the shortened
        // lists; the list height is then recomputed.
        expandableListView.setAdapter(selva);

        for (int i = 0; i < selva.getGroupCount(); i++) {//默认展开所有子选项
            expandableListView.expandGroup(i);
        }
        setListHeight(expandableListView, selva);
        double sumSubtotal = 0.0;
        for (int i = 0; i < groups.size(); i++) {//循环第一层
            StoreInfo sumgroup = groups.get(i);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for (int j = 0; j < sumchilds.size(); j++) {//循环第二层
                if (sumchilds.get(j).isChoosed()) {
                    sumSubtotal += Double.valueOf(sumchilds.get(j).getAgent_price()) * Double.valueOf(sumchilds.get(j).getCount());
                }
            }
        }
        DecimalFormat df22 = new DecimalFormat("######0.00");
        String str1 = String.valueOf(df22.format(Double.valueOf(upgradeCost) - sumSubtotal));
        // Updates the banner directly; isGou is not changed here.
        if (Double.valueOf(str1) <= 0) {

            tv_moneyleft.setText("已达到");
            tv_czzmoney.setText("¥" + upgradeCost);
            tv_moneyright.setText("（" + agentName + "价）可立即享受" + agentName + "价，并恢复" + agentName + "买手！");
        } else {
            DecimalFormat df13 = new DecimalFormat("######0.00");
            String agentmoneystr = String.valueOf(df13.format(Double.valueOf(str1)));
            tv_moneyleft.setText("还差");
            tv_czzmoney.setText("¥" + agentmoneystr);
            tv_moneyright.setText("（" + agentName + "价）可立即享受" + agentName + "价，并恢复" + agentName + "买手！");
        }
    }

    /**
     * 修改编辑状态
     *
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public void editTextModify(int groupPosition, int childPosition) {
        // Recomputes the edited store's subtotals and all cart totals after a count is typed in.
        // Unlike the other callbacks it also sets the footer and banner itself rather than calling
        // calculate().
        double sumSubtotal = 0.0;
        StoreInfo group = groups.get(groupPosition);
        List<GoodsInfo> childs = children.get(group.getId());
        totalCount = 0;
        totalPrice = 0.00;
        agentTotalPrice = 0.00;
        sumWight = 0.0;
        Subtotal = 0.00;
        agentSubtotal = 0.00;
        weightSubtotal = 0.00;
        for (int j = 0; j < childs.size(); j++) {//循环第二层
            if (!childs.get(j).isQue() && !childs.get(j).isXia()) {
                if (childs.get(j).isChoosed()) {
                    Subtotal += Double.valueOf(childs.get(j).getPrice()) * Double.valueOf(childs.get(j).getCount());
                    agentSubtotal += Double.valueOf(childs.get(j).getAgent_price()) * Double.valueOf(childs.get(j).getCount());
                    weightSubtotal += Double.valueOf(childs.get(j).getSpec_weight()) * Double.valueOf(childs.get(j).getCount());
                }
            }
        }

        for (int n = 0; n < groups.size(); n++) {//合计所有店铺
            List<GoodsInfo> childsList = children.get(groups.get(n).getId());
            for (int j = 0; j < childsList.size(); j++) {//循环第二层
                GoodsInfo product = childsList.get(j);
                if (!product.isQue() && !product.isXia()) {
                    if (product.isChoosed()) {
                        totalCount += Integer.valueOf(product.getCount());
                        totalPrice += Double.valueOf(product.getPrice()) * Double.valueOf(product.getCount());
                        agentTotalPrice += Double.valueOf(product.getAgent_price()) * Double.valueOf(product.getCount());
                        sumWight += Double.valueOf(product.getSpec_weight()) * Double.valueOf(product.getCount());
                    }
                }

            }
        }
        //小数点后取两位
        DecimalFormat df = new DecimalFormat("######0.00");
        String totalPricestr = String.valueOf(df.format(totalPrice));
        DecimalFormat df1 = new DecimalFormat("######0.00");
        String agentTotalPricestr = String.valueOf(df1.format(agentTotalPrice));
        DecimalFormat df3 = new DecimalFormat("######0.0000");
        String sumWightstr = String.valueOf(df3.format(sumWight));


        // The label follows the current mode: 结算 with the count in normal mode, 删除 in edit mode.
        if ("编辑".equals(tv_modfiy.getText().toString())) {
            tv_finish.setText("结算(" + totalCount + ")");
        } else if ("完成".equals(tv_modfiy.getText().toString())) {
            tv_finish.setText("删除");
        }
        for (int i = 0; i < groups.size(); i++) {//循环第一层
            StoreInfo sumgroup = groups.get(i);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for (int j = 0; j < sumchilds.size(); j++) {//循环第二层
                if (sumchilds.get(j).isChoosed()) {
                    sumSubtotal += Double.valueOf(sumchilds.get(j).getAgent_price()) * Double.valueOf(sumchilds.get(j).getCount());
                }
            }
        }
        DecimalFormat df22 = new DecimalFormat("######0.00");
        String str = String.valueOf(df22.format(Double.valueOf(upgradeCost) - sumSubtotal));
        // Example: with upgradeCost 100 and 120 chosen at member price, the gap is "-20.00", so
        // isGou becomes true and the footer shows the member total.
        if (Double.valueOf(str) <= 0) {
            isGou = true;
            tv_moneyleft.setText("已达到");
            tv_czzmoney.setText("¥" + upgradeCost);
            tv_moneyright.setText("（" + agentName + "价）可立即享受" + agentName + "价，并恢复" + agentName + "买手！");
        } else {
            isGou = false;
            DecimalFormat df13 = new DecimalFormat("######0.00");
            String agentmoneystr = String.valueOf(df13.format(Double.valueOf(str)));
            tv_moneyleft.setText("还差");
            tv_czzmoney.setText("¥" + agentmoneystr);
            tv_moneyright.setText("（" + agentName + "价）可立即享受" + agentName + "价，并恢复" + agentName + "买手！");
        }
        if (isGou) {
            tv_allmoney.setText(agentTotalPricestr);
        } else {
            tv_allmoney.setText(totalPricestr);
        }
        tv_sumWight.setText("(总重:" + sumWightstr + "kg)");
        //小数点后取两位
        DecimalFormat df2 = new DecimalFormat("######0.00");
        String Subtotalstr = String.valueOf(df2.format(Subtotal));
        DecimalFormat df12 = new DecimalFormat("######0.00");
        String agentSubtotalstr = String.valueOf(df12.format(agentSubtotal));
        DecimalFormat df4 = new DecimalFormat("######0.0000");
        String weightSubtotalstr = String.valueOf(df4.format(weightSubtotal));

        group.setSubtotal(Subtotalstr);
        group.setAgentSubtotal(agentSubtotalstr);
        group.setWeightSubtotal(weightSubtotalstr);
        selva.notifyDataSetChanged();

    }

    /**
     * 重置所有选择状态并重新加载购物车
     */
    @Override
    public void xianZhuanYu(String str, String goodsn) {
        // Resets totals and selection and reloads the cart, but unlike refrsh() it does not reload
        // the recommendations; both parameters are ignored.
        totalPrice = 0.00;
        agentTotalPrice = 0.00;
        sumWight = 0.0;
        totalCount = 0;
        Subtotal = 0.00;
        agentSubtotal = 0.00;
        weightSubtotal = 0.00;
        context = this;
        isGou = false;
        cb_select.setChecked(false);
        initDatas();
        tv_allmoney.setText("0");
        tv_sumWight.setText("(总重:0kg)");
        if ("编辑".equals(tv_modfiy.getText().toString())) {
            tv_finish.setText("结算(0)");
        } else if ("完成".equals(tv_modfiy.getText().toString())) {
            tv_finish.setText("删除");
        }
        // Runs on the current groups before the new cart arrives, so it affects the old model
        // until initDatas() replaces it.
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {//循环第一层
                groups.get(i).setChoosed(cb_select.isChecked());
                StoreInfo group = groups.get(i);
                group.setSubtotal("0");
                group.setAgentSubtotal("0");
                group.setWeightSubtotal("0");
            }
        }
        setCartNum();
        calculate("2800", "0");
    }

    /**
     * Posts the given goods number with the user id; on success the whole screen is reloaded with
     * refrsh() and a toast reports the goods added to bookings.
     */
    public void outStock(String goodsn) {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.outStock)
                .addParams("id", userId)
                .addParams("val", goodsn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(ShoppingCatActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                boolean result = obj.getBoolean("result");
                                if (result) {

                                    refrsh();
                                    Toast.makeText(ShoppingCatActivity.this, "已添加到预定商品！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ShoppingCatActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


    }

    /**
     * Sends the chosen rows to the stock endpoint. If the result is true, or false with an empty
     * message array, the list is rebuilt from the current selection and settlement opens.
     * Otherwise the non-empty messages are shown in the prompt dialog.
     */
    public void getstocknum(ArrayList<HashMap<String, String>> list) {
        // Serialised the same way as the delete list: "=" becomes ":".
        String str = list.toString().replace("=", ":");
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.getstocknum)
                .addParams("user_id", userId)
                .addParams("checked", str)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(ShoppingCatActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {

                                JSONObject obj = new JSONObject(response);
                                boolean result = obj.getBoolean("result");

                                if (result) {

                                    // The list is rebuilt from the model rather than reused, so it
                                    // reflects the selection at the time the response arrives.
                                    goodslist = new ArrayList<HashMap<String, String>>();
                                    goodsnumlist = new ArrayList<HashMap<String, String>>();
                                    for (int i = 0; i < groups.size(); i++) {//循环第一层
                                        groups.get(i).setChoosed(cb_select.isChecked());
                                        StoreInfo group = groups.get(i);
                                        List<GoodsInfo> childs = children.get(group.getId());
                                        for (int j = 0; j < childs.size(); j++) {//循环第二层
                                            if (childs.get(j).isChoosed()) {
                                                if (!childs.get(j).isQue() && !childs.get(j).isXia()) {
                                                    goodsnummap = new HashMap<String, String>();
                                                    goodsnummap.put("spec_sn", childs.get(j).getSn());
                                                    goodsnummap.put("status", childs.get(j).getStatus());
                                                    goodsnummap.put("store_id", childs.get(j).getStoreId());
                                                    goodsnummap.put("price", childs.get(j).getPrice());
                                                    goodsnummap.put("num", childs.get(j).getCount());
                                                    goodsnumlist.add(goodsnummap);
                                                }
                                            }
                                        }
                                    }
                                    intent(goodsnumlist);
                                } else {
                                    JSONArray spec_sn = obj.getJSONArray("message");
                                    if (spec_sn.length() == 0) {

                                        goodslist = new ArrayList<HashMap<String, String>>();
                                        goodsnumlist = new ArrayList<HashMap<String, String>>();
                                        for (int i = 0; i < groups.size(); i++) {//循环第一层
                                            groups.get(i).setChoosed(cb_select.isChecked());
                                            StoreInfo group = groups.get(i);
                                            List<GoodsInfo> childs = children.get(group.getId());
                                            for (int j = 0; j < childs.size(); j++) {//循环第二层
                                                if (childs.get(j).isChoosed()) {
                                                    if (!childs.get(j).isQue() && !childs.get(j).isXia()) {
                                                        goodsnummap = new HashMap<String, String>();
                                                        goodsnummap.put("spec_sn", childs.get(j).getSn());
                                                        goodsnummap.put("status", childs.get(j).getStatus());
                                                        goodsnummap.put("store_id", childs.get(j).getStoreId());
                                                        goodsnummap.put("price", childs.get(j).getPrice());
                                                        goodsnummap.put("num", childs.get(j).getCount());
                                                        goodsnumlist.add(goodsnummap);

                                                    }
                                                }
                                            }
                                        }

                                        intent(goodsnumlist);
                                    } else {
                                        ArrayList<String> text = new ArrayList<>();
                                        for (int i = 0; i < spec_sn.length(); i++) {
                                            // Empty strings are dropped so the dialog shows only
                                            // real messages.
                                            if (!"".equals(spec_sn.getString(i))) {
                                                text.add(spec_sn.getString(i));
                                            }

                                        }
                                        initPopWindow(text);
                                    }
                                }
                                // Dismissed on both the true and false paths after handling.
                                loadbar.dismiss();

                            } catch (JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    /**
     * Empty; refrsh() calls it as part of each reload.
     */
    public void sendForWeb() {
    }

    /**
     * Tips from the last cart response; compared with promptText to decide whether to show them.
     */
    private ArrayList<String> tipList;

    /**
     * Shows each string of arr as a row in a list dialog; the single button only closes it.
     */
    public void initPopWindow(ArrayList<String> arr) {
        final Dialog dialog = new Dialog(this, R.style.load_dialog);

        View view = View.inflate(this, R.layout.shappingcar_prompt_dialog, null);
        dialog.setContentView(view);
        MyListView mListView = (MyListView) view.findViewById(R.id.mListView);
        TextView tv_goshopcar = (TextView) view.findViewById(R.id.tv_goshopcar);
        ShopcarPromptDialogAdapter shopcarPromptDialogAdapter = new ShopcarPromptDialogAdapter(arr, ShoppingCatActivity.this);
        mListView.setAdapter(shopcarPromptDialogAdapter);
        tv_goshopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One-message dialog that shows str; its button only closes it.
     */
    public void initxiangouPopWindow(String str) {
        final Dialog dialog = new Dialog(this, R.style.load_dialog);

        View view = View.inflate(this, R.layout.shappingcar_xiangou_dialog, null);
        dialog.setContentView(view);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        TextView tv_goshopcar = (TextView) view.findViewById(R.id.tv_goshopcar);
        tv_text.setText(str);
        tv_goshopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Yes/no dialog that shows the stock count. "是" closes it and calls outStock(goodsn); "否" only
     * closes it.
     */
    public void initxianZhuanYuPopWindow(String stockNum, final String goodsn) {
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View view = View.inflate(this, R.layout.payfinish_dialog, null);
        dialog.setContentView(view);
        TextView _succeedButton = (TextView) view.findViewById(R.id.tv_del_cancel);
        TextView _disButton = (TextView) view.findViewById(R.id.tv_del);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        title.setText("该商品库存不足(库存数" + stockNum + ")");
        message.setText("可继续添加到预订商品是否继续添加");
        _disButton.setText("否");
        _succeedButton.setText("是");
        _succeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                outStock(goodsn);
            }
        });
        _disButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Passes the list as its toString form, with "=" kept, under the goodsList extra.
     */
    public void intent(ArrayList<HashMap<String, String>> goodsnumlist) {
        Intent intetner = new Intent(this, SettlementActivity.class);
        intetner.putExtra("goodsList", goodsnumlist.toString());

        startActivity(intetner);
    }

    /**
     * 删除操作<br>
     * 1.不要边遍历边删除，容易出现异常curChildOffsetId。
     * 2.现将要删除的对象放进相应的集合中，待遍历完后，再adapter.notifyDataSetChanged().
     * 3.顺序：先删除子元素，若发现父元素下的子元素都为0，则也删除父元素
     */
    protected void doDelete() {
        // Removes chosen rows whose isQue() and isXia() are false, then removes stores left empty.
        // Both removals happen after the loops, so no list shrinks while it is being walked.
        List<StoreInfo> toBeDeleteGroups = new ArrayList<StoreInfo>();//待删除的组元素列表
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            List<GoodsInfo> toBeDeleteProducts = new ArrayList<GoodsInfo>();//待删除的子元素列表
            List<GoodsInfo> childs = children.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).isChoosed() && !childs.get(j).isQue() && !childs.get(j).isXia()) {
                    toBeDeleteProducts.add(childs.get(j));
                }
            }
            childs.removeAll(toBeDeleteProducts);//删除时children里面也要删除
            if (childs.size() <= 0) {
                toBeDeleteGroups.add(group);
            }
        }
        // The choose state and subtotals of every store are reset before the empty stores are
        // removed from groups.
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {//循环第一层
                groups.get(i).setChoosed(cb_select.isChecked());
                StoreInfo group1 = groups.get(i);
                group1.setSubtotal("0");
                group1.setAgentSubtotal("0");
                group1.setWeightSubtotal("0");
            }
        }
        groups.removeAll(toBeDeleteGroups);
        setCartNum();
        selva.notifyDataSetChanged();
        // The list height is recomputed because the number of rows has changed.
        setListHeight(expandableListView, selva);
        double sumSubtotal = 0.0;
        for (int i = 0; i < groups.size(); i++) {//循环第一层
            StoreInfo sumgroup = groups.get(i);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for (int j = 0; j < sumchilds.size(); j++) {//循环第二层
                if (sumchilds.get(j).isChoosed()) {
                    sumSubtotal += Double.valueOf(sumchilds.get(j).getAgent_price()) * Double.valueOf(sumchilds.get(j).getCount());

                }
            }
        }
        DecimalFormat df22 = new DecimalFormat("######0.00");
        String str = String.valueOf(df22.format(Double.valueOf(upgradeCost) - sumSubtotal));
        // Updates the banner directly from the chosen rows that are left; isGou is not changed
        // here.
        if (Double.valueOf(str) <= 0) {

            tv_moneyleft.setText("已达到");
            tv_czzmoney.setText("¥" + upgradeCost);
            tv_moneyright.setText("（" + agentName + "价）可立即享受" + agentName + "价，并恢复" + agentName + "买手！");
        } else {
            DecimalFormat df13 = new DecimalFormat("######0.00");
            String agentmoneystr = String.valueOf(df13.format(Double.valueOf(str)));
            tv_moneyleft.setText("还差");
            tv_czzmoney.setText("¥" + agentmoneystr);
            tv_moneyright.setText("（" + agentName + "价）可立即享受" + agentName + "价，并恢复" + agentName + "买手！");
        }
    }

    /**
     * 编辑商品信息Listener回调
     *
     * @param groupPosition
     */
    @Override
    public void groupEdit(int groupPosition) {
        // Only redraws the list; the model is left as it is.
        selva.notifyDataSetChanged();
    }

    //自定义加载动画
    public void initProgressDialog() {

        // The dialog is built once and reused on later calls; touches outside it are ignored while
        // it shows.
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

    @Override
    public void onDestroy() {
        // Drops the adapter and empties the shared model once the screen is destroyed.
        super.onDestroy();
        selva = null;
        groups.clear();
        totalPrice = 0;
        totalCount = 0;
        children.clear();
    }

    /**
     * Full reload in a fixed order. The page goes back to 1 before getDataForWeb() so the
     * recommendations replace the old list. Both requests are asynchronous, so the resets that
     * follow run before either response arrives.
     */
    public void refrsh() {
        currtepage = 1;
        getDataForWeb();
        totalPrice = 0.00;
        agentTotalPrice = 0.00;
        sumWight = 0.0;
        totalCount = 0;
        Subtotal = 0.00;
        agentSubtotal = 0.00;
        weightSubtotal = 0.00;
        context = this;
        isGou = false;
        // Unchecking select-all first means the loop below sets every store to not chosen.
        cb_select.setChecked(false);
        initDatas();
        sendForWeb();
        tv_allmoney.setText("0");
        tv_sumWight.setText("(总重:0kg)");
        if ("编辑".equals(tv_modfiy.getText().toString())) {
            tv_finish.setText("结算(0)");
        } else if ("完成".equals(tv_modfiy.getText().toString())) {
            tv_finish.setText("删除");
        }
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {//循环第一层
                groups.get(i).setChoosed(cb_select.isChecked());
                StoreInfo group = groups.get(i);
                group.setSubtotal("0");
                group.setAgentSubtotal("0");
                group.setWeightSubtotal("0");
            }
        }
        setCartNum();
        // Type "0" makes calculate() only zero the totals and store the gap string, without
        // touching the footer views.
        calculate("2800", "0");
    }


    /**
     * The pull-to-refresh gesture runs the same full reload.
     */
    @Override
    public void onRefresh() {
        refrsh();
    }

    /**
     * 重新计算ExpandableListView的高度
     *
     * @param listView
     */

    public void setListHeight(ExpandableListView listView, NewExpandableListAdapter listAdapter) {
        // Measures each group row, and each child row of groups marked expanded in isExpand, then
        // adds one divider per row after the first. Example: 2 expanded groups with 1 child each
        // give 4 rows and 3 dividers.
        if (listAdapter != null) {
            int totalHeight = 0;
            int total = 0;
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                View listItem = listAdapter.getGroupView(i, false, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
                // The first group row gets no divider; each later group and each child adds one.
                if (i > 0) total++;
            }
            // Bounded by both isExpand and the adapter's group count, so a group removed from the
            // adapter is not read from isExpand.
            for (int i = 0; i < isExpand.length && i < listAdapter.getGroupCount(); i++) {
                if (isExpand[i] == 1) {
                    for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                        View listItem = listAdapter.getChildView(i, j, false, null, listView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                        total++;
                    }
                }
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * total;
            listView.setLayoutParams(params);
        }
    }

    /**
     * Set by the scroll listener before a page request and cleared in both callbacks, so only one
     * page request is pending at a time.
     */
    private boolean isLoadingMore = false;
    /**
     * Page sent to the recommendations endpoint; 1 replaces the list and any higher page appends
     * to it.
     */
    private int currtepage = 1;
    /**
     * Backs the page-1 adapter; the item click listener reads goodsnum from it by position.
     */
    private ArrayList<HashMap<String, String>> goodsList;
    private HashMap<String, String> goodsmap;
    /**
     * 1 marks an expanded group and 0 a collapsed one, indexed like the adapter's groups and sized
     * in initEvents().
     */
    int[] isExpand;

    public void getDataForWeb() {
        // Each call builds a client with 10-second connect and read timeouts and passes it to
        // OkHttpUtils before posting.
        OkHttpClient.Builder builders = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        OkHttpClient client = builders.build();
        new OkHttpUtils(client);
        PostFormBuilder builder = OkHttpUtils.post();

        String url;
        url = NetworkConnectionsUtils.guessLike;

        builder.url(url);
        builder.addParams("page", String.valueOf(currtepage));


        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Clearing the flag on error lets the next scroll retry the same page number,
                // which has already been increased.
                isLoadingMore = false;
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(ShoppingCatActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                isLoadingMore = false;
                swipeRefreshLayout.setRefreshing(false);
                if (response != null && !"".equals(response)) {
                    try {
                        // The response must be a bare JSON array of goods; anything else goes to
                        // the catch and a toast.
                        JSONArray obj = new JSONArray(response);
                        // Page 1 builds a new list and adapter and re-attaches the cart header;
                        // later pages append through addMoreList.
                        if (currtepage == 1) {
                            goodsList = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < obj.length(); i++) {
                                JSONObject objgoods = obj.getJSONObject(i);
                                goodsmap = new HashMap<String, String>();
                                goodsmap.put("goodsId", objgoods.getString("goods_id"));
                                goodsmap.put("img", objgoods.getString("spec_img"));
                                goodsmap.put("goodsname", objgoods.getString("goods_name"));
                                goodsmap.put("goodsnum", objgoods.getString("spec_sn"));
                                // The display price is wrapped as "($ x)" around spec_price;
                                // rmbPrice is stored separately.
                                goodsmap.put("goodsmoney", "($ " + objgoods.getString("spec_price") + ")");
                                goodsmap.put("goodsrenmoney", objgoods.getString("rmbPrice"));
                                goodsmap.put("stock_num", objgoods.getString("stock_num"));
                                goodsmap.put("is_booking", objgoods.getString("is_booking"));
                                goodsmap.put("erpPrdNo", objgoods.getString("erpPrdNo"));


                                // cornerMark, when present, becomes a full URL on the shop host;
                                // when absent it is an empty string.
                                if (!objgoods.isNull("cornerMark")) {
                                    goodsmap.put("cornerMark", "http://www.shop.example/" + objgoods.getString("cornerMark"));
                                } else {
                                    goodsmap.put("cornerMark", "");
                                }
                                if (!objgoods.isNull("is_new")) {
                                    if ("new".equals(objgoods.getString("is_new"))) {
                                        goodsmap.put("goodnew", "new");
                                    } else {
                                        goodsmap.put("goodnew", "nonew");
                                    }
                                } else {
                                    goodsmap.put("goodnew", "nonew");
                                }
                                // An empty or "0" stock is stored as "0". It is tagged isyu when
                                // is_booking is "1", and noyu otherwise; any stock above zero is
                                // noyu.
                                if ("".equals(objgoods.getString("stock_num")) || "0".equals(objgoods.getString("stock_num"))) {
                                    goodsmap.put("stock_num", "0");
                                    if ("1".equals(objgoods.getString("is_booking"))) {
                                        goodsmap.put("goodtype", "isyu");
                                    } else {
                                        goodsmap.put("goodtype", "noyu");

                                    }
                                } else {
                                    goodsmap.put("goodtype", "noyu");

                                }

                                goodsList.add(goodsmap);
                            }
                            mAdapter = new RecommendedForYouAdapter(goodsList, ShoppingCatActivity.this, false);
                            // The cart view becomes the header of each new recommendations
                            // adapter, so the cart stays above the grid.
                            mAdapter.setHeaderView(view);
                            can_content_view.setAdapter(mAdapter);

                            mAdapter.setOnItemClickListener(new RecommendedForYouAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent();
                                    intent.setClass(ShoppingCatActivity.this, CommodityDetailsActivity.class);
                                    // Opens the detail screen with the spec_sn stored under
                                    // goodsnum for the tapped position.
                                    intent.putExtra("goodsSn", goodsList.get(position).get("goodsnum"));
                                    startActivity(intent);
                                }
                            });
                        } else {
                            ArrayList<HashMap<String, String>> newgoodsList = new ArrayList<HashMap<String, String>>();
                            // An empty later page appends nothing, and the scroll listener may
                            // request the next page again.
                            if (obj.length() != 0) {
                                for (int i = 0; i < obj.length(); i++) {
                                    JSONObject objgoods = obj.getJSONObject(i);
                                    HashMap<String, String> newgoodsmap = new HashMap<String, String>();
                                    newgoodsmap.put("goodsId", objgoods.getString("goods_id"));
                                    newgoodsmap.put("img", objgoods.getString("spec_img"));
                                    newgoodsmap.put("goodsname", objgoods.getString("goods_name"));
                                    newgoodsmap.put("goodsnum", objgoods.getString("spec_sn"));
                                    newgoodsmap.put("goodsmoney", "($ " + objgoods.getString("spec_price") + ")");
                                    newgoodsmap.put("goodsrenmoney", objgoods.getString("rmbPrice"));
                                    newgoodsmap.put("stock_num", objgoods.getString("stock_num"));
                                    newgoodsmap.put("is_booking", objgoods.getString("is_booking"));
                                    newgoodsmap.put("erpPrdNo", objgoods.getString("erpPrdNo"));

                                    if (!objgoods.isNull("cornerMark")) {
                                        newgoodsmap.put("cornerMark", "http://www.shop.example/" + objgoods.getString("cornerMark"));
                                    } else {
                                        newgoodsmap.put("cornerMark", "");
                                    }
                                    if (!objgoods.isNull("is_new")) {
                                        if ("new".equals(objgoods.getString("is_new"))) {
                                            newgoodsmap.put("goodnew", "new");
                                        } else {
                                            newgoodsmap.put("goodnew", "nonew");
                                        }
                                    } else {
                                        newgoodsmap.put("goodnew", "nonew");
                                    }
                                    if ("".equals(objgoods.getString("stock_num")) || "0".equals(objgoods.getString("stock_num"))) {
                                        newgoodsmap.put("stock_num", "0");
                                        if ("1".equals(objgoods.getString("is_booking"))) {
                                            newgoodsmap.put("goodtype", "isyu");
                                        } else {
                                            newgoodsmap.put("goodtype", "noyu");

                                        }
                                    } else {
                                        newgoodsmap.put("goodtype", "noyu");

                                    }
                                    newgoodsList.add(newgoodsmap);
                                }
                                mAdapter.addMoreList(newgoodsList);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ShoppingCatActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
