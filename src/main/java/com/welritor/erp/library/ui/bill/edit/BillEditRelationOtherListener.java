/*
 * Callback reporting that a field of a related table received a new value.
 */
package com.welritor.erp.library.ui.bill.edit;

public interface BillEditRelationOtherListener {
    void onRelationOtherChanged(String relationTableName, String relationField, String value);
}
