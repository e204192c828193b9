/*
 * One column of the chart: its side-by-side subcolumns and the rules for drawing value labels
 * above them.
 */
package com.example.jihuojie.jihuojiepro.utils.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一根柱子，由并排的若干段组成。
 */
public class Column {
    private List<SubcolumnValue> values;
    private boolean hasLabels;
    private boolean hasLabelsOnlyForSelected;

    public Column(List<SubcolumnValue> values) {
        // A null list becomes empty, and the chart then draws nothing for this column.
        this.values = values == null ? new ArrayList<SubcolumnValue>() : values;
    }

    public Column setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    /**
     * Shows a label only on the selected subcolumn. hasLabels, when set, already labels every
     * subcolumn.
     */
    public Column setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }

    public List<SubcolumnValue> getValues() {
        return values;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }
}
