/*
 * Checks the classify tab against the server's categories. The left menu lists top-level
 * categories, and the right list shows the sub-categories of the selected one. Tapping a
 * sub-category cell opens a search by category, whose results are then checked. With an empty
 * categories array, the tab must open with an empty menu. shown, from SearchResultActivityTest,
 * joins one view's text across rows with "|".
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.activity.SearchResultActivity;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.jihuojie.jihuojiepro.activity.SearchResultActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassifyItemFragmentTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void categoriesAndACategorysGoodsComeFromTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        TestShop.settle();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.rv_menu);
        RecyclerView right = (RecyclerView) main.findViewById(R.id.rv_right);
        assertEquals("美妆护肤|母婴用品|营养保健", shown(menu, R.id.tv_name));
        // Before any click, the right list shows the first category's children.
        assertEquals("面膜|面霜", shown(right, R.id.tv_title));
        // The second top-level category, 母婴用品, is clicked, and its children replace the right
        // list.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestShop.settle();
        assertEquals("奶粉|纸尿裤", shown(right, R.id.tv_title));
        GridView cells = (GridView) right.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_child);
        // performItemClick with a null view and id 0 runs the grid's item click listener for
        // position 0, the 奶粉 cell.
        cells.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("奶粉", next.getStringExtra("text"));
        // "21,c" is category id 21 with the category marker "c".
        assertEquals("21,c", next.getStringExtra("textId"));
        assertEquals("nosou", next.getStringExtra("type"));
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        TestShop.settle();
        // The search results must show both formula products in this order, stage 2 before stage
        // 1.
        assertEquals("Milkway 婴儿奶粉 2段 800g|Milkway 婴儿奶粉 1段 800g",
                shown((RecyclerView) result.findViewById(R.id.can_content_view), R.id.tv_goodsname));
    }

    @Test
    public void noCategoriesOpenAnEmptyClassifyTab() {
        // The server's categories are replaced with an empty array before the tab opens. The menu
        // adapter must then report 0 items.
        shop.server.data.add("categories", new JsonArray()); // 服务器上没有分类
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        TestShop.settle();
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_menu)).getAdapter().getItemCount());
    }
}
