/*
 * Shows a grid of goods for one brand or one category, loaded page by page from a search endpoint,
 * with sorting, a side filter panel and a header that changes color as the page scrolls. onCreate
 * reads the user id and the starting brand or category from the intent, wires the sort tabs and
 * scroll paging, then fires getDataForWeb for page 1 and getScreenData for the filter choices.
 * Every sort or filter action clears goodsList, resets currtepage to 1 and calls getDataForWeb
 * again. A page-1 response rebuilds the adapter; later pages are appended to it. State is shared
 * through fields: cbtype and brandid choose what is listed, and selectType with selectNumP or
 * selectNumS choose the order.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.CommodityDetailsListViewAdapter;
import com.example.jihuojie.jihuojiepro.adapter.search.SearchScreenGridViewAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.DensityUtils;
import com.example.jihuojie.jihuojiepro.utils.GradationScrollView;
import com.example.jihuojie.jihuojiepro.utils.MyGridView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.ScrollGridLayoutManager;
import com.example.jihuojie.jihuojiepro.utils.SpaceItemDecoration;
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

public class BrandMuseumActivity extends BaseActivity implements GradationScrollView.ScrollViewListener{

    private ImageView iv_back;
    private TextView tv_brand;
    private TextView tv_screen;
    private TextView tv_comprehensive;
    private TextView tv_price;
    private TextView tv_sales_volume;
    private String brand;
    /**
     * Sent under the key held in cbtype, so it holds a brand id when cbtype is "bid" and a
     * category id when cbtype is "cid".
     */
    private String brandid;
    private RelativeLayout ll_top;
    /**
     * Set to the header's height after the first layout pass.
     */
    private int height;
    private GradationScrollView scrollView;
    private CommodityDetailsListViewAdapter commodityDetailsListViewAdapter;
    private RecyclerView myRecyclerView;//展示 商品的RecyclerView
    private ProgressBar pb;
    private TextView tv_loadmore;
    private FrameLayout fl_load;
    private MyGridView mygv_jichu;//基础
    private MyGridView mygv_dizhuang;//底妆
    private String[] jichustr = new String[]{"防晒乳", "洁面乳", "保湿水","化妆水","精华素","润肤霜","眼部精华","面部精华油","抗皱精华素","BB霜"};
    private String[] dizhuangstr = new String[]{"粉底/遮瑕膏", "眉笔", "口红", "粉底液", "卸妆", "睫毛夹", "腮红", "化妆工具","指甲油","粉饼","CC霜","气垫/散粉","眼线笔"};
    /**
     * Rows for page 1, one map per item keyed goodsId, img, goodsname, goodsnum, goodsmoney,
     * goodsrenmoney and stock_num; cleared before any request that restarts at page 1.
     */
    private ArrayList<HashMap<String, String>> goodsList = new ArrayList<>();
    /**
     * Page number sent as "page"; reset to 1 by sort and filter actions and increased by one on
     * each release at the bottom of the scroll view.
     */
    private int currtepage = 1;
    private PopupWindow popupWindow;
    private SearchScreenGridViewAdapter searchScreenGridViewAdapter;
    private ImageView iv_dis;
    private RelativeLayout rl_price;
    private ImageView iv_price;
    /**
     * Empty means default order and no order_type is sent; otherwise it holds "market_price" or
     * "sell_num" and is sent as order_type.
     */
    private String selectType = "";
    /**
     * Price direction sent as send_num, switched between "1" and "2" on each price tap; it is kept
     * when another tab is picked, so the next price tap continues from it.
     */
    private String selectNumP = "1";
    private String selectNumS = "1";
    private LinearLayout linear;
    private ImageView iv_brand;
    private RelativeLayout rl_index;
    private String userId;
    private HashMap<String, String> downmap;
    /**
     * Category choices from the "floor" array of the screen data, keyed name and cid, shown in the
     * second filter grid.
     */
    private ArrayList<HashMap<String, String>> downlist = new ArrayList<>();
    private HashMap<String, String> floormap;
    /**
     * Brand choices from the "down" array of the screen data, keyed name and bid, shown in the
     * first filter grid.
     */
    private ArrayList<HashMap<String, String>> floorlist = new ArrayList<>();
    /**
     * Request key for brandid; the intent value set in onCreate replaces this default.
     */
    private String cbtype = "bid";
    private HashMap<String, String> goodsmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brandmuseum);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"),false);
        // Mode 0 is private mode; userId is null when no "userId" has been saved.
        SharedPreferences sp = getSharedPreferences("data",0);
        userId = sp.getString("userId",null);

        Intent intent = getIntent();
        brand = intent.getStringExtra("brand");
        brandid = intent.getStringExtra("brandid");
        // The brand logo is shown only for "bid" and hidden for "cid"; see getDataForWeb.
        cbtype = intent.getStringExtra("cbtype");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_brand = (ImageView) findViewById(R.id.iv_brand);
        rl_index = (RelativeLayout) findViewById(R.id.rl_index);

        linear = (LinearLayout) findViewById(R.id.linear);
        ll_top = (RelativeLayout) findViewById(R.id.ll_top);

        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_brand.setText(brand);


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
        tv_sales_volume = (TextView) findViewById(R.id.tv_sales_volume);

        tv_comprehensive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Default order: clears selectType so no order_type or send_num is sent, and
                // resets the price arrow to its neutral icon.
                if (goodsList.size() > 0){
                    goodsList.clear();
                }
                currtepage = 1;
                selectType = "";
                tv_comprehensive.setTextColor(Color.parseColor("#505050"));
                tv_price.setTextColor(Color.parseColor("#a7a7a7"));
                tv_sales_volume.setTextColor(Color.parseColor("#a7a7a7"));
                iv_price.setBackgroundResource(R.mipmap.price_icon);
                getDataForWeb();
            }
        });
        rl_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goodsList.size() > 0){
                    goodsList.clear();
                }
                currtepage = 1;
                // Each tap switches the direction: from "1" the first tap sends "2" with the
                // price_h icon, the next sends "1" with the price_l icon.
                selectType = "market_price";
                if (selectNumP.equals("1")){
                    selectNumP = "2";
                    iv_price.setBackgroundResource(R.mipmap.price_h_icon);
                }else {
                    selectNumP = "1";
                    iv_price.setBackgroundResource(R.mipmap.price_l_icon);
                }

                tv_comprehensive.setTextColor(Color.parseColor("#a7a7a7"));
                tv_price.setTextColor(Color.parseColor("#505050"));
                tv_sales_volume.setTextColor(Color.parseColor("#a7a7a7"));
                getDataForWeb();
            }
        });
        tv_sales_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goodsList.size() > 0){
                    goodsList.clear();
                }
                currtepage = 1;
                // Same switch as price, on selectNumS, but the icon is not changed and the price
                // arrow is reset to neutral.
                selectType = "sell_num";
                if (selectNumS.equals("1")){
                    selectNumS = "2";
                }else {
                    selectNumS = "1";
                }
                tv_comprehensive.setTextColor(Color.parseColor("#a7a7a7"));
                tv_price.setTextColor(Color.parseColor("#a7a7a7"));
                tv_sales_volume.setTextColor(Color.parseColor("#505050"));
                iv_price.setBackgroundResource(R.mipmap.price_icon);
                getDataForWeb();
            }
        });


        scrollView = (GradationScrollView) findViewById(R.id.scrollview);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // True when the visible bottom reaches the end of the content, e.g.
                        // content 3000 px, view 1200 px, scrollY 1800 gives 3000 <= 3000, so the
                        // next page is asked for.
                        if (scrollView.getChildAt(0).getMeasuredHeight() <= scrollView.getScrollY()
                                + scrollView.getHeight()) {
                            currtepage++;
                            getDataForWeb();
                        }
                        break;
                }
                // Returning false lets the scroll view still handle the touch and scroll as usual.
                return false;
            }
        });

        //这是商品的RecycleView
        myRecyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
        // Two columns; nested scrolling is turned off so the outer GradationScrollView drives all
        // scrolling and its bottom check above decides paging.
        myRecyclerView.setLayoutManager(new ScrollGridLayoutManager(this, 2));
        myRecyclerView.addItemDecoration(new SpaceItemDecoration(20, false));
        myRecyclerView.setNestedScrollingEnabled(false);
        pb = (ProgressBar) findViewById(R.id.pb);
        tv_loadmore = (TextView) findViewById(R.id.tv_loadmore);
        fl_load = (FrameLayout) findViewById(R.id.fl_load);

        // Loads page 1 of goods and the filter choices as two separate requests whose replies may
        // arrive in either order.
        initListeners();
        getDataForWeb();
        getScreenData();


    }

    /**
     * Builds a new filter panel on each call: 296 dp wide, content height, focusable, with a white
     * background and a fade-from-right animation. While shown the window is dimmed to 0.8 alpha
     * and restored to 1 on dismiss. The first grid lists floorlist brands and the second lists
     * downlist categories, each bound to the list as it stands when the panel opens. Picking an
     * item dismisses the panel and reloads page 1 with cbtype and brandid switched to that item,
     * keeping the current sort.
     */
    protected void initPopupWindow() {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupWindowView = layoutInflater.inflate(R.layout.pop_shop_select, null);
        //内容，宽度，高度
        popupWindow = new PopupWindow(popupWindowView, DensityUtils.dp2px(getApplicationContext(), 296), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //菜单背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        //动画效果
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);

        View rootView = getLayoutInflater().inflate(R.layout.activity_searchresult, null);
        // Gravity.RIGHT with zero offsets places the panel against the right edge of the screen.
        popupWindow.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
        backgroundAlpha(0.8f);

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        iv_dis = (ImageView) popupWindowView.findViewById(R.id.iv_dis);
        iv_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        mygv_jichu = (MyGridView) popupWindowView.findViewById(R.id.mygv_jichu);
        mygv_dizhuang = (MyGridView) popupWindowView.findViewById(R.id.mygv_dizhuang);

        mygv_jichu = (MyGridView) popupWindowView.findViewById(R.id.mygv_jichu);

        mygv_jichu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (goodsList.size() > 0){
                    goodsList.clear();
                }
                currtepage = 1;
                popupWindow.dismiss();
                // A brand pick switches the request key to "bid" and takes the id from the same
                // position in floorlist that this grid's adapter shows.
                cbtype = "bid";
                brandid = floorlist.get(position).get("bid");
                getDataForWeb();
            }
        });

        mygv_dizhuang = (MyGridView) popupWindowView.findViewById(R.id.mygv_dizhuang);

        mygv_dizhuang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (goodsList.size() > 0){
                    goodsList.clear();
                }
                currtepage = 1;
                popupWindow.dismiss();
                // A category pick switches the request key to "cid" so brandid now carries a
                // category id, which also hides the brand logo on reload.
                cbtype = "cid";
                brandid = downlist.get(position).get("cid");
                getDataForWeb();
            }
        });

        searchScreenGridViewAdapter = new SearchScreenGridViewAdapter(floorlist,BrandMuseumActivity.this);
        mygv_jichu.setAdapter(searchScreenGridViewAdapter);

        // The field is reassigned, so after this it refers to the category grid's adapter.
        searchScreenGridViewAdapter = new SearchScreenGridViewAdapter(downlist,BrandMuseumActivity.this);
        mygv_dizhuang.setAdapter(searchScreenGridViewAdapter);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, which is how the popup dims what is
        // behind it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Waits for the first layout so ll_top has a real height, then records it and starts listening
     * for scroll changes.
     */
    private void initListeners() {
        ViewTreeObserver vto = ll_top.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removes the listener after its first call so the height and scroll listener are
                // set once, not on every layout.
                tv_brand.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                height = ll_top.getHeight();

                scrollView.setScrollViewListener(BrandMuseumActivity.this);
            }
        });
    }

    /**
     * 滑动的监听
     *
     * @param scrollView
     * @param x
     * @param y
     * @param oldx
     * @param oldy
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Up to 250 px of scroll the title bar, its inner bar and the status bar are solid white;
        // past that all three become white with alpha 19 out of 255, e.g. y = 300 gives a nearly
        // clear bar over the content.
        if (y <= 250) {   //设置标题的背景颜色
            linear.setBackgroundColor(Color.parseColor("#ffffff"));
            rl_index.setBackgroundColor(Color.parseColor("#ffffff"));
            StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"),false);
        } else if (y > 250 ) {
            linear.setBackgroundColor(Color.argb((int) 19, 255, 255, 255));
            rl_index.setBackgroundColor(Color.argb((int) 19, 255, 255, 255));
            StatusBarUtil.initWindow(this, Color.argb((int) 19, 255, 255, 255),false);
        }
    }

    /**
     * Posts the search for the current page with user_id, the cbtype key with brandid, the sort
     * fields when selectType is set, and keywords set to the brand name. The loading area is shown
     * first and hidden on error, on a parsed page with goods, on a parse failure or on a null
     * reply. A later page with no goods leaves it shown with its spinner hidden and the load-more
     * text visible.
     */
    public void getDataForWeb() {

        fl_load.setVisibility(View.VISIBLE);

        if ("cid".equals(cbtype)){
            iv_brand.setVisibility(View.GONE);
        }else if ("bid".equals(cbtype)){
            iv_brand.setVisibility(View.VISIBLE);
        }

        // The page is captured when the request is sent, so the reply is handled by the page it
        // asked for even if currtepage has changed meanwhile.
        final int requestPage = currtepage;
        PostFormBuilder builder = OkHttpUtils.post().url(NetworkConnectionsUtils.searchResult);
        builder.addParams("user_id",userId);
        builder.addParams(cbtype,brandid);
        if (!selectType.equals("")){
            builder.addParams("order_type",selectType);
            if (selectType.equals("market_price")){
                builder.addParams("send_num",selectNumP);
            }else if (selectType.equals("sell_num")){
                builder.addParams("send_num",selectNumS);
            }
        }
        builder
                .addParams("page", String.valueOf(currtepage))
                .addParams("XDEBUG_SESSION_START", "11143")
                .addParams("keywords", brand)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        fl_load.setVisibility(View.GONE);
                        Toast.makeText(BrandMuseumActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONArray goods = obj.getJSONArray("goods");
                                // Page 1 builds the list from goodsList and a new adapter; any
                                // other page appends through the existing adapter, which must
                                // already exist from a page-1 reply.
                                if (requestPage == 1) {
                                    if (!obj.isNull("down")){
                                        JSONArray arrBrand = obj.getJSONArray("down");
                                            for (int i = 0; i < arrBrand.length(); i++){
                                            JSONObject objArrBrand = arrBrand.getJSONObject(i);
                                            String brandImgPath = "http://www.brandshop.example/" + objArrBrand.getString("brand_logo");
                                            // Each "down" entry loads its logo into the same view
                                            // with a fixed host prefix, so the last entry's image
                                            // is the one left showing.
                                            Glide.with(BrandMuseumActivity.this).load(brandImgPath).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_brand);
                                        }
                                    }
                                    for (int i = 0; i < goods.length(); i++){
                                        JSONObject objgoods = goods.getJSONObject(i);
                                        goodsmap = new HashMap<String, String>();
                                        goodsmap.put("goodsId",objgoods.getString("goods_id"));
                                        goodsmap.put("img",objgoods.getString("goods_img"));
                                        goodsmap.put("goodsname",objgoods.getString("goods_name"));
                                        goodsmap.put("goodsnum",objgoods.getString("goods_sn"));
                                        goodsmap.put("goodsmoney",objgoods.getString("dollar"));
                                        goodsmap.put("goodsrenmoney","(¥" + objgoods.getString("market_price") + ")");
                                        goodsmap.put("stock_num",objgoods.getString("stock_num"));
                                        goodsList.add(goodsmap);
                                    }
                                    // A new adapter is set on each page-1 reply, so a sort or
                                    // filter change replaces the whole grid.
                                    commodityDetailsListViewAdapter = new CommodityDetailsListViewAdapter(goodsList, BrandMuseumActivity.this,false);
                                    myRecyclerView.setAdapter(commodityDetailsListViewAdapter);
                                    //商品的点击事件
                                    commodityDetailsListViewAdapter.setOnItemClickListener(new CommodityDetailsListViewAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            //此处跳转商品详情
                                            Intent intent = new Intent();
                                            intent.setClass(BrandMuseumActivity.this,CommodityDetailsActivity.class);
                                            // The goods_sn value, stored as "goodsnum", is what
                                            // the details screen receives as "goodsSn".
                                            intent.putExtra("goodsSn",goodsList.get(position).get("goodsnum"));
                                            startActivity(intent);
                                        }
                                    });
                                    fl_load.setVisibility(View.GONE);
                                } else {
                                    ArrayList<HashMap<String, String>> newgoodsList = new ArrayList<>();

                                    // An empty later page is the end-of-list state; currtepage
                                    // stays advanced, so another release at the bottom asks for
                                    // the next page again.
                                    if (goods.length() == 0) {
                                        fl_load.setVisibility(View.VISIBLE);
                                        pb.setVisibility(View.GONE);
                                        tv_loadmore.setVisibility(View.VISIBLE);
                                    } else {
                                        for (int i = 0; i < goods.length(); i++){
                                            JSONObject objgoods = goods.getJSONObject(i);
                                            HashMap<String, String> newgoodsmap = new HashMap<String,String>();
                                            newgoodsmap.put("goodsId",objgoods.getString("goods_id"));
                                            newgoodsmap.put("img",objgoods.getString("goods_img"));
                                            newgoodsmap.put("goodsname",objgoods.getString("goods_name"));
                                            newgoodsmap.put("goodsnum",objgoods.getString("goods_sn"));
                                            newgoodsmap.put("goodsmoney",objgoods.getString("dollar"));
                                            newgoodsmap.put("goodsrenmoney","(¥" + objgoods.getString("market_price") + ")");
                                            newgoodsmap.put("stock_num",objgoods.getString("stock_num"));
                                            newgoodsList.add(newgoodsmap);
                                        }
                                        commodityDetailsListViewAdapter.addMoreList(newgoodsList);
                                        fl_load.setVisibility(View.GONE);
                                    }

                                }


                            } catch (Exception e) {
                                // Any missing key or bad JSON ends here, which hides the loading
                                // area and leaves the grid as it was.
                                fl_load.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        } else {
                            fl_load.setVisibility(View.GONE);
                            Toast.makeText(BrandMuseumActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Fetches the filter choices once from onCreate, using the starting cbtype, brandid and brand.
     * Reply arrays are appended to the lists, so "floor" entries with cat_name and cat_id fill
     * downlist and "down" entries with brand_name and brand_id fill floorlist.
     */
    public void getScreenData(){
        PostFormBuilder builder = OkHttpUtils.post().url(NetworkConnectionsUtils.getScreenData);
        builder.addParams("user_id",userId);
        builder.addParams(cbtype,brandid);

        builder.addParams("keywords", brand).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(BrandMuseumActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {

                    try {
                        JSONObject obj = new JSONObject(response);
                        //遍历数组
                        if (!obj.isNull("floor")){
                            // Entries are appended, not replaced, so each reply adds to what the
                            // filter grids show.
                            JSONArray down = obj.getJSONArray("floor");
                            if (down.length() > 0){
                                for (int i = 0; i < down.length(); i++){
                                    JSONObject objdown = down.getJSONObject(i);
                                    downmap = new HashMap<String, String>();
                                    downmap.put("name",objdown.getString("cat_name"));
                                    downmap.put("cid",objdown.getString("cat_id"));
                                    downlist.add(downmap);
                                }
                            }
                        }
                        if (!obj.isNull("down")){
                            JSONArray floor = obj.getJSONArray("down");
                            if (floor.length() > 0){
                                for (int i = 0; i < floor.length(); i++){
                                    JSONObject objfloor = floor.getJSONObject(i);
                                    floormap = new HashMap<String, String>();
                                    floormap.put("name",objfloor.getString("brand_name"));
                                    floormap.put("bid",objfloor.getString("brand_id"));
                                    floorlist.add(floormap);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // Only JSON errors are caught; entries parsed before the failing one stay
                        // in the lists.
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(BrandMuseumActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
