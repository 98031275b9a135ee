/*
 * Declares the home screen's contract. Module methods cover auto-login, the push-token request,
 * and the device and unread-message lists. View callbacks receive the push-token outcome,
 * remote-login notice, refreshed login data and list results, each list arriving as a LinkedList
 * of BaseVO.
 */
package com.home.contract;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.vo.base.BaseVO;

import java.util.LinkedList;

public interface IHomeContract extends IContract{
    interface View extends IBaseView {

        void resultNetPushToken(boolean haveToken);

        void remoteLogin();//远程登录,别人登录账号导致你不能正常使用

        /**
         * 刷新过期accessToken后,更新accessToken
         */
        void updateAutoLoginData(LinkedList<BaseVO> vos);

        void resultDeviceListSuccess(LinkedList<BaseVO> vos);

        void resultReadMessListSuccess(LinkedList<BaseVO> vos);
    }

    interface Module {
        void requestAutoLogin(boolean noDeviceId, LinkedList<BaseVO> vos);//本地登录

        void requestNetPushToken(boolean noNet);

        void getDeviceListSuccess(LinkedList<BaseVO> vos);

        void getUnReadMessListSuccess(LinkedList<BaseVO> vos);
    }
}
