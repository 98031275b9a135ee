/*
 * Data holder for one language row: its display text, its subtitle text, its Locale, and whether
 * it is checked.
 */
package com.home.fragment.userfragment.language;

import java.util.Locale;

public class LanguageInfo {
    String language;
    String state;
    Locale locale;
    boolean isChecked;

    public LanguageInfo(String language, String state, Locale locale) {
        this.language = language;
        this.state = state;
        this.locale = locale;
    }
}
