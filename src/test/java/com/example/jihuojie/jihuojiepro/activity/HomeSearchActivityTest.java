/*
 * Checks the search screen. Hot words and search history load from the server. Typing and then
 * clearing the box before the suggestion reply arrives still leaves the history shown. Deleting
 * the only history entry empties it both on screen and in the server data. A search made only of
 * spaces is refused without starting anything.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void theHistoryShowsAPastSearchAndDeletesIt() {
        TestShop.login("13800000001", "123456");
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        TestShop.settle();
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.zflayout);
        // Expects three hot-word views, the second of which is the word checked below.
        assertEquals(3, hot.getChildCount());
        assertEquals("奶粉", ((TextView) hot.getChildAt(1)).getText().toString());
        // 输入一个词，联想结果返回前又清空搜索框：仍显示最近搜索
        EditText box = (EditText) search.findViewById(R.id.et_searchtext);
        // The text is set and cleared before any settle, so the suggestion reply arrives after the
        // box is already empty. The history list must still be what is shown.
        box.setText("面霜");
        box.setText("");
        TestShop.settle();
        ListView history = (ListView) search.findViewById(R.id.lv_History);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("面膜", ((TextView) row.findViewById(R.id.text)).getText().toString());
        // The image in each history row is that entry's delete control. After the delete, the
        // empty-history label shows and the server's search_history array is empty.
        row.findViewById(R.id.image).performClick();
        TestShop.settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_noHistory).getVisibility());
        assertEquals(0, shop.server.data.getAsJsonArray("search_history").size());
    }

    @Test
    public void anEmptySearchIsRefused() {
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        TestShop.settle();
        ((EditText) search.findViewById(R.id.et_searchtext)).setText("  ");
        // Input made only of spaces counts as empty, so the click shows the prompt and no result
        // screen is started.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入要查询的文字！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
