package com.syreno;

import com.calvilia.BasePresenter;

public class LeadPresenter extends BasePresenter {
    private LeadModule mModule;
    private ILeadContract.IView mIView;
    private ILeadContract.IModule mIModule;
    @Override
    protected void onStart() {
        mModule = new LeadModule();
        mIView = (ILeadContract.IView) getView();
        // isForce is checked before hasNewVersion, so a forced flag goes to forcedUpdating even
        // when the version codes match.
        mIModule = new ILeadContract.IModule() {
            @Override
            public void checkAppVersion(boolean hasNewVersion, boolean isForce, boolean isNetworkNormal,String apkUrl) {
                if(isForce) {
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
     * Must run after onStart(), which creates mModule and mIModule.
     */
    public void checkAppVersion() {
        mModule.checkAppVersion(mIModule);
    }
}
