package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A wheel of the given values with the unit next to it.
 */
public class NumberUnitInputCell extends LinearLayout {
    private final NumberPicker numberPicker;
    private final TextView unitView;
    private String[] values = new String[0];

    public NumberUnitInputCell(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xffffffff);

        numberPicker = new NumberPicker(context);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setWrapSelectorWheel(false);
        addView(numberPicker, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 16, 16, 8, 16));

        unitView = new TextView(context);
        unitView.setTextColor(0xff212121);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(unitView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 16, 16, 16));
    }

    /**
     * Shows these values on the wheel, the first one selected.
     */
    public void setStringData(String[] data, String unit) {
        values = data == null ? new String[0] : data;
        // The displayed values must be replaced while the range still fits them.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(Math.max(0, values.length - 1));
        numberPicker.setDisplayedValues(values.length > 0 ? values : null);
        numberPicker.setValue(0);
        unitView.setText(unit);
    }

    public void setItems(String[] data, String unit) {
        setStringData(data, unit);
    }

    /**
     * Selects the value at index.
     */
    public void setNumber(int index) {
        numberPicker.setValue(index);
    }

    /**
     * The selected value, or "" when there are none.
     */
    public String getStringValue() {
        int index = numberPicker.getValue();
        return index >= 0 && index < values.length ? values[index] : "";
    }
}
