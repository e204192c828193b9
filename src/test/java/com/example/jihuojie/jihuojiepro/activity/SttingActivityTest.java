/*
 * Checks the settings screen: logging out after reaching it from the me tab, and where each row
 * leads. next() clicks a view and takes the intent it started, so each check sees only that
 * click's screen. Logout is judged by the stored login data, both activities finishing and the
 * intent that reopens MainActivity on tab 0.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SttingActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    private static Intent next(Activity from, int id) {
        from.findViewById(id).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void logoutFromTheMeTabClearsTheLoginAndOpensTheFirstTab() {
        TestShop.login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.settle();
        main.findViewById(R.id.rl_me).performClick();
        TestShop.settle();
        // The settings icon is clicked only after switching to the me tab.
        Intent intent = next(main, R.id.iv_setting);
        assertEquals(SttingActivity.class.getName(), intent.getComponent().getClassName());
        SttingActivity stting = Robolectric.buildActivity(SttingActivity.class, intent).setup().get();

        Intent home = next(stting, R.id.button_tun);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // Login state lives in the "data" preferences. Logout writes "false" and empty strings
        // instead of removing the keys, so a null default here would fail the asserts.
        SharedPreferences data = stting.getSharedPreferences("data", 0);
        assertEquals("false", data.getString("login_state", null));
        for (String key : new String[]{"userId", "userName", "password", "isDaili"}) {
            assertEquals(key, "", data.getString(key, null));
        }
        // The main screen underneath closes as well as settings, and a new MainActivity is started
        // on its first tab.
        assertTrue(main.isFinishing());
        assertTrue(stting.isFinishing());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("tab", -1));
    }

    @Test
    public void rowsOpenTheirScreensAndTheVersionShows() {
        TestShop.login("13800000001", "123456");
        SttingActivity stting = Robolectric.buildActivity(SttingActivity.class).setup().get();
        // The version label is compared as a literal, so it must change with the app's version.
        assertEquals("V 1.0", ((TextView) stting.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(InformationActivity.class.getName(), next(stting, R.id.layout_iage).getComponent().getClassName());
        assertEquals(SafetyActivity.class.getName(), next(stting, R.id.layout_an).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), next(stting, R.id.ll_feedback).getComponent().getClassName());
        Intent guide = next(stting, R.id.ll_newGuide);
        assertEquals(CurrencyWebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("新手引导", guide.getStringExtra("title"));
        // The guide URL ends with the logged-in user's id, user 1.
        assertTrue(guide.getStringExtra("url").endsWith("user_id=1"));
    }
}
