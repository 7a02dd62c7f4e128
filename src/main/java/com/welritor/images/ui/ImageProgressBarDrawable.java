package com.welritor.images.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.DrawableUtils;
import com.welritor.images.R;

/**
 * Draws a horizontal bar along the bottom of the bounds, inset by padding on the left, right and
 * bottom, with its length following the drawable level.
 */
public class ImageProgressBarDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundColor = 0x80000000;

    private int color = 0xff9e9e9e;
    private int level = 0;
    private int padding;
    private int barWidth;

    private boolean hideWhenZero = false;

    public ImageProgressBarDrawable(Context context) {
        Resources res = context.getResources();

        padding = res.getDimensionPixelOffset(R.dimen.welritor_images_progress_bar_padding);
        barWidth = res.getDimensionPixelOffset(R.dimen.welritor_images_progress_bar_width);

    }

    /**
     * Sets the color of the progress bar bar.
     *
     * @param value the ARGB color
     */
    public void setColor(int value) {
        if (color != value) {
            color = value;
            invalidateSelf();
        }
    }

    public int getColor() {
        return color;
    }

    /**
     * Sets the color of the background.
     *
     * @param value the ARGB color
     */
    public void setBackgroundColor(int value) {
        if (backgroundColor != value) {
            backgroundColor = value;
            invalidateSelf();
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Set the padding in pixels between the border and progress bar bar.
     *
     * @param value in pixels
     */
    public void setPadding(int value) {
        if (padding != value) {
            padding = value;
            invalidateSelf();
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(this.padding, this.padding, this.padding, this.padding);
        // Reports the same inset on all four sides and returns false only when padding is zero.
        return this.padding != 0;
    }

    /**
     * Sets the progress bar bar in pixels.
     *
     * @param value in pixels
     */
    public void setBarWidth(int value) {
        if (barWidth != value) {
            barWidth = value;
            invalidateSelf();
        }
    }

    public int getBarWidth() {
        return barWidth;
    }

    /**
     * Set if the progress bar is hidden when the level is 0.
     *
     * @param value true to hide it, false to show
     */
    public void setHideWhenZero(boolean value) {
        // No invalidate here, so the change shows on the next redraw.
        hideWhenZero = value;
    }

    public boolean getHideWhenZero() {
        return hideWhenZero;
    }

    @Override
    protected boolean onLevelChange(int level) {
        this.level = level;
        invalidateSelf();
        // Returning true tells the framework the look changed with the level.
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Opacity follows the paint's current color, which after a draw is the progress color.
        return DrawableUtils.getOpacityFromColor(paint.getColor());
    }

    @Override
    public void draw(Canvas canvas) {
        if (hideWhenZero && level == 0) {
            return;
        }

        // The background track is drawn at the full level of 10000 first, so the progress bar
        // paints over it.
        drawBar(canvas, 10000, backgroundColor);

        drawBar(canvas, level, color);
    }

    private void drawBar(Canvas canvas, int level, int color) {

        Rect bounds = getBounds();

        // The level scales the inner width over the 0..10000 drawable range. For example, bounds
        // 200 wide, padding 10 and level 5000 give (200 - 20) * 5000 / 10000 = 90 px.
        int width = (bounds.width() - 2 * padding) * level / 10000;

        int barLeft = bounds.left + padding;
        // The bar is barWidth tall, and its bottom edge sits padding above the bottom of the
        // bounds.
        int barTop = bounds.bottom - padding - barWidth;

        paint.setColor(color);
        canvas.drawRect(barLeft, barTop, barLeft + width, barTop + barWidth, paint);
    }

}
