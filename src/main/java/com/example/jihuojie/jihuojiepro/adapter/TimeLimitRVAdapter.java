/*
 * Shows flash-sale goods from killlist in a RecyclerView, with an optional header at position 0
 * that is wrapped as its own holder. Each row gets its image, name, "sn", the prices "my", "mx"
 * and "rmbx", and a stock count or a sold percentage. One buttonStatus string, fixed at
 * construction, styles the action button on every row. Item taps go to a
 * BasicSkinCareAdapter.OnItemClickListener with the header-adjusted index.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.home.BasicSkinCareAdapter;
import com.example.jihuojie.jihuojiepro.utils.MySeekBar;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeLimitRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;

    private Activity mActivity;

    private View mHeaderView;

    /**
     * Typed as BasicSkinCareAdapter's listener interface, so callers must implement that interface
     * to receive taps.
     */
    private BasicSkinCareAdapter.OnItemClickListener mListener;

    private ArrayList<HashMap<String, String>> killlist;

    /**
     * A single status shared by all rows and matched by substring in onBindViewHolder; this class
     * has no setter, so a different status needs a new adapter.
     */
    private String buttonStatus;

    public TimeLimitRVAdapter(ArrayList<HashMap<String, String>> killlist , String buttonStatus, Activity activity) {
        this.killlist = killlist;
        this.buttonStatus = buttonStatus;
        this.mActivity = activity;
    }

    public void setOnItemClickListener(BasicSkinCareAdapter.OnItemClickListener li) {
        this.mListener = li;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports an insertion at position 0 so RecyclerView shifts the existing rows down by one.
        notifyItemInserted(0);
    }

    public View getHeaderView(){
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        return (mHeaderView != null && position == 0) ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view becomes its own holder. Its row-view lookups find nothing there, and
        // binding returns early for the header, so they are never used.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_limit_rv_item, parent, false);

        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        if (getItemViewType(adapterPosition) == TYPE_HEADER){
            return;
        }else {
            // Index into killlist with the header offset removed.
            final int position = getRealPosition(viewHolder);
            if (killlist != null){
                Glide.with(mActivity)
                        .load(killlist.get(position).get("img"))
                        .error(R.mipmap.location_image_logo)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(((Holder)viewHolder).iv_img);

                ((Holder)viewHolder).tv_goodsname.setText(killlist.get(position).get("name"));
                ((Holder)viewHolder).tv_goodsnum.setText("["+killlist.get(position).get("sn")+"]");
                ((Holder)viewHolder).tv_yuanmoney.setText("$ "+killlist.get(position).get("my"));
                ((Holder)viewHolder).tv_money.setText(killlist.get(position).get("mx"));
                ((Holder)viewHolder).tv_rmbmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间划线
                ((Holder)viewHolder).tv_rmbmoney.getPaint().setAntiAlias(true);//抗锯齿
                ((Holder)viewHolder).tv_rmbmoney.setText("(¥"+killlist.get(position).get("rmbx")+")");

                // Branch order matters: "已结束" greys the button and hides both the stock count and
                // the progress; "即将开始" greys it, labels it "未开始" and shows "sykucun" followed by
                // "件"; anything else shows "去秒杀". A status containing both phrases takes the first
                // branch.
                if (buttonStatus.contains("已结束")){
                    ((Holder)viewHolder).tv_btn.setBackgroundColor(Color.parseColor("#c7c7c7"));
                    ((Holder)viewHolder).tv_btn.setText("已结束");
                    ((Holder)viewHolder).tv_jianshu.setVisibility(View.GONE);
                    ((Holder)viewHolder).ll_percent.setVisibility(View.GONE);
                }else if (buttonStatus.contains("即将开始")){
                    ((Holder)viewHolder).tv_btn.setBackgroundColor(Color.parseColor("#c7c7c7"));
                    ((Holder)viewHolder).tv_btn.setText("未开始");
                    ((Holder)viewHolder).tv_jianshu.setVisibility(View.VISIBLE);
                    ((Holder)viewHolder).tv_jianshu.setText(killlist.get(position).get("sykucun")+"件");
                    ((Holder)viewHolder).ll_percent.setVisibility(View.GONE);
                }else {
                    ((Holder)viewHolder).tv_btn.setText("去秒杀");
                    // A "0" percent greys the button and hides the progress. The test compares
                    // strings, so "00" goes to the other branch.
                    if ("0".equals(killlist.get(position).get("percent"))){
                        ((Holder)viewHolder).tv_btn.setBackgroundColor(Color.parseColor("#c7c7c7"));
                        ((Holder)viewHolder).tv_jianshu.setVisibility(View.GONE);
                        ((Holder)viewHolder).ll_percent.setVisibility(View.GONE);
                    }else {
                        ((Holder)viewHolder).tv_btn.setBackgroundColor(Color.parseColor("#ff5969"));
                        ((Holder)viewHolder).tv_jianshu.setVisibility(View.GONE);
                        ((Holder)viewHolder).ll_percent.setVisibility(View.VISIBLE);

                        // The label shows 100 minus "percent" and the seek bar shows "percent"
                        // itself: "30" gives "已秒杀70%" with progress 30. A missing or non-numeric
                        // value throws NumberFormatException here.
                        int ip=100-Integer.valueOf(killlist.get(position).get("percent"));
                        String percent=String.valueOf(ip);
                        ((Holder)viewHolder).tv_percent.setText("已秒杀"+percent+"%");
                        ((Holder)viewHolder).seekBar.setProgress(Integer.valueOf(killlist.get(position).get("percent")));
                    }
                }

                // The listener is attached only if it was set before this bind.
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
    }

    @Override
    public int getItemCount() {
        // A null list still reports one item. With a header, the count is the list size plus one.
        return (killlist != null) ? (mHeaderView == null) ? killlist.size() : killlist.size()+1 : 1;
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // With a header, layout position 1 maps to killlist index 0.
        return mHeaderView == null ? position : position-1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid the header spans the full row and every other item takes one span.
        if (manager instanceof GridLayoutManager){
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Caches the row views at creation. For the header holder these lookups run against the header
     * view instead.
     */
    class Holder extends RecyclerView.ViewHolder {

        public ImageView iv_img;
        public TextView tv_goodsname;
        public TextView tv_goodsnum;
        public TextView tv_yuanmoney;
        public TextView tv_money;
        public TextView tv_rmbmoney;
        public TextView tv_btn;
        public TextView tv_jianshu;
        public LinearLayout ll_percent;
        public TextView tv_percent;
        public MySeekBar seekBar;
        public Holder(View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            tv_goodsname = itemView.findViewById(R.id.tv_goodsname);
            tv_goodsnum = itemView.findViewById(R.id.tv_goodsnum);
            tv_yuanmoney = itemView.findViewById(R.id.tv_yuanmoney);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_rmbmoney = itemView.findViewById(R.id.tv_rmbmoney);
            tv_btn = itemView.findViewById(R.id.tv_btn);
            tv_jianshu = itemView.findViewById(R.id.tv_jianshu);
            ll_percent = itemView.findViewById(R.id.ll_percent);
            tv_percent = itemView.findViewById(R.id.tv_percent);
            seekBar = itemView.findViewById(R.id.seekBar);
        }
    }

}
