/*
 * Turns an assignment formula such as total:=price*qty into a flat list of expression nodes. The
 * constructor strips spaces, and parse() first tokenizes the text. It then records each operator
 * token with its precedence and parenthesis depth, and recursively splits token ranges at their
 * loosest-binding operator. Each node is appended to a shared list before its operands are built,
 * so the list reads parent first. An operand that is a subexpression is stored as "$" plus the
 * child node's guid. A flag list parallel to the operator list marks operators already turned into
 * nodes, which narrows every later search to what is still open.
 */
package com.welritor.erp.library.utils.formula;

import com.welritor.erp.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Parser {
    /**
     * Text that tokenize reads; the constructor removes spaces before storing it, the setter
     * stores its argument unchanged.
     */
    private String formula;

    /**
     * One operation in the result list: operator holds the operator token, and value1 to value3
     * hold its operands in order, each either a raw token such as a bracketed column or number, or
     * a reference "$" plus another node's guid. For IF, value1 is the condition and value2 and
     * value3 the two branches; the node made by parse has operator ":=" with the target column in
     * value1.
     */
    public class ExpressionNode {
        public String operator;

        public String value1;
        public String value2;
        public String value3;
        public String value4;
        public String value5;
        public String result;
        public String resultName;
        public int index;
        /**
         * Random per node, so the "$"+guid reference that buildNode returns names this node within
         * the list.
         */
        public String guid = UUID.randomUUID().toString();
    }
    /**
     * Position and ranking of one operator token: index is its place in tokens, deep is how many
     * parentheses enclose it, and type is the rank from getPrecedence, where a lower type binds
     * more loosely.
     */
    public class OperatorDeep {
        public OperatorDeep(int _index, int _type, int _deep) {
            index = _index;
            type = _type;
            deep = _deep;
        }

        public int index;
        public int deep;
        public int type;
        // PLUS = 1, MINUS = 1,
        // EQ = 0, GT = 0, LT = 0,GE = 0,LE = 0,NE = 0
        // MULTIPLY = 2， DIV = 2,MOD = 2
        // ROUND = 3,IF = 3,ISNULL = 3
    }

    /**
     * Built by buildOperatorList in one forward pass, so entries are sorted by token index;
     * findNextOperator and the operand-single checks rely on that order to stop early and to look
     * at neighbours.
     */
    private List<OperatorDeep> operators;
    /**
     * Parallel to operators by position: true once buildNode has turned that operator into a node,
     * which hides it from findNextOperator and marks the edge of neighbouring operands.
     */
    private List<Boolean> operatorActive;

    /**
     * Greatest depth of any operator, set by buildOperatorList; findNextOperator deepens its
     * search up to this level.
     */
    private int maxDeep = 0;
    /**
     * Filled by parse in pre-order; null until parse gets past tokenizing.
     */
    private List<ExpressionNode> nodes;
    /**
     * Output of tokenize, later edited in place by buildOperatorList, which wraps plain names in
     * brackets.
     */
    private List<String> tokens;

    /**
     * Returns the list built by the most recent parse call, or null before parse has built one.
     */
    public List<ExpressionNode> getExpressionNodes() {
        return nodes;
    }

    public Parser(String formula) {
        // Removes every space so tokenize never meets one; a null formula throws
        // NullPointerException from replace.
        formula = formula.replace(" ", "");
        this.formula = formula;
    }

    public String getFormulaString() {
        return formula;
    }

    /**
     * Unlike the constructor, keeps spaces in the text; parse must run again for the new formula
     * to take effect.
     */
    public void setFormulaString(String formula) {
        this.formula = formula;
    }

    /**
     * Splits formula into tokens in one left-to-right scan. Plain characters before ":=" are
     * skipped, and ":=" then emits that whole prefix as a bracketed target. Afterwards letters,
     * digits and other plain characters collect into an operand that is flushed when an operator,
     * parenthesis, comma or bracket follows. tokenStart marks the operand's first character and
     * tokenEnd its last, with tokenEnd left at 0 while only one character has been collected.
     */
    private void tokenize() {
        // A null or empty formula leaves tokens as it was, which for a new parser is null, so
        // parse returns false.
        if (StringUtils.isNullOrEmpty(formula)) {
            return;
        }
        tokens = new ArrayList<>();
        char[] formulaChars = formula.toCharArray();
        // putColumn is nonzero while a "(" emitted for a unary minus still waits for its ")";
        // inColumn turns true once ":=" has been seen, and inToken while an operand is being
        // collected.
        int tokenStart = 0, tokenEnd = 0, putColumn = 0;
        boolean inToken = false, inColumn = false;
        for (int i = 0, length = formulaChars.length; i < length; i++) {
            char chr = formulaChars[i];
            if (chr == '(') {
                // Each operator branch starts with this same flush of the pending operand.
                if (tokenStart != tokenEnd) {
                    // A one-character operand leaves tokenEnd at 0, so it is set to tokenStart to
                    // give length 1: with a at index 5 in "...a+", tokenStart 5 and tokenEnd 0
                    // give substring(5, 1) = "a".
                    if (tokenStart > tokenEnd && tokenEnd == 0) {
                        tokenEnd = tokenStart;
                    }
                    tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                    tokenStart = 0;
                    tokenEnd = 0;
                    inToken = false;
                }
                tokens.add("(");
                continue;
            }
            if (chr == ')') {
                if (tokenStart != tokenEnd) {
                    if (tokenStart > tokenEnd && tokenEnd == 0) {
                        tokenEnd = tokenStart;
                    }
                    tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                    tokenStart = 0;
                    tokenEnd = 0;
                    inToken = false;
                }
                // A ")" also ends a pending unary-minus group first, so "x:=(a*-b)" yields ( a * (
                // - b ) ) with the group's ")" before the outer one.
                if (putColumn != 0) {
                    tokens.add(")");
                    putColumn = 0;
                }
                tokens.add(")");
                continue;
            }
            // A bracket starts a quoted column name: a pending operand is flushed, and control
            // falls to the end of the loop, which sets tokenStart here so "]" can emit the whole
            // span.
            if (chr == '[') {
                if (tokenStart != tokenEnd) {
                    if (tokenStart > tokenEnd && tokenEnd == 0) {
                        tokenEnd = tokenStart;
                    }
                    tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                    tokenEnd = 0;
                }
            } else {
                if (chr == ']') {
                    // Emits from tokenStart through the bracket itself, so "[unit]" stays one
                    // token, brackets included.
                    tokens.add(substring(formulaChars, tokenStart, i - tokenStart + 1));
                    if (putColumn != 0) {
                        tokens.add(")");
                        putColumn = 0;
                    }
                    inToken = false;
                    tokenStart = 0;
                    tokenEnd = 0;
                    continue;
                }
                // Only ":=" is kept: it emits everything from index 0 up to here wrapped in
                // brackets as the assignment target, then switches on operand collection. A ':'
                // without '=' after it produces no token.
                if (chr == ':') {
                    if (tokenStart != tokenEnd) {
                        if (tokenStart > tokenEnd && tokenEnd == 0) {
                            tokenEnd = tokenStart;
                        }
                        tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                        tokenStart = 0;
                        tokenEnd = 0;
                        inToken = false;
                    }
                    if (formulaChars[i + 1] == '=') {
                        tokens.add(StringUtils.concat("[", substring(formulaChars, 0, i), "]")
                                .toString());
                        // Skips the '=' of ":=" so it is not read again as equality.
                        i++;
                        tokens.add(":=");
                        tokenStart = 0;
                        tokenEnd = 0;
                        inColumn = true;
                    }
                    continue;
                }
                if (chr == '=') {
                    if (tokenStart != tokenEnd) {
                        if (tokenStart > tokenEnd && tokenEnd == 0) {
                            tokenEnd = tokenStart;
                        }
                        tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                        tokenStart = 0;
                        tokenEnd = 0;
                        inToken = false;
                    }
                    // A lone '=' is equality; when the next character is '!', '>', '<' or ':' this
                    // '=' emits no token.
                    char nextChar = formulaChars[i + 1];
                    if (nextChar != '!') {
                        if (nextChar != '>') {
                            if (nextChar != '<') {
                                if (nextChar != ':') {
                                    if (putColumn != 0) {
                                        tokens.add(")");
                                        putColumn = 0;
                                    }
                                    tokens.add("=");
                                }
                            }
                        }
                    }
                    continue;
                }
                if (chr == '>') {
                    if (tokenStart != tokenEnd) {
                        if (tokenStart > tokenEnd && tokenEnd == 0) {
                            tokenEnd = tokenStart;
                        }
                        tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                        tokenStart = 0;
                        tokenEnd = 0;
                        inToken = false;
                    }
                    // Looks one character ahead to emit ">=" as one token and advance i past its
                    // '='; "<" and "<=" below follow the same pattern.
                    if (formulaChars[i + 1] != '=') {
                        if (putColumn != 0) {
                            tokens.add(")");
                            putColumn = 0;
                        }
                        tokens.add(">");
                        continue;
                    }
                    if (putColumn != 0) {
                        tokens.add(")");
                        putColumn = 0;
                    }
                    tokens.add(">=");
                    i++;
                    continue;
                }
                if (chr == '<') {
                    if (tokenStart != tokenEnd) {
                        if (tokenStart > tokenEnd && tokenEnd == 0) {
                            tokenEnd = tokenStart;
                        }
                        tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                        tokenStart = 0;
                        tokenEnd = 0;
                        inToken = false;
                    }
                    if (formulaChars[i + 1] != '=') {
                        if (putColumn != 0) {
                            tokens.add(")");
                            putColumn = 0;
                        }
                        tokens.add("<");
                        continue;
                    }
                    if (putColumn != 0) {
                        tokens.add(")");
                        putColumn = 0;
                    }
                    tokens.add("<=");
                    i++;
                    continue;
                }
                if (chr == '!') {
                    if (tokenStart != tokenEnd) {
                        if (tokenStart > tokenEnd && tokenEnd == 0) {
                            tokenEnd = tokenStart;
                        }
                        tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                        tokenStart = 0;
                        tokenEnd = 0;
                        inToken = false;
                    }
                    // A '!' counts only as part of "!="; alone it emits nothing.
                    if (formulaChars[i + 1] != '=') {
                        continue;
                    }
                    if (putColumn != 0) {
                        tokens.add(")");
                        putColumn = 0;
                    }
                    tokens.add("!=");
                    i++;
                    continue;
                }
                if (chr == '+') {
                    if (tokenStart != tokenEnd) {
                        if (tokenStart > tokenEnd && tokenEnd == 0) {
                            tokenEnd = tokenStart;
                        }
                        tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                        tokenStart = 0;
                        tokenEnd = 0;
                        inToken = false;
                    }
                    if (putColumn != 0) {
                        tokens.add(")");
                        putColumn = 0;
                    }
                    tokens.add("+");
                    continue;
                }
                if (chr == '-') {
                    if (putColumn != 0) {
                        tokens.add(")");
                        putColumn = 0;
                    }
                    // a minus right after an operator or a comma is wrapped in parentheses
                    char lastOriginalChar = formulaChars[i - 1];
                    // For "x:=a*-b+c" the '-' follows '*', so the tokens become a * ( - b ) + c:
                    // putColumn makes the next operator, comma, ']' or ')' emit the ")". In
                    // buildNode the "(" left of '-' then becomes the operand 0. The test reads the
                    // raw previous character, not the last token.
                    if (lastOriginalChar == '*' || lastOriginalChar == '/' || lastOriginalChar == ' ' || lastOriginalChar == '%' || lastOriginalChar == '+' || lastOriginalChar == ',' || lastOriginalChar == '=' || lastOriginalChar == '>' || lastOriginalChar == '<') {
                        tokens.add("(");
                        putColumn = 1;
                    }
                    if (tokenStart != tokenEnd) {
                        if (tokenStart > tokenEnd && tokenEnd == 0) {
                            tokenEnd = tokenStart;
                        }
                        tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                        tokenStart = 0;
                        tokenEnd = 0;
                        inToken = false;
                    }
                    tokens.add("-");
                    continue;
                }
                if (chr == '*') {
                    if (tokenStart != tokenEnd) {
                        if (tokenStart > tokenEnd && tokenEnd == 0) {
                            tokenEnd = tokenStart;
                        }
                        tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                        tokenStart = 0;
                        tokenEnd = 0;
                        inToken = false;
                    }
                    if (putColumn != 0) {
                        tokens.add(")");
                        putColumn = 0;
                    }
                    tokens.add("*");
                    continue;
                } else {
                    if (chr == '/') {
                        if (tokenStart != tokenEnd) {
                            if (tokenStart > tokenEnd && tokenEnd == 0) {
                                tokenEnd = tokenStart;
                            }
                            tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                            tokenStart = 0;
                            tokenEnd = 0;
                            inToken = false;
                        }
                        if (putColumn != 0) {
                            tokens.add(")");
                            putColumn = 0;
                        }
                        tokens.add("/");
                        continue;
                    }
                    if (chr == '%') {
                        if (tokenStart != tokenEnd) {
                            if (tokenStart > tokenEnd && tokenEnd == 0) {
                                tokenEnd = tokenStart;
                            }
                            tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                            tokenStart = 0;
                            tokenEnd = 0;
                            inToken = false;
                        }
                        if (putColumn != 0) {
                            tokens.add(")");
                            putColumn = 0;
                        }
                        tokens.add("%");
                        continue;
                    }
                    if (chr == 'R' || chr == 'r') {
                        // Recognises "round(" in any letter case and emits "Round"; i advances by
                        // 4 so the loop increment lands on '(', which emits its own token. An 'r'
                        // not starting that word is an ordinary operand character.
                        if (i + 5 < length && charsEqualIgnoreCase(formulaChars[i + 1], 'o')
                                && charsEqualIgnoreCase(formulaChars[i + 2], 'u')
                                && charsEqualIgnoreCase(formulaChars[i + 3], 'n')
                                && charsEqualIgnoreCase(formulaChars[i + 4], 'd')
                                && charsMatch(formulaChars[i + 5], '(', false)) {
                            if (tokenStart != tokenEnd) {
                                if (tokenStart > tokenEnd && tokenEnd == 0) {
                                    tokenEnd = tokenStart;
                                }
                                tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                                tokenStart = 0;
                                tokenEnd = 0;
                                inToken = false;
                            }
                            if (putColumn != 0) {
                                tokens.add(")");
                                putColumn = 0;
                            }
                            tokens.add("Round");
                            i = i + 4;
                            continue;
                        }
                        if (!inColumn) {
                            continue;
                        }
                        if (!inToken) {
                            tokenStart = i;
                            inToken = true;
                            continue;
                        } else {
                            tokenEnd = i;
                            continue;
                        }
                    }
                    if (chr == 'I') {
                        // Only an upper-case 'I' can start IF, followed by 'F' or 'f' and '('; i
                        // moves onto the F so the '(' is read next.
                        if (i + 2 < length && charsEqualIgnoreCase(formulaChars[i + 1], 'F')
                                && charsMatch(formulaChars[i + 2], '(', false)) {
                            if (tokenStart != tokenEnd) {
                                if (tokenStart > tokenEnd && tokenEnd == 0) {
                                    tokenEnd = tokenStart;
                                }
                                tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart));
                                tokenStart = 0;
                                tokenEnd = 0;
                                inToken = false;
                            }
                            if (putColumn != 0) {
                                tokens.add(")");
                                putColumn = 0;
                            }
                            tokens.add("IF");
                            i = i + 1;
                        } else {
                            if (!inColumn) {
                                continue;
                            }
                            if (!inToken) {
                                tokenStart = i;
                                inToken = true;
                                continue;
                            } else {
                                tokenEnd = i;
                                continue;
                            }
                        }
                        continue;
                    }
                    if (chr == 'i') {
                        // Matches the exact lower-case letters "isnull" without looking at what
                        // follows, and moves i onto the final 'l'.
                        if (i + 5 < length && formulaChars[i + 1] == 's' && formulaChars[i + 2] == 'n'
                                && formulaChars[i + 3] == 'u'
                                && formulaChars[i + 4] == 'l'
                                && formulaChars[i + 5] == 'l') {
                            if (tokenStart != tokenEnd) {
                                if (tokenStart > tokenEnd && tokenEnd == 0) {
                                    tokenEnd = tokenStart;
                                }
                                tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                                tokenStart = 0;
                                tokenEnd = 0;
                                inToken = false;
                            }
                            if (putColumn != 0) {
                                tokens.add(")");
                                putColumn = 0;
                            }
                            tokens.add("isnull");
                            i = i + 5;
                            continue;
                        }
                        if (!inColumn) {
                            continue;
                        }
                        if (!inToken) {
                            tokenStart = i;
                            inToken = true;
                            continue;
                        } else {
                            tokenEnd = i;
                            continue;
                        }
                    } else if (chr == ',') {
                        if (tokenStart != tokenEnd) {
                            if (tokenStart > tokenEnd && tokenEnd == 0) {
                                tokenEnd = tokenStart;
                            }
                            tokens.add(substring(formulaChars, tokenStart, tokenEnd - tokenStart + 1));
                            tokenStart = 0;
                            tokenEnd = 0;
                            inToken = false;
                        }
                        if (putColumn != 0) {
                            tokens.add(")");
                            putColumn = 0;
                        }
                        tokens.add(",");
                        continue;
                    } else if (!inColumn) {
                        continue;
                    } else if (!inToken) {
                        tokenStart = i;
                        inToken = true;
                        continue;
                    } else {
                        tokenEnd = i;
                        continue;
                    }
                }
            }
            // Only the '[' branch reaches here: the bracket becomes the first character of the
            // pending token.
            tokenStart = i;
            inToken = true;
        }
    }

    /**
     * Runs the whole pipeline. Tokens 0 and 1 are taken as the target and ":=", so the formula has
     * to begin with an assignment. Exceptions from malformed function calls propagate to the
     * caller.
     */
    public boolean parse() throws Exception {
        tokenize();
        if (tokens == null || tokens.size() <= 0) {
            return false;
        }
        buildOperatorList();

        int startPos = 1;
        // With no operator the right side is a single token, as in x:=5.
        int firstOperatorPos = findNextOperator(startPos, 0, tokens.size());
        nodes = new ArrayList<>();

        ExpressionNode firstNode = new ExpressionNode();
        firstNode.operator = tokens.get(startPos);
        nodes.add(firstNode);

        firstNode.value1 = tokens.get(0);
        if (firstOperatorPos == -1) {
            firstNode.value2 = tokens.get(2);
        } else {
            firstNode.value2 = buildNode(firstOperatorPos, 2, tokens.size());
        }

        // Each buildNode call adds one node and activates one operator that findNextOperator had
        // found inactive, so a count below operators plus the assignment node means some operator
        // was never turned into a node.
        return (nodes.size() == operators.size() + 1);
    }

    /**
     * Builds the node for the operator at operatorPos within tokens startPos..endPos and returns
     * its reference "$"+guid. The node is added and the operator activated before the operands are
     * built, so the list stays pre-order and recursive searches skip this operator. Binary
     * operators split the range at their own position; Round, isnull and IF split their
     * parenthesised arguments at commas on their own depth.
     */
    private String buildNode(int operatorPos, int startPos, int endPos) throws Exception {
        ExpressionNode node = new ExpressionNode();
        String operator = tokens.get(operatorPos);
        node.operator = operator;

        nodes.add(node);
        setOperatorActive(operatorPos, true);
        if (StringUtils.equalsIgnoreCase(operator, "+", "-", "*", "/", "%", ">", "<", ">=", "<=", "=", "!=")) {
            if (isLeftOperandSingle(operatorPos, startPos, endPos)) {
                String value = tokens.get(operatorPos - 1);
                // A missing left operand, as in the group ( - b ) whose left token is "(", becomes
                // 0, giving 0-b.
                if (isOperator(value) || value.equalsIgnoreCase("(")) {
                    value = "0";
                }
                node.value1 = value;
            } else {
                // Otherwise the loosest inactive operator left of this one becomes the left child.
                int nextOperator = findNextOperator(operatorPos, startPos, operatorPos - 1);
                String operatoRnameNode = buildNode(nextOperator, startPos, operatorPos - 1);
                node.value1 = operatoRnameNode;

            }
            if (isRightOperandSingle(operatorPos, startPos, endPos)) {
                String value = tokens.get(operatorPos + 1);
                // A missing right operand, an operator or ")", becomes 1.
                if (isOperator(value) || value.equalsIgnoreCase(")")) {
                    value = "1";
                }
                node.value2 = value;
            } else {
                int nextOperator = findNextOperator(operatorPos, operatorPos + 1, endPos);
                String operatoRnameNode = buildNode(nextOperator, operatorPos + 1, endPos);
                node.value2 = operatoRnameNode;
            }
        } else if (operator.equalsIgnoreCase("Round")) {
            // For Round(x,2) at position p, p+1 is "(", p+2 is x and p+3 the comma, so comma - p
            // == 3 takes x directly; a longer first argument is built as a child from the range
            // starting at the "(".
            if (tokens.get(operatorPos + 1).equals("(")) {
                int endParen = findClosingParen(operatorPos + 1);
                int comma = findComma(operatorPos, operatorPos + 2, endParen - 1);
                if (comma - operatorPos == 3) {
                    node.value1 = tokens.get(operatorPos + 2);
                } else {
                    int nextOperator = findNextOperator(operatorPos, operatorPos + 1, comma - 1);
                    String nodeName = buildNode(nextOperator, operatorPos + 1, comma - 1);
                    node.value1 = nodeName;
                }
                // endParen - comma == 2 means exactly one token lies between the comma and the
                // closing parenthesis.
                if (endParen - comma == 2) {
                    node.value2 = tokens.get(comma + 1);
                } else {
                    int nextOperator = findNextOperator(operatorPos, comma + 1, endParen - 1);
                    String nodeName = buildNode(nextOperator, comma + 1, endParen - 1);
                    node.value2 = nodeName;
                }
            } else {
                // A function name not followed by "(" stops the build with this exception.
                throw new Exception("无效的操作符分析Round");
            }
        } else if (operator.equalsIgnoreCase("isnull")) {
            if (tokens.get(operatorPos + 1).equals("(")) {
                int endParen = findClosingParen(operatorPos + 1);
                int comma = findComma(operatorPos, operatorPos + 2, endParen - 1);
                if (comma - operatorPos == 3) {
                    node.value1 = tokens.get(operatorPos + 2);
                } else {
                    int nextOperator = findNextOperator(operatorPos, operatorPos + 1, comma - 1);
                    String nodeName = buildNode(nextOperator, operatorPos + 1, comma - 1);
                    node.value1 = nodeName;
                }
                if (endParen - comma == 2) {
                    node.value2 = tokens.get(comma + 1);
                } else {
                    int nextOperator = findNextOperator(operatorPos, comma + 1, endParen - 1);
                    String nodeName = buildNode(nextOperator, comma + 1, endParen - 1);
                    node.value2 = nodeName;
                }
            } else {
                throw new Exception("无效的操作符分析isnull");
            }
        } else if (operator.equalsIgnoreCase("IF")) {
            if (tokens.get(operatorPos + 1).equals("(")) {
                int endParen = findClosingParen(operatorPos + 1);
                int comma = findComma(operatorPos, operatorPos + 2, endParen - 1);
                // IF's second comma is searched after the first, so the condition, then-branch and
                // else-branch are the three ranges between "(", both commas and ")".
                int comma2 = findComma(operatorPos, comma + 1, endParen - 1);
                if (comma - operatorPos == 3) {
                    node.value1 = tokens.get(operatorPos + 2);
                } else {
                    // The condition range starts after the "(", while Round and isnull start their
                    // first range at the "(" itself.
                    int nextOperator = findNextOperator(operatorPos, operatorPos + 2, comma - 1);
                    String nodeName = buildNode(nextOperator, operatorPos + 2, comma - 1);
                    node.value1 = nodeName;
                }
                if (comma2 - comma == 2) {
                    node.value2 = tokens.get(comma + 1);
                } else {
                    int nextOperator = findNextOperator(operatorPos, comma + 1, comma2 - 1);
                    String nodeName = buildNode(nextOperator, comma + 1, comma2 - 1);
                    node.value2 = nodeName;
                }
                if (endParen - comma2 == 2) {
                    node.value3 = tokens.get(comma2 + 1);
                } else {
                    int nextOperator = findNextOperator(operatorPos, comma2 + 1, endParen - 1);
                    String nodeName = buildNode(nextOperator, comma2 + 1, endParen - 1);
                    node.value3 = nodeName;
                }
            } else {
                throw new Exception("无效的操作符分析IF");
            }
        }

        return "$" + node.guid;
    }

    /**
     * Returns the first comma in startPos..endPos whose depth equals the operator's depth, or -1.
     * getParenDepth starts at -1 and counts the opening parenthesis itself, so a comma directly
     * inside a depth-0 Round( also reports 0: in Round(Round(a,1),2) the inner comma reports 1 and
     * only the outer one matches.
     */
    private int findComma(int operatorPos, int startPos, int endPos) {
        int deep = getDeep(operatorPos);
        int fromIdx = -1;
        for (int i = 0, length = tokens.size(); i < length; i++) {
            if (i >= startPos) {
                if (i > endPos) {
                    return -1;
                }
                String value = tokens.get(i);
                if (value.equalsIgnoreCase(",")) {
                    int deepWork = getParenDepth(i);
                    if (deepWork == deep) {
                        fromIdx = i;
                        break;
                    }
                }
            }
        }
        return fromIdx;
    }

    /**
     * Depth is counted from the start of tokens, starting at -1 and including a parenthesis at
     * position itself; a position past the end gives -1.
     */
    private int getParenDepth(int position) {
        int deep = -1;
        String value;
        for (int i = 0, length = tokens.size(); i < length; i++) {
            value = tokens.get(i);
            if (value.equalsIgnoreCase("(")) {
                deep++;
            }
            if (value.equalsIgnoreCase(")")) {
                deep--;
            }
            if (i == position) {
                return deep;
            }
        }
        return -1;
    }

    /**
     * Linear lookup by token index; -1 when operatorPos is not an operator.
     */
    private int getDeep(int operatorPos) {
        OperatorDeep operator;
        for (int i = 0, length = operators.size(); i < length; i++) {
            operator = operators.get(i);
            if (operator.index == operatorPos) {
                return operator.deep;
            }
        }
        return -1;
    }

    /**
     * Linear lookup by token index; an index with no operator leaves every flag unchanged.
     */
    private void setOperatorActive(int operatorPos, boolean active) {
        OperatorDeep op;
        for (int i = 0, length = operators.size(); i < length; i++) {
            op = operators.get(i);
            if (op.index == operatorPos) {
                operatorActive.set(i, active);
                break;
            }
        }
    }

    /**
     * Reports the right operand as the next token alone when the next operator in list order is
     * missing, already a node or outside this operator's parentheses, or when the token after the
     * operand is "," or ")". In Round(a*b,c+d) the '*' is followed by b and ",", so b stands alone
     * although '+' shares its depth.
     */
    private boolean isRightOperandSingle(int operatorPos, int startPos, int endPos) {
        boolean single = false;
        int count = operators.size();
        OperatorDeep thisOp;
        for (int i = 0; i < count; i++) {
            thisOp = operators.get(i);
            if (thisOp.index == operatorPos) {
                if (i == count - 1) {
                    single = true;
                    break;
                }
                if (operatorActive.get(i + 1) || operators.get(i + 1).deep < thisOp.deep) {
                    single = true;
                } else if (StringUtils.equalsIgnoreCase(tokens.get(thisOp.index + 2), ",", ")")) {
                    single = true;
                }
                break;
            }
        }
        return single;
    }


    /**
     * Mirror of the right-hand check using the previous operator, without a look at nearby tokens:
     * one token when this is the first operator, the previous one is already a node, or it sits at
     * a lower depth. An operator missing from the list reports false.
     */
    private boolean isLeftOperandSingle(int operatorPos, int startPos, int endPos) {
        int count = operators.size();
        OperatorDeep thisOp;
        for (int i = 0; i < count; i++) {
            thisOp = operators.get(i);
            if (thisOp.index == operatorPos) {
                if (i == 0) {
                    return true;
                }
                return operatorActive.get(i - 1) || operators.get(i - 1).deep < thisOp.deep;
            }
        }
        return false;
    }

    /**
     * Picks the loosest inactive operator in startPos..endPos, searching depth 0 first and one
     * level deeper per pass until a pick is made or maxDeep is done. A later operator replaces the
     * pick when its type is less or equal, so the rightmost of equal types wins: in a-b-c the
     * second '-' is the root, giving (a-b)-c, and in a+b*c>d the '>' of type 0 wins. Returns -1
     * when nothing qualifies.
     */
    private int findNextOperator(int operatorPos, int startPos, int endPos) {
        int nextOperator = -1;
        OperatorDeep operator;
        int maxType = 9;
        int minDeep = 0;
        do {
            for (int i = 0, length = operators.size(); i < length; i++) {
                operator = operators.get(i);
                if (operator.index >= startPos
                        && !operatorActive.get(i).booleanValue()) {
                    // The list is sorted by index, so the first operator past endPos ends the
                    // pass.
                    if (operator.index > endPos) {
                        break;
                    }
                    // Earlier passes found nothing shallower, so operators inside parentheses are
                    // only chosen when none outside them remain in the range.
                    if (operator.deep <= minDeep
                            && operator.type <= maxType) {
                        maxType = operator.type;
                        nextOperator = operator.index;
                    }
                }
            }
            if (minDeep == maxDeep) {break;}
            if (nextOperator != -1) {break;}
            minDeep++;
        } while (true);
        return nextOperator;
    }

    /**
     * Walks tokens once, tracking parenthesis depth. It records each operator with its precedence
     * and depth, and wraps other names in brackets, so price becomes [price]. Tokens beginning
     * with "[", "(", ")", "," or ":", and tokens StringUtils.isNumeric accepts, are left as they
     * are. The second loop then stores the greatest operator depth in maxDeep.
     */
    private void buildOperatorList() {
        int deep = 0;
        String value;
        operators = new ArrayList<>(tokens.size());
        operatorActive = new ArrayList<>();
        int size = tokens.size();
        for (int i = 0; i < size; i++) {
            value = tokens.get(i);
            // Depth changes at the parenthesis itself, so operators inside a call record one level
            // more than the function name before it.
            if (value.equalsIgnoreCase("(")) {
                deep++;
            } else if (value.equalsIgnoreCase(")")) {
                deep--;
            }
            if (isOperator(value)) {
                operators.add(new OperatorDeep(i, getPrecedence(value), deep));
                operatorActive.add(Boolean.valueOf(false));
            } else if (!(isAnyOf(value.charAt(0), '[', '(', ')', ',', ':') || StringUtils.isNumeric(value))) {
                tokens.set(i, "[" + value + "]");
            }
        }
        OperatorDeep operator;
        size = operators.size();
        for (int i = 0; i < size; i++) {
            operator = operators.get(i);
            if (operator.deep > maxDeep) {
                maxDeep = operator.deep;
            }
        }
    }

    /**
     * A lower type binds more loosely, and findNextOperator makes the lowest type the root. So
     * "a+b>c" splits at ">" first.
     */
    private int getPrecedence(String operator) {
        if (StringUtils.equalsIgnoreCase(operator, "+", "-")) {
            return 1;
        }
        if (StringUtils.equalsIgnoreCase(operator, "=", "!=", ">", "<", ">=", "<=")) {
            return 0;
        }
        if (StringUtils.equalsIgnoreCase(operator, "*", "/", "%")) {
            return 2;
        }
        // Functions get the highest type, so findNextOperator makes one the root only when no
        // arithmetic or comparison operator shares its depth in the range. Any other token gets
        // -1.
        if (StringUtils.equalsIgnoreCase(operator, "ROUND", "IF", "ISNULL")) {
            return 3;
        }
        return -1;
    }

    private boolean isOperator(String op) {
        // The token set buildOperatorList records; ":=", "," and parentheses are not in it, and in
        // buildNode a member of it found where an operand should be becomes 0 or 1.
        return StringUtils.equals(op, "Round", "IF", "+", "-", "*", "/", "%", "=", ">", "<", ">=", "<=", "!=", "isnull");
    }

    /**
     * Returns the ")" matching the "(" at openParenPos by remembering the depth just before it and
     * returning where the depth falls back to that value, or -1 when it never does. -9 serves as
     * the start value while openParenPos has not yet been reached.
     */
    private int findClosingParen(int openParenPos) {
        int startParen = -9;
        int nestDepth = 0;
        for (int i = 0, length = tokens.size(); i < length; i++) {
            if (i == openParenPos) {
                startParen = nestDepth;
            }
            if (tokens.get(i).equalsIgnoreCase("(")) {
                nestDepth++;
            } else if (tokens.get(i).equalsIgnoreCase(")")) {
                nestDepth--;
            }
            if (nestDepth == startParen) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear test; an empty list gives false.
     */
    private boolean isAnyOf(char chr, char... arrChar) {
        boolean anyOf = false;
        for (char curChar : arrChar) {
            if (chr == curChar) {
                anyOf = true;
                break;
            }
        }
        return anyOf;
    }

    /**
     * Expects the second argument in lower case, so an upper-case chrA matches through chrB - 32
     * in charsMatch.
     */
    private boolean charsEqualIgnoreCase(char chrA, char chrLowerB) {
        return charsMatch(chrA, chrLowerB, true);
    }

    /**
     * ASCII case folding only: 'O' (79) equals 'o' (111) minus 32, while characters outside A-Z
     * and a-z must match exactly.
     */
    private boolean charsMatch(char chrA, char chrB, boolean ignoreCase) {
        if (chrA == chrB) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        if (chrA >= 'A' && chrA <= 'Z') {
            return chrA == chrB - 32;
        }
        if (chrA >= 'a' && chrA <= 'z') {
            return chrA == chrB + 32;
        }
        return false;
    }

    /**
     * Copies length characters from start; an out-of-range pair throws IndexOutOfBoundsException
     * from the String constructor.
     */
    private String substring(char[] array, int start, int length) {
        return new String(array, start, length);
    }
}
