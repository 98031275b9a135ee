/*
 * Presenter that loads the elfeye items belonging to a robot from the module and gives them to the
 * list view, then routes unbind and rename events between view and module. onStart has to run
 * before anything else, because it creates the module and casts the attached view, and both are
 * then used without checks. Unbinding takes two calls: unBindElfeye hands the item to the view,
 * and unBindElfeyeNetwork makes the module call whose callback reports back.
 */
package com.garbevio.presenter;

import com.garbevio.contract.ElfEyeListContract;
import com.garbevio.module.ElfEyeListModule;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.List;

public class ElfEyeListPresenter extends BasePresenter{
    private ElfEyeListContract.ElfEyeListIBaseView mView;
    private ElfEyeListContract.ElfEyeBaseModule mModule;
    private List<BaseVO> mData;
    private RobotVO mRobotVO;

    public ElfEyeListPresenter() {
    }

    @Override
    protected void onStart() {
        mModule = new ElfEyeListModule();
        mView = (ElfEyeListContract.ElfEyeListIBaseView) getView();
    }

    public void getElfeyeList(RobotVO robotVO){
        mRobotVO = robotVO;
        mData = mModule.getElfeyeList(robotVO);
        mView.elfeyeListAdt(mData);
    }

    public void unBindElfeye(ElfeyeVO elfeyeVO){
        mView.tryUnBind(elfeyeVO);
    }

    public void unBindElfeyeNetwork(final ElfeyeVO elfeyeVO){
        mModule.unBindElfeye(elfeyeVO, new IContract.M2Callback<Integer>() {
            @Override
            public void onSuccess(Integer key) {
                mView.unBindElfeyeOK(key);
            }

            @Override
            public void onError(Integer key) {
                mView.unBindElfeyeError(key, elfeyeVO);
            }
        });
    }

    // 刷新ElfeyeList
    public void refreshElfeyeName(ElfeyeVO elfeyeVO) {
        int index;
        // The module returns the list position of the renamed item; a negative value means there
        // is nothing to update, so no item refresh is sent to the view.
        if ((index = mModule.changeElfEyeDataName(elfeyeVO)) < 0) {
            return ;
        }
        mView.notifyItemChanged(index);
    }
}
