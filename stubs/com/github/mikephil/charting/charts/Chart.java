/*
 * Stand-in for MPAndroidChart 2.x (not served): the base of the chart views. It draws the data plainly
 * (see the subclasses), a legend, the description and, for a tapped value, the marker view; a tap
 * selects the nearest value (listener told), a second tap on it or a tap on nothing clears it.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected final float density;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");
    protected T data;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected Highlight highlight;
    private final Legend legend = new Legend();
    private String description = "Description";
    private String noDataTextDescription;
    private MarkerView markerView;
    private OnChartValueSelectedListener selectionListener;

    /**
     * Only a Context constructor exists here, whereas MPAndroidChart's Chart also has constructors
     * taking an AttributeSet. Without one, LayoutInflater cannot build this view or its subclasses
     * from a layout file, so they must be created in code.
     */
    public Chart(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
        invalidate();
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void animateX(int durationMillis) {
        animate(durationMillis, true, false);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animate(durationMillisX, true, false);
        animate(durationMillisY, false, true);
    }

    private void animate(int durationMillis, final boolean x, final boolean y) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) {
                    phaseX = phase;
                }
                if (y) {
                    phaseY = phase;
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** The labels and colours the legend lists. */
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            entries.add(new Object[]{set.getLabel(), set.getColor(0)});
        }
        return entries;
    }

    /** Draws the data into the content area. */
    protected abstract void drawData(Canvas canvas, RectF content);

    /** The value under (x, y) as {xIndex, dataSetIndex}, or null. */
    protected abstract int[] valueAt(float x, float y, RectF content);

    /** Where the value of highlight is drawn, for the marker. */
    protected abstract float[] pointOf(Highlight highlight, RectF content);

    private RectF contentRect() {
        float pad = 8 * density;
        RectF content = new RectF(pad, pad, getWidth() - pad, getHeight() - pad - textPaint.getTextSize() * 1.5f);
        if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            content.right = getWidth() * 0.7f;
        } else {
            content.bottom -= textPaint.getTextSize() * 1.5f;
        }
        return content;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() * 1.5f, textPaint);
            }
            return;
        }
        RectF content = contentRect();
        drawData(canvas, content);
        drawLegend(canvas, content);
        if (description != null) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 8 * density, getHeight() - 8 * density, textPaint);
        }
        if (highlight != null && markerView != null) {
            float[] point = pointOf(highlight, content);
            markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            canvas.save();
            canvas.translate(point[0] - markerView.getWidth() / 2f, point[1] - markerView.getHeight());
            markerView.draw(canvas);
            canvas.restore();
        }
    }

    private void drawLegend(Canvas canvas, RectF content) {
        float size = textPaint.getTextSize();
        boolean right = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float x = right ? content.right + 16 * density : content.left;
        float y = right ? content.top + size : content.bottom + size * 2.5f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (Object[] entry : legendEntries()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((Integer) entry[1]);
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
            String label = entry[0] == null ? "" : String.valueOf(entry[0]);
            canvas.drawText(label, x + size * 1.2f, y, textPaint);
            if (right) {
                y += size * 1.6f;
            } else {
                x += size * 2f + textPaint.measureText(label);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int[] hit = valueAt(event.getX(), event.getY(), contentRect());
            if (hit == null || (highlight != null && highlight.getXIndex() == hit[0] && highlight.getDataSetIndex() == hit[1])) {
                highlight = null;
                if (selectionListener != null) {
                    selectionListener.onNothingSelected();
                }
            } else {
                highlight = new Highlight(hit[0], hit[1]);
                Entry entry = data.getDataSets().get(hit[1]).getEntryForXIndex(hit[0]);
                if (markerView != null) {
                    markerView.refreshContent(entry, highlight);
                }
                if (selectionListener != null) {
                    selectionListener.onValueSelected(entry, hit[1], highlight);
                }
            }
            invalidate();
        }
        return true;
    }
}
