/*
 * Draws a bar chart from a ColumnChartData and reports taps on it. Every draw and every hit test
 * first runs computeContent, which finds the largest value and the plot rectangle left after the
 * axis labels. valueToY, columnWidth and subcolumnLeft turn data into pixels from those shared
 * fields, so they are valid only after it has run. A tap is judged on ACTION_UP: findValue maps x
 * to a column and subcolumn, the selection fields are updated and the listener is told, and onDraw
 * darkens the selected bar.
 */
package com.example.jihuojie.jihuojiepro.utils.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.jihuojie.jihuojiepro.utils.hellocharts.listener.ColumnChartOnValueSelectListener;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.Axis;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.AxisValue;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.Column;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.ColumnChartData;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.SubcolumnValue;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 柱状图：按数据的最大值缩放画出每根柱子，左侧 Y 轴刻度（可带横线），底部 X 轴刻度文字。
 * 手指抬起处落在某一列上时回调 onValueSelected，落在图外时回调 onValueDeselected 并触发点击事件。
 */
public class ColumnChartView extends View {

    /**
     * Y gets 4 steps, so five labels and lines appear, at 0, 25, 50, 75 and 100% of the largest
     * value.
     */
    private static final int Y_STEPS = 4;
    // 一列中柱子所占的宽度比例
    private static final float FILL_RATIO = 0.6f;

    private ColumnChartData data;
    private ColumnChartOnValueSelectListener listener;
    /**
     * -1 means nothing is selected; the pair always changes together.
     */
    private int selectedColumn = -1;
    private int selectedSubcolumn = -1;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Prints up to two decimals and drops trailing zeros, so 12.5 prints as "12.5" and 3.0 as "3".
     */
    private final DecimalFormat format = new DecimalFormat("0.##");
    private final float density;

    // 绘图区（不含坐标轴文字）
    private float contentLeft, contentTop, contentRight, contentBottom;
    /**
     * Recomputed by computeContent; kept above zero because valueToY divides by it.
     */
    private float maxValue = 1f;

    public ColumnChartView(Context context) {
        this(context, null);
    }

    public ColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.parseColor("#666666"));
        // 11sp, so the text follows the user's font size setting.
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(Color.parseColor("#dddddd"));
        // At least one pixel wide, so lines stay visible on low-density screens.
        linePaint.setStrokeWidth(Math.max(1f, density));
    }

    public void setColumnChartData(ColumnChartData data) {
        this.data = data;
        // Old indices may not exist in the new data, so the selection is cleared.
        selectedColumn = -1;
        selectedSubcolumn = -1;
        invalidate();
    }

    public void setOnValueTouchListener(ColumnChartOnValueSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        // Runs on every draw because both the view size and the data may have changed since the
        // last one.
        computeContent();
        Axis axisX = data.getAxisXBottom();
        Axis axisY = data.getAxisYLeft();
        // ascent is negative, so negating it gives the height above the baseline.
        float textHeight = -textPaint.ascent();

        // Y 轴刻度和横线
        if (axisY != null) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            for (int k = 0; k <= Y_STEPS; k++) {
                // With a largest value of 80, the labels read 0, 20, 40, 60 and 80.
                float v = maxValue * k / Y_STEPS;
                float y = valueToY(v);
                // Right-aligned 4dp left of the plot. The baseline is moved down half a text
                // height so the label is centred on its line.
                canvas.drawText(format.format(v), contentLeft - 4 * density, y + textHeight / 2, textPaint);
                if (axisY.hasLines()) {
                    canvas.drawLine(contentLeft, y, contentRight, y, linePaint);
                }
            }
            if (!isBlank(axisY.getName())) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisY.getName(), getPaddingLeft(), getPaddingTop() + textHeight, textPaint);
            }
        }

        // 柱子
        List<Column> columns = data.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            List<SubcolumnValue> values = column.getValues();
            for (int j = 0; j < values.size(); j++) {
                SubcolumnValue value = values.get(j);
                float left = subcolumnLeft(i, j, values.size());
                float right = left + subcolumnWidth(values.size());
                // Negative values are drawn as zero-height bars.
                float top = valueToY(Math.max(0f, value.getValue()));
                boolean selected = i == selectedColumn && j == selectedSubcolumn;
                barPaint.setColor(selected ? darken(value.getColor()) : value.getColor());
                canvas.drawRect(left, top, right, contentBottom, barPaint);
                if (column.hasLabels() || (selected && column.hasLabelsOnlyForSelected())) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    // The value label sits 2dp above the top of its bar.
                    canvas.drawText(format.format(value.getValue()), (left + right) / 2, top - 2 * density, textPaint);
                }
            }
        }

        // X 轴：底线和刻度文字
        if (axisX != null) {
            canvas.drawLine(contentLeft, contentBottom, contentRight, contentBottom, linePaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float labelY = contentBottom + 4 * density + textHeight;
            for (AxisValue axisValue : axisX.getValues()) {
                if (axisValue.getLabel() != null) {
                    canvas.drawText(axisValue.getLabel(), columnCenter(axisValue.getValue()), labelY, textPaint);
                }
            }
            if (!isBlank(axisX.getName())) {
                canvas.drawText(axisX.getName(), (contentLeft + contentRight) / 2, labelY + textHeight + 2 * density, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        // Taking DOWN is what makes the UP arrive; MOVE events are only consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int[] hit = findValue(event.getX(), event.getY());
            if (hit != null) {
                selectedColumn = hit[0];
                selectedSubcolumn = hit[1];
                invalidate();
                if (listener != null) {
                    listener.onValueSelected(hit[0], hit[1], data.getColumns().get(hit[0]).getValues().get(hit[1]));
                }
            } else {
                selectedColumn = -1;
                selectedSubcolumn = -1;
                invalidate();
                if (listener != null) {
                    listener.onValueDeselected();
                }
                // Only a tap outside the bars counts as a click of the view.
                performClick();
            }
        }
        return true;
    }

    /**
     * 返回手指下的 {列, 段}，不在任何一列上时返回 null。
     */
    private int[] findValue(float x, float y) {
        computeContent();
        int count = data.getColumns().size();
        // Any point inside the plot rectangle counts, even above a bar, so a tap anywhere over a
        // column selects it.
        if (count == 0 || x < contentLeft || x >= contentRight || y < contentTop || y > contentBottom) {
            return null;
        }
        int column = (int) ((x - contentLeft) / columnWidth());
        // Guards against rounding at the right edge producing an index one past the last column.
        column = Math.min(column, count - 1);
        int subcount = data.getColumns().get(column).getValues().size();
        if (subcount == 0) {
            return null;
        }
        // Gaps beside the bars clamp to the nearest subcolumn. With a 100px column and 2
        // subcolumns (each 30px, starting 20px in), x = 10 gives 0 and x = 95 gives 2.5, which
        // clamps to 1.
        int sub = (int) ((x - subcolumnLeft(column, 0, subcount)) / subcolumnWidth(subcount));
        sub = Math.max(0, Math.min(sub, subcount - 1));
        return new int[]{column, sub};
    }

    private void computeContent() {
        // The full line height, ascent plus descent, reserved for each text row.
        float textHeight = -textPaint.ascent() + textPaint.descent();
        maxValue = 0f;
        for (Column column : data.getColumns()) {
            for (SubcolumnValue value : column.getValues()) {
                // Starting from 0 means negative values never set the scale.
                maxValue = Math.max(maxValue, value.getValue());
            }
        }
        if (maxValue <= 0f) {
            // An empty chart or one with no positive value still gets a scale of 1, avoiding
            // division by zero.
            maxValue = 1f;
        }
        contentLeft = getPaddingLeft() + 4 * density;
        if (data.getAxisYLeft() != null) {
            float labelWidth = 0f;
            // The widest Y label decides where the plot starts, so values such as 1000 push the
            // bars right.
            for (int k = 0; k <= Y_STEPS; k++) {
                labelWidth = Math.max(labelWidth, textPaint.measureText(format.format(maxValue * k / Y_STEPS)));
            }
            contentLeft += labelWidth + 4 * density;
        }
        // The top text row holds the Y axis name and the value labels above the tallest bar.
        contentTop = getPaddingTop() + textHeight;
        contentRight = getWidth() - getPaddingRight() - 4 * density;
        contentBottom = getHeight() - getPaddingBottom() - 4 * density;
        Axis axisX = data.getAxisXBottom();
        if (axisX != null) {
            // Reserves one text row plus a gap for the X labels, and another row when the axis has
            // a name.
            contentBottom -= textHeight + 4 * density;
            if (!isBlank(axisX.getName())) {
                contentBottom -= textHeight;
            }
        }
    }

    private float columnWidth() {
        // Using at least 1 keeps the division defined when there are no columns.
        return (contentRight - contentLeft) / Math.max(1, data.getColumns().size());
    }

    private float columnCenter(float index) {
        return contentLeft + (index + 0.5f) * columnWidth();
    }

    private float subcolumnWidth(int subcount) {
        // A 100px column with 3 subcolumns gives 100 * 0.6 / 3 = 20px each.
        return columnWidth() * FILL_RATIO / subcount;
    }

    private float subcolumnLeft(int column, int sub, int subcount) {
        // Skips whole columns, then the 20% side gap, then earlier subcolumns. Column 2, subcolumn
        // 1 of 3 at 100px per column starts at contentLeft + 200 + 20 + 20.
        return contentLeft + column * columnWidth() + columnWidth() * (1 - FILL_RATIO) / 2 + sub * subcolumnWidth(subcount);
    }

    private float valueToY(float value) {
        // Linear from bottom to top. With bottom 400, top 100 and max 80, a value of 20 maps to
        // 400 - 0.25 * 300 = 325.
        return contentBottom - value / maxValue * (contentBottom - contentTop);
    }

    private static int darken(int color) {
        // Scales each channel to three quarters and keeps alpha, so a red channel of 200 becomes
        // 150.
        return Color.argb(Color.alpha(color), Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
    }

    private static boolean isBlank(String s) {
        // Whitespace-only names count as missing, so no text and no space are given to them.
        return s == null || s.trim().length() == 0;
    }
}
