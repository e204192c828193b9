/*
 * Lists a user's collected goods in a RecyclerView, with an optional header row at adapter
 * position 0, binding each row from a HashMap of string fields such as "img", "name", "num",
 * "rmoney", "money", "isSelect" and "goodType". Taps on a row's image, name or number open
 * CommodityDetailsActivity. The checkbox writes the row's "isSelect" flag back into the list and
 * syncs MyCollectionActivity's static all-select checkbox. The delete button calls delGoods, which
 * posts to the server and drops the row once the server confirms. The list is the caller's own
 * object, changed in place here, so the activity sees selection and removal without any callback.
 */
package com.example.jihuojie.jihuojiepro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.MyCollectionActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View types returned by getItemViewType and read by the grid span lookup in
     * onAttachedToRecyclerView.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;

    private Activity mActivity;

    /**
     * When non-null, this shifts every list index by one in getItemCount and getRealPosition.
     */
    private View mHeaderView;

    private OnItemClickListener mListener;

    /**
     * Rows shared with the caller; checkbox clicks write "isSelect" into them and delGoods removes
     * entries.
     */
    private ArrayList<HashMap<String, String>> goodslist;

    /**
     * Read once from preferences and sent unchanged as "user_id" in delGoods; it is null when the
     * "userId" key is absent.
     */
    private final String userId;

    public MyCollectionAdapter(ArrayList<HashMap<String, String>> goodslist, Activity activity) {
        this.goodslist = goodslist;
        this.mActivity = activity;
        // Because the id is read only here, a later change to the stored "userId" is not seen by
        // this adapter instance.
        SharedPreferences preferences = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        this.mListener = li;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports an insertion at position 0 so RecyclerView shifts the existing rows down by one.
        notifyItemInserted(0);
    }

    public View getHeaderView(){
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while a header is set, is TYPE_HEADER; every other position is
        // a normal row.
        return (mHeaderView != null && position == 0) ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same mycollection_item layout is inflated for every view type, the header included.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycollection_item, parent, false);

        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Header positions bind nothing.
        if (getItemViewType(position) == TYPE_HEADER){
            return;
        }else {
            // Layout position less one when a header is set; this is the value handed to
            // mListener.
            final int pos = getRealPosition(viewHolder);
            if (goodslist != null){
                Glide.with(mActivity)
                        .load(goodslist.get(position).get("img"))
                        .error(R.mipmap.location_image_logo)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(((Holder)viewHolder).iv_img);

                ((Holder)viewHolder).iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only "上架" and "缺货" rows open the details screen, sending goodsType "0"
                        // or "1" and the row's "id" as goodsSn; any other goodType, such as "下架",
                        // ignores the tap.
                        if (goodslist.get(position).get("goodType").equals("上架")){
                            Intent intent = new Intent();
                            intent.setClass(mActivity, CommodityDetailsActivity.class);
                            intent.putExtra("goodsType","0");
                            intent.putExtra("goodsSn", goodslist.get(position).get("id"));
                            mActivity.startActivity(intent);
                        }else if (goodslist.get(position).get("goodType").equals("缺货")){
                            Intent intent = new Intent();
                            intent.setClass(mActivity, CommodityDetailsActivity.class);
                            intent.putExtra("goodsType","1");
                            intent.putExtra("goodsSn", goodslist.get(position).get("id"));
                            mActivity.startActivity(intent);
                        }
                    }
                });
                ((Holder)viewHolder).tv_goodsname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same navigation as the image tap.
                        if (goodslist.get(position).get("goodType").equals("上架")){
                            Intent intent = new Intent();
                            intent.setClass(mActivity, CommodityDetailsActivity.class);
                            intent.putExtra("goodsType","0");
                            intent.putExtra("goodsSn", goodslist.get(position).get("id"));
                            mActivity.startActivity(intent);
                        }else if (goodslist.get(position).get("goodType").equals("缺货")){
                            Intent intent = new Intent();
                            intent.setClass(mActivity, CommodityDetailsActivity.class);
                            intent.putExtra("goodsType","1");
                            intent.putExtra("goodsSn", goodslist.get(position).get("id"));
                            mActivity.startActivity(intent);
                        }
                    }
                });
                ((Holder)viewHolder).tv_goodsnum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same navigation as the image tap.
                        if (goodslist.get(position).get("goodType").equals("上架")){
                            Intent intent = new Intent();
                            intent.setClass(mActivity, CommodityDetailsActivity.class);
                            intent.putExtra("goodsType","0");
                            intent.putExtra("goodsSn", goodslist.get(position).get("id"));
                            mActivity.startActivity(intent);
                        }else if (goodslist.get(position).get("goodType").equals("缺货")){
                            Intent intent = new Intent();
                            intent.setClass(mActivity, CommodityDetailsActivity.class);
                            intent.putExtra("goodsType","1");
                            intent.putExtra("goodsSn", goodslist.get(position).get("id"));
                            mActivity.startActivity(intent);
                        }
                    }
                });

                ((Holder)viewHolder).tv_goodsname.setText(goodslist.get(position).get("name"));

                // The count is hidden with INVISIBLE, which keeps its space, when "num" is empty,
                // missing or the literal text "null"; otherwise it is shown in brackets, so "3"
                // becomes "[3]".
                if ("".equals(goodslist.get(position).get("num")) || goodslist.get(position).get("num") == null || "null".equals(goodslist.get(position).get("num"))){
                    ((Holder)viewHolder).tv_goodsnum.setVisibility(View.INVISIBLE);
                }else {
                    ((Holder)viewHolder).tv_goodsnum.setVisibility(View.VISIBLE);
                    ((Holder)viewHolder).tv_goodsnum.setText("["+goodslist.get(position).get("num")+"]");
                }

                // Splits "rmoney" at the dot into whole and fractional labels: "12.5" shows "12"
                // and ".5", while "12" shows "12" and ".00". A missing "rmoney" throws here.
                if (goodslist.get(position).get("rmoney").split("\\.").length > 1){
                    ((Holder)viewHolder).tv_money.setText(goodslist.get(position).get("rmoney").split("\\.")[0]);
                    ((Holder)viewHolder).tv_xiaoshu.setText("."+goodslist.get(position).get("rmoney").split("\\.")[1]);
                }else {
                    ((Holder)viewHolder).tv_money.setText(goodslist.get(position).get("rmoney").split("\\.")[0]);
                    ((Holder)viewHolder).tv_xiaoshu.setText(".00");
                }
                ((Holder)viewHolder).tv_moneyr.setText("($ "+goodslist.get(position).get("money")+")");

                // Only "t" checks the box. Both branches are needed because RecyclerView reuses
                // holders, and a stale check from an earlier row would otherwise remain.
                if (goodslist.get(position).get("isSelect").equals("t")){
                    ((Holder)viewHolder).cb_select.setChecked(true);
                }else {
                    ((Holder)viewHolder).cb_select.setChecked(false);
                }

                // goodType chooses the overlay: "下架" and "缺货" hide the checkbox and show the
                // xia_jia or que_huo badge, and "上架" shows the checkbox and removes the badge. Any
                // other value leaves whatever visibility the reused holder last had.
                if (goodslist.get(position).get("goodType").equals("下架")){
                    ((Holder)viewHolder).cb_select.setVisibility(View.INVISIBLE);
                    ((Holder)viewHolder).iv_type.setVisibility(View.VISIBLE);
                    ((Holder)viewHolder).iv_type.setBackgroundResource(R.mipmap.xia_jia);
                }else if (goodslist.get(position).get("goodType").equals("上架")){
                    ((Holder)viewHolder).cb_select.setVisibility(View.VISIBLE);
                    ((Holder)viewHolder).iv_type.setVisibility(View.GONE);
                }else if (goodslist.get(position).get("goodType").equals("缺货")){
                    ((Holder)viewHolder).cb_select.setVisibility(View.INVISIBLE);
                    ((Holder)viewHolder).iv_type.setVisibility(View.VISIBLE);
                    ((Holder)viewHolder).iv_type.setBackgroundResource(R.mipmap.que_huo);
                }

                ((Holder)viewHolder).cb_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This runs after the click has toggled the box, so the stored "t" or "f"
                        // matches what the user now sees.
                        if (!((Holder)viewHolder).cb_select.isChecked()){
                            goodslist.get(position).put("isSelect","f");
                        }else {
                            goodslist.get(position).put("isSelect","t");
                        }

                        // Gathers the "isSelect" flags of the rows. The condition tests the
                        // clicked row, which was just set to "t" or "f", so every row is gathered.
                        ArrayList<String> selectlist = new ArrayList<>();
                        for (int i = 0;i < goodslist.size();i++){
                            if (!goodslist.get(position).get("isSelect").equals("n")){
                                selectlist.add(goodslist.get(i).get("isSelect"));
                            }
                        }
                        // The list prints as, for example, "[t, n, t]", so the all-select box is
                        // checked only when no gathered flag contains "f"; "[t, f]" unchecks it.
                        if (!selectlist.toString().contains("f")){
                            // cb_allSelect is a static field of MyCollectionActivity, so that
                            // activity must have assigned it before any checkbox click.
                            MyCollectionActivity.cb_allSelect.setChecked(true);
                        }else {
                            MyCollectionActivity.cb_allSelect.setChecked(false);
                        }
                    }
                });

                ((Holder)viewHolder).main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                ((Holder)viewHolder).delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured at bind time decides which row is deleted.
                        delGoods(position);
                    }
                });

                // The listener is attached only if it was set before this bind; rows bound earlier
                // get no item click handler until they are rebound.
                if (mListener != null) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onItemClick(pos);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list still reports one item. With a header, the count is the list size plus one,
        // so 5 rows give 6.
        return (goodslist != null) ? (mHeaderView == null) ? goodslist.size() : goodslist.size()+1 : 1;
    }

    /**
     * Turns a holder's layout position into a list index: with a header, layout position 3 maps to
     * index 2, and without one the position is returned unchanged.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position-1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid the header spans the full row and every other item takes one span. This only
        // applies if the layout manager is set before the adapter is attached.
        if (manager instanceof GridLayoutManager){
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Looks up each row view once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class Holder extends RecyclerView.ViewHolder {

        public ImageView iv_img;
        public CheckBox cb_select;
        public ImageView iv_type;
        public TextView tv_goodsname;
        public TextView tv_goodsnum;
        public TextView tv_money;
        public TextView tv_xiaoshu;
        public TextView tv_moneyr;
        public Button delete;
        public RelativeLayout main;

        public Holder(View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            tv_goodsname = itemView.findViewById(R.id.tv_goodsname);
            tv_goodsnum = itemView.findViewById(R.id.tv_goodsnum);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_xiaoshu = itemView.findViewById(R.id.tv_xiaoshu);
            cb_select = itemView.findViewById(R.id.cb_select);
            iv_type = itemView.findViewById(R.id.iv_type);
            delete = itemView.findViewById(R.id.delete);
            main = itemView.findViewById(R.id.main);
            tv_moneyr = itemView.findViewById(R.id.tv_moneyr);
        }
    }

    /**
     * Posts goods_id and user_id to delCollectionGoods. A transport failure shows a network toast,
     * a null body shows a server-error toast, and a body that will not parse is only logged.
     */
    public void delGoods(final int position){
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.delCollectionGoods)
                .addParams("goods_id",goodslist.get(position).get("id"))
                .addParams("user_id", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity , "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null){
                            try {
                                JSONObject obj =new JSONObject(response);
                                // getString throws JSONException when "returnCode" or "msg" is
                                // absent, so a reply missing either field lands in the catch and
                                // shows no toast.
                                String status = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                // On "1041" the row is removed; any other code shows the server's
                                // "msg" text.
                                if ("1041".equals(status)){
                                    goodslist.remove(position);
                                    // Rebinding every row makes each click listener capture its
                                    // new position after the removal shifts later rows up by one.
                                    notifyDataSetChanged();
                                    Toast.makeText(mActivity , "取消收藏成功！", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(mActivity , msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(mActivity , "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
