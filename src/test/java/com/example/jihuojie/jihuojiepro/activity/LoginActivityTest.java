/*
 * Drives the login screen through TestShop.login against the server held by the TestShop rule, and
 * checks what each outcome leaves behind: the "data" SharedPreferences, toasts, the next started
 * activity and whether the screen finishes. A correct password for user 1 stores the session and
 * closes the screen. A wrong one leaves the session unset and the screen open. User 2, whose
 * membership is unpaid, is sent to PayOneActivity instead.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.jihuojie.jihuojiepro.TestShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void rightPasswordStoresTheLoginAndGoesBack() {
        Activity login = TestShop.login("13800000001", "123456");
        SharedPreferences data = login.getSharedPreferences("data", 0);
        assertEquals("true", data.getString("login_state", null));
        assertEquals("1", data.getString("userId", null));
        assertEquals("13800000001", data.getString("userName", null));
        // The password key holds an empty string rather than the typed password, so only the
        // session fields carry values.
        assertEquals("", data.getString("password", null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = TestShop.login("13800000001", "654321");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(login.getSharedPreferences("data", 0).getString("login_state", null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void unpaidMembershipGoesToPayment() {
        Activity login = TestShop.login("13800000002", "123456");
        // No session is stored for an unpaid member; the user id travels only as an extra on the
        // intent for the payment screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PayOneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userId"));
        assertNull(login.getSharedPreferences("data", 0).getString("login_state", null));
    }
}
