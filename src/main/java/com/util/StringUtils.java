/*
 * Offers static string helpers: masking a range of characters, an input filter that rejects typed
 * text containing listed punctuation, and a check for Chinese ideographs. Each method works on its
 * own and shares no state.
 */
package com.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Replaces the characters from index start (inclusive) to end (exclusive) and ignores indexes
     * outside the string, so ("abcdefgh", '*', 3, 7) gives "abc****h". A null string throws.
     */
    public static String replaceSequenceCharacter(String old, char replace, int start, int end) {
        char[] str = old.toCharArray();
        int size = str.length;
        for (int i = 0; i < size; i++) {
            if (i >= start && i < end) {
                str[i] = replace;
            }
        }
        old = String.valueOf(str);

        return old;
    }

    public static InputFilter filterSpecialCharacters() {

        // Returning "" drops the whole inserted chunk if any character in it matches the set,
        // while null keeps the edit as typed. A paste containing one listed symbol is therefore
        // rejected entirely.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                // The pattern is compiled again on every edit the filter sees.
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) return "";
                return null;
            }
        };
    }

    private static void isSimpleOrComplex(String str, String decode) {
        try {
            if (str.equals(new String(str.getBytes("GB2312"), "GB2312"))) {
                System.out.println(str + "---是简体");
            } else {
                System.out.println(str + "---是繁体");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 校验是否包含中文
     */
    public static boolean isChinese(String name) {
        // Uses find, so a single character in the range U+4E00 to U+9FA5 anywhere in the string
        // makes the result true. Null input throws.
        String regEx = "[\\u4E00-\\u9FA5]+";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(name);
        boolean rs = mat.find();
        return rs;
    }

}
