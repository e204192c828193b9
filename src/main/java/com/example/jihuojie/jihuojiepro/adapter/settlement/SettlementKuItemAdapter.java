/*
 * Lists groups of order goods, one row per group, each showing a group title above an embedded
 * vertical list that SettltmentOrdersAdapter fills from that group's maps. Each bind builds a new
 * inner layout manager and adapter for the row being shown.
 */
package com.example.jihuojie.jihuojiepro.adapter.settlement;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SettlementKuItemAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * One entry per row. The first map of each inner list supplies the row title under the key
	 * kuname, so an empty inner list makes getView throw.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> kulist;
	/**
	 * Replaced on every getView call, so it refers only to the adapter of the row bound most
	 * recently.
	 */
	private SettltmentOrdersAdapter orderManagementItemAdapter;


	public SettlementKuItemAdapter(ArrayList<ArrayList<HashMap<String, String>>> kulist, Activity activity) {
		super();
		this.kulist = kulist;
		this.mActivity = activity;
    }
	
	@Override
	public int getCount() {
		return kulist.size();
	}

	@Override
	public Object getItem(int position) {
		return kulist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,  ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only for a newly inflated row; a recycled row gets its holder
		// back from the view tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mActivity,R.layout.settlement_kuitem, null) ;
			viewHolder.kuname = (TextView) convertView.findViewById(R.id.kuname);
			viewHolder.rl_kuimg = (RelativeLayout) convertView.findViewById(R.id.rl_kuimg);
			viewHolder.rv_shanghai = (RecyclerView) convertView.findViewById(R.id.rv_shanghai);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.kuname.setText(kulist.get(position).get(0).get("kuname"));
		viewHolder.rl_kuimg.setBackgroundResource(R.mipmap.form_top_b);

		LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(mActivity);
		mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
		viewHolder.rv_shanghai.setHasFixedSize(true);
		// Nested scrolling is off so the embedded list does not scroll on its own inside the outer
		// list.
		viewHolder.rv_shanghai.setNestedScrollingEnabled(false);
		viewHolder.rv_shanghai.setLayoutManager(mLayoutManager1);


        // The inner adapter is given the same inner list object, so its rows are exactly this
        // group's goods maps.
        orderManagementItemAdapter = new SettltmentOrdersAdapter(kulist.get(position),mActivity);
		viewHolder.rv_shanghai.setAdapter(orderManagementItemAdapter);

		return convertView;
	}

	class ViewHolder {
		public TextView kuname;
		public RelativeLayout rl_kuimg;
		public RecyclerView rv_shanghai;
	}

}
