/*
 * Checks the feedback form. An empty submit is refused with a prompt during the click itself. Text
 * is posted, the screen finishes, and the server keeps exactly one feedback entry with the user id
 * and the content.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.widget.EditText;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void feedbackIsPostedAndKeptByTheServer() {
        TestShop.login("13800000001", "123456");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_submit).performClick();
        // No settle is needed before this assertion, because the refusal toast appears during the
        // click.
        assertEquals("请输入您的意见！", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多上新品");
        feedback.findViewById(R.id.btn_submit).performClick();
        TestShop.settle();
        assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        JsonArray kept = shop.server.data.getAsJsonArray("feedback");
        // Exactly one entry means the refused empty submit added nothing to the server's feedback
        // list.
        assertEquals(1, kept.size());
        JsonObject advice = kept.get(0).getAsJsonObject();
        assertEquals("1", advice.get("user_id").getAsString());
        assertEquals("希望多上新品", advice.get("content").getAsString());
    }
}
