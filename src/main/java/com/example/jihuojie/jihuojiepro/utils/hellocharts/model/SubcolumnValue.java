/*
 * One bar segment: a value and a colour, both fixed at construction.
 */
package com.example.jihuojie.jihuojiepro.utils.hellocharts.model;

/**
 * 柱子中的一段：数值和颜色。
 */
public class SubcolumnValue {
    private float value;
    private int color;

    public SubcolumnValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    // 调用方取 "=" 之后、去掉最后一个字符的部分作为数值
    @Override
    public String toString() {
        // A value of 12.5 prints as "SubcolumnValue[value=12.5]".
        return "SubcolumnValue[value=" + value + "]";
    }
}
