/*
 * Checks the time-limited sale screen against the JSON held by the test server: the session times,
 * which session is running, the selected session's goods, and opening a goods' details. rows lays
 * out a RecyclerView and collects the text of one view from each row. goodsName maps a goods_sn to
 * its goods_name in the server's "goods" array, and goodsNames applies that to every line of one
 * session. The expected names come from the same server data the screen reads, so changing that
 * data moves both sides of each comparison together.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeLimitActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /** The texts of the given view in each row the list shows. */
    static List<String> rows(RecyclerView list, int id) {
        // A RecyclerView only has child views after a layout pass, so getChildCount would be 0
        // without this measure and layout. The fixed 1080 by 20000 pixel box must be tall enough
        // for every row, because rows below it would not be created and so would not be collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * This is a linear search over the server's goods. An unknown sn fails the test with the sn as
     * the message instead of returning null.
     */
    static String goodsName(TestShop shop, String sn) {
        for (JsonElement g : shop.server.data.getAsJsonArray("goods")) {
            if (sn.equals(g.getAsJsonObject().get("goods_sn").getAsString())) {
                return g.getAsJsonObject().get("goods_name").getAsString();
            }
        }
        throw new AssertionError(sn);
    }

    private List<String> goodsNames(JsonElement session) {
        List<String> names = new ArrayList<>();
        for (JsonElement line : session.getAsJsonObject().getAsJsonArray("goods")) {
            names.add(goodsName(shop, line.getAsJsonObject().get("goods_sn").getAsString()));
        }
        return names;
    }

    @Test
    public void sessionsAndGoodsComeFromTheServerAndAnotherSessionShowsItsGoods() {
        TestShop.login("13800000001", "123456");
        TimeLimitActivity screen = Robolectric.buildActivity(TimeLimitActivity.class).setup().get();
        TestShop.settle();
        RecyclerView times = (RecyclerView) screen.findViewById(R.id.rv_time);
        RecyclerView goods = (RecyclerView) screen.findViewById(R.id.mRecyclerView);
        JsonArray sessions = shop.server.data.getAsJsonObject("seckill").getAsJsonArray("sessions");
        assertEquals(Arrays.asList("00:00", "10:00", "14:00", "20:00"), rows(times, R.id.tv_time));
        // The running session is found by its state label, so the test does not assume its
        // position. If no row shows "抢购中", indexOf gives -1 and sessions.get(running) then throws.
        int running = rows(times, R.id.tv_state).indexOf("抢购中");
        assertEquals("抢购中", ((TextView) screen.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(goodsNames(sessions.get(running)), rows(goods, R.id.tv_goodsname));

        // The index wraps around the list: with 4 sessions and running = 3, other = 0.
        int other = (running + 1) % sessions.size();
        String otherState = rows(times, R.id.tv_state).get(other);
        times.getChildAt(other).performClick();
        TestShop.settle();
        assertEquals(otherState, ((TextView) screen.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(goodsNames(sessions.get(other)), rows(goods, R.id.tv_goodsname));

        // The first goods row of the newly selected session is clicked. The goodsSn extra it sends
        // must resolve back to that row's name.
        goods.getChildAt(0).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(goodsNames(sessions.get(other)).get(0), goodsName(shop, details.getStringExtra("goodsSn")));
    }
}
