/*
 * Lays out number pad keys side by side, one NumberCell per added NumberEntity, each wired to the
 * given delegate.
 */
package com.welritor.erp.library.ui.components.numberkey;

import android.content.Context;
import android.widget.LinearLayout;

import com.welritor.android.ui.Components.LayoutHelper;

/**
 * One row of the number pad: its keys share the width equally.
 */
public class NumberRow extends LinearLayout {

    public NumberRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void addNumber(NumberEntity number, NumberCell.NumberDelegate delegate) {
        NumberCell cell = new NumberCell(getContext(), delegate);
        cell.setNumber(number);
        // Zero width with weight 1 gives every cell an equal share of the row's width.
        addView(cell, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f));
    }
}
