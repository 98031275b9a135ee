/*
 * Defines how a model that lists, renames and unbinds the ELFEYE entries bound to a RobotVO talks
 * to the view that shows them. Listing and renaming return their results directly, while unbinding
 * reports through an M2Callback of Integer, matching the view's pair of success and error methods.
 */
package com.garbevio.contract;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.List;

public interface ElfEyeListContract extends IContract {
    interface ElfEyeBaseModule{
        //查询绑定的ELFEYE
        List<BaseVO> getElfeyeList(RobotVO robotVO);
        //修改名称
        int changeElfEyeDataName(ElfeyeVO elfeyeVO);
        //解绑机器人
        void unBindElfeye(ElfeyeVO elfeyeVO, M2Callback<Integer> listener);

    }
    interface ElfEyeListIBaseView extends IBaseView{
        //查询绑定的ELFEYE
        void elfeyeListAdt(List<BaseVO> list);
        //无绑定的ELFEYE
        void elfEyeListNull();
        //改变刷新
        void notifyItemChanged(int i);
        //尝试解绑
        void tryUnBind(ElfeyeVO vo);
        //解绑
        void unBindElfeyeOK(Integer result);
        /**
         * On failure the view gets both the error code and the ElfeyeVO that was not unbound, so
         * it can tell which entry failed.
         */
        void unBindElfeyeError(int result,ElfeyeVO vo);
    }
}
