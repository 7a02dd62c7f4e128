/*
 * Turns one assignment formula such as total:=a+b*2 into a flat list of Node records that form a
 * syntax tree. parse first runs tokenize, which splits the space-free text into names, numbers,
 * operators, parentheses, commas and the Round, IF and isnull keywords. collectOperators then
 * records each operator's token position, precedence and parenthesis depth. Starting below the
 * root ':=' node, parseNode uses findLowestOperator to pick an operator in a token range, marks it
 * visited, and builds its operands from neighbouring tokens or from recursive calls on the
 * sub-ranges. A node refers to a child as "$" plus the child's nodeId.
 */
package com.welritor.xsupport.formula;

import android.text.TextUtils;
import android.util.Log;

import com.welritor.xsupport.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * All state is filled by parse, so getNodes returns null until parse has run; maxDepth is only
 * ever raised, never reset.
 */
public class FormulaParser {
    /**
     * The constructor removes every space, so names and numbers cannot contain spaces.
     */
    private String formula;
    /**
     * One Token per operator or function token, in ascending token position; the early break in
     * findLowestOperator and the neighbour checks in isFirstOperand and isLastOperand rely on this
     * order.
     */
    private List<Token> operators;
    /**
     * Parallel to operators: visited.get(i) becomes true once parseNode has built a node for
     * operators.get(i), which keeps an operator from being used twice.
     */
    private List<Boolean> visited;
    /**
     * Deepest parenthesis depth of any operator; findLowestOperator widens its search only up to
     * this depth.
     */
    private int maxDepth = 0;
    /**
     * The root ':=' node comes first, then each parseNode node, added before its children.
     */
    private List<Node> nodes;
    /**
     * collectOperators later rewrites bare names in place, e.g. "a" becomes "[a]".
     */
    private List<String> tokens;

    public FormulaParser(String formula) {
        this.formula = formula.replace(" ", "");
    }

    /**
     * 词法分析
     */
    private void tokenize() {
        // Scans one character at a time; begin and end mark the pending name or number, which is
        // flushed as a token when an operator, parenthesis, comma or keyword arrives, e.g.
        // total:=a+b*2 yields [total], :=, a, +, b, *, 2.
        if (TextUtils.isEmpty(formula)) return;
        tokens = new ArrayList<>();
        char[] ch = formula.toCharArray();
        int index = 0;//当前字符位置索引
        int begin = 0;//token起始索引
        int end = 0;//token结束索引
        boolean lastR = false;//标记上一个token是否为负数括号
        boolean inToken = false;//标记是否开始分析token字符串
        // Until ':=' is met, plain characters are not collected; the whole prefix is taken at once
        // when ':' meets '='.
        boolean hasToken = false;//是否已解析到赋值符号:=
        while (index < ch.length) {
            char c = ch[index];
            if (c == '(') {
                //前一个字符为token,则缓存token
                if (begin != end) {
                    // A one-character token sets only begin and leaves end at 0, so end = begin
                    // gives a count of 1: "a" at index 7 before '+' gives begin 7, end 0 and the
                    // token "a". The same flush precedes each operator below.
                    if (begin > end) {
                        if (end == 0) {//如果结束位置为0则认为begin为token的结束位置
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                tokens.add("(");
            } else if (c == ')') {//同上
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                // A ')' also closes a pending negative-number parenthesis, so "(2*-3)" becomes ( 2
                // * ( - 3 ) ).
                if (lastR) {//前一个元素为负数括号，则应闭合
                    tokens.add(")");
                    lastR = false;
                }
                tokens.add(")");
            } else if (c == '[') {//中括号开始，记录变量名的起始位置
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    end = 0;
                }
                // The name is kept from '[' through ']' inclusive, so "[a]" becomes the single
                // token "[a]".
                begin = index;
                inToken = true;
            } else if (c == ']') {//中括号结束，将包含中括号的变量名作为token
                tokens.add(charsToString(ch, begin, index - begin + 1));
                if (lastR) {//前一个元素为负数括号，则应闭合
                    tokens.add(")");
                    lastR = false;
                }
                begin = end = 0;
                inToken = false;
            } else if (c == ':') {//赋值符号:=
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                // A ':' not followed by '=' emits no token; a formula that ends in ':', '=', '>',
                // '<' or '!' makes this lookahead throw ArrayIndexOutOfBoundsException.
                if (ch[index + 1] == '=') {
                    // Everything before ':' becomes the bracketed result name, e.g. "total:="
                    // gives "[total]", added just ahead of ":=".
                    tokens.add(StringUtils.concat(new String[]{"[", charsToString(ch, 0, index), "]"}).toString());
                    tokens.add(":=");
                    index++;
                    begin = end = 0;
                    hasToken = true;
                }
            } else if (c == '=') {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                char n = ch[index + 1];//前看一个字符
                // An '=' directly followed by '!', '>', '<' or ':' emits no token of its own.
                if (n != '!' && n != '>' && n != '<' && n != ':') {
                    if (lastR) {
                        tokens.add(")");
                        lastR = false;
                    }
                    tokens.add("=");
                }
            } else if (c == '>') {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                // ">=" becomes one token by skipping the '=' with index++; otherwise a plain ">"
                // is emitted.
                char n = ch[index + 1];//前看一个字符
                if (n == '=') {
                    if (lastR) {
                        tokens.add(")");
                        lastR = false;
                    }
                    tokens.add(">=");
                    index++;
                } else {
                    if (lastR) {
                        tokens.add(")");
                        lastR = false;
                    }
                    tokens.add(">");
                }
            } else if (c == '<') {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                char n = ch[index + 1];//前看一个字符
                if (n == '=') {
                    if (lastR) {
                        tokens.add(")");
                        lastR = false;
                    }
                    tokens.add("<=");
                    index++;
                } else {
                    if (lastR) {
                        tokens.add(")");
                        lastR = false;
                    }
                    tokens.add("<");
                }
            } else if (c == '!') {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                // A '!' not followed by '=' emits nothing.
                char n = ch[index + 1];//前看一个字符
                if (n == '=') {
                    if (lastR) {
                        tokens.add(")");
                        lastR = false;
                    }
                    tokens.add("!=");
                    index++;
                }
            } else if (c == '+') {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                if (lastR) {
                    tokens.add(")");
                    lastR = false;
                }
                tokens.add("+");
            } else if (c == '-') {
                if (lastR) {//前一个元素为负数括号，则应闭合
                    tokens.add(")");
                    lastR = false;
                }
                // After a name, number, ']' or ')' the '-' stays a binary minus with no extra
                // parenthesis.
                char k = ch[index - 1];//获取前一个字符
                // A '-' right after an operator or a comma opens "(" and sets lastR, and a later
                // ']', ')', comma or operator closes it. So 2*-3+1 becomes 2 * ( - 3 ) + 1, and
                // parseNode reads that '-' as 0 - 3.
                if (k == '*' || k == '/' || k == ' ' || k == '%' || k == '+' || k == ',' || k == '=' || k == '>' || k == '<') {//两个运算符之间-左运算符默认当作负数
                    tokens.add("(");
                    lastR = true;
                }
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                tokens.add("-");

            } else if (c == '*') {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                if (lastR) {//前一个元素为负数括号，则应闭合
                    tokens.add(")");
                    lastR = false;
                }
                tokens.add("*");
            } else if (c == '/') {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                if (lastR) {//前一个元素为负数括号，则应闭合
                    tokens.add(")");
                    lastR = false;
                }
                tokens.add("/");
            } else if (c == '%') {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                if (lastR) {//前一个元素为负数括号，则应闭合
                    tokens.add(")");
                    lastR = false;
                }
                tokens.add("%");
            } else if (equalsCharIgnoreCase(c, 'r') && index + 5 < ch.length && equalsCharIgnoreCase(ch[index + 1], 'o') && equalsCharIgnoreCase(ch[index + 2], 'u') && equalsCharIgnoreCase(ch[index + 3], 'n') && equalsCharIgnoreCase(ch[index + 4], 'd') && matchesChar(ch[index + 5], '(', false)) {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                if (lastR) {//前一个元素为负数括号，则应闭合
                    tokens.add(")");
                    lastR = false;
                }
                tokens.add("Round");
                index += 4;
            } else if (c == 'I' && index + 2 < ch.length && equalsCharIgnoreCase(ch[index + 1], 'f') && matchesChar(ch[index + 2], '(', false)) {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin));
                    begin = end = 0;
                    inToken = false;
                }
                if (lastR) {//前一个元素为负数括号，则应闭合
                    tokens.add(")");
                    lastR = false;
                }
                tokens.add("IF");
                index++;
            } else if (c == ',') {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                if (lastR) {//前一个元素为负数括号，则应闭合
                    tokens.add(")");
                    lastR = false;
                }
                tokens.add(",");
            } else if (c == 'i' && index + 5 < ch.length && ch[index + 1] == 's' && ch[index + 2] == 'n' && ch[index + 3] == 'u' && ch[index + 4] == 'l' && ch[index + 5] == 'l') {
                if (begin != end) {
                    if (begin > end) {
                        if (end == 0) {
                            end = begin;
                        }
                    }
                    tokens.add(charsToString(ch, begin, end - begin + 1));
                    begin = end = 0;
                    inToken = false;
                }
                if (lastR) {//前一个元素为负数括号，则应闭合
                    tokens.add(")");
                    lastR = false;
                }
                tokens.add("isnull");
                index += 5;
            } else {
                // After ':=' the first plain character sets begin and later ones advance end, so a
                // name or number spans begin..end inclusive.
                if (hasToken) {//解析到赋值符号后才记录变量或数值
                    if (inToken) {
                        end = index;//token结束位置
                    } else {
                        begin = index;//token起始位置
                        inToken = true;
                    }
                }
            }
            index++;
        }
        // end == 0 again means a one-character token, e.g. "x:=5" ends with the token "5".
        if (begin != end) {//末尾的变量或数值
            tokens.add(charsToString(ch, begin, (end == 0 ? begin : end) - begin + 1));
        }
        // A negative number at the very end still gets its closing parenthesis, so "x:=2*-3"
        // yields [x] := 2 * ( - 3 ).
        if (lastR) {
            tokens.add(")");
        }
    }

    /**
     * 构建语法树
     */
    public boolean parse() throws Exception {
        tokenize();
        // An empty formula leaves tokens null and parse returns false.
        if (tokens == null || tokens.size() <= 0) return false;
        collectOperators();//收集操作符
        int begin = 0;
        int end = tokens.size();
        // tokens[1] is ':=', which is not an operator, so this finds the split point of the whole
        // right-hand side.
        int index = findLowestOperator(begin + 1, begin, end);
        nodes = new ArrayList<>();
        Node root = new Node();
        // The root is built by position: tokens[0] is the bracketed result name and tokens[1] is
        // ':='.
        root.operator = tokens.get(begin + 1);
        nodes.add(root);
        root.left = tokens.get(begin);
        if (index == -1) {
            // No operator means a single-token right side, e.g. "x:=5" gives right "5".
            root.right = tokens.get(begin + 2);
        } else {
            root.right = parseNode(index, begin + 2, end);
        }
        // The ':=' root has no Token, so success means each operator became exactly one node:
        // total:=a+b*2 yields the root, '+' and '*', three nodes for two operators.
        return nodes.size() == operators.size() + 1;
    }

    /**
     * Builds the node for the operator at token index mid within begin..end and returns "$" plus
     * its nodeId. Trace for [a] + [b] * 2 at positions 2..6: '+' at 3 is first, so left is [a];
     * '*' follows at the same depth, so the right side recurses and gives '*' with left [b] and
     * right 2.
     */
    private String parseNode(int mid, int begin, int end) throws Exception {
        Node node = new Node();
        String o = tokens.get(mid);
        node.operator = o;
        nodes.add(node);
        markVisited(mid, true);//标记已处理过的操作符
        boolean isSim = StringUtils.isEqualIgnoreCaseToAny(o, "+", "-", "*", "/", "%", ">", "<", ">=", "<=", "=", "!=");
        if (isSim) {//简单运算(+,-,*,/,%,>,<,>=,<=,=,!=)
            if (isFirstOperand(mid, begin, end)) {//第一次出现在最左侧(可能存在左括号优先级问题)
                //获取当前索引前一个索引
                String k = tokens.get(mid - 1);
                // A preceding keyword or '(' means a unary minus such as "( - 3", so the left
                // value becomes "0".
                if (isFunction(k) || k.equalsIgnoreCase("(")) {//前一个索引位置是函数或左括号，则替换左值为0
                    node.left = "0";
                } else {//前一个索引位置存在，则设置左值
                    node.left = k;
                }
            } else {//非首次出现(当前索引树从begin->mid-1中寻找优先级最低，最右出现的操作符)
                // Otherwise the left side is the subtree of the lowest operator found in
                // begin..mid-1.
                int index = findLowestOperator(mid, begin, mid - 1);
                node.left = parseNode(index, begin, mid - 1);
            }
            if (isLastOperand(mid, begin, end)) {//最后一次出现在最右侧
                //获取当前索引后一个索引
                String k = tokens.get(mid + 1);
                // A following keyword or ')' gives a right value of "1".
                if (isFunction(k) || k.equalsIgnoreCase(")")) {//后一个索引位置是函数或右括号，则替换右值为1
                    node.right = "1";
                } else {//后一个索引位置存在，则设置右值
                    node.right = k;
                }
            } else {//非末尾操作符(当前索引树从mid+1->end中寻找优先级最低，最左出现的操作符)
                // The right side is the subtree of the lowest operator found in mid+1..end.
                int index = findLowestOperator(mid, mid + 1, end);
                node.right = parseNode(index, mid + 1, end);
            }
        } else if (o.equalsIgnoreCase("Round")) {
            //四舍五入函数
            int in = mid + 1;
            // Round must be followed directly by '(' or parsing stops with an exception.
            if (!tokens.get(in).equals("(")) {
                throw new Exception("无效的操作符分析Round");
            }
            // next is the matching ')' and e the last token inside it.
            int next = findMatchingParen(in);//获取右括号索引
            int i = mid + 2;
            int e = next - 1;
            // expIdx is the comma at Round's own depth, so commas of nested calls are skipped. For
            // Round([a]*2,2) at k the comma is at k+5, so the left argument is the '*' subtree;
            // the ')' at k+7 is 2 past it, so the right argument is "2".
            int expIdx = findComma(mid, i, e);//表达式索引
            if (expIdx - mid == 3) {//只存在一个值或变量
                node.left = tokens.get(i);
            } else {//表示当前存在多个字符
                int index = findLowestOperator(mid, in, expIdx - 1);
                node.left = parseNode(index, in, expIdx - 1);
            }
            if (next - expIdx == 2) {//只存在一个值或变量
                node.right = tokens.get(expIdx + 1);
            } else {//表示当前存在多个字符
                int index = findLowestOperator(mid, expIdx + 1, e);
                node.right = parseNode(index, expIdx + 1, e);
            }
        } else if (o.equalsIgnoreCase("isnull")) {
            //空数据转换函数isnull()
            int in = mid + 1;
            // isnull uses the same two-argument layout as Round.
            if (!tokens.get(in).equals("(")) throw new Exception("无效的操作符分析isnull");
            int next = findMatchingParen(in);//获取右括号索引
            int i = mid + 2;
            int e = next - 1;
            int expIdx = findComma(mid, i, e);//表达式索引
            if (expIdx - mid == 3) {//只存在一个值或变量
                node.left = tokens.get(i);
            } else {//表示当前存在多个字符
                int index = findLowestOperator(mid, in, expIdx - 1);
                node.left = parseNode(index, in, expIdx - 1);
            }
            if (next - expIdx == 2) {//只存在一个值或变量
                node.right = tokens.get(expIdx + 1);
            } else {//表示当前存在多个字符
                int index = findLowestOperator(mid, expIdx + 1, e);
                node.right = parseNode(index, expIdx + 1, e);
            }
        } else if (o.equalsIgnoreCase("IF")) {
            //条件函数IF()
            int in = mid + 1;
            if (!tokens.get(in).equals("(")) throw new Exception("无效的操作符分析IF");
            int next = findMatchingParen(in);//获取右括号索引
            int i = mid + 2;
            int e = next - 1;
            // IF takes three arguments, so two commas at IF's own depth divide the condition, the
            // second and the third argument.
            int comma1 = findComma(mid, i, e);//表达式索引
            int comma2 = findComma(mid, comma1 + 1, e);
            if (comma1 - mid == 3) {//只存在一个值或变量
                node.left = tokens.get(i);
            } else {//表示当前存在多个字符
                int index = findLowestOperator(mid, i, comma1 - 1);
                node.left = parseNode(index, i, comma1 - 1);
            }
            if (comma2 - comma1 == 2) {//只存在一个值或变量
                node.right = tokens.get(comma1 + 1);
            } else {//表示当前存在多个字符
                int index = findLowestOperator(mid, comma1 + 1, comma2 - 1);
                node.right = parseNode(index, comma1 + 1, comma2 - 1);
            }
            if (next - comma2 == 2) {//只存在一个值或变量
                // Only IF fills node.third.
                node.third = tokens.get(comma2 + 1);
            } else {//表示当前存在多个字符
                int index = findLowestOperator(mid, comma2 + 1, e);
                node.third = parseNode(index, comma2 + 1, e);
            }
        }
        // The caller stores this reference in its left, right or third field, which links the tree
        // through nodes.
        return "$" + node.nodeId;
    }


    /**
     * Returns the first comma in start..end whose depthAt equals the depth of operator mid, or -1.
     * depthAt counts one less than the open parentheses, so a comma directly inside the function's
     * own '(' matches: for Round at depth 0 that comma has depthAt 0.
     */
    private int findComma(int mid, int start, int end) {//查找逗号的索引位置
        int c = priorityOf(mid);
        int second = -1;
        for (int i = 0, size = tokens.size(); i < size; i++) {
            if (i < start) continue;
            if (i > end) return -1;
            String token = tokens.get(i);
            if (token.equalsIgnoreCase(",")) {
                if (depthAt(i) == c) {
                    second = i;
                    Log.e("aaa1", second + "");
                    break;
                }
            }
        }
        return second;
    }


    /**
     * Counts '(' and ')' from the start up to and including index, starting at -1, so a token
     * inside one pair of parentheses gets 0; it also returns -1 when index is never reached.
     */
    private int depthAt(int index) {
        int depth = -1;
        String k;
        for (int i = 0, size = tokens.size(); i < size; i++) {
            k = tokens.get(i);
            if (k.equalsIgnoreCase("("))depth += 1;
            if (k.equalsIgnoreCase(")"))depth -= 1;
            if (i == index) {
                Log.e("aaa2", depth + "");
                return depth;
            }
        }
        return -1;
    }

    /**
     * 获取操作符所在的括号深度
     */
    private int priorityOf(int index) {
        // Linear search for the operator at that token position; -1 if the position holds no
        // operator.
        for (int i = 0, size = operators.size(); i < size; i++) {
            Token t = operators.get(i);
            if (t.position == index) {
                return t.depth;
            }
        }
        return -1;
    }

    /**
     * 设置操作符的访问标志
     */
    private void markVisited(int index, boolean flag) {
        // Sets the flag in the slot parallel to the operator at token position index; positions
        // holding no operator change nothing.
        for (int i = 0, size = operators.size(); i < size; i++) {
            Token t = operators.get(i);
            if (t.position == index) {
                visited.set(i, flag);
                break;
            }
        }
    }

    /**
     * True when the operator takes its right operand straight from the next token. That holds when
     * it is the final operator, when the next operator is visited or shallower, or when the token
     * two places on is ',' or ')'. Returns false for a position holding no operator.
     */
    private boolean isLastOperand(int index, int begin, int end) {
        for (int i = 0, size = operators.size(); i < size; i++) {
            Token t = operators.get(i);
            if (t.position == index) {
                if (i == size - 1) return true;//为当前查找树最后一个操作符
                if (!visited.get(i + 1) && operators.get(i + 1).depth >= t.depth) {
                    //下一个操作符未处理且不在更浅的层次
                    if (StringUtils.isEqualIgnoreCaseToAny(tokens.get(t.position + 2), ",", ")")) {
                        //表示end为函数参数中的最后一个
                        return true;
                    }
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True when the operator takes its left operand straight from the previous token: it is the
     * first operator, the one before it is already visited, or that one lies at a shallower depth.
     */
    private boolean isFirstOperand(int index, int begin, int end) {
        for (int i = 0, size = operators.size(); i < size; i++) {
            Token t = operators.get(i);
            if (t.position == index) {
                if (i == 0) return true;//为当前查找树第一个操作符
                return visited.get(i - 1) || operators.get(i - 1).depth < t.depth;
            }
        }
        return false;
    }

    //因为同一层次的操作符优先级是从左到右计算，所以这里同样获取最后出现的优先级最低的符号index
    private int findLowestOperator(int in, int begin, int end) {
        int index = -1;
        int l = 0;//最大优先级的深度为0
        boolean v = true;
        int p = 9;//最大优先级为9
        Token tk;
        while (v) {
            for (int i = 0, size = operators.size(); i < size; i++) {
                tk = operators.get(i);
                if (tk.position < begin || visited.get(i)) continue; //小于begin索引，或者操作符已经被处理-则直接跳过
                // Operators are in position order, so all remaining ones are past end too.
                if (tk.position > end) {//超出查找的结束索引，不再继续处理，避免多余操作
                    break;
                }
                // With <=, a later operator of equal precedence wins, so a-b-c splits at the
                // second '-' and parses as (a-b)-c, keeping left-to-right order.
                if (tk.depth <= l && tk.precedence <= p) {
                    index = tk.position;
                    p = tk.precedence;
                }
            }
            // The deepest level ends the search whether or not an operator was found.
            if (l == maxDepth) {
                v = false;
            } else if (index == -1) {//深度增加1
                l += 1;
            } else {
                v = false;//当前层次已经找到了满足最大的，最后一个的最小优先级，所以在这里停止
            }
        }
        return index;
    }


    /**
     * 收集操作符信息
     */
    private void collectOperators() {
        // A single pass counts parenthesis depth, records each operator or keyword as a Token, and
        // brackets bare names.
        int length = tokens.size();
        int begin = 0;
        int end = length;
        operators = new ArrayList<Token>(end);
        visited = new ArrayList<Boolean>();
        int depth = 0;//操作符所在深度
        for (int index = begin; index < end; index++) {
            String token = tokens.get(index);
            // Depth is updated before the operator check, so an operator after '(' records the
            // inner depth: in Round([a]*2,2), '*' gets depth 1 while Round gets 0.
            if (token.equalsIgnoreCase("(")) {//存在左括号则深度+1
                depth += 1;
            } else if (token.equalsIgnoreCase(")")) {//存在右括号则深度-1
                depth -= 1;
            }
            if (isFunction(token)) {//操作符
                operators.add(new Token(index, precedenceOf(token), depth));
                visited.add(false);
            } else {
                // Tokens other than bracketed names, parentheses, commas, ':=' and numbers are
                // taken as bare names: "a" becomes "[a]" while "2" stays.
                if (!containsChar(token.charAt(0), '[', '(', ')', ',', ':')//不以中括号，括号，逗号或冒号开头
                        && !StringUtils.isNumeric(token)) {//不为数字
                    tokens.set(index, "[" + token + "]");//为变量名则添加中括号
                }
            }
        }
        // maxDepth bounds how far findLowestOperator widens its search.
        for (int i = 0, size = operators.size(); i < size; i++) {//获取最大深度
            int d = operators.get(i).depth;
            if (d > maxDepth) {
                maxDepth = d;
            }
        }
    }


    /**
     * 获取优先级(+,-->1;>,<,!=,<=,>=,=-->0;*,/,%-->2,Round,IF,isnull-->3)
     *
     * @param keyword 关键字
     */
    private int precedenceOf(String keyword) {
        if (StringUtils.isEqualIgnoreCaseToAny(keyword, "+", "-")) {
            return 1;
        } else if (StringUtils.isEqualIgnoreCaseToAny(keyword, "=", "!=", ">", "<", ">=", "<=")) {
            return 0;
        } else if (StringUtils.isEqualIgnoreCaseToAny(keyword, "*", "/", "%")) {
            return 2;
        } else if (StringUtils.isEqualIgnoreCaseToAny(keyword, "ROUND", "IF", "ISNULL")) {
            return 3;
        }
        return -1;
    }

    /**
     * 判断是否为运算符或函数
     */
    private boolean isFunction(String keyword) {
        // Matches the spellings tokenize emits, such as "Round" and "IF"; ':=', parentheses and
        // commas are absent, so they never become Tokens.
        if (StringUtils.isEqualToAny(keyword, new String[]{
                "Round", "IF",
                "+", "-", "*", "/", "%",
                "=", ">", "<", ">=", "<=", "!=", "isnull"})) return true;
        return false;
    }

    /**
     * 查找对应深度的右括号
     *
     * @param left 左括号索引
     */
    private int findMatchingParen(int left) {
        // n records the counter just before the '(' at left, and the first later index where the
        // counter returns to n is its ')'. With Round ( [a] * 2 , 2 ) at 0..7 and left 1, the
        // counter reaches 1 at j=1 and falls back to 0 at j=7, which is returned; -1 if unmatched.
        int i = 0;
        int j = 0;
        int size = tokens.size();
        int n = -9;
        for (; j < size; j++) {
            if (j == left) {
                n = i;
            }
            if (tokens.get(j).equalsIgnoreCase("(")) {
                i++;
            } else if (tokens.get(j).equalsIgnoreCase(")")) {
                i--;
            }
            if (i == n) {//表示当前找到了深度相同，且最相邻的右括号，如果不存在则当前表达式不完整,不可解析。
                return j;
            }
        }
        return -1;
    }

    private boolean containsChar(char c, char... chars) {
        for (char item : chars) {
            if (c == item) {
                return true;
            }
        }
        return false;
    }

    private boolean equalsCharIgnoreCase(char c, char target) {
        return matchesChar(c, target, true);
    }

    private String charsToString(char[] ch, int offset, int count) {
        return new String(ch, offset, count);
    }


    public List<Node> getNodes() {
        return nodes;
    }

    /**
     * 比较字符，ignoreCase为true时忽略字母大小写
     */
    private boolean matchesChar(char c, char target, boolean ignoreCase) {
        // With ignoreCase an uppercase c is compared with target - 32 and a lowercase c with
        // target + 32, so 'R' matches 'r' and 'r' matches 'R'.
        if (c == target) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        if (c >= 'A' && c <= 'Z') {
            return c == target - 32;
        }
        if (c >= 'a' && c <= 'z') {
            return c == target + 32;
        }
        return false;
    }


    /**
     * position is the index in tokens, precedence comes from precedenceOf, and depth is the
     * parenthesis depth counted by collectOperators.
     */
    public class Token {
        public int position;
        public int precedence;
        public int depth;

        public Token(int position, int precedence, int depth) {
            this.position = position;
            this.precedence = precedence;
            this.depth = depth;
        }
    }

    /**
     * An operator with up to three operands, each a token string or "$" plus another node's
     * nodeId; the root holds ':=' and only IF sets third.
     */
    public class Node {
        public String nodeId;
        public String operator;
        public String left;
        public String right;
        public String third;

        public Node() {
            // A random UUID keeps the "$" references of different nodes apart.
            nodeId = UUID.randomUUID().toString();
        }
    }

}
