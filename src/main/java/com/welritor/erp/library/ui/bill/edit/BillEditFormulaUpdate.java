/*
 * Formula handler for bill editing that only narrows the constructor's observer type to
 * BillEditFormulaCompletedObserver.
 */
package com.welritor.erp.library.ui.bill.edit;

import com.welritor.erp.library.utils.formula.FormulaHandler;

public class BillEditFormulaUpdate extends FormulaHandler {
    public BillEditFormulaUpdate(BillEditFormulaCompletedObserver formulaCompletedObserver) {
        super(formulaCompletedObserver);
    }
}
