/*
 * Binds a list of goods rows, each a string map, into a RecyclerView, with an optional header view
 * at adapter position 0 that spans a full grid row. The user id, the login state and the badge
 * image paths are read once from the "data" preferences in the constructor and used by every bind.
 * onBindViewHolder shifts the adapter position past the header, sizes a square image area, loads
 * images with Glide, picks badges and trims the name. The cart icon either posts an add-to-cart
 * request through addShopCar or opens the login screen. addShopCar shows a shared loading dialog
 * and, on success, can bump the cart counter.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.LoginActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityDetailsListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Backing rows; the list object passed in is kept as is, so addMoreList appends to the
     * caller's list as well.
     */
    private ArrayList<HashMap<String,String>> goodsList;
    private Activity mActivity;
    private String url;
    /**
     * Loading dialog created lazily by initProgressDialog and reused for every cart request; each
     * response path dismisses it.
     */
    private Dialog loadbar;
    private String userId;//用户ID
    /**
     * When true, a successful cart add also increments the counter shown in
     * CommodityDetailsActivity.tv_carNum.
     */
    private boolean isAdd;//判断是否增加购物车数量;
    /**
     * Compared with the string "true", not parsed as a boolean; any other value, null included,
     * counts as logged out.
     */
    private final String login_state;//登录状态
    /**
     * Badge path suffixes that are appended to the site prefix when loading images; each defaults
     * to an empty string when the preference is missing.
     */
    private final String advance_mark;//预售标识
    private final String cash_mark;//先款后货
    private final String outStock;//缺货
    private final String selfSupport;//自营
    private final String exemptionIcon;//包邮
    private final String newIcon;//新品

    /**
     * Only position 0 is TYPE_HEADER, and only while a header view is set; every other row is
     * TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    /**
     * Receives the goods index of a tapped row, with the header already subtracted.
     */
    public interface OnItemClickListener{
        void onItemClick (int position);
    }

    /**
     * Must be set before rows are bound, since onBindViewHolder attaches the item click handler
     * only when this is non-null at bind time.
     */
    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener li){
        this.mListener = li;
    }//点击事件
    private View mHeaderView;

    /**
     * Setting or clearing the header changes getItemCount and shifts every goods row by one
     * position; this setter does not notify the RecyclerView itself.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is a goods row.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Appends a page of rows and redraws the whole list; null or empty input is ignored, so no
     * refresh happens for it.
     */
    public void addMoreList(ArrayList<HashMap<String, String>> datas){
        if(datas!=null && !datas.isEmpty()){
            goodsList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * The preferences file "data" is opened in private mode (0). Every value is read here once, so
     * later changes to the login state, user id or badge paths are not seen by this adapter
     * instance.
     */
    public CommodityDetailsListViewAdapter(ArrayList<HashMap<String,String>> glist,Activity activity,boolean isAdd){
        this.goodsList=glist;
        this.isAdd=isAdd;
        this.mActivity=activity;
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", 0);
        userId = sharedata.getString("userId", null);//用户ID
        login_state = sharedata.getString("login_state", null);//登录状态
        advance_mark=sharedata.getString("advance_mark","");//预售标识
        cash_mark=sharedata.getString("cash_mark","");//先款后货
        outStock=sharedata.getString("outStock","");//缺货
        selfSupport=sharedata.getString("selfSupport","");//自营
        exemptionIcon=sharedata.getString("exemptionIcon","");//包邮
        newIcon=sharedata.getString("newIcon","");//新品
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is used as given; it is also wrapped in Holder, but its child lookups
        // are never used because header rows return early from binding.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.commodity_list_item, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int adapterPosition) {

        // The header row carries no goods data and is shown as it was set.
        if (getItemViewType(adapterPosition) == TYPE_HEADER) return;

        // Converts to an index into goodsList by subtracting the header; for example, with a
        // header, layout position 3 maps to row 2.
        final int position = getRealPosition(viewHolder);
        if(goodsList!=null) {
            DisplayMetrics metric = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels; // 屏幕宽度（像素）
            int heightPixels = metric.heightPixels; // 屏幕高度（像素）
            // Two columns fill the screen width, less a margin; on a 1080-pixel-wide screen each
            // image area is 1080 / 2 - 16 = 524 pixels square.
            int imgwight = width / 2 - 16;
            //图片区域宽高均为半屏宽度
            FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(imgwight, imgwight);
            ((Holder) viewHolder).rl_img.setLayoutParams(linearParams);

            //进行图片的网络请求
            String path = "http://www.mall-shop.example/" + goodsList.get(position).get("img");
            // The product image is the row's img path appended to the site prefix; a failed load
            // falls back to the local logo, and the source image is cached on disk.
            Glide.with(mActivity)
                    .load(path)
                    .error(R.mipmap.location_image_logo)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(((Holder) viewHolder).iv_goodsimg);

            // cornerMark is loaded as a full image address, unlike the other badges, which are
            // appended to the site prefix. An empty mark hides the view, while a row with no
            // cornerMark key counts as non-empty and is shown.
            if(!"".equals(goodsList.get(position).get("cornerMark"))){
                ((Holder) viewHolder).iv_isGN.setVisibility(View.VISIBLE);
                Glide.with(mActivity)
                        .load(goodsList.get(position).get("cornerMark"))
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(((Holder) viewHolder).iv_isGN);
            }else {
                ((Holder) viewHolder).iv_isGN.setVisibility(View.GONE);
            }

            // Status badge: "isyu" rows get the presale image. Otherwise stock_num is parsed
            // first, so it must be an integer string. A stock of 0 or less on a "noyu" row gets
            // the out-of-stock image; every other row, such as a "noyu" row with stock 5, gets the
            // cash-first image.
            if ("isyu".equals(goodsList.get(position).get("goodtype")) ){
                Glide.with(mActivity)
                        .load("http://www.mall-shop.example/"+advance_mark)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(((Holder) viewHolder).iv_yushou);
            }else if( Integer.valueOf((goodsList.get(position).get("stock_num"))) <= 0
                    &&"noyu".equals(goodsList.get(position).get("goodtype"))){
                Glide.with(mActivity)
                        .load("http://www.mall-shop.example/"+outStock)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(((Holder) viewHolder).iv_yushou);
            }else {
                Glide.with(mActivity)
                        .load("http://www.mall-shop.example/"+cash_mark)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(((Holder) viewHolder).iv_yushou);
            }

            //区分精品和优选
            if ("y".equals(goodsList.get(position).get("goodblack"))) {
                ((Holder) viewHolder).iv_black.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_moneyType.setText("¥ ");
            } else {
                ((Holder) viewHolder).iv_black.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_moneyType.setText("¥ ");
            }

            //区分商品新旧
            if ("new".equals(goodsList.get(position).get("goodnew"))) {
                ((Holder) viewHolder).iv_new.setVisibility(View.VISIBLE);
                // The new-product icon path is appended to the site prefix; rows that are not new
                // hide the icon, so a recycled cell does not keep it.
                Glide.with(mActivity)
                        .load("http://www.mall-shop.example/" + newIcon)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(((Holder) viewHolder).iv_new);
            } else {
                ((Holder) viewHolder).iv_new.setVisibility(View.GONE);
            }

            // Rows whose fpid equals this fixed id hide the unit price and append goodsrenmoney to
            // the currency text instead. This relies on the goodblack branch above having just
            // reset that text to "¥ ", so recycled cells drop any old price.
            if ("1200291".equals(goodsList.get(position).get("fpid"))) {
                ((Holder) viewHolder).tv_goodsmoney.setVisibility(View.INVISIBLE);
                ((Holder) viewHolder).tv_moneyType.setText("¥ " + goodsList.get(position).get("goodsrenmoney"));
            } else {
                ((Holder) viewHolder).tv_goodsmoney.setVisibility(View.VISIBLE);
            }

            //判断是否包含英文字母（大小写）或数字
            if (!goodsList.get(position).get("goodsname").contains("a") &&
                    !goodsList.get(position).get("goodsname").contains("b") &&
                    !goodsList.get(position).get("goodsname").contains("c") &&
                    !goodsList.get(position).get("goodsname").contains("d") &&
                    !goodsList.get(position).get("goodsname").contains("e") &&
                    !goodsList.get(position).get("goodsname").contains("f") &&
                    !goodsList.get(position).get("goodsname").contains("g") &&
                    !goodsList.get(position).get("goodsname").contains("h") &&
                    !goodsList.get(position).get("goodsname").contains("i") &&
                    !goodsList.get(position).get("goodsname").contains("j") &&
                    !goodsList.get(position).get("goodsname").contains("k") &&
                    !goodsList.get(position).get("goodsname").contains("l") &&
                    !goodsList.get(position).get("goodsname").contains("m") &&
                    !goodsList.get(position).get("goodsname").contains("n") &&
                    !goodsList.get(position).get("goodsname").contains("o") &&
                    !goodsList.get(position).get("goodsname").contains("p") &&
                    !goodsList.get(position).get("goodsname").contains("q") &&
                    !goodsList.get(position).get("goodsname").contains("r") &&
                    !goodsList.get(position).get("goodsname").contains("s") &&
                    !goodsList.get(position).get("goodsname").contains("t") &&
                    !goodsList.get(position).get("goodsname").contains("u") &&
                    !goodsList.get(position).get("goodsname").contains("v") &&
                    !goodsList.get(position).get("goodsname").contains("w") &&
                    !goodsList.get(position).get("goodsname").contains("x") &&
                    !goodsList.get(position).get("goodsname").contains("y") &&
                    !goodsList.get(position).get("goodsname").contains("z") &&
                    !goodsList.get(position).get("goodsname").contains("A") &&
                    !goodsList.get(position).get("goodsname").contains("B") &&
                    !goodsList.get(position).get("goodsname").contains("C") &&
                    !goodsList.get(position).get("goodsname").contains("D") &&
                    !goodsList.get(position).get("goodsname").contains("E") &&
                    !goodsList.get(position).get("goodsname").contains("F") &&
                    !goodsList.get(position).get("goodsname").contains("G") &&
                    !goodsList.get(position).get("goodsname").contains("H") &&
                    !goodsList.get(position).get("goodsname").contains("I") &&
                    !goodsList.get(position).get("goodsname").contains("J") &&
                    !goodsList.get(position).get("goodsname").contains("K") &&
                    !goodsList.get(position).get("goodsname").contains("L") &&
                    !goodsList.get(position).get("goodsname").contains("M") &&
                    !goodsList.get(position).get("goodsname").contains("N") &&
                    !goodsList.get(position).get("goodsname").contains("O") &&
                    !goodsList.get(position).get("goodsname").contains("P") &&
                    !goodsList.get(position).get("goodsname").contains("Q") &&
                    !goodsList.get(position).get("goodsname").contains("R") &&
                    !goodsList.get(position).get("goodsname").contains("S") &&
                    !goodsList.get(position).get("goodsname").contains("T") &&
                    !goodsList.get(position).get("goodsname").contains("U") &&
                    !goodsList.get(position).get("goodsname").contains("V") &&
                    !goodsList.get(position).get("goodsname").contains("W") &&
                    !goodsList.get(position).get("goodsname").contains("X") &&
                    !goodsList.get(position).get("goodsname").contains("Y") &&
                    !goodsList.get(position).get("goodsname").contains("Z") &&
                    !goodsList.get(position).get("goodsname").contains("0") &&
                    !goodsList.get(position).get("goodsname").contains("1") &&
                    !goodsList.get(position).get("goodsname").contains("2") &&
                    !goodsList.get(position).get("goodsname").contains("3") &&
                    !goodsList.get(position).get("goodsname").contains("4") &&
                    !goodsList.get(position).get("goodsname").contains("5") &&
                    !goodsList.get(position).get("goodsname").contains("6") &&
                    !goodsList.get(position).get("goodsname").contains("7") &&
                    !goodsList.get(position).get("goodsname").contains("8") &&
                    !goodsList.get(position).get("goodsname").contains("9")) {

                // Names with no ASCII letter or digit get the shorter limit. Past 22 characters
                // they keep the first 12 and last 9 around "...", so a 30-character name becomes
                // 12 + 3 + 9 = 24 characters. goodsname must be present, since contains is called
                // on it above.
                if (goodsList.get(position).get("goodsname").length() > 22) {

                    String text = goodsList.get(position).get("goodsname").substring(0, 12) + "..."
                            + goodsList.get(position).get("goodsname").substring(goodsList.get(position).get("goodsname").length() - 9);
                    ((Holder) viewHolder).tv_goodsname.setText(text);
                } else {
                    ((Holder) viewHolder).tv_goodsname.setText(goodsList.get(position).get("goodsname"));
                }
            } else {
                // Names with at least one ASCII letter or digit may reach 32 characters; longer
                // ones keep the first 24 and last 9, so 40 characters become 24 + 3 + 9 = 36.
                if (goodsList.get(position).get("goodsname").length() > 32) {

                    final String text = goodsList.get(position).get("goodsname").substring(0, 24) + "..."
                            + goodsList.get(position).get("goodsname").substring(goodsList.get(position).get("goodsname").length() - 9);
                    ((Holder) viewHolder).tv_goodsname.setText(text);
                } else {
                    ((Holder) viewHolder).tv_goodsname.setText(goodsList.get(position).get("goodsname"));
                }
            }

            String s=goodsList.get(position).get("erpPrdNo");

            // The product number is shown in brackets, such as "[A1]", only when it is not empty,
            // not null and not the literal text "null". INVISIBLE keeps its space, so the layout
            // does not shift between rows.
            if(!"".equals(goodsList.get(position).get("erpPrdNo")) && goodsList.get(position).get("erpPrdNo")!= null
                    && !"null".equals(goodsList.get(position).get("erpPrdNo"))){
                ((Holder) viewHolder).tv_goodsnum.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_goodsnum.setText("["+goodsList.get(position).get("erpPrdNo")+"]");
            }else{
                ((Holder) viewHolder).tv_goodsnum.setVisibility(View.INVISIBLE);
            }

            ((Holder) viewHolder).tv_goodsmoney.setText((goodsList.get(position).get("goodsrenmoney")));
            ((Holder) viewHolder).tv_renmoney.setText(goodsList.get(position).get("goodsmoney"));

            ((Holder) viewHolder).iv_shoppingcar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A logged-in user adds the row's goodsnum through addShopCar; anyone else is
                    // sent to LoginActivity. position is the goods index captured at bind time.
                    if("true".equals(login_state)){
                        addShopCar((goodsList.get(position).get("goodsnum")));
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    }

                }
            });

            // The click reports the goods index, not the adapter position, so with a header the
            // first goods row reports 0.
            if (mListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Goods rows plus one for a header when set; with a null list it reports 1.
        return goodsList != null ? mHeaderView == null ? goodsList.size() : goodsList.size() + 1 : 1 ;
    }

    /**
     * Uses the layout position, reduced by one when a header is set, so the header itself would
     * map to -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Caches the goods cell's child views once per inflated cell, so binding a recycled cell skips
     * the lookups.
     */
    class Holder extends  RecyclerView.ViewHolder{

        public  ImageView iv_goodsimg;//商品图片
        public  TextView tv_goodsname;//商品名
        public  TextView tv_goodsnum;//商品编号
        public  TextView tv_goodsmoney;//商品单价
        public  TextView tv_renmoney;//商品市场价
        public  RelativeLayout rl_img;
        public  ImageView iv_yushou;//预售
        public  ImageView iv_black;//精品
        public  ImageView iv_shoppingcar;//加入购物车
        public  ImageView iv_new;//商品新旧
        public  TextView tv_moneyType;//人民币符号
        public ImageView iv_isGN;//商品特殊标识

        public Holder(View itemView) {

            super(itemView);

            iv_goodsimg=(ImageView) itemView.findViewById(R.id.iv_goodsimg);
            tv_goodsname=(TextView) itemView.findViewById(R.id.tv_goodsname);
            tv_goodsnum=(TextView) itemView.findViewById(R.id.tv_goodsnum);
            tv_goodsmoney=(TextView) itemView.findViewById(R.id.tv_goodsmoney);
            tv_renmoney=(TextView) itemView.findViewById(R.id.tv_renmoney);
            rl_img=(RelativeLayout)itemView.findViewById(R.id.rl_img);
            iv_yushou=(ImageView)itemView.findViewById(R.id.iv_yushou);
            iv_black=(ImageView)itemView.findViewById(R.id.iv_black);
            iv_shoppingcar=(ImageView)itemView.findViewById(R.id.iv_shoppingcar);
            iv_new=(ImageView)itemView.findViewById(R.id.iv_new);
            tv_moneyType=(TextView) itemView.findViewById(R.id.tv_moneyType);
            iv_isGN=(ImageView)itemView.findViewById(R.id.iv_isGN);
        }
    }


    //加入购物车
    public void addShopCar(String liststr){

        initProgressDialog();
        // Posts val (the goods number) and id (the user id read in the constructor) to the
        // add-to-cart endpoint; the dialog shown just before stays up until one of the callbacks
        // dismisses it.
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.addShopCar)
                .addParams("XDEBUG_SESSION_START", "18873")
                .addParams("val", liststr)
                .addParams("id", userId)
                .build()
                .execute(new StringCallback() {
                    // Network failure dismisses the dialog and shows a network error toast.
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        //请求成功回调
                        if(response != null) {
                            try {

                                // The response must be a JSON object with a boolean "result" and a
                                // string "message"; a missing key or invalid JSON lands in the
                                // catch below, which also dismisses the dialog.
                                JSONObject obj = new JSONObject(response);
                                boolean  add = obj.getBoolean("result");
                                String msg=obj.getString("message");
                                if(add){

                                    loadbar.dismiss();
                                    Toast.makeText(mActivity, "加入购物车成功！", Toast.LENGTH_SHORT).show();
                                    if(isAdd){
                                        // The counter text must hold an integer; it is incremented
                                        // by one, so 3 becomes 4.
                                        int numSum=Integer.valueOf(CommodityDetailsActivity.tv_carNum.getText().toString().trim());
                                        int newNum=numSum+1;
                                        AnimationSet animationSet = new AnimationSet(true);
                                        // The counter pops from 1.5 times size back to normal,
                                        // scaling about its own centre over 400 ms.
                                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//放大缩小
                                        scaleAnimation.setDuration(400);
                                        animationSet.addAnimation(scaleAnimation);
                                        CommodityDetailsActivity.tv_carNum.startAnimation(animationSet);
                                        // Made visible in case the counter was hidden before this
                                        // add.
                                        CommodityDetailsActivity.tv_carNum.setVisibility(View.VISIBLE);
                                        CommodityDetailsActivity.tv_carNum.setText(String.valueOf(newNum));
                                    }

                                }else{

                                    // When the server refuses, its own message is shown as the
                                    // toast.
                                    loadbar.dismiss();
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

                                }


                            }catch (JSONException e){
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            loadbar.dismiss();
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }



    //显示加载进度条
    public void initProgressDialog() {

        // The dialog is built once with the loading layout and cannot be cancelled by touching
        // outside it; later calls show the same instance again.
        if(loadbar==null ) {
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);//自己写的提示框
            loadbar.setContentView(v);
            loadbar.show();
        }else{
            loadbar.show();
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid, the header takes every span, such as both columns of a 2-column grid, while
        // each goods cell takes one.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

}
