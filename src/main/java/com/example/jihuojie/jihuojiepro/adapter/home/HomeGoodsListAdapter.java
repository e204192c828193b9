/*
 * Feeds a ListView of home sections, one per entry in imgList, where each row stacks a banner
 * image, a two-column grid of products and a nested list of images. The three lists are parallel:
 * goodslist and imageList are read at the same position as imgList, and imgList's size alone sets
 * the row count. Tapping a banner opens a web page with the stored user id appended, and the
 * isGradient field chooses which web screen. Tapping a product opens the product details screen.
 */
package com.example.jihuojie.jihuojiepro.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.ScrollGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeGoodsListAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<HashMap<String, String>> imgList;
    /**
     * Holds one product list per section, indexed like imgList; each product map supplies
     * "goodsnum" for the details screen.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> goodslist;
    private ArrayList<ArrayList<HashMap<String, String>>> imageList;
    private HomeImageItemAdapter homeImageItemAdapter;
    /**
     * Read once in the constructor; if the key is absent it is null, and banner URLs then end with
     * "&user_id=null".
     */
    private final String userId;

    /**
     * These hold only the adapter and layout manager created by the latest getView call, because
     * each row gets new instances.
     */
    private HomeImgAndGoodsAdapter mAdapter;
    private ScrollGridLayoutManager mLinearLayoutManager;

    public HomeGoodsListAdapter(ArrayList<HashMap<String, String>> imgList,
                                ArrayList<ArrayList<HashMap<String, String>>> goodslist,
                                ArrayList<ArrayList<HashMap<String, String>>> imageList,
                                Activity mActivity) {
        this.imgList = imgList;
        this.goodslist = goodslist;
        this.mActivity = mActivity;
        this.imageList = imageList;
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Activity.MODE_PRIVATE);
        userId = sharedata.getString("userId", null);
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The layout is inflated and its views looked up only once; the ViewHolder is stored as
        // the view's tag and reused when the view comes back.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.new_home_goods_item, null);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            viewHolder.can_content_view = (RecyclerView) view.findViewById(R.id.can_content_view);
            viewHolder.mListView = (MyListView) view.findViewById(R.id.mListView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //获取屏幕的宽度
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        //控制图片的宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) (width * Double.valueOf(imgList.get(position).get("HW"))));
        viewHolder.img.setLayoutParams(layoutParams);
        Glide.with(mActivity)
                .load(imgList.get(position).get("imageURL"))
                .error(R.mipmap.location_image_logo)//图片加载出错时
                .skipMemoryCache(false)//是否放入内存
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存策略
                .into(viewHolder.img);
        //点击大图
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless URL is non-empty, not the literal "null" and non-null.
                // An isGradient of "1" selects ActWebViewActivity, and any other value selects
                // CurrencyWebViewActivity. Both get the same extras, with the share icon and
                // subhead sent under the keys shareimageurl and sharedescribe.
                if (!"".equals(imgList.get(position).get("URL")) && !"null".equals(imgList.get(position).get("URL")) && imgList.get(position).get("URL") != null) {
                    if ("1".equals(imgList.get(position).get("isGradient"))) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActWebViewActivity.class);
                        intent.putExtra("url", imgList.get(position).get("URL") + "&user_id=" + userId);
                        intent.putExtra("title", imgList.get(position).get("title"));
                        intent.putExtra("rgb", imgList.get(position).get("rgb"));
                        intent.putExtra("shareUrl", imgList.get(position).get("shareUrl"));
                        intent.putExtra("shareTitle", imgList.get(position).get("shareTitle"));
                        intent.putExtra("shareimageurl", imgList.get(position).get("shareIcon"));
                        intent.putExtra("sharedescribe", imgList.get(position).get("shareSubhead"));
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                        intent.putExtra("url", imgList.get(position).get("URL") + "&user_id=" + userId);
                        intent.putExtra("title", imgList.get(position).get("title"));
                        intent.putExtra("rgb", imgList.get(position).get("rgb"));
                        intent.putExtra("shareUrl", imgList.get(position).get("shareUrl"));
                        intent.putExtra("shareTitle", imgList.get(position).get("shareTitle"));
                        intent.putExtra("shareimageurl", imgList.get(position).get("shareIcon"));
                        intent.putExtra("sharedescribe", imgList.get(position).get("shareSubhead"));
                        mActivity.startActivity(intent);
                    }
                }
            }
        });
        //加载商品
        mLinearLayoutManager = new ScrollGridLayoutManager(mActivity, 2);
        viewHolder.can_content_view.setLayoutManager(mLinearLayoutManager);
        if (goodslist.get(position).size() > 0) {
            viewHolder.can_content_view.setVisibility(View.VISIBLE);
            mAdapter = new HomeImgAndGoodsAdapter(goodslist.get(position), mActivity, false);
            viewHolder.can_content_view.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new HomeImgAndGoodsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int itemPosition) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CommodityDetailsActivity.class);
                    // itemPosition indexes this section's product list, and position is the row
                    // index captured at bind time.
                    intent.putExtra("goodsSn", goodslist.get(position).get(itemPosition).get("goodsnum"));//把商品编号传过去
                    mActivity.startActivity(intent);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so a section with no products takes no space in the row.
            viewHolder.can_content_view.setVisibility(View.GONE);
        }
        //加载多图
        homeImageItemAdapter = new HomeImageItemAdapter(imageList.get(position), mActivity);
        viewHolder.mListView.setAdapter(homeImageItemAdapter);
        return view;
    }

    class ViewHolder {
        public MyListView mListView;
        public ImageView img;//大图区
        public RecyclerView can_content_view;//商品显示区
    }
}
