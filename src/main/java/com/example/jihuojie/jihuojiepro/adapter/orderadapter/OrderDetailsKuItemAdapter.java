/*
 * Displays an order's goods as a list of groups. Each group gets a header with its name and a
 * nested vertical RecyclerView of items, filled by SettltmentOrdersAdapter. In getView, a header
 * tap starts LogisticsQueryActivity for the group's order, but only for one order type. A nested
 * item tap starts CommodityDetailsActivity for that item. Every lookup reads kulist by group
 * position and then by the item's index within the group.
 */
package com.example.jihuojie.jihuojiepro.adapter.orderadapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.LogisticsQueryActivity;
import com.example.jihuojie.jihuojiepro.adapter.settlement.SettltmentOrdersAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailsKuItemAdapter extends BaseAdapter {


    /**
     * Each outer entry is one group. Its first map supplies "kuname" and "ordersn", and the whole
     * inner list is handed to the nested adapter, which reads "goodsn" per item on click.
     */
    private ArrayList<ArrayList<HashMap<String,String>>> kulist;
    private Activity mActivity;
    private String orderid;
    private String ordertype;
    private SettltmentOrdersAdapter orderManagementItemAdapter;



    public OrderDetailsKuItemAdapter(ArrayList<ArrayList<HashMap<String,String>>> kulist,String orderid,String ordertype,Activity activity){
        this.kulist=kulist;
        this.orderid=orderid;
        this.ordertype=ordertype;
        mActivity=activity;
    }

    @Override
    public int getCount() {
        // One row per group, not per item; the items inside a group are shown by the nested
        // RecyclerView.
        return kulist.size();
    }

    @Override
    public Object getItem(int position) {
        return kulist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than any order or goods
        // value.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse the ViewHolder stored as the view's tag, which avoids repeated
        // findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.order_details_kuitem, null);
            viewHolder.kuname = (TextView) convertView.findViewById(R.id.kuname);
            viewHolder.rl_Hk = (RelativeLayout) convertView.findViewById(R.id.rl_Hk);
            viewHolder.rl_kuimg = (RelativeLayout) convertView.findViewById(R.id.rl_kuimg);
            viewHolder.rv_shanghai = (RecyclerView) convertView.findViewById(R.id.rv_shanghai);
            viewHolder.tv_wuliu = (TextView) convertView.findViewById(R.id.tv_wuliu);
            viewHolder.iv_next = (ImageView) convertView.findViewById(R.id.iv_next);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only when ordertype equals this literal are the logistics text and arrow shown and the
        // header made clickable. Any other type, null included, hides both views.
        if("待收货".equals(ordertype)){
            viewHolder.tv_wuliu.setVisibility(View.VISIBLE);
            viewHolder.iv_next.setVisibility(View.VISIBLE);
            viewHolder.rl_Hk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(mActivity, LogisticsQueryActivity.class);
                    intent.putExtra("kuaidi","tiantian");
                    // The final position parameter is captured, so the click reads the order
                    // number from the first map of the group this row was bound to.
                    intent.putExtra("orderSn",kulist.get(position).get(0).get("ordersn"));
                    mActivity.startActivity(intent);
                }
            });
        }else{
            viewHolder.tv_wuliu.setVisibility(View.GONE);
            viewHolder.iv_next.setVisibility(View.GONE);
        }


        viewHolder.kuname.setText(kulist.get(position).get(0).get("kuname"));
        // The header background is picked by a substring test on the group name: form_top_b if the
        // name contains the literal, form_top_a otherwise.
        if(kulist.get(position).get(0).get("kuname").contains("现货")){
            viewHolder.rl_kuimg.setBackgroundResource(R.mipmap.form_top_b);
        }else{
            viewHolder.rl_kuimg.setBackgroundResource(R.mipmap.form_top_a);
        }

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        viewHolder.rv_shanghai.setHasFixedSize(true);
        // Turning nested scrolling off stops the inner list from scrolling on its own, so scroll
        // gestures go to the outer list.
        viewHolder.rv_shanghai.setNestedScrollingEnabled(false);
        viewHolder.rv_shanghai.setLayoutManager(linearLayoutManager);
        final   int kuPosition=position;
        // A new adapter is built on every bind, over the inner list of this group only.
        orderManagementItemAdapter=new SettltmentOrdersAdapter(kulist.get(position),mActivity);
        viewHolder.rv_shanghai.setAdapter(orderManagementItemAdapter);

        orderManagementItemAdapter.setOnItemClickListener(new SettltmentOrdersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int p) {
                Intent intent=new Intent();
                intent.setClass(mActivity, CommodityDetailsActivity.class);
                // p indexes into the group chosen by kuPosition. For example, group 1 with p = 2
                // reads kulist.get(1).get(2).get("goodsn").
                intent.putExtra("goodsSn",kulist.get(kuPosition).get(p).get("goodsn"));
                mActivity.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Holds the views of one inflated row so that rebinding can set them directly.
     */
    class ViewHolder {
        public TextView kuname;
        public RelativeLayout rl_Hk;
        public RelativeLayout rl_kuimg;
        public RecyclerView rv_shanghai;
        public TextView tv_wuliu;
        public ImageView iv_next;

    }


}
