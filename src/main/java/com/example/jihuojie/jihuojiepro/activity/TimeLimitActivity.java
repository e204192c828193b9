/*
 * Runs a flash-sale screen. One form POST loads the sessions, the seconds left in the current one
 * and its goods; choosing a session repeats the POST with that session's start and end. The
 * seconds left live in killtime, which a Timer task sends and decrements once a second while the
 * handler formats each value into hour, minute and second fields on the main thread. When the
 * count passes zero the handler stops the timer and reloads, so a new countdown and goods list
 * come from the server. On destroy the Timer is cancelled and queued handler messages are dropped.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.TimeLimitRVAdapter;
import com.example.jihuojie.jihuojiepro.adapter.TimeLimitTimeAdapter;
import com.example.jihuojie.jihuojiepro.adapter.home.BasicSkinCareAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.SpaceItemDecoration;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLimitActivity extends BaseActivity {

    private ImageView iv_back;
    private RecyclerView rv_time;
    private TextView tv_hour, tv_minute, tv_second;
    private TextView tv_desc, tv_timedesc;
    /**
     * Written by the reload and decremented by the Timer thread, both inside synchronized on the
     * activity; volatile so the handler's log read sees the latest value.
     */
    private volatile int killtime;
    private String userId;
    /**
     * A new map per goods item on each pass of the loop, so every entry in killlist is a separate
     * map.
     */
    private HashMap<String, String> killmap;
    /**
     * Cleared and refilled on each load; the same list object goes to each new TimeLimitRVAdapter
     * and is read by the item click.
     */
    private ArrayList<HashMap<String, String>> killlist = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TimeLimitRVAdapter mAdapter;
    private Timer killtimer;//秒杀的定时器
    private TimeLimitTimeAdapter timeAdapter;
    /**
     * Each session as "start-end", with its desc at the same index in timertext; both lists are
     * rebuilt together on each load.
     */
    private ArrayList<String> timers = new ArrayList<>();
    private ArrayList<String> timertext = new ArrayList<>();
    /**
     * The chosen session's start and end; empty until one is chosen, and then start_time and
     * end_time are not sent.
     */
    private String timesure = "";
    private String timeend = "";
    private MyTimerTask mTimerTask;//定时器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timelimit);
        StatusBarUtil.initWindow(TimeLimitActivity.this, Color.parseColor("#ffffff"), false);
        //读取保存的用户id
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        //通过sharedPreferences对象来读取数据
        userId = sp.getString("userId", null);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_time = (RecyclerView) findViewById(R.id.rv_time);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_timedesc = (TextView) findViewById(R.id.tv_timedesc);
        // Sessions are laid out five per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        rv_time.setLayoutManager(gridLayoutManager);
        rv_time.addItemDecoration(new SpaceItemDecoration(20, false));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The first load sends no start_time or end_time, since timesure and timeend are still
        // empty.
        getDataForWeb("1");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tick thread, then drops ticks already queued so the handler does not update
        // views after destroy.
        if (killtimer != null) {
            killtimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void getDataForWeb(String num) {
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.getkilltime)
                .addParams("user_id", userId);
        // Both must be set to send the range; once a session is chosen they stay set, so the
        // reload after the countdown also asks for that session.
        if (!timesure.equals("") && !timeend.equals("")) {
            builder.addParams("start_time", timesure).addParams("end_time", timeend);
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(TimeLimitActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (timers.size() > 0) {
                            timers.clear();
                        }
                        if (timertext.size() > 0) {
                            timertext.clear();
                        }
                        // A missing statusData, seckillGoods or timeList throws JSONException
                        // before any view changes, ending in the server-error toast.
                        JSONObject objstatusData = obj.getJSONObject("statusData");
                        JSONArray arrseckillGoods = obj.getJSONArray("seckillGoods");
                        // 各场次：点选一场后带上它的起止时间重新加载
                        JSONArray arrtime = obj.getJSONArray("timeList");
                        for (int i = 0; i < arrtime.length(); i++) {
                            // Joined with '-' so the click handler below can split it back into
                            // start and end.
                            timers.add(arrtime.getJSONObject(i).getString("start_time") + "-" + arrtime.getJSONObject(i).getString("end_time"));
                            timertext.add(arrtime.getJSONObject(i).getString("desc"));
                        }
                        timeAdapter = new TimeLimitTimeAdapter(timers, timertext, TimeLimitActivity.this);
                        rv_time.setAdapter(timeAdapter);
                        timeAdapter.setOnItemClickListener(new BasicSkinCareAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Index 0 is the text before the first '-' and index 1 the text
                                // after it, up to any next '-'.
                                timesure = timers.get(position).split("-")[0];
                                timeend = timers.get(position).split("-")[1];
                                // Reloads the whole screen for that session, which also restarts
                                // the countdown.
                                getDataForWeb("1");
                            }
                        });
                        // Locked so this assignment cannot fall between a running tick's send and
                        // its decrement.
                        synchronized (TimeLimitActivity.this) {
                            killtime = objstatusData.getInt("remainSecond");
                        }
                        // Zero means no countdown: the fields show 00 and no new timer is started.
                        if (killtime == 0) {
                            tv_hour.setText("00");
                            tv_minute.setText("00");
                            tv_second.setText("00");
                        } else {
                            // The old task and timer are cancelled first so that two timers never
                            // decrement killtime at once.
                            if (mTimerTask != null) {
                                mTimerTask.cancel();
                            }
                            if (killtimer != null) {
                                killtimer.cancel();
                            }
                            killtimer = new Timer();
                            mTimerTask = new MyTimerTask();
                            // The first tick is immediate, then one every 1000 ms; for example
                            // remainSecond 3 gives messages 3, 2, 1, 0, then -1, which triggers
                            // the reload.
                            killtimer.schedule(mTimerTask, 0, 1000);
                        }
                        tv_desc.setText(objstatusData.getString("goodsDesc"));
                        // A day of "0" shows only timeDesc; otherwise, for example, day 2 appends
                        // six spaces and "2天".
                        if ("0".equals(objstatusData.getString("day"))) {
                            tv_timedesc.setText(objstatusData.getString("timeDesc"));
                        } else {
                            tv_timedesc.setText(objstatusData.getString("timeDesc") + "      " + objstatusData.getString("day") + "天");
                        }
                        if (killlist.size() > 0) {
                            killlist.clear();
                        }
                        if (arrseckillGoods.length() > 0) {
                            for (int i = 0; i < arrseckillGoods.length(); i++) {
                                JSONObject objkillgoods = arrseckillGoods.getJSONObject(i);
                                killmap = new HashMap<>();
                                // The image address is a fixed host prefix plus goods_thumb.
                                killmap.put("img", "http://www.shop.example/" + objkillgoods.getString("goods_thumb"));
                                killmap.put("name", objkillgoods.getString("goods_name"));
                                killmap.put("sn", objkillgoods.getString("goods_sn"));
                                killmap.put("my", objkillgoods.getString("market_price"));
                                killmap.put("mx", objkillgoods.getString("rmbPrice"));
                                killmap.put("rmbx", objkillgoods.getString("agentPrice"));
                                killmap.put("percent", objkillgoods.getString("percent"));
                                killmap.put("sykucun", objkillgoods.getString("seckill_remain_stock"));
                                killlist.add(killmap);
                            }
                        }

                        mAdapter = new TimeLimitRVAdapter(killlist, objstatusData.getString("goodsDesc"), TimeLimitActivity.this);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new BasicSkinCareAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent();
                                intent.setClass(TimeLimitActivity.this,CommodityDetailsActivity.class);
                                // Opens the details of the tapped goods, identified by its "sn"
                                // value.
                                intent.putExtra("goodsSn",killlist.get(position).get("sn"));
                                startActivity(intent);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(TimeLimitActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(TimeLimitActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Formats seconds as mm:ss under an hour and hh:mm:ss from an hour up; zero or less gives
     * "00:00". For example 125 gives minute 2 and second 5, "02:05". 3725 gives minute 62, so hour
     * 1, minute 2 and second 3725-3600-120=5, "01:02:05". 100 hours or more (360000 s and up)
     * shows as "99:59:59".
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
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 to two digits, for example 7 to "07"; 10 and up, and negatives, are printed as
     * they are.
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
     * Each message's what is a seconds count from MyTimerTask, not a message code.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.e("second", killtime + "");

            if (msg.what >= 0) {
                String[] timestr = secToTime(msg.what).split(":");
                // Two parts means under an hour, so the hour field is set to 00.
                if (timestr.length == 2) {
                    tv_hour.setText("00");
                    tv_minute.setText(timestr[0]);
                    tv_second.setText(timestr[1]);
                } else if (timestr.length == 3) {
                    tv_hour.setText(timestr[0]);
                    tv_minute.setText(timestr[1]);
                    tv_second.setText(timestr[2]);
                }
            } else {
                // Reached once the count has gone below zero; the timer is stopped and cleared
                // before the reload, which starts a new one if the server reports time left.
                killtimer.cancel();
                killtimer = null;
                mTimerTask = null;
                getDataForWeb("2");
            }
        }
    };

    /**
     * Runs on the Timer's own thread; it only sends the current count and decrements it, leaving
     * all view work to the handler.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            Message msg = new Message();
            synchronized (TimeLimitActivity.this) {
                // Send and decrement happen under one lock, so each value is sent once and the
                // reload cannot set killtime between the two.
                msg.what = killtime;
                handler.sendMessage(msg);
                killtime--;
            }
        }
    }


}
