/*
 * Covers password reset reached from the login screen's link. The user requests a code for a phone
 * number or an email, then enters the code and the new password twice and submits. The tests read
 * the code the server stored under verify_codes and compare user 0's stored password with
 * ResetActivity.stringToMD5 of the expected text. They also log in again with the new password.
 * Bad formats, unknown accounts, mismatched or rejected passwords, wrong codes and expired codes
 * must all leave the stored password unchanged.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Activity;
import android.content.Intent;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /** Opened from the login screen's link. */
    private ForgotPasswordActivity open() {
        // Starting from LoginActivity also checks that its link leads here, and the reset screen
        // is then built from that exact intent.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private JsonObject codes() {
        return shop.server.data.getAsJsonObject("verify_codes");
    }

    private String password() {
        // Reads user 0, the account whose number and email the tests reset.
        return shop.server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString();
    }

    /**
     * Fills the code field and both password fields, clicks the submit row, then settles so the
     * server's answer is shown.
     */
    private void submit(Activity forgot, String code, String pwd, String again) {
        type(forgot, R.id.et_yanzhengma, code);
        type(forgot, R.id.et_pwd, pwd);
        type(forgot, R.id.et_apwd, again);
        forgot.findViewById(R.id.rl_register).performClick();
        TestShop.settle();
    }

    @Test
    public void phoneCodeSetsTheNewPasswordThenLoginTakesIt() {
        ForgotPasswordActivity forgot = open();
        type(forgot, R.id.et_user, "13800000001");
        TextView send = (TextView) forgot.findViewById(R.id.tv_yanzhengma);
        send.performClick();
        TestShop.settle();
        assertEquals("验证码发送成功！", ShadowToast.getTextOfLatestToast());
        // 倒计时从 60 秒起，由计时线程每秒减一
        assertTrue(send.getText().toString(), send.getText().toString().matches("(60|59|58)s"));
        // Allowing a tick or two, the countdown label must not be clickable while it runs, so no
        // second code can be requested.
        assertFalse(send.isClickable());

        // Submits the code the server generated, read straight from its data.
        submit(forgot, codes().getAsJsonObject("13800000001").get("code").getAsString(), "abc123", "abc123");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
        assertEquals(ResetActivity.stringToMD5("abc123"), password());
        // After a successful reset the used code is removed from the server's store.
        assertNull(codes().get("13800000001"));

        Activity login = TestShop.login("13800000001", "abc123");
        // login_state in the data preferences holds the string true after logging in with the new
        // password.
        assertEquals("true", login.getSharedPreferences("data", 0).getString("login_state", null));
    }

    @Test
    public void wrongOrStaleEmailCodeIsRefused() {
        ForgotPasswordActivity forgot = open();
        type(forgot, R.id.et_user, "buyer@shop.example");
        forgot.findViewById(R.id.tv_yanzhengma).performClick();
        TestShop.settle();
        // The email path's success toast ends with an ASCII exclamation mark, unlike the phone
        // path's, so the two texts are not interchangeable in assertions.
        assertEquals("验证码发送成功!", ShadowToast.getTextOfLatestToast());
        String right = codes().getAsJsonObject("buyer@shop.example").get("code").getAsString();

        // 验证码框失去焦点时校验
        EditText code = (EditText) forgot.findViewById(R.id.et_yanzhengma);
        code.setText("12345");
        // Calls the focus listener directly with hasFocus false, which is the same as leaving the
        // field, and the check runs at that point.
        code.getOnFocusChangeListener().onFocusChange(code, false);
        TestShop.settle();
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        submit(forgot, "12345", "abc123", "abc123");
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());

        // Setting expires to 0 makes even the right code count as expired, so it is refused with
        // the same toast as a wrong code.
        codes().getAsJsonObject("buyer@shop.example").addProperty("expires", 0);
        submit(forgot, right, "abc123", "abc123");
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
        assertEquals(ResetActivity.stringToMD5("123456"), password());
    }

    @Test
    public void malformedMismatchedOrUnknownInputIsRefused() {
        ForgotPasswordActivity forgot = open();
        // A seven-digit input fails the format check during the click, with no settle needed. A
        // well-formed but unknown number gets the unknown-account toast, and no code is created
        // for it.
        type(forgot, R.id.et_user, "1380000");
        forgot.findViewById(R.id.tv_yanzhengma).performClick();
        assertEquals("用户名输入有误！", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_user, "13900000000");
        forgot.findViewById(R.id.tv_yanzhengma).performClick();
        TestShop.settle();
        assertEquals("该账号不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, codes().size());

        type(forgot, R.id.et_user, "13800000001");
        // The first submit fails because the passwords differ. The second fails because 123456 is
        // rejected as a new password. Afterwards the stored password is still the MD5 of 123456.
        submit(forgot, "123456", "abc123", "abc124");
        assertEquals("您输入的两次密码不一致！", ShadowToast.getTextOfLatestToast());
        submit(forgot, "123456", "123456", "123456");
        assertEquals("请输入正确格式的密码！", ShadowToast.getTextOfLatestToast());
        assertEquals(ResetActivity.stringToMD5("123456"), password());
    }
}
