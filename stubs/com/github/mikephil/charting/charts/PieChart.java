/*
 * Stand-in for MPAndroidChart 2.x (not served): a slice per value (its share of the total), a hole with
 * the centre text, and each slice's value or percentage.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private String centerText;
    private float centerTextSize = 12f;
    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    /** The hole's radius in percent of the pie's. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /** The radius of the half-transparent ring round the hole, in percent of the pie's. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    private PieDataSet set() {
        return data.getDataSets().get(0);
    }

    private float total() {
        float total = 0;
        for (Entry entry : set().getYVals()) {
            total += Math.abs(entry.getVal());
        }
        return total == 0 ? 1 : total;
    }

    private RectF circle(RectF content) {
        float radius = Math.min(content.width(), content.height()) / 2;
        return new RectF(content.centerX() - radius, content.centerY() - radius, content.centerX() + radius, content.centerY() + radius);
    }

    @Override
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        for (int i = 0; i < set().getYVals().size(); i++) {
            int x = set().getYVals().get(i).getXIndex();
            entries.add(new Object[]{x < data.getXVals().size() ? data.getXVals().get(x) : "", set().getColor(i)});
        }
        return entries;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        RectF circle = circle(content);
        float radius = circle.width() / 2;
        float total = total();
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        List<Entry> entries = set().getYVals();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = Math.abs(entry.getVal()) / total * 360f * phaseY;
            float space = Math.min(set().getSliceSpace(), sweep) / 2;
            paint.setColor(set().getColor(i));
            boolean selected = highlight != null && highlight.getXIndex() == entry.getXIndex();
            RectF r = selected ? new RectF(circle.left - 4 * density, circle.top - 4 * density, circle.right + 4 * density, circle.bottom + 4 * density) : circle;
            canvas.drawArc(r, angle + space, sweep - 2 * space, true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float labelRadius = radius * (1 + holeRadius / 100f) / 2;
            // Only the value or percentage is written in each slice; by default the library also
            // writes the slice's x label there.
            String label = usePercentValues ? valueFormat.format(Math.abs(entry.getVal()) / total * 100f) + " %" : valueFormat.format(entry.getVal());
            textPaint.setColor(Color.WHITE);
            canvas.drawText(label, circle.centerX() + (float) Math.cos(middle) * labelRadius, circle.centerY() + (float) Math.sin(middle) * labelRadius, textPaint);
            angle += sweep;
        }
        textPaint.setColor(Color.DKGRAY);
        paint.setColor(0x64FFFFFF);
        canvas.drawCircle(circle.centerX(), circle.centerY(), radius * transparentCircleRadius / 100f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(circle.centerX(), circle.centerY(), radius * holeRadius / 100f, paint);
        if (centerText != null) {
            float size = textPaint.getTextSize();
            textPaint.setTextSize(centerTextSize * density);
            canvas.drawText(centerText, circle.centerX(), circle.centerY() + textPaint.getTextSize() / 3, textPaint);
            textPaint.setTextSize(size);
        }
    }

    @Override
    protected int[] valueAt(float x, float y, RectF content) {
        RectF circle = circle(content);
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > circle.width() / 2 || distance < circle.width() / 2 * holeRadius / 100f) {
            return null;
        }
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - 270 + 720) % 360);
        float total = total();
        float start = 0;
        for (Entry entry : set().getYVals()) {
            float sweep = Math.abs(entry.getVal()) / total * 360f;
            if (angle < start + sweep) {
                return new int[]{entry.getXIndex(), 0};
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected float[] pointOf(Highlight highlight, RectF content) {
        RectF circle = circle(content);
        float total = total();
        float angle = 270f;
        for (Entry entry : set().getYVals()) {
            float sweep = Math.abs(entry.getVal()) / total * 360f;
            if (entry.getXIndex() == highlight.getXIndex()) {
                double middle = Math.toRadians(angle + sweep / 2);
                float r = circle.width() / 2 * 0.8f;
                return new float[]{circle.centerX() + (float) Math.cos(middle) * r, circle.centerY() + (float) Math.sin(middle) * r};
            }
            angle += sweep;
        }
        return new float[]{circle.centerX(), circle.centerY()};
    }
}
