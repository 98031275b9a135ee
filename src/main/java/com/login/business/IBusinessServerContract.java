/*
 * Declares the two package-private interfaces of the business-server scan flow: a module that
 * takes QR content with a callback, and a view that receives either the resolved BusinessQRcodeVO
 * or an int error code.
 */
package com.login.business;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.vo.BusinessQRcodeVO;

public class IBusinessServerContract implements IContract {

    interface IBusinessBaseModule {
        void requestBusinessServer(String qr_content, ContractCallback callback);
    }

    interface IBusinessView extends IBaseView {
        void onScanCodeOK(BusinessQRcodeVO vo);
        void onScanCodeError(int error);
    }
}
