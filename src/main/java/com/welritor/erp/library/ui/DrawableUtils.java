/*
 * Static factories for touch-feedback and rounded-border backgrounds. createSelectorDrawable
 * returns a ripple on API 21 and above, and a pressed/selected state list on older versions.
 * drawBorderBackground combines drawRound as the pressed or selected look with drawRoundBorder as
 * the default look. All the custom drawables paint through one static Paint.
 */
package com.welritor.erp.library.ui;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;

import com.welritor.android.AndroidUtilities;

public class DrawableUtils {

    /**
     * Shared by every drawable built here; each draw() resets colour, style and stroke first,
     * because another drawable may have changed them.
     */
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * maskType 1 bounds the ripple to an 18dp circle at the centre, 2 bounds it to the full
     * rectangle, and any other value passes a null mask. Below API 21 the mask type is ignored.
     */
    public static Drawable createSelectorDrawable(int color, int maskType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable maskDrawable = null;
            if (maskType == 1) {
                maskDrawable = new Drawable() {
                    @Override
                    public void draw(Canvas canvas) {
                        // Only the mask's opaque shape matters for a ripple mask, so white is used
                        // as a plain fill.
                        paint.setColor(0xffffffff);
                        paint.setStyle(Paint.Style.FILL);
                        Rect bounds = getBounds();
                        canvas.drawCircle(bounds.centerX(), bounds.centerY(), AndroidUtilities.dp(18), paint);
                    }

                    @Override
                    public void setAlpha(int alpha) {

                    }

                    @Override
                    public void setColorFilter(ColorFilter colorFilter) {

                    }

                    @Override
                    public int getOpacity() {
                        return PixelFormat.UNKNOWN;
                    }
                };
            } else if (maskType == 2) {
                // A solid white ColorDrawable makes the mask cover the whole bounds.
                maskDrawable = new ColorDrawable(0xffffffff);
            }

            // A wildcard-only ColorStateList makes the ripple the same colour in every state.
            ColorStateList pressedState = new ColorStateList(new int[][]{StateSet.WILD_CARD}, new int[]{color});
            // With null content, a null mask leaves the ripple without a shape to clip it.
            RippleDrawable drawable = new RippleDrawable(pressedState, null, maskDrawable);

            return drawable;
        }

        // StateListDrawable uses the first state set that matches, so the wildcard entry must stay
        // last or it would hide the pressed and selected entries.
        StateListDrawable selectorDrawable = new StateListDrawable();
        selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        selectorDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(color));
        // Colour 0 is fully transparent, so nothing is drawn when the view is neither pressed nor
        // selected.
        selectorDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(0));

        return selectorDrawable;
    }

    /**
     * 4dp 圆角，灰色边框，点击后圆角背景
     */
    public static Drawable drawBorderBackground() {
        StateListDrawable selectorDrawable = new StateListDrawable();

        // One instance serves both the pressed and the selected states.
        Drawable pressedDrawable = drawRound();
        selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selectorDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);

        Drawable unPressedDrawable = drawRoundBorder();
        selectorDrawable.addState(StateSet.WILD_CARD, unPressedDrawable);

        return selectorDrawable;
    }

    /**
     * Fills the bounds with light grey 0xfff0f0f0, using 4dp corner radii.
     */
    public static Drawable drawRound() {

        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                paint.setColor(0xfff0f0f0);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The 1px stroke width together with FILL_AND_STROKE makes the fill reach the edge
                // that drawRoundBorder outlines.
                paint.setStrokeWidth(1);
                Rect bounds = getBounds();
                RectF rectF = new RectF(bounds);
                canvas.drawRoundRect(rectF, AndroidUtilities.dp(4), AndroidUtilities.dp(4), paint);
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            // 0 equals PixelFormat.UNKNOWN; setAlpha and setColorFilter are ignored, so this
            // drawable cannot be tinted or faded.
            @Override
            public int getOpacity() {
                return 0;
            }
        };
    }

    /**
     * Outlines the bounds with a 1px 0xffd9d9d9 grey stroke and 4dp corners, leaving the inside
     * unpainted.
     */
    public static Drawable drawRoundBorder() {

        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                paint.setColor(0xffd9d9d9);
                // STROKE leaves the fill state from drawRound unused even though the Paint is
                // shared.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                Rect bounds = getBounds();
                RectF rectF = new RectF(bounds);
                canvas.drawRoundRect(rectF, AndroidUtilities.dp(4), AndroidUtilities.dp(4), paint);
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };
    }
}
