/*
 * List cell that stacks a single-line title, a value and an optional smaller tip, with a chevron
 * icon at the top right and an optional bottom divider. setValue fills the texts and decides both
 * whether the tip is shown and whether the view draws at all. onDraw then paints the divider with
 * one Paint shared by every cell. The cell's height always follows its content, with a 64dp floor
 * set on the inner column.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.FrameLayoutFixed;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.R;

public class TextDetailCell extends FrameLayoutFixed {

    /**
     * Shared by all instances, created lazily by the first cell constructed, and used only to draw
     * the divider.
     */
    private static Paint paint;
    private TextView textView;
    private TextView valueTextView;
    private TextView tipTextView;
    private ImageView selectView;
    private boolean needDivider;

    public TextDetailCell(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xffd9d9d9);
            paint.setStrokeWidth(1);
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setMinimumHeight(AndroidUtilities.dp(64));
        // The 48 in the margin arguments leaves room on the right for the 24-wide chevron added
        // next.
        addView(linearLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 0, 0, 48, 0));

        selectView = new ImageView(context);
        selectView.setScaleType(ImageView.ScaleType.CENTER);
        selectView.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        selectView.setColorFilter(0xffd9d9d9);
        addView(selectView, LayoutHelper.createFrame(24, 24, Gravity.RIGHT | Gravity.TOP, 0, 20, 8, 20));

        textView = new TextView(context);
        textView.setTextColor(0xff757575);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER);
        linearLayout.addView(textView,
                LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        17, 10, 17, 0));

        valueTextView = new TextView(context);
        valueTextView.setTextColor(0xff212121);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueTextView.setGravity(Gravity.LEFT | Gravity.CENTER);
        linearLayout.addView(valueTextView,
                LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        17, 4, 17, 10));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0x60000000);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER);
        linearLayout.addView(tipTextView,
                LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        17, 4, 17, 10));

    }

    public void setValue(CharSequence title, CharSequence value, CharSequence tip, boolean needDivider) {
        this.needDivider = needDivider;
        textView.setText(title);
        valueTextView.setText(value);
        // A null or empty tip is set to GONE, so it takes no space and the cell shrinks to title
        // plus value.
        if (TextUtils.isEmpty(tip)) {
            tipTextView.setText("");
            tipTextView.setVisibility(GONE);
        } else {
            tipTextView.setText(tip);
            tipTextView.setVisibility(VISIBLE);
        }
        // With willNotDraw set the view skips onDraw, so drawing is enabled only when a divider is
        // wanted and cells without one skip the draw pass.
        setWillNotDraw(!needDivider);
    }

    public void setSelectIcon(int icon) {
        // -1 hides the chevron; any other value is used as a drawable resource id.
        if (icon == -1) {
            selectView.setVisibility(GONE);
        } else {
            selectView.setImageResource(icon);
            selectView.setVisibility(VISIBLE);
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        valueTextView.setTextColor(color);
    }

    public void setTipTextColor(int color) {
        tipTextView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured as UNSPECIFIED, so the cell always sizes to its content whatever
        // height the parent offers; the width constraint passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Drawn on the last pixel row and inset by the horizontal padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, paint);
        }
    }

}
