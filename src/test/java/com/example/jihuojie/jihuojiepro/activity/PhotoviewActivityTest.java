/*
 * Checks that the share button on each page of PhotoviewActivity's pager saves that page's picture
 * before showing the share popup. The test logs in, grants the two permissions and opens the
 * viewer with two image URLs. It shares from page one and cancels, then swipes to page two and
 * shares again. The count of broadcasts sent shows whether the second share saved its own file.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoviewActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void shareSavesThePagesPictureAndOpensTheShareMenu() {
        TestShop.login("13800000001", "123456");
        // Granted before the activity starts, so the share path is not held up on a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoviewActivity.class);
        intent.putStringArrayListExtra("url", new ArrayList<>(Arrays.asList(
                "http://www.materials.example/materials/GS0003/1.jpg", "http://www.materials.example/materials/GS0003/2.jpg")));
        PhotoviewActivity photos = Robolectric.buildActivity(PhotoviewActivity.class, intent).setup().get();
        // Lets pending work from setup run before the pager's pages are looked up with getChildAt.
        TestShop.settle();
        ViewPager pager = (ViewPager) photos.findViewById(R.id.view_pager);

        // 第一次分享：先保存第一张，保存好后打开分享菜单
        pager.getChildAt(0).findViewById(R.id.tv_share).performClick();
        TestShop.settle();
        // Only the latest popup is inspected, so it must be the one opened by the click just
        // above.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.tv_cancel).performClick();

        // 滑到第二张再分享：不沿用第一张的文件，先保存第二张（相册第二次收到通知），再打开分享菜单
        pager.setCurrentItem(1);
        TestShop.settle();
        pager.getChildAt(1).findViewById(R.id.tv_share).performClick();
        TestShop.settle();
        // The count covers every broadcast since the test began; two means each share sent its
        // own, so reusing page one's file would leave this at 1.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
