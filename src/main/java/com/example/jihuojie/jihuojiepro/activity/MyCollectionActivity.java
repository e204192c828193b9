/*
 * Shows the signed-in user's collected goods in a swipeable list and lets them unfavourite, clear
 * or add items to the shopping cart. onCreate wires the views and click handlers, then loads the
 * stock tab through getDataForWeb, which rebuilds goodsList from the server's three groups and
 * gives it to a new MyCollectionAdapter. Each row map carries a "goodType" label and an "isSelect"
 * flag ("t", "f" or "n"). The click handlers read those flags to fill delGoodsId or liststr before
 * calling delGoods or addShopCar. On success, delGoods removes the matching rows from goodsList
 * and refreshes the adapter.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.MyCollectionAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.JpushRegisterUtils;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.ScrollGridLayoutManager;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.SwipeItemLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one list, goodsList, that the select-all box, the action buttons and the network callbacks
 * all read and change on the main thread.
 */
public class MyCollectionActivity extends BaseActivity {

    private ImageView iv_back;
    private RecyclerView rv_collection;
    /**
     * Static, so the box can be reached without a reference to this activity; onDestroy clears it
     * so it does not keep this instance's view alive.
     */
    public static CheckBox cb_allSelect;
    private MyCollectionAdapter myCollectionAdapter;
    private TextView tv_cleargoods;
    private RelativeLayout rl_goods_stock;
    private TextView tv_goods_stock;
    private View view_goods_stock;
    private RelativeLayout rl_pre_sale;
    private TextView tv_pre_sale;
    private View view_pre_sale;
    private RelativeLayout rl_addgou;
    private RelativeLayout rl_shopcar;
    private RelativeLayout rl_haveList;
    private LinearLayout ll_noList;
    /**
     * True only between onResume and onPause of an instance; being static, it reflects whichever
     * instance last changed it.
     */
    public static boolean isForeground = false;
    private String userId;
    /**
     * Reused as a scratch reference while parsing, but a new map is created for every item, so no
     * two rows share one map.
     */
    private HashMap<String ,String> goodsMap;
    /**
     * Goods ids chosen for the cart; addShopCar joins them with commas.
     */
    private ArrayList<String> liststr=new ArrayList<>();
    private Dialog loadbar;
    /**
     * Goods ids that delGoods sends; filled by the clear button or by the unfavourite button just
     * before each call.
     */
    private ArrayList<String> delGoodsId=new ArrayList<>();
    /**
     * Merged list the adapter shows; getDataForWeb replaces it with a new list on every successful
     * response.
     */
    private ArrayList<HashMap<String,String>> goodsList=new ArrayList<>();
    /**
     * The three group lists are rebuilt per response and only serve to fix the order in which
     * their items enter goodsList.
     */
    private ArrayList<HashMap<String,String>> notOnSaleList=new ArrayList<>();
    private ArrayList<HashMap<String,String>> spotGoodsList=new ArrayList<>();
    private ArrayList<HashMap<String,String>> stockOutGoodsList=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);

        // White status bar; the third argument is passed as false to StatusBarUtil.
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"),false);
        SharedPreferences sp=getSharedPreferences("data",MODE_PRIVATE);
        // userId may be null when nothing was stored; it is sent as-is with every request below.
        userId=sp.getString("userId",null);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rv_collection = (RecyclerView) findViewById(R.id.rv_collection);
        // Span count 1 gives a single column, so the grid manager lays rows out like a vertical
        // list.
        rv_collection.setLayoutManager(new ScrollGridLayoutManager(this, 1));
        // Lets rows respond to horizontal swipes so their swipe layout can open.
        rv_collection.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        ll_noList = (LinearLayout) findViewById(R.id.ll_noList);
        rl_haveList = (RelativeLayout) findViewById(R.id.rl_haveList);

        cb_allSelect = (CheckBox) findViewById(R.id.cb_allSelect);
        tv_cleargoods = (TextView) findViewById(R.id.tv_cleargoods);
        tv_cleargoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id list is emptied first so ids from an earlier action are not sent again.
                if(delGoodsId.size()>0){
                    delGoodsId.clear();
                }
                // Collects every row whose label is the off-shelf "下架", whatever its selection, so
                // the clear button removes all of them at once.
                for(int i=0;i<goodsList.size();i++){
                    if(goodsList.get(i).get("goodType").equals("下架")){
                        delGoodsId.add(goodsList.get(i).get("id"));
                    }
                }
                // Mode "1" tells delGoods to drop the off-shelf rows locally on success.
                delGoods("1");
            }
        });
        rl_goods_stock = (RelativeLayout) findViewById(R.id.rl_goods_stock);
        tv_goods_stock = (TextView) findViewById(R.id.tv_goods_stock);
        view_goods_stock = findViewById(R.id.view_goods_stock);
        rl_pre_sale = (RelativeLayout) findViewById(R.id.rl_pre_sale);
        tv_pre_sale = (TextView) findViewById(R.id.tv_pre_sale);
        view_pre_sale = findViewById(R.id.view_pre_sale);
        // The two tabs are exclusive: the tapped tab gets the highlight colour and underline, the
        // other is greyed out, and the list is reloaded.
        rl_goods_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_goods_stock.setTextColor(Color.parseColor("#ff526a"));
                view_goods_stock.setVisibility(View.VISIBLE);
                view_pre_sale.setVisibility(View.GONE);
                tv_pre_sale.setTextColor(Color.parseColor("#666666"));
                // The stock tab sends supplier_id "2", the same value onCreate loads first.
                getDataForWeb("2");
            }
        });
        rl_pre_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_goods_stock.setTextColor(Color.parseColor("#666666"));
                view_goods_stock.setVisibility(View.GONE);
                view_pre_sale.setVisibility(View.VISIBLE);
                tv_pre_sale.setTextColor(Color.parseColor("#ff526a"));
                // The pre-sale tab sends supplier_id "1".
                getDataForWeb("1");
            }
        });

        rl_addgou = (RelativeLayout) findViewById(R.id.rl_addgou);
        rl_addgou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gathers each row's flag so one string test can tell whether anything is
                // selected.
                ArrayList<String> selectlist=new ArrayList<>();
                for(int i=0;i<goodsList.size();i++){
                    selectlist.add(goodsList.get(i).get("isSelect"));
                }
                // The list prints as e.g. "[f, t, n]"; since the flags are only "t", "f" or "n", a
                // "t" in that text means at least one row is selected, while "[f, n]" shows the
                // prompt.
                if(!selectlist.toString().contains("t")){
                    Toast.makeText(MyCollectionActivity.this,"请选择您要取消收藏的商品！",Toast.LENGTH_SHORT).show();
                }else{
                    // Unlike the clear button, only rows flagged "t" are sent here, so off-shelf
                    // and out-of-stock rows (flag "n") are never included.
                    if(delGoodsId.size()>0){
                        delGoodsId.clear();
                    }
                    for(int i=0;i<goodsList.size();i++){
                        if(goodsList.get(i).get("isSelect").equals("t")){
                            delGoodsId.add(goodsList.get(i).get("id"));
                        }
                    }
                    // Mode "2" tells delGoods to drop the selected rows locally on success.
                    delGoods("2");
                }
            }
        });
        rl_shopcar = (RelativeLayout) findViewById(R.id.rl_shopcar);
        rl_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> selectlist=new ArrayList<>();
                for(int i=0;i<goodsList.size();i++){
                    selectlist.add(goodsList.get(i).get("isSelect"));
                }
                if(!selectlist.toString().contains("t")){
                    Toast.makeText(MyCollectionActivity.this,"请选择您要加入购物车的商品！",Toast.LENGTH_SHORT).show();
                }else{
                    // Same selection test as the unfavourite button; the chosen ids go into
                    // liststr rather than delGoodsId.
                    if(liststr.size()>0){
                        liststr.clear();
                    }
                    for(int i=0;i<goodsList.size();i++){
                        if(goodsList.get(i).get("isSelect").equals("t")){
                            liststr.add(goodsList.get(i).get("id"));
                        }
                    }
                    // Selected rows stay in the list and keep their flags after the request.
                    addShopCar();
                }
            }
        });

        //全选
        cb_allSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked already reflects the new state when the click arrives, so unchecked
                // means clear all selections and checked means select all.
                if (!cb_allSelect.isChecked()) {
                    for (int i = 0; i < goodsList.size(); i++) {
                        // Rows flagged "n" are skipped in both branches, so select-all never makes
                        // an off-shelf or out-of-stock row selectable.
                        if(!goodsList.get(i).get("isSelect").equals("n")){
                            goodsList.get(i).put("isSelect", "f");
                        }
                    }
                } else {
                    for (int j = 0; j < goodsList.size(); j++) {
                        if(!goodsList.get(j).get("isSelect").equals("n")){
                            goodsList.get(j).put("isSelect", "t");
                        }
                    }
                }
                // The adapter is null until the first response has arrived, so a tap before then
                // only changes the maps.
                if (myCollectionAdapter != null) {
                    myCollectionAdapter.notifyDataSetChanged();
                }
            }

        });


        // First load uses the stock tab, matching its initial highlight in the layout.
        getDataForWeb("2");

    }


    @Override
    protected void onResume() {
        // The flag is set before super.onResume so it is already true while the lifecycle call
        // runs.
        isForeground = true;
        super.onResume();
        JAnalyticsInterface.onPageStart(getApplicationContext(), "收藏");
        // Registers the message receiver through JpushRegisterUtils on every resume.
        JpushRegisterUtils.registerMessageReceiver(this);
    }
    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
        JAnalyticsInterface.onPageEnd(getApplicationContext(), "收藏");
    }

    @Override
    public void onDestroy() {
        // Only clears the static box if it still points at this instance's view, so an instance
        // created after this one keeps its own reference.
        if (cb_allSelect == findViewById(R.id.cb_allSelect)) {
            cb_allSelect = null;
        }
        super.onDestroy();
    }


    /**
     * 我的收藏列表
     * */

    public void getDataForWeb(final String goodsType){
        // Shows the shared loading dialog; every branch of the callback below dismisses it.
        initProgressDialog();
        // New rows start as "f" or "n", so the select-all box is reset to match.
        cb_allSelect.setChecked(false);
        // supplier_id carries the tab value passed in; the response is read as a JSON object with
        // a "collectedGoods" object holding up to three arrays.
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.getCollectionGoods)
                .addParams("user_id",userId)
                .addParams("supplier_id",goodsType)
                .addParams("XDEBUG_SESSION_START","11505")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(MyCollectionActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null body is treated as a server error in the else branch.
                        if(response!=null){
                            try {
                                // Fresh lists are created instead of cleared, so each response
                                // starts from empty and the adapter built below gets a new list.
                                goodsList=new ArrayList<>();
                                notOnSaleList=new ArrayList<>();
                                spotGoodsList=new ArrayList<>();
                                stockOutGoodsList=new ArrayList<>();
                                JSONObject obj=new JSONObject(response);
                                // A missing or null "collectedGoods" shows the empty view;
                                // goodsList stays empty and the adapter is still rebuilt with no
                                // rows.
                                if(obj.isNull("collectedGoods")||obj.getJSONObject("collectedGoods")==null){
                                    ll_noList.setVisibility(View.VISIBLE);
                                    rl_haveList.setVisibility(View.GONE);
                                }else{
                                    JSONObject objGoods=obj.getJSONObject("collectedGoods");
                                    // The empty view is shown only when all three groups are null;
                                    // an empty array in any group still shows the list area.
                                    if(objGoods.isNull("notOnSale")&&objGoods.isNull("spotGoods")&&objGoods.isNull("stockOutGoods")){
                                        ll_noList.setVisibility(View.VISIBLE);
                                        rl_haveList.setVisibility(View.GONE);
                                    }else{
                                        ll_noList.setVisibility(View.GONE);
                                        rl_haveList.setVisibility(View.VISIBLE);
                                        // Each group is read only when present; a missing field
                                        // inside an item throws JSONException and ends the whole
                                        // parse in the catch block.
                                        if(!objGoods.isNull("notOnSale")){
                                            JSONArray arrnotOnSale=objGoods.getJSONArray("notOnSale");
                                            for(int i=0;i<arrnotOnSale.length();i++){
                                                JSONObject objnotOnSale=arrnotOnSale.getJSONObject(i);
                                                // Every row stores image path, name, ERP number,
                                                // market price, RMB price and goods_sn as its "id",
                                                // which the delete and cart requests send back.
                                                goodsMap=new HashMap<String, String>();
                                                goodsMap.put("img", "http://www.mall.example/"+objnotOnSale.getString("goods_thumb"));
                                                goodsMap.put("name",objnotOnSale.getString("goods_name"));
                                                goodsMap.put("num",objnotOnSale.getString("erpPrdNo"));
                                                goodsMap.put("money", objnotOnSale.getString("market_price"));
                                                goodsMap.put("rmoney",objnotOnSale.getString("rmbPrice"));
                                                goodsMap.put("id", objnotOnSale.getString("goods_sn"));
                                                goodsMap.put("goodType", "下架");
                                                // Off-shelf rows get "n" so neither select-all nor
                                                // the selection buttons can pick them; the clear
                                                // button is their only removal path.
                                                goodsMap.put("isSelect", "n");
                                                notOnSaleList.add(goodsMap);
                                            }
                                        }
                                        if(!objGoods.isNull("spotGoods")){
                                            JSONArray arrspotGoods=objGoods.getJSONArray("spotGoods");
                                            for(int i=0;i<arrspotGoods.length();i++){
                                                JSONObject objspotGoods=arrspotGoods.getJSONObject(i);
                                                goodsMap=new HashMap<String, String>();
                                                goodsMap.put("img","http://www.mall.example/"+objspotGoods.getString("goods_thumb"));
                                                goodsMap.put("name",objspotGoods.getString("goods_name"));
                                                goodsMap.put("num",objspotGoods.getString("erpPrdNo"));
                                                goodsMap.put("money", objspotGoods.getString("market_price"));
                                                goodsMap.put("rmoney",objspotGoods.getString("rmbPrice"));
                                                goodsMap.put("id", objspotGoods.getString("goods_sn"));
                                                goodsMap.put("goodType", "上架");
                                                // In-stock rows are the only group that starts
                                                // selectable, with "f".
                                                goodsMap.put("isSelect", "f");
                                                spotGoodsList.add(goodsMap);
                                            }
                                        }
                                        if(!objGoods.isNull("stockOutGoods")){
                                            JSONArray arrstockOutGoods=objGoods.getJSONArray("stockOutGoods");
                                            for(int i=0;i<arrstockOutGoods.length();i++){
                                                JSONObject objstockOutGoods=arrstockOutGoods.getJSONObject(i);
                                                goodsMap=new HashMap<String, String>();
                                                goodsMap.put("img","http://www.mall.example/"+objstockOutGoods.getString("goods_thumb"));
                                                goodsMap.put("name",objstockOutGoods.getString("goods_name"));
                                                goodsMap.put("num",objstockOutGoods.getString("erpPrdNo"));
                                                goodsMap.put("money", objstockOutGoods.getString("market_price"));
                                                goodsMap.put("rmoney",objstockOutGoods.getString("rmbPrice"));
                                                goodsMap.put("id", objstockOutGoods.getString("goods_sn"));
                                                goodsMap.put("goodType", "缺货");
                                                // Out-of-stock rows are also "n" and, not having the
                                                // "下架" label, are not removed by the clear button.
                                                goodsMap.put("isSelect", "n");
                                                stockOutGoodsList.add(goodsMap);
                                            }
                                        }
                                        // Order in the list is in-stock, then out-of-stock, then
                                        // off-shelf, regardless of the order in the response.
                                        goodsList.addAll(spotGoodsList);
                                        goodsList.addAll(stockOutGoodsList);
                                        goodsList.addAll(notOnSaleList);
                                    }
                                }

                                // Labels are joined into one string so a single contains test
                                // finds any off-shelf row; with no rows the text is "[]" and the
                                // clear button hides.
                                ArrayList<String> selectlist=new ArrayList<>();
                                for(int i=0;i<goodsList.size();i++){
                                    selectlist.add(goodsList.get(i).get("goodType"));
                                }
                                if(selectlist.toString().contains("下架")){
                                    tv_cleargoods.setVisibility(View.VISIBLE);
                                }else{
                                    tv_cleargoods.setVisibility(View.GONE);
                                }

                                // A new adapter is set on every load rather than updating the old
                                // one.
                                myCollectionAdapter = new MyCollectionAdapter(goodsList, MyCollectionActivity.this);
                                rv_collection.setAdapter(myCollectionAdapter);
                                // The click listener is set with an empty body, so tapping a row
                                // does nothing here.
                                myCollectionAdapter.setOnItemClickListener(new MyCollectionAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                    }
                                });
                                // Dismissed only after the adapter is in place, so the dialog
                                // covers the whole rebuild.
                                loadbar.dismiss();
                            } catch (JSONException e) {
                                // Any parse failure ends with the dialog dismissed and an error
                                // toast, leaving the list as it was before this response.
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(MyCollectionActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // The same error toast as the parse failure, so both cases look alike
                            // to the user.
                            loadbar.dismiss();
                            Toast.makeText(MyCollectionActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 取消收藏
     * */
    public void delGoods(final String type){

        // List text like "[a, b]" is turned into "a,b" below by cutting the brackets and removing
        // spaces, which gives the comma list the server receives.
        String goods_id = delGoodsId.toString();
        // No loading dialog is shown here; the result appears only as a toast.
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.delCollectionGoods)
                .addParams("XDEBUG_SESSION_START","16335")
                .addParams("goods_id",goods_id.substring(1, goods_id.length()-1).replace(" ",""))
                .addParams("user_id",userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Toast.makeText(MyCollectionActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if(response!=null){
                            try {
                                JSONObject obj=new JSONObject(response);
                                String status=obj.getString("returnCode");
                                String msg=obj.getString("msg");
                                // Only returnCode "1041" leads to local removal; any other code
                                // leaves the list unchanged and shows the server's msg.
                                if("1041" .equals(status)){
                                    // The mode passed by the caller picks which rows to remove,
                                    // matching how delGoodsId was filled.
                                    if(type.equals("1")){
                                        for(int i=0;i<goodsList.size();i++){
                                            if(goodsList.get(i).get("goodType").equals("下架")){
                                                // After remove the next row shifts into index i, so
                                                // i-- makes the loop test that index again; e.g.
                                                // with two off-shelf rows at 0 and 1, both are
                                                // removed instead of only the first.
                                                goodsList.remove(i);
                                                i--;
                                            }
                                        }
                                        // No off-shelf rows remain after this branch, so the clear
                                        // button is hidden.
                                        tv_cleargoods.setVisibility(View.GONE);
                                        if(goodsList.isEmpty()){
                                            ll_noList.setVisibility(View.VISIBLE);
                                            rl_haveList.setVisibility(View.GONE);
                                        }
                                        Toast.makeText(MyCollectionActivity.this,"清除成功！",Toast.LENGTH_SHORT).show();
                                    }else if(type.equals("2")){
                                        // Same backward step as above; only rows flagged "t" are
                                        // removed, which matches the ids collected by the
                                        // unfavourite button.
                                        for(int i=0;i<goodsList.size();i++){
                                            if(goodsList.get(i).get("isSelect").equals("t")){
                                                goodsList.remove(i);
                                                i--;
                                            }
                                        }
                                        // After removing selected rows the list may be empty, so
                                        // the empty view is toggled here, as in the clear branch.
                                        if(goodsList.isEmpty()){
                                            ll_noList.setVisibility(View.VISIBLE);
                                            rl_haveList.setVisibility(View.GONE);
                                        }else{
                                            ll_noList.setVisibility(View.GONE);
                                            rl_haveList.setVisibility(View.VISIBLE);
                                        }

                                        Toast.makeText(MyCollectionActivity.this,"取消收藏成功！",Toast.LENGTH_SHORT).show();
                                    }

                                    // Refreshes the adapter set by getDataForWeb after goodsList
                                    // changed; a returnCode other than "1041" skips it.
                                    myCollectionAdapter.notifyDataSetChanged();
                                }else{
                                    // Shows the server's msg field as-is.
                                    Toast.makeText(MyCollectionActivity.this,msg,Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                // A malformed response is only logged; unlike the other callbacks,
                                // no toast is shown.
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(MyCollectionActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 加入购物车
     * */
    public void addShopCar() {
        // Builds "a,b,c" from ["a","b","c"] by adding a comma after every id except the last.
        String idStr = "";
        for (int i = 0; i < liststr.size(); i++) {
            if (i == liststr.size() - 1) {
                idStr += liststr.get(i);
            } else {
                idStr += liststr.get(i) + ",";
            }
        }
        // The id list is sent as "val" and the user id as "id"; the names differ from the other
        // two requests.
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.addShopCar)
                .addParams("XDEBUG_SESSION_START", "18873")
                .addParams("val", idStr)
                .addParams("id", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Toast.makeText(MyCollectionActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if(response!=null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Reads the boolean "result" and the "message" text; a missing
                                // field goes to the catch block.
                                boolean add = obj.getBoolean("result");
                                String msg=obj.getString("message");
                                // On success only a toast is shown; the rows stay in the list with
                                // their selection.
                                if(add){
                                    Toast.makeText(MyCollectionActivity.this,"加入成功！",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(MyCollectionActivity.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MyCollectionActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(MyCollectionActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Creates the dialog once and reuses it on later loads, so repeated tab taps show the same
     * dialog.
     */
    public void initProgressDialog(){
        if(loadbar==null){
            loadbar = new Dialog(MyCollectionActivity.this, R.style.load_dialog);
            // Touches outside the dialog do not close it, so it stays until a callback dismisses
            // it.
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        }else{
            loadbar.show();
        }
    }
}
