/*
 * Connects ChangePhoneActivity and VerifyCodeActivity to the network and SMS layers: each method
 * issues one request and reports the outcome through the ChangePhoneUI given to the constructor.
 * numberAvailable, verifyCode and getStateData each map the success and error of their NetRequest
 * call to a matching pair of callbacks. sendCode only starts an SMS code request and reports
 * nothing back.
 */
package com.home.fragment.userfragment.changephone;

import android.content.Context;
import android.util.Log;

import cn.smssdk.SMSSDK;

import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class ChangePhoneModule {
    private Context mCintext;
    private ChangePhoneUI changePhoneUI;

    public ChangePhoneModule(Context context, ChangePhoneUI ui) {
        mCintext = context;
        changePhoneUI = ui;
    }

    /**
     * Both activities implement the whole interface and leave the callbacks they do not use empty.
     */
    public interface ChangePhoneUI {

        /**
         * Interface fields are implicitly public, static and final.
         */
        final int ERR_CODE_CALID = 1000;

        void sendCodeError();

        void phoneOK();

        void phoneError();

        void verCodeOK();

        void verdeError(int error);

        void settingWinAdt(LinkedList<BaseVO> nation, boolean isReturn);

        void getStateCodeError(boolean isReturn);
    }

    /**
     * The outcome reaches only phoneOK or phoneError; the reply data and message are discarded.
     */
    public void numberAvailable(String areaCode, String phoneNumber) {
        NetRequest.getInstance().doCheckMobile(areaCode, phoneNumber, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String message, JSONObject jObjData) {
                changePhoneUI.phoneOK();
            }

            @Override
            public void onApiError(int responseCode, String message, JSONObject jObjData) {
                changePhoneUI.phoneError();
            }
        });
    }

    /**
     * 傳送簡訊驗證碼
     */
    public void sendCode(String mNumberAvailable, String mTel) {
        Log.i("yyy", "sendCode: " + mNumberAvailable + "  " + mTel);
        // This method passes no outcome back through ChangePhoneUI.
        SMSSDK.getVerificationCode(mNumberAvailable, mTel);
    }

    public void verifyCode(String pwd, String mVeriCode, String areaCode, String phoneNumber) {
        NetRequest.getInstance().doModifyMobile(pwd, mVeriCode, areaCode, phoneNumber, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String message, JSONObject jObjData) {
                changePhoneUI.verCodeOK();
            }

            @Override
            public void onApiError(int responseCode, String message, JSONObject jObjData) {
                // The server's response code is passed on so the screen can tell one failure from
                // another.
                changePhoneUI.verdeError(responseCode);
            }
        });
    }

    /**
     * isReturn is passed back unchanged, so the screen knows whether its dialog views exist.
     */
    public void getStateData(boolean isReturn) {
        NetRequest.getInstance().doGetStateCode(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String message, JSONObject jObjData) {
                changePhoneUI.settingWinAdt(data, isReturn);
            }

            @Override
            public void onApiError(int responseCode, String message, JSONObject jObjData) {
                changePhoneUI.getStateCodeError(isReturn);
            }
        });
    }


}
