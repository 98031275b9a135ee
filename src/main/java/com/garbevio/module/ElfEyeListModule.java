package com.garbevio.module;

import com.MyApplication;
import com.garbevio.contract.ElfEyeListContract;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.IContract;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ElfEyeListModule implements ElfEyeListContract.ElfEyeBaseModule {

    /**
     * 机器人管理中添加的耳目数据
     */
    private List<BaseVO> mData;

    /**
     * 机器人有几个耳目
     * @param vo 耳目所属机器人
     * @return 该机器人的耳目列表
     */
    @Override
    public List<BaseVO> getElfeyeList(RobotVO vo) {
        // Looks the robot up by rid in the app-wide device list, so mData becomes the list that
        // robot holds and the later remove and rename change it in place. If no robot matches,
        // mData becomes vo's own list and is returned.
        mData = new ArrayList<>();
        int topId = vo.getRid();
        for (BaseVO device : MyApplication.getDevice()) {
            if (device instanceof RobotVO) {
                RobotVO deviceRo = (RobotVO) device;
                if (deviceRo.getRid() == topId) {
                    mData =deviceRo.getElfeye();
                    return mData;
                }
            }
        }
        mData = vo.getElfeye();
        return mData;
    }



    @Override
    public void unBindElfeye(final ElfeyeVO elfeyeVO, final IContract.M2Callback<Integer> callback) {
        NetRequest.getInstance().doElfeyeUnGaltaDor(elfeyeVO.getElfeye_id(), new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> resultData, String apiName, JSONObject jsonObject) {

                mData.remove(elfeyeVO);
                int result = 0;
                // 0 means elfeyes remain after the removal, and -1 means the robot has none left.
                if (mData == null || mData.size() == 0) {
                    result = -1;
                }

                callback.onSuccess(result);
            }

            @Override
            public void onApiError(int errorId, String errorIdStr, JSONObject jsonObject) {

                callback.onError(errorId);
            }
        });
    }

    /**
     * 修改耳目名字后，返回该条在列表的位置
     *
     * @param modifyVo 修改过名字的VO
     * @return 改过名的VO的index
     */
    @Override
    public int changeElfEyeDataName(ElfeyeVO modifyVo) {
        // Matches by getId and casts every entry, so mData must hold only ElfeyeVO. With no match
        // the last index is returned, which is -1 for an empty list.
        String uid = modifyVo.getId();
        int i = 0, index = 0;
        index = mData.size();

        for (; i < index; i++) {
            ElfeyeVO elfeyeVO = (ElfeyeVO) mData.get(i);
            if (uid.equals(elfeyeVO.getId())) {
                elfeyeVO.setName(modifyVo.getName());
                return i;
            }
        }
        return index - 1;
    }
}
