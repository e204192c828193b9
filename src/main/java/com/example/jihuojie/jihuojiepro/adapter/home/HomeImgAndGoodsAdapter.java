/*
 * Feeds a RecyclerView grid of goods cards from a list of string maps, optionally preceded by one
 * full-width header view. Each goods row is filled in onBindViewHolder: a square image frame sized
 * from the screen width, badge icons picked from icon paths that the constructor reads once from
 * the "data" SharedPreferences, a name shortened by length rules, prices and an optional product
 * code. A header shifts every adapter position by one, so getItemViewType, getRealPosition and
 * getItemCount must all agree on that offset, and onAttachedToRecyclerView makes the header span
 * the whole grid. Tapping a cart icon posts the item under a loading dialog, then getNumber
 * refreshes the cart badge held as a static view on MainActivity.
 */
package com.example.jihuojie.jihuojiepro.adapter.home;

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
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeImgAndGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The header type is only ever returned for position 0, and only while a header view is set.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;  //普通商品item
    /**
     * Null means no header, so adapter positions map one to one onto goodsList indexes; non-null
     * shifts every goods row down by one.
     */
    private View mHeaderView;
    /**
     * Held by reference, not copied: addDatas and addMoreList append to the caller's list in
     * place. Rows read the keys img, cornerMark, goodtype, stock_num, goodblack, goodnew, fpid,
     * goodsrenmoney, goodsmoney, goodsname, erpPrdNo and goodsnum.
     */
    private ArrayList<HashMap<String, String>> goodsList;
    private Activity mActivity;
    /**
     * Null when no "userId" is stored; getNumber then sends an empty string, while addShopCar
     * passes the value unchanged.
     */
    private String userId;
    /**
     * Read once in the constructor, so a login state stored later is not seen by this adapter
     * instance.
     */
    private final String login_state;
    /**
     * Created on first use by initProgressDialog and reused for every later add-to-cart request;
     * each callback branch of addShopCar dismisses it.
     */
    private Dialog loadbar;
    /**
     * When true, a successful add also raises the cart count shown on CommodityDetailsActivity's
     * static tv_carNum.
     */
    private boolean isAdd;
    private String url;
    /**
     * Icon fields hold relative paths that the bind code appends to the shop's base address; a
     * missing preference becomes an empty string.
     */
    private final String advance_mark;   //预售图标
    private final String cash_mark;      //现金收款
    private final String outStock;       //断货
    private final String selfSupport;    //自营商品
    private final String exemptionIcon;
    private final String newIcon;  //新品图标
    private String hotIcon; //热销图标

    /**
     * Reads the user id, login state and icon paths from the private "data" preferences once;
     * later changes to those preferences do not reach an existing adapter.
     */
    public HomeImgAndGoodsAdapter(ArrayList<HashMap<String, String>> goodsList, Activity mActivity, boolean isAdd) {
        this.goodsList = goodsList;
        this.isAdd = isAdd;
        this.mActivity = mActivity;
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = sharedata.getString("userId", null);
        login_state = sharedata.getString("login_state", null);
        advance_mark = sharedata.getString("advance_mark", "");
        cash_mark = sharedata.getString("cash_mark", "");
        outStock = sharedata.getString("outStock", "");
        selfSupport = sharedata.getString("selfSupport", "");
        exemptionIcon = sharedata.getString("exemptionIcon", "");
        newIcon = sharedata.getString("newIcon", "");
        hotIcon = sharedata.getString("hotIcon", "");

    }

    /**
     * RecyclerView的点击监听接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the goodsList index with the header already subtracted, not the adapter
         * position.
         */
        void onItemClick(int postion);

    }

    /**
     * Only rows bound while a listener is set get an item click handler, so set it before the
     * adapter first binds rows.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener li) {
        this.mListener = li;
    }

    /**
     * Announcing an insert at position 0 lets RecyclerView shift the existing goods rows down by
     * one instead of rebinding everything.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Appends and redraws every row; unlike addMoreList it does not screen out a null or empty
     * list.
     */
    public void addDatas(ArrayList<HashMap<String, String>> datas) {
        this.goodsList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position, including 0, is a goods row.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header is wrapped in the same Holder class, so its view lookups find nothing unless
        // the header happens to contain those ids; that is harmless because onBindViewHolder never
        // fills header rows.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_imgandgoods_item, parent, false);
            Holder vh = new Holder(layout);
            return vh;
        }
    }
    /**
     * Only goods rows are filled; each visible widget is set on every bind, in both branches, so a
     * recycled row never keeps state from the item it showed before.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        int viewType = getItemViewType(position);
        if (viewType != TYPE_HEADER) {
            // Taken from the holder's layout position, so with a header adapter position 3 becomes
            // goodsList index 2.
            final int pos = getRealPosition(viewHolder);
            DisplayMetrics metric = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            final int width = metric.widthPixels; // 屏幕宽度（像素）
            int heightPixels = metric.heightPixels;
            // Half the screen width less 16 px, used for both sides: on a 1080 px wide screen
            // rl_img gets a 524 x 524 frame. The params are FrameLayout.LayoutParams, so rl_img's
            // parent must be a FrameLayout.
            int imgwight = width / 2 - 16; // 设置图片宽度
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgwight, imgwight);
            ((Holder) viewHolder).rl_img.setLayoutParams(params);

            // The full image address is stored as the view's tag so the asynchronous callbacks
            // below can tell whether the row still shows this item.
            final String url = "http://www.shop.example/" + goodsList.get(pos).get("img");
            ((Holder) viewHolder).iv_goodsimg.setTag(url);
            // Loads the bundled logo first, so a recycled row shows the logo rather than the
            // previous item's picture while the real image is fetched.
            Glide.with(mActivity)
                    .load(R.mipmap.location_image_logo).asBitmap()
                    .error(R.mipmap.location_image_logo)//设置失败状态下的占位图
                    .placeholder(R.mipmap.location_image_logo)//设置占位图
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // If the row was rebound to another item before this bitmap arrived,
                            // the tag no longer matches and the result is dropped.
                            if (!url.equals(((Holder) viewHolder).iv_goodsimg.getTag())) {
                                return;
                            }
                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();
                            // Scales the bitmap to the full screen width while keeping its aspect:
                            // an 800 x 600 image on a 1080 px screen gives picRatio 0.7407 and
                            // height 810.
                            float picRatio = (float) (imageWidth * 1.0 / (width * 1.0));
                            int height = (int) ((imageHeight * 1.0) / (picRatio));
                            ViewGroup.LayoutParams params = ((Holder) viewHolder).iv_goodsimg.getLayoutParams();
                            params.width = width;
                            params.height = height;
                            ((Holder) viewHolder).iv_goodsimg.setImageBitmap(resource);

                        }

                    });
            if (url.equals(((Holder) viewHolder).iv_goodsimg.getTag())) {
                // Fetches the item's own image with the logo as placeholder and error image,
                // cached on disk, then sizes it with the same width-ratio rule once it arrives.
                Glide.with(mActivity)
                        .load(url).asBitmap()
                        .error(R.mipmap.location_image_logo)//设置失败状态下的占位图
                        .placeholder(R.mipmap.location_image_logo)//设置占位图
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Same stale-row guard as the logo load, so a slow network reply
                                // cannot overwrite the picture of a row now bound to another item.
                                if (!url.equals(((Holder) viewHolder).iv_goodsimg.getTag())) {
                                    return;
                                }
                                int imageWidth = resource.getWidth();
                                int imageHeight = resource.getHeight();
                                float picRatio = (float) (imageWidth * 1.0 / (width * 1.0));
                                int height = (int) ((imageHeight * 1.0) / (picRatio));
                                ViewGroup.LayoutParams params = ((Holder) viewHolder).iv_goodsimg.getLayoutParams();
                                params.width = width;
                                params.height = height;
                                ((Holder) viewHolder).iv_goodsimg.setImageBitmap(resource);

                            }

                        });
            }
            // cornerMark is used as a complete address with no base prefix; only an exact empty
            // string hides the badge.
            if (!"".equals(goodsList.get(pos).get("cornerMark"))) {
                ((Holder) viewHolder).iv_isGN.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(goodsList.get(pos).get("cornerMark")).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder) viewHolder).iv_isGN);
            }else{
                ((Holder) viewHolder).iv_isGN.setVisibility(View.GONE);
            }
            // Presale wins first; otherwise a stock of zero or less with goodtype "noyu" gets the
            // out-of-stock icon, and every other case gets the cash icon. For example, goodtype
            // "noyu" with stock_num "0" shows outStock, while "isyu" with "0" shows advance_mark.
            // stock_num must parse as an integer whenever goodtype is not "isyu", or
            // Integer.valueOf throws.
            if ("isyu".equals(goodsList.get(pos).get("goodtype"))) {
                Glide.with(mActivity).load("http://www.shop.example/" + advance_mark).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder) viewHolder).iv_yushou);
            } else if (Integer.valueOf(goodsList.get(pos).get("stock_num")) <= 0 && "noyu".equals(goodsList.get(pos).get("goodtype"))) {
                Glide.with(mActivity).load("http://www.shop.example/" + outStock).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder) viewHolder).iv_yushou);
            } else {
                Glide.with(mActivity).load("http://www.shop.example/" + cash_mark).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder) viewHolder).iv_yushou);
            }
            // Both branches reset tv_moneyType to the bare currency prefix, which clears a price
            // that the fpid branch below may have written into this recycled row.
            if ("y".equals(goodsList.get(pos).get("goodblack"))) {
                ((Holder) viewHolder).iv_black.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_moneyType.setText("¥ ");
            } else {
                ((Holder) viewHolder).iv_black.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_moneyType.setText("¥ ");
            }
            // Items that are neither "new" nor "hot" use INVISIBLE rather than GONE, so the icon
            // keeps its space and the card layout does not shift.
            if ("new".equals(goodsList.get(pos).get("goodnew"))) {
                ((Holder) viewHolder).iv_new.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load("http://www.shop.example/" + newIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder) viewHolder).iv_new);
            } else if ("hot".equals(goodsList.get(pos).get("goodnew"))) {
                ((Holder) viewHolder).iv_new.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load("http://www.shop.example/" + hotIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder) viewHolder).iv_new);
            } else {
                ((Holder) viewHolder).iv_new.setVisibility(View.INVISIBLE);
            }
            // For this fpid the price moves into tv_moneyType and tv_goodsmoney is hidden. Other
            // goods show tv_goodsmoney again, as a recycled row may have hidden it.
            if ("1200291".equals(goodsList.get(pos).get("fpid"))) {
                ((Holder) viewHolder).tv_goodsmoney.setVisibility(View.INVISIBLE);
                ((Holder) viewHolder).tv_moneyType.setText("¥ " + goodsList.get(pos).get("goodsrenmoney"));

            } else {
                ((Holder) viewHolder).tv_goodsmoney.setVisibility(View.VISIBLE);
            }
            // True when the name holds any ASCII letter or digit; such names get the longer limit
            // below. goodsname must be present, since contains on a null value throws.
            if (goodsList.get(pos).get("goodsname").contains("a") || goodsList.get(pos).get("goodsname").contains("b") || goodsList.get(pos).get("goodsname").contains("c") || goodsList.get(pos).get("goodsname").contains("d") || goodsList.get(pos).get("goodsname").contains("e")
                    || goodsList.get(pos).get("goodsname").contains("f") || goodsList.get(pos).get("goodsname").contains("g") || goodsList.get(pos).get("goodsname").contains("h") || goodsList.get(pos).get("goodsname").contains("i") || goodsList.get(pos).get("goodsname").contains("j") ||
                    goodsList.get(pos).get("goodsname").contains("k") || goodsList.get(pos).get("goodsname").contains("l") || goodsList.get(pos).get("goodsname").contains("m") || goodsList.get(pos).get("goodsname").contains("n") || goodsList.get(pos).get("goodsname").contains("o") || goodsList.get(pos).get("goodsname").contains("p") ||
                    goodsList.get(pos).get("goodsname").contains("q") || goodsList.get(pos).get("goodsname").contains("r") || goodsList.get(pos).get("goodsname").contains("s") || goodsList.get(pos).get("goodsname").contains("t") || goodsList.get(pos).get("goodsname").contains("u") || goodsList.get(pos).get("goodsname").contains("v") ||
                    goodsList.get(pos).get("goodsname").contains("w") || goodsList.get(pos).get("goodsname").contains("x") || goodsList.get(pos).get("goodsname").contains("y") || goodsList.get(pos).get("goodsname").contains("z") || goodsList.get(pos).get("goodsname").contains("A") || goodsList.get(pos).get("goodsname").contains("B") || goodsList.get(pos).get("goodsname").contains("C") || goodsList.get(pos).get("goodsname").contains("D") || goodsList.get(pos).get("goodsname").contains("E")
                    || goodsList.get(pos).get("goodsname").contains("F") || goodsList.get(pos).get("goodsname").contains("G") || goodsList.get(pos).get("goodsname").contains("H") || goodsList.get(pos).get("goodsname").contains("I") || goodsList.get(pos).get("goodsname").contains("J") ||
                    goodsList.get(pos).get("goodsname").contains("K") || goodsList.get(pos).get("goodsname").contains("L") || goodsList.get(pos).get("goodsname").contains("M") || goodsList.get(pos).get("goodsname").contains("N") || goodsList.get(pos).get("goodsname").contains("O") || goodsList.get(pos).get("goodsname").contains("P") ||
                    goodsList.get(pos).get("goodsname").contains("Q") || goodsList.get(pos).get("goodsname").contains("R") || goodsList.get(pos).get("goodsname").contains("S") || goodsList.get(pos).get("goodsname").contains("T") || goodsList.get(pos).get("goodsname").contains("U") || goodsList.get(pos).get("goodsname").contains("V") ||
                    goodsList.get(pos).get("goodsname").contains("W") || goodsList.get(pos).get("goodsname").contains("X") || goodsList.get(pos).get("goodsname").contains("Y") || goodsList.get(pos).get("goodsname").contains("Z") || goodsList.get(pos).get("goodsname").contains("0") || goodsList.get(pos).get("goodsname").contains("1") || goodsList.get(pos).get("goodsname").contains("2") || goodsList.get(pos).get("goodsname").contains("3") || goodsList.get(pos).get("goodsname").contains("4")
                    || goodsList.get(pos).get("goodsname").contains("5") || goodsList.get(pos).get("goodsname").contains("6") || goodsList.get(pos).get("goodsname").contains("7") || goodsList.get(pos).get("goodsname").contains("8") || goodsList.get(pos).get("goodsname").contains("9")) {
                // Names over 32 characters keep the first 24 and the last 9 around "...", so a
                // 40-character name shows as 36 characters.
                if (goodsList.get(pos).get("goodsname").length() > 32) {
                    String name = goodsList.get(pos).get("goodsname").substring(0, 24) + "..." + goodsList.get(pos).get("goodsname").substring(goodsList.get(pos).get("goodsname").length() - 9);
                    ((Holder) viewHolder).tv_goodsname.setText(name);
                } else {
                    ((Holder) viewHolder).tv_goodsname.setText(goodsList.get(pos).get("goodsname"));
                }
            } else {
                // Names without ASCII letters or digits are cut at more than 22 characters to the
                // first 12 plus "..." plus the last 9, giving 24 characters.
                if (goodsList.get(pos).get("goodsname").length() > 22) {
                    String name = goodsList.get(pos).get("goodsname").substring(0, 12) + "..." + goodsList.get(pos).get("goodsname").substring(goodsList.get(pos).get("goodsname").length() - 9);
                    ((Holder) viewHolder).tv_goodsname.setText(name);
                } else {
                    ((Holder) viewHolder).tv_goodsname.setText(goodsList.get(pos).get("goodsname"));
                }
            }
            // The product code is shown in brackets unless it is empty, absent or the literal text
            // "null"; INVISIBLE keeps its space in the layout.
            if (!"".equals(goodsList.get(pos).get("erpPrdNo")) && goodsList.get(pos).get("erpPrdNo") != null && !"null".equals(goodsList.get(pos).get("erpPrdNo"))) {
                ((Holder) viewHolder).tv_goodsnum.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_goodsnum.setText("[" + goodsList.get(pos).get("erpPrdNo") + "]");
            } else {
                ((Holder) viewHolder).tv_goodsnum.setVisibility(View.INVISIBLE);
            }
            ((Holder) viewHolder).tv_goodsmoney.setText(goodsList.get(pos).get("goodsrenmoney"));
            ((Holder) viewHolder).tv_renmoney.setText(goodsList.get(pos).get("goodsmoney"));
            ((Holder) viewHolder).iv_shoppingcar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the exact string "true" counts as logged in; any other stored value, or
                    // none, opens LoginActivity instead of adding to the cart.
                    if ("true".equals(login_state)) {
                        // pos is the goodsList index captured at bind time, and that item's
                        // goodsnum is sent as the add-to-cart value.
                        addShopCar(goodsList.get(pos).get("goodsnum"));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            });
            if (viewHolder instanceof Holder) {
                if (mListener != null) {
                    ((Holder)viewHolder).itemView.setOnClickListener(new View.OnClickListener() {

                        @Override

                        public void onClick(View v) {

                            // Reports the goodsList index captured when the row was bound.
                            mListener.onItemClick(pos);
                        }

                    });
                }
            }

        }


    }

    /**
     * Layout position, not adapter position, is used; with a header, position 0 would give -1,
     * which is why the header row is never passed through here by onBindViewHolder.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header when it is set: 20 goods with a header give a count of 21.
        return mHeaderView == null ? goodsList.size() : goodsList.size() + 1;
    }
    /**
     * The span lookup is installed only if the RecyclerView already has a GridLayoutManager when
     * this adapter is attached, so set the layout manager before calling setAdapter.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 2, the header takes both columns and each goods card
                    // takes one.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Binds the goods card widgets found by id in home_imgandgoods_item once, so onBindViewHolder
     * does not search the view tree on every bind.
     */
    class Holder extends RecyclerView.ViewHolder {
        public ImageView iv_goodsimg;
        public TextView tv_goodsname;
        public TextView tv_goodsnum;
        public TextView tv_goodsmoney;
        public TextView tv_renmoney;
        public RelativeLayout rl_img;
        public ImageView iv_yushou;
        public ImageView iv_black;
        public ImageView iv_shoppingcar;
        public ImageView iv_new;
        public TextView tv_moneyType;
        public ImageView iv_isGN;

        public Holder(View itemView) {
            super(itemView);
            iv_goodsimg = (ImageView) itemView.findViewById(R.id.iv_goodsimg);
            tv_goodsname = (TextView) itemView.findViewById(R.id.tv_goodsname);
            tv_goodsnum = (TextView) itemView.findViewById(R.id.tv_goodsnum);
            tv_goodsmoney = (TextView) itemView.findViewById(R.id.tv_goodsmoney);
            tv_renmoney = (TextView) itemView.findViewById(R.id.tv_renmoney);
            rl_img = (RelativeLayout) itemView.findViewById(R.id.rl_img);
            iv_yushou = (ImageView) itemView.findViewById(R.id.iv_yushou);
            iv_black = (ImageView) itemView.findViewById(R.id.iv_black);
            iv_shoppingcar = (ImageView) itemView.findViewById(R.id.iv_shoppingcar);
            iv_new = (ImageView) itemView.findViewById(R.id.iv_new);
            tv_moneyType = (TextView) itemView.findViewById(R.id.tv_moneyType);
            iv_isGN =(ImageView) itemView.findViewById(R.id.iv_isGN);
        }
    }

    /**
     * Shows the loading dialog, posts the item value and user id to the add-to-cart endpoint, and
     * on success refreshes the cart badges. Every result path, whether network error, failure
     * flag, bad JSON or a null body, dismisses the dialog and shows a toast.
     */
    public void addShopCar(String liststr) {
        initProgressDialog();
        OkHttpUtils
                .post().url(NetworkConnectionsUtils.addShopCar)
                .addParams("XDEBUG_SESSION_START", "18873")
                .addParams("val", liststr)
                .addParams("id", userId)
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
                                JSONObject jsonObject = new JSONObject(response);
                                // The reply must be JSON with a boolean "result" and a string
                                // "message"; a missing key throws JSONException and ends in the
                                // server-error toast.
                                boolean add_flage = jsonObject.getBoolean("result");
                                String message = jsonObject.getString("message");
                                if (add_flage) {
                                    loadbar.dismiss();
                                    Toast.makeText(mActivity, "加入购物车成功！", Toast.LENGTH_SHORT).show();
                                    // Reads the current count text from CommodityDetailsActivity's
                                    // static tv_carNum, adds one and plays a 400 ms shrink from
                                    // 1.5x to normal size around its centre, so "3" becomes "4".
                                    // The text must hold an integer, or Integer.valueOf throws.
                                    if (isAdd) {
                                        int number = Integer.valueOf(CommodityDetailsActivity.tv_carNum.getText().toString().trim());
                                        number = number + 1;
                                        //缩放动画
                                        AnimationSet animationSet = new AnimationSet(true);
                                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        scaleAnimation.setDuration(400);
                                        animationSet.addAnimation(scaleAnimation);
                                        CommodityDetailsActivity.tv_carNum.startAnimation(animationSet);
                                        CommodityDetailsActivity.tv_carNum.setVisibility(View.VISIBLE);
                                        CommodityDetailsActivity.tv_carNum.setText(String.valueOf(number));
                                    }
                                    // Runs after any local count change so MainActivity's badge
                                    // shows the total the server reports.
                                    getNumber();
                                } else {
                                    loadbar.dismiss();
                                    // On a failure flag the server's own message is shown to the
                                    // user.
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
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

    /**
     * Asks the server for the cart total and shows it on MainActivity's static tv_shopcarnum
     * badge. It first builds a client with 10-second connect and read timeouts and passes it to
     * the OkHttpUtils constructor before posting.
     */
    public void getNumber() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        new OkHttpUtils(okHttpClient);
        PostFormBuilder builder = OkHttpUtils.post().url(NetworkConnectionsUtils.getNumber);
        // A user who was never logged in is sent as an empty user id rather than a missing
        // parameter.
        if (userId == null) {
            builder.addParams("user_id", "");
        } else {
            builder.addParams("user_id", userId);
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when "message" is absent, so the reply must still carry
                        // that key even though its value does not change the badge.
                        if (!"null".equals(jsonObject.getString("message")) && !"".equals(jsonObject.getString("message")) && jsonObject.getString("message") != null) {
                            jsonObject.getString("message");
                        }
                        String total_num = null;
                        // The literal text "null" and an empty string both count as zero items.
                        if ("null".equals(jsonObject.getString("total_num")) || "".equals(jsonObject.getString("total_num")) || jsonObject.getString("total_num") == null) {
                            total_num = "0";
                        } else {
                            total_num = jsonObject.getString("total_num");
                        }

                        // Zero hides the badge; any other total makes it visible before one of
                        // three size rules is applied.
                        if ("0".equals(total_num)) {
                            MainActivity.tv_shopcarnum.setVisibility(View.GONE);

                        } else {
                            MainActivity.tv_shopcarnum.setVisibility(View.VISIBLE);
                            // Totals above 99 show "99+" with wrapped size and 6 px side padding,
                            // 10 to 99 show the number the same way, and 1 to 9 use a fixed 35 x
                            // 35 px circle with no padding. For example, 150 shows "99+", 42 shows
                            // "42" and 7 shows "7". A non-numeric total throws and ends in the
                            // server-error toast.
                            if (Integer.valueOf(total_num) > 99) {
                                // The cast requires the badge's parent to be a FrameLayout.
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();//取控件textView当前的布局参数
                                linearParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                                linearParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                MainActivity.tv_shopcarnum.setPadding(6, 0, 6, 0);
                                MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                MainActivity.tv_shopcarnum.setText("99+");
                            } else if (Integer.valueOf(total_num) > 9) {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();//取控件textView当前的布局参数
                                linearParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                                linearParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                MainActivity.tv_shopcarnum.setPadding(6, 0, 6, 0);
                                MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                MainActivity.tv_shopcarnum.setText(total_num);
                            } else {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();//取控件textView当前的布局参数
                                linearParams.width = 35;
                                linearParams.height = 35;
                                MainActivity.tv_shopcarnum.setPadding(0, 0, 0, 0);
                                MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                MainActivity.tv_shopcarnum.setText(total_num);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 采用自定义动画填充
     */
    public void initProgressDialog() {
        // The dialog is built once and shown again on later calls. Only touches outside it are
        // blocked; setCancelable is left unchanged, so the back key can still close it.
        if (loadbar == null) {
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View view = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(view);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }
    /**
     * A null or empty page is ignored, which skips the full redraw that notifyDataSetChanged would
     * cause.
     */
    public void addMoreList(final ArrayList<HashMap<String, String>> newBeans) {
        if (newBeans == null || newBeans.isEmpty()) {
            return ;
        }
            goodsList.addAll(newBeans);
            notifyDataSetChanged();
    }
}
