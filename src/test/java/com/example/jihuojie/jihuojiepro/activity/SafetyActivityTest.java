/*
 * Exercises the account-safety flows against the server held in TestShop: rebinding the phone,
 * rebinding the email and changing the password. Each test starts from SafetyActivity opened for
 * the logged-in user. The helpers tap a row, follow the started intent into the next screen, fill
 * fields and read back the verification codes the server stored. After each flow the tests check
 * both the toast and the server's user record. The phone and email flows then resume
 * SafetyActivity to see the new value shown.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafetyActivityTest {
    @Rule
    public final TestShop shop = new TestShop();
    /**
     * Kept as a controller rather than the activity, so a test can pause it while a child screen
     * is open and resume it afterwards to check what it reloads.
     */
    private ActivityController<SafetyActivity> safety;

    @Before
    public void openSafety() {
        // Logging in before the activity is built lets it show the user's phone and email from its
        // first load.
        TestShop.login("13800000001", "123456");
        safety = Robolectric.buildActivity(SafetyActivity.class).setup();
        TestShop.settle();
    }

    /** Taps the row of SafetyActivity and opens the screen it starts, which must be of this class. */
    private <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        TestShop.settle();
        // getNextStartedActivity takes the intent off the shadow's queue, so each tap sees only
        // the screen started by its own click.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The started intent is passed on unchanged, so whatever extras the tapping screen put
        // into it reach the new activity.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the code the server recorded under the phone number or email it was sent to. Call it
     * only after the send-code click has been settled; a missing entry makes getAsJsonObject
     * return null and the chain throws a NullPointerException.
     */
    private String code(String target) {
        return shop.server.data.getAsJsonObject("verify_codes").getAsJsonObject(target).get("code").getAsString();
    }

    /**
     * Index 0 is the logged-in user, as the asserts on its phone number and password show.
     */
    private JsonObject user(int index) {
        return shop.server.data.getAsJsonArray("users").get(index).getAsJsonObject();
    }

    @Test
    public void newPhoneBoundThroughPhoneAndBindMobileShowsInSafety() {
        assertEquals("13800000001", text(safety.get(), R.id.view_pher));
        // Paused before leaving, so the resume near the end runs SafetyActivity's resume path,
        // where the new number is expected to show.
        safety.pause();
        PhoneActivity phone = tap(safety.get(), R.id.layout_textview1_has_haha, PhoneActivity.class);
        type(phone, R.id.et_mobile, "13800000001");
        phone.findViewById(R.id.tv_getcode).performClick();
        TestShop.settle();
        type(phone, R.id.et_code, code("13800000001"));
        BindMobileActivity bind = tap(phone, R.id.btn_next, BindMobileActivity.class);
        // Confirming the current number is a one-way step: PhoneActivity finishes once
        // BindMobileActivity starts.
        assertTrue(phone.isFinishing());

        type(bind, R.id.editText_hean, "13900000009");
        bind.findViewById(R.id.tv_yanzhengma).performClick();
        TestShop.settle();
        assertEquals("验证码发送成功！", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.editText_hean1, code("13900000009"));
        bind.findViewById(R.id.tv_bindbtn).performClick();
        TestShop.settle();
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals("13900000009", user(0).get("mobile_phone").getAsString());

        safety.resume();
        TestShop.settle();
        assertEquals("13900000009", text(safety.get(), R.id.view_pher));
    }

    @Test
    public void phoneOfAnotherUserOrAWrongCodeIsNotBound() {
        // Built on its own, without SafetyActivity, since only the bind screen's checks are under
        // test.
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        type(bind, R.id.editText_hean, "13800000003");
        bind.findViewById(R.id.tv_yanzhengma).performClick();
        TestShop.settle();
        // A valid code for a number another user already holds, so the refusal must come from
        // ownership, not from the code.
        type(bind, R.id.editText_hean1, code("13800000003"));
        bind.findViewById(R.id.tv_bindbtn).performClick();
        TestShop.settle();
        assertEquals("该手机号已被其他账号绑定", ShadowToast.getTextOfLatestToast());

        // Now a free number paired with the code sent to the other number, so the only reason left
        // to refuse is the code mismatch.
        type(bind, R.id.editText_hean, "13900000009");
        type(bind, R.id.editText_hean1, code("13800000003"));
        bind.findViewById(R.id.tv_bindbtn).performClick();
        TestShop.settle();
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        // Neither refused attempt may change the stored phone, and the screen stays open for
        // another try.
        assertEquals("13800000001", user(0).get("mobile_phone").getAsString());
    }

    @Test
    public void newEmailBoundThroughMailBoxAndBindEmailShowsInSafety() {
        assertEquals("buyer@shop.example", text(safety.get(), R.id.view_pher1));
        safety.pause();
        MailBoxActivity mailBox = tap(safety.get(), R.id.layout_textview_es_eas, MailBoxActivity.class);
        type(mailBox, R.id.editText_sh1, "buyer@shop.example");
        mailBox.findViewById(R.id.shpe_textviews).performClick();
        TestShop.settle();
        type(mailBox, R.id.editText_sh, code("buyer@shop.example"));
        BindEmailActivity bind = tap(mailBox, R.id.button_ear_ha, BindEmailActivity.class);

        type(bind, R.id.editText_ban, "new@shop.example");
        bind.findViewById(R.id.tv_yanzhengmas_ears).performClick();
        TestShop.settle();
        // This toast ends with an ASCII exclamation mark, unlike the phone flow's full-width one;
        // the text must match the app exactly.
        assertEquals("验证码发送成功!", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.editText3_es, code("new@shop.example"));
        bind.findViewById(R.id.tv_bindbtn).performClick();
        TestShop.settle();
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("new@shop.example", user(0).get("email").getAsString());

        safety.resume();
        TestShop.settle();
        assertEquals("new@shop.example", text(safety.get(), R.id.view_pher1));
    }

    @Test
    public void resetPasswordRefusesAWrongOldOne() {
        // Not paused first, because this test never returns to SafetyActivity.
        ResetActivity reset = tap(safety.get(), R.id.layout_textview_es_ha, ResetActivity.class);
        type(reset, R.id.haps, "654321");
        type(reset, R.id.haps1, "abc123");
        type(reset, R.id.haps2, "abc123");
        reset.findViewById(R.id.button_shpe).performClick();
        TestShop.settle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        // The server stores the password as the hash from ResetActivity.stringToMD5, so hashes are
        // compared, not plain text.
        assertEquals(ResetActivity.stringToMD5("123456"), user(0).get("password").getAsString());

        // Only the old password is retyped; the new and confirm fields still hold the refused
        // attempt's values, so a refusal must not clear them.
        type(reset, R.id.haps, "123456");
        reset.findViewById(R.id.button_shpe).performClick();
        TestShop.settle();
        assertEquals("重置密码成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        assertEquals(ResetActivity.stringToMD5("abc123"), user(0).get("password").getAsString());
    }
}
