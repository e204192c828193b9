/*
 * Loads a list of brands from the server and shows their logos and names in a grid. The POST
 * response is a JSON array; every element adds, at the same index, a brand id, a full logo URL and
 * a name to three lists, and a new BrandItemAdapter is built from the logo and name lists. Tapping
 * a cell logs an analytics count event with the brand's id and name, then opens
 * SearchResultActivity with the brand name, the id marked with ",b" and type "nosou". Network
 * failure, a null response or a parse error each show a toast.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.classify.BrandItemAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌列表
 */

public class PopularBrandActivity extends BaseActivity {

    private ImageView iv_back;

    private GridView rl_brand;

    /**
     * idlist, brandname and img are parallel lists: grid position i uses element i of each.
     */
    private ArrayList<String> idlist=new ArrayList<>();

    private ArrayList<String> brandname=new ArrayList<>();

    private ArrayList<String> img=new ArrayList<>();

    /**
     * Maps brand name to brand id; if a name appears twice, the later id replaces the earlier one.
     */
    private HashMap<String,String> idmap=new HashMap<>();

    private BrandItemAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_brand);
        StatusBarUtil.initWindow(this, Color.argb(255,255, 255, 255), false);

        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_brand=(GridView)findViewById(R.id.rl_brand);

        // Position i indexes straight into idlist and brandname, so the grid order must match the
        // list order.
        rl_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //统计事件携带属性
                CountEvent cEvent = new CountEvent("品牌");
                cEvent.addKeyValue("bid",idlist.get(i)).addKeyValue("brand_name",brandname.get(i));
                JAnalyticsInterface.onEvent(PopularBrandActivity.this,cEvent);
                Intent intent=new Intent();
                intent.setClass(PopularBrandActivity.this,SearchResultActivity.class);
                intent.putExtra("text",brandname.get(i));
                // Id plus a ",b" suffix; for example, brand_id "12" is sent as "12,b".
                intent.putExtra("textId",idlist.get(i)+",b");
                intent.putExtra("type","nosou");
                startActivity(intent);
            }
        });

        getDataForWeb();
    }
    public void getDataForWeb(){
        // POST with no parameters; the result is handled in the callbacks below.
        OkHttpUtils.post().url(NetworkConnectionsUtils.getbrand).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(PopularBrandActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if(null!=response){
                    try {
                        JSONArray arrobj = new JSONArray(response);
                        if(brandname.size()>0){
                            brandname.clear();
                        }
                        // Each element needs brand_id, brand_logo and brand_name; a missing key
                        // throws, and the catch below shows the server error toast, while entries
                        // added before the bad element stay in the lists.
                        for (int i = 0; i < arrobj.length(); i++) {
                            JSONObject obj=arrobj.getJSONObject(i);
                            idlist.add(obj.getString("brand_id"));
                            // brand_logo is a relative path, turned into a full URL with a fixed
                            // host prefix.
                            img.add("http://www.brandstore.example/" + obj.getString("brand_logo"));
                            brandname.add(obj.getString("brand_name"));
                            idmap.put(obj.getString("brand_name"),obj.getString("brand_id"));
                        }
                        // A new adapter is built from the lists after each successful response,
                        // replacing the old one.
                        mAdapter=new BrandItemAdapter(img,brandname,PopularBrandActivity.this);
                        rl_brand.setAdapter(mAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PopularBrandActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A null response gets the same server error toast as a parse failure.
                    Toast.makeText(PopularBrandActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

}
