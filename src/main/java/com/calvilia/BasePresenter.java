package com.calvilia;

import android.util.Log;

/**
 * Base of every presenter. The screen hands itself over with attachView and then calls onStart,
 * where a subclass casts getView() to its contract's view and creates its module.
 */
public abstract class BasePresenter {
    /**
     * Uses the runtime subclass's simple name, like BaseModule.
     */
    private String TAG = getClass().getSimpleName();

    private IBaseView mView;

    /**
     * Called by BaseViewActivity and BaseFm before onStart, so getView() is set when onStart runs.
     */
    public void attachView(IBaseView view) {
        this.mView = view;
    }

    protected abstract void onStart();

    /**
     * The attached screen; subclasses cast it to their contract's view type.
     */
    protected IBaseView getView() {
        return mView;
    }

    protected void loge(String msg) {
        Log.e(TAG, msg);
    }
}
