/*
 * Lists an order's goods grouped by warehouse, one row per group. Each row shows the warehouse
 * name taken from the group's first map and a strip of 70dp thumbnails loaded from the group's img
 * URLs. Tapping a row opens OrderDetailsActivity with the order number given to the constructor as
 * "orderId". Rows are recycled through a ViewHolder kept in the view's tag, so each bind clears
 * the thumbnails left from the row's earlier use.
 */
package com.example.jihuojie.jihuojiepro.adapter.orderadapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.OrderDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单列表里一个订单的各个仓库：一行一个仓库，显示仓库名和它的商品图片。Each entry of kulist is one
 * warehouse's goods with "img" (full URL) and "kuname"; item 0 supplies the name, so no group may
 * be empty. A tap on a row opens the order's details.
 */
public class OrderManagementKuItemAdapter extends BaseAdapter {
    private ArrayList<ArrayList<HashMap<String, String>>> kulist;
    /**
     * Every row shares this value, so a tap on any warehouse opens the same order.
     */
    private String ordernum;
    private Activity mActivity;

    public OrderManagementKuItemAdapter(ArrayList<ArrayList<HashMap<String, String>>> kulist, String ordernum, Activity activity) {
        this.kulist = kulist;
        this.ordernum = ordernum;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return kulist.size();
    }

    @Override
    public Object getItem(int position) {
        return kulist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and has its view lookups cached in the tag. A recycled row
        // reuses them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.item_order_management_ku, null);
            viewHolder.tv_kuname = (TextView) convertView.findViewById(R.id.tv_kuname);//仓库名称
            viewHolder.ll_goodsimg = (LinearLayout) convertView.findViewById(R.id.ll_goodsimg);//商品图片
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ArrayList<HashMap<String, String>> goods = kulist.get(position);
        viewHolder.tv_kuname.setText(goods.get(0).get("kuname"));

        // 复用的行先清掉旧图片，再按本仓库的商品逐个加
        viewHolder.ll_goodsimg.removeAllViews();
        // Converts dp to pixels. At density 2.0 this gives 140 px images with 10 px margins. At
        // density 1.5 it gives 105 and 7, because the cast truncates 7.5.
        int size = (int) (70 * mActivity.getResources().getDisplayMetrics().density);
        int margin = (int) (5 * mActivity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < goods.size(); i++) {
            // A new ImageView is built for each map in the group on every bind, so the strip
            // always holds exactly goods.size() images.
            ImageView imageView = new ImageView(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Uses the same placeholder, error image and disk caching as the other goods images.
            Glide.with(mActivity)
                    .load(goods.get(i).get("img"))
                    .placeholder(R.mipmap.location_image_logo)
                    .error(R.mipmap.location_image_logo)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
            viewHolder.ll_goodsimg.addView(imageView);
        }

        // The listener is replaced on each bind. The intent is built when the row is clicked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, OrderDetailsActivity.class);
                intent.putExtra("orderId", ordernum);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the two views found once per inflated row.
     */
    class ViewHolder {
        public TextView tv_kuname;
        public LinearLayout ll_goodsimg;
    }
}
