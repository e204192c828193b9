/*
 * Describes one chart axis; each setter returns this so calls can be chained.
 */
package com.example.jihuojie.jihuojiepro.utils.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标轴：名称、刻度，是否画横向网格线。
 */
public class Axis {
    private String name;
    private boolean hasLines;
    private List<AxisValue> values = new ArrayList<AxisValue>();

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public Axis setName(String name) {
        this.name = name;
        return this;
    }

    public Axis setValues(List<AxisValue> values) {
        // A null list becomes an empty one, so getValues never returns null. Any other list is
        // kept as the same object, not copied.
        this.values = values == null ? new ArrayList<AxisValue>() : values;
        return this;
    }

    public String getName() {
        return name;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public List<AxisValue> getValues() {
        return values;
    }
}
