/*
 * Tests the goods details screen against the test server's data. The cases cover the displayed
 * fields, the price for another account, collecting and uncollecting, adding to the cart within
 * stock, buying now, the redirect to login when no one is logged in, and sharing. The helpers read
 * the server's goods, carts and collections arrays directly, so each click can be checked against
 * stored state. Several tests change a goods' stock_num in place to force the stock checks on the
 * next click.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommodityDetailsActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /**
     * Opens the details for one serial through the goodsSn extra and settles once, so the details
     * request has answered before any assertion.
     */
    private CommodityDetailsActivity open(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class);
        intent.putExtra("goodsSn", sn);
        CommodityDetailsActivity details = Robolectric.buildActivity(CommodityDetailsActivity.class, intent).setup().get();
        TestShop.settle();
        return details;
    }

    private static String text(CommodityDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /**
     * Searches the server's goods linearly by serial and returns the matching JsonObject itself,
     * or null when nothing matches. The tests edit that object to change the stock the server
     * reports on later requests.
     */
    private JsonObject goods(String sn) {
        for (JsonElement g : shop.server.data.getAsJsonArray("goods")) {
            if (sn.equals(g.getAsJsonObject().get("goods_sn").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** The number of this goods in the user's cart on the server, or null when it has no line. */
    private Integer cartNumber(String userId, String sn) {
        for (JsonElement e : shop.server.data.getAsJsonArray("carts")) {
            JsonObject line = e.getAsJsonObject();
            // An entry counts only when both the user id and the serial match, and the first such
            // line decides the result.
            if (userId.equals(line.get("user_id").getAsString()) && sn.equals(line.get("goods_sn").getAsString())) {
                return line.get("number").getAsInt();
            }
        }
        return null;
    }

    /**
     * Returns true when any collection entry pairs this user id with this serial.
     */
    private boolean collected(String userId, String sn) {
        for (JsonElement e : shop.server.data.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (userId.equals(c.get("user_id").getAsString()) && sn.equals(c.get("goods_sn").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void detailsShowTheServersGoods() {
        TestShop.login("13800000001", "123456");
        CommodityDetailsActivity details = open("GS0003");
        assertEquals("Aurora 蜂胶面膜 5片", text(details, R.id.tv_goodsname));
        assertEquals("Aurora", text(details, R.id.tv_brandName));
        assertEquals("香港直邮仓", text(details, R.id.tv_fahuodi));
        assertEquals("库存：8", text(details, R.id.tv_kucuntop));
        assertEquals("此商品库存紧张，请您尽快购买", text(details, R.id.tv_jinzhang));
        assertEquals("65", text(details, R.id.tv_zhizleft));
        assertEquals("回购第三次了", text(details, R.id.tv_pinglun));
        // This account starts with a cart badge of 3 in the fixture, so a successful add in
        // addToCartWithinStockOnly moves the badge to 4.
        assertEquals("3", text(details, R.id.tv_carNum));
    }

    @Test
    public void anAgentSeesTheAgentPrice() {
        TestShop.login("13800000003", "123456");
        // The same goods shows 59 for this account, compared with 65 for the account used in
        // detailsShowTheServersGoods.
        assertEquals("59", text(open("GS0003"), R.id.tv_zhizleft));
    }

    @Test
    public void collectThenUncollect() {
        TestShop.login("13800000001", "123456");
        CommodityDetailsActivity details = open("GS0003");
        details.findViewById(R.id.rl_shou).performClick();
        TestShop.settle();
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(collected("1", "GS0003"));
        details.findViewById(R.id.rl_shou).performClick();
        TestShop.settle();
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(collected("1", "GS0003"));
    }

    @Test
    public void addToCartWithinStockOnly() {
        TestShop.login("13800000001", "123456");
        CommodityDetailsActivity details = open("GS0003");
        details.findViewById(R.id.rl_addgou).performClick();
        TestShop.settle();
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("4", text(details, R.id.tv_carNum));
        assertEquals(Integer.valueOf(1), cartNumber("1", "GS0003"));

        // Lowers stock to 1 while the cart already holds 1, so a second add would exceed stock.
        // The toast names the goods and the single remaining unit, and both the badge and the
        // server's cart line must stay unchanged.
        goods("GS0003").addProperty("stock_num", 1);
        details.findViewById(R.id.rl_addgou).performClick();
        TestShop.settle();
        assertEquals("Aurora 蜂胶面膜 5片 库存不足，仅剩1件", ShadowToast.getTextOfLatestToast());
        assertEquals("4", text(details, R.id.tv_carNum));
        assertEquals(Integer.valueOf(1), cartNumber("1", "GS0003"));

        // The cart entry must start the shopping cart screen, whatever the stock.
        details.findViewById(R.id.rl_gou).performClick();
        assertEquals(ShoppingCatActivity.class.getName(), TestShop.nextStarted(details).getComponent().getClassName());
    }

    @Test
    public void buyNowChecksTheStock() {
        TestShop.login("13800000001", "123456");
        CommodityDetailsActivity details = open("GS0003");
        // With stock at 0, buy now is refused and nothing is started. Restoring stock to 8 then
        // lets the same click start settlement.
        goods("GS0003").addProperty("stock_num", 0);
        details.findViewById(R.id.goumai).performClick();
        TestShop.settle();
        assertEquals("Aurora 蜂胶面膜 5片 暂时缺货", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());

        goods("GS0003").addProperty("stock_num", 8);
        details.findViewById(R.id.goumai).performClick();
        Intent next = TestShop.nextStarted(details);
        assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
        String list = next.getStringExtra("goodsList");
        // Checks only for substrings, spec SP0003 with quantity 1, so the exact format of the
        // goodsList extra is not pinned by this test.
        assertTrue(list, list.contains("spec_sn:SP0003") && list.contains("num:1"));
    }

    @Test
    public void aLoggedOutUserIsSentToLogin() {
        CommodityDetailsActivity details = open("GS0003");
        // With no one logged in, each of the four actions must start the login screen.
        // getNextStartedActivity removes the intent it returns, so each iteration sees only its
        // own click.
        for (int id : new int[]{R.id.rl_shou, R.id.rl_addgou, R.id.goumai, R.id.rl_gou}) {
            details.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void shareHandsOverTheGoodsTitleAndUrl() {
        TestShop.login("13800000001", "123456");
        CommodityDetailsActivity details = open("GS0003");
        details.findViewById(R.id.iv_share).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The ll_weixin entry of the share menu must start a system chooser that wraps a send
        // intent. The subject carries the goods name, and the text ends with the goods page
        // address for this serial.
        menu.getContentView().findViewById(R.id.ll_weixin).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Aurora 蜂胶面膜 5片", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.shop.example/goods.php?sn=GS0003"));
    }
}
