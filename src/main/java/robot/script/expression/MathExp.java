/*
 * Evaluates arithmetic strings with + - * / %, unary minus and parentheses by supplying the
 * Expression base class with operand and operator scanning, operand-to-number conversion and the
 * arithmetic for each operator. Both static eval methods reuse one lazily created instance, on
 * which parse(expr) runs first and eval() runs only if parse succeeded. parseOperator maps each
 * symbol to an operator code and parseOperand cuts out number text; onCalculateOperand turns that
 * text into a double and calculate combines two operands. toInt, toFloat, parseInt and parseFloat
 * are standalone lenient converters, and calculate uses the first two to coerce operands.
 */
package robot.script.expression;

/**
 * 该类实现了数学运算式的计算功能。
 */
public final class MathExp extends Expression
{
    /**
     * Operator codes that parseOperator appends and calculate compares against, so the two methods
     * must keep using the same values.
     */
    private static int OPT_MOD = 256;
    private static int OPT_ADD = 512;
    private static int OPT_DEC = 513;
    private static int OPT_MUL = 769;
    private static int OPT_DIV = 770;

    /**
     * One parser shared by every static eval call; each call parses into this same object.
     */
    private static MathExp s_instance;

    /**
     * 计算数学算式。
     *
     * @param expr - 数学算式。
     * @return 计算结果，返回null表示计算失败。
     */
    public static Number eval(String expr)
    {
        if (s_instance == null)
            s_instance = new MathExp();

        // When parse reports failure, eval() is never run and null is returned.
        if (!s_instance.parse(expr))
            return null;

        // calculate produces a Double for + - * / and an Integer for %.
        return (Number) s_instance.eval();
    }

    /**
     * 计算数学算式。
     *
     * @param expr        - 数学算式。
     * @param defaultOpnd - 计算失败时，返回此默认值。
     * @return 计算结果
     */
    public static int eval(String expr, int defaultOpnd)
    {
        Number result = eval(expr);
        if (result == null)
            return defaultOpnd;

        // intValue truncates toward zero: "7/2" evaluates to 3.5 and is returned as 3.
        return result.intValue();
    }

    @Override
    protected int parseOperand(String expr, int exprLen, int start)
    {
        // Operand text starts at the position indexOfSpace reports; a negative result means
        // nothing is left, so the whole input counts as consumed.
        int p1, p2, pos = indexOfSpace(expr, start, exprLen, true);
        if (pos < 0)
            return exprLen;

        p1 = exprLen;
        // The operand ends where indexOfDigit reports, or at the end of the input when that search
        // returns a negative value.
        p2 = indexOfDigit(expr, pos, exprLen, true, true);
        if (p2 >= 0)
            p1 = p2;

        // An empty span appends nothing, but p1 is still returned as the resume position.
        if (p1 > pos)
            appendOperand(expr.substring(pos, p1));

        return p1;
    }

    @Override
    protected int parseOperator(String expr, int exprLen, int start, int prevOptype)
    {
        int pos = indexOfSpace(expr, start, exprLen, true);
        if (pos < 0)
            return -1;

        char ch = expr.charAt(pos);
        if (ch == '(')
        {
            appendOperator(65536);
            return pos + 1;
        }
        // When the previous token type is neither 16777216 nor 131072 (the code appended for ')'),
        // a "0" operand is pushed first, so "-3" is evaluated as 0 - 3.
        if (ch == '-')
        {
            if (prevOptype != 16777216 && prevOptype != 131072)
                appendOperand("0");

            appendOperator(OPT_DEC);
            return pos + 1;
        }

        // Apart from '(' and '-', an operator is accepted only right after a token of type
        // 16777216 or 131072; anything else fails with -1.
        if (prevOptype != 16777216 && prevOptype != 131072)
            return -1;

        if (ch == ')')
        {
            appendOperator(131072);
            return pos + 1;
        }
        if (ch == '*')
        {
            appendOperator(OPT_MUL);
            return pos + 1;
        }
        if (ch == '/')
        {
            appendOperator(OPT_DIV);
            return pos + 1;
        }
        if (ch == '+')
        {
            appendOperator(OPT_ADD);
            return pos + 1;
        }
        if (ch == '%')
        {
            appendOperator(OPT_MOD);
            return pos + 1;
        }

        // Any other character is rejected.
        return -1;
    }

    @Override
    protected Object onCalculateOperand(String opnd)
    {
        int p, pt;
        int len = opnd.length();
        double ret = 0;
        int ipt = 0;
        char ch;
        // Example "12.5": '1' gives 1, '2' gives 12, '.' sets ipt to 1, then '5' raises ipt to 10
        // and adds 0.5, giving 12.5.
        for (p = 0; p < len; p++)
        {
            ch = opnd.charAt(p);
            if (ch == '.')
            {
                // Only the first dot starts the fraction; any later dot is skipped.
                if (ipt == 0)
                    ipt = 1;
                continue;
            }

            pt = ch - '0';
            if (ipt > 0)
            {
                // 小数部分按位累加
                ipt *= 10;
                // ipt holds the place value of the current fractional digit: 10, then 100, and so
                // on.
                ret += (double) pt / ipt;
                continue;
            }

            if (p > 0)
                ret *= 10;

            ret += pt;
        }
        return ret;
    }

    @Override
    protected Object calculate(int optype, Object opnd1, Object opnd2) throws ArithmeticException
    {
        double v1, v2;
        // Each branch resolves both operands through calculateOperand and coerces them with
        // toFloat, so a result that cannot be converted counts as 0.
        if (optype == OPT_MUL)
        {
            v1 = toFloat(calculateOperand(opnd1), 0);
            v2 = toFloat(calculateOperand(opnd2), 0);
            return v1 * v2;
        }
        if (optype == OPT_DIV)
        {
            v1 = toFloat(calculateOperand(opnd1), 0);
            v2 = toFloat(calculateOperand(opnd2), 0);
            // A zero divisor throws instead of producing Infinity or NaN.
            if (v2 == 0)
                throw new ArithmeticException("Invalid operand!");
            return v1 / v2;
        }
        if (optype == OPT_ADD)
        {
            v1 = toFloat(calculateOperand(opnd1), 0);
            v2 = toFloat(calculateOperand(opnd2), 0);
            return v1 + v2;
        }
        if (optype == OPT_DEC)
        {
            v1 = toFloat(calculateOperand(opnd1), 0);
            v2 = toFloat(calculateOperand(opnd2), 0);
            return v1 - v2;
        }
        // % works on ints truncated by toInt: 7.9 % 3 becomes 7 % 3 = 1, returned as an Integer.
        if (optype == OPT_MOD)
        {
            int i1 = toInt(calculateOperand(opnd1), 0);
            int i2 = toInt(calculateOperand(opnd2), 0);
            if (i2 == 0)
                throw new ArithmeticException("Invalid operand!");
            return i1 % i2;
        }
        // Any code other than the five operator codes throws.
        throw new ArithmeticException("Invalid operator!");
    }


    /**
     * null and unsupported types give defVal, Numbers are truncated, and Strings go through
     * lenient parseInt starting at index 0.
     */
    public static final int toInt(Object value, int defVal)
    {
        if (value == null)
            return defVal;

        if (value instanceof Number)
            return ((Number) value).intValue();

        if (value instanceof String)
            return parseInt((String) value, defVal, 0, false);

        return defVal;
    }

    public static final double toFloat(Object value, double defVal)
    {
        if (value == null)
            return defVal;

        if (value instanceof Number)
            return ((Number) value).doubleValue();

        if (value instanceof String)
            return parseFloat((String) value, defVal, 0, false);

        return defVal;
    }

    /**
     * When son is true, the text from start must be exactly one number, because a leading
     * non-digit or any trailing character returns defVal.
     */
    public static int parseInt(String str, int defVal, int start, boolean son)
    {
        if (str == null)
            return defVal;

        int ret = 0;
        char ch = 0;
        int p = start;
        int len = str.length();
        int neg, hex;

        // In lenient mode, characters are skipped up to the first digit or '-': "abc-0x1F" parses
        // as -31.
        while (p < len)
        {
            ch = str.charAt(p);
            if (ch >= '0' && ch <= '9' || ch == '-')
                break;
            if (son)
                return defVal;

            p++;
        }
        if (p >= len)
            return defVal;

        // 指示负数
        neg = 0;
        if (ch == '-')
        {
            neg = 1;
            p++;
            if (p >= len)
                return defVal;
            ch = str.charAt(p);
        }

        hex = 0;
        // hex briefly holds the index after the '0', then becomes a 0/1 flag once the character
        // there is checked for 'x' or 'X'.
        if (ch == '0')
        {
            hex = p + 1;
            if (hex < len)
            {
                char next = str.charAt(hex);
                if (next == 'x' || next == 'X')
                {
                    hex = 1;
                    p = p + 2;
                    if (p >= len)
                        return defVal;
                    ch = str.charAt(p);
                    if (ch >= 'A' && ch <= 'F')
                        ch = (char) ('a' + (ch - 'A'));
                }
                else
                    hex = 0;
            }
            else
                hex = 0;
        }

        // Decimal parsing stops at the first letter, so "12ab" gives 12; ret is an int, so larger
        // values wrap around.
        while ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f'))
        {
            if (hex != 0)
            {
                ret <<= 4;
                if (ch >= '0' && ch <= '9')
                    ret |= (ch - '0');
                else
                    ret |= (ch - 'a' + 0x0a);
            }
            else
            {
                if (ch >= 'a')
                    break;
                ret *= 10;
                ret += (ch - '0');
            }
            p++;
            if (p >= len)
                break;
            ch = str.charAt(p);
            if (hex != 0)
            {
                if (ch >= 'A' && ch <= 'F')
                    ch = (char) ('a' + (ch - 'A'));
            }
        }

        // Reaching here with p < len means some characters were left unread.
        if (son && p < len)
            return defVal;

        return (neg != 0 ? -ret : ret);
    }


    /**
     * Same prefix, sign and "0x" handling as parseInt; a decimal fraction is allowed only in
     * non-hex input.
     */
    public static double parseFloat(String str, double defVal, int start, boolean son)
    {
        if (str == null)
            return defVal;

        int ret = 0;
        char ch = 0;
        double flt = 0;
        int p = start;
        int len = str.length();
        int neg, hex;
        float mkdot;

        while (p < len)
        {
            ch = str.charAt(p);
            if (ch >= '0' && ch <= '9' || ch == '-')
                break;
            if (son)
                return defVal;
            p++;
        }
        if (p >= len)
            return defVal;

        // 指示负数
        neg = 0;
        if (ch == '-')
        {
            neg = 1;
            p++;
            if (p >= len)
                return defVal;
            ch = str.charAt(p);
        }

        hex = 0;
        if (ch == '0')
        {
            hex = p + 1;
            if (hex < len)
            {
                char next = str.charAt(hex);
                if (next == 'x' || next == 'X')
                {
                    hex = 1;
                    p = p + 2;
                    if (p >= len)
                        return defVal;
                    ch = str.charAt(p);
                    if (ch >= 'A' && ch <= 'F')
                        ch = (char) ('a' + (ch - 'A'));
                }
                else
                    hex = 0;
            }
            else
                hex = 0;
        }

        mkdot = 0;
        // Example "3.25": flt becomes 3, '.' sets mkdot to 10, '2' adds 0.2 and sets mkdot to 100,
        // and '5' adds 0.05, giving 3.25.
        while ((ch >= '0' && ch <= '9') || (ch == '.') || (ch >= 'a' && ch <= 'f'))
        {
            if (ch == '.')
            {
                // A dot in hex input, or a second dot, ends the number.
                if (hex != 0 || mkdot > 0)
                    break;

                mkdot = 10;
            }
            else if (mkdot > 0)
            {
                if (ch >= 'a')
                    break;
                flt += ((ch - '0') / mkdot);
                mkdot *= 10;
            }
            else if (hex != 0)
            {
                ret <<= 4;
                if (ch >= '0' && ch <= '9')
                    ret |= (ch - '0');
                else
                    ret |= (ch - 'a' + 0x0a);
            }
            else
            {
                if (ch >= 'a')
                    break;
                flt *= 10;
                flt += (ch - '0');
            }
            p++;
            if (p >= len)
                break;
            ch = str.charAt(p);
            if (hex != 0)
            {
                if (ch >= 'A' && ch <= 'F')
                    ch = (char) ('a' + (ch - 'A'));
            }
        }

        if (son && p < len)
            return defVal;

        // The hex digits collect in the int ret and the decimal digits in flt, and only one of
        // them is non-zero here.
        flt = ((double) ret) + flt;
        return (neg != 0 ? -flt : flt);
    }
}
