/*
 * Binds a RecyclerView list of orders, with an optional header, from parallel lists that all share
 * one index per order. The state string of each row decides which action buttons it shows and what
 * they do: pay, cancel, confirm receipt, view details or evaluate. Cancel and confirm open a
 * confirmation dialog and then post to the server. Pay posts first and then opens a payment web
 * page. One shared Timer and Handler drive a per-second countdown for the most recently bound
 * unpaid row, and a CheckInterface set by the host hears when that countdown ends or when a cancel
 * or confirm succeeds.
 */
package com.example.jihuojie.jihuojiepro.adapter.orderadapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.EvaluationGoodsActivity;
import com.example.jihuojie.jihuojiepro.activity.OrderDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.PayWebViewActivity;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Order numbers; the list size sets the row count, and each entry is the order_sn sent to the
     * server.
     */
    private ArrayList<String> ordernum;
    /**
     * Per-order state strings, read at the same index as ordernum to choose the row's buttons.
     */
    private ArrayList<String> state;
    private ArrayList<String> img;
    private ArrayList<String> num;
    private ArrayList<String> moneynum;

    private ArrayList<ArrayList<String>> kuList;
    private ArrayList<String> img1;
    /**
     * Maps a row index to that order's goods, as a list of item groups, each a list of field maps,
     * handed to the nested list adapter.
     */
    private   HashMap<Integer,ArrayList<ArrayList<HashMap<String,String>>>> kumap;

    private Activity mActivity;
    private Dialog loadbar;
    private ArrayList<String> times;
    private Timer killtimer;
    /**
     * Countdown target views: they are repointed at the minute and second views of the latest
     * unpaid row each time such a row binds, and the Handler writes into whichever row they hold.
     */
    private TextView tv_minute;
    private TextView tv_second;
    /**
     * Keeps only the nested adapter created by the latest bind; each row's list view keeps its
     * own.
     */
    private OrderManagementKuItemAdapter orderManagementKuItemAdapter;
    private  CheckInterface checkInterface;
    /**
     * Read once in the constructor and sent as user_id by the cancel and confirm calls; null if no
     * "userId" was saved.
     */
    private final String userId;
    //倒计时
    private int time;
    /**
     * Only one task exists at a time, and it decrements the shared time field once per tick.
     */
    private MyTimerTask mTimerTask;

    /**
     * All list arguments are kept by reference, so later changes to them by the caller show up
     * here once a notify method runs.
     */
    public OrderManagementAdapter(ArrayList<String> ordernum, ArrayList<String> state, HashMap<Integer,ArrayList<ArrayList<HashMap<String,String>>>> kumap,
                                  ArrayList<String> num, ArrayList<String> moneynum, ArrayList<String> times,Activity activity) {
        this.ordernum = ordernum;
        this.state = state;
        this.kumap = kumap;
        this.num = num;
        this.times = times;
        this.moneynum = moneynum;
        mActivity=activity;
        // Reads the private "data" preferences file of the host activity.
        SharedPreferences sp = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = sp.getString("userId",null);
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }


    //头部View
    private View mHeaderView;

    /**
     * notifyItemInserted(0) pairs with getItemCount, which adds one slot whenever mHeaderView is
     * non-null.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public static final int TYPE_HEADER = 0; //头部View
    public static final int TYPE_NORMAL = 1; //一般View

    /**
     * Only ordernum is extended. getItemCount follows its size, and binding reads state, num,
     * moneynum, times and kumap at the same index, so those must already cover the new positions.
     */
    public void addDatas(ArrayList<String> datas) {
        ordernum.addAll(datas);
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while a header view is set.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View layout;
        // The header reuses the single view given to setHeaderView instead of inflating one, so
        // its Holder fields stay null for ids the header lacks; binding returns before touching
        // them.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new OrderManagementAdapter.Holder(mHeaderView);
            return holder;
        }
        layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ordermanagement_listview_item, parent, false);
        holder = new OrderManagementAdapter.Holder(layout);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else {
            // The adapter position the framework passes in is used directly for every list lookup
            // below.
            getRealPosition(viewHolder);
            if("待付款".equals(state.get(position))){//待付款
                // A times entry other than this text must be a whole number of seconds, because
                // Integer.valueOf parses it.
                if(!"支付时间已过".equals(times.get(position))){
                    time = Integer.valueOf(times.get(position));
                    tv_minute =((OrderManagementAdapter.Holder) viewHolder).tv_minute;
                    tv_second =( (OrderManagementAdapter.Holder) viewHolder).tv_second;
                    // Cancelling the old task and timer before starting new ones keeps a single
                    // countdown running. Binding another unpaid row moves the countdown to that
                    // row and restarts it from that row's seconds.
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                    }
                    if (killtimer != null) {
                        killtimer.cancel();
                    }
                    mTimerTask = new MyTimerTask();
                    killtimer = new Timer();
                    // Runs the first tick immediately and then every 1000 ms on the Timer's own
                    // thread.
                    killtimer.schedule(mTimerTask, 0, 1000);
                }
                ((OrderManagementAdapter.Holder) viewHolder).ll_time.setVisibility(View.VISIBLE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn1.setVisibility(View.VISIBLE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setVisibility(View.VISIBLE);

                ((OrderManagementAdapter.Holder) viewHolder).tv_btn1.setText("取消");
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setText("付款");
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initPopWindow("取消",position);
                    }
                });

                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gopay(ordernum.get(position));
                    }
                });
            }else if("待发货".equals(state.get(position))){//待发货
                ((OrderManagementAdapter.Holder) viewHolder).ll_time.setVisibility(View.GONE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn1.setVisibility(View.GONE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setVisibility(View.GONE);

            }else if("待收货".equals(state.get(position))){//待收货
                ((OrderManagementAdapter.Holder) viewHolder).ll_time.setVisibility(View.GONE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn1.setVisibility(View.VISIBLE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn1.setText("查看物流");
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent();
                        intent.setClass(mActivity,OrderDetailsActivity.class);
                        intent.putExtra("orderId",ordernum.get(position));
                        mActivity.startActivity(intent);
                    }
                });

                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setVisibility(View.VISIBLE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setText("确认收货");
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initPopWindow("确认收货",position);
                    }
                });
            }else if("待评价".equals(state.get(position))){//待评价
                ((OrderManagementAdapter.Holder) viewHolder).ll_time.setVisibility(View.GONE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn1.setVisibility(View.GONE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setVisibility(View.VISIBLE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setText("去评价");
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent();
                        intent.setClass(mActivity,EvaluationGoodsActivity.class);
                        intent.putExtra("orderid",ordernum.get(position));
                        mActivity.startActivity(intent);
                    }
                });
            }else if("已评价".equals(state.get(position))){//已评价
                ((OrderManagementAdapter.Holder) viewHolder).ll_time.setVisibility(View.GONE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn1.setVisibility(View.GONE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setVisibility(View.GONE);
            }else if("交易关闭".equals(state.get(position))){//交易关闭
                ((OrderManagementAdapter.Holder) viewHolder).ll_time.setVisibility(View.GONE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn1.setVisibility(View.GONE);
                ((OrderManagementAdapter.Holder) viewHolder).tv_btn2.setVisibility(View.GONE);
            }
            ((OrderManagementAdapter.Holder) viewHolder).tv_ordernum.setText("订单号："+ordernum.get(position));
            ((OrderManagementAdapter.Holder) viewHolder).tv_state.setText(state.get(position));
            ((OrderManagementAdapter.Holder) viewHolder).tv_num.setText(num.get(position));
            ((OrderManagementAdapter.Holder) viewHolder).tv_ordersSum.setText(moneynum.get(position));
            // A new nested adapter is built on every bind, so scrolling a row back into view
            // rebuilds its goods list from kumap.
            ArrayList<ArrayList<HashMap<String,String>>> list = kumap.get(position);
            orderManagementKuItemAdapter = new OrderManagementKuItemAdapter(list, ordernum.get(position),mActivity);
            ((Holder) viewHolder).kuList.setAdapter(orderManagementKuItemAdapter);
        }
    }




    /**
     * Converts the layout position to a data index by skipping the header slot when one is set,
     * for example layout position 3 with a header gives 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }


    @Override
    public int getItemCount() {
        return mHeaderView == null ? ordernum.size() : ordernum.size() + 1;
    }

    /**
     * Used for normal rows and for the header. On the header view the lookups find none of these
     * ids and the fields stay null.
     */
    class Holder extends RecyclerView.ViewHolder {
        public MyListView kuList;
        public TextView tv_ordernum;
        public TextView tv_state;
        public TextView tv_num;
        public TextView tv_ordersSum;
        public TextView tv_btn1;
        public TextView tv_btn2;
        public LinearLayout ll_time;
        public TextView tv_minute;
        public TextView tv_second;

        public Holder(View view) {
            super(view);
            tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
            tv_btn2 = (TextView) view.findViewById(R.id.tv_btn2);
            tv_btn1 = (TextView) view.findViewById(R.id.tv_btn1);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_ordersSum = (TextView) view.findViewById(R.id.tv_ordersSum);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            ll_time=(LinearLayout)view.findViewById(R.id.ll_time);
            tv_minute = (TextView) view.findViewById(R.id.tv_minute);
            tv_second= (TextView) view.findViewById(R.id.tv_second);
            kuList = (MyListView) view.findViewById(R.id.kuList);

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid, the header takes all spans so it fills a whole row; every other item takes
        // one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /***
     * 刷新添加的数据源
     *
     * @param datas
     */
    public void addMoreList(ArrayList<String> datas) {
        // Null or empty input is ignored, so no refresh is triggered. Otherwise it has the same
        // effect and the same index needs as addDatas.
        if (datas != null && !datas.isEmpty()) {
            ordernum.addAll(datas);
            notifyDataSetChanged();
        }
    }


    /**
     * A Handler built with no Looper argument binds to the thread that constructs the adapter,
     * which must have a Looper. It runs the countdown view updates on that thread rather than on
     * the Timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("second", msg.what + "");
            // msg.what carries the remaining seconds. For example, 125 becomes "02:05" and fills
            // the minute and second views.
            if (msg.what > 0) {
                //  正常倒计时
                String date = secToTime(msg.what);//秒
                String[] date1 = date.split(":");//分秒
                if(date1.length==2){
                    tv_minute.setText(date1[0]);//分
                    tv_second.setText(date1[1]);//秒
                }else if(date1.length==3){
                    tv_minute.setText(date1[1]);//分
                    tv_second.setText(date1[2]);//秒
                }

            } else {
                //  到时间
                killtimer.cancel();
                killtimer = null;
                mTimerTask = null;
                checkInterface.haveHurrtepage();
            }
        }

    };



    /**
     * Sends the current value before it decrements, so the first message carries the full starting
     * seconds and the last one carries 0.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = time;
            handler.sendMessage(msg);
            time--;
        }
    }
    /**
     * The type text decides both the prompt and the action. "确认收货" changes the message, and on
     * confirm "取消" cancels the order while any other type confirms receipt.
     */
    public void initPopWindow(final String type, final int position) {

        final Dialog dialog = new Dialog(mActivity,R.style.load_dialog);
        View view = View.inflate(mActivity, R.layout.del_dialog, null);
        dialog.setContentView(view); //设置视图
        TextView message=(TextView) view.findViewById(R.id.message);
        TextView tv_del_cancel = (TextView) view.findViewById(R.id.tv_del_cancel);
        TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
        // For any other type the message keeps the text from the del_dialog layout.
        if("确认收货".equals(type)){
            message.setText("您确定已经收到商品？");
        }
        //取消
        tv_del_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //确定
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("取消".equals(type)){//取消订单
                    orderCaoZuo(position);
                }else{
                    sureOrder(position);
                }
                // The dialog closes right after the request is sent; the result shows up later as
                // a toast from the callback.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Posts user_id and order_sn for the order at this position to confirm receipt. A returnCode
     * of "1108" shows success and calls noCurrtepage; any other code shows the server's msg.
     */
    public void sureOrder(final int position){
        OkHttpUtils.post().url(NetworkConnectionsUtils.ordersure).addParams("user_id", userId)
                .addParams("order_sn", ordernum.get(position)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // getString throws when a key is missing. The catch below only prints the
                        // trace, so a malformed reply gives the user no toast.
                        String status = obj.getString("returnCode");
                        String msg = obj.getString("msg");
                            if ("1108".equals(status)) {
                                Toast.makeText(mActivity, "确认收货成功！", Toast.LENGTH_SHORT).show();
                                checkInterface.noCurrtepage();
                            } else {
                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                            }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same request shape as sureOrder, sent to the orderCaoZuo endpoint to cancel the order. Here
     * "1097" is the returnCode that counts as success.
     */
    public void orderCaoZuo(final int position){
        OkHttpUtils.post().url(NetworkConnectionsUtils.orderCaoZuo).addParams("user_id", userId)
                .addParams("order_sn", ordernum.get(position)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("returnCode");
                        String msg = obj.getString("msg");
                        if ("1097".equals(status)) {
                            Toast.makeText(mActivity, "取消成功！", Toast.LENGTH_SHORT).show();
                            checkInterface.noCurrtepage();
                        } else {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the loading dialog and posts only the order_sn. Then it opens PayWebViewActivity with
     * redirectUrl as "url", the order number and type "1", and finishes the host activity.
     */
    public void gopay(final String ordersn){
        initProgressDialog();
        OkHttpUtils.post().url(NetworkConnectionsUtils.orderPay).addParams("order_sn",ordersn).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadbar.dismiss();
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // Dismissing before parsing closes the loading dialog even when
                        // redirectUrl is missing and a JSONException is caught.
                        loadbar.dismiss();
                        JSONObject json = new JSONObject(response);
                        String htmlUrl = json.getString("redirectUrl");

                        Intent intent=new Intent();
                        intent.setClass(mActivity,PayWebViewActivity.class);
                        intent.putExtra("url",htmlUrl);
                        intent.putExtra("orderId",ordersn);
                        intent.putExtra("type","1");
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadbar.dismiss();
                    Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Zero or negative input gives "00:00". Under an hour the result is MM:SS, for example 59
     * gives "00:59". From 3600 up it is HH:MM:SS. From 360000 seconds, that is 100 hours, it is
     * fixed at "99:59:59".
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                // Subtracts the whole hours and minutes to get the leftover seconds. For example,
                // 3725 - 3600 - 120 = 5.
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }
    /**
     * Pads 0 to 9 to two digits, for example 7 gives "07". Values of 10 and up, and negatives,
     * print as they are, for example 12 gives "12".
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
    public void initProgressDialog() {

        // The dialog is built once and reused, so later calls only show it again.
        if(loadbar==null){
            loadbar = new Dialog(mActivity,R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        }else{
            loadbar.show();
        }

    }

    /**
     * Callbacks to the host. haveHurrtepage runs when a countdown reaches zero; noCurrtepage runs
     * after a cancel or confirm request succeeds.
     */
    public interface CheckInterface {
        void haveHurrtepage();

        void noCurrtepage();
    }
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface=checkInterface;
    }
}
