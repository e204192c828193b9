/*
 * Exercises the review screen for one order of the account logged in before each test. A submitted
 * review closes the screen, moves the order to status 5, is stored by the server and appears on
 * the goods' review list. A second review for the same order is refused. The review helper sets
 * the rank and text, clicks submit and settles.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EvaluationGoodsActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Before
    public void login() {
        TestShop.login("13800000003", "123456");
    }

    /** 订单详情“评价商品”带的 orderid */
    private EvaluationGoodsActivity open() {
        // Uses a fixed order id from the fixture. The first test expects this order to be at index
        // 3 of the server's orders array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationGoodsActivity.class).putExtra("orderid", "2026120400004");
        EvaluationGoodsActivity screen = Robolectric.buildActivity(EvaluationGoodsActivity.class, intent).setup().get();
        TestShop.settle();
        return screen;
    }

    private void review(EvaluationGoodsActivity screen, float rank, String content) {
        ((RatingBar) screen.findViewById(R.id.rb_rank)).setRating(rank);
        ((EditText) screen.findViewById(R.id.et_content)).setText(content);
        screen.findViewById(R.id.btn_submit).performClick();
        TestShop.settle();
    }

    private JsonArray reviews() {
        return shop.server.data.getAsJsonArray("reviews");
    }

    @Test
    public void aSubmittedReviewIsListedWithTheGoods() {
        EvaluationGoodsActivity screen = open();
        assertEquals("Milkway 婴儿奶粉 1段 800g", ((TextView) screen.findViewById(R.id.tv_goodsname)).getText().toString());

        review(screen, 4, "冲泡方便，宝宝爱喝");
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Index 3 is the order opened above, and status 5 is what the server stores once the order
        // has been reviewed.
        assertEquals("5", shop.server.data.getAsJsonArray("orders").get(3).getAsJsonObject().get("status").getAsString());
        // The new review is expected as the last entry of the reviews array, attached to goods
        // GS0005.
        JsonObject saved = reviews().get(reviews().size() - 1).getAsJsonObject();
        assertEquals("GS0005", saved.get("goods_sn").getAsString());

        // 商品的评价列表里有这条
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPingJiaActivity.class).putExtra("goodsn", "GS0005");
        UserPingJiaActivity list = Robolectric.buildActivity(UserPingJiaActivity.class, intent).setup().get();
        TestShop.settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_message);
        // Two reviews exist for this goods, and the one just submitted is listed first.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("冲泡方便，宝宝爱喝", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aReviewedOrderCannotBeReviewedAgain() {
        // 同一订单的评价页开了两次，先提交的那次生效
        EvaluationGoodsActivity first = open();
        // Both screens load while the order still awaits review, so the refusal of the second one
        // has to happen when it is submitted. The review count must stay at its value after the
        // first submission.
        EvaluationGoodsActivity second = open();
        review(first, 5, "好");
        int count = reviews().size();

        review(second, 1, "再评一次");
        assertEquals("只有待评价的订单可以评价", ShadowToast.getTextOfLatestToast());
        assertEquals(count, reviews().size());
    }
}
