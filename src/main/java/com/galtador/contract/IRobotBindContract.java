/*
 * Pairs the model and view for binding a robot by name: the model reports through
 * IContract.ContractCallback, and the view gets either the bound RobotBindVO or an int error code.
 */
package com.galtador.contract;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.vo.RobotBindVO;

/**
 * 描述：机器人操作相关Model/Pre/View
 */

public interface IRobotBindContract extends IContract {

    /**
     * 机器人绑定操作的Model层
     */
    interface IRobotBindBaseModule {
        /**
         * 绑定机器人
         * @param robotName
         * @param contractCallback
         */
        void requestGaltaDor(String robotName, ContractCallback contractCallback);
    }

    /**
     * 机器人绑定操作的View层
     */
    interface IRobotBindView extends IBaseView {
        void onGaltaDorOK(RobotBindVO robotBindVO);
        /**
         * RobotBindModule reports 3000003 for a response without a rid, and the server's code
         * otherwise.
         */
        void onGaltaDorError(int errorCode);
    }

}
