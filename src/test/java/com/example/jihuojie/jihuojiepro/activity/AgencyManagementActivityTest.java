package com.example.jihuojie.jihuojiepro.activity;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AgencyManagementActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void theMonthChartShowsTheAgentsSalesByDay() {
        // 代理（用户 3）已收货的订单改到本月最后一天（按页面用的东八区）
        Calendar lastDay = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 12:00:00", Locale.ROOT);
        format.setTimeZone(lastDay.getTimeZone());
        shop.server.data.getAsJsonArray("orders").get(3).getAsJsonObject().addProperty("add_time", format.format(lastDay.getTime()));

        TestShop.login("13800000003", "123456");
        AgencyManagementActivity screen = Robolectric.buildActivity(AgencyManagementActivity.class).setup().get();
        TestShop.settle();
        assertEquals("1190.00", ((TextView) screen.findViewById(R.id.tv_paymonth)).getText().toString());
        assertEquals("1190.00", ((TextView) screen.findViewById(R.id.tv_payyear)).getText().toString());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(screen.isFinishing()); // 音量键不关页面

        // 每天一根柱子：最右边一根（本月最后一天）是这笔销售，月中的一天没有
        View chart = screen.findViewById(R.id.mColumnChartView);
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 400);
        assertEquals("1190.0", touch(chart, 480 - 6 * chart.getResources().getDisplayMetrics().density));
        assertEquals("0.0", touch(chart, 240));
    }

    private static String touch(View chart, float x) {
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 200, 0));
        return ShadowToast.getTextOfLatestToast();
    }
}
