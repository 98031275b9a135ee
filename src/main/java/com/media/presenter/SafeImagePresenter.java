/*
 * Links a screen that implements ISafeImageContract.View to SafeImageModule. onStart creates the
 * module and a Module callback that forwards each result unchanged to the view. Every public
 * method passes that callback into one module request. These methods need onStart to have run
 * first, because mModule and mIModule are null until then.
 */
package com.media.presenter;

import com.media.contract.ISafeImageContract;
import com.media.module.SafeImageModule;
import com.calvilia.BasePresenter;

public class SafeImagePresenter extends BasePresenter
{
    private SafeImageModule mModule;
    private ISafeImageContract.Module mIModule;
    private ISafeImageContract.View mIView;


    @Override
    protected void onStart()
    {
        mModule = new SafeImageModule();
        // A ClassCastException is thrown here if the view does not implement
        // ISafeImageContract.View.
        mIView = (ISafeImageContract.View) getView();
        // One shared callback instance is used for every request, and each result is forwarded
        // one-to-one to the matching View method.
        mIModule = new ISafeImageContract.Module() {


            @Override
            public void isSuccessAllClear(boolean success,int ret) {
                mIView.resultAllClearSate(success,ret);
            }

            @Override
            public void isSuccessAddToSafe(boolean success) {
                mIView.resultAddToSafe(success);
            }

            @Override
            public void isSuccessDeleteList(boolean success) {
                    mIView.resultDeleteListState(success);
            }
        };
    }



    public void allClear(String key, String controllerid)
    {
        mModule.requestAllClear(key,controllerid,mIModule);
    }

    public void requestAddToSafe(String controllerid, String eyeid)
    {
        mModule.requestAddToSafe(controllerid,eyeid,mIModule);
    }

    public void doDeleteSafe(String controllerid, String elfeyeid)
    {
        mModule.doDeleteSafe(controllerid,elfeyeid,mIModule);
    }

    public void doDeleteStranger(String controllerid, String elfeyeid)
    {
        mModule.doDeleteStranger(controllerid,elfeyeid,mIModule);
    }
}
