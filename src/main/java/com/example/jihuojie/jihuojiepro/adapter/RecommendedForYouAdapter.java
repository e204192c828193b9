/*
 * Binds a RecyclerView grid of product cards from a list of string maps, optionally preceded by
 * one header view that fills a whole row. The constructor reads label image paths and login
 * details from the "data" SharedPreferences once, and onBindViewHolder combines them with each
 * row's fields to pick badges, shorten names, size images and wire clicks. Tapping a card's cart
 * icon either opens the login screen or posts the item through addShopCar, which shows a shared
 * loading dialog and, on success, calls getNumber to refresh the cart badge held in a static view
 * on MainActivity. When a header is set, every adapter position is one ahead of its list index,
 * and getItemViewType, getItemCount, getRealPosition and addMoreList all rely on that same offset.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.app.Activity;
import android.app.Dialog;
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

/**
 * Serves two view types from one Holder class: the header view supplied by the caller, or an
 * inflated product card for each map in goodsList.
 */
public class RecommendedForYouAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned only for position 0, and only while a header view is set; the grid span lookup also
     * keys on this value.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;
    /**
     * Each map is one product, read by keys such as "img", "goodsname", "goodtype" and
     * "stock_num". The caller's list is kept by reference, so addDatas and addMoreList append to
     * that same list.
     */
    private ArrayList<HashMap<String, String>> goodsList;
    /**
     * When non-null, adapter position 0 shows this view and every product row sits one position
     * later than its index in goodsList.
     */
    private View mHeaderView;
    private OnItemClickListener mListener;
    private Activity mActivity;
    /**
     * When true, a successful cart add also raises and animates the static counter on
     * CommodityDetailsActivity.
     */
    private boolean isAdd;
    private String url;
    /**
     * Created on first use by initProgressDialog and reused afterwards; every completion path in
     * addShopCar dismisses it.
     */
    private Dialog loadbar;            // 加载动画
    /**
     * This and the label paths below are read once in the constructor, so preference changes made
     * later are not seen by this adapter.
     */
    private final String login_state;
    private final String advance_mark;
    private final String cash_mark;
    private final String outStock;
    private final String selfSupport;
    private final String exemptionIcon;
    private final String newIcon;
    /**
     * May be null when no user id is stored; getNumber then sends an empty string, while
     * addShopCar passes the value as it is.
     */
    private String userId;

    //重新设置点击事件
    public void setOnItemClickListener(OnItemClickListener li) {
        // The listener is attached to a card only when that card is bound, so cards bound before
        // this call get no item click until they are bound again.
        mListener = li;
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    /**
     * Mode 0 opens the "data" preferences as private to the app. login_state and userId default to
     * null, and the label paths default to an empty string.
     */
    public RecommendedForYouAdapter(ArrayList<HashMap<String, String>> goodsList, Activity activity, boolean isAdd) {
        this.goodsList = goodsList;
        this.isAdd = isAdd;
        mActivity = activity;
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", 0);
        userId = sharedata.getString("userId", null); //用户id
        login_state = sharedata.getString("login_state", null); //用户登录状态
        advance_mark = sharedata.getString("advance_mark", ""); //预售
        cash_mark = sharedata.getString("cash_mark", ""); //现货
        outStock = sharedata.getString("outStock", ""); //售罄
        selfSupport = sharedata.getString("selfSupport", ""); //自营
        exemptionIcon = sharedata.getString("exemptionIcon", ""); //全场包邮
        newIcon = sharedata.getString("newIcon", ""); //新品
    }

    //添加头部
    public void setHeaderView(View headerView) {
        // Announces one new row at position 0 so the rows already shown shift down by one.
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Appends and then redraws every row, unlike addMoreList, which announces only the inserted
     * range.
     */
    public void addDatas(ArrayList<HashMap<String, String>> datas) {
        this.goodsList.addAll(datas);
        notifyDataSetChanged();


    }

    @Override
    public int getItemViewType(int position) {
        // With no header, every position is a product card.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }


    /**
     * Only the card branch inflates a layout; the header branch wraps the caller's view as it is.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View layout;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new Holder(mHeaderView);
        } else {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommended_for_you_item,
                    parent, false);
            holder = new Holder(layout);
        }
        return holder;
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Uses the holder's layout position rather than the position argument, with the header
        // offset removed; for the header row this gives -1, which stays unused because the header
        // branch binds nothing.
        final int pos = getRealPosition(viewHolder);
        // The header view is shown as supplied, so nothing is bound here.
        if (getItemViewType(position) == TYPE_HEADER) {

        } else {
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            final int width = dm.widthPixels;  //屏幕宽度
            final int heightPixels = dm.heightPixels; //屏幕高度
            // The image box is a square half the screen wide minus 16 pixels; on a 1080-pixel-wide
            // screen that is 540 - 16 = 524, so 524 by 524.
            final int imgwight = (width / 2) - 16;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgwight, imgwight);
            ((Holder) viewHolder).rl_img.setLayoutParams(layoutParams);
            // The full image address is stored as the view's tag so each asynchronous callback
            // below can tell whether this holder has since been rebound to another row.
            final String path = "http://www.shop.example/" + goodsList.get(pos).get("img");
            ((Holder) viewHolder).iv_goodsimg.setTag(path);
            // Loads the bundled logo as a bitmap into a custom target, which applies it through
            // the same tag check and height scaling as the network load below.
            Glide.with(mActivity).load(R.mipmap.location_image_logo).asBitmap().error(R.mipmap.location_image_logo)
                    .placeholder(R.mipmap.location_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // A recycled holder now carries a different path in its tag, so a late
                            // result for the old row is dropped rather than drawn over the new
                            // one.
                            if (!path.equals(((Holder) viewHolder).iv_goodsimg.getTag())) {
                                return;
                            }
                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();
                            // Adjust the width of the image to be the size of the screen and scale the height accordingly
                            float scale = (float) (imageWidth * 1.0 / (width * 1.0));
                            int height = (int) (imageHeight * 1.0 / scale);
                            ViewGroup.LayoutParams lp = ((Holder) viewHolder).iv_goodsimg.getLayoutParams();
                            lp.width = width;
                            lp.height = height;
                            ((Holder) viewHolder).iv_goodsimg.setImageBitmap(resource);
                        }
                    });

            // The tag was set just above, so this holds at bind time; the network bitmap then
            // replaces the logo when it arrives.
            if (path.equals(((Holder) viewHolder).iv_goodsimg.getTag())) {
                Glide.with(mActivity).load(path).asBitmap().error(R.mipmap.location_image_logo)
                        .placeholder(R.mipmap.location_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Same recycling guard as the logo load, since the network result
                                // can arrive after the holder is rebound.
                                if (!path.equals(((Holder) viewHolder).iv_goodsimg.getTag())) {
                                    return;
                                }
                                int imageWidth = resource.getWidth();
                                int imageHeight = resource.getHeight();
                                // Adjust the width of the image to be the size of the screen and scale the height accordingly
                                float scale = (float) (imageWidth * 1.0 / (width * 1.0));
                                int height = (int) (imageHeight * 1.0 / scale);
                                ViewGroup.LayoutParams lp = ((Holder) viewHolder).iv_goodsimg.getLayoutParams();
                                lp.width = width;
                                lp.height = height;
                                ((Holder) viewHolder).iv_goodsimg.setImageBitmap(resource);
                            }
                        });
            }

            // Only an exact empty string hides the corner mark; any other value, including a
            // missing key, shows the view and is loaded as a complete address.
            if (! "".equals(goodsList.get(pos).get("cornerMark"))){
                ((Holder) viewHolder).iv_isGN.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(goodsList.get(pos).get("cornerMark"))
                        .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder) viewHolder).iv_isGN);
            }else {
                ((Holder) viewHolder).iv_isGN.setVisibility(View.GONE);
            }

            // Badge priority is pre-sale first, then out of stock, then in stock: "noyu" with
            // stock_num "0" picks outStock, while "noyu" with "3" falls to cash_mark. stock_num is
            // parsed only when goodtype is not "isyu", and it must then be an integer string.
            if ("isyu".equals(goodsList.get(pos).get("goodtype"))) {
                Glide.with(mActivity).load("http://www.shop.example/" + advance_mark)
                        .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder) viewHolder).iv_yushou);
            } else if (Integer.valueOf(goodsList.get(pos).get("stock_num")) <= 0 && "noyu".equals(goodsList.get(pos).get("goodtype"))) {
                Glide.with(mActivity).load("http://www.shop.example/" + outStock)
                        .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder) viewHolder).iv_yushou);
            }else {
                Glide.with(mActivity).load("http://www.shop.example/" + cash_mark)
                        .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((Holder) viewHolder).iv_yushou);
            }

            // Both branches write the same currency prefix, which also resets text that the fpid
            // branch below may have left on a recycled holder.
            if ("y".equals(goodsList.get(pos).get("goodblack"))) {
                ((Holder) viewHolder).iv_black.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_moneyType.setText("¥ ");
            } else {
                ((Holder) viewHolder).iv_black.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_moneyType.setText("¥ ");
            }

            // INVISIBLE rather than GONE keeps the icon's space, so the card layout does not shift
            // between new and other products.
            if ("new".equals(goodsList.get(pos).get("goodnew"))) {
                ((Holder) viewHolder).iv_new.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load("http://www.shop.example/" + newIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(((Holder) viewHolder).iv_new);
            } else {
                ((Holder) viewHolder).iv_new.setVisibility(View.INVISIBLE);
            }

            // For this one fpid value, the regular price view is hidden and the goodsrenmoney
            // amount is shown after the currency sign instead.
            if ("1200291".equals(goodsList.get(pos).get("fpid"))) {
                ((Holder) viewHolder).tv_goodsmoney.setVisibility(View.INVISIBLE);
                ((Holder) viewHolder).tv_moneyType.setText("¥ " + goodsList.get(pos).get("goodsrenmoney"));
            } else {
                ((Holder) viewHolder).tv_goodsmoney.setVisibility(View.VISIBLE);
            }

            // Checks whether the name holds any ASCII letter or digit; such names get the longer
            // length limit below, and all other names get the shorter one. A missing goodsname key
            // makes this throw.
            if (goodsList.get(pos).get("goodsname").contains("a") || goodsList.get(pos).get("goodsname").contains("b") ||
                    goodsList.get(pos).get("goodsname").contains("c") ||
                    goodsList.get(pos).get("goodsname").contains("d") ||
                    goodsList.get(pos).get("goodsname").contains("e") ||
                    goodsList.get(pos).get("goodsname").contains("f") ||
                    goodsList.get(pos).get("goodsname").contains("g") ||
                    goodsList.get(pos).get("goodsname").contains("h") ||
                    goodsList.get(pos).get("goodsname").contains("i") ||
                    goodsList.get(pos).get("goodsname").contains("j") ||
                    goodsList.get(pos).get("goodsname").contains("k") ||
                    goodsList.get(pos).get("goodsname").contains("l") ||
                    goodsList.get(pos).get("goodsname").contains("m") ||
                    goodsList.get(pos).get("goodsname").contains("n") ||
                    goodsList.get(pos).get("goodsname").contains("o") ||
                    goodsList.get(pos).get("goodsname").contains("p") ||
                    goodsList.get(pos).get("goodsname").contains("q") ||
                    goodsList.get(pos).get("goodsname").contains("r") ||
                    goodsList.get(pos).get("goodsname").contains("s") ||
                    goodsList.get(pos).get("goodsname").contains("t") ||
                    goodsList.get(pos).get("goodsname").contains("u") ||
                    goodsList.get(pos).get("goodsname").contains("v") ||
                    goodsList.get(pos).get("goodsname").contains("w") ||
                    goodsList.get(pos).get("goodsname").contains("x") ||
                    goodsList.get(pos).get("goodsname").contains("y") ||
                    goodsList.get(pos).get("goodsname").contains("z") ||
                    goodsList.get(pos).get("goodsname").contains("A") ||
                    goodsList.get(pos).get("goodsname").contains("B") ||
                    goodsList.get(pos).get("goodsname").contains("C") ||
                    goodsList.get(pos).get("goodsname").contains("D") ||
                    goodsList.get(pos).get("goodsname").contains("E") ||
                    goodsList.get(pos).get("goodsname").contains("F") ||
                    goodsList.get(pos).get("goodsname").contains("G") ||
                    goodsList.get(pos).get("goodsname").contains("H") ||
                    goodsList.get(pos).get("goodsname").contains("I") ||
                    goodsList.get(pos).get("goodsname").contains("J") ||
                    goodsList.get(pos).get("goodsname").contains("K") ||
                    goodsList.get(pos).get("goodsname").contains("L") ||
                    goodsList.get(pos).get("goodsname").contains("M") ||
                    goodsList.get(pos).get("goodsname").contains("N") ||
                    goodsList.get(pos).get("goodsname").contains("O") ||
                    goodsList.get(pos).get("goodsname").contains("P") ||
                    goodsList.get(pos).get("goodsname").contains("Q") ||
                    goodsList.get(pos).get("goodsname").contains("R") ||
                    goodsList.get(pos).get("goodsname").contains("S") ||
                    goodsList.get(pos).get("goodsname").contains("T") ||
                    goodsList.get(pos).get("goodsname").contains("U") ||
                    goodsList.get(pos).get("goodsname").contains("V") ||
                    goodsList.get(pos).get("goodsname").contains("W") ||
                    goodsList.get(pos).get("goodsname").contains("X") ||
                    goodsList.get(pos).get("goodsname").contains("Y") ||
                    goodsList.get(pos).get("goodsname").contains("Z") ||
                    goodsList.get(pos).get("goodsname").contains("0") ||
                    goodsList.get(pos).get("goodsname").contains("1") ||
                    goodsList.get(pos).get("goodsname").contains("2") ||
                    goodsList.get(pos).get("goodsname").contains("3") ||
                    goodsList.get(pos).get("goodsname").contains("4") ||
                    goodsList.get(pos).get("goodsname").contains("5") ||
                    goodsList.get(pos).get("goodsname").contains("6") ||
                    goodsList.get(pos).get("goodsname").contains("7") ||
                    goodsList.get(pos).get("goodsname").contains("8") ||
                    goodsList.get(pos).get("goodsname").contains("9")) {

                // Names over 32 characters keep the first 24, then "...", then the last 9, giving
                // 36 characters; a 40-character name keeps indexes 0 to 23 and 31 to 39.
                if (goodsList.get(pos).get("goodsname").length() > 32) {
                    String name = goodsList.get(pos).get("goodsname").substring(0, 24) + "..." + goodsList.get(pos).get("goodsname").substring(goodsList.get(pos).get("goodsname").length() - 9);
                    ((Holder) viewHolder).tv_goodsname.setText(name);
                } else {
                    ((Holder) viewHolder).tv_goodsname.setText(goodsList.get(pos).get("goodsname"));
                }
            } else {
                // Names with no ASCII letter or digit are cut above 22 characters to the first 12,
                // then "...", then the last 9, giving 24 characters.
                if (goodsList.get(pos).get("goodsname").length() > 22) {
                    String name = goodsList.get(pos).get("goodsname").substring(0, 12) + "..." + goodsList.get(pos).get("goodsname").substring(goodsList.get(pos).get("goodsname").length() - 9);
                    ((Holder) viewHolder).tv_goodsname.setText(name);
                } else {
                    ((Holder) viewHolder).tv_goodsname.setText(goodsList.get(pos).get("goodsname"));
                }
            }

            // The product number is shown in brackets unless it is empty, missing, or the literal
            // text "null"; INVISIBLE keeps the line height.
            if (!"".equals(goodsList.get(pos).get("erpPrdNo")) && goodsList.get(pos).get("erpPrdNo") != null && !"null".equals(goodsList.get(pos).get("erpPrdNo"))) {
                ((Holder) viewHolder).tv_goodsnum.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_goodsnum.setText("[" + goodsList.get(pos).get("erpPrdNo") + "]");
            } else {
                ((Holder) viewHolder).tv_goodsnum.setVisibility(View.INVISIBLE);
            }

            ((Holder) viewHolder).tv_goodsmoney.setText(goodsList.get(pos).get("goodsrenmoney"));
            ((Holder) viewHolder).tv_renmoney.setText(goodsList.get(pos).get("goodsmoney"));

            ((Holder) viewHolder).iv_shoppingcar.setOnClickListener(new View.OnClickListener() {
                // Set on every bind, so a recycled holder always adds the product of its current
                // row.
                @Override
                public void onClick(View v) { //添加购物车
                    // Checks the login state captured when the adapter was built, not a fresh read
                    // of preferences.
                    if ("true".equals(login_state)) { //判断是否登录
                        // Sends the row's "goodsnum" value as the item to add.
                        addShopCar(goodsList.get(pos).get("goodsnum"));
                    } else {
                        // Opens the login screen instead of adding when the stored state is
                        // anything but "true".
                        Intent intent = new Intent();
                        intent.setClass(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            });

            // Every card is a Holder here; the listener receives the goodsList index, not the
            // adapter position.
            if (viewHolder instanceof Holder) {
                if (mListener != null) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onItemClick(pos);

                        }
                    });
                }
            }
        }
    }

    /**
     * Converts a holder's layout position to a goodsList index by removing the header offset; with
     * a header, layout position 3 maps to index 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }


    @Override
    public int getItemCount() {
        // One extra position for the header row when it is set.
        return mHeaderView == null ? goodsList.size() : goodsList.size() + 1;
    }

    //在GridLayoutManager中让头部占满一整行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The span lookup is installed only for a GridLayoutManager; other layout managers get no
        // span handling.
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a two-column grid the header takes both columns, and each product card
                    // takes one.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Looks up every card child view once by id, so binding avoids repeated findViewById calls;
     * the same lookups also run on the header view, whose fields onBindViewHolder never reads.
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
            iv_isGN = (ImageView) itemView.findViewById(R.id.iv_isGN);
        }
    }

    /**
     * Posts the item value and user id, then reports the outcome by toast; the dialog is shown
     * first, and every response and error path dismisses it.
     */
    public void addShopCar(String liststr) { //添加购物车
        initProgressDialog();
        OkHttpUtils.post().url(NetworkConnectionsUtils.addShopCar).addParams("XDEBUG_SESSION_START", "18873")
                .addParams("val", liststr).addParams("id", userId).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failure: dismiss the dialog and show a generic network error.
                        loadbar.dismiss();
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject obj = null;
                        if (response != null) {
                            try {
                                // The reply must be JSON with a boolean "result" and a string
                                // "message"; a missing key or a non-JSON body raises JSONException
                                // and shows the server-error toast.
                                obj = new JSONObject(response);
                                boolean add = obj.getBoolean("result");
                                String msg = obj.getString("message");
                                if (add) {
                                    loadbar.dismiss();
                                    Toast.makeText(mActivity, "加入购物车成功！", Toast.LENGTH_SHORT).show();
                                    // Reads the static cart counter on CommodityDetailsActivity,
                                    // which must hold an integer, adds one ("3" becomes "4"), and
                                    // plays a 400 ms scale from 1.5 to 1.0 around the view's
                                    // centre.
                                    if (isAdd) {
                                        int numSum = Integer.valueOf(CommodityDetailsActivity.tv_carNum.getText().toString().trim()) + 1;
                                        AnimationSet animationSet = new AnimationSet(true);
                                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        scaleAnimation.setDuration(400);
                                        animationSet.addAnimation(scaleAnimation);
                                        CommodityDetailsActivity.tv_carNum.startAnimation(animationSet);
                                        CommodityDetailsActivity.tv_carNum.setVisibility(View.VISIBLE);
                                        CommodityDetailsActivity.tv_carNum.setText(String.valueOf(numSum));
                                    }
                                    // After a successful add, the main screen's badge is refreshed
                                    // from the server rather than counted locally.
                                    getNumber(); //改变购物车数字
                                } else {
                                    // A false result shows the server's own message.
                                    loadbar.dismiss();
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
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
     * Fetches the cart total for the current user and shows it on MainActivity's static badge,
     * sized to how many digits it holds.
     */
    public void getNumber() { //获取购物车数量
        // Builds a client with 10-second connect and read timeouts and passes it to OkHttpUtils
        // before the request is built.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        new OkHttpUtils(okHttpClient);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(NetworkConnectionsUtils.getNumber);
        // A null user id is sent as an empty string so the form parameter is always present.
        if (userId == null) {
            postFormBuilder.addParams("user_id", "");
        } else {
            postFormBuilder.addParams("user_id", userId);
        }

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    JSONObject obj = null;
                    String number = "";
                    try {
                        obj = new JSONObject(response);
                        if (!"null".equals(obj.getString("message")) && !"".equals(obj.getString("message")) && obj.getString("message") != null) {
                            obj.getString("message");
                        }

                        // A total of "null" or an empty string is treated as zero; a missing key
                        // throws and lands in the catch below.
                        if ("null".equals(obj.getString("total_num")) || "".equals(obj.getString("total_num")) || obj.getString("total_num") == null) {
                            number = "0";
                        } else {
                            number = obj.getString("total_num");
                        }

                        // Zero hides the badge. Above 99 shows "99+" with wrapped size and 6-pixel
                        // side padding, 10 to 99 shows the number the same way, and anything else
                        // is fixed at 35 by 35 pixels with no padding; for example, 150 gives
                        // "99+", 42 gives "42" and 7 gives a 35-pixel square.
                        if ("0".equals(number)) {
                            MainActivity.tv_shopcarnum.setVisibility(View.GONE);
                        } else {
                            MainActivity.tv_shopcarnum.setVisibility(View.VISIBLE);
                            if (Integer.valueOf(number) > 99) {

                                // The cast requires the badge's parent to be a FrameLayout; a
                                // ClassCastException would be caught below and shown as a server
                                // error.
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams(); //取控件textView当前的布局参数
                                linearParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                                linearParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                MainActivity.tv_shopcarnum.setPadding(6, 0, 6, 0);
                                MainActivity.tv_shopcarnum.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                                MainActivity.tv_shopcarnum.setText("99+");
                            } else if (Integer.valueOf(number) > 9) {

                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams(); //取控件textView当前的布局参数
                                linearParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                                linearParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                MainActivity.tv_shopcarnum.setPadding(6, 0, 6, 0);
                                MainActivity.tv_shopcarnum.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                                MainActivity.tv_shopcarnum.setText(number);
                            } else {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams(); //取控件textView当前的布局参数
                                linearParams.width = 35;
                                linearParams.height = 35;
                                MainActivity.tv_shopcarnum.setPadding(0, 0, 0, 0);
                                MainActivity.tv_shopcarnum.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                                MainActivity.tv_shopcarnum.setText(number);
                            }
                        }

                    } catch (Exception e) {
                        // Catches any exception, including a non-numeric total from
                        // Integer.valueOf, and reports it as a server error.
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
     * Builds the dialog once with the load_dialog style and the anim_load content, and blocks
     * closing by outside touch; later calls simply show the same instance again.
     */
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }

    /**
     * 刷新列表
     * 加载更多
     */
    public void addMoreList(ArrayList<HashMap<String, String>> more_list) {
        // Ignores null or empty input. The insert start counts the header, so with a header and 10
        // rows, adding 4 gives 15 items and notifies 4 rows starting at position 11, the position
        // of the first new card.
        if (more_list != null && !more_list.isEmpty()) {
            goodsList.addAll(more_list);
            notifyItemRangeInserted(getItemCount() - more_list.size(), more_list.size());
        }
    }
}
