/*
 * Shows the payment page for one order. It fetches the order's summary and remaining payment time
 * from the server by order number, then counts that time down on screen once per second. A Timer
 * thread runs MyTimerTask, which posts the shared time field to the main-thread handler and then
 * decrements it. The handler formats each value with secToTime, and at zero it opens the order
 * details screen and ends the countdown. The pay button asks the server for a payment page address
 * and hands it to PayWebViewActivity; leaving by the back arrow or back key goes through a
 * confirmation dialog, and onDestroy stops the timer and drops pending handler messages.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.webview.PayWebViewActivity;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersPayActivity extends BaseActivity {
    private TextView tv_btn,tv_minute,tv_second,tv_orderId,tv_username,tv_userInfo,tv_orderMoney;
    private ImageView iv_back;
    /**
     * Order number from the "ordersn" extra; sent as order_sn in both requests and passed on as
     * "orderId" to the next screens.
     */
    private String ordersn;
    /**
     * Seconds left to pay, shared between threads: it is set from the server's timeout on the main
     * thread and read then decremented by MyTimerTask on the Timer thread.
     */
    private int time;
    /**
     * Loading dialog shown during the pay request; initProgressDialog creates it on first use and
     * reuses it afterwards.
     */
    private Dialog loadbar;
    //支付宝
    private CheckBox cb_alipay,cb_weixin,cb_yinlian;
    /**
     * Single Timer driving the countdown. It is set to null once cancelled, because a cancelled
     * Timer cannot schedule tasks again, and the scheduling code checks for null.
     */
    private Timer killtimer = new Timer();
    /**
     * Current countdown task, kept so that a fresh response can cancel the earlier task before a
     * new one starts.
     */
    private MyTimerTask mTimerTask;
    /**
     * Runs on the main thread and receives one message per tick, whose what field is the number of
     * seconds remaining at that tick.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            Log.e("second", msg.what +"");
            if (msg.what > 0) {
                // 显示时间
                String[] timestr = secToTime(msg.what).split(":");
                if (timestr.length == 2) {
                    tv_minute.setText(timestr[0]);
                    tv_second.setText(timestr[1]);
                }else if (timestr.length == 3){
                    tv_minute.setText(timestr[1]);
                    tv_second.setText(timestr[2]);
                }
            } else {
                // 倒计时结束，跳转到订单详情
                Intent intent=new Intent();
                intent.setClass(OrdersPayActivity.this, OrderDetailsActivity.class);
                intent.putExtra("orderId", ordersn);
                startActivity(intent);
                // The timer is cancelled and dropped here so no further ticks arrive after the
                // screen is left; the null check in onDestroy then skips a second cancel.
                killtimer.cancel();
                killtimer = null;
                mTimerTask = null;
                finish();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderspay);
        //设置状态栏白底黑字
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        ordersn=getIntent().getStringExtra("ordersn");
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFinishPopWindow();
            }
        });
        tv_minute=(TextView)findViewById(R.id.tv_minute);
        tv_second=(TextView)findViewById(R.id.tv_second);
        tv_orderId=(TextView)findViewById(R.id.tv_orderId);
        tv_username=(TextView)findViewById(R.id.tv_username);
        tv_userInfo=(TextView)findViewById(R.id.tv_userInfo);
        tv_orderMoney=(TextView)findViewById(R.id.tv_orderMoney);
        cb_alipay=(CheckBox)findViewById(R.id.cb_alipay);
        cb_weixin=(CheckBox)findViewById(R.id.cb_weixin);
        cb_yinlian=(CheckBox)findViewById(R.id.cb_yinlian);
        // The third option starts checked; each option's click handler below then unchecks the
        // other two, so the three boxes act as a single choice.
        cb_yinlian.setChecked(true);
        cb_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_alipay.setChecked(true);
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);
            }
        });
        cb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(true);
                cb_yinlian.setChecked(false);
            }
        });
        cb_yinlian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(true);
            }
        });
        tv_btn=(TextView)findViewById(R.id.tv_btn);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gopay();
            }
        });
        // The countdown starts only when this request succeeds, so until then the minute and
        // second views are not updated.
        getDataForWeb();
    }
    //popupwindow
    public void initFinishPopWindow() {
        // A new dialog is built on each call, using the same load_dialog style as the loading
        // indicator.
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View view = View.inflate(getApplicationContext(), R.layout.payfinish_dialog, null);
        dialog.setContentView(view);
        //取消
        TextView tv_del_cancel=(TextView)view.findViewById(R.id.tv_del_cancel);
        //确定
        TextView tv_del=(TextView)view.findViewById(R.id.tv_del);
        // Tapping the view with id tv_del_cancel leaves the payment screen for the order's details
        // and finishes this activity, while tv_del below only closes the dialog and keeps the user
        // on this page.
        tv_del_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent();
                intent.setClass(OrdersPayActivity.this, OrderDetailsActivity.class);
                intent.putExtra("orderId", ordersn);
                startActivity(intent);
                finish();
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    //拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens the confirmation dialog and returns true, so the system does
        // not close the activity; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            initFinishPopWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the handler already cancelled and cleared the timer
        // when the countdown reached zero.
        if (killtimer != null) {
            killtimer.cancel();
            killtimer = null;
        }
        // Removing every queued message with a null token stops a tick posted just before
        // destruction from updating views or starting OrderDetailsActivity afterwards.
        handler.removeCallbacksAndMessages(null);
    }


    //获取Web数据
    public void getDataForWeb() {
        // Posts order_sn to the order info endpoint. The response must carry timeout, order_sn,
        // price and a detail array whose first object holds the consignee and address fields; any
        // missing key raises JSONException and shows the server-error toast.
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.getOrderInfo)
                .addParams("order_sn",ordersn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(OrdersPayActivity.this, "网络异常！",Toast.LENGTH_SHORT).show();

                    }
                    @Override
                    public void onResponse(String response) {
                        if (response != null){
                            try {
                                JSONObject obj =new JSONObject(response);

                                String timeout=obj.getString("timeout");
                                String order_sn=obj.getString("order_sn");
                                String money =obj.getString("price");
                                JSONArray detail=obj.getJSONArray("detail");

                                // timeout is read as whole seconds, e.g. "300" gives a five-minute
                                // countdown.
                                time = Integer.valueOf(timeout);
                                // Cancelling any earlier task keeps two tasks from decrementing
                                // time at once if a response arrives more than once.
                                if(mTimerTask!=null){
                                    mTimerTask.cancel();
                                }
                                mTimerTask=new MyTimerTask();
                                if (killtimer != null) {
                                    // Zero delay and a 1000 ms period: the first tick shows the
                                    // full timeout at once, then one tick follows per second until
                                    // the handler sees zero or less.
                                    killtimer.schedule(mTimerTask, 0, 1000);
                                }

                                tv_orderId.setText(order_sn);

                                // Only the first detail entry is read. An empty array throws
                                // JSONException, which ends in the server-error toast after the
                                // countdown has already started.
                                JSONObject objdetail=detail.getJSONObject(0);
                                tv_username.setText(objdetail.getString("consignee"));
                                // Mobile number, a space, then country, province, city, district
                                // and street address joined without separators.
                                tv_userInfo.setText(objdetail.getString("mobile") + " " + objdetail.getString("country") + objdetail.getString("province") +objdetail.getString("city")+objdetail.getString("district")+objdetail.getString("address"));

                                tv_orderMoney.setText(money);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(OrdersPayActivity.this, "服务器异常！",Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(OrdersPayActivity.this, "服务器异常！",Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }
    public void gopay(){
        // The loading dialog stays up until one of the callbacks below dismisses it.
        initProgressDialog();
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.orderPay)
                .addParams("order_sn",ordersn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(OrdersPayActivity.this, "网络异常！",Toast.LENGTH_SHORT).show();

                    }
                    @Override
                    public void onResponse(String response) {
                        if (response != null){
                            try {
                                // Dismissed before parsing, so a malformed body still closes the
                                // dialog before the toast appears.
                                loadbar.dismiss();
                                JSONObject obj =new JSONObject(response);

                                // The server returns the payment page address in redirectUrl.
                                // PayWebViewActivity receives it with the order number and type
                                // "1", and this screen finishes so that back does not return to
                                // it.
                                String htmlUrl=obj.getString("redirectUrl");
                                Intent intent=new Intent();
                                intent.setClass(OrdersPayActivity.this, PayWebViewActivity.class);
                                intent.putExtra("url", htmlUrl);
                                intent.putExtra("orderId", ordersn);
                                intent.putExtra("type", "1");
                                startActivity(intent);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(OrdersPayActivity.this, "服务器异常！",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            loadbar.dismiss();
                            Toast.makeText(OrdersPayActivity.this, "服务器异常！",Toast.LENGTH_SHORT).show();
                        }



                    }
                });
    }


    /**
     * Runs on the Timer's background thread, so it touches no views and only posts the current
     * value to the handler. The value is read before the decrement, so the handler sees timeout,
     * timeout-1 and so on down to 0.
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
     * Converts a second count to a zero-padded clock string: zero or less gives 00:00, under 3600
     * gives mm:ss, and 3600 or more gives hh:mm:ss, with anything above 99 hours capped to
     * 99:59:59. For 7265, minute is 121, hour is 2, minute becomes 1 and second is 7265-7200-60 =
     * 5, giving 02:01:05.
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
                // Same result as time % 60 here, since hour and minute account for every whole
                // minute.
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero, e.g. 7 gives 07; values of 10 or more, and negatives, are
     * returned unpadded.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
    /**
     * Creates the loading dialog on first use and reuses it afterwards; a touch outside it does
     * not dismiss it.
     */
    public void initProgressDialog() {
        if(loadbar == null)
        {
            loadbar = new Dialog(this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load,null);
            loadbar.setContentView(v);
            loadbar.show();
        }else{
            loadbar.show();
        }
    }
}
