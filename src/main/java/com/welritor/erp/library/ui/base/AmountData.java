package com.welritor.erp.library.ui.base;

import android.util.SparseArray;

import java.math.BigDecimal;

/**
 * Amount totals of a bill, keyed by column index: the caption and the summed amount of each
 * amount column (both arrays hold the same keys in the same order).
 */
public class AmountData {
    public final SparseArray<String> captions = new SparseArray<>();
    public final SparseArray<BigDecimal> amounts = new SparseArray<>();

    public int getCount() {
        return captions.size();
    }
}
