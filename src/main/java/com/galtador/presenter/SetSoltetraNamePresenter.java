/*
 * Routes name and appellation changes from a view through a module and back. onStart builds the
 * module, takes the view and creates one shared callback object. The request methods pass that
 * callback to the module, which reports a code that the callback turns into a success flag for the
 * view.
 */
package com.galtador.presenter;

import com.galtador.contract.ISetSoltetraNameContract;
import com.galtador.module.SetSoltetraNameModule;
import com.calvilia.BasePresenter;

public class SetSoltetraNamePresenter extends BasePresenter {
    private SetSoltetraNameModule mModule;
    private ISetSoltetraNameContract.IModule mIModule;
    private ISetSoltetraNameContract.IView mIView;

    @Override
    protected void onStart() {
        mModule = new SetSoltetraNameModule();
        mIView = (ISetSoltetraNameContract.IView) getView();
        // A single callback instance serves both request kinds and is reused by every request.
        mIModule = new ISetSoltetraNameContract.IModule() {
            @Override
            public void isChangeNameSuccess(int code, Object status) {
                // Only code 0 counts as success; any other code sends false and drops the status.
                if (code == 0) {
                    mIView.resultChangeNameSuccess(true, status);
                } else {
                    mIView.resultChangeNameSuccess(false, null);
                }
            }

            @Override
            public void isChangeAppellationSuccess(int code, Object status) {
                if (code == 0) {
                    mIView.resultChangeAppellationSuccess(true, status);
                } else {
                    mIView.resultChangeAppellationSuccess(false, null);
                }
            }
        };
    }

    /**
     * Skips the module and reports the given name back to the view as a success at once.
     */
    public void requestChangeSoltetraName(String name) {
        mIView.resultChangeNameSuccess(true, name);
    }

    public void requestChangeSoltetraName(String robotId, String name) {
        mModule.requestChangeName(robotId, name, mIModule);
    }

    public void requestChangeAppellation(String devID, String newAppellation) {
        mModule.requestChangeAppellation(devID, newAppellation, mIModule);
    }
}
