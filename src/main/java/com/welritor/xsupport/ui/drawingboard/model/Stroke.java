/*
 * Snapshot of one finished stroke, copying paint and path so later resets leave it intact.
 */
package com.welritor.xsupport.ui.drawingboard.model;

import android.graphics.Paint;
import android.graphics.Path;

public class Stroke {

    public Paint paint;
    public Path path;

    public Stroke(Paint paint, Path path) {
        this.paint = new Paint(paint);
        this.path = new Path(path);
    }

}
