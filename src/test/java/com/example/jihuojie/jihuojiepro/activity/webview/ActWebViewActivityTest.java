/*
 * Drives a topic page opened from the home screen's image grid. It checks the loaded URL with the
 * user id, the title and the share button, then presses two page buttons: add to cart and save
 * image. press is shared with the other web-view tests. It fetches the last loaded URL with the
 * app's OkHttp client and asserts the page text contains the call. It then parses the call and
 * reflectively invokes the method of that name on the JavaScript interface registered as
 * "AndroidWebView".
 */
package com.example.jihuojie.jihuojiepro.activity.webview;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.fragment.home.NewHomeFragmentTest;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActWebViewActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /**
     * Does what a tap on a page's button does: fetches the page the WebView was asked to load (through the app's
     * client, so from the stand-in server), checks that it has this call, e.g. "addShoppingCar('GS0001')", and
     * makes the call on the screen's AndroidWebView object as the page's script would. Returns the page.
     */
    public static String press(WebView webView, String call) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        String page = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build())
                .execute().body().string();
        assertTrue(page, page.contains("AndroidWebView." + call));
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidWebView");
        // The call is split as plain text: "goClassification('面膜', '11')" gives the name
        // goClassification and the args "'面膜'" and " '11'". "onlineService()" gives a single empty
        // arg, which goes unread by a method with no parameters. Arguments must not contain commas
        // or parentheses.
        String name = call.substring(0, call.indexOf('('));
        String[] args = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).split(",");
        // Every declared method with that name is invoked, and each must take no more parameters
        // than the call supplies.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                Object[] values = new Object[m.getParameterTypes().length];
                for (int i = 0; i < values.length; i++) {
                    String a = args[i].trim();
                    // An int parameter gets the trimmed text parsed as an Integer, and any other
                    // type gets the text with its single quotes removed. For example '11' becomes
                    // "11", and for an int parameter 11 becomes 11.
                    values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(a) : a.replace("'", "");
                }
                // This lets the bridge method be called even when it is not public.
                m.setAccessible(true);
                m.invoke(bridge, values);
            }
        }
        return page;
    }

    @Test
    public void topicPageCartButtonPutsTheGoodsInTheUsersCart() throws Exception {
        TestShop.login("13800000001", "123456");
        MainActivity main = NewHomeFragmentTest.openHome();
        GridView topics = (GridView) NewHomeFragmentTest.homeHeader(main).findViewById(R.id.myImgGridView);
        // The grid item at position 1 is the topic that opens activity id 2, as the URL below
        // shows.
        topics.getAdapter().getView(1, null, topics).findViewById(R.id.iv_img).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActWebViewActivity.class.getName(), intent.getComponent().getClassName());
        ActWebViewActivity screen = Robolectric.buildActivity(ActWebViewActivity.class, intent).setup().get();
        TestShop.settle();
        WebView web = (WebView) screen.findViewById(R.id.webView);
        // user_id=1 comes from the login above. A logged-out open loads user_id=null, as
        // CurrencyWebViewActivityTest checks.
        assertEquals("https://www.shop.example/h5/activity.html?id=2&user_id=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("年终大促", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_share).getVisibility());

        press(web, "addShoppingCar('GS0005')");
        TestShop.settle();
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        // The server-side cart of user "1" must now hold exactly one GS0005.
        assertEquals(1, NewHomeFragmentTest.cartNumber(shop, "1", "GS0005"));

        // Storage permission is granted before the image button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        press(web, "downLoadImgFromJsUrl('images/act/special.png')");
        TestShop.settle();
        assertEquals("保存图片成功！", ShadowToast.getTextOfLatestToast());
        // Exactly one file must exist under DCIM/Camera in external storage after the save.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles().length);
    }
}
