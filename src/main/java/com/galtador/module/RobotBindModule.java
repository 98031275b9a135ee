/*
 * Binds a robot by name through NetRequest.doGaltaDor and turns the response into a RobotBindVO
 * for the caller's ContractCallback. A response counts as a success only if it contains a rid;
 * otherwise the caller gets error 3000003, and server errors pass their own code through
 * unchanged.
 */
package com.galtador.module;

import com.galtador.contract.IRobotBindContract;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.IContract;
import com.vo.RobotBindVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：绑定机器的Module
 */

public class RobotBindModule implements IRobotBindContract.IRobotBindBaseModule {
    @Override
    public void requestGaltaDor(String robotName, final IContract.ContractCallback callback) {
        NetRequest.getInstance().doGaltaDor(robotName, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> resultList, String apiUrl, JSONObject response) {
                try {
                    // 响应中没有rid时抛出JSONException
                    response.getString("rid");
                    Gson gson = new GsonBuilder().create();
                    // Gson maps the whole JSON object onto RobotBindVO, so the response's field
                    // names must match its fields.
                    RobotBindVO robotBindVO = gson.fromJson(response.toString(), RobotBindVO.class);
                    callback.onSuccess(robotBindVO);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(3000003);
                }

            }

            @Override
            public void onApiError(int errorCode, String apiUrl, JSONObject response) {
                callback.onError(errorCode);
            }
        });
    }
}
