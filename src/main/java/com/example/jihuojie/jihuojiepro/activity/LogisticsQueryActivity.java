/*
 * Shows the shipment trail for one order: onCreate reads the "kuaidi" and "orderSn" extras, fills
 * the header, then getDataForWeb posts both to the logistics endpoint. Each element of the
 * response's shipInfo array becomes a time/address map in kuaidiList, which LogisticsQueryAdapter
 * renders in the array's own order. An empty array swaps the list for the ll_noList placeholder.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.LogisticsQueryAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流查询：按订单号和快递公司列出物流轨迹（最新的在最上面）
 */
public class LogisticsQueryActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_ordersn;
    private ListView lv_logistics;
    private LinearLayout ll_noList;
    private String kuaidi;
    private String orderSn;
    /**
     * Row data handed to the adapter; each map holds exactly the keys "time" and "address".
     */
    private ArrayList<HashMap<String, String>> kuaidiList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_query);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        Intent intent = getIntent();
        kuaidi = intent.getStringExtra("kuaidi");
        // Either extra may be null if the caller left it out; string concatenation then shows the
        // order number as "null" in the header.
        orderSn = intent.getStringExtra("orderSn");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_ordersn = (TextView) findViewById(R.id.tv_ordersn);
        lv_logistics = (ListView) findViewById(R.id.lv_logistics);
        ll_noList = (LinearLayout) findViewById(R.id.ll_noList);
        tv_ordersn.setText("订单号：" + orderSn);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getDataForWeb();
    }

    public void getDataForWeb() {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.wuliu)
                .addParams("order_sn", orderSn)
                .addParams("kuaidi", kuaidi)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(LogisticsQueryActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A response without a shipInfo array throws here, before the list
                                // is cleared, so any rows already shown stay as they were.
                                JSONArray shipInfo = obj.getJSONArray("shipInfo");
                                // Cleared before refilling so a repeated request does not append
                                // duplicate steps.
                                kuaidiList.clear();
                                for (int i = 0; i < shipInfo.length(); i++) {
                                    // getString throws if a step lacks time or address, so one
                                    // malformed step stops the whole parse and shows the server
                                    // error toast; the list then holds only the steps read before
                                    // it, and no new adapter is set.
                                    JSONObject step = shipInfo.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("time", step.getString("time"));
                                    map.put("address", step.getString("address"));
                                    kuaidiList.add(map);
                                }
                                // Zero steps, for example shipInfo: [], hide the ListView and show
                                // the placeholder; otherwise a fresh adapter is attached over
                                // kuaidiList.
                                if (kuaidiList.isEmpty()) {
                                    ll_noList.setVisibility(View.VISIBLE);
                                    lv_logistics.setVisibility(View.GONE);
                                } else {
                                    ll_noList.setVisibility(View.GONE);
                                    lv_logistics.setVisibility(View.VISIBLE);
                                    lv_logistics.setAdapter(new LogisticsQueryAdapter(kuaidiList, LogisticsQueryActivity.this));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(LogisticsQueryActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LogisticsQueryActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
