/*
 * Places a cart order from the settlement screen and opens the pay web screen with the "url" extra
 * it received. It checks that payment app links leave the WebView while the pay page itself stays
 * inside it. Pressing back shows the failed dialog. Choosing tv_del there keeps the screen open,
 * while a second back followed by tv_del_cancel finishes it. Afterwards the last order in the
 * server data must still have status "1".
 */
package com.example.jihuojie.jihuojiepro.activity.webview;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.SettlementActivity;
import com.example.jihuojie.jihuojiepro.activity.SettlementActivityTest;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayWebViewActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void unpaidOrderEndsInTheFailedDialog() {
        TestShop.login("13800000001", "123456");
        SettlementActivity s = SettlementActivityTest.open(SettlementActivityTest.CART);
        s.findViewById(R.id.goumai).performClick();
        Intent intent = TestShop.nextStarted(s);
        PayWebViewActivity pay = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) pay.findViewById(R.id.webView);
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // 页面上的支付应用链接交给 Android，不在页面里打开
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://pay?request_id=1"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, intent.getStringExtra("url")));

        pay.findViewById(R.id.iv_back).performClick();
        TestShop.settle();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        failed.findViewById(R.id.tv_del).performClick(); // 继续支付
        // Continuing to pay only closes the dialog; the pay screen stays open.
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.iv_back).performClick();
        TestShop.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_cancel).performClick();
        assertTrue(pay.isFinishing());
        JsonArray orders = shop.server.data.getAsJsonArray("orders");
        // The newest order, the last entry in the server's orders array, is checked.
        assertEquals("1", orders.get(orders.size() - 1).getAsJsonObject().get("status").getAsString());
    }
}
