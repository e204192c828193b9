/*
 * Binds rows of sale goods, one per map in the supplied list. Each row shows the product picture,
 * a shared badge icon, name, discount, an optional bracketed count, and a price split into whole
 * and decimal parts beside a bracketed second price. The badge path is read once from the "data"
 * preferences in the constructor and is loaded for every row from the store host. Rows have no
 * click handling; the adapter only fills views from the map values.
 */
package com.example.jihuojie.jihuojiepro.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeKillTimeAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> goodslist = new ArrayList<HashMap<String, String>>();
    private Activity mActivity;
    private String userId;
    private final String killtimeIcon;
    public HomeKillTimeAdapter(ArrayList<HashMap<String, String>> goodslist, Activity activity) {
        this.goodslist = goodslist;
        this.mActivity = activity;
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = sharedata.getString("userId",null);
        // Read once, so every row's badge uses this same path until a new adapter is built.
        killtimeIcon = sharedata.getString("killtimeIcon", "");
    }

    @Override
    public int getCount() {
        return goodslist.size();
    }

    @Override
    public Object getItem(int i) {
        return goodslist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The holder built on first inflation is stored in the view's tag and fetched again for
        // recycled rows, which avoids repeating nine lookups.
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.new_home_killtime_item, null);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.tv_goodsname = (TextView) view.findViewById(R.id.tv_goodsname);
            holder.tv_goodsnum = (TextView) view.findViewById(R.id.tv_goodsnum);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.tv_xiaoshu = (TextView) view.findViewById(R.id.tv_xiaoshu);
            holder.tv_moneyr = (TextView) view.findViewById(R.id.tv_moneyr);
            holder.iv_killImg = (ImageView) view.findViewById(R.id.iv_killImg);
            holder.tv_discount = (TextView) view.findViewById(R.id.tv_discount);
            holder.tv_zhe = (TextView) view.findViewById(R.id.tv_zhe);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //加载图片
        Glide.with(mActivity)
                .load(goodslist.get(position).get("img"))
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_img);
        // The same badge address is requested for every row; Glide's memory and disk caches serve
        // the repeats.
        Glide.with(mActivity)
                .load("http://www.store.example/"+killtimeIcon)
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_killImg);
        holder.tv_discount.setText(goodslist.get(position).get("discount"));
        holder.tv_goodsname.setText(goodslist.get(position).get("name"));
        // The count is hidden when "num" is null, empty or the literal text "null". INVISIBLE
        // keeps its space, so the row layout does not shift.
        if ("".equals(goodslist.get(position).get("num")) || goodslist.get(position).get("num") == null
                || "null".equals(goodslist.get(position).get("num"))) {
            holder.tv_goodsnum.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is reset here because a recycled row may have been hidden for an earlier
            // item.
            holder.tv_goodsnum.setVisibility(View.VISIBLE);
            holder.tv_goodsnum.setText("[" + goodslist.get(position).get("num") + "]");
        }
        // The dot is escaped because split takes a regex, and "rmoney" must be present or this
        // throws. For example, "12.5" shows "12" and ".5", "12" shows "12" and ".00", and "1.2.3"
        // shows only "1" and ".2".
        String[] arragent = goodslist.get(position).get("rmoney").split("\\.");
        if (arragent.length > 1) {
            holder.tv_money.setText(arragent[0]);
            holder.tv_xiaoshu.setText("." + arragent[1]);
        } else {
            holder.tv_money.setText(arragent[0]);
            holder.tv_xiaoshu.setText(".00");
        }
        // "money" is shown as stored, inside brackets with a dollar sign, with no rounding or
        // formatting.
        holder.tv_moneyr.setText("($ " + goodslist.get(position).get("money") + ")");
        return view;
    }

    /**
     * Holds the row's views so a recycled row is rebound without another round of lookups.
     */
    class ViewHolder {
        public ImageView iv_img,iv_killImg;
        public TextView tv_goodsname, tv_goodsnum, tv_money, tv_xiaoshu, tv_moneyr, tv_discount, tv_zhe;

    }
}
