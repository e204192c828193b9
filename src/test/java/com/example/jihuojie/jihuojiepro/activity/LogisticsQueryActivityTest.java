/*
 * Follows the path from an order's details to its tracking page. OrderDetailsActivityTest.open
 * loads a shipped order, and a click in the first group row starts LogisticsQueryActivity. That
 * same intent then builds the tracking screen, whose list must show the steps the server holds for
 * the order.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogisticsQueryActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void showsTheTrackingStepsOfAShippedOrder() {
        OrderDetailsActivity details = OrderDetailsActivityTest.open("2026120200002");
        ListView groups = (ListView) details.findViewById(R.id.mylistview);
        // 待收货订单的仓库一栏可以查看物流
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.rl_Hk).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals("2026120200002", next.getStringExtra("orderSn"));

        // Building the screen from the captured intent keeps the orderSn extra exactly as the
        // details page sent it; settle then lets the tracking reply fill the list.
        LogisticsQueryActivity tracking = Robolectric.buildActivity(LogisticsQueryActivity.class, next).setup().get();
        TestShop.settle();
        ListView steps = (ListView) tracking.findViewById(R.id.lv_logistics);
        assertEquals(2, steps.getAdapter().getCount());
        View first = steps.getAdapter().getView(0, null, steps);
        assertEquals("2026-12-03", ((TextView) first.findViewById(R.id.tv_year)).getText().toString());
        assertEquals("【杭州市】快件已到达西湖区营业点", ((TextView) first.findViewById(R.id.tv_address)).getText().toString());
    }
}
