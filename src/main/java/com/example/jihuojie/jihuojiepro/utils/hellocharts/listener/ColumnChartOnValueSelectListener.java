/*
 * Receives taps on a ColumnChartView: the hit column and subcolumn with their value, or a
 * deselect.
 */
package com.example.jihuojie.jihuojiepro.utils.hellocharts.listener;

import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.SubcolumnValue;

/**
 * 点中柱子时回调其所在列、段和数值；点在柱子以外时回调 onValueDeselected。
 */
public interface ColumnChartOnValueSelectListener {

    void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value);

    void onValueDeselected();
}
