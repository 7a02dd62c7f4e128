/*
 * Evaluates a semicolon-separated list of formulas against field values supplied by a
 * FormulaDataListener. Each formula is parsed by Parser into expression nodes, which evaluateNodes
 * runs from the last node to the first. Intermediate results are kept under "$" plus the node's
 * guid so that earlier nodes can refer to them. An assignment node pushes its value to the
 * listener through updateFormulaData and records it in result. Failures do not throw: they return
 * false and append a description to errorMessage, and errorFormula names the formula that failed.
 */
package com.welritor.erp.library.utils.formula;

import android.util.Pair;

import com.welritor.rcp.util.StringUtils2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ProhibitBroadCatch")
public class FormulaHelper {
    private FormulaDataListener listener;
    private String[] formulas;
    /**
     * Intermediate values of the formula currently being evaluated, keyed "$"+guid, searched
     * linearly by findTempValue.
     */
    private List<Pair<String, BigDecimal>> tempValues;
    private String errorFormula;
    /**
     * Messages accumulate across calls and are never cleared here, so one string can describe
     * several failures.
     */
    private String errorMessage = "";

    public String getErrorFormula() {
        return errorFormula;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public FormulaHelper(FormulaDataListener listener) {
        // The one-argument form splits an empty string, which yields a single empty formula.
        this(listener, "");
    }

    public FormulaHelper(FormulaDataListener listener, String Formula) {
        this.listener = listener;
        // String.split drops trailing empty pieces, so "a;b;" gives two formulas, "a" and "b".
        formulas = Formula.split(";");
        tempValues = new ArrayList<>();
    }

    /**
     * 计算
     *
     * @return 结果
     */
    public boolean calc() {
        // Formulas run in order and the first failure stops the loop, so later formulas are not
        // evaluated and errorFormula holds the one that failed.
        if (listener == null) {
            return false;
        }

        int size = formulas.length;
        for (int i = 0; i < size; i++) {
            boolean result = calc(formulas[i]);
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * 执行公式
     *
     * @param formula 公式文本
     * @return 结果
     */
    public boolean calc(String formula) {
        if (listener == null) {
            return false;
        }

        Parser parser = new Parser(formula);

        // A false return from parse and a thrown exception are reported the same way.
        try {
            if (!parser.parse()) {
                this.errorFormula = formula;
                this.errorMessage += String.format("解析失败>>%s失败\r\n", errorFormula);
                return false;
            }
        } catch (Exception ex) {
            this.errorFormula = formula;
            this.errorMessage += String.format("解析失败>>%s失败\r\n", errorFormula);
            return false;
        }
        // On evaluation failure the detailed message from evaluateNodes comes first, followed by
        // this formula-level line.
        if (!evaluateNodes(parser.getExpressionNodes())) {
            this.errorFormula = formula;
            this.errorMessage += String.format("解析失败>>%s失败\r\n", errorFormula);
            return false;
        }
        return true;
    }

    /**
     * Value of the most recent ":=" executed by this helper; it is not reset between formulas or
     * calls.
     */
    public BigDecimal result;

    /**
     * 执行结点
     *
     * @param nodes 结点集合
     * @return 结果
     */
    private boolean evaluateNodes(List<Parser.ExpressionNode> nodes) {

        int size = nodes.size();
        // Walking backwards means nodes later in the list are evaluated first, so a "$" reference
        // resolves only if the node it names comes after the one that uses it.
        for (int i = size - 1; i >= 0; i--) {
            final Parser.ExpressionNode node = nodes.get(i);
            Pair<Boolean, BigDecimal> left;
            Pair<Boolean, BigDecimal> right;
            // Each binary branch follows the same pattern: resolve both operands, stop with a
            // message if either fails, then store the result under "$"+guid.
            if (node.operator.equals("+")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                tempValues.add(new Pair<>("$" + node.guid, left.second.add(right.second)));
            } else if (node.operator.equals("-")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                tempValues.add(new Pair<>("$" + node.guid, left.second.subtract(right.second)));
            } else if (node.operator.equals("*")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                tempValues.add(new Pair<>("$" + node.guid, left.second.multiply(right.second)));
            } else if (node.operator.equals("/")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                // A zero divisor yields 0 instead of throwing; otherwise the quotient is cut to 4
                // decimals toward zero, e.g. 10/3 = 3.3333 and -10/3 = -3.3333.
                tempValues.add(new Pair<>("$" + node.guid, (right.second.compareTo(BigDecimal.ZERO) == 0) ? BigDecimal.ZERO : left.second.divide(right.second, 4, BigDecimal.ROUND_DOWN)));
            } else if (node.operator.equals("%")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                // The remainder is rounded half-up to an integer, e.g. 7.5 % 2 = 1.5 becomes 2; a
                // zero divisor yields 0.
                tempValues.add(new Pair<>("$" + node.guid, (right.second.compareTo(BigDecimal.ZERO) == 0) ? BigDecimal.ZERO : left.second.remainder(right.second).setScale(0, BigDecimal.ROUND_HALF_UP)));
            } else if (node.operator.equals(">")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                // Comparisons produce 1 for true and 0 for false; compareTo ignores scale, so 1.0
                // and 1.00 compare equal.
                tempValues.add(new Pair<>("$" + node.guid, (left.second.compareTo(right.second) == 1) ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (node.operator.equals("<")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                tempValues.add(new Pair<>("$" + node.guid, (left.second.compareTo(right.second) == -1) ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (node.operator.equals(">=")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                tempValues.add(new Pair<>("$" + node.guid, (left.second.compareTo(right.second) == 1 || left.second.compareTo(right.second) == 0) ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (node.operator.equals("<=")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                tempValues.add(new Pair<>("$" + node.guid, (left.second.compareTo(right.second) == -1 || left.second.compareTo(right.second) == 0) ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (node.operator.equals("=")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                tempValues.add(new Pair<>("$" + node.guid, (left.second.compareTo(right.second) == 0) ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (node.operator.equals("!=")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                tempValues.add(new Pair<>("$" + node.guid, (left.second.compareTo(right.second) != 0) ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (node.operator.equals("Round")) {
                left = resolveOperand(node.value1, true);
                right = resolveOperand(node.value2, true);
                if (!left.first || !right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                // The second operand is the number of decimal places, truncated by intValue, so
                // Round(2.345, 2.9) uses 2 places and gives 2.35.
                tempValues.add(new Pair<>("$" + node.guid, left.second.setScale(right.second.intValue(), BigDecimal.ROUND_HALF_UP)));
            } else if (node.operator.equals("isnull")) {
                // The first and last characters of value1 are stripped to get the field name; a
                // null field value yields 0, otherwise the value resolves like any operand, so an
                // empty value also becomes 0.
                Object value = listener.getFormulaData(node.value1.substring(1, node.value1.length() - 1));
                left = value == null ? new Pair<Boolean, BigDecimal>(true, BigDecimal.ZERO) : resolveOperand(node.value1, true);
                if (!left.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                tempValues.add(new Pair<>("$" + node.guid, left.second));
            } else if (node.operator.equals("IF")) {
                // Both branches are resolved before the choice, so a failure in the unused branch
                // still fails the formula.
                left = resolveOperand(node.value1, true);
                Pair<Boolean, BigDecimal> trueValue = resolveOperand(node.value2, true);
                Pair<Boolean, BigDecimal> falseValue = resolveOperand(node.value3, true);
                if (!left.first || !trueValue.first || !falseValue.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                // Only a condition equal to exactly 1 picks the true branch; any other value, e.g.
                // 2, picks the false one.
                tempValues.add(new Pair<>("$" + node.guid, (left.second.compareTo(BigDecimal.ONE) == 0) ? trueValue.second : falseValue.second));
            } else if (node.operator.equals(":=")) {
                // The left side of an assignment is never resolved, only the right-hand value.
                right = resolveOperand(node.value2, true);
                if (!right.first) {
                    this.errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.value1, node.value2);
                    return false;
                }
                if (listener != null) {
                    // "[Amount]" is stripped to "Amount" before it is passed to the listener.
                    listener.updateFormulaData(node.value1.substring(1, node.value1.length() - 1), right.second);
                }
                result = right.second;
            }
        }
        // Temporaries are discarded after a successful run so that "$" keys do not carry into the
        // next formula.
        tempValues = new ArrayList<>();
        return true;
    }

    /**
     * 操作值
     *
     * @param value    字段引用、临时值或数字文本
     * @param autonull 字段值为空时是否取0（否则取1）
     * @return 是否成功及对应的数值
     */
    private Pair<Boolean, BigDecimal> resolveOperand(String value, boolean autonull) {
        // A bracketed operand names a field, taken between the first character and the last "]",
        // e.g. "[Qty]" becomes "Qty".
        if (value.charAt(0) == '[') {
            String t = value.substring(1, value.lastIndexOf("]"));
            Object sval  ;
            try {
                // An exception from the listener is treated as a missing field, giving a failure
                // with -1.
                sval = listener.getFormulaData(t);
            } catch (Exception ex) {
                this.errorMessage += String.format("读取失败>>读取字段%s时发生错误字段不存在", t);
                return new Pair<>(false, new BigDecimal(-1));
            }

            // A null field value fails, unlike the isnull operator, which turns it into 0.
            if (sval == null) {
                this.errorMessage += String.format("转换失败>>转换字段%s时发生错误", t);
                return new Pair<>(false, new BigDecimal(-1));
            } else {
                String sv = sval.toString();
                // 自动替换为0
                if (sv.length() <= 0) {
                    // Every call in this class passes autonull as true, so an empty field value
                    // reads as 0.
                    return new Pair<>(true, autonull ? new BigDecimal(0) : new BigDecimal(1));
                } else {
                    try {
                        // Non-numeric text such as "abc" fails here and returns a null number.
                        return new Pair<>(true, new BigDecimal(sv));
                    } catch (Exception ex) {
                        this.errorMessage += String.format("转换失败>>转换字段%s时发生错误,类型转换错误", sv);
                        return new Pair<>(false, null);
                    }
                }
            }
        } else if (value.startsWith("$")) {
            // A "$" operand is an intermediate result produced earlier in the same evaluateNodes
            // run.
            return findTempValue(value);
        } else {
            try {
                // Anything else must be a numeric literal such as "1.5" or "-2".
                return new Pair<>(true, new BigDecimal(value));
            } catch (Exception ex) {
                this.errorMessage += String.format("转换失败>>转换字段%s时发生错误,类型转换错误", value);
                return new Pair<>(false, null);
            }

        }
    }

    /**
     * 读取临时值
     *
     * @param fieldname 临时值名称
     * @return 是否找到及对应的数值
     */
    private Pair<Boolean, BigDecimal> findTempValue(String fieldname) {
        // The first entry with a matching name wins.
        int size = tempValues.size();
        for (int i = 0; i < size; i++) {
            if (StringUtils2.equals(tempValues.get(i).first, fieldname)) {
                BigDecimal result = tempValues.get(i).second;
                return new Pair<>(true, result);
            }
        }
        // A missing temporary reports failure; the zero it carries is not used by callers, because
        // they check the flag first.
        BigDecimal result = BigDecimal.ZERO;
        this.errorMessage += String.format("执行失败>>读取临时值%s发生错误,值不在堆栈内", fieldname);
        return new Pair<>(false, result);
    }

}
