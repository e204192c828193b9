/*
 * Binds a horizontal list of goods maps to item_home_time_limit cards. onBindViewHolder loads each
 * card's image with Glide and shows its yuan and dollar prices. A tap passes the card's adapter
 * position to the listener installed by setOnItemClickListener. The list is held by reference, so
 * the caller's edits appear only after it notifies the adapter.
 */
package com.example.jihuojie.jihuojiepro.adapter.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页横向的活动商品（黄金五天）。Each map holds "img" (full URL), "market_price" (rmb price),
 * "dollarPrice" and "sn"; what a tap opens is decided by the listener.
 */
public class HomeTimeLimitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> goodslist;
    private Activity mActivity;

    /**
     * item点击监听
     */
    public interface OnItemClickListener {
        /**
         * Receives the position of the tapped card, which the listener maps back to the same
         * goodslist.
         */
        void onItemClick(int position);
    }

    /**
     * Null until setOnItemClickListener runs, and taps made before then are ignored.
     */
    private OnItemClickListener mListener;

    public HomeTimeLimitAdapter(ArrayList<HashMap<String, String>> goodslist, Activity activity) {
        this.goodslist = goodslist;
        this.mActivity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_time_limit, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Holder holder = (Holder) viewHolder;
        // The logo shows while loading and when loading fails. DiskCacheStrategy.SOURCE keeps the
        // downloaded original on disk, and memory caching stays on.
        Glide.with(mActivity)
                .load(goodslist.get(position).get("img"))
                .placeholder(R.mipmap.location_image_logo)
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_img);
        // For example, market_price "128" and dollarPrice "19" give "¥ 128" and "($ 19)".
        holder.tv_money.setText("¥ " + goodslist.get(position).get("market_price"));
        holder.tv_moneyr.setText("($ " + goodslist.get(position).get("dollarPrice") + ")");
        // The listener is replaced on every bind, so a recycled card reports the position it now
        // shows, not its old one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodslist.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        public ImageView iv_img;
        public TextView tv_money, tv_moneyr;

        public Holder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);//商品图片
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);//人民币价格
            tv_moneyr = (TextView) itemView.findViewById(R.id.tv_moneyr);//美元价格
        }
    }
}
