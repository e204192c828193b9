/*
 * Binds a list of full-width picture banners, one row per map in the supplied list. Each row's
 * height is the screen width times the map's "hw" ratio. The picture is loaded by Glide from the
 * store host plus the map's "imageurl" path. A tap opens one of two web-view screens, chosen by
 * the map's "isGradient" flag. The user id is read once from the "data" preferences when the
 * adapter is built and is appended to every url it opens.
 */
package com.example.jihuojie.jihuojiepro.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeImageItemAdapter extends BaseAdapter{
    /**
     * The empty list created here is replaced by the constructor argument, so rows come straight
     * from the caller's list object.
     */
    private ArrayList<HashMap<String, String>> img = new ArrayList<HashMap<String, String>>();
    private Activity mActivity;
    private final String userId;
    public HomeImageItemAdapter(ArrayList<HashMap<String, String>> img, Activity activity) {
        this.img = img;
        this.mActivity = activity;
        // This is read once per adapter, so a user id saved later is not seen by this instance;
        // null comes back when none is stored.
        userId = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE)
                .getString("userId", null);
    }

    @Override
    public int getCount() {
        return img.size();
    }

    @Override
    public Object getItem(int i) {
        return img.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an id only holds until the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row is inflated only when the list view offers no recycled one; the holder kept in the
        // tag spares later binds the findViewById lookup.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.home_image_item, null);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //图片的适配
        DisplayMetrics metric = new DisplayMetrics();
        // Screen size is read again on every bind, so the current display width is always used.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 宽度（PX）
        int hight = metric.heightPixels;
        // Height keeps the image's aspect: a 1080 px wide screen with "hw" of 0.5 gives a 1080 ×
        // 540 row. A missing or non-numeric "hw" makes Double.valueOf throw.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                (int) (width * Double.valueOf(img.get(position).get("hw"))));
        holder.iv_img.setLayoutParams(layoutParams);
        // The map holds a path that is joined to the store host. A failed load shows the local
        // logo, and the downloaded source is cached on disk.
        Glide.with(mActivity)
                .load("http://www.store.example/" + img.get(position).get("imageurl"))
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_img);
        // The listener is replaced on every bind, so a recycled view opens the item now at this
        // position rather than the one it showed before.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing unless "url" is present, non-empty and not the literal text
                // "null".
                if (!"".equals(img.get(position).get("url")) && !"null".equals(img.get(position).get("url")) && img.get(position).get("url") != null) {
                    // Only the exact string "1" picks the gradient web view; any other value,
                    // including a missing key, falls to the general one. Both branches send the
                    // same extras.
                    if ("1".equals(img.get(position).get("isGradient"))) {
                        Intent i = new Intent();
                        i.setClass(mActivity, ActWebViewActivity.class);
                        // The user id is joined with "&", so the stored url must already have a
                        // query part for this to form a parameter.
                        i.putExtra("url", img.get(position).get("url") + "&user_id=" + userId);
                        i.putExtra("title", img.get(position).get("title"));
                        i.putExtra("rgb", img.get(position).get("rgb"));
                        i.putExtra("shareUrl", img.get(position).get("shareUrl"));
                        i.putExtra("shareTitle", img.get(position).get("shareTitle"));
                        // The item's "shareIcon" and "shareSubhead" values travel under the extra
                        // names "shareimageurl" and "sharedescribe".
                        i.putExtra("shareimageurl", img.get(position).get("shareIcon"));
                        i.putExtra("sharedescribe", img.get(position).get("shareSubhead"));
                        mActivity.startActivity(i);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                        intent.putExtra("url", img.get(position).get("url") + "&user_id=" + userId);
                        intent.putExtra("title", img.get(position).get("title"));
                        intent.putExtra("rgb", img.get(position).get("rgb"));
                        intent.putExtra("shareUrl", img.get(position).get("shareUrl"));
                        intent.putExtra("shareTitle", img.get(position).get("shareTitle"));
                        intent.putExtra("shareimageurl", img.get(position).get("shareIcon"));
                        intent.putExtra("sharedescribe", img.get(position).get("shareSubhead"));
                        mActivity.startActivity(intent);
                    }
                }
            }
        });
        return view;
    }


    /**
     * Caches the row's single image view so a recycled row is rebound without another lookup.
     */
    class ViewHolder {
        public ImageView iv_img;

    }
}
