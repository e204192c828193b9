/*
 * Lists the prompt strings in arr, one TextView row each, recycling rows through a ViewHolder held
 * in the view's tag.
 */
package com.example.jihuojie.jihuojiepro.adapter.shopingcar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;

/**
 * 购物车提示对话框里的提示，一行一条。
 */
public class ShopcarPromptDialogAdapter extends BaseAdapter {
    private ArrayList<String> arr;
    private Activity mActivity;

    public ShopcarPromptDialogAdapter(ArrayList<String> arr, Activity activity) {
        this.arr = arr;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the prompt string, and getItemId returns the position.
        return arr.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // item_shopcar_prompt is inflated only for a new row. Reused rows give back their cached
        // holder.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.item_shopcar_prompt, null);
            holder.tv_text = (TextView) view.findViewById(R.id.tv_text);//提示内容
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The text is set on every bind, so a reused row shows its own prompt.
        holder.tv_text.setText(arr.get(position));
        return view;
    }

    class ViewHolder {
        public TextView tv_text;
    }
}
