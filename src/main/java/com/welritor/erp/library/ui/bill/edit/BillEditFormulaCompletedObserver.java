/*
 * Marker type for bill-edit formula completion that adds nothing to FormulaCompletedObserver.
 */
package com.welritor.erp.library.ui.bill.edit;

import com.welritor.erp.library.utils.formula.FormulaCompletedObserver;

public interface BillEditFormulaCompletedObserver extends FormulaCompletedObserver {

}
