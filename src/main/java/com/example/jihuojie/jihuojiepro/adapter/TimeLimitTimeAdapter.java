/*
 * Binds each flash-sale session to a RecyclerView cell. The start time comes from timers and the
 * status text from the parallel timertext list at the same index. getItemCount uses timers alone,
 * so timertext must be at least as long. A tap is forwarded as its adapter position to a listener
 * whose interface is borrowed from BasicSkinCareAdapter.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.home.BasicSkinCareAdapter;

import java.util.ArrayList;

/**
 * 限时抢购的时间段适配器：每场一格，显示开始时间和状态（抢购中、即将开始、已结束）。timers 的每项是
 * "开始-结束"，如 "10:00-14:00"；点一格由 TimeLimitActivity 按该场重新加载。
 */
public class TimeLimitTimeAdapter extends RecyclerView.Adapter<TimeLimitTimeAdapter.Holder> {

    private Activity mActivity;
    private ArrayList<String> timers;
    private ArrayList<String> timertext;
    private BasicSkinCareAdapter.OnItemClickListener mListener;

    public TimeLimitTimeAdapter(ArrayList<String> timers, ArrayList<String> timertext, Activity activity) {
        this.timers = timers;
        this.timertext = timertext;
        this.mActivity = activity;
    }

    public void setOnItemClickListener(BasicSkinCareAdapter.OnItemClickListener li) {
        this.mListener = li;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.time_limit_time_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Only the part before the first hyphen is shown, so "10:00-14:00" displays as "10:00". An
        // entry with no hyphen is shown whole.
        holder.tv_time.setText(timers.get(position).split("-")[0]);
        holder.tv_state.setText(timertext.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, taps do nothing.
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return timers.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        public TextView tv_time;
        public TextView tv_state;

        public Holder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
