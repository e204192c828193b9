/*
 * Tests the order details screen of user 1 against the server in the TestShop rule. open logs in,
 * passes the order number under the extra key orderId and settles so the details reply has
 * arrived. It is package-visible because LogisticsQueryActivityTest starts from it too. One test
 * confirms receipt of a shipped order and follows the same button into the review screen. The
 * other changes an unpaid order's status on the server after the page loaded, so the page still
 * offers cancel and the server must refuse it.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /** 订单列表点一行时带的 orderId */
    static OrderDetailsActivity open(String orderSn) {
        TestShop.login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("orderId", orderSn);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        TestShop.settle();
        return details;
    }

    /**
     * Index into the server's orders array; these tests use index 0 as the unpaid order and index
     * 1 as the shipped one.
     */
    private JsonObject order(int i) {
        return shop.server.data.getAsJsonArray("orders").get(i).getAsJsonObject();
    }

    private static String text(OrderDetailsActivity a, int id) {
        return OrderManagementActivityTest.text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void confirmingReceiptMovesAShippedOrderToReview() {
        OrderDetailsActivity details = open("2026120200002");
        assertEquals("待收货", text(details, R.id.tv_ordertype));
        assertEquals("订单号：2026120200002", text(details, R.id.tv_orderid));
        assertEquals("张三 13800000001", text(details, R.id.tv_users));

        // The button that opens the confirm dialog here later opens the review screen, because
        // what it does follows the order state.
        details.findViewById(R.id.rl_btntime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
        TestShop.settle();

        assertEquals("确认收货成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("4", order(1).get("status").getAsString());
        assertEquals("待评价", text(details, R.id.tv_ordertype));
        details.findViewById(R.id.rl_btntime).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(EvaluationGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2026120200002", next.getStringExtra("orderid"));
    }

    @Test
    public void anOrderShippedMeanwhileCannotBeCancelled() {
        // Resetting add_time to now keeps the order inside its pay time, so the page still shows
        // it as awaiting payment.
        order(0).addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        OrderDetailsActivity details = open("2026120100001");
        assertEquals("待付款", text(details, R.id.tv_ordertype));
        // 页面打开期间订单已付款并发货（只有测试能这样改）
        order(0).addProperty("status", "3");

        details.findViewById(R.id.tv_cancleOrder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
        TestShop.settle();

        assertEquals("只有待付款的订单可以取消", ShadowToast.getTextOfLatestToast());
        assertEquals("3", order(0).get("status").getAsString());
        // Stock of the first goods stays at 120, because a refused cancel returns nothing to
        // stock.
        assertEquals(120, shop.server.data.getAsJsonArray("goods").get(0).getAsJsonObject().get("stock_num").getAsInt());
    }
}
