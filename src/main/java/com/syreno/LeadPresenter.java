/*
 * Connects LeadActivity to LeadModule. onStart creates the module, takes the attached view as
 * ILeadContract.IView, and builds the IModule adapter that turns the raw flags into view calls.
 */
package com.syreno;

import com.calvilia.BasePresenter;

public class LeadPresenter extends BasePresenter {
    private LeadModule mModule;
    private ILeadContract.IView mIView;
    private ILeadContract.IModule mIModule;
    @Override
    protected void onStart() {
        mModule = new LeadModule();
        // The cast fails unless the attached view implements ILeadContract.IView, as LeadActivity
        // does.
        mIView = (ILeadContract.IView) getView();
        // A forced flag goes to forcedUpdating only when hasNewVersion is set (the codes differ);
        // matching version codes go to noUpdate.
        mIModule = new ILeadContract.IModule() {
            @Override
            public void checkAppVersion(boolean hasNewVersion, boolean isForce, boolean isNetworkNormal,String apkUrl) {
                if(hasNewVersion && isForce) {
                    mIView.forcedUpdating(isNetworkNormal,apkUrl);
                }else if (hasNewVersion) {
                    mIView.regularUpdating(isNetworkNormal,apkUrl);
                }else {
                    mIView.noUpdate(isNetworkNormal);
                }
            }
        };
    }

    /**
     * mModule and mIModule are null until onStart has run, so calling this earlier throws a
     * NullPointerException.
     */
    public void checkAppVersion() {
        mModule.checkAppVersion(mIModule);
    }
}
