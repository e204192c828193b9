/*
 * Lists courier entries as name-only rows for a ListView-style widget, backed by the caller's list
 * of maps. Rows are recycled through a ViewHolder tag, so each getView call only rebinds the name
 * text. getItem returns the whole map, so a click handler can read the code without a second
 * lookup.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 结算页选择快递公司的列表。Each map holds "name" and "code"; the row shows the name, and the
 * activity handles the clicks.
 */
public class KuaidiAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> kuaidi;
    private Activity mActivity;

    public KuaidiAdapter(ArrayList<HashMap<String, String>> kuaidi, Activity activity) {
        this.kuaidi = kuaidi;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return kuaidi.size();
    }

    @Override
    public Object getItem(int i) {
        return kuaidi.get(i);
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
            view = View.inflate(mActivity, R.layout.item_kuaidi, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);//快递名称
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A map without a "name" key yields null here, and setText then shows an empty row rather
        // than failing.
        holder.tv_name.setText(kuaidi.get(position).get("name"));
        return view;
    }

    class ViewHolder {
        public TextView tv_name;
    }
}
