/*
 * Tests the address list: editing the first address, deleting it, and two deletes made before the
 * list redraws. AddActivityTest.take() supplies an opened TakeActivity, and
 * SettlementActivityTest.find() looks addresses up in the server data. Results are checked both in
 * the list and on the server.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakeActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void editThenDeleteAnAddress() {
        TestShop.login("13800000001", "123456");
        TakeActivity take = AddActivityTest.take();
        ListView list = (ListView) take.findViewById(R.id.expandableListView_list);
        // Clicking the row starts the edit screen for that address, which is why its district
        // field is already filled.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(take).getNextStartedActivity();
        ModificationActivity edit = Robolectric.buildActivity(ModificationActivity.class, next).setup().get();
        assertEquals("西湖区", ((EditText) edit.findViewById(R.id.et_district)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_consignee)).setText("张小三");
        ((EditText) edit.findViewById(R.id.et_address)).setText("文三路 200 号");
        edit.findViewById(R.id.btn_save).performClick();
        TestShop.settle();
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        JsonObject saved = SettlementActivityTest.find(shop, "addresses", "address_id", "1");
        assertEquals("张小三", saved.get("consignee").getAsString());
        assertEquals("文三路 200 号", saved.get("address").getAsString());
        // Fields the edit screen left alone, such as the ID number, must survive the save
        // unchanged.
        assertEquals("330106199001011234", saved.get("id_num").getAsString());

        // A new list screen is opened, so the row text comes from a reload after the edit.
        take = AddActivityTest.take();
        list = (ListView) take.findViewById(R.id.expandableListView_list);
        assertEquals("张小三", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name_she))
                .getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_btn).performClick();
        // Settling repeats until the list is empty. The 50-round cap ends the loop if the delete
        // never lands, and the asserts below then fail.
        for (int i = 0; i < 50 && list.getAdapter().getCount() > 0; i++) {
            TestShop.settle();
        }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(SettlementActivityTest.find(shop, "addresses", "address_id", "1"));
    }

    @Test
    public void twoQuickDeletesRemoveBothAddresses() {
        // Copied from the first address so every field is present, then given its own id and
        // marked as not the default.
        JsonObject second = SettlementActivityTest.find(shop, "addresses", "address_id", "1").deepCopy();
        second.addProperty("address_id", "2");
        second.addProperty("consignee", "李四");
        second.addProperty("is_default", "0");
        shop.server.data.getAsJsonArray("addresses").add(second);
        // The extra address is added before the list opens, so the first load shows both rows.
        TestShop.login("13800000001", "123456");
        TakeActivity take = AddActivityTest.take();
        ListView list = (ListView) take.findViewById(R.id.expandableListView_list);
        // Both row views are built before any click, so the second click goes through a view bound
        // to the old position 1 after the first row is gone.
        View first = list.getAdapter().getView(0, null, list);
        View last = list.getAdapter().getView(1, null, list);
        // 第一行删掉后列表还没重画，接着点原来第二行的删除
        first.findViewById(R.id.item_btn).performClick();
        TestShop.settle();
        last.findViewById(R.id.item_btn).performClick();
        TestShop.settle();
        // The list must be empty and both ids gone from the server, so the second click removed
        // the second address rather than acting on a stale position.
        assertEquals(0, list.getAdapter().getCount());
        assertNull(SettlementActivityTest.find(shop, "addresses", "address_id", "1"));
        assertNull(SettlementActivityTest.find(shop, "addresses", "address_id", "2"));
    }
}
