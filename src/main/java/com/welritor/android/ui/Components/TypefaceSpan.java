/*
 * A span that applies its typeface to both the measuring and the drawing paint, so text is
 * measured in the same face it is drawn in.
 */
package com.welritor.android.ui.Components;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the given typeface.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // A null typeface leaves the paint's own face.
        if (typeface != null) {
            p.setTypeface(typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        if (typeface != null) {
            tp.setTypeface(typeface);
        }
    }
}
