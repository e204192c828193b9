/*
 * Lists home messages, one row per map in messageList, each showing its "time" text above a nested
 * MyListView that holds that message's single image. Tapping the image opens the message's "url"
 * in a web view, choosing ActWebViewActivity when "isGradient" is "1" and CurrencyWebViewActivity
 * otherwise. Nothing opens when the URL is empty, null or the text "null".
 */
package com.example.jihuojie.jihuojiepro.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.utils.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeMessageAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<HashMap<String,String>> messageList;
    private HomeMessageItemAdapter messageItemAdapter;
    private String userId;
    public HomeMessageAdapter(ArrayList<HashMap<String,String>> messageList, Activity activity) {
        this.messageList = messageList;
        this.mActivity = activity;
        userId = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId",null);
    }
    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates message_listview_item and caches the time label and inner list in the
        // tag, so recycled rows skip the lookups.
        if(convertView == null){
            holder = new ViewHolder();
            convertView =  View.inflate(mActivity, R.layout.message_listview_item,null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.lv_message = (MyListView) convertView.findViewById(R.id.lv_message);
            convertView.setTag(holder);
        }else {
            holder = (HomeMessageAdapter.ViewHolder) convertView.getTag();
        }
        holder.tv_time.setText(messageList.get(position).get("time"));
        // The inner list always gets a one-element list holding this message's "img" value, so it
        // has exactly one row; a missing "img" still yields one row, with a null path.
        ArrayList<String> img = new ArrayList<>();
        img.add(messageList.get(position).get("img"));
        messageItemAdapter = new HomeMessageItemAdapter(img,mActivity);
        holder.lv_message.setAdapter(messageItemAdapter);
        // The listener is set again on each bind, so a recycled row's tap reads the message at its
        // current position. positionmy is ignored because the inner list has only one row.
        holder.lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positionmy, long id) {
                // The three checks reject an empty string, the literal text "null" and a real
                // null. Because equals is called on the literals, a null url passes the first two
                // tests without throwing and is stopped by the third: the checks give true, true,
                // then false, so nothing opens.
                if(!"".equals(messageList.get(position).get("url")) &&
                        !"null".equals(messageList.get(position).get("url")) &&
                        messageList.get(position).get("url") != null){
                    if("1".equals(messageList.get(position).get("isGradient"))){
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActWebViewActivity.class);
                        // Only url, title and rgb are passed here, with no share extras, and the
                        // url is used as stored, with no user id added.
                        intent.putExtra("url", messageList.get(position).get("url"));
                        intent.putExtra("title", messageList.get(position).get("title"));
                        intent.putExtra("rgb", messageList.get(position).get("rgb"));
                        mActivity.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                        intent.putExtra("url", messageList.get(position).get("url"));
                        intent.putExtra("title", messageList.get(position).get("title"));
                        intent.putExtra("rgb", messageList.get(position).get("rgb"));
                        mActivity.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }
    class ViewHolder{
        public TextView tv_time;
        public MyListView lv_message;
    }
}
