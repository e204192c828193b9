/*
 * Tests the order list screen of user 1, who is logged in before each test. open builds the
 * activity in steps and settles between them, and keeps the controller for later pause and resume.
 * The static helpers are shared with other test classes: row forces a measure and layout so the
 * RecyclerView has real child views, and text reads a TextView under a parent. The tests cover
 * filtering by state, cancelling an unpaid order and reloading after a second page.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderManagementActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /**
     * Set by each open call and used afterwards to pause and resume the same screen.
     */
    private ActivityController<OrderManagementActivity> controller;

    @Before
    public void login() {
        TestShop.login("13800000001", "123456");
    }

    /**
     * 订单列表，orderType 与“我的”里各订单入口带的一样。onCreate 和 onResume 各请求一次第一页：两个答复都到了
     * 再显示（第一页一显示就可能请求第二页，之后才到的第一页答复会被当成第二页接在后面）。
     */
    private OrderManagementActivity open(String orderType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderManagementActivity.class).putExtra("orderType", orderType);
        controller = Robolectric.buildActivity(OrderManagementActivity.class, intent).create();
        TestShop.settle();
        controller.start().postCreate(null).resume();
        TestShop.settle();
        controller.visible();
        TestShop.settle();
        return controller.get();
    }

    static View row(RecyclerView rv, int i) {
        // A fixed 480 by 4000 pixel size gives the RecyclerView room to lay out every row these
        // tests use; findViewByPosition returns null for a position that was not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheOrdersOfTheChosenState() {
        RecyclerView rv = (RecyclerView) open("3").findViewById(R.id.can_content_view);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("订单号：2026120300003", text(row(rv, 0), R.id.tv_ordernum));
        assertEquals("待收货", text(row(rv, 1), R.id.tv_state));

        // A new open replaces the controller. An empty orderType lists every state, here three
        // orders, with the unpaid one last.
        rv = (RecyclerView) open("").findViewById(R.id.can_content_view);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("待付款", text(row(rv, 2), R.id.tv_state));
    }

    @Test
    public void cancellingAnUnpaidOrderClosesItAndReturnsTheStock() {
        JsonObject order = shop.server.data.getAsJsonArray("orders").get(0).getAsJsonObject();
        // 刚下的单，还在付款时间内
        order.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        OrderManagementActivity list = open("1");
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.can_content_view);
        assertEquals("待付款", text(row(rv, 0), R.id.tv_state));

        row(rv, 0).findViewById(R.id.tv_btn1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
        TestShop.settle();

        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", order.get("status").getAsString());
        // 122 is two more than the 120 that the refused cancel in OrderDetailsActivityTest leaves,
        // so cancelling put the order's units back into stock.
        assertEquals(122, shop.server.data.getAsJsonArray("goods").get(0).getAsJsonObject().get("stock_num").getAsInt());
        // With its only unpaid order cancelled, the list for state 1 is empty and shows the empty
        // view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_noList).getVisibility());
    }

    @Test
    public void comingBackAfterTheSecondPageShowsNoOrderTwice() {
        // 再加 10 个待收货订单，共 12 个：第二页有 2 个
        JsonArray orders = shop.server.data.getAsJsonArray("orders");
        for (int i = 10; i < 20; i++) {
            // Each entry is a deep copy of the shipped order at index 1, so changing its number
            // and time leaves the original alone. Values of i from 10 to 19 give ten distinct
            // order numbers and seconds.
            JsonObject order = orders.get(1).getAsJsonObject().deepCopy();
            order.addProperty("order_sn", "20261101000" + i);
            order.addProperty("add_time", "2026-11-01 10:00:" + i);
            orders.add(order);
        }
        OrderManagementActivity list = open("3");
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.can_content_view);
        // An 800 pixel height shows only part of the list, so the scrolls below have somewhere to
        // go; 500 steps of 10 pixels move 5000 pixels in all.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        for (int i = 0; i < 500; i++) { // 慢慢滑到底，加载第二页
            rv.scrollBy(0, 10);
        }
        TestShop.settle();
        assertEquals(12, rv.getAdapter().getItemCount());

        controller.pause().resume(); // 看完订单详情回来
        TestShop.settle();
        // After resume the list reloads from the first page only, giving 10 rows rather than 12 or
        // a repeat of page one.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.fl_load).getVisibility());
    }
}
