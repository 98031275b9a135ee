/*
 * Fragment that only inflates fragment_behavior and binds its views with ButterKnife; it creates
 * no presenter and sets up no views or listeners.
 */
package com.home.fragment.behaviorfragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.soltetra.controller.R;

public class BehaviorFragment extends BaseFm{

    @Override
    protected BasePresenter onCreatePresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_behavior;
    }

    @Override
    protected void onfindIdView(View rootView) {
        ButterKnife.bind(this,rootView);
    }

    @Override
    protected void onInitView() {
    }


    @Override
    protected void onListener() {

    }
}
