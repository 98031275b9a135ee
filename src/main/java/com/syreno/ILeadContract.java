/*
 * Declares the splash screen's version-check contract: IModule receives LeadModule's raw result,
 * and IView receives one of three outcomes (regular update, forced update or none), each carrying
 * whether the network was usable.
 */
package com.syreno;

import com.calvilia.IBaseView;

public interface ILeadContract {

    interface IView extends IBaseView {
        /**
         * 常规更新
         */
        void regularUpdating(boolean isNetworkNormal, String apkUrl);

        /**
         * 强制更新
         */
        void forcedUpdating(boolean isNetworkNormal, String apkUrl);

        /**
         * 不需要更新
         */
        void noUpdate(boolean isNetworkNormal);
    }

    interface IModule {

        /**
         * @param hasNewVersion 是否有新版本
         * @param isForce       是否强制更新
         */
        void checkAppVersion(boolean hasNewVersion, boolean isForce, boolean isNetworkNormal, String apkUrl);
    }
}
