/*
 * Binds picture tiles about half the screen wide, one per map in the supplied list. Each tile's
 * size comes from the screen width and the map's "HW" ratio. Its picture is loaded by Glide from
 * the complete address in "imageURL". A tap opens one of two web-view screens chosen by
 * "isGradient", passing the "URL" value with the user id appended. The user id is read once from
 * the "data" preferences in the constructor, and the list is kept as the caller's own object.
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

public class HomeJingxuanItemAdapter extends BaseAdapter {
    private int bgWigth, bgHight;
    /**
     * Replaced by the constructor argument, so rows always reflect the caller's list.
     */
    private ArrayList<HashMap<String, String>> img = new ArrayList<HashMap<String, String>>();
    private Activity mActivity;
    private final String userId;

    public HomeJingxuanItemAdapter(ArrayList<HashMap<String, String>> img, int bgWigth, int bgHight, Activity activity) {
        this.img = img;
        this.mActivity = activity;
        this.bgWigth = bgWigth;
        this.bgHight = bgHight;
        // Read once; a user id stored after construction is not picked up, and null is returned
        // when none exists.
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
        // Row ids are plain positions and change meaning whenever the list is edited.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A view is inflated only when none is recycled; the holder in the tag lets reused rows
        // skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.home_jignxuan_item, null);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //图片的适配
        DisplayMetrics metric = new DisplayMetrics();
        // Metrics are fetched on each bind, so the width always matches the current display.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 宽度（PX）
        int hight = metric.heightPixels;
        // Width subtracts 52 px before halving, but height is half the full width times "HW". On a
        // 1080 px screen with "HW" 0.6, the tile is 514 × 324. Integer division drops odd pixels,
        // and a missing or non-numeric "HW" throws.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((width-52)/2,
                (int) ((width / 2) * Double.valueOf(img.get(position).get("HW"))));
        holder.iv_img.setLayoutParams(layoutParams);
        // "imageURL" is used as a complete address with no host prefix. Failures show the local
        // logo, and the original download is kept in the disk cache.
        Glide.with(mActivity)
                .load(img.get(position).get("imageURL"))
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_img);
        // The listener is set anew on each bind, so a recycled tile opens the item now at this
        // position.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keys here are upper-case ("URL", "HW", "imageURL"). A tap is ignored when "URL"
                // is null, empty or the literal text "null".
                if (!"".equals(img.get(position).get("URL")) && !"null".equals(img.get(position).get("URL")) && img.get(position).get("URL") != null) {
                    // Only the exact value "1" chooses the gradient web view; anything else,
                    // including absence, goes to the general one with identical extras.
                    if ("1".equals(img.get(position).get("isGradient"))) {
                        Intent i = new Intent();
                        i.setClass(mActivity, ActWebViewActivity.class);
                        // The id is appended with "&", so "URL" must already contain a query
                        // string for it to form a parameter.
                        i.putExtra("url", img.get(position).get("URL") + "&user_id=" + userId);
                        i.putExtra("title", img.get(position).get("title"));
                        i.putExtra("rgb", img.get(position).get("rgb"));
                        i.putExtra("shareUrl", img.get(position).get("shareUrl"));
                        i.putExtra("shareTitle", img.get(position).get("shareTitle"));
                        // "shareIcon" and "shareSubhead" are forwarded under the extra names
                        // "shareimageurl" and "sharedescribe".
                        i.putExtra("shareimageurl", img.get(position).get("shareIcon"));
                        i.putExtra("sharedescribe", img.get(position).get("shareSubhead"));
                        mActivity.startActivity(i);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                        intent.putExtra("url", img.get(position).get("URL") + "&user_id=" + userId);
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
     * Holds the tile's image view for reuse across recycled rows.
     */
    class ViewHolder {
        public ImageView iv_img;

    }
}
