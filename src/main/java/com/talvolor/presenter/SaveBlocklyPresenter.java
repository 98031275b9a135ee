/*
 * Saves a custom script held in a CustomVO through SaveBlocklyModule and, on request, has the
 * robot install it remotely. init must run before saveBlockly, since both read mCustomVO. A new
 * script is added and an existing one is changed. A plain save reports saveBlockOK. An install
 * save stores the returned id, and autoMount sends the install request, registers BehaviorReceiver
 * and posts a 30-second timeout. A matching status-1 broadcast removes the timeout; the timeout
 * instead asks the module whether the install finished. Either way, mIsAllowPush ends false.
 */
package com.talvolor.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.talvolor.contract.SaveBlocklyContract;
import com.talvolor.module.SaveBlocklyModule;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.vo.CustomVO;

public class SaveBlocklyPresenter extends BasePresenter {

    private SaveBlocklyContract.SaveBlocklyBaseView mView;
    private SaveBlocklyContract.SaveBlocklyBaseModule mModule;

    private BehaviorReceiver mReceiver;

    /**
     * Broadcast action the receiver filters on; it must match the action used by the broadcast's
     * sender.
     */
    private String M_CHANGE_CUSTOM = "m_change_custom";

    private CustomVO mCustomVO;

    /**
     * True from autoMount until the first confirmed install or timeout. It gates both the receiver
     * and the unregister call in onDestroy.
     */
    private boolean mIsAllowPush;

    /**
     * Script id returned by the save; a broadcast counts only if its "change_id" equals this
     * value.
     */
    private String mAwaitInstallId;

    @Override
    protected void onStart() {
        mView = (SaveBlocklyContract.SaveBlocklyBaseView) getView();
        mModule = new SaveBlocklyModule();
        mReceiver = new BehaviorReceiver();
    }

    /**
     * isInstall decides whether a successful save ends with saveBlockOK or continues into
     * autoMount. The add branch passes the VO's rid where the change branch passes its id.
     */
    public void saveBlockly(boolean isCreate, final boolean isInstall, String rid) {
        if (mCustomVO.isNew()) {
            // 走的是增加的流程
            mModule.addCustom(isCreate, mCustomVO.rid, mCustomVO.title, mCustomVO.content, "", rid, new IContract.M2Callback<Object>() {
                @Override
                public void onSuccess(Object success) {
                    if (!isInstall) {
                        mView.saveBlockOK();
                    } else {
                        loge("添加脚本成功：");
                        // The success payload must be a CustomVO, or this cast throws.
                        CustomVO customVO = (CustomVO) success;
                        // 确定订阅哪个id
                        mAwaitInstallId = customVO.id;
                        mCustomVO.setId(mAwaitInstallId);
                        autoMount();
                    }
                }

                @Override
                public void onError(Object fail) {
                    loge("添加脚本失败：");
                    // 错误码不是整数时按默认错误处理
                    try {
                        // A non-Integer payload throws ClassCastException and a null one throws on
                        // unboxing; both fall back to 3000003.
                        int networkStatus = (int) fail;
                        mView.saveBlockErr(networkStatus);
                    } catch (Exception e) {
                        mView.saveBlockErr(3000003);
                    }
                }
            });
        } else {

            // 走的是修改的流程
            mModule.changeCustom(isCreate, mCustomVO.id, mCustomVO.title, mCustomVO.content, "", rid, new IContract.M2Callback<Object>() {
                @Override
                public void onSuccess(Object success) {
                    if (!isInstall) {
                        mView.saveBlockOK();
                    } else {
                        CustomVO customVO = (CustomVO) success;
                        // 确定订阅哪个id
                        mAwaitInstallId = customVO.id;
                        mCustomVO.setId(mAwaitInstallId);
                        autoMount();
                        loge("修改脚本成功：");
                    }
                }

                @Override
                public void onError(Object fail) {
                    loge("修改脚本成功：");
                    // 错误码不是整数时按默认错误处理
                    try {
                        int networkStatus = (int) fail;
                        mView.saveBlockErr(networkStatus);
                    } catch (Exception e) {
                        mView.saveBlockErr(3000003);
                    }
                }
            });
        }
    }

    /**
     * Must be called before saveBlockly; customVO must be non-null because the log line reads its
     * fields.
     */
    public void init(CustomVO customVO) {
        loge("  rid :" + customVO.rid + " id : " + customVO.id);
        mCustomVO = customVO;
    }

    /**
     * 远程安装
     */
    private void autoMount() {

        // 远程安装
        mIsAllowPush = true;
        loge("RID :" + mCustomVO.rid + " ID  :" + mCustomVO.id);
        // No callback is passed, so completion is judged only by the broadcast or by the timeout
        // check.
        mModule.setRemoteInstallScript(mCustomVO.rid, mCustomVO.id, null);

        // 监听哪一个广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(M_CHANGE_CUSTOM);
        // 注册
        mView.getContext().registerReceiver(mReceiver, intentFilter, com.soltetra.controller.Manifest.permission.MESSAGE, null);

        // If no matching broadcast arrives within 30000 ms, handleTimeOut runs.
        mHandler.sendEmptyMessageDelayed(M_STOP_WAIT, 30000); // 30秒后结束等待

    }

    private class BehaviorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if (null == action || action.equals("")) {
                    return;
                }

                if (action.equals(M_CHANGE_CUSTOM)) {
                    // The integer rid extra is compared as text: extra 12 matches a VO rid of
                    // "12". Missing extras read as -1 and are ignored.
                    int rid = intent.getIntExtra("rid", -1);
                    if (!mCustomVO.getRid().equals(rid + "")) {
                        return;
                    }
                    int id = intent.getIntExtra("change_id", -1);
                    int changStatus = intent.getIntExtra("status", -1);
                    if (id == -1 || changStatus == -1)
                        return;
                    if (!mIsAllowPush) {
                        return;
                    }

                    // Statuses other than 1 are ignored and leave the receiver registered and the
                    // timeout pending.
                    if (changStatus == 1) {
                        if (!(id + "").equals(mAwaitInstallId))
                            return;
                        // Removing the pending timeout keeps handleTimeOut from running and
                        // unregistering the receiver a second time.
                        mHandler.removeCallbacksAndMessages(null);

                        context.unregisterReceiver(mReceiver);
                        mIsAllowPush = false;

                        mView.installSuccessfully();

                    }
                }
            }

        }
    }

    private final int M_STOP_WAIT = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case M_STOP_WAIT:
                    handleTimeOut();
                    break;
            }
        }
    };

    /**
     * Stops listening and then asks the module whether the install finished, passing the raw error
     * payload to installError on failure.
     */
    private void handleTimeOut() {
        mView.getContext().unregisterReceiver(mReceiver);
        mIsAllowPush = false;
        loge(" sada :");
        mModule.isRobotScriptInstallFinish(mCustomVO.rid, mAwaitInstallId, new IContract.M2Callback<Object>() {
            @Override
            public void onSuccess(Object success) {
                // 成功
                mView.installSuccessfully();
                mIsAllowPush = false;
                loge("成功：");

            }

            @Override
            public void onError(Object fail) {
                // 失败
                mView.installError(fail);
                mIsAllowPush = false;
                loge("失败：");
            }
        });
    }

    /**
     * Unregisters only while still waiting, because both completion paths have already
     * unregistered; it also drops the pending timeout so handleTimeOut cannot run after
     * destruction.
     */
    public void onDestroy(Context context) {
        if (mIsAllowPush && null != mReceiver) {
            context.unregisterReceiver(mReceiver);
        }
        if (null == mHandler)
            return;
        mHandler.removeCallbacksAndMessages(null);
    }
}
