/*
 * Binds home-page flash-sale goods to RecyclerView cells: an image through Glide, the name, and
 * two prices taken from the map. Nothing is computed here. Both prices are the server strings with
 * a currency sign added, and a tap reports only the position, so the listener must read "sn" or
 * any other field from the list itself.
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
 * 首页横向的秒杀商品。Each map holds "img" (full URL), "goodsname", "market_price" (rmb price),
 * "dollarPrice" and "sn"; what a tap opens is decided by the listener.
 */
public class HomeKillTimeLimitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> killtimelist;
    private Activity mActivity;

    /**
     * item点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mListener;

    public HomeKillTimeLimitAdapter(ArrayList<HashMap<String, String>> killtimelist, Activity activity) {
        this.killtimelist = killtimelist;
        this.mActivity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the cell's XML layout params apply.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_kill_time_limit, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Holder holder = (Holder) viewHolder;
        Glide.with(mActivity)
                .load(killtimelist.get(position).get("img"))
                .placeholder(R.mipmap.location_image_logo)
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_img);
        holder.tv_goodsname.setText(killtimelist.get(position).get("goodsname"));
        // The yuan price gets a "¥ " prefix with no rounding or formatting, so "99.00" shows as "¥
        // 99.00" and a missing key shows "¥ null".
        holder.tv_money.setText("¥ " + killtimelist.get(position).get("market_price"));
        // The dollar price is wrapped as "($ 14.20)" from "14.20". It is taken as given and not
        // converted from the yuan price.
        holder.tv_moneyr.setText("($ " + killtimelist.get(position).get("dollarPrice") + ")");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Without a listener, a tap does nothing.
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return killtimelist.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        public ImageView iv_img;
        public TextView tv_goodsname, tv_money, tv_moneyr;

        public Holder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);//商品图片
            tv_goodsname = (TextView) itemView.findViewById(R.id.tv_goodsname);//商品名称
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);//人民币价格
            tv_moneyr = (TextView) itemView.findViewById(R.id.tv_moneyr);//美元价格
        }
    }
}
