/*
 * Field lookup and assignment target used by the formula evaluator.
 */
package com.welritor.xsupport.formula;

import java.math.BigDecimal;

public interface VariableStore {
    public Object get(String key);

    public void put(String key, BigDecimal value);
}
