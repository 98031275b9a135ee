/*
 * Sends scanned QR content to the server through NetRequest and reports back through a
 * ContractCallback: the first result cast to BusinessQRcodeVO on success, or the integer error
 * code on failure.
 */
package com.login.business;

import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.IContract;
import com.vo.BusinessQRcodeVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class BusinessModule implements IBusinessServerContract.IBusinessBaseModule {

    @Override
    public void requestBusinessServer(String qr_content, final IContract.ContractCallback callback) {
        NetRequest.getInstance().doBusinessNewServer(qr_content, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> results, String retCode, JSONObject salt) {
                // Expects at least one result with a BusinessQRcodeVO first; otherwise get or the
                // cast throws.
                BusinessQRcodeVO vo = (BusinessQRcodeVO) results.get(0);
                callback.onSuccess(vo);
            }

            @Override
            public void onApiError(int errCode, String error, JSONObject salt) {
                callback.onError(errCode);
            }
        });
    }
}
