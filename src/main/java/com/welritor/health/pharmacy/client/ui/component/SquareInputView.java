/*
 * Draws count squares in a centred row, with one typed character inside each square, taken from an
 * internal buffer. appendChar, deleteChar and clear edit the buffer and redraw, while setCount and
 * setBorderLength change the geometry and re-measure. The view takes no keyboard input itself, so
 * callers must feed it characters.
 */
package com.welritor.health.pharmacy.client.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.welritor.android.AndroidUtilities;

/**
 * A row of squares, one per character of a code, filled as characters are appended.
 */
public class SquareInputView extends View {
    /**
     * appendChar never lets the buffer grow past count. Lowering count with setCount keeps any
     * extra characters: getInputText still returns them, but only the first count are drawn.
     */
    private final StringBuilder text = new StringBuilder();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 4;
    /**
     * In dp; it is converted to pixels on every measure and draw.
     */
    private int borderLength = 48;

    public SquareInputView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(AndroidUtilities.dp(1));
        borderPaint.setColor(0xFF9E9E9E);
        textPaint.setColor(0xFF212121);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    /**
     * Side of each square, in dp.
     */
    public void setBorderLength(int borderLength) {
        this.borderLength = borderLength;
        requestLayout();
    }

    /**
     * Ignored once every square is filled.
     */
    public void appendChar(char c) {
        // When every square is full, the character is dropped without shifting the others.
        if (text.length() < count) {
            text.append(c);
            invalidate();
        }
    }

    public void deleteChar() {
        if (text.length() > 0) {
            text.deleteCharAt(text.length() - 1);
            invalidate();
        }
    }

    public String getInputText() {
        return text.toString();
    }

    public void clear() {
        text.setLength(0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = AndroidUtilities.dp(borderLength);
        // Four 48 dp squares with 8 dp gaps ask for 4 * 48 + 3 * 8 = 216 dp of width and 48 dp of
        // height. resolveSize lets the parent's spec cap or fix those values.
        setMeasuredDimension(resolveSize(side * count + AndroidUtilities.dp(8) * (count - 1), widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = AndroidUtilities.dp(borderLength);
        int gap = AndroidUtilities.dp(8);
        // Centres the row. If the view is narrower than the row, left goes negative and the outer
        // squares are cut off.
        int left = (getWidth() - side * count - gap * (count - 1)) / 2;
        // The text is 60% of the square's side, and the baseline sits at 70% of its height, which
        // places the glyph near the middle.
        textPaint.setTextSize(side * 0.6f);
        for (int i = 0; i < count; i++) {
            int x = left + i * (side + gap);
            canvas.drawRect(x, 0, x + side, side, borderPaint);
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), x + side / 2f, side * 0.7f, textPaint);
            }
        }
    }
}
