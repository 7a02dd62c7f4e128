package com.welritor.erp.library.ui.bill.edit;

/**
 * Answers the value of a column of another node (table) of the bill being edited, for the quote
 * columns of a data select; null when not known.
 */
public interface INodeQuoteObserver {
    String getContextQuoteColumnValue(String nodeName, String column);
}
