/*
 * Binds one image per entry into a reusable cell, and Glide loads each full URL exactly as given.
 * The public constructor fixes the detail-page row layout. The protected one lets a subclass swap
 * the cell layout and keep the same binding, since getView looks up the image view by id in
 * whatever layout it inflates.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;

/**
 * 商品详情的图文介绍：一行一张全宽图片。Entries are full image URLs.
 */
public class MyListviewCommodityAdapter extends BaseAdapter {
    private ArrayList<String> imagedetails;
    private Activity mActivity;
    private int itemLayout;

    public MyListviewCommodityAdapter(ArrayList<String> imagedetails, Activity activity) {
        // Delegates to the protected constructor, so both paths set the same three fields.
        this(imagedetails, activity, R.layout.item_commodity_detail_img);
    }

    /** 同样一格一张图片，只是换一种格子布局（素材库用），布局里的图片 id 为 iv_img */
    protected MyListviewCommodityAdapter(ArrayList<String> imagedetails, Activity activity, int itemLayout) {
        this.imagedetails = imagedetails;
        this.mActivity = activity;
        this.itemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return imagedetails.size();
    }

    @Override
    public Object getItem(int i) {
        return imagedetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The layout comes from the field rather than a fixed resource, so a subclass can
            // change the cell without overriding getView. A layout lacking the iv_img view would
            // leave the holder's image field null.
            view = View.inflate(mActivity, itemLayout, null);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);//图片
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Glide.with(mActivity)
                .load(imagedetails.get(position))
                .placeholder(R.mipmap.location_image_logo)
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_img);
        return view;
    }

    class ViewHolder {
        public ImageView iv_img;
    }
}
