/*
 * Shows an icon stacked above a centred one-line label, both tinted with one colour chosen by a
 * checked flag. setValue fills the icon and the label. setChecked, setHighlightColor and
 * setDefaultColor each store their value and then call updateColors, so they can be called in any
 * order and the tint follows the latest state. The height is fixed at 100dp whatever the parent
 * asks for.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

public class ScannerMenuCell extends LinearLayout {

    private TextView textView;
    private ImageView iconView;
    private boolean checked;
    private int highlightColor;
    private int defaultColor;

    public ScannerMenuCell(Context context) {
        super(context);
        initView(context);
    }

    public ScannerMenuCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScannerMenuCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors share this setup. The cell starts unchecked, so the icon and the text
     * both get the default colour.
     */
    private void initView(Context context) {
        checked = false;
        highlightColor = 0xff2baf2b;
        defaultColor = 0xffffffff;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setColorFilter(defaultColor);
        addView(iconView, LayoutHelper.createLinear(48, 48));
        textView = new TextView(context);
        textView.setTextColor(defaultColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 4, 8, 4));
    }

    public void setValue(int resId, String name) {
        iconView.setImageResource(resId);
        textView.setText(name);
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
        updateColors();
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        updateColors();
    }

    public void setChecked(boolean value) {
        checked = value;
        updateColors();
    }

    /**
     * Checked uses highlightColor for both the icon filter and the text, otherwise defaultColor is
     * used. Changing the colour that is not in use now only takes effect after the next
     * setChecked.
     */
    private void updateColors() {
        if (checked) {
            iconView.setColorFilter(highlightColor);
            textView.setTextColor(highlightColor);
        } else {
            iconView.setColorFilter(defaultColor);
            textView.setTextColor(defaultColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through from the parent, but the height spec is replaced by an
        // exact 100dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(100), MeasureSpec.EXACTLY));
    }
}
