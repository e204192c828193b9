/*
 * Lists brands fetched from the server in two switchable views: a grid of logos and names, and an
 * alphabetical list with a letter index bar. getDataForWeb posts to the brand endpoint and, on
 * success, fills parallel lists of ids, logo URLs and names plus a name-to-id map. It then builds
 * letter models through parsingData, sorts them with LettersSorting and attaches both adapters.
 * Tapping a grid cell logs an analytics event and opens SearchResultActivity for that brand. The
 * rl_btn toggle swaps the grid and the A–Z panel by reading its own label text.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;
import com.example.jihuojie.jihuojiepro.adapter.classify.BrandItemAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseDiscoverFragment;
import com.example.jihuojie.jihuojiepro.utils.IsRegularUtils;
import com.example.jihuojie.jihuojiepro.utils.LettersAdapter;
import com.example.jihuojie.jihuojiepro.utils.LettersModel;
import com.example.jihuojie.jihuojiepro.utils.LettersSorting;
import com.example.jihuojie.jihuojiepro.utils.LettersView;
import com.example.jihuojie.jihuojiepro.utils.MyLettersListView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.Trans2PinYin;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandFragment extends BaseDiscoverFragment implements LettersView.OnLettersListViewListener {

    private GridView rl_brand;
    private RelativeLayout rl_btn;
    private TextView tv_btn;
    private RelativeLayout rl_AZ;

    private BrandItemAdapter mAdapter;
    /**
     * idlist, img and brandname are parallel: index i in each refers to the same brand, which the
     * grid click handler relies on when it reads idlist.get(i) and brandname.get(i).
     */
    private ArrayList<String> idlist = new ArrayList<>();

    private MyLettersListView mListView;//品牌字母列表
    private LettersView mLettersView;//右侧字母变更view
    /**
     * Maps brand name to brand id for the letters adapter; when two brands share a name, the later
     * id overwrites the earlier one.
     */
    private HashMap<String, String> idmap = new HashMap<String, String>();
    private TextView tvToast;
    private LettersAdapter adapter;
    private ArrayList<LettersModel> mList;

    private ArrayList<String> img = new ArrayList<>();
    private ArrayList<String> brandname = new ArrayList<>();


    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_brand, null);

        rl_brand = (GridView) view.findViewById(R.id.rl_brand);

        rl_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The event named 品牌 carries the tapped brand's id as "bid" and its name as
                // "brand_name".
                CountEvent cEvent=new CountEvent("品牌");
                cEvent.addKeyValue("bid", idlist.get(i))
                        .addKeyValue("brand_name", brandname.get(i));
                JAnalyticsInterface.onEvent(mActivity,cEvent);
                Intent intent = new Intent();
                intent.setClass(mActivity, SearchResultActivity.class);
                intent.putExtra("text", brandname.get(i));
                // The search screen receives the brand id followed by ",b" as textId, with type
                // "nosou".
                intent.putExtra("textId", idlist.get(i) + ",b");
                intent.putExtra("type", "nosou");
                mActivity.startActivity(intent);
            }
        });

        rl_btn = (RelativeLayout) view.findViewById(R.id.rl_btn);
        tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        rl_AZ = (RelativeLayout) view.findViewById(R.id.rl_AZ);

        mListView = (MyLettersListView) view.findViewById(R.id.mListView);
        tvToast = (TextView) view.findViewById(R.id.tvToast);
        mLettersView = (LettersView) view.findViewById(R.id.mLettersView);
        mLettersView.setmTextView(tvToast);
        //设置触摸事件监听
        mLettersView.setOnLettersListViewListener(this);
        // The toggle button is drawn at 60% opacity over the content.
        rl_btn.setAlpha((float) 0.6);

        rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text is the toggle state: "A-Z" hides the grid, shows the letter panel
                // and relabels to "热门"; "热门" does the reverse. Any other text leaves both panels
                // unchanged.
                if (tv_btn.getText().toString().equals("A-Z")) {
                    rl_brand.setVisibility(View.GONE);
                    rl_AZ.setVisibility(View.VISIBLE);
                    tv_btn.setText("热门");
                } else if (tv_btn.getText().toString().equals("热门")) {
                    rl_brand.setVisibility(View.VISIBLE);
                    rl_AZ.setVisibility(View.GONE);
                    tv_btn.setText("A-Z");
                }
            }
        });

        getDataForWeb();

        return view;
    }

    /**
     * Builds one LettersModel per brand name in brandname order. The index letter is the
     * upper-cased first character of the name's pinyin, so a name whose pinyin starts with "x" is
     * filed under "X".
     */
    private ArrayList<LettersModel> parsingData() {
        ArrayList<LettersModel> listModel = new ArrayList<>();
        Log.i("", " strName.length:" + brandname.size());
        for (int i = 0; i < brandname.size(); i++) {
            LettersModel model = new LettersModel();
            String pinyin = Trans2PinYin.trans2PinYin(brandname.get(i));//名字转拼音
            String letter = pinyin.substring(0, 1).toUpperCase(); //拼音的首字母
            // Names for which IsRegularUtils.isNumNo reports true on that first letter are grouped
            // under "#" instead.
            if (!IsRegularUtils.isNumNo(letter)) {
                model.setName(brandname.get(i)); //设置属性Name
                Log.i("", brandname.get(i));
                Log.i("'", "pinyin:" + pinyin);
                Log.i("", "letter:" + letter);
                model.setLetter(letter); //设置属性Letter
            } else {
                model.setName(brandname.get(i));
                model.setLetter("#");
            }
            listModel.add(model);
        }
        return listModel;
    }

    @Override
    public void onLettersListener(String s) {
        // The adapter stays null until the first successful response, so letter touches before
        // then are ignored. Otherwise the list jumps to the position the adapter returns for the
        // touched letter.
        if (adapter != null) {
            int position = adapter.getPositionForNmae(s.charAt(0));
            mListView.setSelection(position); //在选择列表到position
        }
    }

    public void getDataForWeb() {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.getbrand)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only null is rejected here; an empty or malformed body makes JSONArray
                        // throw, which the catch below turns into the server-error toast.
                        if (response != null) {
                            try {
                                JSONArray arrobj = new JSONArray(response);
                                // brandname is emptied before refilling; skipping the clear when
                                // it is already empty has the same effect.
                                if (brandname.size() > 0) {
                                    brandname.clear();
                                }
                                for (int i = 0; i < arrobj.length(); i++) {
                                    JSONObject obj = arrobj.getJSONObject(i);
                                    idlist.add(obj.getString("brand_id"));
                                    // Each logo URL is brand_logo appended to a fixed base URL.
                                    img.add("http://www.brandshop.example/" + obj.getString("brand_logo"));
                                    brandname.add(obj.getString("brand_name"));
                                    idmap.put(obj.getString("brand_name"), obj.getString("brand_id"));
                                }

                                // Sorting happens after the models are built, so the A–Z list
                                // follows LettersSorting order while the grid keeps the server's
                                // order.
                                mList = parsingData(); //转成数据源格式
                                Collections.sort(mList, new LettersSorting());
                                adapter = new LettersAdapter(mActivity, mList, idmap);
                                mListView.setAdapter(adapter);

                                mAdapter = new BrandItemAdapter(img, brandname, mActivity);
                                rl_brand.setAdapter(mAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
