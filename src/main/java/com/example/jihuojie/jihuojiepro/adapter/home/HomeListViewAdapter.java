/*
 * Builds the home page's category rows for a ListView: each row shows a title from classText, a
 * horizontal RecyclerView of that category's goods, and two tap targets. classText, classId and
 * goodsListmap are parallel and are all read by the same row position, so row 3 uses
 * classText.get(3), classId.get(3) and goodsListmap.get(3). Both tap targets follow one routing
 * rule. The row whose id is "new" opens a web page for the new-goods promotion, built from the
 * constructor's strings, and every other row opens SearchResultActivity filtered by its category.
 * The userId is read once at construction and appended to the new-goods URL on each tap.
 */
package com.example.jihuojie.jihuojiepro.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeListViewAdapter extends BaseAdapter {
    private ArrayList<ArrayList<String>> arrGoodsList = new ArrayList<>();
    private ArrayList<String> classText;
    private ArrayList<String> classId;
    /**
     * Goods for each row are keyed by row position, not by category id. getView passes the list
     * for key position straight to BasicSkinCareAdapter, so a row with no entry gets null.
     */
    private HashMap<Integer,ArrayList<ArrayList<String>>> goodsListmap;
    private Activity mActivity;
    /**
     * Holds only the adapter of the most recently bound row, since getView replaces it on every
     * call.
     */
    private BasicSkinCareAdapter basicSkinCareAdapter;
    /**
     * Settings for the "new" row's web page: newGoodsH5 is the base URL and the others become the
     * title, share and colour extras. A newisGradient of "1" chooses ActWebViewActivity over
     * CurrencyWebViewActivity.
     */
    private String newGoodsH5,newshare,newshareTitle,
            newshareIcon,newshareSubhead,newGoodsTitle,newisGradient,rgb;
    private String userId;
    public HomeListViewAdapter(ArrayList<String> clasId, ArrayList<String> classText,
                               HashMap<Integer, ArrayList<ArrayList<String>>> goodsListmap,
                               Activity activity,String newGoodsH5,String newGoodsTitle,
                               String newshareTitle,String newshare,String newshareIcon,String newshareSubhead,String newisGradient,String rgb) {
        this.classText = classText;
        this.classId = clasId;
        this.goodsListmap = goodsListmap;
        this.mActivity = activity;
        this.newGoodsH5 = newGoodsH5;
        this.newshare = newshare;
        this.newshareIcon = newshareIcon;
        this.newshareTitle = newshareTitle;
        this.newshareSubhead = newshareSubhead;
        this.newGoodsTitle = newGoodsTitle;
        this.newisGradient = newisGradient;
        this.rgb = rgb;
        // Read once here, so a userId saved to the "data" preferences after this adapter is built
        // is not seen by its taps; with none stored the default is null.
        userId = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId",null);
    }

    @Override
    public int getCount() {
        // The row count comes from classText alone. classId must therefore be at least as long as
        // classText, because getView and both click handlers index it by the same position.
        return classText.size();
    }

    @Override
    public Object getItem(int position) {
        return classText.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View holder pattern: a new row inflates home_listview_item and caches its four views in
        // the tag, and a recycled row reuses them. Everything below must therefore reset all
        // per-row state.
        if(convertView == null){
            holder = new ViewHolder();
            convertView =  View.inflate(mActivity, R.layout.home_listview_item,null);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);//文字
            holder.rv_jichu = (RecyclerView) convertView.findViewById(R.id.rv_jichu);//基础护肤商品
            holder.rl_jichulookall = (RelativeLayout) convertView.findViewById(R.id.rl_jichulookall);//基础护肤看所有监听
            holder.rl_more = (FrameLayout) convertView.findViewById(R.id.rl_more);//基础护肤查看更多
            convertView.setTag(holder);
        }else {
            holder = (HomeListViewAdapter.ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind, so a recycled view always routes by the position
        // it currently shows rather than the one it was created for.
        holder.rl_jichulookall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling equals on the constant keeps a null id from throwing and sends it to the
                // search branch.
                if("new".equals(classId.get(position))){
                    if("1".equals(newisGradient)){
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActWebViewActivity.class);
                        // The user id is joined with "&user_id=" so it follows any query already
                        // in newGoodsH5; for example, base "page?a=1" with userId "42" gives
                        // "page?a=1&user_id=42".
                        intent.putExtra("url", newGoodsH5+"&user_id="+userId);
                        intent.putExtra("title", newGoodsTitle);
                        intent.putExtra("shareUrl", newshare);
                        intent.putExtra("shareTitle", newshareTitle);
                        intent.putExtra("shareimageurl", newshareIcon);
                        intent.putExtra("sharedescribe", newshareSubhead);
                        intent.putExtra("rgb", rgb);
                        mActivity.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                        intent.putExtra("url", newGoodsH5+"&user_id="+userId);
                        intent.putExtra("title", newGoodsTitle);
                        intent.putExtra("shareUrl", newshare);
                        intent.putExtra("shareTitle", newshareTitle);
                        intent.putExtra("shareimageurl", newshareIcon);
                        intent.putExtra("sharedescribe", newshareSubhead);
                        intent.putExtra("rgb", rgb);
                        mActivity.startActivity(intent);
                    }
                }else {
                    //查看更多
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SearchResultActivity.class);
                    intent.putExtra("text", classText.get(position));
                    // The category search is requested as the id plus ",c", so id "12" gives the
                    // extra "12,c", and type "nosou" is passed alongside.
                    intent.putExtra("textId", classId.get(position) + ",c");
                    intent.putExtra("type", "nosou");
                    mActivity.startActivity(intent);
                }
            }
        });
        // Uses the same routing as rl_jichulookall, so the title strip and the more button lead to
        // the same page; a change to one branch needs the same change here.
        holder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳页面
                if("new".equals(classId.get(position))){
                    if("1".equals(newisGradient)){
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActWebViewActivity.class);
                        intent.putExtra("url", newGoodsH5+"&user_id="+userId);
                        intent.putExtra("title", newGoodsTitle);
                        intent.putExtra("shareUrl", newshare);
                        intent.putExtra("shareTitle", newshareTitle);
                        intent.putExtra("shareimageurl", newshareIcon);
                        intent.putExtra("sharedescribe", newshareSubhead);
                        intent.putExtra("rgb", rgb);
                        mActivity.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                        intent.putExtra("url", newGoodsH5+"&user_id="+userId);
                        intent.putExtra("title", newGoodsTitle);
                        intent.putExtra("shareUrl", newshare);
                        intent.putExtra("shareTitle", newshareTitle);
                        intent.putExtra("shareimageurl", newshareIcon);
                        intent.putExtra("sharedescribe", newshareSubhead);
                        intent.putExtra("rgb", rgb);
                        mActivity.startActivity(intent);
                    }
                }else {
                    //查看更多
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SearchResultActivity.class);
                    intent.putExtra("text", classText.get(position));
                    intent.putExtra("textId", classId.get(position) + ",c");
                    intent.putExtra("type", "nosou");
                    mActivity.startActivity(intent);
                }
            }
        });
        holder.tv_text.setText(classText.get(position));
        // A fresh horizontal layout manager and goods adapter are built on every bind, because a
        // recycled RecyclerView may still hold the previous category's adapter. RecyclerView draws
        // nothing without a layout manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rv_jichu.setLayoutManager(linearLayoutManager);
        basicSkinCareAdapter = new BasicSkinCareAdapter(classId.get(position),goodsListmap.get(position),mActivity);
        holder.rv_jichu.setAdapter(basicSkinCareAdapter);
        basicSkinCareAdapter.setOnItemClickListener(new BasicSkinCareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int positionmy) {
            }
        });
        return convertView;
    }

    class ViewHolder{
        public TextView tv_text;
        public RecyclerView rv_jichu;
        public RelativeLayout rl_jichulookall;
        public FrameLayout rl_more;
    }
}
