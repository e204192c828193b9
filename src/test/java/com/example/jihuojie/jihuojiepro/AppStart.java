/*
 * Drives a Robolectric run that starts from the package's launch intent. It builds each started
 * activity in turn and prints the visible texts of its window, stopping once a MainActivity
 * appears. A shop server returned by TestShop.start runs for the whole walk and is stopped in
 * finally, even when a step fails. On a screen that has the vp_wizard pager, the run pages through
 * it, printing each page, and then clicks rl_startapp.
 */
package com.example.jihuojie.jihuojiepro;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

import static org.junit.Assert.assertNotNull;

/**
 * The start: runs the app as a user starts it, against the stand-in shop server, from the manifest's launcher
 * activity through the guide to the main tabs, printing what each screen shows. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer server = TestShop.start();
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = show(intent);
            while (!(screen instanceof MainActivity)) {
                ViewPager guide = (ViewPager) screen.findViewById(R.id.vp_wizard);
                if (guide != null) {
                    // Page 0 is already showing and was printed by show, so paging starts at 1.
                    // The printed labels are one-based.
                    for (int page = 1; page < guide.getAdapter().getCount(); page++) {
                        guide.setCurrentItem(page);
                        TestShop.settle();
                        print("guide page " + (page + 1), screen.getWindow().getDecorView());
                    }
                    screen.findViewById(R.id.rl_startapp).performClick();
                }
                // The next screen is the intent this screen started. A null intent fails with the
                // screen's class name instead of being passed to show.
                Intent next = TestShop.nextStarted(screen);
                assertNotNull(screen.getClass().getSimpleName() + " started no screen", next);
                screen = show(next);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the window's views exist before
        // settle and print.
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        TestShop.settle();
        print(screenClass.getSimpleName(), screen.getWindow().getDecorView());
        return screen;
    }

    private static void print(String title, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + title + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown also checks the ancestors, so this skips a hidden view together with its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are appended, each in brackets. Because of the instanceof checks, a
        // TextView is never descended into.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
