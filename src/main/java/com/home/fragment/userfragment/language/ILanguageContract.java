/*
 * Contract for the language screen: the view displays a LanguageInfo list, and the module builds
 * that list and applies the checked entry.
 */
package com.home.fragment.userfragment.language;

import com.calvilia.IBaseView;
import com.calvilia.IContract;

import java.util.List;

public interface ILanguageContract extends IContract {
    interface ILanguageView extends IBaseView {
        void showLanguageData(List<LanguageInfo> data);
    }
    interface ILanguageBaseModule{
        void languageChanging();
        List<LanguageInfo> setData();
    }
}
