/*
 * Builds the right-hand category panel. Each RecyclerView row shows a group title above a nested
 * grid of its children, and a tap on either opens the same search screen through startSearch.
 * onBindViewHolder copies the children's image URLs and names into two new lists for a
 * BrandItemAdapter, so the grid shows logo-and-name cells. list, listid and twolist are all read
 * by the same position.
 */
package com.example.jihuojie.jihuojiepro.adapter.classify;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;
import com.example.jihuojie.jihuojiepro.utils.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类页右侧：一行一个二级分类（名称），下面是它的三级分类宫格。list and listid are the group
 * names and ids; twolist.get(i) holds group i's children with "img", "str" and "id". twolist is
 * null when the groups came back as "null", and list is empty then. A tap on a group name or on a
 * child opens the category search, as the other category entries of the app do.
 */
public class ClassifyRirhtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> list;
    private ArrayList<String> listid;
    private ArrayList<ArrayList<HashMap<String, String>>> twolist;
    private Activity mActivity;

    public ClassifyRirhtAdapter(ArrayList<String> list, ArrayList<String> listid,
                                ArrayList<ArrayList<HashMap<String, String>>> twolist, Activity activity) {
        this.list = list;
        this.listid = listid;
        this.twolist = twolist;
        this.mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classify_right, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Holder holder = (Holder) viewHolder;
        holder.tv_title.setText(list.get(position));
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch(list.get(position), listid.get(position));
            }
        });

        // Runs only for positions below list.size(), so a null twolist is never touched while list
        // is empty. Otherwise twolist needs an entry for every group.
        final ArrayList<HashMap<String, String>> children = twolist.get(position);
        ArrayList<String> img = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < children.size(); i++) {
            img.add(children.get(i).get("img"));
            names.add(children.get(i).get("str"));
        }
        // A new grid adapter is set on every bind, so a recycled row cannot keep another group's
        // children.
        holder.gv_child.setAdapter(new BrandItemAdapter(img, names, mActivity));
        holder.gv_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Reads the child map itself rather than the copied name list, so the name and the
                // id always come from the same entry.
                startSearch(children.get(i).get("str"), children.get(i).get("id"));
            }
        });
    }

    /**
     * 按分类搜索
     */
    private void startSearch(String text, String id) {
        Intent intent = new Intent();
        intent.setClass(mActivity, SearchResultActivity.class);
        intent.putExtra("text", text);
        // The id gets a ",c" suffix, so id "12" is sent as "12,c", and a null id would be sent as
        // "null,c". "type" always carries the fixed value "nosou".
        intent.putExtra("textId", id + ",c");
        intent.putExtra("type", "nosou");
        mActivity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public MyGridView gv_child;

        public Holder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);//二级分类名称
            gv_child = (MyGridView) itemView.findViewById(R.id.gv_child);//三级分类
        }
    }
}
