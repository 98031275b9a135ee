/*
 * Contract for a camera settings screen covering renaming, motion detection, LED, all-day
 * recording, storage formatting, device info and firmware update. Each setting has a
 * callback-based getter and setter in the module plus a getLoca… method that returns the locally
 * held state directly. The view has a show… method and an …Error method per setting.
 * initializeElfeye takes the ElfeyeVO and a Context.
 */
package com.garbevio.contract;

import android.content.Context;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.vo.ElfeyeVO;
import com.vo.ElfeyeVersionVO;

import soltetra.elfeye.Client;

public interface SettingContract extends IContract {
    /**
     * ERR_FAIL here is -200, not the -1 of ISDCardContract.ERR_FAIL, so codes must be checked
     * against the constants of the contract that produced them.
     */
    int ERR_FAIL = -200;
    int ERR_OK = 0;
    int MON_NOTICE = 0;//无排程录像,但有动态检测,莲花就是通知
    int MON_ALLDAY = 1;//有排程录像
    int MON_NOTICE_RECORD= 2;//有排程录像,但有动态检测,莲花就是通知

    interface SettingBaseModule{
        /**
         * 修改ELFEYE名称
         */
        void elfeyeNameChange( String oldName,String changeName,M2Callback<Object> listener);

        /**
         * 动态检测
         */
        void getMotionDetect(ContractCallback<Boolean> listener);

        /**
         * setMotionState and setLedState take a raw ContractCallback with no type argument, so the
         * result type is not fixed by this contract.
         */
        void setMotionState(ContractCallback callback, boolean detect);

        /**
         * 灯光控制
         */
        void getLedState(ContractCallback<Boolean> listener);

        void setLedState(ContractCallback callback, boolean state);
        /**
         * 视频全天录像状态
         */
        void getVideoAllDay(MCallback<Boolean> listener);

        void setVideoAllDay(MCallback<Object> listener, boolean isAllDay);
        /**
         * 格式化存储器
         */
        void formatExtStorage(MCallback<Integer> listener);

        /**
         * 获取SDCard基本信息
         */
        int getDeviceMes(ContractCallback<Client.DevInfo> listener);

        /**
         * Turns the int total space from the device info into display text for the storage
         * section.
         */
        String onIntToStorageSize(int totalSpace);

        /**
         * 获取固化版本
         */
        void getVersionCode(MCallback<ElfeyeVersionVO> listener);

        /**
         * 升级远程
         */
        void upData(MCallback<Object> listener, String versionVO);

        /**
         * 获取全天录像状态
         */
        boolean getLocaAlldayState();

        /**
         * 获取动态检测
         */
        boolean getLocaMotionState();
        /**
         * 获取灯光控制
         */
        boolean getLocaLedState();
        /**
         * 设置名称
         */
        void initializeElfeye(ElfeyeVO elfeye,Context context);

    }
     /**
      * Firmware checks end in one of hasUpdata, versionTall or versionNow, each carrying an
      * ElfeyeVersionVO, or in getVersionCodeErr when the version query fails.
      */
     interface SettingIBaseView extends IBaseView {
         //修改名称成功
         void changeNameOK(String newName);
         //更换名称失败
         void changeNameError(int errorCode);
         //跳转更换名称
         void gotoCameraName();
         void onBreak();
         /**
          * 显示动态检测状态
          */
         void showMotionDetectState(Boolean open);

         void shoMotionDetectStateError();

         /**
          * 显示灯光状态
          */
         void showLedState(Boolean open);

         void showLedStateError();
         /**
          * 显示全天录像当前状态
          */
         void showAllDayState(Boolean open);

         void showAlldayStateError();
         /**
          * 右测栏
          */
         void showSdCaerd(Client.DevInfo result);

         void showSdCardError();
         void showRemind(int state);

         void formattingSDCradOK();

         void showSetLoading();

         void hintSetLoading();

         /***
          * 显示设备信息
          */
         void showDacInfo(Client.DevInfo result);

         void gotoSetting();

         void showDacInfoError();

         void showDeviceInvalid();

         void showSdCardNull();
         /**
          * 跳转固件更新
          */
         void gotoSystemUpData();

         void getVersionCodeErr();

         void hasUpdata(ElfeyeVersionVO versionCurrentVO);

         void versionTall(ElfeyeVersionVO versionBeforeVo);

         void versionNow(ElfeyeVersionVO versionCurrentVO);

         void upDataOK();

         void upDataErr();

     }
}
