/*
 * Supplies the image rows for the nested message list. Glide loads each path in timeimgs into an
 * ImageView sized to nearly the screen width with a fixed aspect ratio.
 */
package com.example.jihuojie.jihuojiepro.adapter.home;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;

public class HomeMessageItemAdapter extends BaseAdapter {
    private ArrayList<String> timeimgs;
    private Activity mActivity;
    public HomeMessageItemAdapter(ArrayList<String> timeimgs, Activity activity) {
        this.timeimgs = timeimgs;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return timeimgs.size();
    }

    @Override
    public Object getItem(int position) {
        return timeimgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // A new row inflates message_listview_item_item and caches its ImageView in the tag.
            convertView =  View.inflate(mActivity, R.layout.message_listview_item_item,null);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        }else {
            holder = (HomeMessageItemAdapter.ViewHolder) convertView.getTag();
        }
        String path = timeimgs.get(position);
        // Screen metrics are read on every bind, so the size follows the current display.
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int imgwidth = metric.widthPixels;     // 屏幕宽度（像素）
        int heightPixels = metric.heightPixels;  // 屏幕高度（像素）
        // The image is 40 pixels narrower than the screen, and its height keeps a 1366:500 ratio
        // with integer division; for example, a 1080-pixel screen gives width 1040 and height
        // 1040*500/1366 = 380.
        int width = imgwidth-40;
        int hight = ((width*500)/1366);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, hight);
        holder.iv_img.setLayoutParams(params);
        // FIT_XY stretches the picture to exactly that box, so an image with another ratio is
        // distorted rather than cropped.
        holder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
        // When a load fails, Glide shows location_image_logo. The memory cache stays on, and
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk.
        Glide.with(mActivity)
                .load(path)
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_img);
        return convertView;
    }
    class ViewHolder{
        public ImageView iv_img;
    }
}
