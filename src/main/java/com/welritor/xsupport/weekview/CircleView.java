/*
 * Draws a circle sized from the view's width, filled and outlined, with centred text. Each setter
 * stores its value and calls invalidate() so the next onDraw uses it.
 */
package com.welritor.xsupport.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.welritor.android.AndroidUtilities;

/**
 * A filled circle with a stroke, a title in its centre and an optional subtitle under the title.
 */
public class CircleView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String titleText = "";
    private String subtitleText = "";

    public CircleView(Context context) {
        super(context);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(AndroidUtilities.dp(2));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(AndroidUtilities.dp(16));
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
        subtitlePaint.setTextSize(AndroidUtilities.dp(10));
        // The subtitle starts in the title's colour, and setTitleColor later keeps the two the
        // same.
        subtitlePaint.setColor(titlePaint.getColor());
    }

    public void setTitleText(String text) {
        // Null becomes "", so onDraw can draw the text and check its length without a null test.
        titleText = text == null ? "" : text;
        invalidate();
    }

    public void setSubtitleText(String text) {
        subtitleText = text == null ? "" : text;
        invalidate();
    }

    public void setTitleColor(int color) {
        titlePaint.setColor(color);
        subtitlePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the height follows the measured width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the outline stays inside the view. For example, a 100
        // px view with a 4 px stroke gives cx = 50 and radius = 46. A view too small for that
        // skips both circles but still draws the text.
        float radius = Math.min(cx, cy) - strokePaint.getStrokeWidth();
        if (radius > 0) {
            canvas.drawCircle(cx, cy, radius, fillPaint);
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
        // ascent() is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs sit centred on cy.
        canvas.drawText(titleText, cx, cy - (titlePaint.ascent() + titlePaint.descent()) / 2, titlePaint);
        if (subtitleText.length() > 0) {
            // The subtitle baseline sits one title text size below the centre.
            canvas.drawText(subtitleText, cx, cy + titlePaint.getTextSize(), subtitlePaint);
        }
    }
}
