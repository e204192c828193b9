/*
 * A TextSwitcher that holds two single-line TextViews made by the factory set in the constructor.
 * Each setText puts the new text on the hidden view and swaps the two, playing the in and out
 * animations. The constructor only builds the animations and next() installs them, so a setText
 * before the first next() changes the text without sliding.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 上下滚动的公告文字：调用方先next()，再setText()，新的一行从下方移入，旧的一行向上移出。
 */
public class AutoVerticalScrollTextView extends TextSwitcher {

    private Animation inUp;
    private Animation outUp;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // A single ellipsized line keeps long notices from wrapping; size 13 is in sp, the
                // TextView default unit.
                TextView textView = new TextView(context);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(13);
                textView.setTextColor(Color.parseColor("#333333"));
                return textView;
            }
        });
        // Moves from one own height below (y 1.0) into place (y 0), while outUp moves from 0 to
        // one height above (-1.0); both last 500 ms so the two lines move together.
        inUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        inUp.setDuration(500);
        outUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        outUp.setDuration(500);
    }

    /**
     * 下一条：设置向上滚动的动画，接着的setText切换时播放
     */
    public void next() {
        // The reference comparison lets next() run before every setText without setting the
        // animations again.
        if (getInAnimation() != inUp) {
            setInAnimation(inUp);
        }
        if (getOutAnimation() != outUp) {
            setOutAnimation(outUp);
        }
    }
}
