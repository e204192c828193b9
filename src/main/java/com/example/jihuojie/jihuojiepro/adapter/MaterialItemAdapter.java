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
 * 素材库的图片宫格。Entries are full image URLs; the activity opens the photo viewer on click.
 */
public class MaterialItemAdapter extends BaseAdapter {
    private ArrayList<String> imgPath;
    private Activity mActivity;

    public MaterialItemAdapter(ArrayList<String> imgPath, Activity activity) {
        this.imgPath = imgPath;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return imgPath.size();
    }

    @Override
    public Object getItem(int i) {
        return imgPath.get(i);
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
            view = View.inflate(mActivity, R.layout.item_material, null);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);//素材图片
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Glide.with(mActivity)
                .load(imgPath.get(position))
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
