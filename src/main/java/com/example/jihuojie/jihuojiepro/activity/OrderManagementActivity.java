/*
 * Shows the user's orders as a paged list, optionally filtered by the orderType extra, with
 * pull-to-refresh and load-more on scroll. getDataForWeb posts the user id, page number and
 * filter. For page 1 the reply rebuilds five parallel lists (order sn, status label, item count,
 * remaining time, amount), plus kumap and a fresh adapter. Later pages are parsed into temporary
 * lists and then appended before notifyDataSetChanged. Paging is driven by currtepage and
 * position: refresh, resume and the adapter callbacks reset both to page 1, the scroll listener
 * advances them, and a network error rolls the page back.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.orderadapter.OrderManagementAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.JpushRegisterUtils;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderManagementActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,OrderManagementAdapter.CheckInterface{
    /**
     * A new instance is made on every non-empty page-1 load; later pages only notify it.
     */
    private OrderManagementAdapter orderManagementAdapter;
    public static boolean isForeground = false;//登录态 是否可以接收消息
    private SwipeRefreshLayout swipeRefreshLayout;//上拉加载刷新控件及
    private LinearLayoutManager mLinearLayoutManager;//上拉加载
    /**
     * orders, state, num, times and moneySum are parallel: index i in each describes the same
     * order, and all five must be filled in the same order.
     */
    private ArrayList<String> orders = new ArrayList<>();//订单编号
    private ArrayList<String> state = new ArrayList<>();//订单状态
    private ArrayList<String> num = new ArrayList<>();//商品数量
    private ArrayList<String> times = new ArrayList<>();//时间

    /**
     * Scratch references reused while parsing: imgList holds one group's goods, and koreaList
     * holds one goods entry with the keys "img" and "kuname".
     */
    private ArrayList<HashMap<String,String>> imgList;
    private HashMap<String,String> koreaList;
    /**
     * Maps an order index to that order's groups, one group per key of sonOrderInfo, each group a
     * list of goods maps. Keys run from 0 without gaps, matching the indexes of the parallel
     * lists.
     */
    private HashMap<Integer,ArrayList<ArrayList<HashMap<String,String>>>> kumap = new HashMap<Integer,ArrayList<ArrayList<HashMap<String,String>>>>();
    private ArrayList<String> moneySum = new ArrayList<>();//金额
    private ArrayList<ArrayList<HashMap<String,String>>> kuList;
    private boolean isLoadingMore;//上拉记载刷新是否可以下一步
    /**
     * Last order index at which a load-more was started; the scroll listener fires again only once
     * orders has grown past it. It is reset to 0 whenever paging restarts or a request fails.
     */
    private int position;//订单长度临时值

    /**
     * Sent as pageNum; 1 means the list is rebuilt, higher values mean the reply is appended.
     */
    private int currtepage = 1;//加载的哪一页
    private int lastItem;//最后一个item
    private String userId;//用户id
    private ImageView iv_back;//后按钮
    /**
     * Current sonOrderInfo key while a reply is parsed.
     */
    private String key;
    private FrameLayout fl_load;//加载界面
    private LinearLayout ll_noList;//没有订单
    private String ordertype = "";//用于区分跳转哪个界面
    private Dialog loadbar;//动画组件
    private RecyclerView can_content_view;
    private TextView tv_index;//顶部view
    private ProgressBar pb;
    private TextView tv_loadmore;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ordermanage);
        /*设备状态栏显示样式*/
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        /*获取userid*/
        SharedPreferences sp=getSharedPreferences("data", Context.MODE_PRIVATE);
        userId=sp.getString("userId",null);
        Intent intent = getIntent();
        // Only "2", "3" and "4" change the title below; the same value is also used as the
        // order_status filter in getDataForWeb.
        ordertype = intent.getStringExtra("orderType");
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pb = (ProgressBar)findViewById(R.id.pb);
        tv_loadmore = (TextView)findViewById(R.id.tv_loadmore);
        fl_load = (FrameLayout)findViewById(R.id.fl_load);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressViewOffset(true,-50,100);//设置加载进度条的偏移位置
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff5969"),Color.parseColor("#ff5585"));//设置加载进度条的运动轨迹颜色
        //为控件添加下拉刷新监听事件:
        swipeRefreshLayout.setOnRefreshListener(this);

        can_content_view = (RecyclerView) findViewById(R.id.can_content_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        can_content_view.setLayoutManager(mLinearLayoutManager);
        ll_noList = (LinearLayout)findViewById(R.id.ll_noList);

        tv_index = (TextView)findViewById(R.id.tv_index);//显示哪个界面的
        if ("2".equals(ordertype)) {
            tv_index.setText("待发货");
        } else if("3".equals(ordertype)) {
            tv_index.setText("待收货");
        } else if ("4".equals(ordertype)) {

            tv_index.setText(("待评价"));
        }

        //can_content_view设置滑动监听，滚动到底部时加载更多
        can_content_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见的itemPosition
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                // Example: with 10 orders and position 0, lastPosition is 9. Reaching the item at
                // totalItemCount-2 then requests page 2 and sets position to 9. Further scrolling
                // does nothing until the append makes orders longer, and an empty later page adds
                // nothing, so no more requests start from here.
                int lastPosition = orders.size() - 1 ;
                // 判断是否滚动到底部，并且有新的订单
                if (lastVisibleItem == (totalItemCount-2) && lastPosition > position) {
                    //加载更多功能的代码
                    currtepage = currtepage + 1;
                    // The request runs asynchronously; position is set right after it so repeated
                    // scroll events before the reply do not request the same page again.
                    getDataForWeb();
                    position = lastPosition;
                    isLoadingMore =! isLoadingMore;
                }
            }
        });
        // onResume also calls initData, after resetting to page 1.
        initData();

    }


    @Override
    protected void onResume() {
        // Static flag readable from elsewhere: true only while this screen is between onResume and
        // onPause.
        isForeground = true;
        super.onResume();
        // Pairs with onPageEnd in onPause under the same page name.
        JAnalyticsInterface.onPageStart(getApplicationContext(), "订单管理");
        JpushRegisterUtils.registerMessageReceiver(this);
        // Resetting page and position makes every return to the screen reload page 1 and re-arm
        // load-more.
        currtepage = 1;
        position = 0;
        initData();

    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
        JAnalyticsInterface.onPageEnd(getApplicationContext(),"订单管理");
    }

    /**
     * Called from both onCreate and onResume, so the first open sends two page-1 requests, and
     * each reply rebuilds the list.
     */
    public void initData() {
        sendForWeb();
        getDataForWeb();//数据填充加载
    }

    public void sendForWeb() {

    }

    /** 初始化数据 */
    public void getDataForWeb() {
        // The loader frame is shown for every request. It is hidden on error, on a null reply, on
        // a parse failure and on every successful reply except an empty later page.
        fl_load.setVisibility(View.VISIBLE);
        PostFormBuilder builder = OkHttpUtils.post()
                .url(NetworkConnectionsUtils.orderManage)
                .addParams("XDEBUG_SESSION_START","17214")//debugID
                .addParams("user_id",userId)//userID
                .addParams("pageNum",String.valueOf(currtepage));

        // order_status is sent only when ordertype is not ""; a null ordertype, when the extra is
        // absent, also passes this check.
        if (!"".equals(ordertype)) {
            builder.addParams("order_status",ordertype);
        }

        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        swipeRefreshLayout.setRefreshing(false);//停止刷新
                        // Undoes the page increment made by the scroll listener so the same page
                        // is asked for again. Position 0 lets the next bottom scroll retry as long
                        // as at least two orders are loaded.
                        if (currtepage > 1) {
                            currtepage = currtepage - 1;
                            position = 0;
                        }
                        fl_load.setVisibility(View.GONE);
                        Toast.makeText(OrderManagementActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("订单管理：",response);
                        swipeRefreshLayout.setRefreshing(false);//停止刷新
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);

                                // A reply without shipOrderInfo throws here and ends in the catch
                                // with the server-error toast.
                                JSONArray shipOrderInfo = obj.getJSONArray("shipOrderInfo");
                                // Page 1 replaces everything shown; later pages append.
                                if (currtepage == 1) {//第一页
                                    fl_load.setVisibility(View.GONE);
                                    if (shipOrderInfo.length() == 0) {//没有订单
                                        ll_noList.setVisibility(View.VISIBLE);
                                        // Hiding swipeRefreshLayout also hides pull-to-refresh, so
                                        // while the list is empty a reload comes from onResume.
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                    } else {//有订单
                                        ll_noList.setVisibility(View.GONE);
                                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                                        // Clearing before refilling keeps old page-1 data from
                                        // being kept in front of the new data.
                                        if (orders.size() > 0) {//判断订单list是否为空
                                            orders.clear();
                                        }
                                        if (state.size() > 0) {
                                            state.clear();
                                        }
                                        if (num.size() > 0) {
                                            num.clear();
                                        }
                                        if (times.size() > 0) {
                                            times.clear();
                                        }
                                        if (moneySum.size() > 0) {
                                            moneySum.clear();
                                        }
                                        if (kumap.size() > 0) {
                                            kumap.clear();

                                        }

                                        // Each pass adds one entry per order to every parallel
                                        // list, keeping their indexes aligned.
                                        for (int i = 0; i < shipOrderInfo.length(); i++) {//订单id
                                            kuList = new ArrayList<>();

                                            JSONObject objOrder = shipOrderInfo.getJSONObject(i);
                                            String fathorOrdStatus = objOrder.getString("fathorOrdStatus");//总订单状态
                                            String fathorOrdAmount = objOrder.getString("fathorOrdAmount");//总订单价格
                                            String fathorOrdSn = objOrder.getString("fathorOrdSn");//总订单sn
                                            String fathorOrdRemainTime = objOrder.getString("fathorOrdRemainTime");//剩下的时间
                                            String totalNum = objOrder.getString("totalNum");//商品总数
                                            JSONObject objsonOrderInfo = objOrder.getJSONObject("sonOrderInfo");
                                            num.add(totalNum);
                                            times.add(fathorOrdRemainTime);
                                            orders.add(fathorOrdSn);

                                            // Status codes 0 to 5 map to labels; any other code
                                            // adds no label to state.
                                            if ("1".equals(fathorOrdStatus)) {
                                                state.add("待付款");
                                            } else if ("2".equals(fathorOrdStatus)) {
                                                state.add("待发货");
                                            } else if ("3".equals(fathorOrdStatus)) {
                                                state.add("待收货");
                                            } else if ("4".equals(fathorOrdStatus)) {
                                                state.add("待评价");
                                            } else if ("5".equals(fathorOrdStatus)) {
                                                state.add("已评价");
                                            } else if ("0".equals(fathorOrdStatus)) {
                                                state.add("交易关闭");
                                            }
                                            moneySum.add(fathorOrdAmount);
                                            kuList = new ArrayList<ArrayList<HashMap<String, String>>>();
                                            // Each key of sonOrderInfo becomes one group. Its
                                            // value must be an array of goods objects, each with
                                            // goods_img and supplierName, or the whole reply fails
                                            // into the catch.
                                            Iterator<String> iterator = objsonOrderInfo.keys();
                                            while(iterator.hasNext()){//库的个数

                                                imgList = new ArrayList<HashMap<String,String>>();
                                                key = iterator.next();

                                                String obj1 = objsonOrderInfo.getString(key);
                                                JSONArray kuarr = objsonOrderInfo.getJSONArray(key);
                                                for (int j = 0; j < kuarr.length(); j++){//一个库中有多少商品
                                                    JSONObject objkorea = kuarr.getJSONObject(j);
                                                    koreaList = new HashMap<>();
                                                    // goods_img is prefixed with the shop base URL to
                                                    // form the image address.
                                                    koreaList.put("img","http://www.shop.example/"+objkorea.getString("goods_img"));
                                                    koreaList.put("kuname",objkorea.getString("supplierName"));
                                                    imgList.add(koreaList);
                                                }
                                                kuList.add(imgList);

                                            }
                                            // Keyed by i, the order's index in the parallel lists.
                                            kumap.put(i,kuList);
                                        }

                                        // A new adapter is built and attached on each non-empty
                                        // page-1 load.
                                        orderManagementAdapter = new OrderManagementAdapter(orders, state,kumap,num, moneySum,times,OrderManagementActivity.this);
                                        orderManagementAdapter.setCheckInterface(OrderManagementActivity.this);
                                        orderManagementAdapter.setOnItemClickListener(new OrderManagementAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                Intent intent = new Intent();
                                                intent.setClass(OrderManagementActivity.this, OrderDetailsActivity.class);
                                                intent.putExtra("orderId",orders.get(position));
                                                startActivity(intent);
                                            }
                                        });

                                        can_content_view.setAdapter(orderManagementAdapter);

                                    }
                                } else {//加载更多页
                                    // Later pages are parsed into separate lists first, so a parse
                                    // failure midway leaves the lists already shown untouched.
                                    ArrayList<String> neworders = new ArrayList<>();//订单编号
                                    ArrayList<String> newstate = new ArrayList<>();//订单状态
                                    ArrayList<String> newnum = new ArrayList<>();//商品数量
                                    ArrayList<String> newtimes = new ArrayList<>();//时间

                                    ArrayList<HashMap<String,String>> newimgList;
                                    HashMap<String,String> newkoreaList;
                                    HashMap<Integer,ArrayList<ArrayList<HashMap<String,String>>>> newkumap = new HashMap<Integer,ArrayList<ArrayList<HashMap<String,String>>>>();
                                    ArrayList<String> newmoneySum = new ArrayList<>();//金额
                                    ArrayList<ArrayList<HashMap<String,String>>> newkuList;
                                    // An empty later page leaves fl_load showing, with tv_loadmore
                                    // in place of the progress bar, and the lists stay unchanged.
                                    if (shipOrderInfo.length() == 0) {
                                        fl_load.setVisibility(View.VISIBLE);
                                        pb.setVisibility(View.GONE);
                                        tv_loadmore.setVisibility(View.VISIBLE);
                                    } else {//为更多的加载数据
                                        for (int i = 0; i < shipOrderInfo.length(); i++) {
                                            JSONObject objshipOrderInfo = shipOrderInfo.getJSONObject(i);
                                            String fathorOrdStatus = objshipOrderInfo.getString("fathorOrdStatus");//总订单状态
                                            String fathorOrdAmount = objshipOrderInfo.getString("fathorOrdAmount");//总订单价格
                                            String fathorOrdSn = objshipOrderInfo.getString("fathorOrdSn");
                                            String fathorOrdRemainTime = objshipOrderInfo.getString("fathorOrdRemainTime");//剩下的时间
                                            String totalNum = objshipOrderInfo.getString("totalNum");//商品总数
                                            JSONObject objsonOrderInfo = objshipOrderInfo.getJSONObject("sonOrderInfo");
                                            newnum.add(totalNum);
                                            newtimes.add(fathorOrdRemainTime);
                                            neworders.add(fathorOrdSn);

                                            if ("1".equals(fathorOrdStatus)) {
                                                newstate.add("待付款");
                                            } else if ("2".equals(fathorOrdStatus)) {
                                                newstate.add("待发货");
                                            } else if ("3".equals(fathorOrdStatus)) {
                                                newstate.add("待收货");
                                            } else if ("4".equals(fathorOrdStatus)) {
                                                newstate.add("待评价");
                                            } else if ("5".equals(fathorOrdStatus)) {
                                                newstate.add("已评价");
                                            } else if ("0".equals(fathorOrdStatus)) {
                                                newstate.add("交易关闭");
                                            }
                                            newmoneySum.add(fathorOrdAmount);
                                            newkuList = new ArrayList<ArrayList<HashMap<String,String>>>();
                                            Iterator<String> iterator = objsonOrderInfo.keys();
                                            while(iterator.hasNext()){//库的个数
                                                newimgList = new ArrayList<HashMap<String,String>>();
                                                key = iterator.next();
                                                String obj1 = objsonOrderInfo.getString(key);
                                                JSONArray kuarr = objsonOrderInfo.getJSONArray(key);
                                                for (int j = 0; j < kuarr.length(); j++){//一个库中有多少商品
                                                    JSONObject objkorea = kuarr.getJSONObject(j);
                                                    newkoreaList = new HashMap<>();
                                                    newkoreaList.put("img","http://www.shop.example/"+objkorea.getString("goods_img"));
                                                    newkoreaList.put("kuname",objkorea.getString("supplierName"));
                                                    newimgList.add(newkoreaList);
                                                }
                                                newkuList.add(newimgList);

                                            }
                                            // Keys continue after the existing ones: with 10
                                            // orders loaded (keys 0 to 9), a page of 5 gets keys
                                            // 10 to 14, which match their indexes in orders after
                                            // addAll.
                                            newkumap.put(kumap.size()+i,newkuList);
                                        }

                                        // Appended in the same order to every list, so index i
                                        // still refers to one order in each.
                                        orders.addAll(neworders);
                                        state.addAll(newstate);
                                        num.addAll(newnum);
                                        times.addAll(newtimes);
                                        moneySum.addAll(newmoneySum);
                                        kumap.putAll(newkumap);
                                        fl_load.setVisibility(View.GONE);
                                        // Notifies the adapter made on page 1.
                                        orderManagementAdapter.notifyDataSetChanged();//刷新适配器
                                    }
                                }
                            } catch (Exception e) {
                                // Any missing field or wrong JSON type in the reply lands here.
                                fl_load.setVisibility(View.GONE);
                                e.printStackTrace();
                                swipeRefreshLayout.setRefreshing(false);//停止刷新
                                Toast.makeText(OrderManagementActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            fl_load.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);//停止刷新
                            Toast.makeText(OrderManagementActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** 初始化 Dialog style*/
    public void initProgressDialog(){
        // Built once and reused; each later call only shows the same dialog again.
        if (loadbar == null ) {
            loadbar = new Dialog(this,R.style.load_dialog );
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }



    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts paging from page 1 and re-arms load-more.
        currtepage = 1;
        position = 0;
        getDataForWeb();
    }

    /**
     * Reloads from page 1, so a later page is not appended a second time.
     */
    @Override
    public void noCurrtepage() {
        currtepage = 1;
        position = 0;
        getDataForWeb();
    }

    @Override
    public void haveHurrtepage() {
        currtepage = 1;
        position = 0;
        getDataForWeb();
    }


}
