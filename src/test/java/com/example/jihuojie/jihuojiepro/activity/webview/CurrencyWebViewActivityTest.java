/*
 * Drives the general web-view screen from three entry points: a home banner, the customer service
 * button, and intents built by hand. It checks which links stay inside the WebView and which go
 * out as ACTION_VIEW. Page buttons pressed through ActWebViewActivityTest.press must start search
 * or details screens with the expected extras. The customer service page is checked for a hidden
 * title bar and share button, and for a dial intent. The last test keeps two instances open at
 * once and checks that copying a link uses the first page's own shareUrl.
 */
package com.example.jihuojie.jihuojiepro.activity.webview;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;
import com.example.jihuojie.jihuojiepro.fragment.home.NewHomeFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrencyWebViewActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /**
     * Takes the intent main last started, asserts it targets this screen, builds the screen and
     * settles before returning it.
     */
    private static CurrencyWebViewActivity open(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CurrencyWebViewActivity.class.getName(), intent.getComponent().getClassName());
        CurrencyWebViewActivity screen = Robolectric.buildActivity(CurrencyWebViewActivity.class, intent).setup().get();
        TestShop.settle();
        return screen;
    }

    @Test
    public void bannerPageButtonsOpenCategoryBrandAndGoods() throws Exception {
        MainActivity main = NewHomeFragmentTest.openHome();
        ViewGroup banner = (ViewGroup) NewHomeFragmentTest.homeHeader(main).findViewById(R.id.sib_simple_usage);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        CurrencyWebViewActivity screen = open(main);
        WebView web = (WebView) screen.findViewById(R.id.webView);
        // user_id=null because nobody is logged in for this test.
        assertEquals("https://www.shop.example/h5/activity.html?id=1&user_id=null", shadowOf(web).getLastLoadedUrl());
        assertEquals("新品上市", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // 本站的链接留在页面里；别的站点交给浏览器，不带着页面接口
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.shop.example/h5/activity.html?id=2"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/"));
        // true above means the WebView did not load the foreign link itself. The screen must
        // instead start an ACTION_VIEW intent for it.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());

        press(web, "goClassification('面膜', '11')");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("面膜", next.getStringExtra("text"));
        // textId joins the id with a kind letter, "c" for a category and "b" for a brand, as the
        // brand case below shows with "1,b".
        assertEquals("11,c", next.getStringExtra("textId"));
        assertEquals("nosou", next.getStringExtra("type"));
        press(web, "goBrand('雪岭', '1')");
        assertEquals("1,b", shadowOf(screen).getNextStartedActivity().getStringExtra("textId"));
        press(web, "showInfoFromJsStr('GS0010')");
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GS0010", next.getStringExtra("goodsSn"));
    }

    @Test
    public void customerServicePageHasNoTitleBarAndCallsTheServiceTelephone() throws Exception {
        TestShop.login("13800000001", "123456");
        MainActivity main = NewHomeFragmentTest.openHome();
        main.findViewById(R.id.iv_service).performClick();
        CurrencyWebViewActivity screen = Robolectric.buildActivity(CurrencyWebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().resume().get();
        WebView web = (WebView) screen.findViewById(R.id.webView);
        // 页面刚打开、用户信息还没返回时点在线客服：不崩溃，已登录的用户不被送去登录
        press(web, "onlineService()");
        // Nothing is started for the logged-in user while their info is missing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        TestShop.settle();
        // The service page URL with user_id=1 is only loaded after the pending replies settle.
        assertEquals("http://www.mall.example/themes/default/customerServices.html?&user_id=1",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_index).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_share).getVisibility());

        // CALL_PHONE is granted before the telephone button. The dial number is the "tel" value
        // from the server data.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        press(web, "serviceTelephone()");
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + shop.server.data.get("tel").getAsString(), dial.getDataString());
    }

    @Test
    public void copyLinkGivesThisPagesLinkAfterAnotherPageWasOpened() {
        TestShop.login("13800000001", "123456");
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), CurrencyWebViewActivity.class);
        topic.putExtra("url", "https://www.shop.example/h5/activity.html?id=2&user_id=1");
        topic.putExtra("shareUrl", "https://www.shop.example/h5/activity.html?id=2");
        // This first instance carries shareUrl. The second one, built next, has only a url and the
        // "isService" flag.
        CurrencyWebViewActivity page = Robolectric.buildActivity(CurrencyWebViewActivity.class, topic).setup().get();
        // 再打开一个不带分享信息的页面（客服页），然后回到第一个页面复制链接
        Intent service = new Intent(RuntimeEnvironment.getApplication(), CurrencyWebViewActivity.class);
        service.putExtra("url", "http://www.mall.example/themes/default/customerServices.html?&user_id=1");
        service.putExtra("isService", "service");
        Robolectric.buildActivity(CurrencyWebViewActivity.class, service).setup();
        TestShop.settle();

        // The share button of the first page opens a popup menu, which is then read as the
        // application's latest popup window.
        page.findViewById(R.id.iv_share).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // String.valueOf turns a missing clip into "null", so an empty clipboard fails the
        // comparison instead of throwing.
        assertEquals("https://www.shop.example/h5/activity.html?id=2", String.valueOf(clipboard.getText()));
    }
}
