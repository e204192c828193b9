/*
 * Exercises the favourites list of user 1 against the server in the TestShop rule. The list shows
 * the collected goods, and a name click opens its details. A selected row can go into the cart,
 * the delete button removes the favourite, and goods taken off sale can be cleared. The helper
 * holds reads the server's JSON arrays directly, so the tests check what the server stored and not
 * only what the screen shows.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /** 服务器上用户 1 的某个列表里有没有这件商品 */
    private boolean holds(String list, String goodsSn) {
        // Scans the whole named array and matches on both user_id and goods_sn, so rows of other
        // users with the same goods never count; an array with no match gives false.
        for (JsonElement e : shop.server.data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").getAsString().equals("1") && o.get("goods_sn").getAsString().equals(goodsSn)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCollectedGoodsIsListedAddedToTheCartAndRemoved() {
        TestShop.login("13800000001", "123456");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        TestShop.settle();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv_collection);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = OrderManagementActivityTest.row(rv, 0);
        assertEquals("雪岭 修护晚霜 50ml", OrderManagementActivityTest.text(row, R.id.tv_goodsname));
        assertEquals("459", OrderManagementActivityTest.text(row, R.id.tv_money));

        row.findViewById(R.id.tv_goodsname).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("GS0002", details.getStringExtra("goodsSn"));

        // The row is ticked first and only then is the cart button pressed; holds then confirms
        // that the cart row for user 1 exists on the server.
        row.findViewById(R.id.cb_select).performClick();
        screen.findViewById(R.id.rl_shopcar).performClick();
        TestShop.settle();
        assertEquals("加入成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(holds("carts", "GS0002"));

        row.findViewById(R.id.delete).performClick();
        TestShop.settle();
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(holds("collections", "GS0002"));
        // The adapter drops to zero after the delete reply, so the row is gone from the list as
        // well as from the server.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void clearingTheOnlyGoodsNotOnSaleShowsTheEmptyView() {
        TestShop.login("13800000001", "123456");
        // The change is made before the screen is built so its first load already sees it; find is
        // the lookup helper from SettlementActivityTest.
        SettlementActivityTest.find(shop, "goods", "goods_sn", "GS0002").addProperty("status", "0"); // 收藏的唯一商品已下架
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        TestShop.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_cleargoods).getVisibility());

        screen.findViewById(R.id.tv_cleargoods).performClick();
        TestShop.settle();
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_noList).getVisibility());
    }
}
