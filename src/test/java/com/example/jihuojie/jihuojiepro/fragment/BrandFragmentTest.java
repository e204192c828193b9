/*
 * Opens the classify tab and switches to the brand A–Z list. It checks that brand names are
 * ordered by their pinyin initials and that touching a letter on the side index jumps to that
 * letter's brands. It then clicks a brand and checks the search extras it sends.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.TestShop;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.utils.LettersModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrandFragmentTest {
    @Rule
    public final TestShop shop = new TestShop();

    @Test
    public void theAzListIsInPinyinOrderAndJumpsToALetter() {
        // The "tab" extra 1 opens the classify tab. The rl_btn click then brings up the A–Z brand
        // view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        TestShop.settle();
        main.findViewById(R.id.rl_btn).performClick();
        TestShop.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_AZ).getVisibility());
        ListView list = (ListView) main.findViewById(R.id.mListView);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((LettersModel) list.getAdapter().getItem(i)).getName()).append('|');
        }
        // The names sort by initial: "Aurora" and 安 (an) under A, "Milkway" under M, 青 (qing)
        // under Q and 雪 (xue) under X, with the name starting with a digit last.
        assertEquals("Aurora|安心宝贝|Milkway|青禾|雪岭|8号花园|", names.toString());
        View letters = main.findViewById(R.id.mLettersView);
        long now = SystemClock.uptimeMillis();
        // The index is treated as 27 equal slots, the 26 letters plus one more. A y of height ×
        // 16.5 / 27 is the middle of the 17th slot, and counting A as 1 gives Q as 17.
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5,
                letters.getHeight() * 16.5f / 27, 0));
        assertEquals("Q", ((TextView) main.findViewById(R.id.tvToast)).getText().toString());
        // Touching Q selects list position 3, which holds 青禾.
        assertEquals(3, list.getSelectedItemPosition());
        list.getAdapter().getView(3, null, list).findViewById(R.id.tv_name).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("青禾", next.getStringExtra("text"));
        // "3,b" is brand id 3 with the brand marker "b".
        assertEquals("3,b", next.getStringExtra("textId"));
    }
}
