/*
 * Binds a list of products into a grid of cards, with an optional header slot at adapter position
 * 0. Each product is a list of strings read by fixed index, and the badge icon paths come from the
 * "data" SharedPreferences, read once in the constructor. Binding loads the main image with Glide
 * and scales it to half the screen width. It then picks the status and new badges, shortens long
 * names, and wires taps to the listener and to CommodityDetailsActivity. When a GridLayoutManager
 * is attached, the header spans the whole row.
 */
package com.example.jihuojie.jihuojiepro.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;

import java.util.ArrayList;

/**
 * 基础护肤适配器(最底层使用多类型)
 */
public class BasicSkinCareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String classId;//接收传递过来的classId
    /**
     * Each inner list is one product, read by index: 0 image URL, 1 name, 2 product number, 3
     * dollar price, 4 yuan price, 5 "isyu" or "noyu", 6 "new" flag, 7 text shown in brackets, 8
     * stock count as an integer string.
     */
    private ArrayList<ArrayList<String>> goodsList;//接收从后台加载的数据
    private Activity mActivity;
    /**
     * Half the screen width in pixels, computed once in the constructor; every product image is
     * scaled to exactly this width.
     */
    private final int width;//像素

    /**
     * These icon paths are appended to the shop host URL when badges load; each is an empty string
     * if its preference key is absent.
     */
    private final String advance_mark;//预售标志
    private final String cash_mark;//现货
    private final String outStock;//缺货
    private final String selfSupport;//自营
    private final String exemptionIcon;//免邮
    private final String newIcon;//新品

    public BasicSkinCareAdapter(String classId, ArrayList<ArrayList<String>> goodsList, Activity mActivity) {
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Activity.MODE_PRIVATE);//存储图标文本数据
        advance_mark = sharedata.getString("advance_mark","");
        cash_mark = sharedata.getString("cash_mark","");
        outStock = sharedata.getString("outStock","");
        selfSupport = sharedata.getString("selfSupport","");
        exemptionIcon = sharedata.getString("exemptionIcon","");
        newIcon = sharedata.getString("newIcon","");
        //给传递进来的参数初始化
        this.classId = classId;
        this.goodsList = goodsList;
        this.mActivity = mActivity;
        //获取屏幕宽度的一半
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager manager = mActivity.getWindowManager();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Integer division, so an odd screen width such as 1081 gives 540.
        width = outMetrics.widthPixels / 2;
    }

    /**
     * The header type is reported only for position 0, and only while a header view is set; see
     * getItemViewType.
     */
    public static final int TYPE_HEADER = 0;//说明是带有HeaderView的
    public static final int TYPE_NORMAL = 1;//说明是不带HeaderView的
    private View mHeaderView;

    /**
     * item点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Notifies an insertion at 0 because getItemCount now counts one extra slot for the header,
     * shifting every product down by one position.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is a product card.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same product card layout and Holder; the header position is
        // simply left unbound in onBindViewHolder.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_basic_item, parent, false);
        Holder holder = new Holder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        //判断是否是头布局，是头布局的话不进行绑定
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header slot has no product data, so binding stops here.
            return;
        }
        //之前所有绑定都使用了holder，由于RecyclerView没有提供相应的方法，需要我们手动来获取。利用的getRealPosition是自定义的方法
        final int pos = getRealPosition(holder1);
        // getItemCount reports 1 for a null list, so this guard leaves that single slot empty
        // instead of throwing.
        if (goodsList == null) {
            return;
        }
        if (goodsList.get(position) == null) {
            return;
        }
        Holder holder = (Holder) holder1;
        //商品图片
        final Object imgToken = new Object();
        holder.iv_goodsimg.setTag(imgToken);
        Glide.with(mActivity)
                .load(goodsList.get(position).get(0))
                .asBitmap()
                .placeholder(R.mipmap.location_image_logo)//图片加载出来前，显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存文件
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (((Holder) holder1).iv_goodsimg.getTag() != imgToken) {
                            return;
                        }
                        // Scales to the fixed width and keeps the aspect ratio. For example, with
                        // width 540 and an 800x1200 bitmap, bili is 800/540 ≈ 1.48, so finalHeight
                        // is 1200/1.48 = 810.
                        int imgWidth = resource.getWidth();
                        int imgHeight = resource.getHeight();
                        float bili = (float) (imgWidth * 1.0 / (width * 1.0));
                        int finalHeight = (int) (imgHeight * 1.0 / bili);
                        ViewGroup.LayoutParams layoutParams = ((Holder) holder1).iv_goodsimg.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = finalHeight;
                        ((Holder) holder1).iv_goodsimg.setImageBitmap(resource);
                    }
                });

        //预售标志
        if ("isyu".equals(goodsList.get(position).get(5))) {
            Glide.with(mActivity)
                    .load("http://www.shop.example/" + advance_mark)
                    .skipMemoryCache(false)//是否放入内存
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存策略
                    .into(holder.iv_yushou);//控件
        } else {
            if (Integer.valueOf(goodsList.get(position).get(8)) <= 0 && "noyu".equals(goodsList.get(position).get(5))) {//缺货
                Glide.with(mActivity)
                        .load("http://www.shop.example/" + outStock)
                        .skipMemoryCache(false)//是否放入内存
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存策略
                        .into(holder.iv_yushou);//控件
            } else {//现货标志
                Glide.with(mActivity)
                        .load("http://www.shop.example/" + cash_mark)
                        .skipMemoryCache(false)//是否放入内存
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存策略
                        .into(holder.iv_yushou);//控件
            }
        }
        //新品
        if ("new".equals(goodsList.get(position).get(6))) {
            // Visibility is set in both branches because a recycled holder keeps whatever the
            // previous row left.
            holder.iv_new.setVisibility(View.VISIBLE);
            Glide.with(mActivity)
                    .load("http://www.shop.example/" + newIcon)
                    .skipMemoryCache(false)//是否放入内存
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存策略
                    .into(holder.iv_new);
        } else {
            holder.iv_new.setVisibility(View.INVISIBLE);
        }
        // Field 7 is shown as "[text]" only when it is non-null, not empty and not the literal
        // string "null"; the empty check runs first and is null-safe.
        if (!"".equals(goodsList.get(position).get(7)) && goodsList.get(position).get(7) != null && !"null".equals(goodsList.get(position).get(7))) {
            holder.tv_goodsnum.setVisibility(View.VISIBLE);
            holder.tv_goodsnum.setText("[" + goodsList.get(position).get(7) + "]");
        } else {
            holder.tv_goodsnum.setVisibility(View.INVISIBLE);
        }
        holder.tv_moneyType.setText("¥ ");//商品现价标志
        holder.tv_goodsmoney.setText(goodsList.get(position).get(4));//商品现价的价格
        //美元价格
        holder.tv_renmoney.setVisibility(View.VISIBLE);
        // Field 3 appears in brackets after the yuan price from field 4, for example "($ 12)".
        holder.tv_renmoney.setText("($ " + goodsList.get(position).get(3) + ")");
        //商品名称过长时中间显示省略号，含字母或数字的名称允许更长
        if (goodsList.get(position).get(1).contains("a") || goodsList.get(position).get(1).contains("b") || goodsList.get(position).get(1).contains("c") || goodsList.get(position).get(1).contains("d") || goodsList.get(position).get(1).contains("e") ||
                goodsList.get(position).get(1).contains("f") || goodsList.get(position).get(1).contains("g") || goodsList.get(position).get(1).contains("h") || goodsList.get(position).get(1).contains("i") || goodsList.get(position).get(1).contains("j") || goodsList.get(position).get(1).contains("k") || goodsList.get(position).get(1).contains("l") ||
                goodsList.get(position).get(1).contains("m") || goodsList.get(position).get(1).contains("n") || goodsList.get(position).get(1).contains("o") || goodsList.get(position).get(1).contains("p") || goodsList.get(position).get(1).contains("q") || goodsList.get(position).get(1).contains("r") || goodsList.get(position).get(1).contains("s") ||
                goodsList.get(position).get(1).contains("t") || goodsList.get(position).get(1).contains("u") || goodsList.get(position).get(1).contains("v") || goodsList.get(position).get(1).contains("w") || goodsList.get(position).get(1).contains("x") || goodsList.get(position).get(1).contains("y") || goodsList.get(position).get(1).contains("z") ||
                goodsList.get(position).get(1).contains("A") || goodsList.get(position).get(1).contains("B") || goodsList.get(position).get(1).contains("C") || goodsList.get(position).get(1).contains("D") || goodsList.get(position).get(1).contains("E") || goodsList.get(position).get(1).contains("F") || goodsList.get(position).get(1).contains("G") ||
                goodsList.get(position).get(1).contains("H") || goodsList.get(position).get(1).contains("I") || goodsList.get(position).get(1).contains("J") || goodsList.get(position).get(1).contains("K") || goodsList.get(position).get(1).contains("L") || goodsList.get(position).get(1).contains("M") || goodsList.get(position).get(1).contains("N") ||
                goodsList.get(position).get(1).contains("O") || goodsList.get(position).get(1).contains("P") || goodsList.get(position).get(1).contains("Q") || goodsList.get(position).get(1).contains("R") || goodsList.get(position).get(1).contains("S") || goodsList.get(position).get(1).contains("T") || goodsList.get(position).get(1).contains("U") ||
                goodsList.get(position).get(1).contains("V") || goodsList.get(position).get(1).contains("W") || goodsList.get(position).get(1).contains("X") || goodsList.get(position).get(1).contains("Y") || goodsList.get(position).get(1).contains("Z") || goodsList.get(position).get(1).contains("0") || goodsList.get(position).get(1).contains("1") ||
                goodsList.get(position).get(1).contains("2") || goodsList.get(position).get(1).contains("3") || goodsList.get(position).get(1).contains("4") || goodsList.get(position).get(1).contains("5") || goodsList.get(position).get(1).contains("6") || goodsList.get(position).get(1).contains("7") || goodsList.get(position).get(1).contains("8") ||
                goodsList.get(position).get(1).contains("9")) {
            if (goodsList.get(position).get(1).length() > 32) {
                String text = goodsList.get(position).get(1).substring(0, 24) + "...";
                text = text + goodsList.get(position).get(1).substring(goodsList.get(position).get(1).length() - 9);
                holder.tv_goodsname.setText(text);
            } else {
                holder.tv_goodsname.setText(goodsList.get(position).get(1));
            }
        } else {
            if (goodsList.get(position).get(1).length() > 22) {
                String text = goodsList.get(position).get(1).substring(0, 12) + "...";
                text = text + goodsList.get(position).get(1).substring(goodsList.get(position).get(1).length() - 9);
                holder.tv_goodsname.setText(text);
            } else {
                holder.tv_goodsname.setText(goodsList.get(position).get(1));
            }
        }
        // 如果设置了回调，则设置点击事件
        if (mListener != null) {
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(pos);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CommodityDetailsActivity.class);
                    // The size check only skips the goodsSn extra for an empty list; the details
                    // screen still starts.
                    if (goodsList.size() > 0) {
                        // Reads the product number with the position captured when this row was
                        // bound.
                        intent.putExtra("goodsSn", goodsList.get(position).get(2));//把商品编号传过去
                    }
                    mActivity.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // With a null list the adapter still reports one item, which binds to nothing; with a
        // header, the count is one more than the product list.
        if (goodsList != null) {//先判断大集合，再判断头布局集合
            return mHeaderView == null ? goodsList.size() : goodsList.size() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Looks up the card's views once per inflated layout, so each later bind only sets their
     * content.
     */
    class Holder extends RecyclerView.ViewHolder {
        public ImageView iv_goodsimg, iv_yushou, iv_new;
        public TextView tv_goodsname, tv_moneyType, tv_goodsnum, tv_goodsmoney, tv_renmoney;

        public Holder(View itemView) {
            super(itemView);
            iv_goodsimg = (ImageView) itemView.findViewById(R.id.iv_goodsimg);//商品图片
            tv_goodsname = (TextView) itemView.findViewById(R.id.tv_goodsname);//商品名称
            tv_moneyType = (TextView) itemView.findViewById(R.id.tv_moneyType);//货币符号
            tv_goodsnum = (TextView) itemView.findViewById(R.id.tv_goodsnum);
            tv_goodsmoney = (TextView) itemView.findViewById(R.id.tv_goodsmoney);
            tv_renmoney = (TextView) itemView.findViewById(R.id.tv_renmoney);

            iv_yushou = (ImageView) itemView.findViewById(R.id.iv_yushou);
            iv_new = (ImageView) itemView.findViewById(R.id.iv_new);
        }
    }

    /**
     * Converts a holder's layout position back to a product index by removing the header slot;
     * with a header, layout position 1 is product 0.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * GridLayoutManager下让Header占满整行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // 1、先判断 RecyclerView的LayoutManager 是否为GridLayoutManager类型
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Other layout managers get no span lookup, so the header is sized like any other item.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;

            // 2、使用SpanSizeLookup自定义每个item占用的列数
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 3、判断当前item 是否头部（Header）  是的话占满整行
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1; // 否则占用 1个网格
                }
            });
        }
    }
}
