/*
 * Sends four network requests through the NetRequest singleton. Each turns the asynchronous reply
 * into a single call on the given ISafeImageContract.Module. Only success or failure is forwarded:
 * the returned list, content and JSON are ignored, apart from one log line. Only the clear request
 * reports an error code, which is 0 on success. Both delete requests report through
 * isSuccessDeleteList, so the receiver cannot tell which delete finished. The module is passed per
 * call rather than stored, so concurrent requests each report to their own callback.
 */
package com.media.module;

import android.util.Log;

import com.media.contract.ISafeImageContract;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class SafeImageModule
{

    /**
     * The key and controllerid are passed straight to theAllClear. Success always reports code 0,
     * and an error reports the server's errorcode.
     */
    public void requestAllClear(String key, String controllerid,final ISafeImageContract.Module module){
        NetRequest.getInstance().theAllClear(key, controllerid, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> list, String content, JSONObject jo) {
                // The only place the response JSON is used, and only for logging.
                Log.e("SafeImageModule","   解除警报成功："+jo);
                module.isSuccessAllClear(true,0);
            }

            @Override
            public void onApiError(int errorcode, String errorMsg, JSONObject jo) {
                module.isSuccessAllClear(false,errorcode);
            }
        });

    }

    /**
     * Failure reports only false, dropping errorcode and errorMsg.
     */
    public void requestAddToSafe(String controllerid,String eyeid,final ISafeImageContract.Module module){
        NetRequest.getInstance().doSecuritySetSafe(controllerid, eyeid, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> list, String content, JSONObject jo) {
                module.isSuccessAddToSafe(true);
            }

            @Override
            public void onApiError(int errorcode, String errorMsg, JSONObject jo) {
                module.isSuccessAddToSafe(false);
            }
        });

    }

    public void doDeleteSafe(String controllerid,String elfeyeid,final ISafeImageContract.Module module){

        NetRequest.getInstance().doDeleteSafe(controllerid, elfeyeid, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> list, String content, JSONObject jo) {
                module.isSuccessDeleteList(true);

            }

            @Override
            public void onApiError(int errorcode, String errorMsg, JSONObject jo) {
                module.isSuccessDeleteList(false);
            }
        });
    }

    /**
     * Reports through the same callback as doDeleteSafe, so the two results look the same to the
     * receiver.
     */
    public void doDeleteStranger(String controllerid,String elfeyeid,final ISafeImageContract.Module module){

        NetRequest.getInstance().doDeleteStranger(controllerid, elfeyeid, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> list, String content, JSONObject jo) {
                module.isSuccessDeleteList(true);

            }

            @Override
            public void onApiError(int errorcode, String errorMsg, JSONObject jo) {
                module.isSuccessDeleteList(false);
            }
        });
    }

}
