package com.example.jihuojie.jihuojiepro.activity.webview;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrencyWebViewActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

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
        assertEquals("https://www.shop.example/h5/activity.html?id=1&user_id=null", shadowOf(web).getLastLoadedUrl());
        assertEquals("新品上市", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        press(web, "goClassification('面膜', '11')");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("面膜", next.getStringExtra("text"));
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
        CurrencyWebViewActivity screen = open(main);
        WebView web = (WebView) screen.findViewById(R.id.webView);
        assertEquals("http://www.mall.example/themes/default/customerServices.html?&user_id=1",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_index).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_share).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        press(web, "serviceTelephone()");
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + shop.server.data.get("tel").getAsString(), dial.getDataString());
    }
}
