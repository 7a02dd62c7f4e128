/*
 * A horizontal bar of fixed 40dp height holding a check icon and a one-line status label, usable
 * through the Checkable interface. All three constructors build the same children through
 * initViews. setChecked is the single place that updates the flag, the label and the icon tint
 * together, and toggle goes through it. Until setChecked is first called, the label stays empty
 * and the icon is grey.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;

public class DataSelectDetailBottom extends LinearLayout implements Checkable {


    private TextView statusText;
    private ImageView checkIcon;


    private boolean checked = false;

    public DataSelectDetailBottom(Context context) {
        super(context);
        initViews(context);
    }

    public DataSelectDetailBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DataSelectDetailBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);

        checkIcon = new ImageView(context);
        checkIcon.setScaleType(ImageView.ScaleType.CENTER);
        checkIcon.setImageResource(R.drawable.ic_check_circle_grey600_24dp);
        // A 24dp icon with 8dp on each side, centred with the label by the layout's CENTER
        // gravity.
        addView(checkIcon, LayoutHelper.createLinear(24, 24, 8, 0, 8, 0));
        updateCheckColor();


        statusText = new TextView(context);
        statusText.setTextColor(0xff212121);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        statusText.setLines(1);
        statusText.setMaxLines(1);
        statusText.setSingleLine(true);
        statusText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        addView(statusText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 8, 0, 8, 0));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly 40dp; the width spec from the parent is passed through
        // unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(40), View.MeasureSpec.EXACTLY));
    }


    private void updateCheckColor() {
        // Grey when unchecked and amber when checked, the same tints DataSelectCell uses.
        if (!this.checked) {
            checkIcon.setColorFilter(0xffD9D9D9);
        } else {
            checkIcon.setColorFilter(0xFFF9A825);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The label reads "已选择" when checked and "未选择" when not.
        statusText.setText(checked ? "已选择" : "未选择");
        updateCheckColor();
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
