/*
 * Wraps NetRequest calls for saving a custom script: adding, editing, polling install status and
 * starting a remote install, with replies passed to M2Callback. It holds no state. Each callback
 * takes the first item of the reply and casts it to CustomVO, so a reply must contain at least one
 * item.
 */
package com.talvolor.module;

import com.talvolor.contract.SaveBlocklyContract;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BaseModule;
import com.calvilia.IContract;
import com.vo.CustomVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class SaveBlocklyModule extends BaseModule implements SaveBlocklyContract.SaveBlocklyBaseModule {

    @Override
    public void addCustom(boolean isShared, String name, String remark, String data, String description, String script, final IContract.M2Callback<Object> callback) {
        // isShared is sent as "1" or "0".
        NetRequest.getInstance().doCustomAdd(name, remark, data, isShared ?"1":"0", description, script,new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                CustomVO customVO = (CustomVO) data.get(0);
                callback.onSuccess(customVO);
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {
                callback.onError(code);
            }
        });
    }

    @Override
    public void changeCustom(boolean isShared, String id, String name, String remark, String description, String script, final IContract.M2Callback<Object> callback) {
        // The argument order here is id, name, remark, followed by the shared flag, description
        // and script.
        NetRequest.getInstance().doCustomEdit(id,name, remark, isShared ?"1":"0", description, script,new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                CustomVO customVO = (CustomVO) data.get(0);
                callback.onSuccess(customVO);
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {
                callback.onError(code);
            }
        });
    }

    @Override
    public void isRobotScriptInstallFinish(String rid, String id, final IContract.M2Callback<Object> callback) {
        NetRequest.getInstance().isRobotScriptInstallFinish(rid, id, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                CustomVO customVO = (CustomVO) data.get(0);
                // An installed value of 1 counts as finished. Any other value goes to onError with
                // the CustomVO instead of an error code, so onError may receive either an int or a
                // CustomVO.
                if (customVO.installed==1){
                    callback.onSuccess(customVO);
                }else {
                    callback.onError(customVO);
                }
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {
                callback.onError(code);
            }
        });
    }

    @Override
    public void setRemoteInstallScript(String rid, String id, IContract.M2Callback<Object> callback) {
        loge("rid :"+","+"id :"+id);
        // The callback parameter is never invoked, whatever the reply.
        NetRequest.getInstance().setRemoteInstallScript(rid,id, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {

            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {

            }
        });
    }

}
