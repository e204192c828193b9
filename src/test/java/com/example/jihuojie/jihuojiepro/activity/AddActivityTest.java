package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /** Fills the address form (AddActivity or ModificationActivity); each value may be "". */
    static void fill(android.app.Activity a, String... values) {
        int[] ids = {R.id.et_consignee, R.id.et_mobile, R.id.et_province, R.id.et_city, R.id.et_district,
                R.id.et_address, R.id.et_idnum};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** TakeActivity loads on a worker thread: waits until its list or empty view shows. */
    static TakeActivity take() {
        TakeActivity take = Robolectric.buildActivity(TakeActivity.class).setup().get();
        for (int i = 0; i < 50 && ((ListView) take.findViewById(R.id.expandableListView_list)).getAdapter() == null; i++) {
            TestShop.settle();
        }
        return take;
    }

    @Test
    public void addedAddressShowsInTheListAndTheSettlement() {
        TestShop.login("13800000003", "123456");
        ActivityController<SettlementActivity> c = Robolectric.buildActivity(SettlementActivity.class,
                new Intent().putExtra("goodsList", "[{store_id=1, spec_sn=GS0001, price=79.00, num=1, status=2}]")).setup();
        TestShop.settle();
        SettlementActivity s = c.get();
        s.findViewById(R.id.goumai).performClick();
        assertEquals("还没有选择地址！", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.iv_adddizhi).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        AddActivity add = Robolectric.buildActivity(AddActivity.class, next).setup().get();
        fill(add, "李四", "13800000003", "上海市", "上海市", "浦东新区", "世纪大道 1 号", "310115198505054321");
        ((CheckBox) add.findViewById(R.id.cb_default)).setChecked(true);
        add.findViewById(R.id.btn_save).performClick();
        TestShop.settle();
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        JsonObject saved = SettlementActivityTest.find(shop, "addresses", "user_id", "3");
        assertEquals("世纪大道 1 号", saved.get("address").getAsString());
        assertEquals("1", saved.get("is_default").getAsString());

        TakeActivity take = take();
        ListView list = (ListView) take.findViewById(R.id.expandableListView_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.name_she)).getText().toString());

        c.pause().resume();
        TestShop.settle();
        RecyclerView cards = (RecyclerView) s.findViewById(R.id.myRecyclerView);
        RecyclerView.ViewHolder card = cards.getAdapter().createViewHolder(cards, 0);
        cards.getAdapter().bindViewHolder(card, 0);
        assertEquals("中国 上海市 上海市 浦东新区 世纪大道 1 号",
                ((TextView) card.itemView.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        TestShop.login("13800000001", "123456");
        int addresses = shop.server.data.getAsJsonArray("addresses").size();
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        fill(add, "王五", "13800000009", "浙江省", "杭州市", "", "文一路 2 号", "330106199001011234");
        add.findViewById(R.id.btn_save).performClick();
        TestShop.settle();
        assertEquals("您的信息不完整！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(addresses, shop.server.data.getAsJsonArray("addresses").size());
    }
}
