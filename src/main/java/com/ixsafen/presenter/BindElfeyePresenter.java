/*
 * Connects the ElfEye bind view to BindElfeyeModule. onStart must run before any other method,
 * because it creates the module and fetches the view. Most methods forward to the module and turn
 * its result codes into booleans for the view. getWifiList chains device setup and the list
 * request. verifyElfEyeIsBind instead scans the app's global device list on the executor and
 * reports from that thread.
 */
package com.ixsafen.presenter;

import android.text.TextUtils;

import com.MyApplication;
import com.ixsafen.contract.IBindElfeyeContract;
import com.ixsafen.module.BindElfeyeModule;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.util.threadpool.PriorityRunnable;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.List;

public class BindElfeyePresenter extends BasePresenter{
    private IBindElfeyeContract.BindElfeyeBaseModule 	mModule;
    private IBindElfeyeContract.BindElfeyeView 			mView;

    @Override
    protected void onStart() {
        mModule = new BindElfeyeModule();
        mView = (IBindElfeyeContract.BindElfeyeView) getView();
    }

    public void getWifiList(String mElfEyeSSID){
        mModule.initDevice(mElfEyeSSID, new IContract.MCallback<Integer>() {
            @Override
            public void onResult(int i, Integer integer) {
                if(i != 0){
                    // false means setup failed, so the list was never requested.
                    mView.isInit_ListSucceed(false,null);
                }else {
                    getList();
                }
            }
        });

    }
    private void getList(){
        mModule.getWifiList(new IContract.MCallback<Object>() {
            @Override
            public void onResult(int i, Object o) {
                if(i != 0){
                    // A list failure still reports setup as succeeded, with a null list, so the
                    // view can tell the two failures apart.
                    mView.isInit_ListSucceed(true,null);
                }else {
                    // On code 0 the module guarantees a non-null result, which is cast to an
                    // untyped List.
                    List wifiInfos = (List) o;
                    mView.isInit_ListSucceed(true,wifiInfos);
                }
            }
        });
    }

    public void setWifi(String ssid,String pwd){
        mModule.setWifi(ssid,pwd,new IContract.MCallback<Boolean>() {
            @Override
            public void onResult(int i, Boolean aBoolean) {
                // Binding counts as done only when the code is 0 and the device's flag is true.
                if(i == 0 && aBoolean){
                    mView.bindElfeyeWifi(true);
                }else {
                    mView.bindElfeyeWifi(false);
                }
            }
        });
    }
    public void linkElfeye(boolean isClose){
        mModule.linkElfeye(isClose,new IContract.MCallback<Integer>() {
            @Override
            public void onResult(int i, Integer integer) {
                if(i == 0){
                    // The raw code is passed along in both branches, so the view can show the
                    // device's failure reason.
                    mView.linkElfeyeIsSucceed(true, i);
                }else {
                    mView.linkElfeyeIsSucceed(false, i);
                }
            }
        });
    }
    public String byteToString(byte[] str){
        return mModule.byteToString(str);
    }
    public void onDestroy(){
        mModule.onDestroy();
    }
    //判断精灵之眼是否已经绑定 group_id = 1
    public void verifyElfEyeIsBind(final ElfeyeVO deviceVO){
        // Runs on the executor, so verifyElfEyeIsBound is called off the UI thread.
        MyApplication.mExecutorService.execute(new PriorityRunnable(PriorityRunnable.Priority.NORMAL, new Runnable() {
            @Override
            public void run() {
                boolean isOk = false;
                boolean isBindingRid1 = false;
                for (BaseVO vo : MyApplication.device) {
                    isOk = false;
                    String group_id = null;
                    if(vo instanceof RobotVO){
                        RobotVO robotVO = (RobotVO) vo;
                        group_id = robotVO.getGroup_id();
                    }
                    // group_id stays null for non-robot entries, so only RobotVO entries whose
                    // group is "1" match.
                    isBindingRid1 = !TextUtils.isEmpty(group_id) && group_id.equals("1") ? true : false;
                    if(deviceVO != null){
                        // isOk depends only on deviceVO: true when its rid is empty or "0", false
                        // when deviceVO is null.
                        if (TextUtils.isEmpty(deviceVO.getRid()) || deviceVO.getRid().equals("0")){
                            isOk = true;
                        }
                    }
                    // The first matching robot decides the result. For example, with devices
                    // [robot group "2", robot group "1"] and a deviceVO rid of "0", the second
                    // entry stops the loop and reports true.
                    if(isBindingRid1){
                        mView.verifyElfEyeIsBound(isOk);
                        return ;
                    }
                }
                // Reached only when no robot has group "1", including when the list is empty. It
                // always reports false.
                mView.verifyElfEyeIsBound(false);
            }
        }));
    }
}
