/*
 * Cache-clearing contract: Module takes a boolean state, View has success and failure callbacks.
 */
package com.home.contract;

import com.calvilia.IBaseView;

public interface IOptionsContract {
    interface View extends IBaseView{

        void clearCacheSuccess();

        void clearCacheFail();
    }

    interface Module{

        void clearCacheState(boolean clear);
    }
}
