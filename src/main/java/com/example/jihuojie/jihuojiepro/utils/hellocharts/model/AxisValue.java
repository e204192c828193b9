/*
 * One axis label. ColumnChartView centres the label under column index value, so 1.5 lands on the
 * border between columns 1 and 2.
 */
package com.example.jihuojie.jihuojiepro.utils.hellocharts.model;

/**
 * 坐标轴上的一个刻度：位置（列的下标）和显示的文字。
 */
public class AxisValue {
    private float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
