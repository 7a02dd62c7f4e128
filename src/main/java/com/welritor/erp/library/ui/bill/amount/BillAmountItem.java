/*
 * Accumulates one column's values into a count, sum or average, chosen from the column's summary
 * name, and formats the result with a fixed number of decimal places.
 */
package com.welritor.erp.library.ui.bill.amount;

import android.text.TextUtils;

import java.math.BigDecimal;

public class BillAmountItem {

    private String key;

    private CharSequence caption;
    private BillAmountType amountType;
    private BigDecimal sum;
    private int count;
    private int decimalPlaces;

    public BillAmountItem(String key, String caption, String amountTypeName) {
        this.key = key;
        this.caption = caption;
        amountType = BillAmountUtils.createAmountType(amountTypeName);
        sum = BigDecimal.ZERO;
        count = 0;
        decimalPlaces = 0;
    }

    public String getKey() {
        return key;
    }

    public boolean isUpdateContent() {
        return amountType != BillAmountType.COUNT;
    }

    public void setAmountPlace(int decimalPlaces) {
        // Negative values, e.g. from a DECIMALPLACES of -1, become 0.
        this.decimalPlaces = decimalPlaces >= 0 ? decimalPlaces : 0;
    }

    public CharSequence getCaption() {
        return caption;
    }

    public void add(String val) {
        // Every call is counted, empty values included, so an empty cell lowers an average.
        count++;
        if (amountType == BillAmountType.SUM || amountType == BillAmountType.AVG) {
            BigDecimal x;
            if (TextUtils.isEmpty(val)) {
                x = BigDecimal.ZERO;
            } else {
                // A non-empty value that is not a plain decimal makes BigDecimal throw
                // NumberFormatException.
                x = new BigDecimal(val);
            }
            // Each value is rounded half-even before it is summed; with 1 decimal place, 2.25
            // becomes 2.2 and 2.35 becomes 2.4, giving 4.6.
            x = x.setScale(decimalPlaces, BigDecimal.ROUND_HALF_EVEN);
            sum = sum.add(x);
        }
    }

    public CharSequence getAmount() {
        if (amountType == BillAmountType.COUNT) {
            return String.valueOf(count);
        } else if (amountType == BillAmountType.SUM) {
            return sum.setScale(decimalPlaces, BigDecimal.ROUND_HALF_EVEN).toString();
        } else if (amountType == BillAmountType.AVG) {
            if (count <= 0) {
                return BigDecimal.ZERO.toString();
            }
            BigDecimal b = new BigDecimal(count);
            // E.g. with two places, values 1.005, 2 and empty give 1.00 + 2.00 + 0.00 = 3.00,
            // divided by count 3 = 1.00.
            return sum.divide(b, decimalPlaces, BigDecimal.ROUND_HALF_EVEN).toString();
        }
        return "???";
    }

    public boolean checkSafe() {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return amountType != BillAmountType.NULL;
    }
}
