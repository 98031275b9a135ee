/*
 * Builds a fixed list of three languages with the current one checked, and applies whichever entry
 * is checked when asked. Applying a language sets the JVM default locale and the context's
 * resource configuration. It also stores the locale in MyApplication and the cache and notifies
 * NetRequest. languageChanging reads mData, so setData must run first.
 */
package com.home.fragment.userfragment.language;

import android.content.Context;
import android.content.res.Configuration;

import com.MyApplication;
import com.quasavo.net.NetRequest;
import com.soltetra.controller.R;
import com.util.cache.MyCacheData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageModule implements ILanguageContract.ILanguageBaseModule {

    private List<LanguageInfo> mData;
    private Context mContext;

    public LanguageModule(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public List<LanguageInfo> setData() {
        mData = new ArrayList<>();
        mData.add(new LanguageInfo(mContext.getString(R.string.m_language_english), mContext.getString(R.string.m_language_english), Locale.US));
        // 繁體中文
        mData.add(new LanguageInfo(mContext.getString(R.string.m_language_chinese), mContext.getString(R.string.m_language_chinese_traditional), Locale.TAIWAN));
        // 简体中文
        mData.add(new LanguageInfo(mContext.getString(R.string.m_language_china), mContext.getString(R.string.m_language_china_cn), Locale.CHINA));
        final int size = mData.size();
        // 默认选中第一项
        for (int i = 0; i < size; i++) {
            // Matches by substring of the locale strings. If MyApplication.language is zh_TW, the
            // TAIWAN entry (zh_TW) is checked. If it is fr_FR, nothing matches, and on the last
            // pass (i == 2) the first entry, English, is checked.
            if (MyApplication.language.toString().contains(mData.get(i).locale.toString())) {
                mData.get(i).isChecked = true;
                break;
            } else if (i == size - 1) {
                mData.get(0).isChecked = true;
            }
        }
        return mData;
    }

    @Override
    public void languageChanging() {
        Locale locale = null;
        for (LanguageInfo info : mData) {
            if (info.isChecked) {
                locale = info.locale;
                break;
            }
        }
        // With no checked entry the language stays unchanged.
        if (locale == null) return;

        initAppLanguage(locale);
        MyApplication.language = locale;
        MyCacheData.getInstance().cacheLocale(locale);
        NetRequest.getInstance().setChangeLanguage(null);
    }

    public void initAppLanguage(Locale mLocale) {
        // Changes both the JVM default and the resources of mContext, so strings loaded from that
        // context afterwards use the new locale.
        Locale.setDefault(mLocale);
        Configuration configuration = mContext.getResources().getConfiguration();
        configuration.locale = mLocale;
        mContext.getResources().updateConfiguration(configuration, mContext.getResources().getDisplayMetrics());
    }
}
