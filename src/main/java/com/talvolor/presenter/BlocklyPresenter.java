/*
 * Turns the script built in a block editor into the content of a custom item. The view supplies
 * the XML, the module checks whether it is legal, and a legal script is written with the robot id
 * into the item and passed back to the view. onStart creates the module and view, and initData
 * must run before any call that reads the family, item or robot.
 */
package com.talvolor.presenter;

import android.content.Context;
import android.util.Log;

import com.talvolor.contract.BlocklyContract;
import com.talvolor.module.BlocklyModule;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.vo.CustomVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.List;

public class BlocklyPresenter extends BasePresenter {

    private BlocklyContract.BlocklyBaseModule mModule;
    private BlocklyContract.BlocklyBaseView mView;
    String TAG = "yyy";

    private List<BaseVO> mFamily;
    private CustomVO mCustomVO;
    private RobotVO mRobotVO;

    @Override
    protected void onStart() {

        mModule = new BlocklyModule();
        mView = (BlocklyContract.BlocklyBaseView) getView();

    }

    public void initData(List<BaseVO> family, CustomVO customVO, RobotVO robotVO) {
        mFamily = family;
        mCustomVO = customVO;
        mRobotVO = robotVO;
    }

    public void verdictXmlLegal(Context context) {
        String xml = mView.getViewXml();
        loge("生成的脚本   " + xml);


        // Result 0 accepts the script, and 1 accepts it unless the module reports a CN server,
        // where the view shows a warning with the XML. Any other value goes to showScriptError as
        // the error code.
        int legal = mModule.verdictXmlLegal(xml);
        loge("判断是否合法：" + legal);

        if(legal == 0) {
            setXml(xml, context);

        } else if(legal == 1){

            if(mModule.judgeCnServer()) {
                mView.showYouTuBeException(xml);
            } else {
                setXml(xml, context);
            }

        } else {
            mView.showScriptError(legal);
        }
    }

    public void setXml(String xml, Context context) {
        mCustomVO.setContent(xml);
        mCustomVO.setRid(mRobotVO.getRid() + "");

        mView.onScriptOK(mCustomVO);
    }


    public String parseFamilyData() {
        Log.i(TAG, "parseFamilyData: ");
        return mModule.parseFamilyData(mFamily);
    }

    public String toTimeFourString(int hour, int minute) {
        return mModule.toTimeFourString(hour, minute);
    }

    public String toTimeFormatString(int hour, int minute) {
        return mModule.toTimeFormatString(hour, minute);
    }

    public void changeTitle() {
        // The title changes only when the view's callback returns a new string.
        mView.onChangeTitle(mCustomVO.title, new IContract.M1Callback<String>() {
            @Override
            public void onSuccess(String result) {

                mCustomVO.title = result;

            }
        });
    }
}
