/*
 * Lists search-history strings in a ListView, where tapping a row opens SearchResultActivity for
 * that entry and tapping the row's image sends a POST asking the server to delete it. texts and
 * historyId are parallel lists read by the same position. When historyId is null, rows show no
 * delete image and send an empty textId. On a "3002" result the entry is dropped from both lists
 * and the list refreshes; once it is empty, the static history views on HomeSearchActivity switch
 * to their empty state. One loading dialog is created lazily, shown for each delete and dismissed
 * in every callback branch.
 */
package com.example.jihuojie.jihuojiepro.adapter.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.HomeSearchActivity;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class HistoryListviewAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<String> texts;
    /**
     * Parallel to texts, so historyId.get(i) is the id of texts.get(i). A null list turns the
     * adapter into a view-only list with no delete icons.
     */
    private ArrayList<String> historyId;
    private String userId;
    private Dialog loadbar;

    public HistoryListviewAdapter(ArrayList<String> texts, ArrayList<String> historyId, Activity activity) {
        this.texts = texts;
        this.historyId = historyId;
        this.mActivity = activity;
        // Read from the "data" preferences and null if nothing is stored there; it is sent as
        // user_id with each delete request.
        userId = activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);
    }

    @Override
    public int getCount() {
        // The count comes from texts alone, so a non-null historyId must hold at least as many
        // entries or clicks will go out of range.
        return texts.size();
    }

    @Override
    public Object getItem(int i) {
        return texts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated only when the ListView has no recycled view, and its holder is
        // kept in the tag so later binds skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.history_listview_item, null);
            viewHolder.image = (ImageView) view.findViewById(R.id.image);
            viewHolder.text = (TextView) view.findViewById(R.id.text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A final copy lets the listener reach the holder. The listener is replaced on every bind,
        // so a recycled row always uses its current position.
        final ViewHolder clickHolder=viewHolder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, SearchResultActivity.class);
                // Sends the text currently shown in the row, which getView just set from
                // texts.get(position).
                intent.putExtra("text", clickHolder.text.getText());
                if(historyId!=null){
                    intent.putExtra("textId", historyId.get(position));
                }else{
                    intent.putExtra("textId", "");
                }
                intent.putExtra("type", "sou");
                mActivity.startActivity(intent);
            }
        });
        viewHolder.text.setText(texts.get(position));
        // Visibility is set in both branches because a recycled row keeps whatever state its
        // previous bind left.
        if(historyId==null){
            viewHolder.image.setVisibility(View.GONE);
        }else{
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delForWeb(position);
                }
            });
        }

        return view;
    }

    class ViewHolder {
        public ImageView image;
        public TextView text;
    }


    /**
     * 删除历史搜索
     */
    public void delForWeb(final int mposition) {
        // The dialog is shown before the request starts; each success, error and parse-failure
        // path below dismisses it.
        initProgressDialog();
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.delhistorySearch)
                .addParams("user_id", userId)
                .addParams("id", historyId.get(mposition))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                org.json.JSONObject obj = new org.json.JSONObject(response);
                                String resultCode = obj.getString("resultCode");
                                String msg = obj.getString("msg");
                                // Only "3002" changes local data; any other code shows the
                                // server's msg text and leaves the list as it was.
                                if ("3002".equals(resultCode)) {
                                    Toast.makeText(mActivity, "删除成功！", Toast.LENGTH_SHORT).show();
                                    // The same index is removed from both lists so they stay
                                    // aligned. For example, deleting position 1 of three entries
                                    // leaves two, and notifyDataSetChanged rebinds the rows so
                                    // their listeners capture positions 0 and 1.
                                    texts.remove(mposition);
                                    historyId.remove(mposition);
                                    notifyDataSetChanged();
                                    // After the last entry is removed, the adapter reaches into
                                    // HomeSearchActivity's static views to show the no-history
                                    // text instead of the list.
                                    if (texts.size()==0) {
                                        HomeSearchActivity.tv_noHistory.setVisibility(View.VISIBLE);
                                        HomeSearchActivity.lv_History.setVisibility(View.GONE);
                                    }
                                } else {
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                }
                                loadbar.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //显示加载动画
    public void initProgressDialog() {
        // The dialog is built once on the first delete and reused by later calls.
        if (loadbar == null) {
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }
}
