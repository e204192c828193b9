/*
 * Covers the checkout screen fed with a cart string in the goodsList extra. The tests check totals
 * and shipping per courier, submitting an order, refusing when stock runs short and sending an
 * expired member to renewal. open() and find() are public static so other test classes reuse them.
 * Each test logs in first and notes the server's order count before acting. It then checks the
 * server's orders, goods stock and carts against the expected outcome.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.webview.PayWebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest {
    /** User 1's cart as ShoppingCatActivity passes it on. */
    public static final String CART = "[{store_id=1, spec_sn=GS0004, price=189.00, num=1, status=2}, "
            + "{store_id=2, spec_sn=GS0009, price=169.00, num=2, status=2}]";

    @Rule
    public final TestShop shop = new TestShop();

    /**
     * Settles after setup, so the returned screen already shows the prices and shipping loaded for
     * this cart.
     */
    public static SettlementActivity open(String goodsList) {
        SettlementActivity s = Robolectric.buildActivity(SettlementActivity.class,
                new Intent().putExtra("goodsList", goodsList)).setup().get();
        TestShop.settle();
        return s;
    }

    /** The entry of the server's data list whose field has this value. */
    public static JsonObject find(TestShop shop, String list, String field, String value) {
        // Returns the first match, or null when none matches. An entry that lacks the field makes
        // get return null and the call throws instead of skipping it.
        for (JsonElement e : shop.server.data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(SettlementActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void courierChoiceChangesShippingAndTotal() {
        TestShop.login("13800000001", "123456");
        SettlementActivity s = open(CART);
        // 金卡价 189 + 2×169；天天快递：宁波仓 8，香港仓 15+8
        assertEquals("527.00", text(s, R.id.tv_dailimoney));
        assertEquals("¥7.00", text(s, R.id.tv_czzmoney));
        assertEquals("¥ 31.00", text(s, R.id.tv_yunmoney));
        // The payable total is the goods sum plus shipping: 527.00 + 31.00 = 558.00. The ¥7.00
        // field does not enter that sum.
        assertEquals("558.00", text(s, R.id.tv_payMoney));
        s.findViewById(R.id.rl_choosekuaidi).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView couriers = (ListView) pop.getContentView().findViewById(R.id.lv_kuaidi);
        assertEquals(3, couriers.getAdapter().getCount());
        // Picks the second of three couriers, which raises shipping from 31 to 51. The total rises
        // by the same 20, from 558 to 578, while the goods sum stays 527.
        shadowOf(couriers).performItemClick(1);
        TestShop.settle();
        assertEquals("快递公司：顺丰速运", text(s, R.id.tv_kuaidi));
        assertEquals("¥ 51.00", text(s, R.id.tv_yunmoney));
        assertEquals("578.00", text(s, R.id.tv_payMoney));
    }

    @Test
    public void submitCreatesUnpaidOrderAndOpensPayment() {
        TestShop.login("13800000001", "123456");
        // Counted before the order is made, so the new order is the entry at this index, whatever
        // the data already held.
        int orders = shop.server.data.getAsJsonArray("orders").size();
        SettlementActivity s = open(CART);
        s.findViewById(R.id.goumai).performClick();
        Intent pay = TestShop.nextStarted(s);
        assertEquals(PayWebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("type"));
        // Checkout finishes once the payment screen is started.
        assertTrue(s.isFinishing());
        JsonObject order = shop.server.data.getAsJsonArray("orders").get(orders).getAsJsonObject();
        // Stored unpaid with status "1", with the screen's total as its amount, the courier the
        // screen started with and one entry per cart line.
        assertEquals("1", order.get("status").getAsString());
        assertEquals("558.00", order.get("amount").getAsString());
        assertEquals("天天快递", order.getAsJsonObject("shipping").get("kuaidi").getAsString());
        assertEquals(2, order.getAsJsonArray("goods").size());
        // Stock for both ordered goods is reduced, and user 1 has no cart entry left.
        assertEquals(59, find(shop, "goods", "goods_sn", "GS0004").get("stock_num").getAsInt());
        assertEquals(148, find(shop, "goods", "goods_sn", "GS0009").get("stock_num").getAsInt());
        assertNull(find(shop, "carts", "user_id", "1"));
        // The payment URL must contain the new order's id.
        assertTrue(pay.getStringExtra("url").contains(pay.getStringExtra("orderId")));
    }

    @Test
    public void shortageListsTheGoodsAndMakesNoOrder() {
        TestShop.login("13800000001", "123456");
        int orders = shop.server.data.getAsJsonArray("orders").size();
        // Six units requested while the server reports only five left.
        SettlementActivity s = open("[{store_id=1, spec_sn=GS0008, price=112.00, num=6, status=2}]");
        s.findViewById(R.id.goumai).performClick();
        TestShop.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lines = (ListView) dialog.findViewById(R.id.mListView);
        assertEquals("青禾 纸尿裤 L码 44片 库存不足，仅剩5件", lines.getAdapter().getItem(0));
        assertEquals(orders, shop.server.data.getAsJsonArray("orders").size());
        // A refused checkout writes no order and leaves the stock at five.
        assertEquals(5, find(shop, "goods", "goods_sn", "GS0008").get("stock_num").getAsInt());
    }

    @Test
    public void expiredMembershipIsSentToRenewalBeforeOrdering() {
        TestShop.login("13800000001", "123456");
        JsonObject user = find(shop, "users", "user_id", "1");
        // The deadline is moved into the past before the screen opens, so the membership counts as
        // expired at checkout.
        user.addProperty("deadline_date", "2020-01-01");
        int orders = shop.server.data.getAsJsonArray("orders").size();
        SettlementActivity s = open(CART);
        s.findViewById(R.id.goumai).performClick();
        Intent renew = TestShop.nextStarted(s);
        assertEquals(VipContinuePay.class.getName(), renew.getComponent().getClassName());
        // Renewal is demanded before any order is written.
        assertEquals(orders, shop.server.data.getAsJsonArray("orders").size());
    }
}
