/*
 * Binds the goods rows of one settlement group, with an optional header view at adapter position
 * 0. Each row shows an image, a name, a bracketed product number, a marker icon chosen by the
 * ishour value, a quantity, a weight in kg and a price split into whole and fractional parts. The
 * constructor reads two marker image paths once from the "data" preferences, and every bind reuses
 * them. Clicks go to one optional listener.
 */
package com.example.jihuojie.jihuojiepro.adapter.settlement;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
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

public class SettltmentOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;  //说明是正常的item
    private View mHeaderView;
    /**
     * Attached to rows only while they are bound, so it must be set before binding to reach the
     * rows already shown.
     */
    private OnItemClickListener mListener;
    // 续期标识符
    private final String advance_mark;
    // 现金标识符
  	private final String cash_mark;
  	
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    /**
     * Signals an insert at position 0 so the RecyclerView adds the header row; getItemCount then
     * counts one extra item.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Position 0 is the header only when a header view is set; otherwise every position is a goods
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    class Holder extends RecyclerView.ViewHolder {
    	// 头图
        public ImageView iv_img;
        // 名称
    	public TextView tv_goodsname;
    	// 续期
        public ImageView iv_hour72;
    	// 购买数量
    	public TextView tv_goodsnumber;
    	// 价格
        public TextView tv_money;
        /**
         * Receives the fractional part of the price, including its leading dot.
         */
        public TextView tv_xiaoshu;
		/**
		 * Shows the product number in brackets, or stays invisible while keeping its space when
		 * there is none.
		 */
		public TextView tv_goodsnum;

		public TextView tv_wight;


        public Holder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById( R.id.iv_img );
            tv_goodsname = itemView.findViewById( R.id.tv_goodsname );
            iv_hour72 = itemView.findViewById( R.id.iv_hour72 );
            tv_goodsnumber = itemView.findViewById( R.id.tv_goodsnumber );
            tv_money = itemView.findViewById( R.id.tv_money );
            tv_xiaoshu = itemView.findViewById( R.id.tv_xiaoshu );
			tv_goodsnum = itemView.findViewById( R.id.tv_goodsnum );

			tv_wight = itemView.findViewById( R.id.tv_wight );
        }
    }


	/**
	 * All view types inflate the same goods row layout.
	 */
	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from( parent.getContext() ).inflate( R.layout.settlement_orders_item, parent, false );
        return new Holder( layout );
    }

    private ArrayList<HashMap<String, String>> goodsList;
    
    private Activity mActivity;
    public SettltmentOrdersAdapter(ArrayList<HashMap<String, String>> goodsList, Activity activity) {
        super();
        this.goodsList = goodsList;
        this.mActivity = activity;
        // The marker paths are read only here, so later changes to these preferences reach only
        // adapters built afterwards. A missing key yields an empty path.
        SharedPreferences sharedata = activity.getSharedPreferences("data", 0);
        advance_mark = sharedata.getString("advance_mark", "");
        cash_mark = sharedata.getString("cash_mark", "");
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position1) {
        // Header rows carry no goods data and are left untouched.
        if (getItemViewType(position1) == TYPE_HEADER) return;
        // Taken from the layout position at bind time, minus one when a header is set, and
        // captured for the click callback below.
        final int pos = getRealPosition(viewHolder);
        if (goodsList != null) {
            // Goods data is read at the position passed in. The image loads from the URL under the
            // img key, the logo shows if loading fails, and both memory caching and source-level
            // disk caching stay on.
            Glide.with(mActivity)
                    .load(goodsList.get(position1)
                    		.get("img"))
                    .error(R.mipmap.location_image_logo)
                    .skipMemoryCache(false) // 需要缓存
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(((Holder)viewHolder).iv_img);
            
            ((Holder)viewHolder).tv_goodsname.setText(goodsList.get(position1).get("goodname"));
			// Only a real value is shown. Empty, missing and the literal text null all hide the
			// label; for example, A12 is shown as [A12].
			if(!"".equals(goodsList.get(position1).get("erpPrdNo")) && goodsList.get(position1).get("erpPrdNo") != null && !"null".equals(goodsList.get(position1).get("erpPrdNo"))){
				((Holder)viewHolder).tv_goodsnum.setVisibility(View.VISIBLE);
				((Holder)viewHolder).tv_goodsnum.setText("["+goodsList.get(position1).get("erpPrdNo")+"]");
			}else{
				((Holder)viewHolder).tv_goodsnum.setVisibility(View.INVISIBLE);
			}
            // 象征72小时的续期标识
            if 	("1".equals(goodsList.get(position1).get("ishour"))) {
            	((Holder)viewHolder).iv_hour72.setVisibility(View.VISIBLE);
            	// ishour 1 shows the advance marker and 2 the cash marker, each path appended to
            	// the shop base address. Any other value hides the icon but keeps its space.
            	Glide.with(mActivity)
                .load("http://www.shop.example/" + advance_mark)
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false) // 需要缓存
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into((ImageView) (((Holder)viewHolder).iv_hour72));
            } else if ("2".equals(goodsList.get(position1).get("ishour"))) {
            	((Holder)viewHolder).iv_hour72.setVisibility(View.VISIBLE);
            	Glide.with(mActivity)
                .load("http://www.shop.example/" + cash_mark)
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false) // 需要缓存
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into((ImageView) (((Holder)viewHolder).iv_hour72));
            } else {
            	((Holder)viewHolder).iv_hour72.setVisibility(View.INVISIBLE);
            }
            
            ((Holder)viewHolder).tv_goodsnumber.setText(goodsList.get(position1).get("goodsnum"));

            // Covers the same three empty cases as the product number. For example, a spec_weight
            // of 2.5 shows 2.5kg; otherwise the text is cleared so a recycled row keeps no old
            // weight.
            if(!"".equals(goodsList.get(position1).get("spec_weight")) && !"null".equals(goodsList.get(position1).get("spec_weight"))  && goodsList.get(position1).get("spec_weight") != null){
                ((Holder)viewHolder).tv_wight.setText(goodsList.get(position1).get("spec_weight")+"kg");
            }else{
                ((Holder)viewHolder).tv_wight.setText("");
            }
            String goodmoney = goodsList.get(position1).get("goodmoney");
            // The dot is escaped because split takes a regular expression. goodmoney must be
            // present, or the split throws.
            String[] arrmoney = goodmoney.split("\\.");
            // For example, 12.50 shows 12 and .50, while 12 has no dot and shows 12 and .00.
            if (arrmoney.length > 1){
            	((Holder)viewHolder).tv_money.setText(arrmoney[0]);
            	((Holder)viewHolder).tv_xiaoshu.setText("."+arrmoney[1]);
            } else {
            	((Holder)viewHolder).tv_money.setText(arrmoney[0]);
            	((Holder)viewHolder).tv_xiaoshu.setText(".00");
            }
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
    @Override
    public int getItemCount() {
        // Returns the goods count, plus one when a header is set, so 3 goods with a header give 4.
        // A null list reports 1, and that row binds nothing because onBindViewHolder checks for
        // null.
        return goodsList != null ? (mHeaderView == null ? goodsList.size() : goodsList.size() + 1) : 1;
    }
    /**
     * Maps a layout position back to a goods index by removing the header offset.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid, the header spans the full row width while each goods item takes one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
