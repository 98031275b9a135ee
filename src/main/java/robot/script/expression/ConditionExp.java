/*
 * Evaluates condition strings to Boolean on two levels, both built on Expression's postfix parse
 * and eval. The outer level splits braced clauses joined by &&, || and !, and one reused
 * ConditionValue parses each clause as two operands around a [[op]] comparison. Clause text is
 * evaluated only when calculate asks for it, so && and || skip their right side once the left side
 * decides.
 */
package robot.script.expression;

/**
 * condition expression
 * conditions are combined as {cond}&&{cond}, {cond}||{cond} and !{cond}
 * each cond := value[[op]]value with op one of ==, !=, <=, <, >=, >
 */
public class ConditionExp extends Expression {

    /**
     * The position in mTypes is the code check relies on: bit 0 is set for !=, < and >, and the
     * bits above select equality (0), less (1) or greater (2).
     */
    private static String[] mTypes = new String[]{"==","!=","<=","<",">=",">"};
    private static int[] mTypeInts = new int[]{0,1,2,3,4,5};

    /**
     * Expression applies a higher value>>8 first, so NOT (3) binds tighter than AND (2), and AND
     * tighter than OR (1): "{a}||{b}&&{c}" is read as a or (b and c).
     */
    private static int OPT_AND = 512;
    private static int OPT_OR = 256;
    private static int OPT_NOT = 768;
    private static int parseType(String type) {
        for (int i=0; i<mTypes.length; i++) {
            if (mTypes[i].equals(type)) {
                return mTypeInts[i];
            }
        }
        return -1;
    }

    @Override
    final protected int parseOperand(String exp, int len, int start) {
        int idx=start;
        for (; idx<len; idx++) {
            char c = exp.charAt(idx);
            if ( c == '{'  || c == '}' ) {
                break;
            }
        }
        if (start == idx) {
            return start;
        }
        appendOperand(exp.substring(start, idx));
        return idx;
    }

    @Override
    final protected int parseOperator(String exp, int len, int start, int lastCell) {
        int idx = indexOfSpace(exp, start, len, true);
        if (idx < 0) {
            return -1;
        }
        char o = exp.charAt(idx);
        if ( o == '{' ) {
            appendOperator(Expression.BL);
            idx++;
            int next = indexOfSpace(exp, idx, len, true);
            if ( next < 0 ) {
                return -1;
            }
            // Returning the index of a second '{' sends it back through this method, so "{{" opens
            // two groups.
            if (exp.charAt(next) == '{') { // {{
                return next;
            }
            return idx;
        }
        if ( o == '}' ) { // }
            // A closing brace needs a clause or another closing brace before it, so "{}" fails to
            // parse.
            if (lastCell < 0 || lastCell != Expression.OPERAND && lastCell != Expression.BR) {
                return -1;
            }
            appendOperator(Expression.BR);
            return ++idx;
        }
        if ( '!' == o ) {
            appendOperator(OPT_NOT);
            idx++;
        } else if ( o == '&' ) {
            if (lastCell < 0 || lastCell != Expression.BR) {
                return -1;
            }
            idx++;
            if (idx >= len || exp.charAt(idx) != '&') {
                return -1;
            }
            appendOperator(OPT_AND);
            idx++;
        } else if ( o == '|' ) {
            if (lastCell < 0 || lastCell != Expression.BR) {
                return -1;
            }
            idx++;
            if (idx >= len || exp.charAt(idx) != '|') {
                return -1;
            }
            appendOperator(OPT_OR);
            idx++;
        } else {
            return -1;
        }
        // After any operator the next non-space character must be '{'; running out of text fails
        // as well.
        idx = indexOfSpace(exp, idx, len, true);
        if (idx < 0) {
            return -1;
        }
        if ( exp.charAt(idx) != '{' ) {
            return -1;
        }
        return idx;
    }

    /**
     * calculate each operand
     *
     * @param exp operand
     * @return boolean
     */
    @Override
    final protected Object onCalculateOperand(String exp) {
        // One ConditionValue is created on first use and re-parsed for each clause, as clauses are
        // evaluated one at a time; a clause that does not parse counts as false.
        if (mCondition == null) {
            mCondition = new ConditionValue();
        }
        if (!mCondition.parse(exp)) {
            return false;
        }
        return mCondition.eval();
    }

    @Override
    final protected Object calculate(int opt, Object data1, Object data2) {
        Object b;
        if ( OPT_NOT == opt ) {
            b = calculateOperand(data1);
            if (b == null) {
                return false;
            }
            return !((Boolean)b);
        }
        if ( OPT_AND == opt ) {
            b = calculateOperand(data1);
            // The right side is evaluated only when the left is true, and its value is returned as
            // it is.
            if (b == null || !((Boolean)b)) {
                return false;
            }
            return calculateOperand(data2);
        }
        if ( OPT_OR == opt ) {
            b = calculateOperand(data1);
            if (b != null && (Boolean)b) {
                return true;
            }
            return calculateOperand(data2);
        }
        return null;
    }

    private ConditionValue mCondition;

    /**
     * preprocess common expression text for all sub condition.
     * @param exp exp string
     * @return new exp string
     */
    protected String onProcessExp(String exp) {
        return exp;
    }
    /**
     * preprocess common target text for all sub condition.
     * @param tar tar string
     * @return new tar string
     */
    protected String onProcessTar(String tar) {
        return tar;
    }

    private class ConditionValue extends Expression {

        @Override
        protected int parseOperand(String exp, int len, int start) {
            if (start == 0) {
                int idx = exp.indexOf("[[", start);
                // A clause without "[[" is tested as text != "", so "[~a]" alone is true when its
                // processed text is not empty.
                if (idx < 0) {
                    appendOperand(exp);
                    appendOperator(ConditionExp.parseType("!="));
                    appendOperand("");
                    return len;
                }
                appendOperand(exp.substring(0, idx));
                return idx;
            }
            // A later call comes right after the operator, so the whole rest of the clause is the
            // right operand.
            appendOperand(exp.substring(start));
            return len;
        }
        @Override
        protected int parseOperator(String exp, int len, int start, int lastCell) {
            if (lastCell != Expression.OPERAND) {
                return -1;
            }
            if ('[' != exp.charAt(start)) {
                return -1;
            }
            start++;
            if (start >= len || exp.charAt(start)!='[') {
                return -1;
            }
            start++;
            int idx = exp.indexOf("]]", start);
            if (idx < 0) {
                return -1;
            }
            int opt = ConditionExp.parseType(exp.substring(start, idx));
            if (opt < 0) {
                return -1;
            }
            appendOperator(opt);
            idx = idx + 2;
            // An operator at the very end gets an empty right operand, so "x[[==]]" compares x
            // with "".
            if (idx >= len) {
                // missing operand2
                appendOperand("");
            }
            return idx;
        }

        @Override
        protected void onPrevEval(Object... params) {
            ConditionExp.this.onPrevEval(params);
        }
        protected Object onCalculateExp(String exp) {
            return ConditionExp.this.onProcessExp(exp);
        }
        protected Object onCalculateTar(String tar) {
            return ConditionExp.this.onProcessTar(tar);
        }

        @Override
        protected Object calculate(int opt, Object data1, Object data2) {
            String exp = (String) onCalculateExp((String) calculateOperand(data1));
            String var = (String) onCalculateTar((String) calculateOperand(data2));
            int e = exp.length(), t = var.length();
            if (e == 0 && t == 0) {
                return check(opt, 0);
            }
            int c = exp.compareTo(var);
            if (c == 0) {
                return check(opt, c);
            }
            // Differing texts are also read as numbers, an empty side counting as 0: "10" against
            // "9" compares as greater although the string order is the reverse; when parseFloat
            // gives Double.MAX_VALUE for either side, the string order c decides.
            double a = 0d, b = 0d;
            if (e > 0) {
                a = MathExp.parseFloat(exp, Double.MAX_VALUE, 0, true);
                if (a == Double.MAX_VALUE) {
                    return check(opt, c);
                }
            }
            if (t > 0) {
                b = MathExp.parseFloat(var, Double.MAX_VALUE, 0, true);
                if (b == Double.MAX_VALUE) {
                    return check(opt, c);
                }
            }
            if (a == b) {
                return check(opt, 0);
            }
            if (a < b) {
                return check(opt, -1);
            }
            return check(opt, 1);
        }

        /**
         * Only the sign of c counts: equality passes ==, <= and >=; a difference passes !=, < and
         * <= only when c is negative, and > and >= only when it is positive.
         */
        private final boolean check(int opt, int c) {
            if (c == 0) {
                return (opt & 1) == 0;
            }
            if (opt == 1) { // !=
                return true;
            }
            if (c < 0) {
                return (opt >> 1) == 1;
            } else {
                return (opt >> 1) == 2;
            }
        }

        @Override
        final protected Object onCalculateOperand(String operand) {
            return operand;
        }
    }
}
