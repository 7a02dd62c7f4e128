/*
 * Stand-in for MPAndroidChart 2.x (not served): the base of the line and bar charts: an x axis with
 * the x labels, a left and a right y axis from the smaller of 0 and the lowest value to the larger of 0
 * and the highest, evenly spaced grid lines and labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    protected float yMin() {
        return Math.min(0f, data.getYMin());
    }

    /**
     * The range ends exactly at the highest value (or 0), and drawYAxis spaces its labels evenly
     * between the ends; by default the library leaves some space above the top value and rounds
     * the label step to a round figure.
     */
    protected float yMax() {
        float max = Math.max(0f, data.getYMax());
        return max == yMin() ? max + 1f : max;
    }

    /** The screen y of value in the plot area. */
    protected float yOf(float value, RectF plot) {
        return plot.bottom - (value * phaseY - yMin()) / (yMax() - yMin()) * plot.height();
    }

    protected int xCount() {
        return Math.max(1, data.getXVals().size());
    }

    /** The screen x of the middle of the slot of xIndex. */
    protected float xOf(int xIndex, RectF plot) {
        return plot.left + (xIndex + 0.5f) * plot.width() / xCount();
    }

    private RectF plotArea(RectF content) {
        float labelWidth = textPaint.measureText(valueFormat.format(-Math.max(Math.abs(data.getYMin()), Math.abs(data.getYMax())))) + 6 * density;
        float labelHeight = textPaint.getTextSize() * 1.5f;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        return new RectF(content.left + labelWidth, content.top + (bottom ? textPaint.getTextSize() / 2 : labelHeight),
                content.right - labelWidth, content.bottom - (bottom ? labelHeight : 0));
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        RectF plot = plotArea(content);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(plot, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        drawYAxis(canvas, plot, axisLeft, plot.left, Paint.Align.RIGHT);
        drawYAxis(canvas, plot, axisRight, plot.right, Paint.Align.LEFT);
        List<String> xVals = data.getXVals();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i++) {
            float x = xOf(i, plot);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            String label = xVals.get(i) == null ? "" : xVals.get(i);
            canvas.drawText(label, x, bottom ? plot.bottom + textPaint.getTextSize() * 1.2f : plot.top - textPaint.getTextSize() * 0.4f, textPaint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            float y = bottom ? plot.bottom : plot.top;
            canvas.drawLine(plot.left, y, plot.right, y, paint);
        }
        drawSeries(canvas, plot);
    }

    private void drawYAxis(Canvas canvas, RectF plot, YAxis axis, float x, Paint.Align align) {
        int count = axis.getLabelCount();
        textPaint.setTextAlign(align);
        for (int i = 0; i < count; i++) {
            float value = yMin() + (yMax() - yMin()) * i / (count - 1);
            float y = plot.bottom - plot.height() * i / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            canvas.drawText(valueFormat.format(value), align == Paint.Align.RIGHT ? x - 3 * density : x + 3 * density, y + textPaint.getTextSize() / 3, textPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(x, plot.top, x, plot.bottom, paint);
        }
    }

    /** Draws the series into the plot area, up to phaseX of the x slots. */
    protected abstract void drawSeries(Canvas canvas, RectF plot);

    /** The screen point of the value at xIndex of series dataSetIndex. */
    protected abstract float[] pointOf(int xIndex, int dataSetIndex, float value, RectF plot);

    @Override
    protected int[] valueAt(float x, float y, RectF content) {
        RectF plot = plotArea(content);
        if (!plot.contains(x, y)) {
            return null;
        }
        int xIndex = (int) ((x - plot.left) / plot.width() * xCount());
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int set = 0; set < data.getDataSets().size(); set++) {
            Entry entry = data.getDataSets().get(set).getEntryForXIndex(xIndex);
            if (entry != null) {
                float distance = Math.abs(pointOf(xIndex, set, entry.getVal(), plot)[1] - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = set;
                }
            }
        }
        return best < 0 ? null : new int[]{xIndex, best};
    }

    @Override
    protected float[] pointOf(Highlight highlight, RectF content) {
        RectF plot = plotArea(content);
        Entry entry = data.getDataSets().get(highlight.getDataSetIndex()).getEntryForXIndex(highlight.getXIndex());
        return pointOf(highlight.getXIndex(), highlight.getDataSetIndex(), entry == null ? 0 : entry.getVal(), plot);
    }
}
