/*
 * Checks the material library screen for one goods number. After login, the storage and
 * phone-state permissions are granted, and the screen loads the goods title and its pictures. The
 * forward button writes each picture to DCIM/Camera on external storage, then asks whether to go
 * on forwarding. One goods has one picture and the other has none; for the second, the empty view
 * shows and no folder is created.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialLibraryActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void forwardSavesTheGoodsPicturesIntoTheGallery() throws Exception {
        TestShop.login("13800000001", "123456");
        // Both permissions are granted before the screen is built, so the forward click runs with
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialLibraryActivity.class);
        intent.putExtra("goodsSn", "GS0001");
        MaterialLibraryActivity materials = Robolectric.buildActivity(MaterialLibraryActivity.class, intent).setup().get();
        TestShop.settle();
        assertEquals("雪岭 玻尿酸补水面膜 10片", ((TextView) materials.findViewById(R.id.tv_title)).getText().toString());
        // One grid cell matches the single picture the server keeps for this goods, and the
        // saved-file count below must agree with it.
        assertEquals(1, ((GridView) materials.findViewById(R.id.gv_gaterial)).getAdapter().getCount());

        materials.findViewById(R.id.forward_button).performClick();
        TestShop.settle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        // Index 1 of a PNG file is 'P' from its signature, so this checks that the saved file
        // holds image bytes rather than being empty.
        assertEquals('P', Files.readAllBytes(saved[0].toPath())[1]);
        assertEquals("图片(共1张)已经保存成功是否继续转发?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void forwardForGoodsWithoutMaterialsSavesNothing() {
        TestShop.login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialLibraryActivity.class);
        intent.putExtra("goodsSn", "GS0002");
        MaterialLibraryActivity materials = Robolectric.buildActivity(MaterialLibraryActivity.class, intent).setup().get();
        TestShop.settle();
        assertEquals(View.VISIBLE, materials.findViewById(R.id.ll_noList).getVisibility());

        // 没有素材时点转发：不崩溃，也不保存图片
        materials.findViewById(R.id.forward_button).performClick();
        TestShop.settle();
        // Checking that the folder does not exist at all, rather than that it is empty, also
        // proves the forward path never created it.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").exists());
    }
}
