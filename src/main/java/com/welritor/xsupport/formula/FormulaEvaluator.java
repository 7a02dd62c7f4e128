/*
 * Evaluates an arithmetic and comparison formula against a VariableStore. A FormulaParser turns
 * the text into a list of nodes, and execute runs those nodes from the last one to the first. Each
 * operand is resolved by resolveOperand: bracketed field names are read from the store, "$id"
 * names come from the temporary results of nodes already run, and anything else is parsed as a
 * decimal literal. Each node except an assignment appends its result to temps under "$" plus its
 * id, while an assignment writes its value into the store and into result. Failures return false
 * and append messages to errorLog, which keeps growing across calls.
 */
package com.welritor.xsupport.formula;

import android.util.Pair;

import com.welritor.rcp.util.StringUtils2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 公式求值
 */
public class FormulaEvaluator {
    /**
     * Source of bracketed field values and target of assignments; evaluate returns false at once
     * when it is null.
     */
    private VariableStore store;
    /**
     * Set only when evaluation fails, to the text that failed.
     */
    private String expression;
    /**
     * Results of executed nodes keyed "$" + nodeId; lookupTemp returns the first entry whose key
     * matches, and the list is replaced with an empty one only after a whole run succeeds.
     */
    private List<Pair<String, BigDecimal>> temps;
    /**
     * Messages are appended with += and never cleared here, so one instance collects the failures
     * of all its evaluate calls.
     */
    private String errorLog = "";
    private String[] tokens;
    /**
     * Value of the most recently executed ":=" node; because nodes run from last to first, the
     * assignment at the lowest index sets it last, and it stays unchanged when no assignment runs.
     */
    public BigDecimal result;

    public String getErrorLog() {
        return errorLog;
    }

    public FormulaEvaluator(VariableStore store) {
        this(store, "");
    }

    public FormulaEvaluator(VariableStore store, String variableapostrophe) {
        this.store = store;
        tokens = variableapostrophe.split(";");
        temps = new ArrayList<>();
    }

    /**
     * 公式求值
     */
    public boolean evaluate(String expression) {
        // A null store yields false with nothing added to errorLog.
        if (store == null) {
            return false;
        }
        FormulaParser parser = new FormulaParser(expression);
        // A parser exception is handled the same way as parse() returning false: the same message
        // is logged and false is returned.
        try {
            if (!parser.parse()) {
                this.expression = expression;
                errorLog += String.format("解析失败>>%s失败\r\n", this.expression);
                return false;
            }
        } catch (Exception e) {
            this.expression = expression;
            errorLog += String.format("解析失败>>%s失败\r\n", this.expression);
            return false;
        }
        // execute logs its own detail first, so a failed run leaves the node detail followed by
        // this line naming the expression.
        if (!execute(parser.getNodes())) {
            this.expression = expression;
            errorLog += String.format("解析失败>>%s失败\r\n", this.expression);
            return false;
        }
        return true;
    }

    /**
     * Nodes run from the end of the list to the start, so a node can use "$id" only from a node at
     * a higher index, which has already stored its temp. Example: nodes [":=" left "[total]" right
     * "$1", "+" id 1 left "[a]" right "2"] with a = 5 first store $1 = 7, then put 7 under "total"
     * and into result. The first failing node stops the run and returns false.
     */
    private boolean execute(List<FormulaParser.Node> nodes) {
        for (int i = nodes.size() - 1; i >= 0; i--) {
            FormulaParser.Node node = nodes.get(i);
            if (node.operator.equals("+")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);

                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                temps.add(new Pair<>("$" + node.nodeId, firstResult.second.add(secondResult.second)));
            } else if (node.operator.equals("-")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);
                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                temps.add(new Pair<>("$" + node.nodeId, firstResult.second.subtract(secondResult.second)));
            } else if (node.operator.equals("*")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);

                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                temps.add(new Pair<>("$" + node.nodeId, firstResult.second.multiply(secondResult.second)));
            } else if (node.operator.equals("/")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);

                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                // A zero divisor yields 0 instead of throwing; otherwise the quotient keeps 4
                // decimals and is rounded toward zero, so 10/3 gives 3.3333 and -10/3 gives
                // -3.3333.
                temps.add(new Pair<>("$" + node.nodeId, secondResult.second.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : firstResult.second
                        .divide(secondResult.second, 4, BigDecimal.ROUND_DOWN)));
            } else if (node.operator.equals("%")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);
                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                // A zero divisor again yields 0, and otherwise the remainder is rounded half up to
                // a whole number, so 7.5 % 2 gives 1.5 and then 2.
                temps.add(new Pair<>("$" + node.nodeId, secondResult.second.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO :
                        firstResult.second.remainder(secondResult.second).setScale(0, BigDecimal.ROUND_HALF_UP)));
            } else if (node.operator.equals(">")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);
                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                // Comparisons yield 1 or 0 and use compareTo, which ignores scale, so 2.0 > 2
                // gives 0.
                temps.add(new Pair<>("$" + node.nodeId, firstResult.second.compareTo(secondResult.second) == 1 ? BigDecimal.ONE
                        : BigDecimal.ZERO));
            } else if (node.operator.equals("<")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);
                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                temps.add(new Pair<>("$" + node.nodeId, firstResult.second.compareTo(secondResult.second) == -1 ? BigDecimal
                        .ONE : BigDecimal.ZERO));
            } else if (node.operator.equals(">=")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);
                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                // True when compareTo is 1 or 0, so 3 >= 3 gives 1.
                temps.add(new Pair<>("$" + node.nodeId, firstResult.second.compareTo(secondResult.second) == 1 || firstResult
                        .second.compareTo(secondResult.second) == 0 ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (node.operator.equals("<=")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);
                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                temps.add(new Pair<>("$" + node.nodeId, firstResult.second.compareTo(secondResult.second) == -1 || firstResult
                        .second.compareTo(secondResult.second) == 0 ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (node.operator.equals("=")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);
                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                // Equality is by value, so 1.50 = 1.5 gives 1.
                temps.add(new Pair<>("$" + node.nodeId, firstResult.second.compareTo(secondResult.second) == 0 ? BigDecimal.ONE
                        : BigDecimal.ZERO));
            } else if (node.operator.equals("!=")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);
                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                temps.add(new Pair<>("$" + node.nodeId, firstResult.second.compareTo(secondResult.second) != 0 ? BigDecimal.ONE
                        : BigDecimal.ZERO));
            } else if (node.operator.equals("Round")) {
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);
                if (!firstResult.first || !secondResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                // The integer part of the right operand sets the number of decimal places, with
                // rounding half up: Round of 2.345 with 2 gives 2.35, and a right value of 1.9
                // counts as 1.
                temps.add(new Pair<>("$" + node.nodeId, firstResult.second.setScale(secondResult.second.intValue(),
                        BigDecimal.ROUND_HALF_UP)));
            } else if (node.operator.equals("isnull")) {
                // Strips the first and last character of left, which are the brackets around a
                // field name, and reads the store directly. A missing value becomes 0, but text
                // that is not a decimal, including an empty string, fails the run; the right
                // operand is unused.
                Object obj = store.get(node.left.substring(1, node.left.length() - 1));
                BigDecimal value;
                try {
                    value = obj == null ? BigDecimal.ZERO : new BigDecimal(obj.toString());
                } catch (NumberFormatException e) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                temps.add(new Pair<>("$" + node.nodeId, value));
            } else if (node.operator.equals("IF")) {
                // All three operands are resolved before one is chosen, so a failing operand in
                // the branch that is not taken still fails the run.
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.left, true);
                Pair<Boolean, BigDecimal> secondResult = resolveOperand(node.right, true);
                Pair<Boolean, BigDecimal> thirdResult = resolveOperand(node.third, true);
                if (!firstResult.first || !secondResult.first || !thirdResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                // Only a condition equal in value to 1 picks the second operand; 0, 2 or -1 all
                // pick the third.
                temps.add(new Pair<>("$" + node.nodeId, firstResult.second.compareTo(BigDecimal.ONE) == 0 ?
                        secondResult.second : thirdResult.second));
            } else if (node.operator.equals(":=")) {
                // Only the right side is evaluated; the brackets are stripped from left to form
                // the store key, and no temp is added, so an assignment's "$" + nodeId cannot be
                // looked up.
                Pair<Boolean, BigDecimal> firstResult = resolveOperand(node.right, true);
                if (!firstResult.first) {
                    errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                    return false;
                }
                if (store != null)
                    store.put(node.left.substring(1, node.left.length() - 1), firstResult.second);
                result = firstResult.second;
            } else {
                // Any operator not handled above fails the run.
                errorLog += String.format("执行失败>>错误执行体%s,%s,%s\r\n", node.operator, node.left, node.right);
                return false;
            }
        }
        // Reached only when every node succeeded.
        temps = new ArrayList<>();
        return true;
    }

    // "[field]" is read from the store, "$id" from the temporary values, anything else as a number literal
    private Pair<Boolean, BigDecimal> resolveOperand(String token, boolean flag) {
        if (token.charAt(0) == '[') {
            // The field name is the text between the first character and the last ']'.
            String propStr = token.substring(1, token.lastIndexOf("]"));
            Object propValue;
            try {
                // A store exception or a null value fails with -1 as the value, while unparsable
                // text fails with null.
                propValue = store.get(propStr);
            } catch (Exception e) {
                errorLog += String.format("读取失败>>读取字段%s时发生错误字段不存在", propStr);
                return new Pair<>(false, new BigDecimal(-1));
            }
            if (propValue == null) {
                errorLog += String.format("转换失败>>转换字段%s时发生错误", propStr);
                return new Pair<>(false, new BigDecimal(-1));
            } else {
                String v = propValue.toString();
                if (v.length() > 0) {
                    BigDecimal value;
                    try {
                        value = new BigDecimal(v);
                    } catch (Exception e) {
                        errorLog += String.format("转换失败>>转换字段%s时发生错误,类型转换错误", v);
                        return new Pair<>(false, null);
                    }
                    return new Pair<>(true, value);
                } else {
                    // An empty field value counts as 0 when flag is true and 1 otherwise; every
                    // call in this class passes true.
                    if (flag)
                        return new Pair<>(true, new BigDecimal(0));
                    return new Pair<>(true, new BigDecimal(1));
                }
            }
        } else if (token.startsWith("$")) {
            return lookupTemp(token);
        } else {
            BigDecimal value;
            try {
                // Literals go through the BigDecimal constructor, so "1.5" and "-2" work, but a
                // name without brackets or "$" fails.
                value = new BigDecimal(token);
            } catch (Exception e) {
                errorLog += String.format("转换失败>>转换字段%s时发生错误,类型转换错误", token);
                return new Pair<>(false, null);
            }
            return new Pair<>(true, value);
        }
    }

    /**
     * Linear search from the oldest entry; a missing name logs a message and returns false with 0.
     */
    private Pair<Boolean, BigDecimal> lookupTemp(String token) {
        int stackSize = temps.size();
        for (int i = 0; i < stackSize; i++) {
            if (StringUtils2.equals(temps.get(i).first, token)) {
                return new Pair<>(true, temps.get(i).second);
            }
        }
        errorLog += String.format("执行失败>>读取临时值%s发生错误,值不在堆栈内", token);
        return new Pair<>(false, BigDecimal.ZERO);
    }

}
