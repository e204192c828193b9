/*
 * Tests the membership payment screens against the server: PayOneActivity for user 2, whose
 * membership is unpaid, and VipContinuePay for renewing user 1. Both go through PayWebViewActivity
 * using two shared helpers. leaveThePaymentPageUnpaid presses pay, opens the payment page and
 * backs out unpaid, which leaves a dialog up. leaveThePaymentPageAfterPaying continues from that
 * dialog, marks the latest payment row paid on the server and backs out again. A session is stored
 * only once the server shows the membership as paid.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.webview.PayWebViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayOneActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /** User 2 logs in; the unpaid membership leads to PayOneActivity. */
    private PayOneActivity payOne() {
        Activity login = TestShop.login("13800000002", "123456");
        // PayOneActivity is built from the intent the login screen started, so it gets the userId
        // extra that login passed.
        PayOneActivity a = Robolectric.buildActivity(PayOneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        TestShop.settle();
        return a;
    }

    @Test
    public void paidMarkOnTheMembershipLogsIn() {
        PayOneActivity a = payOne();
        assertEquals("立即支付", ((TextView) a.findViewById(R.id.tv_btn)).getText().toString());
        PayWebViewActivity pay = leaveThePaymentPageUnpaid(a, "2");
        SharedPreferences data = pay.getSharedPreferences("data", 0);
        // Leaving the payment page unpaid stores no session.
        assertNull(data.getString("login_state", null));

        leaveThePaymentPageAfterPaying(pay);
        assertEquals("true", data.getString("login_state", null));
        assertEquals("2", data.getString("userId", null));
        assertTrue(pay.isFinishing());
        assertTrue(a.isFinishing());
        JsonObject user = SettlementActivityTest.find(shop, "users", "user_id", "2");
        assertTrue(user.get("paid").getAsBoolean());
        // Payment sets the deadline 365 days after today, computed with LocalDate so the expected
        // value holds on any run day.
        assertEquals(LocalDate.now().plusDays(365).toString(), user.get("deadline_date").getAsString());
    }

    @Test
    public void continueWithoutPayingLogsInOnlyAPaidMember() {
        // With a fee of 0.00 the button shows a different label, yet continuing still needs the
        // user to be marked paid on the server.
        shop.server.data.getAsJsonObject("membership").addProperty("fee", "0.00");
        PayOneActivity a = payOne();
        assertEquals("开启集货街之旅", ((TextView) a.findViewById(R.id.tv_btn)).getText().toString());
        a.findViewById(R.id.rl_next).performClick();
        TestShop.settle();
        SharedPreferences data = a.getSharedPreferences("data", 0);
        assertNull(data.getString("login_state", null));
        assertEquals("请先缴纳会员费", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        JsonObject user = SettlementActivityTest.find(shop, "users", "user_id", "2");
        user.addProperty("paid", true); // 测试代替支付方标记会员费已付
        user.addProperty("deadline_date", "2030-01-01");
        a.findViewById(R.id.rl_next).performClick();
        TestShop.settle();
        assertEquals("true", data.getString("login_state", null));
        assertEquals("13800000002", data.getString("userName", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void renewalEndsUnpaidUntilThePaymentIsMarkedPaid() {
        TestShop.login("13800000001", "123456");
        VipContinuePay renew = Robolectric.buildActivity(VipContinuePay.class,
                new Intent().putExtra("userId", "1")).setup().get();
        TestShop.settle();
        PayWebViewActivity pay = leaveThePaymentPageUnpaid(renew, "3");
        JsonObject user = SettlementActivityTest.find(shop, "users", "user_id", "1");
        // Backing out unpaid leaves the deadline untouched. The paid exit below moves it forward
        // 365 days from this old deadline, not from today.
        assertEquals("2027-12-31", user.get("deadline_date").getAsString());

        leaveThePaymentPageAfterPaying(pay);
        assertTrue(pay.isFinishing());
        assertEquals("2028-12-30", user.get("deadline_date").getAsString());
    }

    /** The screen's pay button opens the payment page; back from it, unpaid, keeps it open with the leave dialog. */
    private static PayWebViewActivity leaveThePaymentPageUnpaid(Activity screen, String type) {
        screen.findViewById(R.id.rl_next).performClick();
        Intent intent = TestShop.nextStarted(screen);
        // type is the extra the calling screen puts on the payment intent: 2 from PayOneActivity
        // and 3 from VipContinuePay in these tests.
        assertEquals(type, intent.getStringExtra("type"));
        PayWebViewActivity pay = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
        pay.findViewById(R.id.iv_back).performClick();
        TestShop.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.isFinishing());
        return pay;
    }

    /** Continues paying, test code standing in for the payment provider marks the latest request paid, then back. */
    private void leaveThePaymentPageAfterPaying(PayWebViewActivity pay) {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
        JsonArray payments = shop.server.data.getAsJsonArray("payments");
        // Only the last row of the payments array changes, so older unpaid requests stay unpaid.
        payments.get(payments.size() - 1).getAsJsonObject().addProperty("paid", true);
        // The second back press, made after the row is marked paid, is what lets the payment page
        // finish.
        pay.findViewById(R.id.iv_back).performClick();
        TestShop.settle();
    }
}
