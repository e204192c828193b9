/*
 * Exercises the home tab of MainActivity. The tests cover the category bar, search hint, badges
 * and header sections filled from the server, and the guess-you-like cart button. They also cover
 * the logged-out navigation page and message icon, the popup ad, the notice strip, and a seckill
 * that ends during paging. openHome, homeHeader, cartNumber and answer are public and static, so
 * other test classes can use them. Tests that change server data do it through shop.server.data or
 * a route, before or between taps on the home tab, and then settle so the page reloads from that
 * data.
 */
package com.example.jihuojie.jihuojiepro.fragment.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.LoginActivity;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivityTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {
    @Rule
    public final TestShop shop = new TestShop();

    /** MainActivity on its home tab, with every request answered. */
    public static MainActivity openHome() {
        // setup() takes the activity through create, start and resume; settle then lets the
        // requests it started be answered.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.settle();
        return main;
    }

    /** The header of the home page list (banner, notices, brands, topics, flash sale, groups). */
    public static View homeHeader(MainActivity main) {
        // Lays the list out at 1080 × 20000 px so it binds its rows, then returns child 0, the
        // header row; without a layout pass the RecyclerView has no children and getChildAt
        // returns null.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.can_content_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(0);
    }

    @Test
    public void homeTabShowsNavigationAndSectionsFromTheServer() {
        TestShop.login("13800000001", "123456");
        MainActivity main = openHome();
        List<String> tabs = new ArrayList<>();
        // The indicator's first child holds one TextView per tab; the loop collects their captions
        // in order.
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.siv_home_indicator)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            tabs.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "美妆护肤", "母婴用品", "营养保健"), tabs); // 一级分类
        assertEquals("面膜", ((TextView) main.findViewById(R.id.tv_searchtext)).getText().toString());
        assertEquals("3", MainActivity.tv_shopcarnum.getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_messagenum)).getText().toString());

        View header = homeHeader(main);
        assertEquals(3 + 1, ((GridView) header.findViewById(R.id.myGridView)).getAdapter().getCount()); // 热门品牌 + 全部
        assertEquals(3, ((GridView) header.findViewById(R.id.myImgGridView)).getAdapter().getCount());
        assertEquals(3, ((ListView) header.findViewById(R.id.mHomeListView)).getAdapter().getCount());
        // 1 + 6 items: the header row plus six guess-you-like rows from the first page.
        assertEquals(1 + 6, ((RecyclerView) main.findViewById(R.id.can_content_view)).getAdapter().getItemCount());
    }

    @Test
    public void guessLikeCartButtonPutsTheGoodsInTheUsersCart() {
        TestShop.login("13800000001", "123456");
        MainActivity main = openHome();
        // Called only for its layout pass, which creates child 1, the first guess-you-like row.
        homeHeader(main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.can_content_view);
        // 销量最高的在售商品排在第一个
        list.getChildAt(1).findViewById(R.id.iv_shoppingcar).performClick();
        TestShop.settle();
        // One add shows the toast, puts a single GS0005 in user 1's server cart and raises the
        // badge from 3 to 4.
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cartNumber(shop, "1", "GS0005"));
        assertEquals("4", MainActivity.tv_shopcarnum.getText().toString());
    }

    /** How many of the goods the user's cart on the server holds. */
    public static int cartNumber(TestShop shop, String userId, String goodsSn) {
        int number = 0;
        for (JsonElement e : shop.server.data.getAsJsonArray("carts")) {
            JsonObject line = e.getAsJsonObject();
            if (userId.equals(line.get("user_id").getAsString()) && goodsSn.equals(line.get("goods_sn").getAsString())) {
                number += line.get("number").getAsInt();
            }
        }
        return number;
    }

    @Test
    public void loggedOutCartButtonOfANavigationPageOpensLogin() throws Exception {
        MainActivity main = openHome();
        // Uses the first HomeH5Fragment in the fragment list. With nobody logged in, the URL it
        // loaded ends with the literal user_id=null.
        WebView page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeH5Fragment && page == null) {
                page = (WebView) f.getView().findViewById(R.id.webView);
            }
        }
        assertEquals("https://www.shop.example/h5/nav.html?cat_id=1&user_id=null", shadowOf(page).getLastLoadedUrl());
        // Calls the page's addShoppingCar through ActWebViewActivityTest.press. Logged out, this
        // starts LoginActivity, and the server cart keeps its 2 lines.
        ActWebViewActivityTest.press(page, "addShoppingCar('GS0001')");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, shop.server.data.getAsJsonArray("carts").size());

        // The message icon also leads to LoginActivity when nobody is logged in.
        main.findViewById(R.id.fl_message).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The stand-in server's answer to a request (e.g. "api/index.php?act=new_index"), as the app gets it. */
    public static JsonObject answer(TestShop shop, String request) throws IOException {
        // Sends an empty form POST with OkHttp to the server address plus "/" and the request
        // path, blocking until the reply arrives. The body is parsed as JSON, and getAsJsonObject
        // throws if the reply is not an object.
        Request post = new Request.Builder().url(shop.server.address() + "/" + request).post(new FormBody.Builder().build()).build();
        return new JsonParser().parse(new OkHttpClient().newCall(post).execute().body().string()).getAsJsonObject();
    }

    @Test
    public void popupAdOpensTheWebPageOfItsOwnPage() {
        MainActivity main = openHome();
        Dialog ad = ShadowDialog.getLatestDialog(); // 当天第一次打开首页：弹窗广告（年终大促，带渐变）
        ((ViewPager) ad.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("255,67,97", next.getStringExtra("rgb"));
    }

    @Test
    public void noticesTakenDownAndPutBackKeepTheHomePageRunning() throws Exception {
        MainActivity main = openHome();
        // home is the object inside shop.server.data, so swapping in an empty notices array
        // changes what the next refresh returns.
        JsonObject home = shop.server.data.getAsJsonObject("home");
        home.add("notices", new JsonArray()); // 公告全部下线
        main.findViewById(R.id.rl_home).performClick(); // 再点首页：回到顶部并刷新
        TestShop.settle();
        // With no notices, the notice strip is set to GONE.
        assertEquals(View.GONE, homeHeader(main).findViewById(R.id.ll_notice).getVisibility());
        Thread.sleep(3500); // 公告每 3 秒轮换一次
        // Settling after the real-time wait lets any timed work that fell due run while the notice
        // list is empty.
        TestShop.settle();
        home.getAsJsonArray("notices").add("1"); // 公告重新上线
        main.findViewById(R.id.rl_home).performClick();
        TestShop.settle();
        // Once a notice is back and home is tapped again, the strip must show again.
        assertEquals(View.VISIBLE, homeHeader(main).findViewById(R.id.ll_notice).getVisibility());
    }

    @Test
    public void seckillEndingAfterPageTwoDoesNotAddPageTwoAgain() throws Exception {
        // The first-page answer is fetched once and kept. status is a node inside header, so
        // changing status also changes header.
        final JsonObject header = answer(shop, "api/index.php?act=new_index");
        final JsonObject status = header.getAsJsonObject("seckillInfo").getAsJsonObject("todayKill").getAsJsonObject("statusData");
        status.addProperty("remainSecond", "3"); // 本场秒杀还剩 3 秒
        // Each call returns a deep copy of header as it stands and then sets remainSecond to 0 on
        // the original, so the first load sees 3 seconds and every later load sees 0.
        shop.server.route("api/index.php", "new_index", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject out = header.deepCopy();
                status.addProperty("remainSecond", "0"); // 之后：本场已结束
                return out;
            }
        });
        MainActivity main = openHome();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.can_content_view);
        // At 1920 px tall, unlike homeHeader's layout, a scroll of 20000 reaches the end and asks
        // for the second page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollBy(0, 20000); // 滑到底：加载第 2 页猜你喜欢
        TestShop.settle();
        // 1 + 10: the header plus the guess-you-like rows after page two.
        assertEquals(1 + 10, list.getAdapter().getItemCount());
        Thread.sleep(3500); // 倒计时走完
        TestShop.settle();
        // After the countdown ends the count must stay at 11, so page two is not appended a second
        // time.
        assertEquals(1 + 10, list.getAdapter().getItemCount());
    }
}
