/*
 * Shows the top-level category menu as a RecyclerView list and keeps one row highlighted. The
 * index of that row lives in the adapter's selected field. A tap stores its position there,
 * redraws the whole list with notifyDataSetChanged so the old row loses its highlight and the new
 * one gains it, and only then calls the listener. Each map supplies the icon URL and the name; the
 * id is not read here.
 */
package com.example.jihuojie.jihuojiepro.adapter.classify;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类页左侧的一级分类菜单。Each map holds "img" (full URL), "name" and "id". The tapped row is
 * marked as the current one, and the fragment's listener loads its sub-categories.
 */
public class ClassifyItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> list;
    private Activity mActivity;
    // 当前选中的一级分类，打开时是第一个（右侧先加载的就是它）
    private int selected = 0;

    /**
     * item点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Optional; when it is null, a tap still moves the highlight but no callback runs.
     */
    private OnItemClickListener mListener;

    public ClassifyItemAdapter(ArrayList<HashMap<String, String>> list, Activity activity) {
        this.list = list;
        this.mActivity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classify_menu, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Holder holder = (Holder) viewHolder;
        Glide.with(mActivity)
                .load(list.get(position).get("img"))
                .placeholder(R.mipmap.location_image_logo)
                .error(R.mipmap.location_image_logo)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_img);
        holder.tv_name.setText(list.get(position).get("name"));
        // 两个分支都设置，因为复用的行可能还带着别的行的状态
        if (position == selected) {
            // The selected row gets a white background with pink-red text; every other row gets a
            // grey background and dark text.
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.tv_name.setTextColor(Color.parseColor("#ff4361"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#f5f5f5"));
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before the redraw so every rebind compares against the new
                // value. For example, tapping row 3 while row 0 is selected rebinds both: row 0
                // turns grey and row 3 turns white.
                selected = position;
                notifyDataSetChanged();
                // The listener runs after the index has been updated, with the position captured
                // when this row was bound.
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        public ImageView iv_img;
        public TextView tv_name;

        public Holder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);//分类图标
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);//分类名称
        }
    }
}
