/*
 * Sends rename and unbind requests for the two device kinds and passes each outcome on to a
 * UserContract.Module callback. Each public method starts one asynchronous request through the
 * shared NetRequest instance and returns at once. On success it reports true with flag 0, and on
 * error it reports false with the flag from the request. The two rename paths also pass the
 * returned data and extra JSON to the callback, with null data on error. The unbind paths pass
 * only the success flag and the flag value. No state is kept between calls.
 */
package com.home.fragment.userfragment;

import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class UserModule {

    /**
     * 重命名爱护伞
     */
    public void renameElfEye(String elfeyeID, String name, final UserContract.Module module) {
        // The result arrives later through the callback, so the caller learns the outcome only
        // from module.
        NetRequest.getInstance().doElfEyeNameChange(elfeyeID, name, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject extend) {
                module.elfEyeRenameIsSuccess(true, 0, data, extend);
            }

            @Override
            public void onApiError(int flag, String err, JSONObject extend) {
                // The error message text is dropped; only the numeric flag and the extra JSON
                // reach the callback.
                module.elfEyeRenameIsSuccess(false, flag, null, extend);
            }
        });
    }

    /**
     * 重命名机器人
     */
    public void renameSoltetra(String rid, String name, final UserContract.Module module) {
        // doRobotNameChange takes the new name before the id, the reverse of the order
        // doElfEyeNameChange takes its arguments.
        NetRequest.getInstance().doRobotNameChange(name, rid, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject extend) {
                module.soltetraRenameIsSuccess(true, 0, data, extend);
            }

            @Override
            public void onApiError(int flag, String err, JSONObject extend) {
                module.soltetraRenameIsSuccess(false, flag, null, extend);
            }
        });
    }

    /**
     * 解绑elfeye
     */
    public void unbindElfEye(String elfeyeID, final UserContract.Module module) {
        NetRequest.getInstance().doElfeyeUnBind(elfeyeID, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject extend) {
                // The response data is not passed on; for unbind the callback receives only
                // whether the request succeeded.
                module.elfEyeUnbindIsSuccess(true, 0);
            }

            @Override
            public void onApiError(int flag, String err, JSONObject extend) {
                module.elfEyeUnbindIsSuccess(false, flag);
            }
        });

    }

    /**
     * 解绑robelf
     */
    public void unbindSoltetra(String rid, final UserContract.Module module) {
        // The robot unbind goes through doFamilyUnbind, keyed by the robot id.
        NetRequest.getInstance().doFamilyUnbind(rid, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject extend) {
                module.soltetraUnbindIsSuccess(true, 0);
            }

            @Override
            public void onApiError(int flag, String err, JSONObject extend) {
                module.soltetraUnbindIsSuccess(false, flag);
            }
        });
    }
}
