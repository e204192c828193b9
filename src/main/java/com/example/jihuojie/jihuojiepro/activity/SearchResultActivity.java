/*
 * Shows a paged, two-column grid of goods for a search text or a brand/category id, with sort
 * tabs, a chip grid of related categories or brands, a brand banner and a slide-in filter panel.
 * Each filter action writes shared fields (textId, text, catIduse, brandIduse, selectType,
 * currtepage) and then calls getDataForWeb, which turns those fields into POST parameters. A
 * page-1 reply replaces the list and the header state, and a later page is appended. getScreenData
 * fills the filter panel lists from a second endpoint and can update catIduse and brandIduse for
 * the next search. onResume reloads page 1 and the filter data, and onPause reports a browse event
 * carrying the ticks counted while the screen was visible.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.BrowseEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.search.SearchResuleAdapter;
import com.example.jihuojie.jihuojiepro.adapter.search.SearchResultGridViewAdapter;
import com.example.jihuojie.jihuojiepro.adapter.search.SearchScreenGridViewAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.DensityUtils;
import com.example.jihuojie.jihuojiepro.utils.JpushRegisterUtils;
import com.example.jihuojie.jihuojiepro.utils.MyGridView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.ScrollGridLayoutManager;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_search;
    private TextView tv_screen;
    private ImageView iv_price;
    private LinearLayout ll_noList;
    private RelativeLayout ll_list;
    private View view_comprehensive;
    private View view_price;
    private View view_goods_stock;
    private View view_goods_booking;
    /**
     * Holds the result items. Its adapter gets topView as a header, so the search bar, chip grid
     * and brand banner scroll together with the goods.
     */
    private RecyclerView can_content_view;
    /**
     * Lays items out in two columns. The scroll listener reads its last visible position to decide
     * when to request the next page.
     */
    private ScrollGridLayoutManager mLinearLayoutManager;
    private String userId;
    private String login_state;
    /**
     * Labels of the chip grid, rebuilt from the "floor" array on each page-1 reply. The chip click
     * handler reads the id at the same position from catIdList or brandIdList.
     */
    private ArrayList<String> texts;
    private MyGridView myGridView;
    private SearchResultGridViewAdapter gridViewAdapter;
    private PopupWindow popupWindow;
    /**
     * Goods of the page-1 reply as string maps handed to the adapter. Later pages go to the
     * adapter through addMoreList, and item clicks read the goods number from this list by
     * position.
     */
    private ArrayList<HashMap<String, String>> goodsList;
    private SearchResuleAdapter commodityDetailsListViewAdapter;
    private SearchScreenGridViewAdapter searchScreenGridViewAdapter;
    private ImageView iv_brand;
    /**
     * brandId and brandName are set from the last entry of the "down" array in a page-1 reply. The
     * search box uses brandId to scope a typed query to that brand.
     */
    private String brandId;
    private String brandName;
    private String text;
    /**
     * Holds "<id>,b" for a brand, "<id>,c" for a category, or "" for neither. Both request
     * builders split it on the comma and ignore a value that does not give exactly two parts; for
     * example "12,c" sends cid=12.
     */
    private String textId;
    /**
     * One-based page number. Every filter change resets it to 1 so that the reply replaces the
     * list instead of appending to it, and the scroll listener raises it by one for each further
     * page.
     */
    private int currtepage = 1;
    /**
     * Sort or filter mode: "" for comprehensive, "market_price" for price order, "is_presell" for
     * the stock and booking tabs.
     */
    private String selectType = "";
    /**
     * Flipped between "1" and "2" by each tap on the price tab and sent as send_num. Other tabs do
     * not reset it, so returning to price goes on from the last value.
     */
    private String selectNumP = "1";
    /**
     * "2" after the stock tab and "1" after the booking tab; it is sent as is_presell whenever
     * selectType is "is_presell".
     */
    private String selectNumS = "1";
    private RelativeLayout rl_searchbrand;
    private EditText et_searchtext;
    private LinearLayout rl_ss;
    private RelativeLayout rl_1;
    private RelativeLayout rl_2;
    private ImageView iv_2;
    private TextView tv_text1;
    private ImageView iv_1;
    private TextView tv_text2;
    /**
     * Launch mode from the intent. "sou" shows the search strip and hides the title, and any other
     * value does the reverse. A page-1 reply also treats "nosoug" specially when it decides
     * whether to show the brand search bar.
     */
    private String type;
    private TextView tv_title;
    private MyGridView mygv_jichu;
    private MyGridView mygv_dizhuang;
    private ImageView iv_dis;
    private TextView tv_comprehensive;
    private RelativeLayout rl_price;
    private TextView tv_price;
    private TextView tv_goods_stock;
    private TextView tv_goods_booking;
    /**
     * When this is "goods", the keywords parameter carries textId instead of text.
     */
    private String searchtype;
    private HorizontalScrollView sv_search;
    /**
     * Brand id from the intent. When it is non-empty and textId names a category, it is sent as
     * bid in preference to brandIduse. A click in the filter panel clears it.
     */
    private String brand_id = "";
    /**
     * catIduse and brandIduse remember the last category and brand ids seen in textId or in filter
     * replies, so that a brand and a category can be sent together.
     */
    private String catIduse;
    private String brandIduse;
    /**
     * down and floor keep the raw arrays of the last filter reply. A panel click sets both to
     * null, which changes which ids the next getScreenData parse records.
     */
    private JSONArray down;
    private JSONArray floor;
    private HashMap<String, String> downmap;
    private HashMap<String, String> floormap;
    private HashMap<String, String> goodsmap;
    private ArrayList<HashMap<String, String>> downlist;
    private ArrayList<HashMap<String, String>> floorlist;
    private FrameLayout fl_search;
    private FrameLayout fl_brand_museum;
    /**
     * Static, so other classes can read it; true between onResume and onPause.
     */
    public static boolean isForeground = false;
    /**
     * brandIdList and catIdList hold the ids of the chip entries, in the order their entries
     * appear in "floor".
     */
    private ArrayList<String> brandIdList;
    private ArrayList<String> catIdList;
    /**
     * Inflated apart from the content view and later set as the list header, so views looked up in
     * it exist only inside this inflated tree.
     */
    private View topView;
    private Dialog loadbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);
        //设置状态栏颜色
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        //进入页面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // topView must be inflated before the search box, the banner and the chip grid are looked
        // up in it.
        topView = View.inflate(this, R.layout.searchresult_top, null);
        // Reads the saved user id and login state from the "data" preferences. Either is null when
        // it was never saved, and then getDataForWeb sends an empty user_id.
        SharedPreferences sharedata = getSharedPreferences("data", 0);
        userId = sharedata.getString("userId", null);
        login_state = sharedata.getString("login_state", null);
        Intent intent = getIntent();
        // Query inputs from the caller; an extra that was not supplied comes back as null.
        text = intent.getStringExtra("text");
        textId = intent.getStringExtra("textId");
        type = intent.getStringExtra("type");
        searchtype = intent.getStringExtra("searchtype");
        brand_id = intent.getStringExtra("brand_id");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_searchbrand = (RelativeLayout) topView.findViewById(R.id.rl_searchbrand);
        et_searchtext = (EditText) topView.findViewById(R.id.et_searchtext);
        tv_search = (TextView) topView.findViewById(R.id.tv_search);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(text);

        sv_search = (HorizontalScrollView) findViewById(R.id.sv_search);
        fl_search = (FrameLayout) findViewById(R.id.fl_search);
        rl_ss = (LinearLayout) findViewById(R.id.rl_ss);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text1.setText(text);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        view_comprehensive = findViewById(R.id.view_comprehensive);
        view_price = findViewById(R.id.view_price);
        view_goods_stock = findViewById(R.id.view_goods_stock);
        view_goods_booking = findViewById(R.id.view_goods_booking);
        can_content_view = (RecyclerView) findViewById(R.id.can_content_view);
        ll_noList = (LinearLayout) findViewById(R.id.ll_noList);
        ll_list = (RelativeLayout) findViewById(R.id.ll_list);
        // Two spans per row give the two-column grid of goods.
        mLinearLayoutManager = new ScrollGridLayoutManager(this, 2);
        can_content_view.setLayoutManager(mLinearLayoutManager);
        ((SimpleItemAnimator) can_content_view.getItemAnimator()).setSupportsChangeAnimations(false);
        can_content_view.addOnScrollListener(new RecyclerView.OnScrollListener() {  //滚动条监听
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                //判断是否滚动到底部并且是向下滚动

                if (lastVisibleItem >= totalItemCount - 5 && dy > 0) {
                    //加载更多功能的代码
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        // The page is raised before the request, so the reply handler sees
                        // currtepage greater than 1 and appends instead of replacing.
                        currtepage = currtepage + 1;
                        getDataForWeb();
                    }
                    // The flag is set while a page request is in flight and cleared when it
                    // answers, so only one page request goes out at a time.
                }
            }
        });

        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the first chip; nothing is reloaded.
                rl_1.setVisibility(View.GONE);
            }
        });
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the second chip drops the narrowed filter and goes back to the launch
                // query: the chip grid reappears and all ids are cleared.
                rl_2.setVisibility(View.GONE);
                myGridView.setVisibility(View.VISIBLE);
                // The first chip still shows the launch text, so it restores the keyword.
                text = tv_text1.getText().toString();
                textId = "";
                catIduse = "";
                brandIduse = "";
                currtepage = 1;
                if (goodsList != null) {
                    goodsList.clear();
                }
                // A fresh page 1 and fresh filter lists are fetched for the restored query.
                getDataForWeb();
                getScreenData();
            }
        });
        rl_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes any open search screen through its static reference before opening a
                // new one prefilled with the first chip's text, then closes this screen.
                if (HomeSearchActivity.mSearchActivity != null) {
                    HomeSearchActivity.mSearchActivity.finish();
                }
                Intent intent = new Intent();
                intent.setClass(SearchResultActivity.this, HomeSearchActivity.class);
                intent.putExtra("text", tv_text1.getText().toString());
                startActivity(intent);
                finish();
            }
        });
        tv_screen = (TextView) findViewById(R.id.tv_screen);
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopupWindow();
            }
        });
        tv_comprehensive = (TextView) findViewById(R.id.tv_comprehensive);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_price = (ImageView) findViewById(R.id.iv_price);
        tv_goods_stock = (TextView) findViewById(R.id.tv_goods_stock);
        tv_goods_booking = (TextView) findViewById(R.id.tv_goods_booking);
        tv_comprehensive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selectType adds no order or presell parameter, which gives the server's
                // default order.
                selectType = "";
                currtepage = 1;
                tv_comprehensive.setTextColor(Color.parseColor("#505050"));
                tv_price.setTextColor(Color.parseColor("#a7a7a7"));
                tv_goods_stock.setTextColor(Color.parseColor("#a7a7a7"));
                tv_goods_booking.setTextColor(Color.parseColor("#a7a7a7"));
                iv_price.setBackgroundResource(R.mipmap.price_icon);
                view_comprehensive.setVisibility(View.VISIBLE);
                view_price.setVisibility(View.INVISIBLE);
                view_goods_stock.setVisibility(View.INVISIBLE);
                view_goods_booking.setVisibility(View.INVISIBLE);
                getDataForWeb();
            }
        });
        rl_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectType = "market_price";
                // First tap: "1" becomes "2" and the high-price icon shows. Second tap: back to
                // "1" with the low-price icon.
                if (selectNumP.equals("1")) {
                    selectNumP = "2";
                    iv_price.setBackgroundResource(R.mipmap.price_h_icon);
                } else {
                    selectNumP = "1";
                    iv_price.setBackgroundResource(R.mipmap.price_l_icon);
                }
                currtepage = 1;
                tv_comprehensive.setTextColor(Color.parseColor("#a7a7a7"));
                tv_price.setTextColor(Color.parseColor("#505050"));
                tv_goods_stock.setTextColor(Color.parseColor("#a7a7a7"));
                tv_goods_booking.setTextColor(Color.parseColor("#a7a7a7"));
                view_comprehensive.setVisibility(View.INVISIBLE);
                view_price.setVisibility(View.VISIBLE);
                view_goods_stock.setVisibility(View.INVISIBLE);
                view_goods_booking.setVisibility(View.INVISIBLE);
                getDataForWeb();
            }
        });
        tv_goods_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectType = "is_presell";
                // The stock and booking tabs share selectType "is_presell" and differ only in the
                // value sent: "2" here, "1" for booking.
                selectNumS = "2";
                currtepage = 1;
                tv_comprehensive.setTextColor(Color.parseColor("#a7a7a7"));
                tv_price.setTextColor(Color.parseColor("#a7a7a7"));
                tv_goods_stock.setTextColor(Color.parseColor("#505050"));
                tv_goods_booking.setTextColor(Color.parseColor("#a7a7a7"));
                iv_price.setBackgroundResource(R.mipmap.price_icon);
                view_comprehensive.setVisibility(View.INVISIBLE);
                view_price.setVisibility(View.INVISIBLE);
                view_goods_stock.setVisibility(View.VISIBLE);
                view_goods_booking.setVisibility(View.INVISIBLE);
                getDataForWeb();
            }
        });
        tv_goods_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectType = "is_presell";
                // Booking sends is_presell=1.
                selectNumS = "1";
                currtepage = 1;
                tv_comprehensive.setTextColor(Color.parseColor("#a7a7a7"));
                tv_price.setTextColor(Color.parseColor("#a7a7a7"));
                tv_goods_booking.setTextColor(Color.parseColor("#505050"));
                tv_goods_stock.setTextColor(Color.parseColor("#a7a7a7"));
                iv_price.setBackgroundResource(R.mipmap.price_icon);
                view_comprehensive.setVisibility(View.INVISIBLE);
                view_price.setVisibility(View.INVISIBLE);
                view_goods_stock.setVisibility(View.INVISIBLE);
                view_goods_booking.setVisibility(View.VISIBLE);
                getDataForWeb();
            }
        });
        iv_brand = (ImageView) topView.findViewById(R.id.iv_brand);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty query searches the current banner brand with no keyword and restarts at
                // page 1. A non-empty query searches that brand with the typed text and hides the
                // chip grid. Either keeps the current filter when no brand came back.
                if (et_searchtext.getText().toString().trim().equals("")) {
                    rl_2.setVisibility(View.VISIBLE);
                    tv_text2.setText(et_searchtext.getText().toString().trim());
                    myGridView.setVisibility(View.VISIBLE);
                    if (brandId != null) {
                        // brandId is set only after a page-1 reply with a non-empty "down" array.
                        // Until then textId keeps its current value.
                        textId = brandId + ",b";
                    }
                    catIduse = "";
                    text = "";
                    currtepage = 1;
                    getDataForWeb();
                    et_searchtext.setText("");
                } else {
                    rl_2.setVisibility(View.VISIBLE);
                    tv_text2.setText(et_searchtext.getText().toString().trim());
                    myGridView.setVisibility(View.GONE);
                    if (brandId != null) {
                        textId = brandId + ",b";
                    }
                    catIduse = "";
                    text = et_searchtext.getText().toString().trim();
                    currtepage = 1;
                    getDataForWeb();
                    et_searchtext.setText("");
                }
            }
        });
        et_searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for every editor action before the action id is checked.
                InputMethodManager imm = (InputMethodManager) et_searchtext.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
                // The keyboard's search action runs the same steps as the search button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索键的点击事件要写的内容
                    if (et_searchtext.getText().toString().trim().equals("")) {
                        rl_2.setVisibility(View.VISIBLE);
                        tv_text2.setText(et_searchtext.getText().toString().trim());
                        myGridView.setVisibility(View.VISIBLE);
                        if (brandId != null) {
                            textId = brandId + ",b";
                        }
                        catIduse = "";
                        text = "";
                        currtepage = 1;
                        getDataForWeb();
                        et_searchtext.setText("");
                    } else {
                        rl_2.setVisibility(View.VISIBLE);
                        tv_text2.setText(et_searchtext.getText().toString().trim());
                        myGridView.setVisibility(View.GONE);
                        if (brandId != null) {
                            textId = brandId + ",b";
                        }
                        catIduse = "";
                        text = et_searchtext.getText().toString().trim();
                        currtepage = 1;
                        getDataForWeb();
                        et_searchtext.setText("");
                    }
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    //点击回车键的点击事件要写的内容
                    if (et_searchtext.getText().toString().trim().equals("")) {
                        rl_2.setVisibility(View.VISIBLE);
                        tv_text2.setText(et_searchtext.getText().toString().trim());
                        myGridView.setVisibility(View.VISIBLE);
                        if (brandId != null) {
                            textId = brandId + ",b";
                        }
                        catIduse = "";
                        text = "";
                        currtepage = 1;
                        getDataForWeb();
                        et_searchtext.setText("");
                    } else {
                        rl_2.setVisibility(View.VISIBLE);
                        tv_text2.setText(et_searchtext.getText().toString().trim());
                        if (brandId != null) {
                            textId = brandId + ",b";
                        }
                        catIduse = "";
                        text = et_searchtext.getText().toString().trim();
                        currtepage = 1;
                        getDataForWeb();
                        et_searchtext.setText("");
                    }
                    return true;
                }
                // Returning false leaves other editor actions to the default handling.
                return false;
            }
        });
        myGridView = (MyGridView) topView.findViewById(R.id.myGridView);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rl_2.setVisibility(View.VISIBLE);
                tv_text2.setText(texts.get(position));
                myGridView.setVisibility(View.GONE);
                text = texts.get(position);
                // When the reply held any categories, the position is read from catIdList and
                // marked ",c"; otherwise it is read from brandIdList and marked ",b".
                if (catIdList.size() > 0) {
                    textId = catIdList.get(position) + ",c";
                } else {
                    textId = brandIdList.get(position) + ",b";
                }
                currtepage = 1;
                getDataForWeb();
            }
        });
        fl_brand_museum = (FrameLayout) topView.findViewById(R.id.fl_brand_museum);
        fl_brand_museum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens another instance of this screen with type "nosou". Its onCreate therefore
                // shows the title and clears text, so that instance searches by textId alone.
                intent.setClass(SearchResultActivity.this, SearchResultActivity.class);
                intent.putExtra("text", text);
                intent.putExtra("textId", textId);
                intent.putExtra("type", "nosou");
                startActivity(intent);
            }
        });
        // Only "sou" keeps the launch text as keyword; other modes blank it and show the title
        // instead.
        if ("sou".equals(type)) {
            tv_title.setVisibility(View.GONE);
            sv_search.setVisibility(View.VISIBLE);
            myGridView.setVisibility(View.VISIBLE);

        } else {
            tv_title.setVisibility(View.VISIBLE);
            sv_search.setVisibility(View.GONE);
            text = "";
        }
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        //Jpush集成
        JpushRegisterUtils.registerMessageReceiver(this);
        //极光统计
        JAnalyticsInterface.onPageStart(getApplicationContext(), "搜索");
        // The visit tick counter starts again from zero, and the runnable counts until onPause
        // removes it.
        i = 0;
        jHandler.postDelayed(runnable, TIME);
        // Rebinds items the adapter already holds before the reload below replaces them.
        if (commodityDetailsListViewAdapter != null) {
            commodityDetailsListViewAdapter.notifyDataSetChanged();
        }
        // Every resume, including a return from a goods detail page, reloads page 1 and the filter
        // lists with the current filters.
        currtepage = 1;
        getDataForWeb();
        getScreenData();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        //极光统计
        JAnalyticsInterface.onPageEnd(getApplicationContext(), "搜索");
        // The ticks are stopped before i is read, so the event counts only the time this screen
        // was visible.
        jHandler.removeCallbacks(runnable);
        //极光数据统计
        BrowseEvent bEvent;
        // A null textId, or the literal string "null", is reported with an empty id.
        if (textId == null || "null".equals(textId)) {
            bEvent = new BrowseEvent("", text,
                    "搜索", i);
        } else {
            bEvent = new BrowseEvent(textId, text,
                    "搜索", i);
        }
        JAnalyticsInterface.onEvent(getApplicationContext(), bEvent);

    }

    /**
     * 筛选PopupWindow
     */
    protected void initPopupWindow() {
        // 加载popupWindow的布局文件
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupWindowView = layoutInflater.inflate(R.layout.pop_shop_select, null);
        // The panel is 296dp wide and as tall as its content. The final true makes it focusable.
        popupWindow = new PopupWindow(popupWindowView,
                DensityUtils.dp2px(getApplicationContext(), 296.0F), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background is set on the panel before it is shown.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        // 弹出PopupWindow
        popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_searchresult, null), Gravity.RIGHT, 0, 0);
        // 设置背景的透明度 1f为不透明 0f为透明
        backgroundAlpha(0.8f);
        //PopupWindow消失时做的事情
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 在dismiss中恢复透明度
                backgroundAlpha(1f);
            }
        });
        //关闭pop
        iv_dis = (ImageView) popupWindowView.findViewById(R.id.iv_dis);
        iv_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        //店铺分类
        mygv_jichu = (MyGridView) popupWindowView.findViewById(R.id.mygv_jichu);
        mygv_jichu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A panel pick drops the intent brand, starts again at page 1 and shows the pick
                // as the second chip and as the title.
                brand_id = "";
                currtepage = 1;
                rl_2.setVisibility(View.VISIBLE);
                tv_text2.setText(downlist.get(i).get("name"));
                myGridView.setVisibility(View.GONE);
                tv_title.setText(downlist.get(i).get("name"));
                popupWindow.dismiss();
                // This grid prefers a brand id: an entry with "bid" gives "bid,b" and otherwise
                // "cid,c". For example {name, cid=7} gives "7,c".
                if (downlist.get(i).get("bid") == null) {
                    textId = downlist.get(i).get("cid") + ",c";
                } else {
                    textId = downlist.get(i).get("bid") + ",b";
                }
                text = downlist.get(i).get("name");
                // Switching type to "sou" makes later page-1 replies treat the banner as in search
                // mode.
                type = "sou";
                // Clearing the stored arrays means the next filter parse sets brandIduse only when
                // textId is empty, and sets catIduse from "floor" for every category.
                down = null;
                floor = null;
                getDataForWeb();
                getScreenData();
            }
        });
        //店铺楼层
        mygv_dizhuang = (MyGridView) popupWindowView.findViewById(R.id.mygv_dizhuang);
        mygv_dizhuang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                brand_id = "";
                currtepage = 1;
                rl_2.setVisibility(View.VISIBLE);
                tv_text2.setText(floorlist.get(i).get("name"));
                myGridView.setVisibility(View.GONE);
                tv_title.setText(floorlist.get(i).get("name"));
                popupWindow.dismiss();
                // This grid prefers a category id: "cid,c" when present, otherwise "bid,b".
                if (floorlist.get(i).get("cid") == null) {
                    textId = floorlist.get(i).get("bid") + ",b";
                } else {
                    textId = floorlist.get(i).get("cid") + ",c";
                }
                text = floorlist.get(i).get("name");
                type = "sou";
                down = null;
                floor = null;
                getDataForWeb();
                getScreenData();
            }
        });
        // Adapters are attached only once getScreenData has filled the lists. Before its first
        // reply, the panel grids stay empty.
        if (downlist != null) {
            searchScreenGridViewAdapter = new SearchScreenGridViewAdapter(downlist, this);
            mygv_jichu.setAdapter(searchScreenGridViewAdapter);
        }
        if (floorlist != null) {
            // The same field is reused for the second grid, so it ends up referring to the floor
            // adapter.
            searchScreenGridViewAdapter = new SearchScreenGridViewAdapter(floorlist, this);
            mygv_dizhuang.setAdapter(searchScreenGridViewAdapter);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. The changed attributes must be set back
        // on the window to take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    //搜索结果
    public void getDataForWeb() {
        // Builds one POST from the shared filter fields; the reply either replaces page 1 or
        // appends a further page.
        PostFormBuilder builder = OkHttpUtils
                .post();
        builder.url(NetworkConnectionsUtils.searchResult);
        if (userId == null) {
            builder.addParams("user_id", "");
        } else {
            builder.addParams("user_id", userId);
        }

        // Splits "id,b" or "id,c" into id and kind. For example "42,b" sends bid=42, plus
        // cid=catIduse when one is remembered.
        if (!textId.equals("")) {
            String[] arrstr = textId.split(",");
            if (arrstr.length == 2) {
                if ("b".equals(arrstr[1])) {
                    // Remembers the brand, so that a later category pick can be combined with it.
                    brandIduse = arrstr[0];
                    builder.addParams("bid", arrstr[0]);
                    if (!"".equals(catIduse) && catIduse != null) {
                        builder.addParams("cid", catIduse);
                    }
                } else if ("c".equals(arrstr[1])) {
                    // For a category, the intent brand wins; otherwise the category is remembered
                    // and the remembered brand is added. For example textId "7,c", brand_id "" and
                    // brandIduse "3" send bid=3 and cid=7.
                    if (!"".equals(brand_id) && brand_id != null) {
                        builder.addParams("bid", brand_id);
                    } else {
                        catIduse = arrstr[0];
                        if (!"".equals(brandIduse) && brandIduse != null) {
                            builder.addParams("bid", brandIduse);
                        }
                    }
                    builder.addParams("cid", arrstr[0]);
                }
            }
        }

        // Only one mode goes out per request: is_presell for the stock and booking tabs, or
        // order_type together with send_num for price.
        if (!selectType.equals("")) {
            if (selectType.equals("is_presell")) {
                builder.addParams("is_presell", selectNumS);
            } else {
                builder.addParams("order_type", selectType);
                if (selectType.equals("market_price")) {
                    builder.addParams("send_num", selectNumP);
                }
            }
        }

        // currtepage goes as a decimal string, for example page 3 is sent as "3".
        builder.addParams("page", String.valueOf(currtepage));
        // The "goods" search type sends textId as the keyword; every other type sends the text.
        if ("goods".equals(searchtype)) {
            builder.addParams("keywords", textId);
        } else {
            builder.addParams("keywords", text);
        }
        builder.addParams("XDEBUG_SESSION_START", "17539");

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Clears the in-flight flag, so a later scroll can start another request.
                isLoadingMore = false;
                Toast.makeText(SearchResultActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                isLoadingMore = false;
                // A null or empty body is skipped apart from clearing the flag.
                if (response != null && !"".equals(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray goods = obj.getJSONArray("goods");
                        // On page 1 the chip grid, the banner and the goods list are all rebuilt.
                        // A missing "goods", "floor" or "down" key throws and lands in the catch
                        // below.
                        if (currtepage == 1) {
                            JSONArray arrGrid = obj.getJSONArray("floor");
                            JSONArray arrBrand = obj.getJSONArray("down");
                            texts = new ArrayList<>();
                            catIdList = new ArrayList<>();
                            brandIdList = new ArrayList<>();
                            goodsList = new ArrayList<>();
                            // An entry with a non-null cat_id becomes a category chip; any other
                            // entry becomes a brand chip. For example [{cat_id 5, A}, {brand_id 9,
                            // B}] gives texts [A, B], catIdList [5] and brandIdList [9].
                            if (arrGrid.length() != 0) {
                                for (int i = 0; i < arrGrid.length(); i++) {
                                    JSONObject objArrGrid = arrGrid.getJSONObject(i);
                                    if (!objArrGrid.isNull("cat_id")) {
                                        catIdList.add(objArrGrid.getString("cat_id"));
                                        texts.add(objArrGrid.getString("cat_name"));
                                    } else {
                                        brandIdList.add(objArrGrid.getString("brand_id"));
                                        texts.add(objArrGrid.getString("brand_name"));
                                    }
                                }
                                gridViewAdapter = new SearchResultGridViewAdapter(texts, SearchResultActivity.this);
                                myGridView.setAdapter(gridViewAdapter);
                            }else {
                                // With no "floor" entries the chip grid is hidden, and the old
                                // adapter stays attached.
                                myGridView.setVisibility(View.GONE);
                            }
                            // Without brands, the brand search bar shows only outside "sou" and
                            // "nosoug" mode, and the brand banner is hidden.
                            if (arrBrand.length() == 0) {
                                if ("sou".equals(type)){
                                    rl_searchbrand.setVisibility(View.GONE);
                                }else if ("nosoug".equals(type)){
                                    rl_searchbrand.setVisibility(View.GONE);
                                }else {
                                    rl_searchbrand.setVisibility(View.VISIBLE);
                                }
                                fl_brand_museum.setVisibility(View.GONE);
                            } else {
                                // With brands in "sou" mode, the banner replaces the brand search
                                // bar.
                                if ("sou".equals(type)) {
                                    rl_searchbrand.setVisibility(View.GONE);
                                    fl_brand_museum.setVisibility(View.VISIBLE);
                                } else {
                                    if ("nosoug".equals(type)){
                                        rl_searchbrand.setVisibility(View.GONE);
                                    }else {
                                        rl_searchbrand.setVisibility(View.VISIBLE);
                                    }
                                    fl_brand_museum.setVisibility(View.GONE);
                                }
                                // Every entry loads its logo into the same image view and
                                // overwrites brandName and brandId, so the last entry wins.
                                for (int i = 0; i < arrBrand.length(); i++) {
                                    JSONObject objArrBrand = arrBrand.getJSONObject(i);
                                    if (!objArrBrand.isNull("brand_logo")) {
                                        String brandImgPath = "http://www.shop.example/" + objArrBrand.getString
                                                ("brand_logo");
                                        Glide
                                                .with(SearchResultActivity.this)
                                                .load(brandImgPath)
                                                .error(R.mipmap.location_image_logo)
                                                .skipMemoryCache(false)
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .into(iv_brand);
                                    }
                                    brandName = objArrBrand.getString("brand_name");
                                    brandId = objArrBrand.getString("brand_id");
                                }
                            }
                            if (goods.length() > 0) {
                                ll_noList.setVisibility(View.GONE);
                                ll_list.setVisibility(View.VISIBLE);
                                for (int i = 0; i < goods.length(); i++) {
                                    JSONObject objgoods = goods.getJSONObject(i);
                                    goodsmap = new HashMap<>();
                                    goodsmap.put("goodsId", objgoods.getString("goods_id"));
                                    goodsmap.put("img", objgoods.getString("goods_img"));
                                    goodsmap.put("goodsname", objgoods.getString("goods_name"));
                                    goodsmap.put("goodsnum", objgoods.getString("goods_sn"));
                                    // The dollar price is wrapped for display, for example "12.5"
                                    // becomes "($ 12.5)".
                                    goodsmap.put("goodsmoney", "($ " + objgoods.getString("dollar") + ")");
                                    goodsmap.put("goodsrenmoney", objgoods.getString("market_price"));
                                    goodsmap.put("stock_num", objgoods.getString("stock_num"));
                                    goodsmap.put("is_booking", objgoods.getString("is_booking"));
                                    goodsmap.put("fpid", objgoods.getString("fpid"));
                                    goodsmap.put("erpPrdNo", objgoods.getString("erpPrdNo"));
                                    // A corner mark is stored as a full address built on the site
                                    // base; a null mark gives "".
                                    if (!objgoods.isNull("cornerMark")) {
                                        goodsmap.put("cornerMark", "http://www.shop.example/" + objgoods.getString("cornerMark"));
                                    } else {
                                        goodsmap.put("cornerMark", "");
                                    }
                                    // Out of stock means stock_num "" or "0", which is stored as
                                    // "0". Such an item is "isyu" when is_booking is "1" and
                                    // "noyu" otherwise, and every in-stock item is "noyu". For
                                    // example stock "" with booking "1" gives "isyu".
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
                                // A new adapter is created for each page-1 reply, and topView is
                                // attached again as its header.
                                commodityDetailsListViewAdapter = new SearchResuleAdapter(goodsList, SearchResultActivity.this, false);
                                commodityDetailsListViewAdapter.setHeaderView(topView);
                                can_content_view.setAdapter(commodityDetailsListViewAdapter);
                                commodityDetailsListViewAdapter.setOnItemClickListener(new SearchResuleAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        Intent intent = new Intent();
                                        intent.setClass(SearchResultActivity.this, CommodityDetailsActivity.class);
                                        // The detail screen is opened with the goods_sn of the
                                        // clicked item.
                                        intent.putExtra("goodsSn", goodsList.get(position).get("goodsnum"));
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // A page 1 with no goods swaps the list for the empty view.
                                ll_noList.setVisibility(View.VISIBLE);
                                ll_list.setVisibility(View.GONE);
                            }
                        } else {
                            // A later page builds its maps with the same rules and hands them to
                            // the existing adapter.
                            ArrayList<HashMap<String, String>> newgoodsList = new ArrayList<>();
                            if (goods.length() != 0) {
                                for (int i = 0; i < goods.length(); i++) {
                                    JSONObject objgoods = goods.getJSONObject(i);
                                    HashMap<String, String> newgoodsmap = new HashMap<>();
                                    newgoodsmap.put("goodsId", objgoods.getString("goods_id"));
                                    newgoodsmap.put("img", objgoods.getString("goods_img"));
                                    newgoodsmap.put("goodsname", objgoods.getString("goods_name"));
                                    newgoodsmap.put("goodsnum", objgoods.getString("goods_sn"));
                                    newgoodsmap.put("goodsmoney", "($ " + objgoods.getString("dollar") + ")");
                                    newgoodsmap.put("goodsrenmoney", objgoods.getString("market_price"));
                                    newgoodsmap.put("stock_num", objgoods.getString("stock_num"));
                                    newgoodsmap.put("is_booking", objgoods.getString("is_booking"));
                                    newgoodsmap.put("fpid", objgoods.getString("fpid"));
                                    newgoodsmap.put("erpPrdNo", objgoods.getString("erpPrdNo"));
                                    if (!objgoods.isNull("cornerMark")) {
                                        newgoodsmap.put("cornerMark", "http://www.shop.example/" + objgoods.getString("cornerMark"));
                                    } else {
                                        newgoodsmap.put("cornerMark", "");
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
                                // Only a non-empty page is appended. An empty page changes
                                // nothing, and currtepage keeps its raised value.
                                commodityDetailsListViewAdapter.addMoreList(newgoodsList);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or key error is printed and reported with a toast; the loading
                        // flag was already cleared above.
                        e.printStackTrace();
                        Toast.makeText(SearchResultActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //筛选
    public void getScreenData() {
        // Asks for the filter panel lists. It sends only one of bid or cid from textId, and always
        // sends text as keywords.
        PostFormBuilder builder = OkHttpUtils
                .post().url(NetworkConnectionsUtils.getScreenData);
        if (userId == null) {
            builder.addParams("user_id", "");
        } else {
            builder.addParams("user_id", userId);
        }
        if (!textId.equals("")) {
            String[] arrstr = textId.split(",");
            if (arrstr.length == 2) {
                if ("b".equals(arrstr[1])) {
                    builder.addParams("bid", arrstr[0]);
                } else if ("c".equals(arrstr[1])) {
                    builder.addParams("cid", arrstr[0]);
                }
            }
        }
        builder.addParams("XDEBUG_SESSION_START", "11505");
        builder
                .addParams("keywords", text)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(SearchResultActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only null is rejected here. An empty body reaches the JSON parser, which
                        // throws, and that is caught below.
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Both lists are replaced by each reply, so a panel opened
                                // afterwards shows only the latest data.
                                downlist = new ArrayList<>();
                                floorlist = new ArrayList<>();
                                if (!obj.isNull("down")) {
                                    down = obj.getJSONArray("down");
                                    if (down.length() > 0) {
                                        for (int i = 0; i < down.length(); i++) {
                                            JSONObject objdown = down.getJSONObject(i);
                                            // Brand entries get "name" and "bid". brandIduse
                                            // follows each brand unless the previous "floor" array
                                            // had exactly one entry; with no stored floor, it is
                                            // set only when textId is empty.
                                            if (!objdown.isNull("brand_name")) {
                                                downmap = new HashMap<>();
                                                downmap.put("name", objdown.getString("brand_name"));
                                                downmap.put("bid", objdown.getString("brand_id"));
                                                downlist.add(downmap);
                                                if (floor != null) {
                                                    if (floor.length() != 1) {
                                                        brandIduse = objdown.getString("brand_id");
                                                    }
                                                } else if ("".equals(textId)) {
                                                    brandIduse = objdown.getString("brand_id");
                                                }

                                            } else {
                                                // Other entries become categories. Each cat_id
                                                // present overwrites catIduse, so the last one wins.
                                                downmap = new HashMap<>();
                                                if (!objdown.isNull("cat_name")) {
                                                    downmap.put("name", objdown.getString("cat_name"));
                                                }
                                                if (!objdown.isNull("cat_id")) {
                                                    downmap.put("cid", objdown.getString("cat_id"));
                                                    catIduse = objdown.getString("cat_id");
                                                }
                                                downlist.add(downmap);
                                            }
                                        }
                                    }
                                }
                                if (!obj.isNull("floor")) {
                                    floor = obj.getJSONArray("floor");
                                    if (floor.length() > 0) {
                                        for (int i = 0; i < floor.length(); i++) {
                                            JSONObject objfloor = floor.getJSONObject(i);
                                            if (!objfloor.isNull("cat_name")) {
                                                floormap = new HashMap<>();
                                                floormap.put("name", objfloor.getString("cat_name"));
                                                floormap.put("cid", objfloor.getString("cat_id"));
                                                floorlist.add(floormap);
                                                // Here down already holds this reply's array if it
                                                // had one. catIduse follows each category unless
                                                // "down" had exactly one entry; with no "down" at
                                                // all, only when textId is empty.
                                                if (down != null) {
                                                    if (down.length() != 1) {
                                                        catIduse = objfloor.getString("cat_id");
                                                    }
                                                } else if ("".equals(textId)) {
                                                    catIduse = objfloor.getString("cat_id");
                                                }
                                            } else {
                                                // Non-category floor entries become brands, and each
                                                // brand_id present overwrites brandIduse.
                                                floormap = new HashMap<>();
                                                if (!objfloor.isNull("brand_name")) {
                                                    floormap.put("name", objfloor.getString("brand_name"));
                                                }
                                                if (!objfloor.isNull("brand_id")) {
                                                    floormap.put("bid", objfloor.getString("brand_id"));
                                                    brandIduse = objfloor.getString("brand_id");
                                                }
                                                floorlist.add(floormap);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error is only printed; the lists keep whatever entries
                                // were added before it.
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(SearchResultActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 加载中动画
     */
    public void initProgressDialog() {
        // The dialog is created once, on the first call, and every later call shows the same
        // instance again.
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
     * Ticks counted while the screen is in the foreground, reset in onResume and sent with the
     * browse event in onPause.
     */
    private int i = 0;
    Handler jHandler = new Handler();
    /**
     * Tick interval in milliseconds, so each tick is about one second.
     */
    private int TIME = 1000;

    // 每隔TIME毫秒计数一次
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Schedules itself again before counting, so ticking continues until onPause
                // removes the callback.
                jHandler.postDelayed(this, TIME);
                i++;
                System.out.println("do..." + i);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    /**
     * True while a page request is outstanding; both callbacks of getDataForWeb clear it.
     */
    private boolean isLoadingMore = false;

}
