/*
 * Shows the "name" of each map in list as a grid cell and reuses cells through a tagged
 * ViewHolder. getItem hands back the whole map, so callers can read its "bid" or "cid".
 */
package com.example.jihuojie.jihuojiepro.adapter.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 筛选弹窗里的品牌/分类宫格。Each map holds "name" (a category without a name has none) and "bid"
 * or "cid"; the callers handle the clicks.
 */
public class SearchScreenGridViewAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> list;
    private Activity mActivity;

    public SearchScreenGridViewAdapter(ArrayList<HashMap<String, String>> list, Activity activity) {
        this.list = list;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the whole map, not just the displayed name.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates only when there is no recycled view; otherwise the cached holder is taken from
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.item_search_screen_grid, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);//名称
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // 没有名称的分类显示为空
        holder.tv_name.setText(list.get(position).get("name"));
        return view;
    }

    class ViewHolder {
        /**
         * Caches the cell's only TextView, so a bind needs no further view lookups.
         */
        public TextView tv_name;
    }
}
