/*
 * Tests the nickname editor reached from the personal information page of user 1. open logs in,
 * clicks the nickname row on InformationActivity, builds NicknameActivity from the started intent
 * and waits for the current name. It keeps the information page's controller so a test can pause
 * and resume that page afterwards. Another test destroys the information page while its user-info
 * reply is held back, and only then lets the reply through.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.fragment.home.NewHomeFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NicknameActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /**
     * Set by open and used later to resume the information page after the edit, so it shows the
     * new name.
     */
    private ActivityController<InformationActivity> info;

    /** 个人信息页点“昵称”打开的改昵称页，等它从服务器取到当前昵称 */
    private NicknameActivity open() {
        TestShop.login("13800000001", "123456");
        info = Robolectric.buildActivity(InformationActivity.class).setup();
        TestShop.settle();
        info.get().findViewById(R.id.rl_nickname).performClick();
        NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class, shadowOf(info.get()).getNextStartedActivity()).setup().get();
        EditText name = (EditText) nickname.findViewById(R.id.editTexts_an);
        // Up to 50 settles, stopping as soon as the field has text, because the current name
        // arrives from the server after setup.
        for (int i = 0; i < 50 && name.length() == 0; i++) {
            TestShop.settle();
        }
        return nickname;
    }

    private String name() {
        // Reads the stored name straight from the first entry of the server's users array.
        return shop.server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("user_name").getAsString();
    }

    @Test
    public void aNewNicknameIsShownBack() {
        NicknameActivity nickname = open();
        EditText name = (EditText) nickname.findViewById(R.id.editTexts_an);
        assertEquals("13800000001", name.getText().toString());

        name.setText("13800000002"); // 别人已用的名字：不改，页面留着
        nickname.findViewById(R.id.button_ear).performClick();
        for (int i = 0; i < 50 && !"用户名已存在".equals(ShadowToast.getTextOfLatestToast()); i++) {
            TestShop.settle();
        }
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(nickname.isFinishing());

        name.setText("小张");
        nickname.findViewById(R.id.button_ear).performClick();
        // A success finishes the page only after its reply, so this waits up to 50 settles for
        // finishing; the extra settle after it lets posted work such as the toast run before the
        // checks.
        for (int i = 0; i < 50 && !nickname.isFinishing(); i++) {
            TestShop.settle();
        }
        TestShop.settle();
        assertTrue(nickname.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小张", name());

        // Pausing and resuming the information page makes it show the server's current name, which
        // is how the edit reaches its text view.
        info.pause().resume();
        TestShop.settle();
        assertEquals("小张", ((TextView) info.get().findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void leavingTheInformationPageBeforeItsReplyComesIsQuiet() throws Exception {
        TestShop.login("13800000001", "123456");
        CountDownLatch left = shop.hold("app/user.php", "getUserInfo", NewHomeFragmentTest.answer(shop, "app/user.php?act=getUserInfo&user_id=1&info_type=1"));
        Robolectric.buildActivity(InformationActivity.class).setup().pause().stop().destroy(); // 返回键：回复还没到
        // The held reply is released only after destroy and then settled, so it arrives at a
        // destroyed page; the test passes if nothing throws.
        left.countDown();
        TestShop.settle();
    }
}
