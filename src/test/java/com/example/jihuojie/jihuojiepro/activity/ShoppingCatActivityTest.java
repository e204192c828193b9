/*
 * Tests the cart screen for user 1: setting a quantity in the dialog, checking stores, and
 * deleting lines or moving them to the collection. The setup logs in and starts MainActivity, then
 * opens ShoppingCatActivity, settling after each. The helpers build a row straight from the
 * expandable list's adapter and look up user 1's cart lines and collections in the server data.
 * That lets each UI step be checked against what the server stored.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCatActivityTest {
    @Rule
    public final TestShop shop = new TestShop();
    private ShoppingCatActivity cart;

    @Before
    public void openTheCart() {
        TestShop.login("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestShop.settle();
        cart = Robolectric.buildActivity(ShoppingCatActivity.class).setup().get();
        TestShop.settle();
    }

    /** A row of the cart as the list shows it (store, then goods in the store). */
    private View row(int store, int goods) {
        // No view is passed for reuse, so each call inflates a fresh row from the adapter's
        // current data. This is why tests call row() again after every change instead of keeping
        // an old view.
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.expandableListView);
        return list.getExpandableListAdapter().getChildView(store, goods, false, null, list);
    }

    /**
     * Null means user 1 has no cart line for that goods number, which the delete and move asserts
     * rely on.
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

    /**
     * Matches on both user id and goods number, so another user's collection of the same goods
     * does not count.
     */
    private boolean collected(String sn) {
        for (JsonElement e : shop.server.data.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            if ("1".equals(c.get("user_id").getAsString()) && sn.equals(c.get("goods_sn").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTypedQuantityBeyondStockIsRefusedAndAnotherCountsEveryStore() {
        row(0, 0).findViewById(R.id.et_count).performClick();
        Dialog modify = ShadowDialog.getLatestDialog();
        ((EditText) modify.findViewById(R.id.et_count)).setText("61");
        // Clicking tv_del submits the quantity typed into the dialog.
        modify.findViewById(R.id.tv_del).performClick();
        TestShop.settle();
        // 61 is one more than the 60 in stock, so the refusal toast shows and neither the server
        // line nor the row moves from 1.
        assertEquals("青禾 保湿面霜 40g 库存不足，仅剩60件", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverLine("GS0004").get("number").getAsInt());
        assertEquals("1", ((EditText) row(0, 0).findViewById(R.id.et_count)).getText().toString());

        // Selects every line, so the totals below count both stores.
        cart.findViewById(R.id.tv_all).performClick();
        row(0, 0).findViewById(R.id.et_count).performClick();
        modify = ShadowDialog.getLatestDialog();
        ((EditText) modify.findViewById(R.id.et_count)).setText("3");
        modify.findViewById(R.id.tv_del).performClick();
        TestShop.settle();
        assertEquals(3, serverLine("GS0004").get("number").getAsInt());
        // 代理价合计 175×3+159×2 = 843，两个仓库都算
        assertEquals("843.00", ((TextView) cart.findViewById(R.id.tv_allmoney)).getText().toString());
        // The count is units, not lines: 3 + 2 = 5.
        assertEquals("结算(5)", ((TextView) cart.findViewById(R.id.tv_finish)).getText().toString());
    }

    @Test
    public void theSecondStoreIsCheckedAfterTheFirstAndPlusOnAnEmptiedQuantityGivesOne() {
        // 先勾第一个仓库，再勾第二个：第二个是勾上的
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.expandableListView);
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.cb_select).performClick();
        list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.cb_select).performClick();
        // The group view is rebuilt after both clicks, so its checkbox reflects the adapter's
        // state rather than the view that was clicked.
        View store = list.getExpandableListAdapter().getGroupView(1, true, null, list);
        assertTrue(((CheckBox) store.findViewById(R.id.cb_select)).isChecked());

        // 数量对话框里清空数量再点“+”，得到 1
        row(0, 0).findViewById(R.id.et_count).performClick();
        Dialog modify = ShadowDialog.getLatestDialog();
        ((EditText) modify.findViewById(R.id.et_count)).setText("");
        // An empty field is treated as zero, so one plus press gives 1.
        modify.findViewById(R.id.tv_add).performClick();
        assertEquals("1", ((EditText) modify.findViewById(R.id.et_count)).getText().toString());
    }

    @Test
    public void deleteAndMoveToCollectionChangeTheServersCart() {
        // The edit toggle is pressed first; delete and move-to-collection are used only after it.
        cart.findViewById(R.id.tv_modfiy).performClick();
        row(0, 0).findViewById(R.id.cb_select).performClick();
        cart.findViewById(R.id.rl_finish).performClick();
        TestShop.settle();
        assertEquals("删除成功 !", ShadowToast.getTextOfLatestToast());
        assertNull(serverLine("GS0004"));
        // Deleting must not also add the goods to the collection.
        assertFalse(collected("GS0004"));

        // 删除后重新加载，剩下的只有 GS0009
        row(0, 0).findViewById(R.id.cb_select).performClick();
        cart.findViewById(R.id.rl_move).performClick();
        TestShop.settle();
        assertEquals("移入收藏成功 !", ShadowToast.getTextOfLatestToast());
        assertNull(serverLine("GS0009"));
        assertTrue(collected("GS0009"));
    }
}
