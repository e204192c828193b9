/*
 * Shows the cart of the user whose id is stored in preferences. The cart appears as an expandable
 * list of stores and their goods, placed as the header of a two-column grid that pages in
 * recommended goods as the user scrolls. initDatas fetches the cart and rebuilds the shared groups
 * list and children map, then initEvents binds a NewExpandableListAdapter whose callbacks
 * recompute per-store subtotals, most of them passing a remaining amount on to calculate, which
 * refreshes the whole-cart totals, the upgrade banner and the bottom button. The fields Subtotal,
 * agentSubtotal and weightSubtotal are reused as scratch sums by several methods, and the
 * tv_modfiy label text serves as the settle-or-delete mode flag. onResume, onHiddenChanged, refrsh
 * and xianZhuanYu reset the totals and request the cart again.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.activity.SettlementActivity;
import com.example.jihuojie.jihuojiepro.adapter.RecommendedForYouAdapter;
import com.example.jihuojie.jihuojiepro.adapter.shopingcar.NewExpandableListAdapter;
import com.example.jihuojie.jihuojiepro.adapter.shopingcar.ShopcarPromptDialogAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseDiscoverFragment;
import com.example.jihuojie.jihuojiepro.utils.GoodsInfo;
import com.example.jihuojie.jihuojiepro.utils.IListener;
import com.example.jihuojie.jihuojiepro.utils.JpushRegisterUtils;
import com.example.jihuojie.jihuojiepro.utils.ListenerManager;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.ScrollGridLayoutManager;
import com.example.jihuojie.jihuojiepro.utils.SpaceItemDecoration;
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
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class NewShopcarFragment extends BaseDiscoverFragment implements NewExpandableListAdapter.CheckInterface, NewExpandableListAdapter.ModifyCountInterface, NewExpandableListAdapter.GroupEdtorListener,SwipeRefreshLayout.OnRefreshListener,IListener {

    /**
     * Header view inflated from new_fragment_shopcar; it holds the cart list, the empty-cart panel
     * and the image, and getDataForWeb attaches it as the header of each page-1 recommendation
     * adapter, so the cart scrolls together with the recommendation grid.
     */
    private View view;
    /**
     * Two-column grid manager for the recommendation RecyclerView; the scroll listener also asks
     * it for the last visible position and the item count to decide when to request the next page.
     */
    private ScrollGridLayoutManager mLinearLayoutManager;

    /**
     * While true, further scroll events near the end of the grid are ignored; both recommendation
     * callbacks reset it to false.
     */
    private boolean isLoadingMore;

    /**
     * Recommendation page number sent as "page"; 1 makes getDataForWeb build a new list and
     * adapter, and any higher value appends. refrsh resets it to 1, and the scroll listener
     * increments it before each request.
     */
    private int currtepage=1;

    private RecyclerView can_content_view;

    /**
     * True once the chosen goods reach the upgrade threshold, meaning the remaining amount is zero
     * or less; calculate and editTextModify set it and then show the agent-price total instead of
     * the regular total. Being static, one value is shared by every instance of this fragment.
     * Every refresh path resets it to false.
     */
    public  static  boolean isGou=false;
    /**
     * Scratch sum of agent price × count; each handler zeroes it before summing, and depending on
     * the method it holds a single store's sum or the whole cart's.
     */
    private double agentSubtotal=0.0;
    /**
     * Remaining amount last handed to calculate, kept as text; when the type is "1" it is parsed
     * as a double and compared with zero.
     */
    private String  agentmoney;
    /**
     * Empty-cart panel and list container; initDatas shows exactly one of them depending on
     * whether the response has stores.
     */
    private LinearLayout ll_noList;
    private RelativeLayout rl_list;
    LinearLayout cart_empty;


    /**
     * Static banner views; initView reassigns them on every inflation, so they refer to the views
     * of the most recently built layout.
     */
    public static TextView tv_czzmoney;
    public static TextView tv_moneyleft;
    public static TextView tv_moneyright;

    private RelativeLayout rl_czzmoney;
    /**
     * Amount from the cart response's "upgrade_cost"; every threshold calculation parses it with
     * Double.valueOf, so those handlers depend on a numeric value having arrived through
     * initDatas.
     */
    private String upgradeCost;
    /**
     * Server flag read in initDatas; true hides the upgrade banner, and false shows it with the
     * upgrade cost.
     */
    private boolean user_level;
    /**
     * Labels read from preferences in initView; agentName is interpolated into every banner text.
     */
    String agentBuyer;
    String agentName;
    String agentPrice;

    /**
     * Height-to-width ratio of the header image, read from preferences and parsed as a double in
     * initView to size the image; gLImg is the image path appended to the site prefix.
     */
    private String glhw;
    private String gLImg;
    private ImageView iv_glImg;
    private NewExpandableListAdapter selva;
    private RelativeLayout rl_btn;

    private RecommendedForYouAdapter mAdapter;
    /**
     * Page-1 recommendation rows; the item click handler reads the "goodsnum" entry of the row at
     * the clicked position.
     */
    private ArrayList<HashMap<String, String>> goodsList;//推荐商品

    /**
     * Scratch map for one recommendation row while page 1 is parsed.
     */
    private HashMap<String, String> goodsmap; //推荐商品
    /**
     * Read from preferences in initView alongside the agent labels.
     */
    String goldBuyer;
    String goldName;
    String goldPrice;
    /**
     * Builds the fragment's root layout. It colours the title bar from preferences and binds the
     * bottom bar and banner. It also wires pull-to-refresh, the recommendation grid with its
     * paging listener, the cart header and every bottom-bar action, then requests the first
     * recommendation page. The cart itself is not requested here; onResume and onHiddenChanged
     * call initDatas.
     */
    @Override
    public View initView() {
        // Pan instead of resize, so the soft keyboard opened for typing a quantity covers part of
        // the window rather than shrinking the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // All values come from the "data" preferences file; the colour defaults to "255,67,97",
        // and the others default to null or the empty string when absent.
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        userId=sharedata.getString("userId",null);
        gLImg=sharedata.getString("gLImg","");
        glhw=sharedata.getString("glhw","");
        statusBarColor=sharedata.getString("topColor","255,67,97");
        goldPrice=sharedata.getString("goldPrice","");
        goldName=sharedata.getString("goldName","");
        goldBuyer=sharedata.getString("goldBuyer","");
        agentPrice=sharedata.getString("agentPrice","");
        agentName=sharedata.getString("agentName","");
        agentBuyer=sharedata.getString("agentBuyer","");
        //初始化标题栏view
        View rvView = View.inflate(mActivity, R.layout.fragment_shopcar_rv, null);

        //标题栏code
        rgbarr=statusBarColor.split(",");
        RelativeLayout rl_index = (RelativeLayout) rvView.findViewById(R.id.rl_index);

        // The colour is stored as "r,g,b" text and each part goes through Integer.valueOf, so
        // "255,67,97" gives Color.argb(255, 255, 67, 97); fewer than three parts or a non-number
        // throws here.
        rl_index.setBackgroundColor(Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])));

        // A view with a click listener becomes clickable, so even this empty listener makes the
        // title bar consume taps instead of passing them to views underneath; the banner and
        // rl_btn get the same treatment below.
        rl_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        rl_czzmoney=(RelativeLayout) rvView.findViewById(R.id.rl_czzmoney);
        tv_czzmoney=(TextView)rvView.findViewById(R.id.tv_czzmoney);
        tv_moneyleft=(TextView)rvView.findViewById(R.id.tv_moneyleft);
        tv_moneyright=(TextView)rvView.findViewById(R.id.tv_moneyright);

        rl_btn=(RelativeLayout) rvView.findViewById(R.id.rl_btn);

        rl_select=(RelativeLayout) rvView.findViewById(R.id.rl_select);
        cb_select=(CheckBox) rvView.findViewById(R.id.cb_select);

        ll_allmoney=(LinearLayout)rvView.findViewById(R.id.ll_allmoney);
        tv_allmoney=(TextView)rvView.findViewById(R.id.tv_allmoney);
        rl_move = (RelativeLayout)rvView.findViewById(R.id.rl_move);
        rl_finish = (RelativeLayout)rvView.findViewById(R.id.rl_finish);
        tv_finish=(TextView)rvView.findViewById(R.id.tv_finish);
        tv_modfiy=(TextView)rvView.findViewById(R.id.tv_modfiy);
        tv_all=(TextView)rvView.findViewById(R.id.tv_all);
        tv_sumWight=(TextView) rvView.findViewById(R.id.tv_sumWight);

        // Draws the upgrade banner at 80% opacity.
        rl_czzmoney.setAlpha(0.8f);


        swipeRefreshLayout = (SwipeRefreshLayout) rvView.findViewById(R.id.swipeRefreshLayout);
        //设置下拉出现小圆圈是否是缩放出现，出现的位置，最大的下拉位置
        swipeRefreshLayout.setProgressViewOffset(true, -50, 100);

        // 设置下拉圆圈上的颜色
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff5969"), Color.parseColor("#ff5585"));

        // onRefresh calls refrsh, which reloads both the cart and page 1 of the recommendations.
        swipeRefreshLayout.setOnRefreshListener(this);

        can_content_view = (RecyclerView) rvView.findViewById(R.id.can_content_view);
        mLinearLayoutManager = new ScrollGridLayoutManager(mActivity, 2);
        can_content_view.setLayoutManager(mLinearLayoutManager);
        can_content_view.addItemDecoration(new SpaceItemDecoration(16,true));

        rl_czzmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ((SimpleItemAnimator) can_content_view.getItemAnimator()).setSupportsChangeAnimations(false);

        can_content_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests the next page when the last visible position is within five of the end
                // while scrolling down. With 20 items, reaching position 15 gives 15 >= 15 and
                // triggers a request, while upward scrolls (dy <= 0) never do.
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLinearLayoutManager.getItemCount();

                if (lastVisibleItem >= (totalItemCount -5) && dy > 0) {

                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        // The page number is advanced before the request, so when the response
                        // arrives it is handled as an appended page because the number is no
                        // longer 1.
                        currtepage=currtepage+1;
                        getDataForWeb();
                    }
                    // The flag is set when a page request is sent and cleared when its response
                    // or error arrives, so only one page request is pending at a time.
                }
            }
        });

        //列表头部view
        view = View.inflate(mActivity, R.layout.new_fragment_shopcar, null);
        // Registers for notifyAllActivity calls; onHiddenChanged unregisters on hide and registers
        // again on show, and onDestroy unregisters.
        ListenerManager.getInstance().registerListtener(this);
        iv_glImg=(ImageView)view.findViewById(R.id.iv_glImg);

        // Loads the header image from the site prefix plus the stored path, falling back to the
        // bundled logo; the memory cache stays on, and the disk cache keeps the source image.
        Glide.with(mActivity)
                .load("http://www.shop.example/"+gLImg)
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_glImg);

        // The image width is the screen width and its height is width × ratio: a 1080-pixel-wide
        // screen with ratio 0.5 gets a 1080 × 540 image, placed below fl_list with 40-pixel top
        // and bottom margins.
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        final int width = metric.widthPixels;
        final int heightPixels = metric.heightPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (width * Double.valueOf(glhw)));
        params.addRule(RelativeLayout.BELOW, R.id.fl_list);
        params.setMargins(0, 40, 0, 40);
        iv_glImg.setLayoutParams(params);

        ll_noList=(LinearLayout)view.findViewById(R.id.ll_noList);
        rl_list=(RelativeLayout) view.findViewById(R.id.rl_list);

        // Cart list; its adapter is created later, in initEvents, once the cart response has
        // arrived.
        expandableListView = (SwipeExpandableListView) view.findViewById(R.id.expandableListView);

        //全选
        rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads isChoose rather than the box, then sets the box before
                // doCheckAll, which reads cb_select.isChecked() to decide whether to select or
                // clear everything. checkGroup and checkChild change the box without touching
                // isChoose, so the next tap here follows isChoose, not what the box shows.
                if (isChoose) {
                    isChoose = false;
                    cb_select.setChecked(false);
                } else {
                    isChoose = true;
                    cb_select.setChecked(true);
                }
                doCheckAll();
            }
        });
        cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox flips itself on click; this handler then overwrites that state with
                // the value derived from isChoose, so tapping the box behaves like tapping the
                // row.
                if (isChoose) {
                    isChoose = false;
                    cb_select.setChecked(false);
                } else {
                    isChoose = true;
                    cb_select.setChecked(true);
                }
                doCheckAll();
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the row and the box, so the "all" label works as a third target.
                if (isChoose) {
                    isChoose = false;
                    cb_select.setChecked(false);
                } else {
                    isChoose = true;
                    cb_select.setChecked(true);
                }
                doCheckAll();
            }
        });
        //修改成删除
        tv_modfiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between settle mode (flag 0, label 编辑) and edit mode (flag 1, label 完成).
                // Entering edit mode hides the totals, shows the move-to-favourites button and
                // turns the main button into 删除. Leaving it restores the totals and calls refrsh,
                // which reloads the cart and clears every selection. The flag alternates 0, 1, 0
                // through (flag + 1) % 2, but other methods read the label text, not the flag, to
                // know the mode.
                if (flag == 0) {
                    ll_allmoney.setVisibility(View.INVISIBLE);
                    rl_move.setVisibility(View.VISIBLE);
                    tv_finish.setText("删除");
                    tv_modfiy.setText("完成");
                } else if(flag ==1){
                    ll_allmoney.setVisibility(View.VISIBLE);
                    rl_move.setVisibility(View.GONE);
                    tv_finish.setText("结算("+totalCount+")");
                    tv_modfiy.setText("编辑");
                    refrsh();
                }
                flag = (flag+1) % 2;
            }
        });
        //根据编辑的状态，判断是直接去结算还是执行删除
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // totalCount holds the quantity of chosen goods that are neither out of stock nor
                // off the shelf, so when nothing usable is chosen the tap only shows a toast.
                // Otherwise the label text picks the action: in settle mode the chosen goods go to
                // a stock check and then settlement, and in delete mode they are sent for
                // deletion.
                if (totalCount ==0) {
                    Toast.makeText(context, "请选择商品", Toast.LENGTH_LONG).show();
                } else if ("编辑".equals(tv_modfiy.getText().toString())) {
                    goodslist =new ArrayList<HashMap<String, String>>();
                    goodsnumlist= new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < groups.size(); i++) {
                        StoreInfo group = groups.get(i);
                        // Side effect of the loop: every store's chosen flag is set to the
                        // select-all box state before its goods are read.
                        group.setChoosed(cb_select.isChecked());

                        StoreInfo group1 = groups.get(i);
                        List<GoodsInfo> childs = children.get(group1.getId());
                        for (int j=0; j < childs.size(); j++) {
                            // Only chosen goods that are neither out of stock nor off the shelf
                            // are sent; each map carries spec_sn (taken from getSn), status,
                            // store_id, price and num.
                            if (childs.get(j).isChoosed() && (!childs.get(j).isQue()) && (!childs.get(j).isXia())) {
                                goodsnummap = new HashMap<String, String>();
                                goodsnummap.put("spec_sn",childs.get(j).getSn());
                                goodsnummap.put("status",childs.get(j).getStatus());
                                goodsnummap.put("store_id",childs.get(j).getStoreId());
                                goodsnummap.put("price", childs.get(j).getPrice());
                                goodsnummap.put("num",childs.get(j).getCount());
                                goodsnumlist.add(goodsnummap);
                            }
                        }
                    }
                    // A non-empty selection goes through the stock check first; an empty one goes
                    // straight to settlement with an empty list.
                    if (goodsnumlist != null && goodsnumlist.size()!=0) {
                        getstocknum(goodsnumlist);
                    }else if(goodsnumlist != null && goodsnumlist.size()==0){
                        intent(goodsnumlist);
                    }
                } else if ("完成".equals(tv_modfiy.getText().toString())) {
                    // Delete mode uses the same filter but sends spec_sn taken from getSpecSn,
                    // where the settle path uses getSn, plus status.
                    delgoodslist = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < groups.size(); i++) {
                        StoreInfo group = groups.get(i);
                        group.setChoosed(cb_select.isChecked());
                        StoreInfo group1 = groups.get(i);
                        List<GoodsInfo> childs = children.get(group1.getId());
                        for (GoodsInfo goodsInfo : childs) {
                            if (goodsInfo.isChoosed() && (!goodsInfo.isQue()) && (!goodsInfo.isXia())) {
                                delgoodsmap = new HashMap<String, String>();
                                delgoodsmap.put("spec_sn", goodsInfo.getSpecSn());
                                delgoodsmap.put("status",goodsInfo.getStatus());
                                delgoodslist.add(delgoodsmap);
                            }
                        }
                    }
                    // HashMap.toString writes entries as key=value, for example "{spec_sn=A1,
                    // status=2}" with no fixed key order, so after the replace the request carries
                    // text such as "[{spec_sn:A1, status:2}]". Values are not quoted, and any "="
                    // inside a value is replaced as well.
                    deletes(delgoodslist.toString().replace("=", ":"));
                }
            }
        });
        rl_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the chosen usable goods to favourites. Only their spec_sn is sent, and the
                // cart is not reloaded afterwards.
                if(totalCount ==0){
                    Toast.makeText(context, "请选择商品", Toast.LENGTH_LONG).show();
                }else{
                    collectgoodslist = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < groups.size(); i++) {
                        StoreInfo group = groups.get(i);
                        group.setChoosed(cb_select.isChecked());
                        StoreInfo group1 = groups.get(i);
                        List<GoodsInfo> childs = children.get(group1.getId());
                        for (GoodsInfo goodsInfo : childs) {
                            if (goodsInfo.isChoosed() && (!goodsInfo.isQue()) && (!goodsInfo.isXia())) {
                                collectgoodsmap = new HashMap<String, String>();
                                collectgoodsmap.put("spec_sn", goodsInfo.getSpecSn());
                                collectgoodslist.add(collectgoodsmap);
                            }
                        }
                    }
                    collect(collectgoodslist.toString().replace("=", ":"));
                }
            }
        });


        rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Removes the default expand/collapse arrow from group rows.
        expandableListView.setGroupIndicator(null);

        // Only the recommendations are requested here; the cart list fills in when onResume runs
        // initDatas.
        getDataForWeb();

        return rvView;
    }

    /**
     * Binds the freshly parsed cart to the list; initDatas calls it after each response that has
     * at least one store. It sizes isExpand to the store count before anything can expand a group,
     * because the expand listener writes into that array. It then creates a new adapter over the
     * shared groups and children, wires this fragment as its callbacks, and expands every store.
     */
    private void initEvents() {

        // Java already fills a new int array with zeros; the loop makes the collapsed starting
        // state explicit.
        isExpand=new int[groups.size()];
        for (int m =0;m<groups.size();m++){
            isExpand[m]=0;
        }

        // The list sits inside a RecyclerView header and cannot scroll on its own, so each expand
        // or collapse records the state and recomputes the full content height through
        // setListHeight.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                isExpand[groupPosition]=1;
                setListHeight(expandableListView,selva);
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                isExpand[groupPosition]=0;
                setListHeight(expandableListView,selva);
            }
        });


        // The adapter receives the same list and map objects, so in-place edits made by this class
        // show up after notifyDataSetChanged without rebuilding the adapter.
        selva = new NewExpandableListAdapter(groups, children, mActivity,expandableListView);
        selva.setCheckInterface(this);
        selva.setModifyCountInterface(this);
        selva.setmListener(this);

        expandableListView.setAdapter(selva);
        // Returning true consumes group clicks, so tapping a store header never collapses it.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Each expandGroup fires onGroupExpand, which marks the group in isExpand and recomputes
        // the list height.
        for (int i = 0; i < selva.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }
    /**
     * The cart and recommendation callbacks both stop this spinner, so during refrsh whichever
     * response arrives first stops it.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    private SwipeExpandableListView expandableListView;
    /**
     * Select-all toggle state used by the three select-all listeners; it is kept apart from
     * cb_select, which other methods set directly.
     */
    private boolean isChoose;
    private CheckBox cb_select;
    private RelativeLayout rl_select;
    private TextView tv_all;
    private LinearLayout ll_allmoney;
    private TextView tv_allmoney;
    private TextView tv_sumWight;
    private RelativeLayout rl_move;
    private RelativeLayout rl_finish;
    private TextView tv_finish;
    private TextView tv_modfiy;
    /**
     * Whole-cart sums over chosen goods that are neither out of stock nor off the shelf, rebuilt
     * from zero by calculate with type "1" and by editTextModify; the weight uses each good's
     * spec_weight.
     */
    private double totalPrice = 0.00;
    private double agentTotalPrice = 0.00;
    private double sumWight = 0.0;
    /**
     * Total quantity of those goods; the bottom button shows it, and rl_finish and rl_move refuse
     * to act when it is 0.
     */
    private int totalCount = 0;
    /**
     * Scratch sums like agentSubtotal; a store's formatted result is written into its StoreInfo.
     */
    private double Subtotal=0.00;
    private double weightSubtotal = 0.00;

    /**
     * Set to the activity on every refresh path and used for the "请选择商品" toasts; it is null until
     * one of those paths has run.
     */
    private Context context;
    /**
     * Stores in server order; each store's getId() is the key of its goods list in children, and
     * every loop in this class looks goods up that way.
     */
    private List<StoreInfo> groups = new ArrayList<StoreInfo>();// 组元素数据列表
    private Map<String, List<GoodsInfo>> children = new HashMap<String, List<GoodsInfo>>();// 子元素数据列表

    private String[] rgbarr;
    private String statusBarColor;

    /**
     * 0 in settle mode and 1 in edit mode; it mirrors the tv_modfiy label, which is what the other
     * methods check.
     */
    private int flag = 0;
    /**
     * Last shown tip list in List.toString form, kept in preferences so the same tips are not
     * shown twice.
     */
    private String promptText;
    private ArrayList<String> tipList;
    private String userId;
    private ArrayList<HashMap<String, String>> goodslist;
    private ArrayList<HashMap<String, String>> goodsnumlist;
    private HashMap<String, String> goodsnummap;
    /**
     * Loading dialog, created once by initProgressDialog and reused by every request that shows
     * it.
     */
    private Dialog loadbar;

    /**
     * Static flag, set true in onResume and false in onPause.
     */
    public static boolean isForeground = false;
    private String advance_limit;
    private String cash_limit;
    /**
     * Parsing scratch for the current cart item: limit text, limit flag and status flags,
     * overwritten for each item and passed into its GoodsInfo.
     */
    private String limitNum = "";
    private boolean islimit = false;
    private boolean isQue = false;
    private boolean isXia = false;
    private ArrayList<HashMap<String, String>> collectgoodslist;
    private HashMap<String, String> collectgoodsmap;

    /**
     * True only for goods whose status is "1"; passed into GoodsInfo.
     */
    private boolean isyu;
    private ArrayList<HashMap<String, String>> delgoodslist;
    private HashMap<String, String> delgoodsmap;

    /**
     * Taken from each item's "is_booking", true only for "1".
     */
    private boolean isBooking;

    /**
     * On every resume it registers the push receiver, starts page analytics, redraws the
     * recommendations, zeroes all totals, clears the select-all box and requests the cart.
     * initDatas only sends the request, so the store loop, setCartNum and calculate below act on
     * the stores still held from the previous load; the response replaces them later.
     */
    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        //注册极光的一个广播
        JpushRegisterUtils.registerMessageReceiver(mActivity);
        JAnalyticsInterface.onPageStart(mActivity, "购物车");
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
        totalPrice = 0.00;
        agentTotalPrice = 0.00;
        sumWight = 0.0;
        totalCount = 0;
        Subtotal = 0.00;
        agentSubtotal = 0.00;
        weightSubtotal=0.00;
        context = mActivity;
        isGou=false;
        cb_select.setChecked(false);
        initDatas();
        sendForWeb();
        tv_allmoney.setText("0");
        tv_sumWight.setText("(总重:0kg)");
        if("编辑".equals(tv_modfiy.getText().toString())){
            tv_finish.setText("结算(0)");
        }else if("完成".equals(tv_modfiy.getText().toString())){
            tv_finish.setText("删除");
        }

        if (groups != null && groups.size() > 0) {
            for (int i=0;i<groups.size();i++) {
                //当店铺多选框状态改动时，记录每个商品的状态
                groups.get(i).setChoosed(cb_select.isChecked());
                StoreInfo group =  groups.get(i);
                group.setSubtotal("0");
                group.setAgentSubtotal("0");
                group.setWeightSubtotal("0");
            }
        }

        setCartNum();
        // With type "0", calculate only stores "2800" as agentmoney and zeroes the totals; no text
        // on screen changes, because the summing and display code runs only for type "1".
        calculate("2800","0");
    }

    @Override
    public void onPause() {
        // Cleared before the superclass call, paired with the page-end analytics event.
        isForeground = false;
        super.onPause();
        JAnalyticsInterface.onPageEnd(mActivity, "购物车");
    }


    /**
     * The fragment is shown and hidden rather than paused. Hiding it stops notifyAllActivity
     * calls. Showing it repeats the resume reset: totals are zeroed, the cart is requested, the
     * button text and store subtotals are reset, and the listener is registered again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 不在最前端显示首页，改为设置为不可见，替代原有的Fragment.onPause(). 即Hide的时候为pause，show的时候为resume状态
        if (hidden) {
            ListenerManager.getInstance().unRegisterListener(this);

        }else{
            totalPrice = 0.00;
            agentTotalPrice = 0.00;
            sumWight = 0.0;
            totalCount = 0;
            Subtotal = 0.00;
            agentSubtotal = 0.00;
            weightSubtotal=0.00;
            context = mActivity;
            isGou=false;
            cb_select.setChecked(false);

            initDatas();
            sendForWeb();
            tv_allmoney.setText("0");
            tv_sumWight.setText("(总重:0kg)");
            if("编辑".equals(tv_modfiy.getText().toString())){
                tv_finish.setText("结算(0)");
            }else if("完成".equals(tv_modfiy.getText().toString())){
                tv_finish.setText("删除");
            }

            if (groups != null && groups.size() > 0) {
                for (int i=0;i<groups.size();i++) {
                    //当店铺多选框状态改动时，记录每个商品的状态
                    groups.get(i).setChoosed(cb_select.isChecked());
                    StoreInfo group =  groups.get(i);
                    group.setSubtotal("0");
                    group.setAgentSubtotal("0");
                    group.setWeightSubtotal("0");
                }
            }

            setCartNum();
            calculate("2800","0");


            ListenerManager.getInstance().registerListtener(this);

        }
    }

    //设置Group列表中显示所有商品数量
    private void setCartNum() {
        // Counts the quantity of every usable good in the cart, chosen or not; quantities 2 and 3
        // plus an out-of-stock 5 give 5. The loop also sets every store's chosen flag to the
        // select-all state. The button then shows 删除 in edit mode, 结算(0) while totalPrice is 0,
        // and otherwise 结算 with this count.
        int count = 0;
        for (int i = 0; i<groups.size(); i++) {
            //当店铺多选框状态改动时，记录每个商品的状态
            groups.get(i).setChoosed(cb_select.isChecked());
            StoreInfo group =  groups.get(i);
            List<GoodsInfo> childs =  children.get(group.getId());
            for (GoodsInfo goodsInfo : childs) {
                if (!(goodsInfo.isQue()) && (!goodsInfo.isXia())) {
                    // Counts are kept as text in GoodsInfo; Integer.valueOf throws on anything
                    // that is not a whole number.
                    count += Integer.valueOf(goodsInfo.getCount());
                }
            }

        }
        if("完成".equals(tv_modfiy.getText().toString())){
            tv_finish.setText("删除");
        }else if(totalPrice == 0.00){
            tv_finish.setText("结算(0)");
        }else{
            tv_finish.setText("结算" + "(" + count + ")");
        }
    }

    //初始化数据
    private void initDatas() {
        // Requests the cart for the stored user id. The response replaces groups and children,
        // stores user_level and upgrade_cost, and updates the cart badge in MainActivity. It may
        // also show a tip dialog, toggles the banner and the empty panel, and rebuilds the list
        // through initEvents. Every outcome, errors included, stops the refresh spinner.
        promptText = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("promptText", "");
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.arestter)
                .addParams("id", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Cleared only after the response has parsed as a JSON object, so
                                // a response that is not JSON keeps the previous cart.
                                groups.clear();
                                children.clear();

                                user_level = obj.getBoolean("user_level");
                                String advance_server = obj.getString("advance_server");
                                upgradeCost = obj.getString("upgrade_cost");
                                JSONObject objcart = obj.getJSONObject("cart");
                                JSONArray arrsupplier = objcart.getJSONArray("store");

                                String total_num = "0";
                                // org.json's getString returns the text "null" for a JSON null, so
                                // "null" and "" are both treated as 0.
                                if ("null".equals(objcart.getString("total_num")) || ("".equals(objcart.getString("total_num"))) || (objcart.getString("total_num") == null)) {
                                    total_num = "0";
                                } else {
                                    total_num = objcart.getString("total_num");
                                }

                                // Badge sizing: 0 hides it, and above 99 shows "99+" with
                                // wrap-content size and 6-pixel side padding. From 10 to 99 it
                                // shows the number the same way, while 1 to 9 use a fixed 35 × 35
                                // layout with no padding. For example, 120 shows "99+", 42 shows
                                // "42" and 7 shows "7".
                                if(MainActivity.tv_shopcarnum!=null){
                                    if ("0".equals(total_num)) {
                                        MainActivity.tv_shopcarnum.setVisibility(View.GONE);
                                    } else {
                                        MainActivity.tv_shopcarnum.setVisibility(View.VISIBLE);
                                        if (Integer.valueOf(total_num) > 99) {
                                            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();
                                            linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            MainActivity.tv_shopcarnum.setPadding(6,0,6,0);
                                            MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                            MainActivity.tv_shopcarnum.setText("99+");
                                        } else if (Integer.valueOf(total_num) > 9) {
                                            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();
                                            linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            MainActivity.tv_shopcarnum.setPadding(6,0,6,0);
                                            MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                            MainActivity.tv_shopcarnum.setText(total_num);
                                        } else {
                                            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();
                                            linearParams.width = 35;
                                            linearParams.height = 35;
                                            MainActivity.tv_shopcarnum.setPadding(0,0,0,0);
                                            MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                            MainActivity.tv_shopcarnum.setText(total_num);
                                        }

                                    }
                                }


                                tipList = new ArrayList<String>();
                                // A missing or null "tip" leaves the list empty, so no dialog
                                // appears.
                                if (!obj.isNull("tip")) {
                                    JSONArray tiparr = obj.getJSONArray("tip");
                                    for (int i = 0; i < tiparr.length(); i++) {
                                        tipList.add(tiparr.getString(i));
                                    }
                                }
                                // Tips are shown only when their toString differs from the saved
                                // promptText, which is updated first; ["a", "b"] saves "[a, b]",
                                // so the same tips do not open the dialog again on the next load.
                                if (tipList.size() > 0) {
                                    String tipsStr = tipList.toString();
                                    if (!promptText.equals(tipsStr)) {
                                        SharedPreferences.Editor sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                                        sharedata.putString("promptText", tipList.toString());
                                        sharedata.commit();
                                        initPopWindow(tipList);
                                    }
                                }

                                // The banner text combines agentName from preferences with
                                // upgrade_cost from this response.
                                if(user_level){
                                    rl_czzmoney.setVisibility(View.GONE);
                                }else{
                                    rl_czzmoney.setVisibility(View.VISIBLE);
                                    tv_moneyleft.setText("还差");
                                    tv_czzmoney.setText("¥"+upgradeCost);
                                    tv_moneyright.setText("元（"+agentName+"价）可立即享受"+agentName+"价，并恢复"+agentName+"买手！");
                                }

                                // Each store becomes a StoreInfo built from its isGN, supp and
                                // name plus the top-level advance_server and "0", and its goods
                                // are sorted into three lists.
                                if(arrsupplier.length()>0){
                                    ll_noList.setVisibility(View.GONE);
                                    rl_list.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < arrsupplier.length(); i++) {
                                        JSONObject objsupplier = arrsupplier.getJSONObject(i);
                                        StoreInfo storeInfo = new StoreInfo(objsupplier.getString("isGN"), objsupplier.getString("supp"), objsupplier.getString("name"), advance_server, "0");
                                        groups.add(storeInfo);
                                        List<GoodsInfo> products = new ArrayList<GoodsInfo>();
                                        List<GoodsInfo> queproducts = new ArrayList<GoodsInfo>();
                                        List<GoodsInfo> xiaproducts = new ArrayList<GoodsInfo>();//status=-1 商品下架 status = 0 缺货
                                        JSONArray arritem = objsupplier.getJSONArray("item");
                                        if(arritem.length()>0) {
                                            for (int j = 0; j < arritem.length(); j++) {
                                                JSONObject objitem = arritem.getJSONObject(j);
                                                // Status "-1" marks the item off the shelf, "0" out
                                                // of stock, "1" sets isyu, and "2" clears all three
                                                // flags.
                                                String status=objitem.getString("status");
                                                if("-1".equals(status)){
                                                    isXia = true;
                                                    isyu = false;
                                                    isQue=false;
                                                }else if("0".equals(status)){
                                                    isXia =false;
                                                    isyu = false;
                                                    isQue=true;
                                                }else if("1".equals(status)){
                                                    isXia =false;
                                                    isyu = true;
                                                    isQue=false;
                                                }else if("2".equals(status)){
                                                    isXia =false;
                                                    isyu = false;
                                                    isQue=false;
                                                }
                                                // A missing, null or "0" limit_num means no limit;
                                                // any other value is kept as the limit text.
                                                if(!(objitem.isNull("limit_num"))){
                                                    if("0".equals(objitem.getString("limit_num"))){
                                                        islimit = false;
                                                        limitNum = "";
                                                    }else{
                                                        islimit = true;
                                                        limitNum = objitem.getString("limit_num");
                                                    }
                                                }else{
                                                    islimit =false;
                                                    limitNum = "";
                                                }
                                                if(!(objitem.isNull("is_booking"))){
                                                    isBooking = "1".equals(objitem.getString("is_booking"))?true:false;
                                                }else{
                                                    isBooking = false;
                                                }
                                                //status=-1 商品下架 status = 0 缺货
                                                if(isXia){
                                                    // Each GoodsInfo takes the raw strings plus the
                                                    // flags computed above, and its image path gets the
                                                    // site prefix. Off-shelf goods go to xiaproducts,
                                                    // out-of-stock ones to queproducts and the rest to
                                                    // products.
                                                    xiaproducts.add(new GoodsInfo(objitem.getString("goods_id"), objitem.getString("goods_name"), objitem.getString("goods_sn"), objitem.getString("spec_sn"), objitem.getString("erpPrdNo"), objitem.getString("price"), objitem.getString("spec_price"), objitem.getString("agent_price"), objitem.getString("num"), "http://www.shop.example/" + objitem.getString("spec_img"), objitem.getString("stock_num"), islimit, limitNum,isQue,isXia,isyu,objitem.getString("status"),objitem.getString("store_id"),objitem.getString("rec_id"),isBooking,objitem.getString("isOnAct"),objitem.getString("spec_weight")));
                                                }else if(isQue){
                                                    queproducts.add(new GoodsInfo(objitem.getString("goods_id"), objitem.getString("goods_name"), objitem.getString("goods_sn"), objitem.getString("spec_sn"), objitem.getString("erpPrdNo"), objitem.getString("price"), objitem.getString("spec_price"), objitem.getString("agent_price"), objitem.getString("num"), "http://www.shop.example/" + objitem.getString("spec_img"), objitem.getString("stock_num"), islimit, limitNum,isQue,isXia,isyu,objitem.getString("status"),objitem.getString("store_id"),objitem.getString("rec_id"),isBooking,objitem.getString("isOnAct"),objitem.getString("spec_weight")));
                                                }else{
                                                    products.add(new GoodsInfo(objitem.getString("goods_id"), objitem.getString("goods_name"), objitem.getString("goods_sn"), objitem.getString("spec_sn"), objitem.getString("erpPrdNo"), objitem.getString("price"), objitem.getString("spec_price"), objitem.getString("agent_price"), objitem.getString("num"), "http://www.shop.example/" + objitem.getString("spec_img"), objitem.getString("stock_num"), islimit, limitNum,isQue,isXia,isyu,objitem.getString("status"),objitem.getString("store_id"),objitem.getString("rec_id"),isBooking,objitem.getString("isOnAct"),objitem.getString("spec_weight")));
                                                }
                                            }
                                            // Appending gives the display order: usable goods,
                                            // then out-of-stock, then off-shelf, each in server
                                            // order.
                                            products.addAll(queproducts);
                                            products.addAll(xiaproducts);
                                            // The map entry is put only when the store's item
                                            // array is non-empty.
                                            children.put(groups.get(i).getId(), products);// 将组元素的一个唯一值，这里取Id，作为子元素List的Key
                                        }
                                    }
                                    // initEvents runs only when the cart has stores; an empty cart
                                    // shows the empty panel instead.
                                    initEvents();
                                }else{
                                    ll_noList.setVisibility(View.VISIBLE);
                                    rl_list.setVisibility(View.GONE);
                                }
                                swipeRefreshLayout.setRefreshing(false);
                                } catch(JSONException e) {
                                swipeRefreshLayout.setRefreshing(false);
                                e.printStackTrace();
                                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //批量加入收藏
    private void collect(String sgg) {
        // Shows the loading dialog and posts the user id with the chosen goods text. Success shows
        // a toast without reloading the cart, and a false result shows the server's "message"; the
        // dialog is dismissed on each of these paths.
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
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                boolean result = obj.getBoolean("result");
                                if (result) {
                                    Toast.makeText(mActivity, "移入收藏成功 !", Toast.LENGTH_SHORT).show();
                                } else {
                                    String message = obj.getString("message");
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                                loadbar.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    //批量删除
    private void deletes(String s) {
        // Posts the chosen goods for deletion. On success refrsh reloads the cart and
        // recommendations, and a false result shows the server's "message".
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
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                boolean result = obj.getBoolean("result");
                                if (result) {
                                    Toast.makeText(mActivity, "删除成功 !", Toast.LENGTH_SHORT).show();
                                    refrsh();
                                } else {
                                    String message = obj.getString("message");
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                                loadbar.dismiss();
                                } catch(JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
    //缺货商品加入预定
    public void outStock(String goodsn) {
        // Posts one good's spec to the booking endpoint as "val". Success reloads everything
        // through refrsh, and failure only shows a toast; no loading dialog is shown.
        OkHttpUtils.post().url(NetworkConnectionsUtils.outStock).addParams("id", userId).addParams("val", goodsn).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        boolean result = obj.getBoolean("result");
                        if (result) {
                            refrsh();
                            Toast.makeText(mActivity, "已添加到预定商品！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, "添加失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //去结算之前获取库存量
    public void getstocknum(ArrayList<HashMap<String, String>> list) {
        // The list is sent in the same "=" to ":" text form as the delete and collect requests.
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
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                boolean result = obj.getBoolean("result");
                                // A true result rebuilds the selection from the current groups,
                                // not from the list argument, and opens settlement. A false result
                                // with an empty "message" array does the same. Otherwise "message"
                                // holds texts, and its non-empty entries are shown in the prompt
                                // dialog without opening settlement.
                                if (result) {
                                    goodslist =new ArrayList<HashMap<String, String>>();
                                    goodsnumlist= new ArrayList<HashMap<String, String>>();
                                    for (int i = 0; i < groups.size(); i++) {
                                        StoreInfo group = groups.get(i);
                                        group.setChoosed(cb_select.isChecked());
                                        StoreInfo group1 = groups.get(i);
                                        List<GoodsInfo> childs = children.get(group1.getId());
                                        for (int j=0; j < childs.size(); j++) {
                                            if (childs.get(j).isChoosed() && (!childs.get(j).isQue()) && (!childs.get(j).isXia())) {
                                                goodsnummap = new HashMap<String, String>();
                                                goodsnummap.put("spec_sn",childs.get(j).getSn());
                                                goodsnummap.put("status",childs.get(j).getStatus());
                                                goodsnummap.put("store_id",childs.get(j).getStoreId());
                                                goodsnummap.put("price",childs.get(j).getPrice());
                                                goodsnummap.put("num",childs.get(j).getCount());
                                                goodsnumlist.add(goodsnummap);
                                            }
                                        }
                                    }
                                    intent(goodsnumlist);
                                } else {
                                    JSONArray spec_sn = obj.getJSONArray("message");

                                    if (spec_sn.length()==0){
                                        goodslist =new ArrayList<HashMap<String, String>>();
                                        goodsnumlist= new ArrayList<HashMap<String, String>>();
                                        for (int i = 0; i < groups.size(); i++) {
                                            StoreInfo group = groups.get(i);
                                            group.setChoosed(cb_select.isChecked());
                                            StoreInfo group1 = groups.get(i);
                                            List<GoodsInfo> childs = children.get(group1.getId());
                                            for (int j=0; j < childs.size(); j++) {
                                                if (childs.get(j).isChoosed() && (!childs.get(j).isQue()) && (!childs.get(j).isXia())) {
                                                    goodsnummap = new HashMap<String, String>();
                                                    goodsnummap.put("spec_sn",childs.get(j).getSn());
                                                    goodsnummap.put("status",childs.get(j).getStatus());
                                                    goodsnummap.put("store_id",childs.get(j).getStoreId());
                                                    goodsnummap.put("price",childs.get(j).getPrice());
                                                    goodsnummap.put("num",childs.get(j).getCount());
                                                    goodsnumlist.add(goodsnummap);
                                                }
                                            }
                                        }
                                        intent(goodsnumlist);
                                    }else{
                                        // Empty strings are dropped so the dialog shows no blank
                                        // rows.
                                        ArrayList<String> text=new ArrayList<String>();
                                        for (int i=0;i<spec_sn.length();i++) {
                                            if(!"".equals(spec_sn.getString(i))){
                                                text.add(spec_sn.getString(i));
                                            }
                                        }
                                        initPopWindow(text);
                                    }
                                }

                                loadbar.dismiss();
                                } catch(JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void sendForWeb() {
    }

    /**
     * Shows a dialog listing the given strings through ShopcarPromptDialogAdapter, and its only
     * button dismisses it; initDatas uses it for cart tips and getstocknum for stock-check
     * messages.
     */
    public void initPopWindow(final ArrayList<String> arr) {
        final Dialog dialog = new Dialog(mActivity, R.style.load_dialog);
        View view = View.inflate(mActivity, R.layout.shappingcar_prompt_dialog, null);
        dialog.setContentView(view);
        MyListView mListView = (MyListView) view.findViewById(R.id.mListView);
        TextView tv_goshopcar = (TextView) view.findViewById(R.id.tv_goshopcar);

        final ShopcarPromptDialogAdapter shopcarPromptDialogAdapter = new ShopcarPromptDialogAdapter(arr, mActivity);
        mListView.setAdapter(shopcarPromptDialogAdapter);

        tv_goshopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    //限购弹框
    public void initxiangouPopWindow(String str) {
        // Shows a dialog with the given text, and its button only dismisses it.
        final Dialog dialog = new Dialog(mActivity, R.style.load_dialog);
        View view = View.inflate(mActivity, R.layout.shappingcar_xiangou_dialog, null);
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
    //库存不足弹框，提示转预定
    public void initxianZhuanYuPopWindow(String stockNum, final String goodsn) {
        // Asks whether a good short of stock should be booked instead, with the stock number in
        // the title. The views are relabelled, so tv_del_cancel reads 是 and calls outStock with
        // the spec, while tv_del reads 否 and only dismisses.
        final Dialog dialog = new Dialog(mActivity, R.style.load_dialog);
        View view = View.inflate(mActivity, R.layout.payfinish_dialog, null);
        dialog.setContentView(view);
        TextView tv_del_cancel = (TextView) view.findViewById(R.id.tv_del_cancel);
        TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        title.setText("该商品库存不足(库存数" + stockNum + ")");
        message.setText("可继续添加到预订商品是否继续添加");
        tv_del.setText("否");
        tv_del_cancel.setText("是");
        tv_del_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                outStock(goodsn);
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //跳转到结算
    public void intent(ArrayList<HashMap<String, String>> goodsnumlist) {
        // Passes the list as its plain toString, with entries written as key=value and the "="
        // left in place, unlike the requests that replace it with ":".
        Intent intetner = new Intent(getContext(),SettlementActivity.class);
        intetner.putExtra("goodsList", goodsnumlist.toString());
        startActivity(intetner);
    }
    // 删除操作
    protected void doDelete() {
        // Removes chosen usable goods locally, without a request, and drops stores left empty; it
        // then zeroes every store's subtotals and redraws. A store whose list ends empty is
        // removed from groups only after the reset loop, so that loop still visits it. The banner
        // is then recomputed from the agent price of every chosen good, without the stock filter.
        List<StoreInfo> toBeDeleteGroups = new ArrayList<StoreInfo>();// 待删除的组元素列表
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            List<GoodsInfo> toBeDeleteProducts = new ArrayList<GoodsInfo>();// 待删除的子元素列表 
            List<GoodsInfo> childs = children.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                if ( childs.get(j).isChoosed() && (!childs.get(j).isQue()) && (!childs.get(j).isXia())) {
                    toBeDeleteProducts.add(childs.get(j));
                }
            }
            // removeAll edits the list held in children, which the adapter shares, so no new list
            // is needed.
            childs.removeAll(toBeDeleteProducts);// 删除该条目中选中的子条目

            // 判断当前组中是否还有子元素，如果没有，则需要删除对应组
            if (childs.size() <= 0) {
                toBeDeleteGroups.add(group);
            }
        }

        if (groups != null && groups.size() > 0) {
            for (int i=0;i<groups.size();i++) {
                //当店铺多选框状态改动时，记录每个商品的状态
                groups.get(i).setChoosed(cb_select.isChecked());
                StoreInfo group =  groups.get(i);
                group.setSubtotal("0");
                group.setAgentSubtotal("0");
                group.setWeightSubtotal("0");
            }
        }

        groups.removeAll(toBeDeleteGroups);// 删除选中的组

        setCartNum();

        // 刷新适配器
        selva.notifyDataSetChanged();
        // The height is recomputed because stores and goods may have been removed.
        setListHeight(expandableListView,selva);

        double sumSubtotal = 0.00;
        //遍历groups组
        for(int i= 0; i<groups.size(); i++){
            //获取每一组的信息
            StoreInfo group = groups.get(i);
            List<GoodsInfo> childs = children.get(group.getId());
            for(int j=0; j<childs.size(); j++) {
                //判断小组内的那些字条目是否被点击
                if (childs.get(j).isChoosed()) {
                    //如果被点击，就把该自条目的值加到GroupItem的总计中
                    Double price = Double.valueOf(childs.get(j).getAgent_price());
                    sumSubtotal = sumSubtotal + Double.valueOf(childs.get(j).getCount()) * price;
                }
            }
        }
        // The difference is rounded to two places before the test. With upgradeCost "500" and
        // 320.5 chosen it is "179.50", so the banner shows 还差 ¥179.50; with 600 chosen it is
        // "-100.00", and the banner shows 已达到 with the full upgrade cost.
        DecimalFormat df2=new DecimalFormat("######0.00");
        String  str1= String.valueOf(df2.format(Double.valueOf(upgradeCost)-sumSubtotal));
        if(Double.valueOf(str1)<=0){
            tv_moneyleft.setText("已达到");
            tv_czzmoney.setText("¥"+upgradeCost);
            tv_moneyright.setText("（"+agentName+"价）可立即享受"+agentName+"价，并恢复"+agentName+"买手！");
        }else{
            DecimalFormat df22=new DecimalFormat("######0.00");
            String  agentmoneystr= String.valueOf(df22.format(Double.valueOf(str1)));
            tv_moneyleft.setText("还差");
            tv_czzmoney.setText("¥"+agentmoneystr);
            tv_moneyright.setText("（"+agentName+"价）可立即享受"+agentName+"价，并恢复"+agentName+"买手！");
        }
    }

    /**
     * 增加 + 1
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, String isadd) {

        // Adapter callback for the plus button. With isadd null it raises the count by one and
        // writes it into the count view; with any other value the count is left as it is and only
        // the sums are rebuilt. It then sums the whole cart's agent total, rebuilds this store's
        // three subtotals from its chosen usable goods, and passes the remaining amount to
        // calculate.
        StoreInfo group =  groups.get(groupPosition);
        List<GoodsInfo> childs =  children.get(group.getId());
        GoodsInfo product = (GoodsInfo) selva.getChild(groupPosition, childPosition);

        if (isadd==null) {

            int currentCount = Integer.valueOf(product.getCount());
            currentCount++;
            product.setCount(String.valueOf(currentCount));
            ((TextView) showCountView).setText(currentCount + "");

        }


        // Reset because the loop below accumulates over every store, not just this one.
        Subtotal = 0.00;
        agentSubtotal=0;
        weightSubtotal=0;

        double childSubtotal=0;
        double childAgentSubtotal=0;
        double childWeightSubtotal=0;

        //循环所有店铺和店铺下的所有子条目
        for(int m= 0; m<groups.size(); m++){
            //获取每一组的信息
            StoreInfo sumgroup = groups.get(m);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for(int n=0; n<sumchilds.size(); n++) {
                //判断小组内的那些字条目是否被点击
                if (sumchilds.get(n).isChoosed() && (!sumchilds.get(n).isQue()) && (!sumchilds.get(n).isXia())) {
                    //如果被点击，就把该自条目的值加到GroupItem的总计中
                    Subtotal += Double.valueOf(sumchilds.get(n).getPrice()) * Double.valueOf(sumchilds.get(n).getCount());
                    //如果被点击，就把该自条目agent_price值加到GroupItem的agent_price总计中
                    agentSubtotal = agentSubtotal + Double.valueOf(sumchilds.get(n).getAgent_price()) * Double.valueOf(sumchilds.get(n).getCount());
                    weightSubtotal=weightSubtotal+Double.valueOf(sumchilds.get(n).getSpec_weight()) *  Double.valueOf(sumchilds.get(n).getCount());

                }
            }
        }


        // The store's own sums go into locals, so the fields keep the whole-cart sums used for the
        // threshold.
        for(int i=0; i<childs.size(); i++){
            //判断小组内的那些字条目是否被点击
            if ((!childs.get(i).isQue()) && (!childs.get(i).isXia()) && childs.get(i).isChoosed()) {
                //如果被点击，就把该自条目的值加到GroupItem的总计中
                childSubtotal += Double.valueOf(childs.get(i).getPrice()) * Double.valueOf(childs.get(i).getCount());
                //如果被点击，就把该自条目agent_price值加到GroupItem的agent_price总计中
                childAgentSubtotal = childAgentSubtotal + Double.valueOf(childs.get(i).getAgent_price()) * Double.valueOf(childs.get(i).getCount());
                childWeightSubtotal=childWeightSubtotal+Double.valueOf(childs.get(i).getSpec_weight()) *  Double.valueOf(childs.get(i).getCount());
            }
        }

        DecimalFormat df=new DecimalFormat("######0.00");
        String Subtotalstr= String.valueOf(df.format(childSubtotal));
        DecimalFormat df1=new DecimalFormat("######0.00");
        String  agentSubtotalstr= String.valueOf(df1.format(childAgentSubtotal));
        // Weight keeps four decimals and money two: 0.25 kg × 3 formats as "0.7500".
        DecimalFormat df3=new DecimalFormat("######0.0000");
        String weightSubtotalstr = ""+df3.format(childWeightSubtotal);

        group.setSubtotal(Subtotalstr);
        group.setAgentSubtotal(agentSubtotalstr);
        group.setWeightSubtotal(weightSubtotalstr);

        String str="";
        DecimalFormat df2=new DecimalFormat("######0.00");
        // Remaining amount, floored at "0": upgradeCost "1000" with 850.5 chosen gives "149.50",
        // and with 1200 chosen it gives "0".
        if(Double.valueOf(upgradeCost)-agentSubtotal>0){
            str= String.valueOf(df2.format(Double.valueOf(upgradeCost)-agentSubtotal));
        }else{
            str="0";
        }

        calculate(str,"1");
        // Redraws so the store rows show the new subtotals.
        selva.notifyDataSetChanged();
    }

    /**
     * 减少 ， - 1， 如果只有1了，就不让用户操作了
     */
    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, String isadd) {



        // Mirror of doIncrease for the minus button. With isadd null a count of 1 returns at once,
        // so the count never drops below 1 here and nothing is recalculated. Otherwise the count
        // drops by one, and the same whole-cart, store and threshold sums follow.
        StoreInfo group =  groups.get(groupPosition);
        List<GoodsInfo> childs =  children.get(group.getId());
        GoodsInfo product = (GoodsInfo) selva.getChild(groupPosition, childPosition);

        if(isadd==null) {

            int currentCount = Integer.valueOf(product.getCount());
            if (currentCount == 1) {
                return;
            }
            currentCount--;
            product.setCount(String.valueOf(currentCount));
            ((TextView) showCountView).setText(currentCount + "");
        }


        // As in doIncrease, the whole cart is summed into the fields and this store into locals.
        Subtotal = 0.00;
        agentSubtotal=0;
        weightSubtotal=0;

        double childSubtotal=0;
        double childAgentSubtotal=0;
        double childWeightSubtotal=0;



        //循环所有店铺和店铺下的所有子条目
        for(int m= 0; m<groups.size(); m++){
            //获取每一组的信息
            StoreInfo sumgroup = groups.get(m);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for(int n=0; n<sumchilds.size(); n++) {
                //判断小组内的那些字条目是否被点击
                if (sumchilds.get(n).isChoosed() && (!sumchilds.get(n).isQue()) && (!sumchilds.get(n).isXia())) {
                    //如果被点击，就把该自条目的值加到GroupItem的总计中
                    Subtotal += Double.valueOf(sumchilds.get(n).getPrice()) * Double.valueOf(sumchilds.get(n).getCount());
                    //如果被点击，就把该自条目agent_price值加到GroupItem的agent_price总计中
                    agentSubtotal = agentSubtotal + Double.valueOf(sumchilds.get(n).getAgent_price()) * Double.valueOf(sumchilds.get(n).getCount());
                    weightSubtotal=weightSubtotal+Double.valueOf(sumchilds.get(n).getSpec_weight()) *  Double.valueOf(sumchilds.get(n).getCount());

                }
            }
        }

        for(int i=0; i<childs.size(); i++){
            //判断小组内的那些字条目是否被点击
            if ((!childs.get(i).isQue()) && (!childs.get(i).isXia()) && childs.get(i).isChoosed()) {
                //如果被点击，就把该自条目的值加到GroupItem的总计中
                childSubtotal += Double.valueOf(childs.get(i).getPrice()) * Double.valueOf(childs.get(i).getCount());
                //如果被点击，就把该自条目agent_price值加到GroupItem的agent_price总计中
                childAgentSubtotal = childAgentSubtotal + Double.valueOf(childs.get(i).getAgent_price()) * Double.valueOf(childs.get(i).getCount());
                childWeightSubtotal=childWeightSubtotal+Double.valueOf(childs.get(i).getSpec_weight()) *  Double.valueOf(childs.get(i).getCount());
            }
        }

        DecimalFormat df=new DecimalFormat("######0.00");
        String  Subtotalstr= String.valueOf(df.format(childSubtotal));
        DecimalFormat df1=new DecimalFormat("######0.00");
        String  agentSubtotalstr= String.valueOf(df1.format(childAgentSubtotal));
        DecimalFormat df3=new DecimalFormat("######0.0000");
        String weightSubtotalstr = String.valueOf(df3.format(childWeightSubtotal));

        group.setSubtotal(Subtotalstr);
        group.setAgentSubtotal(agentSubtotalstr);
        group.setWeightSubtotal(weightSubtotalstr);

        String str="";
        DecimalFormat df2=new DecimalFormat("######0.00");
        // Same floor at "0" as doIncrease; calculate reads "0" as the threshold reached.
        if(Double.valueOf(upgradeCost)-agentSubtotal>0){
            str= String.valueOf(df2.format(Double.valueOf(upgradeCost)-agentSubtotal));
        }else{
            str="0";
        }

        calculate(str,"1");
        selva.notifyDataSetChanged();
    }
    // 删除子项
    @Override
    public void childDelete(int groupPosition, int childPosition,String agentPrice) {
        // Removes the good at childPosition from its store's list and drops the store when it
        // becomes empty, while its entry stays in children. The given agentPrice is subtracted
        // from the upgrade cost for a first calculate. Then every store's subtotals are rebuilt,
        // the adapter is rebound, all groups are expanded, and the banner is recomputed from all
        // chosen goods.
        List<GoodsInfo> childs =  children.get(groups.get(groupPosition).getId());
        childs.remove(childPosition);

        StoreInfo group =  groups.get(groupPosition);
        List<GoodsInfo> childs1 =  children.get(group.getId());
        if (childs1.size()==0){
            groups.remove(groupPosition);
        }

        String str="";
        DecimalFormat df2=new DecimalFormat("######0.00");
        // agentPrice must be numeric text: with upgradeCost "1000" and "300" the amount is
        // "700.00", and anything at or above 1000 gives "0".
        if(Double.valueOf(upgradeCost)-Double.valueOf(agentPrice)>0){
            str= String.valueOf(df2.format(Double.valueOf(upgradeCost)-Double.valueOf(agentPrice)));
        }else{
            str="0";
        }

        if (groups != null && groups.size() > 0) {
            for (int i=0;i<groups.size();i++) {
                //当店铺多选框状态改动时，记录每个商品的状态
                groups.get(i).setChoosed(cb_select.isChecked());
                StoreInfo group1 =  groups.get(i);
                // Weight subtotals are not zeroed here; the per-store loop below overwrites all
                // three anyway.
                group1.setSubtotal("0");
                group1.setAgentSubtotal("0");
            }
        }

        // This sets the totals, the button and the banner; the banner text is then overwritten by
        // the recomputation at the end of this method.
        calculate(str,"1");

        //循环所有店铺和店铺下的所有子条目
        for(int k= 0; k<groups.size(); k++){
            //获取每一组的信息
            StoreInfo group1 = groups.get(k);
            List<GoodsInfo> childs11 = children.get(group1.getId());

            // The fields are reset inside the loop, so here they hold one store's sums at a time.
            Subtotal = 0.00;
            agentSubtotal=0;
            weightSubtotal=0;
            for(int i=0;i<childs11.size();i++){
                //判断小组内的那些字条目是否被点击
                if ((!childs11.get(i).isQue()) && (!childs11.get(i).isXia()) && childs11.get(i).isChoosed()) {
                    //如果被点击，就把该自条目的值加到GroupItem的总计中
                    Subtotal += Double.valueOf(childs11.get(i).getPrice()) * Double.valueOf(childs11.get(i).getCount());
                    //如果被点击，就把该自条目agent_price值加到GroupItem的agent_price总计中
                    agentSubtotal = agentSubtotal + Double.valueOf(childs11.get(i).getAgent_price()) * Double.valueOf(childs11.get(i).getCount());
                    weightSubtotal=weightSubtotal+Double.valueOf(childs11.get(i).getSpec_weight()) *  Double.valueOf(childs11.get(i).getCount());

                }
            }
            DecimalFormat df=new DecimalFormat("######0.00");
            String  Subtotalstr= String.valueOf(df.format(Subtotal));
            DecimalFormat df1=new DecimalFormat("######0.00");
            String agentSubtotalstr= String.valueOf(df1.format(agentSubtotal));
            DecimalFormat df3=new DecimalFormat("######0.0000");
            String weightSubtotalstr = String.valueOf(df3.format(weightSubtotal));

            group1.setSubtotal(Subtotalstr);
            group1.setAgentSubtotal(agentSubtotalstr);
            group1.setWeightSubtotal(weightSubtotalstr);

        }

        selva.notifyDataSetChanged();

        // Setting the adapter again resets the list's expansion state, so every group is expanded
        // once more, which also updates isExpand through the expand listener.
        expandableListView.setAdapter(selva);

        for (int i = 0; i < selva.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }

        setListHeight(expandableListView,selva);

        // Unlike the sums above, this includes chosen goods of any status.
        double sumSubtotal = 0.00;
        //遍历groups组
        for(int i= 0; i<groups.size(); i++){
            //获取每一组的信息
            StoreInfo sumgroup = groups.get(i);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for(int k=0; k<sumchilds.size(); k++) {
                //判断小组内的那些字条目是否被点击
                if (sumchilds.get(k).isChoosed()) {
                    //如果被点击，就把该自条目的值加到GroupItem的总计中
                    Double price = Double.valueOf(sumchilds.get(k).getAgent_price());
                    sumSubtotal = sumSubtotal + Double.valueOf(sumchilds.get(k).getCount()) * price;
                }
            }
        }

        df2=new DecimalFormat("######0.00");
        String  str1= String.valueOf(df2.format(Double.valueOf(upgradeCost)-sumSubtotal));

        if(Double.valueOf(str1)<=0){
            tv_moneyleft.setText("已达到");
            tv_czzmoney.setText("¥"+upgradeCost);
            tv_moneyright.setText("（"+agentName+"价）可立即享受"+agentName+"价，并恢复"+agentName+"买手！");
        }else{
            DecimalFormat df22=new DecimalFormat("######0.00");
            String  agentmoneystr= String.valueOf(df22.format(Double.valueOf(str1)));
            tv_moneyleft.setText("还差");
            tv_czzmoney.setText("¥"+agentmoneystr);
            tv_moneyright.setText("（"+agentName+"价）可立即享受"+agentName+"价，并恢复"+agentName+"买手！");
        }
    }

    //获取手动输入商品数量
    @Override
    public void editTextModify(final int groupPosition, final int childPosition) {
        // Adapter callback after a quantity is typed in. It rebuilds this store's subtotals and
        // the whole-cart totals itself instead of calling calculate. It then updates the button,
        // the banner, isGou and the displayed total, and stores the three store subtotals.
        double sumSubtotal = 0.00;
        StoreInfo group =  groups.get(groupPosition);
        List<GoodsInfo> childs =  children.get(group.getId());

        totalCount = 0;
        totalPrice = 0.00;
        agentTotalPrice = 0.00;
        sumWight = 0.0;

        Subtotal = 0.00;
        agentSubtotal=0;
        weightSubtotal=0;

        // This store only; the whole-cart totals come from the next loop.
        for(int i=0;i<childs.size();i++){
            //判断小组内的那些字条目是否被点击
            if ((!childs.get(i).isQue()) && (!childs.get(i).isXia()) && childs.get(i).isChoosed()) {
                //如果被点击，就把该自条目的值加到GroupItem的总计中
                Subtotal += Double.valueOf(childs.get(i).getPrice()) * Double.valueOf(childs.get(i).getCount());
                //如果被点击，就把该自条目agent_price值加到GroupItem的agent_price总计中
                agentSubtotal = agentSubtotal + Double.valueOf(childs.get(i).getAgent_price()) * Double.valueOf(childs.get(i).getCount());
                weightSubtotal=weightSubtotal+Double.valueOf(childs.get(i).getSpec_weight()) *  Double.valueOf(childs.get(i).getCount());
            }
        }

        // totalCount, totalPrice, agentTotalPrice and sumWight cover the whole cart, as in calculate.
        for (int n = 0; n < groups.size(); n++) {
            List<GoodsInfo> childsList = children.get(groups.get(n).getId());
            for (int j=0; j<childsList.size(); j++) {
                GoodsInfo product = childsList.get(j);
                if ((!product.isQue()) && (!product.isXia()) && product.isChoosed()) {    //如果某个商品已经被选中
                    totalCount += Integer.valueOf(product.getCount());
                    totalPrice += Double.valueOf(product.getPrice()) * Double.valueOf(product.getCount());
                    agentTotalPrice += Double.valueOf(product.getAgent_price()) * Double.valueOf(product.getCount());
                    sumWight = sumWight + Double.valueOf(product.getSpec_weight()) * Double.valueOf(product.getCount());
                }
            }
        }

        DecimalFormat df=new DecimalFormat("######0.00");
        String  totalPricestr= String.valueOf(df.format(totalPrice));
        DecimalFormat df1=new DecimalFormat("######0.00");
        String  agentTotalPricestr= String.valueOf(df1.format(agentTotalPrice));
        DecimalFormat df3=new DecimalFormat("######0.0000");
        String  sumWightstr= String.valueOf(df3.format(sumWight));

        // The button count uses totalCount from the loop above, while edit mode keeps 删除.
        if("编辑".equals(tv_modfiy.getText().toString())){
            tv_finish.setText("结算("+ totalCount +")");
        }else if("完成".equals(tv_modfiy.getText().toString())){
            tv_finish.setText("删除");
        }

        //循环所有店铺和店铺下的所有子条目
        for(int m= 0; m<groups.size(); m++){
            //获取每一组的信息
            StoreInfo sumgroup = groups.get(m);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            // The threshold sum counts chosen goods of any status.
            for(int k=0; k<sumchilds.size(); k++) {
                //判断小组内的那些字条目是否被点击
                if (sumchilds.get(k).isChoosed()) {
                    //如果被点击，就把该自条目的值加到GroupItem的总计中
                    Double price = Double.valueOf(sumchilds.get(k).getAgent_price());
                    sumSubtotal = sumSubtotal + Double.valueOf(sumchilds.get(k).getCount()) * price;
                }
            }
        }

        DecimalFormat df2=new DecimalFormat("######0.00");
        String  str= String.valueOf(df2.format(Double.valueOf(upgradeCost)-sumSubtotal));
        if(Double.valueOf(str)<=0){
            isGou=true;
            tv_moneyleft.setText("已达到");
            tv_czzmoney.setText("¥"+upgradeCost);
            tv_moneyright.setText("（"+agentName+"价）可立即享受"+agentName+"价，并恢复"+agentName+"买手！");
        }else{
            isGou=false;
            DecimalFormat df22=new DecimalFormat("######0.00");
            String agentmoneystr = String.valueOf(df22.format(Double.valueOf(str)));
            tv_moneyleft.setText("还差");
            tv_czzmoney.setText("¥" + agentmoneystr);
            tv_moneyright.setText("（"+agentName+"价）可立即享受"+agentName+"价，并恢复"+agentName+"买手！");
        }

        // Once the threshold is met, the agent-price total replaces the regular one: chosen goods
        // costing 1200 at regular price and 1000 at agent price show "1000.00".
        if(isGou){
            tv_allmoney.setText("" + agentTotalPricestr );
        }else{
            tv_allmoney.setText("" + totalPricestr );
        }
        tv_sumWight.setText("(总重:"+sumWightstr+"kg)");

        DecimalFormat df4=new DecimalFormat("######0.00");
        String  Subtotalstr= String.valueOf(df4.format(Subtotal));
        DecimalFormat df5=new DecimalFormat("######0.00");
        String  agentSubtotalstr= String.valueOf(df5.format(agentSubtotal));
        DecimalFormat df6=new DecimalFormat("######0.0000");
        String  weightSubtotalstr= String.valueOf(df6.format(weightSubtotal));

        group.setSubtotal(Subtotalstr);
        group.setAgentSubtotal(agentSubtotalstr);
        group.setWeightSubtotal(weightSubtotalstr);

        selva.notifyDataSetChanged();
    }

    //现转预定回调，重新加载购物车
    @Override
    public void xianZhuanYu(String str, String goodsn) {


        // Reloads the cart with the same reset as onResume, apart from sendForWeb.
        totalPrice = 0.00;
        agentTotalPrice = 0.00;
        sumWight = 0.0;
        totalCount = 0;
        Subtotal = 0.00;
        agentSubtotal = 0.00;
        weightSubtotal=0.00;
        context = mActivity;
        isGou=false;
        cb_select.setChecked(false);
        initDatas();
        tv_allmoney.setText("0");
        tv_sumWight.setText("(总重:0kg)");
        if("编辑".equals(tv_modfiy.getText().toString())){
            tv_finish.setText("结算(0)");
        }else if("完成".equals(tv_modfiy.getText().toString())){
            tv_finish.setText("删除");
        }

        if (groups != null && groups.size() > 0) {
            for (int i=0;i<groups.size();i++) {
                //当店铺多选框状态改动时，记录每个商品的状态
                groups.get(i).setChoosed(cb_select.isChecked());
                StoreInfo group =  groups.get(i);
                group.setSubtotal("0");
                group.setAgentSubtotal("0");
                group.setWeightSubtotal("0");
            }
        }

        setCartNum();
        calculate("2800","0");

    }

    /**
     * 选中或取消整个店铺，同步其下所有可选商品的状态并重算小计
     */

    @Override
    public void checkGroup(int groupPosition, boolean isChecked, String agentPrice) {
        // Applies a store's checkbox to its usable goods, while out-of-stock and off-shelf goods
        // keep their flag. When checked it sums their subtotals; when unchecked each usable good
        // zeroes the sums, so they end at 0. The store's own chosen flag is not set here. The
        // select-all box mirrors isAllCheck, and the remaining amount comes from the agent price
        // of every chosen good in the cart.
        double sumSubtotal = 0.00;
        //当店铺多选框状态改动时，记录每个商品的状态
        StoreInfo group = groups.get(groupPosition);
        List<GoodsInfo> childs = children.get(group.getId());

        Subtotal = 0.00;
        agentSubtotal=0;
        weightSubtotal=0;

        for(int i=0; i<childs.size(); i++){
            if ((!childs.get(i).isQue()) && (!childs.get(i).isXia())){
                childs.get(i).setChoosed(isChecked);
                if (isChecked){
                    //如果被点击，就把该自条目的值加到GroupItem的总计中
                    Subtotal += Double.valueOf(childs.get(i).getPrice()) * Double.valueOf(childs.get(i).getCount());
                    //如果被点击，就把该自条目agent_price值加到GroupItem的agent_price总计中
                    agentSubtotal=agentSubtotal+Double.valueOf(childs.get(i).getAgent_price()) *  Double.valueOf(childs.get(i).getCount());
                    weightSubtotal=weightSubtotal+Double.valueOf(childs.get(i).getSpec_weight()) *  Double.valueOf(childs.get(i).getCount());
                }else{
                    Subtotal = 0.00;
                    agentSubtotal=0;
                    weightSubtotal=0;
                }
            }
        }

        //循环所有店铺和店铺下的所有子条目
        for(int m= 0; m<groups.size(); m++){
            //获取每一组的信息
            StoreInfo sumgroup = groups.get(m);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for (int n=0; n<sumchilds.size(); n++){
                //判断小组内的那些字条目是否被点击
                if(sumchilds.get(n).isChoosed()){
                    //如果被点击，就把该自条目agent_price值加到总计中
                    Double price = Double.valueOf(sumchilds.get(n).getAgent_price());
                    sumSubtotal = sumSubtotal + Double.valueOf(sumchilds.get(n).getCount()) * price;
                }
            }
        }

        DecimalFormat df=new DecimalFormat("######0.00");
        String  Subtotalstr= String.valueOf(df.format(Subtotal));
        DecimalFormat df1=new DecimalFormat("######0.00");
        String agentSubtotalstr= String.valueOf(df1.format(agentSubtotal));
        DecimalFormat df4=new DecimalFormat("######0.0000");
        String weightSubtotalstr= String.valueOf(df4.format(weightSubtotal));

        group.setSubtotal(Subtotalstr);
        group.setAgentSubtotal(agentSubtotalstr);
        group.setWeightSubtotal(weightSubtotalstr);

        // 判断是否全选状态
        if (isAllCheck()) {
            cb_select.setChecked(true);
        } else {
            cb_select.setChecked(false);
        }

        DecimalFormat df2=new DecimalFormat("######0.00");
        // This amount is not floored at "0" as in doIncrease: 1000 minus 1150 gives "-150.00",
        // which calculate still reads as reached because it tests for zero or less.
        String str= String.valueOf(df2.format(Double.valueOf(upgradeCost)-sumSubtotal));


        calculate(str,"1");
        selva.notifyDataSetChanged();
    }

    /**
     * 改变某个子条目的金额
     * 子选项默认选中，点击取当选中后，父选项也去取消选中。
     * 当其他的子选项全部选中，这父项也被选中
     */

    @Override
    public void checkChild(int groupPosition, int childPosiTion, boolean isChecked) {
        // Keeps a store's flag in step with its goods after one is toggled. It updates the store's
        // subtotals by adding or removing only that good instead of summing again. The comparison
        // skips off-shelf and out-of-stock goods, so a store counts as chosen when all its usable
        // goods match isChecked.
        double sumSubtotal = 0.00;
        boolean allChildSameState = true;// 判断该group下面的所有子元素是否处于同一状态

        StoreInfo group = groups.get(groupPosition);
        List<GoodsInfo> childs = children.get(group.getId());
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).isChoosed() != isChecked
                    && (!childs.get(i).isXia()) && (!childs.get(i).isQue())) {
                allChildSameState = false;
                break;
            }
        }
        // 如果所有子元素状态相同，那么对应的group元素也要改变成当前的状态
        if (allChildSameState) {
            group.setChoosed(isChecked);
        } else {
            group.setChoosed(false);
        }

        // 重新设置全选按钮
        if (isAllCheck()) {
            cb_select.setChecked(true);
        } else {
            cb_select.setChecked(false);
        }


        // Starts from the stored subtotal text, which must be numeric. For example, "150.00" with
        // a good priced 25 × 2 unchecked becomes 100.00, and checking it again returns to 150.00.
        Subtotal=Double.valueOf(group.getSubtotal());
        if (group.getAgentSubtotal() != null){
            agentSubtotal=Double.valueOf(group.getAgentSubtotal());
        }else {
            agentSubtotal=0;
        }
        if (group.getWeightSubtotal() != null){
            weightSubtotal=Double.valueOf(group.getWeightSubtotal());
        }else {
            weightSubtotal=0;
        }

        if (!isChecked){
            Subtotal -=Double.valueOf(children.get(group.getId()).get(childPosiTion).getPrice())*Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
            agentSubtotal=agentSubtotal-Double.valueOf(children.get(group.getId()).get(childPosiTion).getAgent_price()) *  Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
            weightSubtotal=weightSubtotal-Double.valueOf(children.get(group.getId()).get(childPosiTion).getSpec_weight()) *  Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
        }else{
            Subtotal +=Double.valueOf(children.get(group.getId()).get(childPosiTion).getPrice())*Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
            agentSubtotal=agentSubtotal+Double.valueOf(children.get(group.getId()).get(childPosiTion).getAgent_price()) *  Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
            weightSubtotal=weightSubtotal+Double.valueOf(children.get(group.getId()).get(childPosiTion).getSpec_weight()) *  Double.valueOf(children.get(group.getId()).get(childPosiTion).getCount());
        }

        //循环所有店铺和店铺下的所有子条目
        for(int m= 0; m<groups.size(); m++){
            //获取每一组的信息
            StoreInfo sumgroup = groups.get(m);
            List<GoodsInfo> sumchilds = children.get(sumgroup.getId());
            for (int n=0; n<sumchilds.size(); n++){
                //判断小组内的那些字条目是否被点击
                if(sumchilds.get(n).isChoosed() && (!sumchilds.get(n).isXia()) && (!sumchilds.get(n).isQue())){
                    //如果被点击，就把该自条目agent_price值加到总计中
                    sumSubtotal = sumSubtotal+Double.valueOf(sumchilds.get(n).getAgent_price()) *  Double.valueOf(sumchilds.get(n).getCount());
                }
            }
        }

        DecimalFormat df=new DecimalFormat("######0.00");
        String  Subtotalstr= String.valueOf(df.format(Subtotal));
        DecimalFormat df1=new DecimalFormat("######0.00");
        String agentSubtotalstr= String.valueOf(df1.format(agentSubtotal));
        DecimalFormat df4=new DecimalFormat("######0.0000");
        String weightSubtotalstr= String.valueOf(df4.format(weightSubtotal));

        group.setSubtotal(Subtotalstr);
        group.setAgentSubtotal(agentSubtotalstr);
        group.setWeightSubtotal(weightSubtotalstr);

        DecimalFormat df2=new DecimalFormat("######0.00");
        String str= String.valueOf(df2.format(Double.valueOf(upgradeCost)-sumSubtotal));


        calculate(str,"1");
        selva.notifyDataSetChanged();

    }



    /**
     * 判断是否所有店铺都被选中。
     */
    private boolean isAllCheck() {

        // Returns false at the first store not chosen; with no stores it returns true.
        for (StoreInfo group : groups) {
            if (!group.isChoosed()) {

                return false;
            }
        }
        return true;
    }

    /**
     * 全选与反选
     */
    private void doCheckAll() {
        // Applies the select-all box to every store and every good, out-of-stock and off-shelf
        // ones included, but sums only usable goods. Each store gets its own subtotals, and
        // sumAgent adds up their agent sums for the threshold. With no stores the box is cleared
        // and a toast shown. Groups are collapsed and then expanded so their rows redraw and the
        // list height is recomputed.
        double sumAgent = 0.00;
        if (groups.size()>0){
            //当店铺多选框状态改动时，记录每个商品的状态
            for (int i=0;i<groups.size();i++) {
                Subtotal = 0.00;
                agentSubtotal = 0;
                weightSubtotal = 0;
                groups.get(i).setChoosed(cb_select.isChecked());
                StoreInfo group =  groups.get(i);
                List<GoodsInfo> childs =  children.get(group.getId());
                for (int j=0; j<childs.size(); j++) {
                    childs.get(j).setChoosed(cb_select.isChecked());
                    if ((!childs.get(j).isQue()) && (!childs.get(j).isXia())) {
                        if (cb_select.isChecked()) {
                            Subtotal += Double.valueOf(childs.get(j).getPrice()) * Double.valueOf(childs.get(j).getCount());
                            agentSubtotal = agentSubtotal + Double.valueOf(childs.get(j).getAgent_price()) * Double.valueOf(childs.get(j).getCount());
                            weightSubtotal = weightSubtotal + Double.valueOf(childs.get(j).getSpec_weight()) * Double.valueOf(childs.get(j).getCount());
                        }else{
                            // Clearing zeroes the sums good by good, so an unselected store ends
                            // at 0.
                            Subtotal = 0.00;
                            agentSubtotal = 0;
                            weightSubtotal = 0;
                        }
                    }
                }
                sumAgent=sumAgent+agentSubtotal;
                DecimalFormat df=new DecimalFormat("######0.00");
                String  Subtotalstr= String.valueOf(df.format(Subtotal));
                group.setSubtotal(Subtotalstr);
                DecimalFormat df2=new DecimalFormat("######0.00");
                String  agentSubtotalstr= String.valueOf(df2.format(agentSubtotal));
                DecimalFormat df4=new DecimalFormat("######0.0000");
                String  weightSubtotalstr= String.valueOf(df4.format(weightSubtotal));
                group.setAgentSubtotal(agentSubtotalstr);
                group.setWeightSubtotal(weightSubtotalstr);
            }


            String str="";
            DecimalFormat df2=new DecimalFormat("######0.00");

            if(Double.valueOf(upgradeCost)-sumAgent>0){
                str= String.valueOf(df2.format(Double.valueOf(upgradeCost)-sumAgent));
            }else{
                str="0";
            }

            calculate(str,"1");

        }else {
            cb_select.setChecked(false);
            Toast.makeText(mActivity, "购物车中还没有商品", Toast.LENGTH_SHORT).show();
            return;
        }


        selva.notifyDataSetChanged();// 刷新界面

        // This is the same adapter as selva, read back from the list.
        int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.collapseGroup(i);
        }

        for (int i = 0; i < selva.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }


    /**
     * 计算商品总价
     */
    private void calculate(String money,String type) {
    // Stores money as agentmoney and zeroes the totals; everything else runs only for type "1".
    // The totals are then rebuilt from chosen usable goods, and money at or below 0 marks the
    // threshold reached, which switches the shown total to the agent price. The button text
    // follows the mode. For example, goods at 10 × 3 and 20 × 1 chosen give totalCount 4,
    // totalPrice 50.00 and 结算(4).
    agentmoney=money;
    totalCount=0;
    totalPrice = 0.00;
    agentTotalPrice = 0.00;
    sumWight = 0.0;
    if ("1".equals(type)){
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            List<GoodsInfo> childs = children.get(group.getId());
            for (int j=0; j<childs.size(); j++) {
                GoodsInfo product = childs.get(j);
                if ((!product.isQue()) && (!product.isXia()) && product.isChoosed()) {    //如果某个商品已经被选中
                    totalCount += Integer.valueOf(product.getCount());
                    totalPrice +=  Double.valueOf(product.getPrice()) * Double.valueOf(product.getCount());
                    agentTotalPrice +=  Double.valueOf(product.getAgent_price()) * Double.valueOf(product.getCount());
                    sumWight = sumWight + Double.valueOf(product.getSpec_weight()) * Double.valueOf(product.getCount());
                }
            }
        }

        // money arrives as text such as "149.50" or "0" and is parsed here.
        if(Double.valueOf(agentmoney)<=0){
            isGou=true;
            tv_moneyleft.setText("已达到");
            tv_czzmoney.setText("¥"+upgradeCost);
            tv_moneyright.setText("（"+agentName+"价）可立即享受"+agentName+"价，并恢复"+agentName+"买手！");
        }else{
            isGou=false;
            DecimalFormat df1=new DecimalFormat("######0.00");
            String  agentmoneystr= String.valueOf(df1.format(Double.valueOf(agentmoney)));
            tv_moneyleft.setText("还差");
            tv_czzmoney.setText("¥"+agentmoneystr);
            tv_moneyright.setText("（"+agentName+"价）可立即享受"+agentName+"价，并恢复"+agentName+"买手！");
        }

        DecimalFormat df=new DecimalFormat("######0.00");
        String  totalPricestr= String.valueOf(df.format(totalPrice));
        DecimalFormat df1=new DecimalFormat("######0.00");
        String  agentTotalPricestr= String.valueOf(df1.format(agentTotalPrice));
        DecimalFormat df4=new DecimalFormat("######0.0000");
        String  sumWightstr= String.valueOf(df4.format(sumWight));

        if(isGou){
            tv_allmoney.setText("" + agentTotalPricestr);
        }else{
            tv_allmoney.setText("" + totalPricestr);
        }

        tv_sumWight.setText("(总重:"+sumWightstr+"kg)");

        if ("完成".equals(tv_modfiy.getText().toString())) {
            tv_finish.setText("删除");
        } else if (totalPrice == 0.00) {
            tv_finish.setText("结算(0)");
        } else {
            tv_finish.setText("结算" + "(" + totalCount + ")");
        }
        // With no chosen goods, setCartNum also resets each store's chosen flag to the select-all
        // state and rewrites the button.
        if (totalCount == 0) {
            setCartNum();
        }
    }
    }



    // 修改编辑状态
    @Override
    public void groupEdit(int groupPosition) {
        // Only redraws the list.
        selva.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        // Unregisters the listener and drops the adapter and cart data; with selva null,
        // setListHeight returns at once.
        super.onDestroy();
        ListenerManager.getInstance().unRegisterListener(this);
        selva = null;
        groups.clear();
        totalPrice = 0.00;
        totalCount = 0;
        children.clear();
    }


    //网络请求之前的加载动画
    public void initProgressDialog() {
        //进度条没有显示 就让它显示出来
        if (loadbar == null) {
            // Created once and reused; touching outside does not dismiss it, so it stays until a
            // request callback dismisses it.
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }

    }


    @Override
    public void notifyAllActivity() {

        // ListenerManager callback; backTop reloads and scrolls back to the top.
        backTop();

    }

    private void backTop() {
        // Shows the spinner, reloads the cart and recommendations, then selects the first store so
        // the list jumps to the top; any exception from the selection is printed and ignored.
        swipeRefreshLayout.setRefreshing(true);
        refrsh();

        try {
            if (expandableListView != null) {
                expandableListView.setSelectedGroup(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void refrsh() {
        // Loads page 1 of the recommendations plus the cart, with the same reset as onResume.
        currtepage=1;
        getDataForWeb();

        totalPrice = 0.00;
        agentTotalPrice = 0.00;
        sumWight = 0.0;
        totalCount = 0;
        Subtotal = 0.00;
        agentSubtotal = 0.00;
        weightSubtotal = 0.00;
        context = mActivity;
        isGou = false;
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
            for (int i = 0; i < groups.size(); i++) {
                //当店铺多选框状态改动时，记录每个商品的状态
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

    @Override
    public void onRefresh() {
        refrsh();
    }
    /**
     * Per-store expansion state, 1 for expanded and 0 for collapsed, sized by initEvents and
     * written by the expand and collapse listeners.
     */
    int [] isExpand;
    /*** 动态设置ListView的高度 * @param listView */
    public  void setListHeight(ExpandableListView listView,NewExpandableListAdapter listAdapter) {
        // Sets the list to its full content height, since it cannot scroll inside the grid header.
        // Every group row and the child rows of expanded groups are built fresh and measured with
        // unspecified size, and one divider is added per row after the first group. Two 100-pixel
        // groups with group 0 expanded into three 80-pixel children and a 2-pixel divider give 200
        // + 240 + 2 × 4 = 448.
        if(listAdapter==null) {
            return; }
            int totalHeight = 0;
            int total=0;
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View listItem =listAdapter.getGroupView(i,false,null,listView);
            listItem.measure(0,0); //测量view宽高
            totalHeight += listItem.getMeasuredHeight();
            if (i > 0) total++; }

        // Bounded by both the array and the group count, so a store count that changed since
        // initEvents does not index past either.
        for (int j=0;j<isExpand.length && j<listAdapter.getGroupCount();j++){
        if(isExpand[j]==1){
            for(int i=0;i<listAdapter.getChildrenCount(j);i++){
            //循环添加子列表的高度
            View listItem =listAdapter.getChildView(j,i,false,null,listView);
            listItem.measure(0,0); //测量view宽高
            totalHeight += listItem.getMeasuredHeight();
            total++; }

        }
    }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * total);
        listView.setLayoutParams(params);

}

    // 获取数据,猜你喜欢
    public void getDataForWeb() {
        // Requests one page of recommendations with a new client that has 10-second connect and
        // read timeouts. The response is a JSON array of goods. Page 1 builds a new list and
        // adapter with the cart header attached, and later pages are appended when non-empty. Both
        // callbacks clear isLoadingMore and stop the spinner.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        OkHttpUtils okHttpUtils = new OkHttpUtils(client);
        PostFormBuilder builder = okHttpUtils.post();
        //设置上传地址，必须设置
        builder.url(NetworkConnectionsUtils.guessLike);
        //添加参数
        builder.addParams("page", String.valueOf(currtepage));

        //执行
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                isLoadingMore = false;
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                isLoadingMore = false;
                swipeRefreshLayout.setRefreshing(false);
                if (response != null && (!"".equals(response))) {
                    try {
                        // A response that is not a JSON array, or a row missing a field, lands in
                        // the catch below, which takes any Exception.
                        JSONArray obj = new JSONArray(response);
                        if (currtepage==1){
                            goodsList = new ArrayList<HashMap<String, String>>();
                            if (obj.length() != 0) {
                                for (int i = 0; i < obj.length(); i++) {
                                    JSONObject objgoods = obj.getJSONObject(i);
                                    goodsmap = new HashMap<String, String>();
                                    goodsmap.put("goodsId", objgoods.getString("goods_id"));
                                    goodsmap.put("img", objgoods.getString("spec_img"));
                                    goodsmap.put("goodsname", objgoods.getString("goods_name"));
                                    goodsmap.put("goodsnum", objgoods.getString("spec_sn"));
                                    // Stored as "($ " + spec_price + ")", so spec_price "12.5"
                                    // becomes "($ 12.5)"; rmbPrice is kept separately.
                                    goodsmap.put("goodsmoney", "($ " + objgoods.getString("spec_price")+")");
                                    goodsmap.put("goodsrenmoney", objgoods.getString("rmbPrice"));
                                    goodsmap.put("stock_num", objgoods.getString("stock_num"));
                                    goodsmap.put("is_booking", objgoods.getString("is_booking"));
                                    goodsmap.put("erpPrdNo",objgoods.getString("erpPrdNo"));

                                    // A null or missing cornerMark becomes an empty string;
                                    // otherwise the path gets the site prefix.
                                    if(!objgoods.isNull("cornerMark")){
                                        goodsmap.put("cornerMark", "http://www.shop.example/"+objgoods.getString("cornerMark"));
                                    }else{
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
                                    // Any stock other than "" or "0" gives "noyu". Otherwise the
                                    // stock is written as "0", and is_booking "1" gives "isyu"
                                    // while anything else gives "noyu". For example, stock "" with
                                    // is_booking "1" becomes stock "0" and "isyu".
                                    if(!"".equals(objgoods.getString("stock_num")) && (!"0".equals(objgoods.getString("stock_num")))){
                                        goodsmap.put("goodtype", "noyu");
                                    }else{
                                        goodsmap.put("stock_num","0");
                                        if("1".equals(objgoods.getString("is_booking"))){
                                            goodsmap.put("goodtype", "isyu");
                                        }else{
                                            goodsmap.put("goodtype", "noyu");
                                        }
                                    }
                                    goodsList.add(goodsmap);
                                }
                            }
                            // A new adapter is built for each page-1 response, and the same header
                            // view is attached each time, so the cart list stays on top of the
                            // grid.
                            mAdapter = new RecommendedForYouAdapter(goodsList, mActivity,false);
                            mAdapter.setHeaderView(view);
                            can_content_view.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(new RecommendedForYouAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent itent=new Intent();
                                    itent.setClass(mActivity, CommodityDetailsActivity.class);
                                    // Opens the details page with the row's spec_sn, stored under
                                    // "goodsnum".
                                    itent.putExtra("goodsSn", (String) ((HashMap<String, String>) goodsList.get(position)).get("goodsnum"));
                                    startActivity(itent);
                                }
                            });
                        }else{
                            // Later pages parse the same fields into a fresh list.
                            ArrayList<HashMap<String, String>> newgoodsList = new ArrayList<HashMap<String, String>>();
                            if (obj.length() != 0) {
                                for (int i = 0; i < obj.length(); i++) {
                                    JSONObject objgoods = obj.getJSONObject(i);
                                    HashMap<String, String> newgoodsmap = new HashMap<String, String>();
                                    newgoodsmap.put("goodsId", objgoods.getString("goods_id"));
                                    newgoodsmap.put("img", objgoods.getString("spec_img"));
                                    newgoodsmap.put("goodsname", objgoods.getString("goods_name"));
                                    newgoodsmap.put("goodsnum", objgoods.getString("spec_sn"));
                                    newgoodsmap.put("goodsmoney", "($ " + objgoods.getString("spec_price")+")");
                                    newgoodsmap.put("goodsrenmoney", objgoods.getString("rmbPrice"));
                                    newgoodsmap.put("stock_num", objgoods.getString("stock_num"));
                                    newgoodsmap.put("is_booking", objgoods.getString("is_booking"));
                                    newgoodsmap.put("erpPrdNo",objgoods.getString("erpPrdNo"));

                                    if(!objgoods.isNull("cornerMark")){
                                        newgoodsmap.put("cornerMark", "http://www.shop.example/"+objgoods.getString("cornerMark"));
                                    }else{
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
                                    if(!"".equals(objgoods.getString("stock_num")) && (!"0".equals(objgoods.getString("stock_num")))){
                                        newgoodsmap.put("goodtype", "noyu");
                                    }else{
                                        newgoodsmap.put("stock_num","0");
                                        if("1".equals(objgoods.getString("is_booking"))){
                                            newgoodsmap.put("goodtype", "isyu");
                                        }else{
                                            newgoodsmap.put("goodtype", "noyu");
                                        }
                                    }
                                    newgoodsList.add(newgoodsmap);
                                }
                                // Only non-empty pages reach the adapter; an empty page changes
                                // nothing, though the page number has already advanced.
                                mAdapter.addMoreList(newgoodsList);
                            }
                        }


                    } catch(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
