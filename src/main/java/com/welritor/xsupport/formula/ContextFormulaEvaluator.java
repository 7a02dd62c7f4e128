/*
 * Evaluates one assignment formula against a FormulaContext. A VariableStore forwards each
 * variable read and write of FormulaEvaluator to the context. Failures are written back into the
 * context as text.
 */
package com.welritor.xsupport.formula;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Adapts FormulaContext to FormulaEvaluator through a VariableStore and writes failures back as text.
 */
public class ContextFormulaEvaluator {
    private FormulaEvaluator evaluator;
    private final FormulaContext context;


    public ContextFormulaEvaluator(FormulaContext mContext) {
        this.context = mContext;
        evaluator = new FormulaEvaluator(new VariableStore() {
            @Override public Object get(String code) {
                return context.getValue(code);
            }

            @Override public void put(String code, BigDecimal value) {
                context.setValue(code, value);
            }
        });
    }

    public void evaluate(String formula) {
        // indexOf(":=") <= 0 rejects both a missing ":=" and one at position 0 with no result key
        // before it, and reports either under the fixed key "ERROR".
        if (TextUtils.isEmpty(formula) || formula.indexOf(":=") <= 0) {//没有公式
            context.setText("ERROR", "公式解析失败或缺失ResultKey");//带错误提示
            return;
        }
        boolean pass = evaluator.evaluate(formula);//解析当前执行
        if (!pass) {//解析失败，则将错误写入到结果字段中
            // The key is the text before the first ":=", so a failing "total:=a+b" gets its error
            // log under "total".
            String key = formula.substring(0, formula.indexOf(":="));
            context.setText(key, evaluator.getErrorLog());
        }
    }

    public interface FormulaContext {
        void setText(String code, String value);

        void setValue(String code, BigDecimal value);

        BigDecimal getValue(String code);
    }

}
