/*
 * Opens the goods review screen for the serial passed in the "goodsn" extra and checks what it
 * lists. For GS0003 it expects two reviews, newest first, with the image grid visible on the older
 * one. GS0010 has no reviews, so the empty view must show instead. open builds the activity with
 * setup and then calls TestShop.settle, so the review request has answered before any view is
 * read.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserPingJiaActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    private UserPingJiaActivity open(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPingJiaActivity.class);
        intent.putExtra("goodsn", sn);
        UserPingJiaActivity reviews = Robolectric.buildActivity(UserPingJiaActivity.class, intent).setup().get();
        TestShop.settle();
        return reviews;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theGoodsReviewsAreListedNewestFirst() {
        ListView list = (ListView) open("GS0003").findViewById(R.id.lv_message);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Calling getView with a null convertView inflates a fresh row from the adapter. This lets
        // the test check a row without laying out the ListView.
        View newest = adapter.getView(0, null, list);
        assertEquals("13800000003", text(newest, R.id.tv_username));
        assertEquals("回购第三次了", text(newest, R.id.tv_content));
        View older = adapter.getView(1, null, list);
        assertEquals("敷完很水润，味道有点重", text(older, R.id.tv_content));
        assertEquals(View.VISIBLE, older.findViewById(R.id.gv_img).getVisibility());
    }

    @Test
    public void goodsWithoutReviewsShowTheEmptyView() {
        UserPingJiaActivity reviews = open("GS0010");
        // Both halves of the switch are checked: the empty container is VISIBLE and the list is
        // GONE.
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.ll_noList).getVisibility());
        assertEquals(View.GONE, reviews.findViewById(R.id.lv_message).getVisibility());
        assertEquals("目前还没有评价", ((TextView) reviews.findViewById(R.id.tv_pingjia)).getText().toString());
    }
}
