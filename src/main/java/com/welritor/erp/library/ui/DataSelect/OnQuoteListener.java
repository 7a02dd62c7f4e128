/*
 * Callback that returns the value of a field for a named quote.
 */
package com.welritor.erp.library.ui.DataSelect;

public interface OnQuoteListener {
    Object GetQuoteItemValue(String quoteName, final String fieldName);

}
