/*
 * Shows one image cell per path in a grid and loads each through Glide after putting a fixed host
 * in front, so callers pass host-relative paths only. getView reuses the cell view through a
 * ViewHolder tag and starts a new Glide load on every bind. Glide replaces any earlier request on
 * the same ImageView, so a recycled cell does not end up with an older image.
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
 * 评价里的晒图宫格。Entries are the image paths of a review's review_img, without host; the host
 * is put in front here, the same one the goods page uses for the reviewer's head image.
 */
public class MyGridViewCommodityAdapter extends BaseAdapter {
    private ArrayList<String> imgs;
    private Activity mActivity;

    public MyGridViewCommodityAdapter(ArrayList<String> imgs, Activity activity) {
        this.imgs = imgs;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int i) {
        return imgs.get(i);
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
            view = View.inflate(mActivity, R.layout.item_commodity_review_img, null);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);//晒图
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Entries must be host-relative, because the host is added unconditionally. One logo
        // drawable covers both loading and failure, and the source file is kept in the disk cache.
        Glide.with(mActivity)
                .load("http://www.market.example/" + imgs.get(position))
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
