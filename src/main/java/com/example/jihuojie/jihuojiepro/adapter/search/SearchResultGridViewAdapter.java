/*
 * Feeds a grid with one text cell per string in texts. Cells are recycled through a ViewHolder
 * stored in each view's tag. The adapter adds no click handling of its own.
 */
package com.example.jihuojie.jihuojiepro.adapter.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;

/**
 * 搜索结果顶部的分类/品牌标签。The activity handles the clicks.
 */
public class SearchResultGridViewAdapter extends BaseAdapter {
    private ArrayList<String> texts;
    private Activity mActivity;

    public SearchResultGridViewAdapter(ArrayList<String> texts, Activity activity) {
        this.texts = texts;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the label string itself, and getItemId returns the position.
        return texts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates item_search_result_grid only for a brand-new cell. A reused cell returns its
        // cached TextView from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.item_search_result_grid, null);
            holder.tv_text = (TextView) view.findViewById(R.id.tv_text);//分类或品牌名称
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The text is set on every bind, so a recycled cell never keeps an earlier label.
        holder.tv_text.setText(texts.get(position));
        return view;
    }

    class ViewHolder {
        public TextView tv_text;
    }
}
