package com.home.presenter;

import com.calvilia.BasePresenter;
import com.home.contract.IOptionsContract;
import com.home.module.OptionsModule;

/**
 * 设置
 * Glue between OptionsActivity (IOptionsContract.View) and OptionsModule.
 */
public class OptionsPresenter extends BasePresenter implements IOptionsContract.Module {
    private IOptionsContract.View mView;
    private OptionsModule mModule;

    @Override
    protected void onStart() {
        mView = (IOptionsContract.View) getView();
        mModule = new OptionsModule();
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        mModule.clearCache(this);
    }

    /**
     * Called on the executor thread that did the deleting. The view posts to the UI thread itself.
     */
    @Override
    public void clearCacheState(boolean clear) {
        if (clear) {
            mView.clearCacheSuccess();
        } else {
            mView.clearCacheFail();
        }
    }
}
