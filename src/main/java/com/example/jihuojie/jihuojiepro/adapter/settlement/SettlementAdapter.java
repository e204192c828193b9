/*
 * Shows the address maps as horizontal cards and tracks one selected index. onBindViewHolder
 * paints the selected card pink with its mark visible, and every other card white with the mark
 * hidden. A tap moves the selection, rebinds all cards through notifyDataSetChanged, then passes
 * the position to the listener. The listener type is borrowed from BasicSkinCareAdapter.
 */
package com.example.jihuojie.jihuojiepro.adapter.settlement;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.home.BasicSkinCareAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 结算页横向的收货地址卡片。Each map holds "name", "phone", "address" and "address_id". The first
 * card starts selected, as the activity takes the first address by default; a tap selects that
 * card and tells the listener.
 */
public class SettlementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> addresslist;
    private Activity mActivity;
    /**
     * Null until setOnItemClickListener runs. Taps still move the selection without a listener.
     */
    private BasicSkinCareAdapter.OnItemClickListener mListener;
    // 当前选中的地址
    private int selected = 0;

    public SettlementAdapter(ArrayList<HashMap<String, String>> addresslist, Activity activity) {
        this.addresslist = addresslist;
        this.mActivity = activity;
    }

    public void setOnItemClickListener(BasicSkinCareAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settlement_address, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Holder holder = (Holder) viewHolder;
        holder.tv_name.setText(addresslist.get(position).get("name"));
        holder.tv_phone.setText(addresslist.get(position).get("phone"));
        holder.tv_address.setText(addresslist.get(position).get("address"));
        // 两个分支都设置，因为复用的卡片可能还带着别的卡片的状态
        if (position == selected) {
            // For example, after a tap on card 2, selected is 2, so card 2 turns #ffe4e9 with its
            // mark shown while cards 0, 1 and 3 turn white.
            holder.itemView.setBackgroundColor(Color.parseColor("#ffe4e9"));
            holder.tv_select.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            // INVISIBLE rather than GONE keeps the mark's space, so the card layout does not shift
            // when the selection changes.
            holder.tv_select.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                // Every card is rebound because the previously selected card, wherever it is, must
                // turn white again.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresslist.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_phone, tv_address, tv_select;

        public Holder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);//收货人
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);//电话
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);//地址
            tv_select = (TextView) itemView.findViewById(R.id.tv_select);//已选中
        }
    }
}
