/*
 * Follows the message entry from the home screen to the notice list and into one notice's web
 * page. The list has one row per server notice showing its add time. Clicking a notice opens the
 * web screen titled with that notice, loading a URL that carries the notice id and the user id.
 * Calling activityFinish() through ActWebViewActivityTest.press must return HTML containing the
 * notice content and finish the page.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.fragment.home.NewHomeFragmentTest;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMessageActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void messagesListTheServersNoticesAndOpenTheirPage() throws Exception {
        TestShop.login("13800000001", "123456");
        MainActivity main = NewHomeFragmentTest.openHome();
        main.findViewById(R.id.fl_message).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HomeMessageActivity screen = Robolectric.buildActivity(HomeMessageActivity.class, intent).setup().get();
        TestShop.settle();
        ListView list = (ListView) screen.findViewById(R.id.lv_message);
        JsonObject notice = shop.server.data.getAsJsonArray("notices").get(0).getAsJsonObject();
        assertEquals(shop.server.data.getAsJsonArray("notices").size(), list.getAdapter().getCount());
        // Builds the first row straight from the adapter, so the row can be inspected without any
        // layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(notice.get("add_time").getAsString(), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        ((ListView) row.findViewById(R.id.lv_message)).performItemClick(null, 0, 0);
        // The click went to position 0 of the list view nested inside the row, which shares the
        // lv_message id, and it must start the web screen.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CurrencyWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(notice.get("title").getAsString(), open.getStringExtra("title"));
        CurrencyWebViewActivity page = Robolectric.buildActivity(CurrencyWebViewActivity.class, open).setup().get();
        TestShop.settle();
        WebView web = (WebView) page.findViewById(R.id.webView);
        // The URL carries id 1 and user_id 1, the notice and the account used in this test.
        assertEquals("https://www.shop.example/h5/notice.html?id=1&user_id=1", shadowOf(web).getLastLoadedUrl());
        String html = press(web, "activityFinish()");
        assertTrue(html, html.contains(notice.get("content").getAsString()));
        assertTrue(page.isFinishing());
    }
}
