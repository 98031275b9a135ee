/*
 * Presenter for a file browser of one elfeye's photos and videos, with a delete mode tracked by
 * the single flag mIsDel. initializeActionBar sets up the action bar and popup, loads data through
 * the module by the elfeye id, and only then reads the photo and video groupings, so getFileData
 * runs before both getters. The remaining methods flip mIsDel and tell the view to enter or leave
 * delete mode, select all, or finish the screen.
 */
package com.garbevio.presenter;

import android.content.Context;
import android.util.Log;

import com.garbevio.contract.IElfeyeFileShowContract;
import com.garbevio.info.TabInfo;
import com.garbevio.module.ElfeyeFileShowModule;
import com.calvilia.BasePresenter;
import com.vo.ElfeyeVO;

import java.util.List;

public class ElfeyeFileShowPresenter extends BasePresenter {
    private IElfeyeFileShowContract.IFileShowView mView;
    private IElfeyeFileShowContract.IFileShowModule mModule;

    private boolean mIsDel;



    @Override
    protected void onStart() {
        mModule = new ElfeyeFileShowModule();
        mView = (IElfeyeFileShowContract.IFileShowView) getView();
    }

    public void initializeActionBar(Context context, ElfeyeVO elfeyeVO){
        mView.settingActionBar();
        mView.settingPopupWindow();
        mModule.getFileData(context, elfeyeVO.getId());

        List<List<TabInfo>> photoData = mModule.getPhotoData();
        List<List<TabInfo>> videoData = mModule.getVideoData();

        mView.showFileData(photoData, videoData);
    }

    public void clickDelete() {
        // From normal mode the first press sets the flag and enters delete mode. A press while it
        // is set flips it off and back on, so it stays true and the view is asked to delete the
        // selection; delSelectedData later clears it.
        mIsDel = !mIsDel;
        if (mIsDel) {
            mView.delPattern();
        } else {
            mIsDel = !mIsDel;
            mView.delSelectedData();
        }
    }

    public void delSelectedData (){
        mIsDel = !mIsDel;
        mView.exitDeletePattern();
    }

    public void fileCheckAll(){  // 全选/取消全选
        mView.fileCheckAll();
    }

    public void cutExitDeleteMode() {   // 切屏退出到正常显示
        Log.i("yyy", "cutExitDeleteMode: " + mIsDel);
        if (mIsDel) {
            mView.exitDeletePattern();
            mIsDel = !mIsDel;
        }
    }

    public void onClickBack(){
        if (mIsDel) {
            mView.exitDeletePattern();
        } else {
            mView.uiFinish();
        }
        // The flag is flipped on both branches: leaving delete mode sets it false, and finishing
        // from normal mode sets it true.
        mIsDel = !mIsDel;
    }

}
