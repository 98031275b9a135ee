/*
 * Runs the phone-number change requests and reports each outcome through the ChangePhoneUI given
 * to the constructor. numberAvailable, verifyCode and getStateData each make one NetRequest call
 * and map its success or error callback onto a pair of UI methods. sendCode instead asks SMSSDK to
 * send an SMS code and reports nothing back from this class. No thread switching happens here, so
 * each UI method runs on whichever thread the network layer calls back on.
 */
package com.home.fragment.userfragment.changephonenum;

import android.content.Context;
import android.util.Log;

import cn.smssdk.SMSSDK;

import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class ChangePhoneModule
{
  private Context mCintext;
  private ChangePhoneUI changePhoneUI;
  
  public ChangePhoneModule(Context mCintext, ChangePhoneUI changePhoneUI)
  {
    this.mCintext = mCintext;
    this.changePhoneUI = changePhoneUI;
  }
  
  /**
   * Success calls phoneOK and any error calls phoneError; the error code, message and JSON are not
   * passed on.
   */
  public void numberAvailable(String stateCode, String phone)
  {
    NetRequest.getInstance().doCheckMobile(stateCode, phone, new AppApiCallback()
    {
      @Override
      public void onApiSuccess(LinkedList<BaseVO> list, String message, JSONObject json)
      {
        ChangePhoneModule.this.changePhoneUI.phoneOK();
      }
      
      @Override
      public void onApiError(int errorCode, String message, JSONObject json)
      {
        ChangePhoneModule.this.changePhoneUI.phoneError();
      }
    });
  }
  
  public void sendCode(String stateCode, String phone)
  {
    Log.i("yyy", "sendCode: " + stateCode + "  " + phone);
    // The outcome of this SMS request is not observed here, and sendCodeError from the interface
    // is never called by this class.
    SMSSDK.getVerificationCode(stateCode, phone);
  }
  
  public void verifyCode(String password, String code, String stateCode, String phone)
  {
    // The error code is forwarded to verdeError so the screen can tell failure cases apart.
    NetRequest.getInstance().doModifyMobile(password, code, stateCode, phone, new AppApiCallback()
    {
      @Override
      public void onApiSuccess(LinkedList<BaseVO> list, String message, JSONObject json)
      {
        ChangePhoneModule.this.changePhoneUI.verCodeOK();
      }
      
      @Override
      public void onApiError(int errorCode, String message, JSONObject json)
      {
        ChangePhoneModule.this.changePhoneUI.verdeError(errorCode);
      }
    });
  }
  
  /**
   * isReturn is not sent with the request; it is captured and handed back unchanged to whichever
   * callback fires, so the caller knows which request the answer belongs to.
   */
  public void getStateData(final boolean isReturn)
  {
    NetRequest.getInstance().doGetStateCode(new AppApiCallback()
    {
      @Override
      public void onApiSuccess(LinkedList<BaseVO> list, String message, JSONObject json)
      {
        ChangePhoneModule.this.changePhoneUI.settingWinAdt(list, isReturn);
      }
      
      @Override
      public void onApiError(int errorCode, String message, JSONObject json)
      {
        ChangePhoneModule.this.changePhoneUI.getStateCodeError(isReturn);
      }
    });
  }
  
  public static abstract interface ChangePhoneUI
  {
    public static final int ERR_CODE_CALID = 1000;
    
    public abstract void settingWinAdt(LinkedList<BaseVO> list, boolean isReturn);
    
    public abstract void getStateCodeError(boolean isReturn);
    
    public abstract void phoneOK();
    
    public abstract void phoneError();
    
    public abstract void verCodeOK();
    
    public abstract void verdeError(int errorCode);
    
    public abstract void sendCodeError();
  }
}
