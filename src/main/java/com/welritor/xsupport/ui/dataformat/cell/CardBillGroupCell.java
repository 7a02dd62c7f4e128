/*
 * A vertical card cell: a single-line title row on top, then a horizontal row holding a left text
 * and a right text. An optional 1-pixel grey line is drawn along the bottom edge. All three
 * TextViews are dark grey, single-line and ellipsized at the end. The right text is 15 sp, the
 * other two 13 sp. Only the XML-style constructors taking an AttributeSet are provided.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

public class CardBillGroupCell extends LinearLayout {

    private TextView titleView;
    private TextView leftView;
    private TextView rightView;

    /**
     * Reused on every draw; onDraw sets its width and colour each time.
     */
    private final Paint dividerPaint = new Paint();

    /**
     * False by default, so no divider is drawn until setNeedDivider(true).
     */
    private boolean needDivider;


    public CardBillGroupCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardBillGroupCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        {
            titleView = new TextView(context);
            titleView.setTextSize(13);
            titleView.setMaxLines(1);
            titleView.setSingleLine();
            titleView.setTextColor(0xFF333333);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10, 10, 10, 10));
        }
        {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

            leftView = new TextView(context);
            leftView.setTextSize(13);
            leftView.setMaxLines(1);
            leftView.setSingleLine();
            leftView.setTextColor(0xFF333333);
            leftView.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 makes the left text take whatever width the right text
            // leaves, ellipsizing when it runs out.
            linearLayout.addView(leftView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, 10, 0, 10, 10));

            rightView = new TextView(context);
            rightView.setTextSize(15);
            rightView.setMaxLines(1);
            rightView.setSingleLine();
            rightView.setTextColor(0xFF333333);
            rightView.setEllipsize(TextUtils.TruncateAt.END);
            // Wraps its content, so the right text is measured first and keeps its full width.
            linearLayout.addView(rightView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 10, 10));

        }
        // A LinearLayout skips onDraw by default; without this the divider would never be drawn.
        setWillNotDraw(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xffd9d9d9);
            // Drawn on the last pixel row, inset dp(4) from each side. For a 400 px width with
            // dp(4) = 8 px, the line runs from x = 8 to x = 392.
            canvas.drawLine(AndroidUtilities.dp(4), getHeight() - 1, getWidth() - AndroidUtilities.dp(4), getHeight() - 1, dividerPaint);
        }
    }

    /**
     * Only stores the flag; it takes effect on the next draw.
     */
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }
}
