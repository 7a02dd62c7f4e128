/*
 * Draws a round placeholder avatar: a coloured circle as wide as the shorter side of the bounds,
 * with one capital letter centred in it. setInfo picks the colour from the id and the letter from
 * the name. setColor overrides the colour until the next setInfo.
 */
package com.welritor.android.ui.Image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.welritor.android.AndroidUtilities;

/**
 * A placeholder avatar: a filled circle with the first letter of a name in white. The circle
 * colour comes from the id unless set with setColor.
 */
public class AvatarDrawable extends Drawable {

    /**
     * Seven colours; setInfo picks one by the id's remainder.
     */
    private static final int[] COLORS = {0xffe56555, 0xfff28c48, 0xff8e85ee, 0xff76c84d, 0xff5fbed5, 0xff549cdd, 0xfff2749a};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private int color = COLORS[0];
    private String letter = "";
    private boolean smallStyle;

    public AvatarDrawable() {
        textPaint.setColor(0xffffffff);
    }

    public void setInfo(int id, String name) {
        // The remainder is taken before abs. Id -10 gives -10 % 7 = -3, so index 3. Taking abs
        // first would not work for Integer.MIN_VALUE, whose abs stays negative.
        color = COLORS[Math.abs(id % COLORS.length)];
        String trimmed = name == null ? "" : name.trim();
        // offsetByCodePoints takes the first whole code point, so a character made of a surrogate
        // pair is not split. "  anna " gives "A"; a null or blank name gives no letter.
        letter = trimmed.isEmpty() ? "" : trimmed.substring(0, trimmed.offsetByCodePoints(0, 1)).toUpperCase();
        invalidateSelf();
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    /**
     * The small style draws the letter smaller, for avatars of about 30dp.
     */
    public void setSmallStyle(boolean value) {
        smallStyle = value;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        paint.setColor(color);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size / 2, paint);
        if (letter.length() > 0) {
            textPaint.setTextSize(AndroidUtilities.dp(smallStyle ? 14 : 20));
            textPaint.getTextBounds(letter, 0, letter.length(), textBounds);
            // Text bounds are measured from the baseline origin, so subtracting their centre from
            // the view's centre centres the glyph both across and up and down.
            float x = bounds.exactCenterX() - textBounds.exactCenterX();
            float y = bounds.exactCenterY() - textBounds.exactCenterY();
            canvas.drawText(letter, x, y, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the circle paint takes the filter; the letter keeps its white colour.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
