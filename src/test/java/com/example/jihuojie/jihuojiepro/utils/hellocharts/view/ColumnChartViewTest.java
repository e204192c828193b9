/*
 * Builds a three-column chart with one subcolumn per column, X labels 1 to 3 and a Y axis with
 * lines, sizes it to 600 × 400 and taps it with synthetic down and up events. The listener adds
 * either the selected column, subcolumn and value, or the string deselected, to events. Each test
 * expects exactly one entry. subcolumns keeps the same SubcolumnValue objects given to the chart,
 * so the test can check that the listener hands back that very instance.
 */
package com.example.jihuojie.jihuojiepro.utils.hellocharts.view;

import android.view.MotionEvent;
import android.view.View;

import com.example.jihuojie.jihuojiepro.utils.hellocharts.listener.ColumnChartOnValueSelectListener;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.Axis;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.AxisValue;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.Column;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.ColumnChartData;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.SubcolumnValue;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.util.ChartUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ColumnChartViewTest {

    private static final int WIDTH = 600;
    private static final int HEIGHT = 400;

    private ColumnChartView chart;
    /**
     * The chart's SubcolumnValue objects in column order, kept for identity checks.
     */
    private final List<SubcolumnValue> subcolumns = new ArrayList<SubcolumnValue>();
    /**
     * Each entry is an Object[] of columnIndex, subcolumnIndex and value for a selection, or the
     * string deselected.
     */
    private final List<Object> events = new ArrayList<Object>();

    @Before
    public void setUp() {
        // 与会员管理页相同的搭法：三列各一段，X 轴带刻度，Y 轴带横线
        List<Column> columns = new ArrayList<Column>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        float[] prices = {10f, 20f, 30.5f};
        for (int i = 0; i < prices.length; i++) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            SubcolumnValue value = new SubcolumnValue(prices[i], ChartUtils.pickColor(i));
            values.add(value);
            subcolumns.add(value);
            columns.add(new Column(values));
            // AxisValue i gets the label i + 1, so the columns read 1, 2, 3 along the X axis.
            axisValues.add(new AxisValue(i).setLabel(String.valueOf(i + 1)));
        }
        ColumnChartData data = new ColumnChartData(columns);
        Axis axisX = new Axis();
        axisX.setValues(axisValues);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(new Axis().setHasLines(true));

        chart = new ColumnChartView(RuntimeEnvironment.getApplication());
        chart.setColumnChartData(data);
        chart.setOnValueTouchListener(new ColumnChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
                events.add(new Object[]{columnIndex, subcolumnIndex, value});
            }

            @Override
            public void onValueDeselected() {
                events.add("deselected");
            }
        });
        // Measure and layout give the chart its 600 × 400 area, which taps are mapped against.
        chart.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, WIDTH, HEIGHT);
    }

    @Test
    public void tapOnColumnReportsItsValue() {
        // 最右一列位于右侧三分之一的中部
        tap(WIDTH * 5 / 6, HEIGHT / 2);

        assertEquals(1, events.size());
        Object[] selected = (Object[]) events.get(0);
        // Column 2, subcolumn 0 is the third price, 30.5, and the same object created in setUp.
        assertEquals(2, selected[0]);
        assertEquals(0, selected[1]);
        assertSame(subcolumns.get(2), selected[2]);
        // 页面从 toString() 取出的数值
        String[] parts = selected[2].toString().split("=");
        // The piece after = ends with one closing character after the number, which substring
        // drops before comparing.
        assertEquals("30.5", parts[1].substring(0, parts[1].length() - 1));
    }

    @Test
    public void tapOutsideColumnsDeselects() {
        // 左侧 Y 轴刻度区
        tap(2, HEIGHT / 2);

        // x = 2 lies left of every column, giving a single deselected report and no selection.
        assertEquals(1, events.size());
        assertEquals("deselected", events.get(0));
    }

    /**
     * A down at time 0 and an up at 10 ms at the same point, dispatched straight to the chart.
     */
    private void tap(float x, float y) {
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
