/*
 * Feeds a list of plain strings to a ListView-style widget, one text row per string, reading the
 * caller's list by reference rather than a copy. getView inflates a row only when no recycled view
 * is offered, caches its TextView in a ViewHolder tag, and rebinds the text on every call.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;

/**
 * 更新对话框里的更新说明，一行一条。
 */
public class AppUpdateAdapter extends BaseAdapter {
    private ArrayList<String> updatetext;
    private Activity mActivity;

    public AppUpdateAdapter(ArrayList<String> updatetext, Activity activity) {
        this.updatetext = updatetext;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return updatetext.size();
    }

    @Override
    public Object getItem(int i) {
        return updatetext.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.item_app_update, null);
            holder.tv_text = (TextView) view.findViewById(R.id.tv_text);//更新内容
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_text.setText(updatetext.get(position));
        return view;
    }

    class ViewHolder {
        public TextView tv_text;
    }
}
