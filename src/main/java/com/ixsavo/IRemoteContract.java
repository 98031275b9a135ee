package com.ixsavo;

import android.os.Environment;

import com.calvilia.IBaseView;
import com.calvilia.IContract;

/**
 * 远程控制
 */
public interface IRemoteContract extends IContract {
    /**
     * Folder for photos taken on the remote screen. It is fixed once, when the interface loads, and
     * is shown to the user in the "saved" toast.
     */
    String S_FILEPATH = Environment.getExternalStorageDirectory() + "/Soltetra/Remote";

    interface IRemoteView extends IBaseView {
        /**
         * 提示拍照成功
         *
         * @param code the snapshot's result code, IPeerLink.ERR_NO
         */
        void mHintUiOK(int code);

        /**
         * 拍照失败
         */
        void mPhotoGraphError();
    }
}
