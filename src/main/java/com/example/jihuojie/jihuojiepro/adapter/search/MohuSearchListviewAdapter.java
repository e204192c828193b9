/*
 * Shows fuzzy-search suggestions from one of two sources. When mohuStr holds more than one entry,
 * rows and clicks use mohuStr with mohuStrId; otherwise they use the maps in mohuList. Each click
 * opens SearchResultActivity with "text", "textId" and "type" extras. textId gets a ",b" suffix
 * for the string list and ",c" for the map list, unless searchtype is "goods", in which case the
 * bare threeCatId is sent together with a "searchtype" extra. The row icon is always hidden.
 */
package com.example.jihuojie.jihuojiepro.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MohuSearchListviewAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<HashMap<String,String>> mohuList;
    private ArrayList<String> mohuStr;
    private ArrayList<String> mohuStrId;
    private String userId;
    private String searchtype;

    public MohuSearchListviewAdapter(ArrayList<HashMap<String,String>> mohuList, ArrayList<String> mohuStr, ArrayList<String> mohuStrId, String searchtype,Activity activity) {
        this.mohuList = mohuList;
        this.mohuStrId=mohuStrId;
        this.mohuStr=mohuStr;
        this.mActivity = activity;
        this.searchtype=searchtype;
        userId = activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);
    }

    @Override
    public int getCount() {
        // The source is chosen by size: with three strings the count is 3, but with one or zero
        // strings the count falls back to mohuList.size(), so a single string is never shown.
        return mohuStr.size()>1?mohuStr.size():mohuList.size();
    }

    @Override
    public Object getItem(int i) {
        // Uses the same size test as getCount, so it returns a String or a HashMap depending on
        // the source.
        return mohuStr.size()>1?mohuStr.get(i):mohuList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.history_listview_item, null);
            viewHolder.image = (ImageView) view.findViewById(R.id.image);
            viewHolder.text = (TextView) view.findViewById(R.id.text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the source test at click time; it matches what was drawn only if the
                // lists have not changed in between.
                if(mohuStr.size()>1){
                    Intent intent = new Intent();
                    intent.setClass(mActivity,SearchResultActivity.class);
                    intent.putExtra("text", mohuStr.get(position));
                    // mohuStrId must line up with mohuStr index for index, and ",b" is appended to
                    // that id.
                    intent.putExtra("textId",mohuStrId.get(position)+",b");
                    intent.putExtra("type", "sou");
                    mActivity.startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(mActivity,SearchResultActivity.class);
                    // Map rows take their text from "brand_keywords" and their ids from
                    // "threeCatId" and "brand_id".
                    intent.putExtra("text", mohuList.get(position).get("brand_keywords"));
                    if("goods".equals(searchtype)){
                        intent.putExtra("textId",mohuList.get(position).get("threeCatId"));
                        intent.putExtra("searchtype","goods");
                    }else{
                        // Only the non-goods branch passes brand_id, and its textId carries the
                        // ",c" suffix.
                        intent.putExtra("brand_id",mohuList.get(position).get("brand_id"));
                        intent.putExtra("textId",mohuList.get(position).get("threeCatId")+",c");
                    }
                    intent.putExtra("type", "sou");
                    mActivity.startActivity(intent);
                }

            }
        });
        if(mohuStr.size()>1){
            viewHolder.text.setText(mohuStr.get(position));
        }else{
            viewHolder.text.setText(mohuList.get(position).get("brand_keywords"));
        }
        // The item layout is shared with the history list, and its image is hidden because
        // suggestions offer no delete action.
        viewHolder.image.setVisibility(View.GONE);
        return view;
    }

    class ViewHolder {
        public ImageView image;
        public TextView text;
    }
}
