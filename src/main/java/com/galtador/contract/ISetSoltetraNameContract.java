/*
 * Declares the callbacks of the rename and appellation flow: the model side gets an int code, with
 * 0 meaning success in SetSoltetraNameModule, and the view side gets a boolean.
 */
package com.galtador.contract;

import com.calvilia.IBaseView;

public interface ISetSoltetraNameContract {
    interface IModule {
        void isChangeNameSuccess(int errorCode, Object obj);

        void isChangeAppellationSuccess(int errorCode, Object obj);
    }

    interface IView extends IBaseView {
        void resultChangeNameSuccess(boolean isSuccess, Object obj);

        void resultChangeAppellationSuccess(boolean isSuccess, Object obj);
    }
}
