/*
 * Stores a selected and an unselected text color and size, each set as a pair by a chained setter,
 * and applies one pair to a tab whenever ScrollIndicatorView restyles its tabs. Colors default to
 * black and gray. Sizes default to 0, which leaves the tab's text size untouched.
 */
package com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator.transition;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * 标签文字在选中/未选中时的颜色和字号（sp）。
 */
public class OnTransitionTextListener {

    private int selectColor = Color.BLACK;
    private int unSelectColor = Color.GRAY;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    // 把选中状态对应的颜色、字号用到标签的 TextView 上；未设字号时保持原字号
    public void apply(View tab, boolean selected) {
        // Tabs that are not TextViews, for example layouts that wrap a TextView, get no color or
        // size change.
        if (!(tab instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) tab;
        textView.setTextColor(selected ? selectColor : unSelectColor);
        float size = selected ? selectSize : unSelectSize;
        if (size > 0) {
            // setTextSize(float) takes sp units. A size of 0 or below, including the unset
            // default, skips the call.
            textView.setTextSize(size);
        }
    }
}
