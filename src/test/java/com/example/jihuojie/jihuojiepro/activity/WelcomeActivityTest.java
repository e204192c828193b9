/*
 * Follows app start from the welcome screen through several cases: a first run through the guide
 * pages, a later run, a malformed or failed version reply, an update offer and download, tabs
 * locked while logged out, and leaving the main screen before its settings reply arrives. The
 * "isNew" entry in the "data" preferences decides between the guide and the loading screen. Tests
 * that need a later run write that entry before building WelcomeActivity. open checks that each
 * captured intent targets the expected class before building that screen, so every step of the
 * chain must start exactly the next screen.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.fragment.home.NewHomeFragmentTest;
import com.example.jihuojie.jihuojiepro.utils.DownLoadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A wrong target fails here with a clear class-name mismatch, before the wrong activity is
        // built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void firstRunGoesThroughTheGuideToMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        WizardActivity wizard = open(WizardActivity.class, TestShop.nextStarted(welcome));
        ViewPager pager = (ViewPager) wizard.findViewById(R.id.vp_wizard);
        // Moving the pager to page 3 must leave radio3 checked in the indicator group. The start
        // button is then clicked on that page.
        pager.setCurrentItem(3);
        TestShop.settle();
        assertEquals(R.id.radio3, ((RadioGroup) wizard.findViewById(R.id.rg_wizard)).getCheckedRadioButtonId());
        wizard.findViewById(R.id.rl_startapp).performClick();
        // The flag is stored as the string "true". laterRunGoesStraightToMain presets the same
        // value to skip the guide.
        assertEquals("true", wizard.getSharedPreferences("data", 0).getString("isNew", null));
        LoadingHomeActivity loading = open(LoadingHomeActivity.class, TestShop.nextStarted(wizard));
        MainActivity main = open(MainActivity.class, TestShop.nextStarted(loading));
        TestShop.settle();
        assertTrue(main.findViewById(R.id.rb_home).isSelected());
    }

    @Test
    public void laterRunGoesStraightToMain() {
        // commit writes synchronously, so the flag is in place before WelcomeActivity reads it
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("isNew", "true").commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoadingHomeActivity loading = open(LoadingHomeActivity.class, TestShop.nextStarted(welcome));
        assertEquals(MainActivity.class.getName(), TestShop.nextStarted(loading).getComponent().getClassName());
    }

    @Test
    public void malformedVersionReplyStillOpensTheNextScreen() {
        // With versionCode sent as a non-integer string, the screen must show the server error
        // toast and still move on. No isNew flag is set, so the next screen is the guide.
        shop.server.data.getAsJsonObject("app").addProperty("versionCode", "1.0.1"); // 不是整数
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = TestShop.nextStarted(welcome);
        assertEquals("服务器异常！", ShadowToast.getTextOfLatestToast());
        assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        shop.server.data.getAsJsonObject("app").addProperty("versionCode", 2);
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the screen opens, so the update path can reach the
        // dialog and the download.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestShop.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_btn).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("http://www.shop.example/app/android/App.apk", service.getStringExtra("downloadurl"));

        // The captured service intent is run by hand through a service controller, with start id
        // 1. The test only continues once TestShop.settle returns.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        TestShop.settle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file named by the install intent must match the package served by the server,
        // byte for byte.
        assertArrayEquals(shop.server.updatePackage(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // While the update is offered and installed, the welcome screen must not start its next
        // screen.
        assertNull(TestShop.nextStarted(welcome));
    }

    @Test
    public void lockedTabsOpenLoginWhileLoggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.settle();
        // Without a login, the cart and "me" tabs each start LoginActivity. The classify tab only
        // becomes selected.
        main.findViewById(R.id.rl_shopcar).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_me).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_classify).performClick();
        assertTrue(main.findViewById(R.id.rb_classify).isSelected());
    }

    @Test
    public void networkFailureSendsAKnownUserToLogin() {
        // With the server stopped, the version request fails. The stored user name and password
        // must then reach LoginActivity as the "username" and "pwd" extras, after the network
        // error toast.
        shop.server.stop();
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit()
                .putString("isNew", "true").putString("userName", "13800000001").putString("password", "123456").commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = TestShop.nextStarted(welcome);
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("username"));
        assertEquals("123456", next.getStringExtra("pwd"));
    }

    /** Opens the main screen and leaves it (stopped, or also destroyed) before its settings reply comes, then lets that reply in. */
    private ActivityController<MainActivity> leaveBeforeTheSettings(boolean destroy) throws Exception {
        // The mark_img reply of api/goods.php is held until the returned latch counts down. Its
        // body is the one NewHomeFragmentTest.answer builds for the same request.
        CountDownLatch left = shop.hold("api/goods.php", "mark_img", NewHomeFragmentTest.answer(shop, "api/goods.php?act=mark_img"));
        // The steps pause, then saveInstanceState, then stop, in the order a press on Home drives,
        // so the held reply reaches a stopped screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
        if (destroy) {
            main.destroy();
        }
        // The reply is released only after stop, or after destroy, which is what makes it arrive
        // after the user has left.
        left.countDown();
        TestShop.settle();
        return main;
    }

    @Test
    public void homePressedBeforeTheSettingsComeStillShowsTheHomeTabOnReturn() throws Exception {
        ActivityController<MainActivity> main = leaveBeforeTheSettings(false);
        // restart, start and resume form the return path after Home. The home tab must still be
        // selected afterwards.
        main.restart().start().resume();
        TestShop.settle();
        assertTrue(main.get().findViewById(R.id.rb_home).isSelected());
    }

    @Test
    public void newerVersionShowsNoDialogOnAScreenAlreadyDestroyed() throws Exception {
        shop.server.data.getAsJsonObject("app").addProperty("versionCode", 2);
        // Here the version reply reaches a destroyed activity. No dialog may be created at all, so
        // ShadowDialog has no latest dialog.
        leaveBeforeTheSettings(true);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
