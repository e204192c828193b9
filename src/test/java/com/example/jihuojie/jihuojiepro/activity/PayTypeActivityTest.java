/*
 * Opens PayTypeActivity with one pay type preselected through the "type" extra and checks that a
 * volume-up press leaves it open. It then ticks the other checkbox and leaves by the back icon,
 * expecting result code 55 with the newly chosen label in the "paytype" extra.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.example.jihuojie.jihuojiepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTypeActivityTest {
    @Test
    public void theChosenTypeGoesBackToTheOrder() {
        PayTypeActivity a = Robolectric.buildActivity(PayTypeActivity.class,
                new Intent().putExtra("type", "微信支付")).setup().get();
        assertTrue(((CheckBox) a.findViewById(R.id.cb_weixin)).isChecked());
        // Only the back icon below should end the screen; this non-back key event checks that
        // other keys leave it running.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing()); // 音量键不关页面
        a.findViewById(R.id.cb_alipay).performClick();
        a.findViewById(R.id.iv_back).performClick();
        // The result code and the extra key are compared as literals, so changing either in
        // PayTypeActivity must be matched here.
        assertEquals(55, shadowOf(a).getResultCode());
        assertEquals("支付宝支付", shadowOf(a).getResultIntent().getStringExtra("paytype"));
        assertTrue(a.isFinishing());
    }
}
