/*
 * Feeds an adapter view of top brands. Each map in img supplies a "brand_logo" to show, plus the
 * "brand_name" and "brand_id" for the search it opens. One extra position past the data shows the
 * last cell, which leads to PopularBrandActivity.
 */
package com.example.jihuojie.jihuojiepro.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.PopularBrandActivity;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeTopBrandItemAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<HashMap<String,String>> img;
    public HomeTopBrandItemAdapter(ArrayList<HashMap<String,String>> img, Activity activity) {
        this.img = img;
        this.mActivity = activity;
    }


    // one extra cell at the end opens the full brand list
    @Override
    public int getCount() {
        return img.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return img.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new HomeTopBrandItemAdapter.ViewHolder();
            // Position img.size() is the trailing cell. It inflates home_brand_lastitem and never
            // looks up iv_img, so that holder's image field stays null.
            if(position == img.size()){
                convertView =  View.inflate(mActivity, R.layout.home_brand_lastitem,null);
            }else {
                convertView =  View.inflate(mActivity, R.layout.home_brand_item,null);
                holder.iv_img = (ImageView)convertView.findViewById(R.id.iv_img);

            }
            convertView.setTag(holder);
        }else {
            holder = (HomeTopBrandItemAdapter.ViewHolder) convertView.getTag();
        }
        // On every bind, the code again chooses the click target and whether to load a logo, based
        // on the current position rather than the view's original one.
        if(position == img.size()){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PopularBrandActivity.class);
                    mActivity.startActivity(intent);
                }
            });
        }else {
            // Fills the logo from "brand_logo" and shows location_image_logo if the load fails;
            // memory caching stays on and the source image is cached on disk.
            Glide.with(mActivity)
                    .load(img.get(position).get("brand_logo"))
                    .error(R.mipmap.location_image_logo)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.iv_img);
            // Replacing the listener on each bind makes a recycled cell search for the brand at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SearchResultActivity.class);
                    intent.putExtra("text", img.get(position).get("brand_name"));
                    // The brand search is requested as the id plus ",b", so brand_id "7" becomes
                    // "7,b", just as the category rows use ",c"; type "nosou" is passed as well.
                    intent.putExtra("textId", img.get(position).get("brand_id")+",b" );
                    intent.putExtra("type", "nosou");
                    mActivity.startActivity(intent);
                }
            });
        }
        return convertView;
    }
    class ViewHolder{
        public ImageView iv_img;

    }
}
