/*
 * Drives the cart tab of MainActivity against the server data held by the TestShop rule. Before
 * each test, openTheCartTab logs in, opens the tab and keeps the ExpandableListView. The tests
 * then press select-all and change quantities, either through a row's plus button or through the
 * quantity dialog, and finally press settle. Results are read both from the screen, through
 * text(), and from the server's JSON, through serverLine and serverGoods, so each change is
 * checked on both sides.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.activity.SettlementActivity;
import com.example.jihuojie.jihuojiepro.utils.GoodsInfo;
import com.example.jihuojie.jihuojiepro.utils.StoreInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewShopcarFragmentTest {
    @Rule
    public final TestShop shop = new TestShop();
    /**
     * Set anew by openTheCartTab before every test; text() and all view lookups read from it.
     */
    private MainActivity main;
    private ExpandableListView list;

    @Before
    public void openTheCartTab() {
        TestShop.login("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.settle();
        main.findViewById(R.id.rl_shopcar).performClick();
        TestShop.settle();
        list = (ExpandableListView) main.findViewById(R.id.expandableListView);
    }

    /**
     * Shorthand for the text of any TextView in the activity; an id of another view type throws
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first cart line whose user_id is 1 and whose goods_sn matches, or null if the
     * user has no such line.
     */
    private JsonObject serverLine(String sn) {
        for (JsonElement e : shop.server.data.getAsJsonArray("carts")) {
            JsonObject line = e.getAsJsonObject();
            if ("1".equals(line.get("user_id").getAsString()) && sn.equals(line.get("goods_sn").getAsString())) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void theCartShowsTheUsersGoodsByWarehouseWithTotals() {
        ExpandableListAdapter cart = list.getExpandableListAdapter();
        // The goods fall into two warehouse groups. The badge of 3 matches one piece in the first
        // warehouse plus the two counted in the second.
        assertEquals(2, cart.getGroupCount());
        assertEquals("宁波保税仓", ((StoreInfo) cart.getGroup(0)).getName());
        assertEquals("青禾 保湿面霜 40g", ((GoodsInfo) cart.getChild(0, 0)).getName());
        assertEquals("香港直邮仓", ((StoreInfo) cart.getGroup(1)).getName());
        assertEquals("2", ((GoodsInfo) cart.getChild(1, 0)).getCount());
        assertEquals("3", MainActivity.tv_shopcarnum.getText().toString());

        // Select-all comes before the total checks. Since the second warehouse shows 338.00 and
        // 0.6000 kg, the first contributes 527 − 338 = 189.00 and 0.75 − 0.60 = 0.15 kg.
        main.findViewById(R.id.tv_all).performClick();
        assertEquals("527.00", text(R.id.tv_allmoney));
        assertEquals("结算(3)", text(R.id.tv_finish));
        assertEquals("(总重:0.7500kg)", text(R.id.tv_sumWight));
        // With a null convertView, getGroupView inflates a new header, so its subtotal reflects
        // the state after select-all.
        View store = cart.getGroupView(1, true, null, list);
        assertEquals("小计:0.6000kg/¥338.00", ((TextView) store.findViewById(R.id.tv_subtotal)).getText().toString());
    }

    @Test
    public void plusChangesTheServersQuantityAndTheTotal() {
        main.findViewById(R.id.tv_all).performClick();
        // ClickUtils 只认与上次点击相隔 500 ms 以上的点击（它的记录跨测试保留）
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // A freshly built row for group 0, child 0, which holds GS0004; its plus button sends the
        // new quantity to the server.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        row.findViewById(R.id.tv_add).performClick();
        TestShop.settle();
        assertEquals(2, serverLine("GS0004").get("number").getAsInt());
        // 代理价合计 175×2+159×2 已满 500，总价改按代理价
        assertEquals("已达到", text(R.id.tv_moneyleft));
        // 175×2 + 159×2 = 350 + 318 = 668, against 527 before the change; the settle count and the
        // badge both go from 3 to 4.
        assertEquals("668.00", text(R.id.tv_allmoney));
        assertEquals("结算(4)", text(R.id.tv_finish));
        assertEquals("4", MainActivity.tv_shopcarnum.getText().toString());
    }

    @Test
    public void aTypedQuantityGivesTheTotalOfEveryStore() {
        main.findViewById(R.id.tv_all).performClick();
        // Clicking the quantity field opens a dialog instead of editing in place; the new value is
        // typed into the dialog's own et_count and confirmed with tv_del.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.et_count).performClick();
        Dialog modify = ShadowDialog.getLatestDialog();
        ((EditText) modify.findViewById(R.id.et_count)).setText("3");
        modify.findViewById(R.id.tv_del).performClick();
        TestShop.settle();
        assertEquals(3, serverLine("GS0004").get("number").getAsInt());
        // 代理价合计 175×3+159×2 = 843，两个仓库都算
        assertEquals("843.00", text(R.id.tv_allmoney));
        // 5 pieces: 3 of GS0004 plus the 2 in the second warehouse.
        assertEquals("结算(5)", text(R.id.tv_finish));
    }

    @Test
    public void settleChecksTheStockOfTheChosenGoods() {
        // Stock is lowered in the server's goods JSON before settling. With one piece left against
        // two in the cart, the prompt shows one shortage line and no activity is started.
        serverGoods("GS0009").addProperty("stock_num", 1);
        main.findViewById(R.id.tv_all).performClick();
        main.findViewById(R.id.rl_finish).performClick();
        TestShop.settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ListView lines = (ListView) prompt.findViewById(R.id.mListView);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("Aurora 复合维生素 120粒 库存不足，仅剩1件", lines.getAdapter().getItem(0));
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the stock raised again, the same press starts SettlementActivity, whose goodsList
        // extra names both goods and a quantity of 2.
        serverGoods("GS0009").addProperty("stock_num", 150);
        main.findViewById(R.id.rl_finish).performClick();
        Intent next = TestShop.nextStarted(main);
        assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
        String goods = next.getStringExtra("goodsList");
        assertTrue(goods, goods.contains("spec_sn=GS0004") && goods.contains("spec_sn=GS0009") && goods.contains("num=2"));
    }

    /**
     * Returns the goods entry with this goods_sn, or null. The object is the one inside
     * shop.server.data, not a copy, so properties added to it change that data in place.
     */
    private JsonObject serverGoods(String sn) {
        for (JsonElement g : shop.server.data.getAsJsonArray("goods")) {
            if (sn.equals(g.getAsJsonObject().get("goods_sn").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }
}
