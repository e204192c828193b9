/*
 * ListView adapter over LettersModel rows that are expected to be grouped by letter. getView shows
 * a letter header only where a row's letter differs from the row above, and getPositionForNmae
 * finds the first row for a letter so the list can be moved to it. Tapping a name opens
 * SearchResultActivity with the brand name and its id from idmap.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 品牌字母列表的适配器：每个字母的第一行上方显示字母标题；点一行按品牌id打开搜索结果页。
 */
public class LettersAdapter extends BaseAdapter {

    private Context context;
    private List<LettersModel> list;
    private HashMap<String, String> idmap;//品牌名 -> 品牌id

    public LettersAdapter(Context context, List<LettersModel> list, HashMap<String, String> idmap) {
        this.context = context;
        this.list = list;
        this.idmap = idmap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 首字母为c的第一行的位置，没有则返回-1
     */
    public int getPositionForNmae(char c) {
        for (int i = 0; i < list.size(); i++) {
            // Compares only the first character of each letter and returns the first match, which
            // is the group's first row when rows are grouped.
            if (list.get(i).getLetter().charAt(0) == c) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.letters_item, null);
            holder = new ViewHolder();
            holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LettersModel model = list.get(position);
        // The header's visibility is set in both branches because a recycled row keeps the state
        // of the row it showed before; letters A, A, B show headers on rows 0 and 2.
        String letter = model.getLetter();
        // 与上一行字母不同时显示字母标题
        if (position == 0 || !letter.equals(list.get(position - 1).getLetter())) {
            holder.tv_letter.setVisibility(View.VISIBLE);
            holder.tv_letter.setText(letter);
        } else {
            holder.tv_letter.setVisibility(View.GONE);
        }
        holder.tv_name.setText(model.getName());
        // Set again on every bind, so a recycled row opens the brand it now shows.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, SearchResultActivity.class);
                intent.putExtra("text", model.getName());
                // The id is sent with ",b" appended, e.g. id 12 becomes "12,b", and type "nosou"
                // is sent along with it.
                intent.putExtra("textId", idmap.get(model.getName()) + ",b");
                intent.putExtra("type", "nosou");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_letter;
        TextView tv_name;
    }
}
