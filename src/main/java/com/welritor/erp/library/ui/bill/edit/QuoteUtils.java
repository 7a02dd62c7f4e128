/*
 * Splits a comma list of quote columns into upper-cased names, so "a,b" gives ["A","B"], and an
 * empty list gives null.
 */
package com.welritor.erp.library.ui.bill.edit;

import com.welritor.rcp.util.StringUtils2;

public class QuoteUtils {

    public static String[] setupQuoteColumns(String quoteColumns) {
        return StringUtils2.isEmpty(quoteColumns) ? null : quoteColumns.toUpperCase().split(",");
    }
}
