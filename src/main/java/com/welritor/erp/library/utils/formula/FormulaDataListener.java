/*
 * Lets the formula evaluator read field values and write assigned results back.
 */
package com.welritor.erp.library.utils.formula;

import java.math.BigDecimal;

public interface FormulaDataListener {
    public Object getFormulaData(String fieldName);

    public void updateFormulaData(String fieldName, BigDecimal data);
}
