/*
 * Holds everything ColumnChartView draws: the columns plus two optional axes.
 */
package com.example.jihuojie.jihuojiepro.utils.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图的数据：所有柱子，底部 X 轴和左侧 Y 轴（为 null 时不画）。
 */
public class ColumnChartData {
    private List<Column> columns;
    private Axis axisXBottom;
    private Axis axisYLeft;

    public ColumnChartData(List<Column> columns) {
        // A null list becomes empty, so the view can iterate it without checks.
        this.columns = columns == null ? new ArrayList<Column>() : columns;
    }

    /**
     * A null axis is neither drawn nor given space in the layout.
     */
    public void setAxisXBottom(Axis axisXBottom) {
        this.axisXBottom = axisXBottom;
    }

    public void setAxisYLeft(Axis axisYLeft) {
        this.axisYLeft = axisYLeft;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }
}
