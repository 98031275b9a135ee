/*
 * Sends the robot rename and the appellation change through NetRequest and reports each result to
 * an ISetSoltetraNameContract.IModule callback. On success the code is 0 and the object is the
 * value that was sent, not data read from the response. On failure the server's error code is
 * passed with null.
 */
package com.galtador.module;

import com.galtador.contract.ISetSoltetraNameContract;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 描述：机器命名、设置称呼
 */

public class SetSoltetraNameModule {
    public void requestChangeName(String rid, String name, final ISetSoltetraNameContract.IModule callback) {
        // NetRequest.doRobotNameChange takes the name before the rid, the reverse of this method's
        // parameter order.
        NetRequest.getInstance().doRobotNameChange(name, rid, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> resultList, String apiUrl, JSONObject response) {
                callback.isChangeNameSuccess(0, name);
            }

            @Override
            public void onApiError(int errorCode, String apiUrl, JSONObject response) {
                callback.isChangeNameSuccess(errorCode, null);
            }
        });
    }

    public void requestChangeAppellation(String rid, String salutation, final ISetSoltetraNameContract.IModule callback) {
        // changeAppellation takes the rid first, unlike doRobotNameChange above.
        NetRequest.getInstance().changeAppellation(rid, salutation, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> resultList, String apiUrl, JSONObject response) {
                callback.isChangeAppellationSuccess(0, salutation);
            }

            @Override
            public void onApiError(int errorCode, String apiUrl, JSONObject response) {
                callback.isChangeAppellationSuccess(errorCode, null);
            }
        });
    }
}
