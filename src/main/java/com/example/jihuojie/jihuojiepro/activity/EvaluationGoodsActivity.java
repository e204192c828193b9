/*
 * Loads the goods of one order, builds a row with a rating bar and a text box for each item, and
 * posts every review in one request. getDataForWeb fills three parallel lists (goods_sn strings,
 * RatingBars and EditTexts) in the same order that it adds rows. submit walks those lists by
 * shared index to build a JSON array of goods_sn, rank and content. The order id comes from the
 * "orderid" intent extra and the user id from the "data" preferences, and both requests send both.
 * submit does nothing until a load has produced at least one row.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价订单里的商品：每件商品一个评分和一段评价
 */
public class EvaluationGoodsActivity extends BaseActivity {
    private ImageView iv_back;
    private LinearLayout ll_goods;
    private Button btn_submit;
    private String userId;
    private String orderId;
    private ArrayList<String> goodsSnList = new ArrayList<>();
    private ArrayList<RatingBar> rankList = new ArrayList<>();
    /**
     * Index i in goodsSnList, rankList and contentList refers to the same goods row. The three
     * lists must be cleared and appended together, or submit would pair a rating with the wrong
     * goods_sn.
     */
    private ArrayList<EditText> contentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_goods);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);
        orderId = getIntent().getStringExtra("orderid");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Called only from onCreate, so the rows are built once each time the page is opened.
        getDataForWeb();
    }

    /**
     * 待评价订单的商品
     */
    public void getDataForWeb() {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.getOrderGoodsInfo)
                .addParams("user_id", userId)
                .addParams("order_sn", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(EvaluationGoodsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // goodsInfo is read before anything is cleared. A response without
                                // it therefore throws before the existing rows and lists are
                                // touched, and they stay as they were.
                                JSONArray goodsInfo = obj.getJSONArray("goodsInfo");
                                // Clearing the views and all three lists together keeps the
                                // indexes aligned if this ever runs again.
                                ll_goods.removeAllViews();
                                goodsSnList.clear();
                                rankList.clear();
                                contentList.clear();
                                // Each row does all of its getString reads before its three list
                                // adds and addView. A row that fails partway therefore adds
                                // nothing, and the lists keep equal length. Rows parsed before the
                                // failure stay on screen and are still included by submit.
                                for (int i = 0; i < goodsInfo.length(); i++) {
                                    JSONObject goods = goodsInfo.getJSONObject(i);
                                    View item = View.inflate(EvaluationGoodsActivity.this, R.layout.evaluation_goods_item, null);
                                    ImageView iv_goodsimg = (ImageView) item.findViewById(R.id.iv_goodsimg);
                                    TextView tv_goodsname = (TextView) item.findViewById(R.id.tv_goodsname);
                                    RatingBar rb_rank = (RatingBar) item.findViewById(R.id.rb_rank);
                                    EditText et_content = (EditText) item.findViewById(R.id.et_content);
                                    tv_goodsname.setText(goods.getString("goods_name"));
                                    // The image path is appended to a fixed base address, and a
                                    // local placeholder is shown if loading fails.
                                    Glide.with(EvaluationGoodsActivity.this).load("http://www.shop.example/" + goods.getString("goods_img")).error(R.mipmap.location_image_logo).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_goodsimg);
                                    goodsSnList.add(goods.getString("goods_sn"));
                                    rankList.add(rb_rank);
                                    contentList.add(et_content);
                                    ll_goods.addView(item);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(EvaluationGoodsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(EvaluationGoodsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 每件商品都要有评分和评价内容，一次提交
     */
    public void submit() {
        // Empty when the load failed or returned no goods; tapping submit then does nothing and
        // shows no toast.
        if (goodsSnList.isEmpty()) {
            return;
        }
        JSONArray reviewInfo = new JSONArray();
        try {
            for (int i = 0; i < goodsSnList.size(); i++) {
                // getRating returns a float and the cast truncates it. A rating of 4.5 becomes 4,
                // and 0.5 becomes 0, which then fails the check below.
                int rank = (int) rankList.get(i).getRating();
                String content = contentList.get(i).getText().toString().trim();
                // Checking stops at the first row that fails and nothing is sent. A request goes
                // out only when every row has a rank of at least 1 and non-empty content, and the
                // toast does not say which row failed.
                if (rank < 1) {
                    Toast.makeText(EvaluationGoodsActivity.this, "请为商品评分！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (content.isEmpty()) {
                    Toast.makeText(EvaluationGoodsActivity.this, "请填写评价内容！", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject review = new JSONObject();
                review.put("goods_sn", goodsSnList.get(i));
                // Sent as a string, for example "4" rather than 4.
                review.put("rank", String.valueOf(rank));
                review.put("content", content);
                reviewInfo.put(review);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.sendOrderEvluationInfo)
                .addParams("user_id", userId)
                .addParams("order_sn", orderId)
                .addParams("reviewInfo", reviewInfo.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(EvaluationGoodsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String returnCode = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                // Only "1100" closes the page. Other codes show the server's msg
                                // and keep the page open so the reviews can be edited and sent
                                // again.
                                if ("1100".equals(returnCode)) {
                                    Toast.makeText(EvaluationGoodsActivity.this, "评价成功！", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(EvaluationGoodsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(EvaluationGoodsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(EvaluationGoodsActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
