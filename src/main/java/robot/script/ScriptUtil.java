/*
 * Builds text fragments of the robot script language: variable references such as "[~name]" and
 * "[$name]", function calls such as "[name:a|b]", condition strings in the "{cond}&&{cond}" and
 * "value[[op]]value" form that ConditionExp parses, and semantic descriptors. The condition
 * builders return plain strings that can be nested inside one another, as ifHas does with func and
 * var. The semantic builders assemble regular expressions, check them by compiling with
 * java.util.regex, and return either the bare match string or a JSONObject that addSubSemantic can
 * extend with sub entries.
 */
package robot.script;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 脚本功能片段的生成工具
 *
 */
public final class ScriptUtil {
    //---------- describe -------
    /**
     *
     * 变量值的描述片段的生成工具
     *
     */
    public static String var(String key) {
        return "[~"+key+"]";
    }
    /**
     *
     * 系统变量值的描述片段的生成工具
     * @param var 系统变量名
     */
    public static String varSys(String var) {
        return "[$"+var+"]";
    }
    /**
     * Parameters are joined with '|' after a ':' and the colon is left out when there are none, so
     * func("has", "[~a]", "x") gives "[has:[~a]|x]" and func("getDay") gives "[getDay]";
     * parameters are not escaped.
     */
    public static String func(String func, String... param) {
        StringBuilder b = new StringBuilder();
        b.append('[').append(func);
        if (param.length > 0) {
            b.append(':');
            for (int i=0; i< param.length; i++) {
                if ( i > 0) {
                    b.append('|');
                }
                b.append(param[i]);
            }
        }
        b.append(']');
        return b.toString();
    }

    //-----------if------------

    public final static String ifAnd(String a, String b) {
        // Both sides are wrapped in braces because ConditionExp accepts && or || only right after
        // a closing brace.
        return "{"+a+"}&&{"+b+"}";
    }

    public static String ifOr(String a, String b) {
        return "{"+a+"}||{"+b+"}";
    }
    public final static String ifHas(String key, String string) {
        return func( "has", var(key), string );
    }
    public final static String ifNot(String condition) {
        return "!{" + condition + "}";
    }
    public static String ifEqual(String key, String value, boolean n) {
        // An empty key makes charAt throw StringIndexOutOfBoundsException; a key without a leading
        // '~' or '$' becomes a user variable, so ifEqual("age", "3", false) gives "[~age][[==]]3".
        char c = key.charAt(0);
        if (c != '~' && c != '$') {
            key = "~" + key;
        }
        if (n) {
            return "["+key+"][[!=]]"+value;
        }
        return "["+key+"][[==]]"+value;
    }
    public static String ifLess(String key, String value, boolean eq) {
        char c = key.charAt(0);
        if (c != '~' && c != '$') {
            key = "~" + key;
        }
        if (eq) {
            return "["+key+"][[<=]]"+value;
        }
        return "["+key+"][[<]]"+value;
    }
    public static String ifGreater(String key, String value, boolean eq) {
        char c = key.charAt(0);
        if (c != '~' && c != '$') {
            key = "~" + key;
        }
        if (eq) {
            return "["+key+"][[>=]]"+value;
        }
        return "["+key+"][[>]]"+value;
    }
    public static String ifBetween(String key, String f, String e, boolean match) {
        char c = key.charAt(0);
        if (c != '~' && c != '$') {
            key = "~" + key;
        }
        // match true yields the test for lying outside f..e and false the test for lying inside,
        // e.g. ifBetween("t", "1", "5", false) gives "{[~t][[>=]]1} && {[[<]]5}".
        if (match) {
            return "{["+key+"][[<]]"+f+"} || {[[>=]]"+e+"}";
        }
        return "{["+key+"][[>=]]"+f+"} && {[[<]]"+e+"}";
    }
    private static String ifBetweenTime(String key, int t1, int t2, boolean match) {
        // Equal bounds collapse to a single == test, or != when match is true.
        if (t1 == t2) {
            if (match) {
                return key+"[[!=]]"+t1;
            }
            return key+"[[==]]"+t1;
        }
        String c;
        // A start after the end is read as a range that wraps around, so the inside test becomes
        // an OR: ifInDay(2200, 600, false) gives "{[getNow:Hmm][[>=]]2200} || {[[<]]600}".
        if (t1 > t2) {
            if (match) {
                c = "{" + key + "[[<]]" + t1 + "} && {[[>=]]" + t2 + "}";
            } else {
                c = "{" + key + "[[>=]]" + t1 + "} || {[[<]]" + t2 + "}";
            }
        } else {
            if (match) {
                c = "{" + key + "[[<]]" + t1 + "} || {[[>=]]" + t2 + "}";
            } else {
                c = "{" + key + "[[>=]]" + t1 + "} && {[[<]]" + t2 + "}";
            }
        }
        return c;
    }
    /**
     *
     * 根据时间是否位于给定时间范围内生成判断条件
     * @param t1 开始时间，当前时刻大于等于t1
     * @param t2 结束时间，当前时刻小于t2
     * @param match 是否满足给定时间的条件
     * @return 时间判断的条件表达式
     */
    public final static String ifInHour(int t1, int t2, boolean match) {
        // Each of these public wrappers passes a different time function call as the key, so the
        // bounds must be in the same form as that call's result.
        return ifBetweenTime("[getNow:m]", t1, t2, match);
    }
    public final static String ifInDay(int t1, int t2, boolean match) {
        return ifBetweenTime("[getNow:Hmm]", t1, t2, match);
    }
    public final static String ifInWeek(int t1, int t2, boolean match) {
        return ifBetweenTime("[getDay]", t1, t2, match);
    }
    public final static String ifInMonth(int t1, int t2, boolean match) {
        return ifBetweenTime("[getNow:d]", t1, t2, match);
    }
    public final static String ifInYear(int t1, int t2, boolean match) {
        return ifBetweenTime("[getNow:Mdd]", t1, t2, match);
    }

    /**
     * Copies a regular expression with the name removed from each named group, turning "(?<y>\d+)"
     * into "(\d+)", so the plain form can be compile-checked; "(?<=", "(?<!" and other "(?" forms
     * are copied unchanged. Returns null when "(" or "(?" ends the string, or a group name is
     * empty or lacks its closing '>'.
     */
    private static String prepareGroup(String sub) {
        int len = sub.length();
        StringBuilder b = new StringBuilder();
        char del=0, c;
        for (int i=0; i< len; i++) {
            c = sub.charAt(i);
            // A '(' right after a backslash is a literal parenthesis and is copied as it is.
            if (c == '(' && del != '\\') { // begin of group
                if (i+1 >= len) {
                    return null;
                }
                // group name start with ?<
                if (sub.charAt(i+1) == '?') {
                    if (i+2 >= len) {
                        return null;
                    }
                    // "(?<=" and "(?<!" are lookbehinds, not names.
                    if (sub.charAt(i+2) == '<' && (i+3 >= len || (sub.charAt(i+3) != '=' && sub.charAt(i+3) != '!'))) {
                        // remove the group name up to '>'
                        int j;
                        for (j=i+3; j<len; j++) {
                            if (sub.charAt(j) == '>')
                                break;
                        }
                        if (j==i+3  ||  j >= len) {
                            return null;
                        }
                        // Jumping to the '>' drops "?<name>" from the output; the '(' is still
                        // appended below and copying resumes after the '>'.
                        i = j;
                    }
                }
            }
            b.append(c);
            del = c;
        }
        return b.toString();
    }
    /**
     * 构造语义表达式
     * @param match 匹配语义的正则表达式串的集合
     * @param leadMinLen 语义字符串首部最小长度，小于0表示任意长度，包括0长度
     * @param leadMaxLen 语义字符串首部最大长度，小于0表示任意长度，包括0长度
     * @param tailMinLen 语义字符串尾部最小长度，小于0表示任意长度，包括0长度
     * @param tailMaxLen 语义字符串尾部最大长度，小于0表示任意长度，包括0长度
     * @param exclude 排除语义的正则表达式
     * @return semantic表达式，String或JSONObject，如果输入参数都是null则返回null，
     */
    public static Object buildSemantic(String[] match, String[] exclude,
                                       int leadMinLen, int leadMaxLen, int tailMinLen, int tailMaxLen) throws JSONException {
        // match and exclude
        final StringBuilder b = new StringBuilder();
        int len;
        boolean hasMatch = ((match != null && match.length > 0) ||
                (exclude != null && exclude.length > 0));
        if (!hasMatch) {
            // invalid arguments
            return null;
        }

        String eachMatch = null, eachExclude = null;

        // lead length
        if (leadMinLen >= 0 || leadMaxLen >= 0) {
            // For example, lead 2..10, match {"a","b"} and tail 0..-1 give "^.{2,10}(?:a|b).{0,}$".
            // A negative minimum gives 0, a negative maximum leaves its side of the comma empty.
            b.append("^.{"); // ^.{2,10}
            if (leadMinLen >= 0) {
                b.append(leadMinLen);
            } else {
                b.append(0);
            }
            b.append(',');
            if (leadMaxLen >= 0) {
                b.append(leadMaxLen);
            }
            b.append('}');
        }
        // match ( regular expression list )
        len = match == null?0:match.length;
        // Several patterns go into one non-capturing alternation so the lead and tail limits apply
        // to each of them.
        if (len > 1) {
            b.append("(?:");
        }
        for (int i=0; i< len; i++) {
            if (i > 0) {
                b.append('|');
            }
            b.append( match[i] );
        }
        if (len > 1) {
            b.append(')');
        }
        // tail length
        if (tailMinLen >= 0 || tailMaxLen >= 0) {
            // '$' comes only with tail limits, as '^' comes only with lead limits, so without
            // limits the match pattern is unanchored.
            b.append(".{");
            if (tailMinLen >= 0) {
                b.append(tailMinLen);
            } else {
                b.append(0);
            }
            b.append(',');
            if (tailMaxLen >= 0) {
                b.append(tailMaxLen);
            }
            b.append("}$");
        }
        eachMatch = b.length() == 0 ? null : b.toString();

        // exclude
        b.setLength(0);
        len = exclude == null?0:exclude.length;
        for (int i=0; i<len; i++) {
            if (i > 0) {
                b.append('|');
            }
            b.append( exclude[i] );
        }
        eachExclude = len==0?null:b.toString();

        // With intent and context null, the result is the match string alone unless exclude
        // patterns exist, in which case it is a JSONObject.
        return buildSemantic(eachMatch, eachExclude, null, null);
    }
    /**
     * 构造语义表达式
     * @param match 匹配语义串的正则表达式
     * @param exclude 排除语义的的正则表达式
     */
    public static Object buildSemantic(String match, String exclude,
                                       String intent, String context) throws JSONException {
        if (intent == null && context == null && match == null && exclude == null ) {
            System.err.println("One of intent,context,match,exclude or sub should be exists!");
            return null;
        }

        try {
            // test context and match expression
            if (context != null) {
                Pattern.compile(context);
            }
            if (match != null) {
                // The match is checked with group names removed, but the stored value keeps them;
                // a null from prepareGroup rejects the whole semantic without any message.
                String prepared = prepareGroup(match);
                if (prepared == null) {
                    return null;
                }
                Pattern.compile(prepared);
            }
            if (exclude != null) {
                Pattern.compile(exclude);
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
            return null;
        }

        if (intent == null && context == null && exclude == null) {
            return match;
        }
        // Only non-null parts become keys, so a missing part is absent from the object rather than
        // stored as null.
        JSONObject data = new JSONObject();
        if (intent != null) {
            data.put("intent", intent);
        }
        if (context != null) {
            data.put("context", context);
        }
        if (match != null) {
            data.put("match", match);
        }
        if (exclude != null) {
            data.put("exclude", exclude);
        }

        return data;
    }
    /**
     *
     * 向semantic中添加template语义
     * @param semantic String or JSONObject
     * @param index 0：作为第一个sub，否则作为最后一个
     * @param tpl 子semantic
     * @return String or JSONObject
     */
    public Object addSubSemantic(Object semantic, int index, Object tpl) throws JSONException {

        // A tpl of any other type, including null, leaves semantic untouched.
        if (!(tpl instanceof String) && !(tpl instanceof JSONObject)) {
            return semantic;
        }
        // A JSONObject semantic is changed in place: its sub entry goes from absent to a single
        // value and then to an array.
        if (semantic instanceof JSONObject) {
            final JSONObject s = (JSONObject) semantic;
            Object old = s.opt("sub");
            if (old == null) {
                s.put("sub", tpl);
            } else {
                // index 0 puts tpl before the old single entry, any other index after it; an old
                // value of some other type is kept and tpl is dropped.
                if (old instanceof String || old instanceof JSONObject) {
                    // 将单个sub改为数组格式
                    final JSONArray array = new JSONArray();
                    if (index == 0) {
                        array.put(tpl);
                        array.put(old);
                    } else {
                        array.put(old);
                        array.put(tpl);
                    }
                    s.put("sub", array);
                } else if (old instanceof JSONArray) {
                    final JSONArray array = (JSONArray) old;
                    // index 0 shifts the others up one place; any other index appends.
                    if (index == 0) {
                        // Elements are copied one slot right starting from the end, the first put
                        // landing one past the last index: [A,B] becomes [A,A,B], then [T,A,B]
                        // once tpl is written at 0.
                        for (int i = array.length(); i > 0; i--) {
                            array.put(i, array.get(i - 1));
                        }
                    } else {
                        index = array.length();
                    }
                    array.put(index, tpl);
                }
            }
        } else if (semantic instanceof String) {
            // 将String转出JSONObject
            final JSONObject s = new JSONObject();
            // A String semantic becomes the match of a new JSONObject carrying tpl as sub;
            // semantic of any other type is returned unchanged.
            s.put("match", semantic);
            s.put("sub", tpl);
            semantic = s;
        }
        return semantic;
    }
}
