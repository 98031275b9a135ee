/*
 * Activity that shows the selectable languages and applies the chosen one. It creates a
 * LanguagePresenter and asks it during view setup to load the list. The list comes back through
 * showLanguageData, which fills the RecyclerView. The change button asks the presenter to apply
 * the checked entry, then closes the screen with result code 1003.
 */
package com.home.fragment.userfragment.language;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;

import java.util.List;

public class LanguageActivity extends BaseViewActivity implements ILanguageContract.ILanguageView {
    @BindView(R.id.language_rv)
    RecyclerView mRv_language;

    private LanguageAdapter mLanguageAdapter;
    private LanguagePresenter mLanguagePresenter;


    @Override
    protected BasePresenter onCreatePresenter() {
        // Kept in a field as well as returned, so that onInitView and the button can call
        // presenter methods directly.
        mLanguagePresenter = new LanguagePresenter(this);
        return mLanguagePresenter;

    }


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_language;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.m_language_title), R.drawable.tab_back);

        // The presenter builds the list and calls back into showLanguageData within this same
        // call.
        mLanguagePresenter.settingData();
        Button btn = (Button) findViewById(R.id.language_change);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLanguagePresenter.languageChange();
                setResult(1003);
                finish();
            }
        });

    }


    @Override
    public void showLanguageData(List<LanguageInfo> data) {
        // Each call builds a new adapter over the given list, replacing any earlier one.
        mRv_language.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mLanguageAdapter = new LanguageAdapter(this, data);
        mRv_language.setAdapter(mLanguageAdapter);

    }

    @Override
    protected void onListener() {

    }


}
