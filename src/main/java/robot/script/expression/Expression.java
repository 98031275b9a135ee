package robot.script.expression;

/**
 * base class for expression
 * <variable> is [~name] for user defined variable or [$name] for system defined.
 *
 * The expression is parsed into postfix order with an operator stack and an
 * operand stack; operators of a higher level (value >> 8) are applied first,
 * operators of the same level from left to right.
 */
abstract class Expression {
    /**
     * By value>>8, BL is level 256 and BR is level 512, above every operator. OPERAND only marks
     * mLastCell.
     */
    protected final static int BL=0x10000;
    protected final static int BR=0x20000;
    protected final static int OPERAND=0x1000000;
    private final static Operator OPT_BL = new Operator(BL);

    /**
     * get the first index whose whitespace state differs from space
     * @param s src String
     * @param start the start index
     * @param present end index (exclusive)
     * @return -1 : not found, otherwise the found index
     */
    public static int indexOfSpace(String s, int start, int present, boolean space) {
        // Returns the first index where isSpaceChar differs from space, so space true finds the
        // first non-space character. isSpaceChar is true for Unicode space separators but not for
        // tab or newline.
        for (int i=start; i< present; i++) {
            if (Character.isSpaceChar(s.charAt(i)) != space) {
                return i;
            }
        }
        return -1;
    }
    /**
     * get the first index whose letter state differs from letter
     * @param s src string
     * @param start start index
     * @param present end index (exclusive)
     * @return -1 : not found, otherwise the found index
     */
    public static int indexOfLetter(String s, int start, int present, boolean letter) {
        for (int i=start; i< present; i++) {
            if (Character.isLetter(s.charAt(i)) != letter) {
                return i;
            }
        }
        return -1;
    }
    /**
     * get the first index whose digit state differs from digit;
     * '.' counts as a digit when scale is true
     * @param s src string
     * @param start start index
     * @param present end index (exclusive)
     * @return -1 : not found, otherwise the found index
     */
    public static int indexOfDigit(String s, int start, int present, boolean scale, boolean digit) {
        for (int i=start; i< present; i++) {
            char it = s.charAt(i);
            if ( (scale && it == '.' || Character.isDigit(it)) != digit ) {
                return i;
            }
        }
        return -1;
    }
    /**
     * get the first index whose letter-or-digit state differs from alphabet;
     * '.' counts as a digit when scale is true
     * @param s src string
     * @param start start index
     * @param present end index (exclusive)
     * @return -1 : not found, otherwise the found index
     */
    public static int indexOfLetterOrDigit(String s, int start, int present, boolean scale, boolean alphabet) {
        for (int i=start; i< present; i++) {
            char it = s.charAt(i);
            if ( (scale && it == '.' || Character.isLetterOrDigit(it)) != alphabet ) {
                return i;
            }
        }
        return -1;
    }

    private FixStack<Object> operatorStack, operandStack;
    private int mState, mLastCell;
    private String mExpression;

    @Override
    public String toString() {
        return mExpression;
    }

    /**
     * This is ignored unless mState is 0, so cells can only be added during parse.
     */
    protected final void appendOperand(Object operand) {
        if (mState != 0) {
            return;
        }
        mLastCell = OPERAND;
        operandStack.push(operand);
    }
    protected final void appendOperator(int operator) {
        if (mState != 0) {
            return;
        }
        boolean unary = mLastCell != OPERAND && mLastCell != BR;
        mLastCell = operator;
        // '{' is pushed as a barrier, so operators outside the group cannot pop the ones inside
        // it.
        if (operator == BL) {
            operatorStack.push(OPT_BL);
            return;
        }
        if (operator == BR) {
            // '}' moves operators to the output up to the matching '{', which is then discarded.
            // An unmatched '}' empties the operator stack.
            Object pop;
            while (operatorStack.size() > 0) {
                pop = operatorStack.pop();
                if (((Operator) pop).value == BL) {
                    return;
                }
                operandStack.push(pop);
            }
            return;
        }
        Operator opt = new Operator(operator);
        opt.unary = unary;
        Operator stackOpt;
        // The loop pops while the top is not a barrier and has a level at least as high, so equal
        // levels apply from left to right. For example, "!{a}&&{b}||{c}" becomes "a NOT b AND c
        // OR".
        while (operator >= 0) {
            stackOpt = (Operator) operatorStack.peek();
            // pop the opt stack while current opt precede the peek opt
            if (stackOpt == null || stackOpt.value==BL || (operator>>8) > (stackOpt.value>>8)) {
                // push the current opt
                operatorStack.push(opt);
                return;
            }
            // append peek opt to operand stack
            stackOpt = (Operator) operatorStack.pop();
            operandStack.push(stackOpt);
        }
    }

    public final String getExpression() {
        return mExpression;
    }
    public final boolean isParseOK() {
        return mState > 0;
    }
    protected abstract int parseOperand(String exp, int len, int start);
    protected abstract int parseOperator(String exp, int len, int start, int lastCell);

    protected void onPrevEval(Object... params) {}
    protected abstract Object onCalculateOperand(String operand);
    protected abstract Object calculate(int opt, Object data1, Object data2);

    public final boolean parse(String exp) {
        // mState is -1 when parsing failed, 0 while parsing, 1 when parsed and 2 while evaluating.
        // parse is refused during eval because it clears the stacks that eval is using.
        if (mState == 2) {
            return false;
        }
        mExpression = exp;
        mState = 0;
        int len = exp.length();
        int idx=0;
        if (operatorStack == null || operatorStack.size() < len) {
            operatorStack = new FixStack<Object>(len);
        } else {
            operatorStack.clean();
        }
        if (operandStack == null || operandStack.size() < len) {
            operandStack = new FixStack<Object>(len);
        } else {
            operandStack.clean();
        }
        mLastCell = -1; // start state
        while (idx < len) {
            // After '}' the next cell must be an operator, so operand parsing is skipped.
            if (mLastCell != Expression.BR/*not start @ operand*/) {
                int end = parseOperand(exp, len, idx);
                if (end < idx) {
                    mState = -1;
                    System.err.println("parse operand fail:" + idx);
                    return false;
                }
                // An operand that reaches the end finishes the loop. The remaining operators are
                // flushed below.
                if (end >= len) {
                    break;
                }
                idx = end;
            }
            int next = parseOperator(exp, len, idx, mLastCell);
            if (next < idx) { // error
                mState = -1;
                System.err.println("parse operator fail:"+idx);
                return false;
            }
            idx = next;
        }
        // merge opt stack to operand stack
        while (operatorStack.size() > 0) {
            operandStack.push(
                    operatorStack.pop());
        }
        // Empty input produces no cells and fails here.
        if (operandStack.size() == 0) {
            mState = -1;
            return false;
        }
        mState = 1;
        return true;
    }

    /**
     * Computed results are wrapped in Data so they are returned as they are, not passed back to
     * onCalculateOperand as text.
     */
    protected final Object calculateOperand(Object obj) {
        if (obj instanceof Data) {
            return ((Data) obj).value;
        }
        return onCalculateOperand((String) obj);
    }

    /**
     *
     * @param params extra params to share to recursion procedure
     */
    public final Object eval(Object... params) {
        if (mState != 1) {
            return null;
        }
        if (operandStack.size() == 0) {
            return null;
        }
        // The state stays at 2 for the whole evaluation, so a nested parse on this object returns
        // false. Every exit below resets it to 1, so the expression can be evaluated again.
        mState = 2;
        if (params.length > 0) {
            onPrevEval(params);
        }
        // The loop walks a copy of the postfix cells and reuses operatorStack as the value stack.
        // operandStack stays intact for later calls.
        Object[] evalStack = new Object[operandStack.size()];
        System.arraycopy(operandStack.array, 0, evalStack, 0, operandStack.size());
        operatorStack.clean();

        Object a, b, o, calculateResult;
        Operator opt;
        try {
            for (int i = 0; i < evalStack.length; i++) {
                o = evalStack[i];
                if (o instanceof Operator) {
                    // An operator met with no value on the stack is skipped.
                    if (operatorStack.size() == 0) {
                        continue;
                    }
                    opt = (Operator) o;
                    o = operatorStack.pop();
                    if (!opt.unary && operatorStack.size() > 0) {
                        a = operatorStack.pop();
                        b = o;
                    } else {
                        a = o;
                        b = null;
                    }
                    calculateResult = calculate(opt.value, a, b);
                    // The operand's Data object is reused to hold the result instead of allocating
                    // a new one.
                    if (a instanceof Data) {
                        ((Data) a).value = calculateResult;
                        o = a;
                    } else if (b instanceof Data) {
                        ((Data) b).value = calculateResult;
                        o = b;
                    } else {
                        o = new Data(calculateResult);
                    }
                }
                operatorStack.push(o);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            mState = 1;
            return null;
        }
        mState = 1;
        if (operatorStack.size() == 0) {
            System.err.println("Invalid expression!");
            return null;
        }
        // The final result is the bottom value of the stack.
        o = operatorStack.array[0];
        if (o instanceof Data) {
            return ((Data) o).value;
        }
        // A lone operand is evaluated only at this point.
        return calculateOperand(o);
    }

    private static class FixStack<T> {
        Object[] array;
        int size;

        FixStack(int cap) {
            array = new Object[cap];
            size = 0;
        }

        final void clean() {
            size = 0;
        }
        final void push(T e) {
            // The stack grows by one slot when full. parse presizes both stacks to the expression
            // length.
            if (size == array.length) {
                Object[] bak = array;
                array = new Object[size + 1];
                System.arraycopy(bak, 0, array, 0, size);
            }
            array[size++] = e;
        }

        final int size() {
            return size;
        }

        final Object pop() {
            if (size > 0) {
                return array[--size];
            }
            return null;
        }

        final Object peek() {
            if (size > 0) {
                return array[size - 1];
            }
            return null;
        }
    }

    private static class Operator {
        int value;
        boolean unary;

        Operator(int v) {
            value = v;
        }

        public String toString() {
            return "0x" + Integer.toHexString(value);
        }
    }
    private static class Data {
        Object value;

        Data(Object bak) {
            value = bak;
        }

        public String toString() {
            return String.valueOf(value);
        }
    }
}
