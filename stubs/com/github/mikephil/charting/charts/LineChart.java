/*
 * Stand-in for MPAndroidChart 2.x (not served): a line per series through its values, a circle and
 * the value at each point.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    /**
     * As with Chart, there is no AttributeSet constructor, unlike MPAndroidChart's LineChart, so
     * this chart cannot be inflated from XML and has to be constructed in code.
     */
    public LineChart(Context context) {
        super(context);
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF plot) {
        int shown = Math.round(xCount() * phaseX);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry entry : set.getYVals()) {
                if (entry.getXIndex() >= shown) {
                    continue;
                }
                float x = xOf(entry.getXIndex(), plot);
                float y = yOf(entry.getVal(), plot);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry entry : set.getYVals()) {
                if (entry.getXIndex() < shown) {
                    float x = xOf(entry.getXIndex(), plot);
                    float y = yOf(entry.getVal(), plot);
                    canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
                    canvas.drawText(valueFormat.format(entry.getVal()), x, y - set.getCircleSize() * density - 2 * density, textPaint);
                }
            }
        }
        paint.setStrokeWidth(1);
    }

    @Override
    protected float[] pointOf(int xIndex, int dataSetIndex, float value, RectF plot) {
        return new float[]{xOf(xIndex, plot), yOf(value, plot)};
    }
}
