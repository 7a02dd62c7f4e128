/*
 * Draws its text as a tag. getSize reserves the text's width plus AndroidUtilities.dp(8), and draw
 * paints a rounded box in fillColor with the text in textColor over it. It borrows the line's
 * paint and restores its colour and style afterwards.
 */
package com.welritor.android.ui.Components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.welritor.android.AndroidUtilities;

/**
 * Draws the spanned text as a tag: the text in textColor on a rounded box filled with fillColor.
 */
public class CustomTextSpan extends ReplacementSpan {

    public enum BackgroundStyle {
        FILL
    }

    private final int fillColor;
    private final int textColor;
    private final RectF rect = new RectF();
    /**
     * Corner radius of the box; it stays 0, giving square corners, until setRadius is called.
     */
    private int radius;

    public CustomTextSpan(int fillColor, int textColor, BackgroundStyle style) {
        this.fillColor = fillColor;
        this.textColor = textColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is rounded up, so text that measures 40.3 px reserves 41 px plus the dp(8)
        // padding.
        return (int) Math.ceil(paint.measureText(text, start, end)) + AndroidUtilities.dp(8);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float width = paint.measureText(text, start, end);
        // The box is inset dp(1) from each end of the reserved space, and the text starts dp(4)
        // in, so it sits centred in the padding.
        rect.set(x + AndroidUtilities.dp(1), top, x + width + AndroidUtilities.dp(7), bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + AndroidUtilities.dp(4), y, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
