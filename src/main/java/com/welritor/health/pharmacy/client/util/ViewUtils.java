/*
 * Recolours and rounds a view's existing background in place.
 */
package com.welritor.health.pharmacy.client.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewUtils {

    public static void setShapeStyle(View view, int cornerRadius, int color) {
        if (view == null) {
            throw new NullPointerException("setShapeStyle view == null");
        }
        // The background must already be a GradientDrawable, such as a shape drawable. Any other
        // kind throws ClassCastException, and a null background throws NullPointerException at the
        // next line.
        GradientDrawable shape = (GradientDrawable) view.getBackground();
        shape.setColor(color);
        shape.setCornerRadius(cornerRadius);
    }
}
