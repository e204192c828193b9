/*
 * Opens the brand page for one brand using its name, id and cbtype extras, and checks that the
 * goods list shows that brand's two goods. It then picks the first category in the filter popup
 * and expects only one of the goods to remain. It also reproduces a finger lifted on the scroll
 * view before the first page of results has arrived.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.GridView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrandMuseumActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void listsTheBrandsGoodsAndNarrowsThemByCategory() {
        TestShop.login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandMuseumActivity.class)
                .putExtra("brand", "雪岭").putExtra("brandid", "1").putExtra("cbtype", "bid");
        // Only create runs at this point, so the touch below is delivered before start, resume and
        // any settling, while the first page is still pending.
        ActivityController<BrandMuseumActivity> screen = Robolectric.buildActivity(BrandMuseumActivity.class, intent).create();
        BrandMuseumActivity museum = screen.get();
        // 第一页还没回来，用户就在底部抬起了手指（要了第二页）
        museum.findViewById(R.id.scrollview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Finishes the lifecycle after the early touch. The single settle that follows must leave
        // the list showing exactly the brand's two goods.
        screen.start().postCreate(null).resume().visible();
        TestShop.settle();
        RecyclerView goods = (RecyclerView) museum.findViewById(R.id.myRecyclerView);
        // SearchResultActivityTest.shown joins the shown names with a bar, so this string fixes
        // both the names and their order.
        assertEquals("雪岭 修护晚霜 50ml|雪岭 玻尿酸补水面膜 10片", SearchResultActivityTest.shown(goods, R.id.tv_goodsname));
        museum.findViewById(R.id.tv_screen).performClick();
        // The category grid is inside the popup that the screen button opens, so it is reached
        // through the latest popup window rather than the activity's own views.
        GridView categories = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.mygv_dizhuang);
        assertEquals(2, categories.getCount());
        // Selects the first of the two categories with a null view. The settle that follows lets
        // the narrowed list load before it is checked.
        categories.performItemClick(null, 0, 0);
        TestShop.settle();
        assertEquals("雪岭 玻尿酸补水面膜 10片", SearchResultActivityTest.shown(goods, R.id.tv_goodsname));
    }
}
