/*
 * Wraps home-screen network calls: each method hands an anonymous AppApiCallback to the shared
 * NetRequest instance and relays the outcome to the IHomeContract.Module passed in. No state is
 * kept between calls, so every result travels straight from the callback to the module. Error
 * handling differs per method: some report failure to the module and some report nothing.
 */
package com.home.module;

import com.home.contract.IHomeContract;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BaseModule;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class HomeModule extends BaseModule {
    /**
     * 自动登录
     */
    public void requestAutoLogin(final IHomeContract.Module module) {
        // The boolean passed to the module is false on success, together with the returned list,
        // and true on error, together with a null list.
        NetRequest.getInstance().autoLogin(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String message, JSONObject headInfo) {
                module.requestAutoLogin(false, linkedList);
            }

            @Override
            public void onApiError(int errorId, String message, JSONObject headInfo) {
                // Errors 3000000, 3000001 and 3000003 end here without any call to the module, so
                // it gets no result for them; every other code reports the failure flag.
                switch (errorId){
                    case 3000000:
                        break;
                    case 3000001:
                        break;
                    case 3000003:
                        break;
                    default:
                        module.requestAutoLogin(true, null);
                        break;
                }
            }
        });
    }

    /**
     * 查询设备列表
     */
    public void getDeviceList(final IHomeContract.Module module) {
        // On success the module receives the returned list as is; on error nothing is reported, so
        // the module cannot wait for a reply.
        NetRequest.getInstance().doGetDeviceList(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String message, JSONObject headInfo) {
                module.getDeviceListSuccess(linkedList);
            }

            @Override
            public void onApiError(int errorId, String message, JSONObject headInfo) {

            }
        });
    }

    /**
     * 查询消息中心未读列表
     * @param module
     */
    public void getUnReadMessList(final IHomeContract.Module module) {
        // Follows the device list pattern: unread messages reach the module on success only, and
        // errors are dropped.
        NetRequest.getInstance().getPushMessage(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String message, JSONObject headInfo) {
                module.getUnReadMessListSuccess(linkedList);
            }

            @Override
            public void onApiError(int errorId, String message, JSONObject headInfo) {

            }
        });
    }


    public void requestXGPushToken(final IHomeContract.Module module, final String exttype) {
        // The given exttype is passed through unchanged; the module learns only whether
        // verification succeeded, not the returned list or message.
        NetRequest.getInstance().doXGVerifyToken(exttype, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String message, JSONObject headInfo) {
                module.requestNetPushToken(true);
            }

            @Override
            public void onApiError(int errorId, String message, JSONObject headInfo) {
                module.requestNetPushToken(false);
            }
        });
    }

    public void requestFCMPushToken(final IHomeContract.Module module, final String exttype) {
        // Mirrors the XG variant through a different NetRequest call but reports to the same
        // module method, so the module cannot tell which of the two requests answered.
        NetRequest.getInstance().doFCMVerifyToken(exttype, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String message, JSONObject headInfo) {
                module.requestNetPushToken(true);
            }

            @Override
            public void onApiError(int errorId, String message, JSONObject headInfo) {
                module.requestNetPushToken(false);
            }
        });
    }
}
