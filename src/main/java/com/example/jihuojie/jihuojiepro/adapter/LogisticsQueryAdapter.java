/*
 * Fills a ListView with tracking steps, each a map holding "time" and "address", and reuses
 * inflated rows through a tag-held holder. Row 0 gets the highlighted point icon and darker text
 * while later rows are greyed, and the last row hides its bottom line. The time string is split at
 * spaces into a date part and a clock part.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LogisticsQueryAdapter extends BaseAdapter {
    private ArrayList<HashMap<String,String>> kuaidiList;
    private Activity mActivity;

    public LogisticsQueryAdapter(ArrayList<HashMap<String, String>> kuaidiList, Activity mActivity) {
        this.kuaidiList = kuaidiList;
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return kuaidiList.size();
    }

    @Override
    public Object getItem(int i) {
        return kuaidiList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // New rows are inflated and their views cached in the tag; recycled rows reuse that
        // holder, so each property below is set on every call to undo the previous row's state.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.logistics_query_item, null);
            holder.iv_point=(ImageView)view.findViewById(R.id.iv_point);
            holder.tv_year=(TextView)view.findViewById(R.id.tv_year);//年月日
            holder.tv_time=(TextView)view.findViewById(R.id.tv_time);//时分秒
            holder.tv_address=(TextView)view.findViewById(R.id.tv_address);//地址
            holder.view=view.findViewById(R.id.view);//底部线

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if(i == 0){

            holder.iv_point.setBackgroundResource(R.mipmap.point);
            holder.tv_time.setTextColor(Color.parseColor("#666666"));
            holder.tv_year.setTextColor(Color.parseColor("#666666"));
            holder.tv_address.setTextColor(Color.parseColor("#666666"));

        }else {

            holder.iv_point.setBackgroundResource(R.mipmap.point_kuaidi);
            holder.tv_time.setTextColor(Color.parseColor("#a7a7a7"));
            holder.tv_year.setTextColor(Color.parseColor("#a7a7a7"));
            holder.tv_address.setTextColor(Color.parseColor("#a7a7a7"));

        }

        // The last entry hides the bottom line; in a one-entry list, row 0 is both highlighted and
        // lineless.
        if(i == kuaidiList.size()-1){


            holder.view.setVisibility(View.INVISIBLE);

        }else {
            holder.view.setVisibility(View.VISIBLE);
        }



        //对日期进行分割
        String[] timearr = kuaidiList.get(i).get("time").split(" ");
        // time must contain a space, since index 1 is read: the text before the first space is
        // shown as the date, and the text after it as the time.
        holder.tv_year.setText(timearr[0]);
        holder.tv_time.setText(timearr[1]);
        holder.tv_address.setText(kuaidiList.get(i).get("address"));

        return view;
    }



    class ViewHolder {
        public ImageView iv_point;
        public TextView tv_year;
        public TextView tv_time;
        public TextView tv_address;
        public View view;
    }



}
