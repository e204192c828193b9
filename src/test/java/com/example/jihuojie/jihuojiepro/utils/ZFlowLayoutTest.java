/*
 * Adds five 100 × 40 views with 10 px margins to a ZFlowLayout 300 px wide. It measures with
 * unbounded height, lays the layout out, and checks the total height and each child's top-left
 * corner.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * 流式布局：一行放不下的子View换到下一行。
 */
@RunWith(RobolectricTestRunner.class)
public class ZFlowLayoutTest {

    @Test
    public void wrapsChildrenIntoRows() {
        ZFlowLayout layout = new ZFlowLayout(RuntimeEnvironment.getApplication());
        // 每个子View 100x40，外边距各10，占 120x60；宽300一行放两个
        for (int i = 0; i < 5; i++) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(100, 40);
            lp.setMargins(10, 10, 10, 10);
            layout.addView(new View(RuntimeEnvironment.getApplication()), lp);
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // 180 = three rows of 60 px, holding two, two and one child.
        assertEquals(180, layout.getMeasuredHeight());
        // Each slot is 120 wide, so a third slot would need 360 > 300 and wraps. The second column
        // starts at 120 + 10 = 130, and rows start at 10, 70 and 130.
        int[][] expected = {{10, 10}, {130, 10}, {10, 70}, {130, 70}, {10, 130}};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i][0], layout.getChildAt(i).getLeft());
            assertEquals(expected[i][1], layout.getChildAt(i).getTop());
        }
    }
}
