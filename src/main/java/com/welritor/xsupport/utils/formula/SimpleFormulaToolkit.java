/*
 * Adapts ContextFormulaEvaluator to a FormulaDelegate. The constructor wraps the delegate in a
 * FormulaContext, and calc hands one formula string to the evaluator. The evaluator then pulls
 * cell values and pushes its results back through that context.
 */
package com.welritor.xsupport.utils.formula;

import com.welritor.xsupport.formula.ContextFormulaEvaluator;

import java.math.BigDecimal;

/**
 * Runs "KEY:=expression" formulas through ContextFormulaEvaluator. Cell values come from the delegate,
 * and each formula ends in onFormulaCompleted or onFormulaFailed.
 */
public class SimpleFormulaToolkit {
    private final ContextFormulaEvaluator evaluator;

    public SimpleFormulaToolkit(final FormulaDelegate delegate) {
        evaluator = new ContextFormulaEvaluator(new ContextFormulaEvaluator.FormulaContext() {
            @Override
            public void setText(String code, String value) {
                // A text result from the evaluator is reported as a failure, with the text passed
                // on as the error.
                delegate.onFormulaFailed(code, value);
            }

            @Override
            public void setValue(String code, BigDecimal value) {
                delegate.onFormulaCompleted(code, value);
            }

            @Override
            public BigDecimal getValue(String code) {
                // Whatever number the delegate returns for the cell is the value the formula
                // computes with.
                return delegate.onFindFormulaCellData(code);
            }
        });
    }

    public void calc(String formula) {
        evaluator.evaluate(formula);
    }

    public interface FormulaDelegate {
        BigDecimal onFindFormulaCellData(String cellId);

        void onFormulaCompleted(String cellId, BigDecimal value);

        void onFormulaFailed(String cellId, String error);
    }
}
