/*
 * Callback contract a formula run uses to read field values and deliver its queued results.
 */
package com.welritor.erp.library.utils.formula;

import com.welritor.erp.library.ui.bill.edit.CardItemUpdateQueue;

@SuppressWarnings("unused")
public interface FormulaCompletedObserver {
    void formulaEvalCompleted(CardItemUpdateQueue cardItemUpdateQueue);

    String getFormulaData(String fieldName);
}
