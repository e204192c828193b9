/*
 * Tests keyword search results: the matching list, a price sort, a category filter from the popup,
 * paging on scroll and the empty view. open() builds SearchResultActivity straight from an intent
 * and keeps its controller in a field, so a test can pause and resume it. shown() reads the goods
 * names back out of the RecyclerView row by row. The asserts compare these as one pipe-joined
 * string, in the order the screen shows them.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
public class SearchResultActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    /** The texts of this view in the list's rows, in order (rows without it, like a header, are skipped). */
    public static String shown(RecyclerView list, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only the rows it lays out. Each position is therefore scrolled
            // to, then measured and laid out at the list's current size, so
            // findViewHolderForAdapterPosition finds a holder for it.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // findViewById returns null when the row's layout lacks this id, which is how a header
            // row drops out.
            TextView text = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
            if (text != null) {
                // The separator goes only before the second and later texts, so one match gives no
                // pipe and no match gives an empty string.
                out.append(out.length() > 0 ? "|" : "").append(text.getText());
            }
        }
        return out.toString();
    }

    private ActivityController<SearchResultActivity> screen;

    /**
     * Skips HomeSearchActivity and settles the first load before returning. The controller is
     * stored so the test can later pause and resume the same screen.
     */
    private SearchResultActivity open(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("text", text).putExtra("textId", "").putExtra("type", "sou");
        screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        TestShop.settle();
        return screen.get();
    }

    private static RecyclerView goods(SearchResultActivity result) {
        return (RecyclerView) result.findViewById(R.id.can_content_view);
    }

    @Test
    public void aKeywordSearchListsTheMatchingGoodsAndKeepsTheSearch() {
        TestShop.login("13800000001", "123456");
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        TestShop.settle();
        ((EditText) search.findViewById(R.id.et_searchtext)).setText("奶粉");
        search.findViewById(R.id.tv_search).performClick();
        // The click only starts the next screen; building it from that intent means the results
        // screen gets exactly the extras HomeSearchActivity chose.
        Intent next = shadowOf(search).getNextStartedActivity();
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        TestShop.settle();
        assertEquals("Milkway 婴儿奶粉 2段 800g|Milkway 婴儿奶粉 1段 800g", shown(goods(result), R.id.tv_goodsname));
        // The search must also be recorded on the server: the newest search_history entry belongs
        // to user 1 and holds the typed keyword.
        JsonArray history = shop.server.data.getAsJsonArray("search_history");
        JsonObject last = history.get(history.size() - 1).getAsJsonObject();
        assertEquals("1", last.get("user_id").getAsString());
        assertEquals("奶粉", last.get("keywords").getAsString());
    }

    @Test
    public void aSortAndAFilterChangeTheList() {
        SearchResultActivity result = open("片");
        result.findViewById(R.id.rl_price).performClick();
        TestShop.settle();
        assertEquals("安心宝贝 纸尿裤 M码 58片|青禾 纸尿裤 L码 44片|雪岭 玻尿酸补水面膜 10片|Aurora 蜂胶面膜 5片",
                shown(goods(result), R.id.tv_goodsname));
        result.findViewById(R.id.tv_screen).performClick();
        GridView categories = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.mygv_dizhuang);
        // The popup offers three categories for this keyword. Picking position 1 must set the
        // label and narrow the list to that category.
        assertEquals(3, categories.getCount());
        categories.performItemClick(null, 1, 1);
        TestShop.settle();
        assertEquals("纸尿裤", ((TextView) result.findViewById(R.id.tv_text2)).getText().toString());
        assertEquals("安心宝贝 纸尿裤 M码 58片|青禾 纸尿裤 L码 44片", shown(goods(result), R.id.tv_goodsname));
    }

    @Test
    public void scrollingDownAppendsTheNextPage() {
        SearchResultActivity result = open("片");
        RecyclerView list = goods(result);
        GridView chips = (GridView) result.findViewById(R.id.myGridView);
        // The adapter count includes the header row that shown() skips, so 5 means four goods on
        // the first page.
        assertEquals(5, list.getAdapter().getItemCount());
        // A small scroll is enough to load the next page, after which all five matching goods are
        // listed.
        list.scrollBy(0, 50);
        TestShop.settle();
        assertEquals("8号花园 维生素C泡腾片 20片|青禾 纸尿裤 L码 44片|安心宝贝 纸尿裤 M码 58片|Aurora 蜂胶面膜 5片"
                + "|雪岭 玻尿酸补水面膜 10片", shown(list, R.id.tv_goodsname));
        // 离开再回来：重新只显示第一页（标题加 4 件），不重复追加
        screen.pause().resume();
        TestShop.settle();
        assertEquals(5, list.getAdapter().getItemCount());
        // 翻页后点标签：只显示这个标签的第一页
        list.scrollBy(0, 50);
        TestShop.settle();
        // One more than the first page, so the scroll appended a page again before the chip is
        // picked.
        assertEquals(6, list.getAdapter().getItemCount());
        chips.performItemClick(null, 1, 1);
        TestShop.settle();
        assertEquals("青禾 纸尿裤 L码 44片|安心宝贝 纸尿裤 M码 58片", shown(list, R.id.tv_goodsname));
    }

    @Test
    public void aSearchWithoutMatchShowsTheEmptyView() {
        SearchResultActivity result = open("不存在的商品");
        // With no match, the list container is hidden entirely rather than shown empty.
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_noList).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ll_list).getVisibility());
    }
}
