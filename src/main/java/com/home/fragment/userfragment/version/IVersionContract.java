/*
 * Declares the two callbacks of the version screen. Module receives the raw outcome of the version
 * check. View receives that outcome, download progress, the downloaded file and download failure.
 */
package com.home.fragment.userfragment.version;

import com.calvilia.IBaseView;

import java.io.File;

/**
 * 1.定义用到的model接口
 * 2.定义用到的UI界面
 */
public interface IVersionContract {
    interface Module {
        void requestCheckAppVersion(VersionBean vo, boolean isUpdate, boolean isForce);
    }

    interface View extends IBaseView {
        //判断是否有跟新
        void resultCheckAppVersion(VersionBean vo ,boolean isUpdate,boolean isForce);

        //显示进度
        void resultProgressOfValue(float progress,long current,long total);

        //下载的安装包存在的目录
        void resultDownloadFileDir(File file);

        //下载失败
        void resultDownloadFailed();
    }
}
