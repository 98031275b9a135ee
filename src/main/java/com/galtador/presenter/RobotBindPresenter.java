/*
 * Wires a view to a module for one robot request: onStart builds the module and casts the attached
 * view, and galtaDor hands the robot ID to the module, whose callback passes its data to the view.
 */
package com.galtador.presenter;

import com.galtador.contract.IRobotBindContract;
import com.galtador.module.RobotBindModule;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.vo.RobotBindVO;

public class RobotBindPresenter extends BasePresenter {
    private IRobotBindContract.IRobotBindBaseModule mRobotBindModule;
    private IRobotBindContract.IRobotBindView mRobotBindView;

    @Override
    protected void onStart() {
        mRobotBindModule = new RobotBindModule();
        mRobotBindView = (IRobotBindContract.IRobotBindView) getView();
    }

    /**
     * onStart must have run first, or both fields are still null; success data is cast to
     * RobotBindVO, error data to an Integer code.
     */
    public void galtaDor(String robotID) {
        mRobotBindModule.requestGaltaDor(robotID, new IContract.ContractCallback() {
            @Override
            public void onSuccess(Object data) {
                mRobotBindView.onGaltaDorOK((RobotBindVO) data);
            }

            @Override
            public void onError(Object data) {
                mRobotBindView.onGaltaDorError((Integer) data);
            }
        });
    }
}
