/*
 * Connects the business-server scan screen to BusinessModule. onStart creates the module and casts
 * the view, and onStart must run before scanCode. scanCode passes the QR text on and routes a
 * success to onScanCodeOK and a failure to onScanCodeError.
 */
package com.login.business;

import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.vo.BusinessQRcodeVO;

public class BusinessPresenter extends BasePresenter {

    private IBusinessServerContract.IBusinessBaseModule mBusinessModule;
    private IBusinessServerContract.IBusinessView mBusinessView;

    @Override
    protected void onStart() {
        mBusinessModule = new BusinessModule();
        mBusinessView = (IBusinessServerContract.IBusinessView) getView();
    }

    /**
     * scan code
     * @param qr_content content read from the QR code
     */
    public void scanCode(String qr_content) {
        mBusinessModule.requestBusinessServer(qr_content, new IContract.ContractCallback() {
            @Override
            public void onSuccess(Object object) {
                BusinessQRcodeVO vo = (BusinessQRcodeVO) object;
                loge(vo.toString());
                mBusinessView.onScanCodeOK(vo);
            }
            @Override
            public void onError(Object error) {
                // The error object is unboxed as an int, which matches the int errCode that
                // BusinessModule passes on.
                mBusinessView.onScanCodeError((int)error);
            }
        });
    }
}
