package com.login.createaccount;

import com.vo.base.BaseVO;

import java.util.LinkedList;

/**
 * 国家区号回调
 */

public interface MessageUI {

    /** 获取国家区号成功 */
    void stateCodeOK(LinkedList<BaseVO> list, boolean isUpdateUI);

    /** 获取国家区号失败 */
    void stateCodeError(boolean isUpdateUI);
}
