/*
 * Contract for saving a Blockly script: the module adds a new script or changes an existing one
 * under a new title, then asks for a remote install and polls whether it finished. The view hears
 * back about the save and the install through separate OK and error methods.
 */
package com.talvolor.contract;

import android.content.Context;

import com.calvilia.IBaseView;
import com.calvilia.IContract;

/**
 * Unlike the other contracts here, this one does not extend IContract, so callback types are named
 * through it as IContract.M2Callback.
 */
public interface SaveBlocklyContract {

    interface SaveBlocklyBaseView extends IBaseView{

        void saveBlockOK();

        void saveBlockErr(int errCode);

        Context getContext();

        void installSuccessfully();

        void installError(Object msg);
    }

    interface SaveBlocklyBaseModule {
        void addCustom(boolean isWhileBlockly, String filePath, String title, String xml,
                       String desc, String level, IContract.M2Callback<Object> callback);

        void changeCustom(boolean mBlocklyWhile, String mSaveFileName, String title, String xml,
                          String desc, String newTitle, IContract.M2Callback<Object> callback);

        // 保存到服务器和安装到机器人
        void setRemoteInstallScript(String scriptId, String scriptName,
                                    IContract.M2Callback<Object> callback);

        // 查询保存到服务器和安装到机器人的状态
        void isRobotScriptInstallFinish(String scriptId, String scriptName,
                                        IContract.M2Callback<Object> callback);
    }
}
