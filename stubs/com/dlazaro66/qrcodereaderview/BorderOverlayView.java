/*
 * Stand-in for QRCodeReaderView's BorderOverlayView (not served): dims the preview round a centred
 * square and marks the square's corners, showing where to hold the code.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class BorderOverlayView extends View {
    private final Paint dim = new Paint();
    private final Paint corner = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderOverlayView(Context context) {
        super(context);
        dim.setColor(0x80000000);
        corner.setColor(Color.GREEN);
        corner.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        float right = left + side;
        float bottom = top + side;
        canvas.drawRect(0, 0, getWidth(), top, dim);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, top, left, bottom, dim);
        canvas.drawRect(right, top, getWidth(), bottom, dim);
        float arm = side / 8;
        canvas.drawLine(left, top, left + arm, top, corner);
        canvas.drawLine(left, top, left, top + arm, corner);
        canvas.drawLine(right, top, right - arm, top, corner);
        canvas.drawLine(right, top, right, top + arm, corner);
        canvas.drawLine(left, bottom, left + arm, bottom, corner);
        canvas.drawLine(left, bottom, left, bottom - arm, corner);
        canvas.drawLine(right, bottom, right - arm, bottom, corner);
        canvas.drawLine(right, bottom, right, bottom - arm, corner);
    }
}
