/*
 * Shows the user's saved addresses and lets a row be edited, deleted or a new one added. The user
 * id read from SharedPreferences in onCreate is sent with the fetch and the edit. Each network
 * call runs on its own Thread. Where a result matters to the screen, the thread reports back
 * through the handler by message code, so the views and the list are touched only on the main
 * thread. The list fetched on resume becomes the static mArrUserAddr, which the adapter shows by
 * the same reference, so a delete removes from it and refreshing the adapter shows the change.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.OkHttpClientManager;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.model.TakeModel;
import com.example.jihuojie.jihuojiepro.utils.model.TakeModels;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TakeActivity extends BaseActivity {

    private ListView mListView;
    private ImageView mImageView;
    private TextView mTextView;
    private MyAdapter mAdapter;
    private Button mButton ;
    /**
     * Static and public, so it is shared by every instance and readable from other classes;
     * handler case 100 replaces it and case 101 shrinks it.
     */
    public static List<TakeModels> mArrUserAddr;
    /**
     * Read once in onCreate; null when the "data" preferences hold no "userId" key.
     */
    private String  userId;
    private TextView name_she;
    private TextView name_she1;
    private TextView name_she2;
    /**
     * Shown by handler case 109 and hidden by case 100, always the opposite of mListView.
     */
    private LinearLayout ll_noList;//没内容的布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take);
        StatusBarUtil.initWindow(TakeActivity.this, Color.parseColor("#ffffff"), false);
        //读取保存的用户id
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        //通过sharedPreferences对象来读取数据
        userId=sp.getString("userId", null);
        // Only binds views and listeners; the list is filled later by iniDtat from onResume, which
        // runs after onCreate.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again each time the screen comes back to the front, for example after
        // AddActivity or ModificationActivity closes.
        iniDtat();
    }

    private void initView() {
       ll_noList = (LinearLayout) this.findViewById(R.id.ll_noList);
       mListView = (ListView) this.findViewById(R.id.expandableListView_list);
       mButton = (Button) this.findViewById(R.id.button_text_szie);
       mImageView = (ImageView) this.findViewById(R.id.view_loading_hu);
       mTextView = (TextView) this.findViewById(R.id.item_tv);
       name_she = (TextView) this.findViewById(R.id.name_she);
       name_she1 = (TextView) this.findViewById(R.id.name_she1);
       name_she2 = (TextView) this.findViewById(R.id.name_she2);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(TakeActivity.this,ModificationActivity.class);
                Bundle mBundle=new Bundle();
                // Passes only the row index; the address itself stays in the static mArrUserAddr
                // at that index.
                i.putExtra("listposition", position);
                startActivity(i);
                // Runs right after startActivity is called, without waiting for the new screen,
                // and resends the row's current values on a background thread.
                initBJ(position);

            }
        });

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(TakeActivity.this,AddActivity.class);
                startActivity(i);
            }
        });
    }
    /**
     * Fetches the address list off the main thread, then reports through the handler: 100 when a
     * list came back, 109 when none did. On an exception it prints and also reports 109.
     */
    private void iniDtat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Returns the body as a String, so it waits for the response on this thread;
                    // that is why the work is not on the main thread.
                    String reust = OkHttpClientManager.postAsString(NetworkConnectionsUtils.getbrands,
                            new OkHttpClientManager.Param("user_id",userId),
                            new OkHttpClientManager.Param("XDEBUG_SESSION_START","16966")
                    );
                    Log.i("text", "hehe    ......................... hehehehehehe "+reust);
                    Gson g = new Gson();
                    // A null or unparseable body throws here or on the field read below, and the
                    // catch turns that into 109, showing the empty layout.
                    TakeModel fromJson = g.fromJson(reust, TakeModel.class);
                    // Handed to the handler with the message and assigned there on the main
                    // thread.
                    List<TakeModels> arrUserAddr = fromJson.arrUserAddr;


                        // An empty list is not null, so it goes to 100 and shows an empty ListView
                        // rather than the no-content layout.
                        if (arrUserAddr == null) {
                            Message message = new Message();
                            message.what = 109;
                            handler.sendMessage(message);


                        } else {
                            Message message = new Message();
                            message.what = 100;
                            message.obj = arrUserAddr;
                            handler.sendMessage(message);
                        }

                    }
                catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(109);
                }
            }
        }).start();
    }
    /**
     * Posts the address at position, with its own fields and address_id, to the edit endpoint under
     * the saved userId, so the stored address stays as it is. The response is only logged.
     */
    public void initBJ(final int position) {
        // Read on the caller's thread before the worker starts, so the row is fixed even if the
        // list changes meanwhile; an out-of-range position throws here.
        final TakeModels take = mArrUserAddr.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String reust = OkHttpClientManager.postAsString(NetworkConnectionsUtils.bianji,
                            new OkHttpClientManager.Param("user_id",userId),
                            new OkHttpClientManager.Param("address_id",take.address_id),
                            new OkHttpClientManager.Param("XDEBUG_SESSION_START","13660"),
                            new OkHttpClientManager.Param("consignee",take.consignee),
                            new OkHttpClientManager.Param("mobile",take.mobile),
                            new OkHttpClientManager.Param("province",take.province),
                            new OkHttpClientManager.Param("city",take.city),
                            new OkHttpClientManager.Param("district",take.district),
                            new OkHttpClientManager.Param("address",take.address),
                            new OkHttpClientManager.Param("id_num",take.id_num)
                    );
                    Log.i("text", "hehe    ......................... hehehehehehe "+reust);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
 /**
  * Message codes: 100 list loaded, 101 delete succeeded with the removed row's item as obj, 102 delete
  * failed, 109 no addresses. It is built during activity construction, so it handles messages on
  * the main thread.
  */
 Handler  handler = new Handler(){
       public void handleMessage(Message msg) {

           switch (msg.what) {
               case 100:
                   ll_noList.setVisibility(View.GONE);
                   mListView.setVisibility(View.VISIBLE);
                   mArrUserAddr = (List<TakeModels>) msg.obj;
                   // A new adapter on each load wraps the very list object stored in mArrUserAddr,
                   // so later removals from mArrUserAddr are seen by the adapter.
                   mAdapter = new MyAdapter(TakeActivity.this, mArrUserAddr);
                   mListView.setAdapter(mAdapter);
                   break;
               case 101:
                   // Removes the row item captured when its button was bound.
                   mArrUserAddr.remove(msg.obj);
                   // Works because mAdapter's mList and mArrUserAddr are the same list object; no
                   // copy is made.
                   mAdapter.notifyDataSetChanged();
                   Toast.makeText(TakeActivity.this,"删除成功",Toast.LENGTH_LONG).show();
                   break;
               case 102:
                   Toast.makeText(TakeActivity.this, "没有删除成功", Toast.LENGTH_LONG).show();

                   break;
                   case 109:

                       ll_noList.setVisibility(View.VISIBLE);
                       // INVISIBLE keeps the list's space in the layout, unlike the GONE used for
                       // the empty layout in case 100.
                       mListView.setVisibility(View.INVISIBLE);

                       break;
           }
       }
   };

    class MyAdapter extends BaseAdapter {
        /**
         * The empty list is replaced by the constructor's argument, kept by reference, so that
         * argument must not be null when getCount runs.
         */
        private List<TakeModels> mList = new ArrayList<>();

        private Context mContext;


        public MyAdapter(Context context  , List<TakeModels> list) {
            mContext = context;

            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when a row above is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // Inflates and looks up the row's views only for a new row; a recycled convertView
            // brings its ViewHolder back through the tag.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                // Inflated with no parent, so the row is not attached here; the ListView adds it
                // itself.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_aftety, null);
                mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.item_tv);
                mViewHolder.name_she = (TextView) convertView.findViewById(R.id.name_she);
                mViewHolder.name_she1 = (TextView) convertView.findViewById(R.id.name_she1);
                mViewHolder.name_she2 = (TextView) convertView.findViewById(R.id.name_she2);
                mViewHolder.mButton = (Button) convertView.findViewById(R.id.item_btn);





                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.name_she.setText(mList.get(position).consignee);
            mViewHolder.name_she1.setText(mList.get(position).mobile);
            mViewHolder.name_she2.setText(mList.get(position).address);
            final TakeModels item = mList.get(position);
            // A new listener replaces the old one on each bind, so a recycled button deletes the
            // item of the row it now shows, not the row it was first made for.
            mViewHolder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                String reust = OkHttpClientManager.postAsString(NetworkConnectionsUtils.shanchu,
                                        new OkHttpClientManager.Param("user_id", item.user_id),
                                        new OkHttpClientManager.Param("address_id",item.address_id)
                                );
                                Log.i("text", "hehe    ......................... hehehehehehe " + reust);
                                Gson g = new Gson();
                                TakeModel fromJson = g.fromJson(reust, TakeModel.class);
                                Integer returnCode = fromJson.returnCode;

                                // Only 1047 counts as a successful delete. A missing returnCode
                                // fails on unboxing and lands in the catch, which reports a failed delete.
                                if (returnCode == 1047) {
                                    Message message = new Message();
                                    message.what = 101;
                                    // The item itself, not its position, is sent, so the removal
                                    // finds the right entry even if rows shifted while the request
                                    // ran.
                                    message.obj = item;
                                    handler.sendMessage(message);


                                }else{
                                    Message message = new Message();
                                    message.what = 102;
                                    handler.sendMessage(message);

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(102);
                            }
                        }
                    }).start();
                }


            });

            return convertView;
        }

        /**
         * Kept in each row's tag so findViewById runs once per inflated row, not on every bind.
         */
        class ViewHolder {
            TextView mTextView;
            TextView name_she;
            TextView name_she1;
            TextView name_she2;
            Button mButton;
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // onResume follows onRestart, so on a return to this screen iniDtat runs twice; both
        // fetches deliver case 100, and the later one sets the list.
        iniDtat();
    }
}
