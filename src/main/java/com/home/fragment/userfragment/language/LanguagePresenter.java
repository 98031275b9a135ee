/*
 * Presenter that passes the module's list to the view and forwards the change request to the
 * module.
 */
package com.home.fragment.userfragment.language;

import android.content.Context;

import com.calvilia.BasePresenter;

import java.util.List;

public class LanguagePresenter extends BasePresenter {
    private Context mContext;
    private ILanguageContract.ILanguageView mILanguageView;
    private ILanguageContract.ILanguageBaseModule mLanguageModule;

    public LanguagePresenter(Context context) {
        this.mContext = context;
    }

    /**
     * The module and view are created here, so settingData and languageChange need onStart to have
     * run first.
     */
    @Override
    protected void onStart() {
        mLanguageModule = new LanguageModule(mContext);
        mILanguageView = (ILanguageContract.ILanguageView) getView();
    }


    public void settingData() {
        List<LanguageInfo> mData = mLanguageModule.setData();
        mILanguageView.showLanguageData(mData);
    }

    public void languageChange() {
        mLanguageModule.languageChanging();

    }


}
