/*
 * Tests the pay screen for one unpaid order of user 1, whose countdown starts from the order's
 * add_time on the server. open rewrites add_time so only the given number of seconds remain, logs
 * in and builds the screen. timeUp settles until the screen starts its next activity. Each test
 * calls timeUp so the countdown runs out and its timer does not carry into later tests.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.webview.PayWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersPayActivityTest {
    /**
     * Number of the unpaid order on the server; it is used for the add_time lookup, the intent
     * extra and the checks.
     */
    private static final String SN = "2026120100001";

    @Rule
    public final TestShop shop = new TestShop();

    /** Opens the screen for the unpaid order, made this many seconds before its pay time runs out. */
    private OrdersPayActivity open(int secondsLeft) {
        // The pay time here is 30 minutes. For secondsLeft 4, add_time becomes now minus 1796
        // seconds, so 4 of the 1800 seconds remain.
        SettlementActivityTest.find(shop, "orders", "order_sn", SN).addProperty("add_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                        .format(new Date(System.currentTimeMillis() - (30 * 60 - secondsLeft) * 1000L)));
        TestShop.login("13800000001", "123456");
        OrdersPayActivity a = Robolectric.buildActivity(OrdersPayActivity.class,
                new Intent().putExtra("ordersn", SN)).setup().get();
        TestShop.settle();
        return a;
    }

    /** Waits (12 s at most) for the countdown to reach 0, which opens the order details and stops the timer. */
    private static Intent timeUp(OrdersPayActivity a) {
        Intent next = null;
        // Up to 120 settles; a null return means the countdown started no activity within that
        // limit.
        for (int i = 0; i < 120 && next == null; i++) {
            TestShop.settle();
            next = shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    private static String text(OrdersPayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void countdownFromTheOrderTimeEndsInTheOrderDetails() {
        OrdersPayActivity a = open(4);
        assertEquals("00", text(a, R.id.tv_minute));
        // Seconds may already have ticked below 4 between open and this check, so only an upper
        // bound is asserted.
        assertTrue(Integer.parseInt(text(a, R.id.tv_second)) <= 4);
        assertEquals("198.00", text(a, R.id.tv_orderMoney));
        assertEquals("13800000001 中国浙江省杭州市西湖区文三路 100 号", text(a, R.id.tv_userInfo));
        Intent next = timeUp(a);
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SN, next.getStringExtra("orderId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void payThenPaidMarkGoesToTheOrders() {
        OrdersPayActivity a = open(8);
        a.findViewById(R.id.tv_btn).performClick();
        // The order number travels to the payment page as orderId.
        Intent intent = TestShop.nextStarted(a);
        assertEquals(SN, intent.getStringExtra("orderId"));
        PayWebViewActivity pay = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
        SettlementActivityTest.find(shop, "orders", "order_sn", SN).addProperty("status", "2"); // 测试代替支付方标记已付款
        pay.findViewById(R.id.iv_back).performClick();
        Intent next = TestShop.nextStarted(pay);
        assertEquals(OrderManagementActivity.class.getName(), next.getComponent().getClassName());
        // Leaving a paid payment page opens the order list with orderType 2, matching the status
        // the test just set.
        assertEquals("2", next.getStringExtra("orderType"));
        assertTrue(pay.isFinishing());
        timeUp(a); // 离开后倒计时仍在走：等它到 0 自己停下，免得跑进后面的测试
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        OrdersPayActivity a = open(4);
        // A volume key must not open the leave dialog; only a full back press, down then up, does,
        // and the screen stays open behind it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(ShadowDialog.getLatestDialog());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        timeUp(a);
    }
}
