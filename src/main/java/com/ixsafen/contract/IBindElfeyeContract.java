/*
 * Declares the bind flow's result codes, the callbacks the view receives, and the operations a
 * module supplies to the presenter.
 */
package com.ixsafen.contract;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.List;

public interface IBindElfeyeContract extends IContract {
    int ERR_OK=0;
    int ERR_NO_INIT=-1;
    int ERR_FAIL=-255;
    interface BindElfeyeView extends IBaseView {
        void verifyElfEyeIsBound(boolean isBound);
        void isInit_ListSucceed(boolean isSucceed, List<AVIOCTRLDEFs.SWifiAp> list);
        void bindElfeyeWifi(boolean isSucceed);
        void linkElfeyeIsSucceed(boolean isSucceed,int errCode);
    }
  /**
   * initDevice, getWifiList, setWifi and linkElfeye report their results asynchronously through
   * the MCallback they are given. byteToString returns its result directly.
   */
  interface  BindElfeyeBaseModule{
      void initDevice(String uid,MCallback<Integer> callback);
      void getWifiList(MCallback<Object> callback);
      void setWifi(String name, String pwd, MCallback<Boolean> callback);
      void linkElfeye(boolean isRun,MCallback<Integer> callback);
      String byteToString(byte[] bt);
      //销毁所有的监听器或者其他
      void onDestroy();
  }

}
