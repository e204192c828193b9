/*
 * Checks the Me tab of MainActivity for a logged-in user: one test reads the user name, order
 * counts and notice count shown on the tab, and the other taps the deadline text and inspects the
 * activity it starts. Both tests take the same steps in the same order before touching the tab's
 * views: log in, build MainActivity, settle, click rl_me, and settle again.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.activity.VipContinuePay;
import com.example.jihuojie.jihuojiepro.fragment.home.NewHomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void meTabShowsTheUsersOrderCounts() {
        TestShop.login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.settle();
        main.findViewById(R.id.rl_me).performClick();
        TestShop.settle();
        // Index 0 of the fragment list must still be the home fragment, so switching to Me hides
        // it rather than removing it.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof NewHomeFragment && home.isHidden());
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        // The counts come from the server's data for this user: one in slot 1, two in slot 3 and
        // none in slot 4; slot 2 is not checked.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_ordernum1)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_ordernum3)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_ordernum4)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_noticenum)).getText().toString());
    }

    @Test
    public void deadlineOpensTheRenewal() {
        TestShop.login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.settle();
        main.findViewById(R.id.rl_me).performClick();
        TestShop.settle();
        main.findViewById(R.id.tv_deadline).performClick();
        // The renewal screen is only recorded as started, not shown; the shadow hands back its
        // Intent so the target class and the userId extra of 1 can be checked.
        Intent renewal = shadowOf(main).getNextStartedActivity();
        assertEquals(VipContinuePay.class.getName(), renewal.getComponent().getClassName());
        assertEquals("1", renewal.getStringExtra("userId"));
    }
}
