/*
 * Binds product rows, each a string map, into a RecyclerView of search results, with an optional
 * header view at position 0. When a header is set, getItemViewType, getItemCount, getRealPosition
 * and the grid span lookup all shift by one, so a row's list index is its adapter position minus
 * one. Badge choices come partly from row fields and partly from icon paths read from
 * SharedPreferences when the adapter is built. Tapping the cart icon posts an add-to-cart request
 * behind a shared progress dialog, or opens login when not logged in; tapping a row is passed to
 * the registered listener.
 */
package com.example.jihuojie.jihuojiepro.adapter.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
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

/**
 * Uses a single Holder class for both the header and product rows; only product rows ever have
 * their child views read.
 */
public class SearchResuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View mHeaderView;
    private OnItemClickListener mListener;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private ArrayList<HashMap<String,String>> goodsList;
    /**
     * Fixed at construction. When true, a successful add also bumps the cart count shown by
     * CommodityDetailsActivity.
     */
    private boolean isAdd=false;//加入购物车成功后是否更新商品详情页的购物车数量
    private Activity mActivity;
    /**
     * Created lazily by initProgressDialog and reused for every later add-to-cart request.
     */
    private Dialog loadbar;//等待滚动窗
    private String userId;//用户id
    private String url;
    //登录状态
    private final String login_state;
    private String advance_mark;//预售上的图标
    private String cash_mark;//现货上的图标
    private String outStock;//缺货上的图标
    private String selfSupport;//自家产品
    private String exemptionIcon;//包邮图标
    private String newIcon;//新品图标

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The list is kept by reference, not copied, so addDatas and addMoreList grow the same list
     * the caller passed in. Every SharedPreferences value is read only here, from the "data" file.
     * The icon paths default to empty strings, and userId and login_state default to null.
     */
    public SearchResuleAdapter(ArrayList<HashMap<String,String>> goodsList, Activity activity, boolean isAdd){
        this.goodsList=goodsList;
        this.isAdd=isAdd;
        this.mActivity=activity;
        SharedPreferences sharedata=mActivity.getSharedPreferences("data",Context.MODE_PRIVATE);
        userId=sharedata.getString("userId",null);
        login_state=sharedata.getString("login_state",null);
        advance_mark=sharedata.getString("advance_mark","");
        cash_mark=sharedata.getString("cash_mark","");
        outStock=sharedata.getString("outStock","");
        selfSupport=sharedata.getString("selfSupport","");
        exemptionIcon=sharedata.getString("exemptionIcon","");
        newIcon=sharedata.getString("newIcon","");
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    /**
     * Position 0 becomes the header, so notifying an insert at 0 lets RecyclerView shift the
     * existing rows down by one.
     */
    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Appends to the backing list and redraws everything. Use addMoreList for an animated range
     * insert instead.
     */
    public void addDatas(ArrayList<HashMap<String,String>> datas) {
        goodsList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Without a header every position is a product row, including position 0.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // The header view is wrapped as-is instead of inflating the item layout. Its Holder fields
        // just hold whatever findViewById finds in the header, and onBindViewHolder never reads
        // them.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }

        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchresult_item, parent, false);

        final Holder holder = new Holder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // Headers carry no row data; returning here keeps pos from becoming -1 below.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // Taken from the holder's layout position, not the position argument, then shifted past
        // the header.
        final int pos = getRealPosition(viewHolder);
        //屏幕宽和高
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        final int width = metric.widthPixels;  // 宽度（PX）
        int heightPixels = metric.heightPixels;  // 高度（PX）
        // Square image box of half the screen width less 16 px, so two columns fit side by side.
        // For example, a 1080 px wide screen gives 1080/2 - 16 = 524, a 524x524 box.
        int imgwight=width/2-16;
        FrameLayout.LayoutParams  params =new FrameLayout.LayoutParams(imgwight,imgwight);
        ((Holder)viewHolder).rl_img.setLayoutParams(params);
        // Tagged on the ImageView so the async callbacks below can tell whether this recycled view
        // still shows the same row before writing a bitmap into it.
        final String path="http://www.mall.example/"+goodsList.get(pos).get("img");
        ((Holder)viewHolder).iv_goodsimg.setTag(path);
        // The first request loads the bundled logo drawable, so the image view holds the logo
        // while the row's own picture loads.
        Glide.with(mActivity) .load(R.mipmap.location_image_logo) .asBitmap()
                .error(R.mipmap.location_image_logo)
                .placeholder(R.mipmap.location_image_logo)// 显示空图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Drops the result if the holder has since been rebound to a different
                        // row's path.
                        if(!path.equals(((Holder)viewHolder).iv_goodsimg.getTag())) return;
                        int imageWidth = resource.getWidth();
                        int imageHeight = resource.getHeight();
                        // Scales the bitmap to the full screen width while keeping its aspect
                        // ratio. For example, an 800x600 bitmap on a 1080 px screen gives scale
                        // 800/1080 ≈ 0.741 and height 600/0.741 ≈ 810.
                        float scale=(float)(imageWidth*1.0/(width*1.0));
                        int height=(int)( imageHeight*1.0/scale);
                        // Edits the view's existing layout params object in place, then sets the
                        // bitmap.
                        ViewGroup.LayoutParams params = ((Holder)viewHolder).iv_goodsimg.getLayoutParams();
                        params.width= width;
                        params.height=height;
                        ((Holder)viewHolder).iv_goodsimg.setImageBitmap(resource);
                    }
                });
        if(path.equals(((Holder)viewHolder).iv_goodsimg.getTag())){
            // Loads the row's real image from the server path, caching both source and transformed
            // bitmaps on disk. It uses the same width scaling and tag check as the logo request.
            Glide.with(mActivity) .load(path) .asBitmap()
                    .error(R.mipmap.location_image_logo)
                    .placeholder(R.mipmap.location_image_logo)// 显示空图片
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if(!path.equals(((Holder)viewHolder).iv_goodsimg.getTag())) return;
                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();
                            float scale=(float)(imageWidth*1.0/(width*1.0));
                            int height=(int)( imageHeight*1.0/scale);
                            ViewGroup.LayoutParams params = ((Holder)viewHolder).iv_goodsimg.getLayoutParams();
                            params.width= width;
                            params.height=height;
                            ((Holder)viewHolder).iv_goodsimg.setImageBitmap(resource);
                        }
                    });
        }
        /**
         * 设置角标
         */
        if(!"".equals(goodsList.get(pos).get("cornerMark"))){
            ((Holder)viewHolder).iv_isGN.setVisibility(View.VISIBLE);
            // Only an exact empty string hides the corner badge. A missing key yields null, which
            // still takes this branch and passes null to Glide.
            Glide.with(mActivity).load(goodsList.get(pos).get("cornerMark")).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder)viewHolder).iv_isGN);
        }else{
            ((Holder)viewHolder).iv_isGN.setVisibility(View.GONE);
        }
        /**
         *处理是否是预售商品
         */
        if ("isyu".equals(goodsList.get(pos).get("goodtype"))){
            // Badge precedence: goodtype "isyu" shows the pre-sale icon; otherwise stock at or
            // below zero with goodtype "noyu" shows the out-of-stock icon; every other case shows
            // the in-stock icon.
            Glide.with(mActivity).load("http://www.mall.example/"+advance_mark).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder)viewHolder).iv_yushou);
        }else{
            // Reached for any goodtype other than "isyu", so stock_num must then parse as an int,
            // or Integer.valueOf throws NumberFormatException.
            if (Integer.valueOf(goodsList.get(pos).get("stock_num")) <=0 && "noyu".equals(goodsList.get(pos).get("goodtype"))){
                Glide.with(mActivity).load("http://www.mall.example/"+outStock).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder)viewHolder).iv_yushou);
            }else {
                Glide.with(mActivity).load("http://www.mall.example/"+cash_mark).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder)viewHolder).iv_yushou);
            }
        }
        //处理是否是黑卡商品
        if ("y".equals(goodsList.get(pos).get("goodblack"))){// 是黑卡
            ((Holder)viewHolder).iv_black.setVisibility(View.VISIBLE);
            ((Holder)viewHolder).tv_moneyType.setText("¥ ");
        }else {
            ((Holder)viewHolder).iv_black.setVisibility(View.GONE);
            ((Holder)viewHolder).tv_moneyType.setText("¥ ");
        }
        //处理是否是新品
        if ("new".equals(goodsList.get(pos).get("goodnew"))){//新品
            ((Holder)viewHolder).iv_new.setVisibility(View.VISIBLE);
            // The new-product badge is INVISIBLE rather than GONE when not shown, so it keeps its
            // layout space.
            Glide.with(mActivity).load("http://www.mall.example/"+newIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder)viewHolder).iv_new);
        }else {//非新品
            ((Holder)viewHolder).iv_new.setVisibility(View.INVISIBLE);
        }
        //fpid为1200291的商品隐藏价格，并在货币符号后显示该价格
        if ("1200291".equals(goodsList.get(pos).get("fpid"))){
            ((Holder)viewHolder).tv_goodsmoney.setVisibility(View.INVISIBLE);
            ((Holder)viewHolder).tv_moneyType.setText("¥ "+goodsList.get(pos).get("goodsrenmoney"));
        }else{
            ((Holder)viewHolder).tv_goodsmoney.setVisibility(View.VISIBLE);
        }
        //处理商品名字过长
        if(goodsList.get(pos).get("goodsname").contains("a")||
                goodsList.get(pos).get("goodsname").contains("b")||
                goodsList.get(pos).get("goodsname").contains("c")||
                goodsList.get(pos).get("goodsname").contains("d")||
                goodsList.get(pos).get("goodsname").contains("e")||
                goodsList.get(pos).get("goodsname").contains("f")||
                goodsList.get(pos).get("goodsname").contains("g")||
                goodsList.get(pos).get("goodsname").contains("h")||
                goodsList.get(pos).get("goodsname").contains("i")||
                goodsList.get(pos).get("goodsname").contains("j")||
                goodsList.get(pos).get("goodsname").contains("k")||
                goodsList.get(pos).get("goodsname").contains("l")||
                goodsList.get(pos).get("goodsname").contains("m")||
                goodsList.get(pos).get("goodsname").contains("n")||
                goodsList.get(pos).get("goodsname").contains("o")||
                goodsList.get(pos).get("goodsname").contains("p")||
                goodsList.get(pos).get("goodsname").contains("q")||
                goodsList.get(pos).get("goodsname").contains("r")||
                goodsList.get(pos).get("goodsname").contains("s")||
                goodsList.get(pos).get("goodsname").contains("t")||
                goodsList.get(pos).get("goodsname").contains("u")||
                goodsList.get(pos).get("goodsname").contains("v")||
                goodsList.get(pos).get("goodsname").contains("w")||
                goodsList.get(pos).get("goodsname").contains("x")||
                goodsList.get(pos).get("goodsname").contains("y")||
                goodsList.get(pos).get("goodsname").contains("z")||
                goodsList.get(pos).get("goodsname").contains("A")||
                goodsList.get(pos).get("goodsname").contains("B")||
                goodsList.get(pos).get("goodsname").contains("C")||
                goodsList.get(pos).get("goodsname").contains("D")||
                goodsList.get(pos).get("goodsname").contains("E")||
                goodsList.get(pos).get("goodsname").contains("F")||
                goodsList.get(pos).get("goodsname").contains("G")||
                goodsList.get(pos).get("goodsname").contains("H")||
                goodsList.get(pos).get("goodsname").contains("I")||
                goodsList.get(pos).get("goodsname").contains("J")||
                goodsList.get(pos).get("goodsname").contains("K")||
                goodsList.get(pos).get("goodsname").contains("L")||
                goodsList.get(pos).get("goodsname").contains("M")||
                goodsList.get(pos).get("goodsname").contains("N")||
                goodsList.get(pos).get("goodsname").contains("O")||
                goodsList.get(pos).get("goodsname").contains("P")||
                goodsList.get(pos).get("goodsname").contains("Q")||
                goodsList.get(pos).get("goodsname").contains("R")||
                goodsList.get(pos).get("goodsname").contains("S")||
                goodsList.get(pos).get("goodsname").contains("T")||
                goodsList.get(pos).get("goodsname").contains("U")||
                goodsList.get(pos).get("goodsname").contains("V")||
                goodsList.get(pos).get("goodsname").contains("W")||
                goodsList.get(pos).get("goodsname").contains("X")||
                goodsList.get(pos).get("goodsname").contains("Y")||
                goodsList.get(pos).get("goodsname").contains("Z")||
                goodsList.get(pos).get("goodsname").contains("0")||
                goodsList.get(pos).get("goodsname").contains("1")||
                goodsList.get(pos).get("goodsname").contains("2")||
                goodsList.get(pos).get("goodsname").contains("3")||
                goodsList.get(pos).get("goodsname").contains("4")||
                goodsList.get(pos).get("goodsname").contains("5")||
                goodsList.get(pos).get("goodsname").contains("6")||
                goodsList.get(pos).get("goodsname").contains("7")||
                goodsList.get(pos).get("goodsname").contains("8")||
                goodsList.get(pos).get("goodsname").contains("9")){
            // Names containing any ASCII letter or digit use the longer limit. Above 32 characters
            // they keep the first 24, then "...", then the last 9. For example, a 40-character
            // name shows characters 0–23, "...", then characters 31–39, 36 in all.
            if(goodsList.get(pos).get("goodsname").length()>32){
                String text=goodsList.get(pos).get("goodsname").substring(0,24)+"..."+
                        goodsList.get(pos).get("goodsname").substring(goodsList.get(pos).get("goodsname").length()-9);
                ((Holder)viewHolder).tv_goodsname.setText(text);
            }else {
                ((Holder)viewHolder).tv_goodsname.setText(goodsList.get(pos).get("goodsname"));
            }
        }else{
            // Names with no ASCII letter or digit use a limit of 22. They keep the first 12,
            // "...", and the last 9, giving 24 characters. Either branch needs a non-null
            // "goodsname" entry.
            if(goodsList.get(pos).get("goodsname").length()>22){
                String text= goodsList.get(pos).get("goodsname").substring(0,12)+"..."+
                        goodsList.get(pos).get("goodsname").substring(goodsList.get(pos).get("goodsname").length()-9);
                ((Holder)viewHolder).tv_goodsname.setText(text);
            }else {
                ((Holder)viewHolder).tv_goodsname.setText(goodsList.get(pos).get("goodsname"));
            }
        }

        /**
         * 商品编号
         */
        if("".equals(goodsList.get(pos).get("erpPrdNo"))||goodsList.get(pos).get("erpPrdNo")==null ||"null".equals(goodsList.get(pos).get("erpPrdNo"))){
            ((Holder)viewHolder).tv_goodsnum.setVisibility(View.INVISIBLE);
        }else {
            ((Holder)viewHolder).tv_goodsnum.setVisibility(View.VISIBLE);
            ((Holder)viewHolder).tv_goodsnum.setText("["+goodsList.get(pos).get("erpPrdNo")+"]");
        }
        /**
         * 商品价格
         */
            ((Holder)viewHolder).tv_goodsmoney.setText(goodsList.get(pos).get("goodsrenmoney"));
        ((Holder)viewHolder).tv_renmoney.setText(goodsList.get(pos).get("goodsmoney"));
        /**
         * 加入购物车监听事件
         */
        ((Holder)viewHolder).iv_shoppingcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string "true" counts as logged in; null or any other value opens
                // LoginActivity.
                if ("true".equals(login_state)){
                    // pos was captured when the row was bound, so the goodsnum sent is that row's.
                    addShopCar(goodsList.get(pos).get("goodsnum"));
                }else{//未登录
                    Intent intent=new Intent();
                    intent.setClass(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
        // The listener is attached only if one was registered before this bind. A listener set
        // later reaches rows only as they are rebound.
        if (viewHolder instanceof Holder && mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the list index, with the header already subtracted, not the adapter
                    // position.
                    mListener.onItemClick(pos);
                }
            });
        }
    }

    /**
     * Converts an adapter position to a list index. For example, with a header, layout position 3
     * maps to goodsList index 2; without one it stays 3.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder){
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // The header adds one slot on top of the product rows.
        return mHeaderView == null ? goodsList.size() : goodsList.size() + 1;
    }

    /**
     *
     * 如果是GridLayoutManager，则Header所占用列数应该等于SpanCount。否则会出现问题。
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The span lookup is installed only if the RecyclerView already has a GridLayoutManager
        // when the adapter is attached.
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gm = (GridLayoutManager) lm;
            gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes every column and each product row takes one. With a span
                    // count of 2, the header spans 2 and rows sit in pairs.
                    return getItemViewType(position) == TYPE_HEADER ? gm.getSpanCount() : 1;
                }
            });
        }
    }
    /**
     * 加入购物车
     */
    public void addShopCar(String liststr){
        // Shows the dialog before the request. Every callback branch below dismisses it, including
        // network error, a false result, a JSON parse failure and a null body.
        initProgressDialog();
        // Posts the goods number as "val" and the stored userId as "id". userId may be null when
        // the preference was never written.
        OkHttpUtils.post().url(NetworkConnectionsUtils.addShopCar).
                addParams("XDEBUG_SESSION_START", "18873").
                addParams("val", liststr).
                addParams("id",userId).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadbar.dismiss();
                Toast.makeText(mActivity,"网络异常！",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(final String response) {
                if (response != null) {
                    try {
                        JSONObject obj=new JSONObject(response);
                        // The response must be a JSON object with a boolean "result" and a string
                        // "message". A missing key throws JSONException and lands in the catch
                        // below.
                        boolean add=obj.getBoolean("result");
                        String msg=obj.getString("message");
                        if(add){
                            loadbar.dismiss();
                            Toast.makeText(mActivity,"加入购物车成功！",Toast.LENGTH_SHORT).show();
                            /**
                             * 加入购物车成功，更新购物车数量显示
                             */
                            if(isAdd){
                                // Reads the badge text as an integer and adds one, for example "3"
                                // becomes 4. The text must parse as an int, or Integer.valueOf
                                // throws NumberFormatException.
                                int numSum=Integer.valueOf(CommodityDetailsActivity.tv_carNum.getText().toString().trim())+1;
                                AnimationSet animationSet = new AnimationSet(true);
                                // Scales from 1.5x down to 1.0x around the view's centre over 400
                                // ms, so the count visibly pops as it changes.
                                ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                scaleAnimation.setDuration(400);
                                animationSet.addAnimation(scaleAnimation);
                                CommodityDetailsActivity.tv_carNum.startAnimation(animationSet);
                                // Made visible because the badge may have been hidden while the
                                // count was zero.
                                CommodityDetailsActivity.tv_carNum.setVisibility(View.VISIBLE);
                                CommodityDetailsActivity.tv_carNum.setText(String.valueOf(numSum));
                            }
                        }else{
                            loadbar.dismiss();
                            // On a false result the server's own message is shown to the user.
                            Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        loadbar.dismiss();
                        e.printStackTrace();
                        Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    loadbar.dismiss();
                    Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Builds the dialog only on the first call, with the load_dialog style and the anim_load
     * layout, and reuses it afterwards. It belongs to mActivity, so a later call shows the same
     * dialog again.
     */
    public void initProgressDialog(){
        //自定义dialog的style ,加载指定style 创建一个Dialog对象
        if(loadbar==null){
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            // Outside taps do not close it, so it stays until a request callback dismisses it.
            loadbar.setCanceledOnTouchOutside(false);//空白处点击不消失
            //自定义dialog的布局，自定义布局在anim_load.xml文件中
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        }else{
            loadbar.show();
        }
    }
    public void addMoreList(ArrayList<HashMap<String,String>> datas) {
        // A null or empty page is ignored. Otherwise its rows are inserted after the last row.
        if(datas == null || datas.isEmpty()) return;
        goodsList.addAll(datas);
        // Computes the start after addAll, so the range counts the header. For example, with a
        // header, 10 existing rows and 5 new ones, getItemCount is 16, so the range starts at 11
        // and covers 5 items.
        notifyItemRangeInserted(getItemCount() - datas.size(), datas.size());
    }

    /**
     * Caches child view lookups for one row. For a header view these fields hold whatever
     * findViewById returns there, and none of them are read.
     */
    class Holder extends RecyclerView.ViewHolder{
        public ImageView iv_goodsimg;//商品图
        /**
         * tv_goodsmoney is filled from "goodsrenmoney" and tv_renmoney from "goodsmoney".
         */
        public TextView tv_goodsname,tv_goodsnum,tv_goodsmoney,tv_renmoney
        ,tv_moneyType;//分别为商品的名字，商品编号，渠道价，实际价，货币符号
        /**
         * Shows one of the pre-sale, out-of-stock or in-stock icons, chosen per row in
         * onBindViewHolder.
         */
        public ImageView iv_yushou;//是否预售商品的标志
        public ImageView iv_black;//是否黑卡商品的标志
        public ImageView iv_shoppingcar;//加入购物车
        public ImageView iv_new;//是否是新品
        public ImageView iv_isGN;//角标
        /**
         * Its layout params are replaced in onBindViewHolder with the square image size.
         */
        public RelativeLayout rl_img;
        public Holder(View itemView){
            super(itemView);
            iv_goodsimg=(ImageView)itemView.findViewById(R.id.iv_goodsimg);
            tv_goodsname=(TextView)itemView.findViewById(R.id.tv_goodsname);
            tv_goodsnum=(TextView)itemView.findViewById(R.id.tv_goodsnum);
            tv_goodsmoney=(TextView)itemView.findViewById(R.id.tv_goodsmoney);
            tv_renmoney=(TextView)itemView.findViewById(R.id.tv_renmoney);
            rl_img=(RelativeLayout)itemView.findViewById(R.id.rl_img) ;
            iv_yushou=(ImageView)itemView.findViewById(R.id.iv_yushou);
            iv_black=(ImageView)itemView.findViewById(R.id.iv_black);
            iv_shoppingcar=(ImageView)itemView.findViewById(R.id.iv_shoppingcar);
            iv_new=(ImageView)itemView.findViewById(R.id.iv_new);
            // Shows the currency sign. For a matching fpid it also shows the price, while
            // tv_goodsmoney is hidden.
            tv_moneyType=(TextView) itemView.findViewById(R.id.tv_moneyType);
            iv_isGN=(ImageView) itemView.findViewById(R.id.iv_isGN);
        }

    }
}
