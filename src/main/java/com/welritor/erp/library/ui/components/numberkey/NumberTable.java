/*
 * Builds the number pad as a vertical stack of NumberRow views. create makes the table and calls
 * init, which adds three rows of five keys: digits 1 to 5, digits 6 to 9 then 0, and ADD, SUB,
 * POINT, RESET and DELETE. Every key is given the same delegate, so one listener receives all key
 * actions.
 */
package com.welritor.erp.library.ui.components.numberkey;

import android.content.Context;
import android.widget.LinearLayout;

import com.welritor.android.ui.Components.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class NumberTable extends LinearLayout {
    public NumberTable(Context context) {
        super(context);

        // Rows stack top to bottom in the order addRow is called.
        setOrientation(VERTICAL);
    }

    /**
     * Each call appends one row whose keys follow the list order. The row fills the table's width,
     * and its height comes from its content.
     */
    public void addRow(List<NumberEntity> numbers, NumberCell.NumberDelegate delegate) {
        NumberRow row = new NumberRow(getContext());
        for (NumberEntity number : numbers) {
            row.addNumber(number, delegate);
        }
        addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    /**
     * Creating the table and filling it in one step gives callers a ready pad. Calling init again
     * on the same table appends three more rows, because nothing is removed first.
     */
    public static NumberTable create(Context context, NumberCell.NumberDelegate delegate) {
        NumberTable numberTable = new NumberTable(context);
        numberTable.init(delegate);
        return numberTable;
    }

    public void init(NumberCell.NumberDelegate delegate) {
        List<NumberEntity> numbers = new ArrayList<>();
        numbers.add(new NumberEntity(1, NumberAction.NUMBER));
        numbers.add(new NumberEntity(2, NumberAction.NUMBER));
        numbers.add(new NumberEntity(3, NumberAction.NUMBER));
        numbers.add(new NumberEntity(4, NumberAction.NUMBER));
        numbers.add(new NumberEntity(5, NumberAction.NUMBER));
        addRow(numbers, delegate);

        numbers = new ArrayList<>();
        numbers.add(new NumberEntity(6, NumberAction.NUMBER));
        numbers.add(new NumberEntity(7, NumberAction.NUMBER));
        numbers.add(new NumberEntity(8, NumberAction.NUMBER));
        numbers.add(new NumberEntity(9, NumberAction.NUMBER));
        // Zero is placed last, after 9, in the second row.
        numbers.add(new NumberEntity(0, NumberAction.NUMBER));
        addRow(numbers, delegate);

        numbers = new ArrayList<>();
        // The one-argument constructor gives value 0, and ADD and SUB get their real step from the
        // cell's dialog when pressed.
        numbers.add(new NumberEntity(NumberAction.ADD));
        numbers.add(new NumberEntity(NumberAction.SUB));
        numbers.add(new NumberEntity(NumberAction.POINT));
        numbers.add(new NumberEntity(NumberAction.RESET));
        numbers.add(new NumberEntity(NumberAction.DELETE));
        addRow(numbers, delegate);
    }
}
