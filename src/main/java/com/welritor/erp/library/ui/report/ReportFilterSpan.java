/*
 * Draws a column name as a pill-shaped chip and wraps it in an ImageSpan so it can sit inline in
 * text. createChip sizes the drawable to its intrinsic size before wrapping it. Sizes are dp
 * values scaled by the system display density.
 */
package com.welritor.erp.library.ui.report;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A chip in the report search field naming a column the search is limited to: the column name on
 * a rounded grey background.
 */
public class ReportFilterSpan extends ImageSpan {

    private ReportFilterSpan(Drawable drawable) {
        super(drawable);
    }

    public static ReportFilterSpan createChip(String columnName) {
        ChipDrawable drawable = new ChipDrawable(columnName);
        // The span measures itself from these bounds; left at zero, the chip would take no space.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return new ReportFilterSpan(drawable);
    }

    private static class ChipDrawable extends Drawable {
        private final String text;
        /**
         * Density comes from system resources, so no Context is needed.
         */
        private final float density = Resources.getSystem().getDisplayMetrics().density;
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ChipDrawable(String text) {
            // A null name draws as an empty chip of padding only.
            this.text = text == null ? "" : text;
            textPaint.setTextSize(14 * density);
            textPaint.setColor(0xff212121);
            backgroundPaint.setColor(0xffe0e0e0);
        }

        @Override
        public int getIntrinsicWidth() {
            // Text width plus 8dp padding on each side; e.g. at density 2 a 100px name gives
            // 132px.
            return (int) (textPaint.measureText(text) + 16 * density);
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) (24 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            RectF rect = new RectF(getBounds());
            // Half the height as radius turns both ends into semicircles.
            float radius = rect.height() / 2f;
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Centres the glyphs vertically: ascent is negative, so this puts the baseline half
            // the glyph extent below the centre line.
            float baseline = rect.centerY() - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, rect.left + 8 * density, baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            textPaint.setAlpha(alpha);
            backgroundPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            textPaint.setColorFilter(colorFilter);
            backgroundPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
