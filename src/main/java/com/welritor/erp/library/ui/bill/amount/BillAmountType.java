/*
 * The kinds of column summary; NULL marks a name that matched none of the others.
 */
package com.welritor.erp.library.ui.bill.amount;

public enum BillAmountType {
    NULL, SUM, COUNT, AVG
}
