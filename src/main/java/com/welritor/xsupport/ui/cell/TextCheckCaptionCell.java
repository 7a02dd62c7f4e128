/*
 * Shows a fixed-height row: a single-line title, a caption, then a check box at the end, with an
 * optional divider. The box is the only store of the checked state, and every state or caption
 * change runs updateCaption to pick which caption to show. onMeasure and onDraw both read
 * needDivider, so it must be set before layout, as setTextAndCheck does.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A title with a check box at the end. Left of the box a caption tells the state: the checked
 * caption while checked, the unchecked one otherwise. The row, not the box, takes the taps.
 */
public class TextCheckCaptionCell extends FrameLayout {
    private final TextView textView;
    private final TextView captionView;
    private final CheckBox checkBox;
    private final Paint dividerPaint = new Paint();
    private CharSequence checkedCaption;
    private CharSequence uncheckedCaption;
    private boolean needDivider;

    public TextCheckCaptionCell(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default; without this the divider would never appear.
        setWillNotDraw(false);

        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The 120dp end margin keeps the title clear of the caption and the box, and a longer
        // title is cut with an ellipsis.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT,
                Gravity.START | Gravity.TOP, 16, 0, 120, 0));

        captionView = new TextView(context);
        captionView.setTextColor(0xff757575);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        captionView.setSingleLine();
        captionView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // The caption sits 56dp in from the end, which places it left of the box, which sits 16dp
        // in.
        addView(captionView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT,
                Gravity.END | Gravity.TOP, 0, 0, 56, 0));

        checkBox = new CheckBox(context);
        // The box ignores taps, so the state changes only through setChecked; a click handler on
        // the row must call it itself.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent, but the height is forced to 48dp, plus one pixel with a
        // divider; at density 2 that gives 96 px, or 97.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextAndCheck(CharSequence text, boolean checked, boolean divider) {
        textView.setText(text);
        // Set before requestLayout so the next measure and draw see the new divider choice.
        needDivider = divider;
        setChecked(checked);
        requestLayout();
    }

    public void setCaption(CharSequence text, boolean checked, boolean divider) {
        setTextAndCheck(text, checked, divider);
    }

    /**
     * Captions for the checked and the unchecked state.
     */
    public void setCaptions(CharSequence checked, CharSequence unchecked) {
        // Captions can be set before or after the state, because updateCaption reads the box each
        // time; until this is called both are null and the caption is empty.
        checkedCaption = checked;
        uncheckedCaption = unchecked;
        updateCaption();
    }

    public void setSwitchLabels(CharSequence checked, CharSequence unchecked) {
        setCaptions(checked, unchecked);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        updateCaption();
    }

    private void updateCaption() {
        captionView.setText(checkBox.isChecked() ? checkedCaption : uncheckedCaption);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Drawn one pixel above the bottom, from 16dp in to the full width, inside the extra
            // pixel onMeasure added.
            dividerPaint.setColor(0xffd9d9d9);
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
