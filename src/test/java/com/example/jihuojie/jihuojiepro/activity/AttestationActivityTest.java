/*
 * Drives the real-name attestation screen against the test shop server. A logged-in user whose
 * earlier attestation failed sees the failed background and a visible retry control. The user
 * follows that control to the real-name form, submits a name and ID number, and then lands on the
 * auditing state. The open and background helpers are shared by every step, and the test checks
 * both the screens and the stored user record on the server.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttestationActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /** 认证状态页，等它从服务器取到认证信息 */
    private static AttestationActivity open(Intent intent) {
        AttestationActivity screen = Robolectric.buildActivity(AttestationActivity.class, intent).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.textView_xin);
        // Polls at most 50 times and stops as soon as the name field has any text. The field is
        // checked because it stays empty until the screen's data arrives, so asserting right after
        // setup could read nothing. After 50 rounds the helper returns anyway and leaves the
        // verdict to the assertions.
        for (int i = 0; i < 50 && name.length() == 0; i++) {
            TestShop.settle();
        }
        return screen;
    }

    private static int background(AttestationActivity screen) {
        // Reads which drawable resource the status background was created from, so the tests can
        // compare resource ids instead of images.
        return shadowOf(screen.findViewById(R.id.ll_realnameImg).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aNewSubmissionAfterAFailedOneIsAuditing() {
        TestShop.login("13800000003", "123456");
        AttestationActivity failed = open(null);
        assertEquals(R.drawable.audit_failedtopass, background(failed));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iv_angin).getVisibility());

        failed.findViewById(R.id.iv_angin).performClick();
        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class, shadowOf(failed).getNextStartedActivity()).setup().get();
        ((EditText) realName.findViewById(R.id.et_realname)).setText("李四");
        ((EditText) realName.findViewById(R.id.et_idnum)).setText("33010619850505432X");
        realName.findViewById(R.id.btn_submit).performClick();
        TestShop.settle();
        assertEquals("提交成功，请等待审核！", ShadowToast.getTextOfLatestToast());

        // Opens the screen the form started after a successful submit, using the intent the form
        // passed, so the auditing page sees exactly what the form handed over.
        AttestationActivity auditing = open(shadowOf(realName).getNextStartedActivity());
        assertEquals("33010619850505432X", ((TextView) auditing.findViewById(R.id.textView_hao)).getText().toString());
        assertEquals(R.drawable.auditing, background(auditing));
        assertEquals(View.GONE, auditing.findViewById(R.id.iv_angin).getVisibility());
        // Index 2 is the third entry of the server's users array. The assertions expect it to be
        // the account logged in at the start of the test, now marked as submitted with the new ID
        // number.
        JsonObject user = shop.server.data.getAsJsonArray("users").get(2).getAsJsonObject();
        assertEquals("1", user.get("is_real_name").getAsString());
        assertEquals("33010619850505432X", user.get("id_number").getAsString());
    }
}
