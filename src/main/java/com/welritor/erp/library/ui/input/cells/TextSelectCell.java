/*
 * Lays out a fixed 48dp row with one line of text and a check icon on the right, and reports its
 * state through Checkable. setValue is the main entry point. It sets the text, shows or clears the
 * icon, and records the divider and inset flags. It then calls setChecked, which reads the divider
 * flag to decide whether onDraw runs.
 */
package com.welritor.erp.library.ui.input.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;
import com.welritor.erp.library.config.ResourcesConfig;

/**
 * Single-line text row with a check icon on the right when selected.
 */
public class TextSelectCell extends FrameLayout implements Checkable {

    private TextView textView;
    private ImageView checkIcon;
    private boolean showDivider;

    /**
     * Tracked apart from the icon; toggle and setChecked change only this flag and the draw
     * setting, never the icon.
     */
    private boolean checked = false;

    private static Paint dividerPaint;

    /**
     * When true, the divider is drawn 16dp in from both sides.
     */
    private boolean dividerInset = false;

    public TextSelectCell(Context context) {
        super(context);
        init(context);
    }

    public TextSelectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }
        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL,
                17, 0, 17, 0));

        checkIcon = new ImageView(context);
        checkIcon.setScaleType(ImageView.ScaleType.CENTER);
        addView(checkIcon, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.CENTER));
    }

    public void setValue(CharSequence text, boolean value, boolean divider) {
        // Delegates with the divider inset turned off.
        setValue(text,value,divider,false);
    }

    public void setValue(CharSequence text, boolean value, boolean divider, boolean insets) {
        dividerInset = insets;
        showDivider = divider;
        textView.setText(text);
        // Unchecked rows hide the icon and also clear its drawable, using resource id 0 on the
        // next line.
        checkIcon.setVisibility(value ? VISIBLE : INVISIBLE);
        checkIcon.setImageResource(value ? R.drawable.ic_check_grey600_24dp : 0);
        checkIcon.setColorFilter(ResourcesConfig.textPrimary);
        // Must come after showDivider is set, because setChecked uses that flag to turn drawing on
        // or off.
        setChecked(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // With insets on a 400px wide row where dp(16) is 32px, the line runs from x = 32 to x
            // = 368 at y = height - 1.
            canvas.drawLine(dividerInset ? AndroidUtilities.dp(16) : 0, getHeight() - 1,
                    getWidth() - (dividerInset ? AndroidUtilities.dp(16) : 0), getHeight() - 1, dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 48dp, whatever the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48),
                MeasureSpec.EXACTLY));
    }

    @Override
    public void setChecked(boolean value) {
        checked = value;
        // Re-derives the draw flag from showDivider on every call, so any setChecked keeps drawing
        // in step with the last divider setting.
        setWillNotDraw(!showDivider);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
