/*
 * Stand-in for MPAndroidChart 2.x (not served): side-by-side bars per x label, one per series, from 0
 * to the value, with the value above each bar.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    private float barWidth(RectF plot) {
        return plot.width() / xCount() * 0.8f / Math.max(1, data.getDataSets().size());
    }

    private float barLeft(int xIndex, int dataSetIndex, RectF plot) {
        return plot.left + plot.width() / xCount() * (xIndex + 0.1f) + barWidth(plot) * dataSetIndex;
    }

    /**
     * A selected bar is drawn like the others here, and only the marker view shows the selection;
     * the library also draws a highlight over the selected bar.
     */
    @Override
    protected void drawSeries(Canvas canvas, RectF plot) {
        int shown = Math.round(xCount() * phaseX);
        float width = barWidth(plot);
        float zero = yOf(0, plot);
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            BarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getYVals().size(); i++) {
                BarEntry entry = set.getYVals().get(i);
                if (entry.getXIndex() >= shown) {
                    continue;
                }
                float left = barLeft(entry.getXIndex(), s, plot);
                float top = yOf(entry.getVal(), plot);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, zero), left + width, Math.max(top, zero), paint);
                canvas.drawText(valueFormat.format(entry.getVal()), left + width / 2, Math.min(top, zero) - 2 * density, textPaint);
            }
        }
    }

    @Override
    protected float[] pointOf(int xIndex, int dataSetIndex, float value, RectF plot) {
        return new float[]{barLeft(xIndex, dataSetIndex, plot) + barWidth(plot) / 2, yOf(value, plot)};
    }
}
