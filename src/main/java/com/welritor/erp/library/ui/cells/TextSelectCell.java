/*
 * Provides a 48dp selectable option row: a single-line label on the left, a check icon on the
 * right that appears only when selected, a grey fill while selected and an optional vertical
 * divider near the right edge. setValue applies all of this at once and then calls setChecked,
 * which stores the flag and turns onDraw on or off according to showDivider. setChecked and toggle
 * alone change only the stored flag, not the icon or the background.
 */
package com.welritor.erp.library.ui.cells;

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

public class TextSelectCell extends FrameLayout implements Checkable {

    private boolean showDivider;
    private TextView textView;
    private ImageView checkIcon;
    private static Paint dividerPaint;
    private boolean checked;
    private boolean highlighted;

    public TextSelectCell(Context context) {
        super(context);
        checked = false;
        highlighted = false;
        initView(context);
    }

    public TextSelectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        checked = false;
        highlighted = false;
        initView(context);
    }

    public TextSelectCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        checked = false;
        highlighted = false;
        initView(context);
    }

    private void initView(Context context) {
        // Created by the first instance and shared by all of them. It uses a 2px stroke.
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(2);
        }

        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 17, 0, 17, 0));

        checkIcon = new ImageView(context);
        checkIcon.setScaleType(ImageView.ScaleType.CENTER);
        addView(checkIcon, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    public void setValue(CharSequence value, boolean checked, boolean divider) {
        setValue(value, checked, divider, false);
    }

    /**
     * showDivider is assigned before setChecked runs, because setChecked reads it to decide
     * whether onDraw is called.
     */
    public void setValue(CharSequence value, boolean checked, boolean divider, boolean highlighted) {
        this.highlighted = highlighted;
        showDivider = divider;
        textView.setText(value);
        checkIcon.setVisibility(checked ? VISIBLE : INVISIBLE);
        // Resource 0 clears the image when unchecked, in addition to hiding the view.
        checkIcon.setImageResource(checked ? R.drawable.ic_check_grey600_24dp : 0);
        int color = ResourcesConfig.textPrimary;
        checkIcon.setColorFilter(color);
        setChecked(checked);

        // Selected rows get a light grey fill, and all others white.
        setBackgroundColor(checked ? 0xfff0f0f0 : 0xffffffff);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            canvas.drawLine(getWidth() - 2, AndroidUtilities.dp(8), getWidth() - 2, getHeight() - AndroidUtilities.dp(8), dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 48dp, whatever the parent asks for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY));
    }

    @Override
    public void setChecked(boolean value) {
        checked = value;
        // Drawing is switched here from the current showDivider, so every path through setChecked,
        // including toggle, keeps it in step.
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
