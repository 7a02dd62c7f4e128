/*
 * A single row with a label on the left that fills the width and a tinted chevron icon at the
 * right edge. setText sets the label. needDivider stores the flag onDraw reads to paint a
 * one-pixel bottom line, and onMeasure pins the height to dp(40).
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;

public class TextSelectCell extends LinearLayout {

    private final Paint dividerPaint = new Paint();
    private boolean showDivider;
    private TextView textView;

    public TextSelectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default. This keeps the divider drawing.
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(0xff212121);
        textView.setSingleLine();
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width plus weight 1 gives the text all the space left after the chevron, so long
        // labels ellipsize instead of pushing the icon out.
        addView(textView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0F, Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 16, 0));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(AppResources.Drawables.ic_chevron_right_grey600_24dp);
        // The color filter tints the chevron drawable with the same color the divider uses.
        imageView.setColorFilter(0xFFD9D9D9);
        addView(imageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    public void setText(CharSequence value) {
        textView.setText(value);
    }

    public void needDivider(boolean showDivider) {
        // Only stores the flag. Nothing calls invalidate, so the change appears on the next draw.
        this.showDivider = showDivider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xFFD9D9D9);
            // Drawn at height - 1 so the one-pixel line stays within the canvas.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly dp(40), regardless of the parent's spec. The
        // CENTER_VERTICAL gravity keeps the text and icon in the middle of that band.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(40), MeasureSpec.EXACTLY));
    }
}
