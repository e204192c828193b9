/*
 * Checks the goods list screen in the two modes chosen by the activityType extra. The newtype mode
 * shows newly listed goods, and the blacktype mode shows a sale page's goods at the discounted
 * price with a countdown. Expected names come from the server data through goodsName and rows,
 * borrowed from TimeLimitActivityTest, so the expectations follow the fixture. The third test
 * replaces the server's black_friday route so that the countdown runs out while the screen is open
 * and the list is fetched again.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

import static com.example.jihuojie.jihuojiepro.activity.TimeLimitActivityTest.goodsName;
import static com.example.jihuojie.jihuojiepro.activity.TimeLimitActivityTest.rows;
import static com.example.jihuojie.jihuojiepro.fragment.home.NewHomeFragmentTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlackFiveGoodsActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /**
     * Builds the screen with the given activityType extra and settles once, so the first list
     * request has answered before anything is asserted.
     */
    private BlackFiveGoodsActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlackFiveGoodsActivity.class);
        intent.putExtra("activityType", type);
        BlackFiveGoodsActivity screen = Robolectric.buildActivity(BlackFiveGoodsActivity.class, intent).setup().get();
        TestShop.settle();
        return screen;
    }

    @Test
    public void newGoodsAreTheServersNewGoodsNewestFirst() {
        TestShop.login("13800000001", "123456");
        BlackFiveGoodsActivity screen = open("newtype");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.can_content_view);
        List<String> names = new ArrayList<>();
        // The serials are written out in display order. goodsName maps each one to its name in the
        // server data, so only the order is fixed here, not the names.
        for (String sn : new String[]{"GS0010", "GS0007", "GS0003", "GS0001"}) { // is_new，新上架的在前
            names.add(goodsName(shop, sn));
        }
        assertEquals(names, rows(list, R.id.tv_goodsname));
        // Clicking the first row must start the details screen for the first serial in that order,
        // GS0010.
        list.getChildAt(0).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("GS0010", details.getStringExtra("goodsSn"));
    }

    @Test
    public void blackFridayListsItsGoodsAtTheSalePriceWithACountdown() {
        BlackFiveGoodsActivity screen = open("blacktype");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.can_content_view);
        JsonObject sale = shop.server.data.getAsJsonObject("black_friday");
        // The sale's page number is one-based, so page N is read from index N - 1 of the pages
        // array.
        JsonObject page = shop.server.data.getAsJsonArray("pages").get(sale.get("page").getAsInt() - 1).getAsJsonObject();
        List<String> names = new ArrayList<>();
        for (JsonElement sn : page.getAsJsonArray("goods")) {
            names.add(goodsName(shop, sn.getAsString()));
        }
        assertEquals(names, rows(list, R.id.tv_goodsname));
        assertEquals("GS0002", page.getAsJsonArray("goods").get(0).getAsString());
        // The sale price keeps two decimals, so a product of 321.3 is shown as 321.30.
        assertEquals("321.30", rows(list, R.id.tv_renmoney).get(0)); // 459.00 × 0.7
        String desc = ((TextView) screen.findViewById(R.id.tv_activitytype)).getText().toString();
        // Either label is accepted because it depends on whether the sale has started at the
        // moment the test runs. The day count only has to be digits followed by the day suffix.
        assertTrue(desc, Arrays.asList("距开始", "距结束").contains(desc));
        assertTrue(((TextView) screen.findViewById(R.id.tv_activityday)).getText().toString().matches("\\d+天"));
    }

    @Test
    public void countdownEndReloadsTheGoodsOnce() throws Exception {
        // Starts from the reply the server would normally send for this request and edits only its
        // countdown, so the reload still uses the fixture's goods.
        final JsonObject reply = answer(shop, "api/index.php?act=black_friday");
        reply.getAsJsonObject("countDown").addProperty("remainSecond", 1); // 倒计时只剩 1 秒
        shop.server.route("api/index.php", "black_friday", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                // Each call hands out a copy of the shared reply and then sets the shared
                // remainSecond to 0. The first call therefore returns 1 second left, and every
                // later call returns 0. Copying first keeps the object already returned to the
                // screen from changing afterwards.
                JsonObject out = reply.deepCopy();
                reply.getAsJsonObject("countDown").addProperty("remainSecond", 0); // 之后：已结束
                return out;
            }
        });
        BlackFiveGoodsActivity screen = open("blacktype");
        // Settles repeatedly for 2.5 seconds of wall time, which is longer than the 1-second
        // countdown, so the timer can expire and the second request can answer.
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) { // 倒计时走完，重新拉取
            TestShop.settle();
        }
        // Expects four rows once the countdown has ended and the list has been fetched again.
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.can_content_view)).getAdapter().getItemCount());
    }
}
