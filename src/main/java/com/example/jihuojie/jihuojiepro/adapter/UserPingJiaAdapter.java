/*
 * Turns review maps into list rows showing avatar, name, star rating, time, text and an optional
 * grid of photos. getView recycles rows through a ViewHolder, then rebinds every field from the
 * map at that position. This includes building a new MyGridViewCommodityAdapter for the photo
 * grid, which puts the host in front of the relative photo paths. Every field and the grid's
 * visibility are set on each bind, so a recycled row keeps nothing from the review it showed
 * before.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.utils.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户评价列表。Each map holds "userimg" (full URL), "username", "startLevel" (a float text),
 * "time", "content" and "img" (comma-separated image paths without host, may be empty).
 */
public class UserPingJiaAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> arrayList;
    private Activity mActivity;

    public UserPingJiaAdapter(ArrayList<HashMap<String, String>> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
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
            view = View.inflate(mActivity, R.layout.item_user_pingjia, null);
            holder.iv_userimg = (ImageView) view.findViewById(R.id.iv_userimg);//头像
            holder.tv_username = (TextView) view.findViewById(R.id.tv_username);//用户名
            holder.rb_pingjia = (RatingBar) view.findViewById(R.id.rb_pingjia);//星级
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);//评价时间
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);//评价内容
            holder.gv_img = (MyGridView) view.findViewById(R.id.gv_img);//晒图
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        HashMap<String, String> map = arrayList.get(position);
        Glide.with(mActivity)
                .load(map.get("userimg"))
                .placeholder(R.mipmap.location_image_person)
                .error(R.mipmap.location_image_person)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_userimg);
        holder.tv_username.setText(map.get("username"));
        // 和商品详情页一样按浮点数解析星级
        holder.rb_pingjia.setRating(Float.parseFloat(map.get("startLevel")));
        holder.tv_time.setText(map.get("time"));
        holder.tv_content.setText(map.get("content"));

        // 晒图：逗号分隔，空的段去掉；没有图片时隐藏宫格
        ArrayList<String> imgs = new ArrayList<String>();
        // "img" must not be null, or the split throws. An empty string splits into one empty
        // piece, which the loop below drops.
        String[] imgarr = map.get("img").split(",");
        for (int i = 0; i < imgarr.length; i++) {
            // Empty pieces come from empty input or from doubled or leading commas; for example
            // "a.jpg,,b.jpg" keeps two paths. Trailing commas produce no pieces at all, because
            // split drops trailing empties.
            if (!"".equals(imgarr[i])) {
                imgs.add(imgarr[i]);
            }
        }
        if (imgs.size() > 0) {
            holder.gv_img.setVisibility(View.VISIBLE);
            // A new grid adapter is made on each bind, so the grid shows this review's photos and
            // not those of the review the recycled row held.
            holder.gv_img.setAdapter(new MyGridViewCommodityAdapter(imgs, mActivity));
        } else {
            // GONE rather than INVISIBLE, so a review without photos takes no space in the row.
            holder.gv_img.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        public ImageView iv_userimg;
        public TextView tv_username;
        public RatingBar rb_pingjia;
        public TextView tv_time;
        public TextView tv_content;
        public MyGridView gv_img;
    }
}
