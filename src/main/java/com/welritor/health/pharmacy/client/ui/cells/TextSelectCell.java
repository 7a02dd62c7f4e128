/*
 * Draws a row exactly 40 dp high, with single-line text on the left, a grey chevron on the right
 * and an optional bottom divider. setText changes the label, and needDivider switches the divider
 * and the draw pass that paints it.
 */
package com.welritor.health.pharmacy.client.ui.cells;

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
import com.welritor.health.pharmacy.client.R;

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
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(0xff212121);
        textView.setSingleLine();
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        // Width 0 with weight 1 gives the text all the space left after the chevron, and the END
        // ellipsis cuts long text off at that edge.
        addView(textView, LayoutHelper.createLinear(
                0, LayoutHelper.WRAP_CONTENT, 1.0F,
                Gravity.START | Gravity.CENTER_VERTICAL,
                16, 0, 16, 0
        ));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        imageView.setColorFilter(0xffd9d9d9);

        addView(imageView, LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL,
                0, 0, 16, 0
        ));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void needDivider(boolean needDivider) {
        showDivider = needDivider;
        // LinearLayout skips onDraw while willNotDraw is true, so turning the divider off also
        // turns off the draw pass.
        setWillNotDraw(!needDivider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            // The paint settings are reapplied on each draw; the line runs along the canvas's last
            // pixel row across its full width.
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xffd9d9d9);
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at exactly 40 dp and ignores the parent's height request and the
        // content's own size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(40), MeasureSpec.EXACTLY));
    }
}
