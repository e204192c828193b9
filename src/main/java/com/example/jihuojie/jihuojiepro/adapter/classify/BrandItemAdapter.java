/*
 * Binds a logo and a name per cell for a grid, reading the two lists by the same index. getCount
 * follows img alone, so brandname must be at least as long, and getItem hands back only the logo
 * URL. Cells are recycled through a ViewHolder. On each bind, Glide loads the logo with one
 * drawable for both placeholder and error, and the name text is replaced.
 */
package com.example.jihuojie.jihuojiepro.adapter.classify;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;

/**
 * 品牌宫格：一格一个logo和名称。img and brandname are parallel lists (full logo URLs and names);
 * the callers handle the clicks.
 */
public class BrandItemAdapter extends BaseAdapter {
    private ArrayList<String> img;
    private ArrayList<String> brandname;
    private Activity mActivity;

    public BrandItemAdapter(ArrayList<String> img, ArrayList<String> brandname, Activity activity) {
        this.img = img;
        this.brandname = brandname;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // A longer brandname list is simply cut to the size of img. A shorter one makes getView
        // throw IndexOutOfBoundsException at the first missing name.
        return img.size();
    }

    @Override
    public Object getItem(int i) {
        return img.get(i);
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
            view = View.inflate(mActivity, R.layout.item_brand, null);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);//品牌logo
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);//品牌名称
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The disk cache keeps the downloaded source file, so the logos need not be fetched again
        // when the grid is shown again.
        Glide.with(mActivity)
                .load(img.get(position))
                .placeholder(R.mipmap.location_image_logo)
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_img);
        holder.tv_name.setText(brandname.get(position));
        return view;
    }

    class ViewHolder {
        public ImageView iv_img;
        public TextView tv_name;
    }
}
