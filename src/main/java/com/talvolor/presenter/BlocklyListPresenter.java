/*
 * Drives a list screen of custom scripts for one robot: it loads and refreshes the list through a
 * module, moves the view in and out of a delete-selection mode, and runs install, uninstall,
 * delete and copy requests. An install or uninstall ends by whichever comes first. One path is a
 * broadcast that reports the new status of the awaited item. The other is a 15-second handler
 * timeout that asks the module for the current state instead. Both paths share mInsCusVO,
 * mListener, mIsInstall and mIsAllowPush, and each cancels the other by removing the pending
 * message or unregistering the receiver. onStart must run before initPresenter.
 */
package com.talvolor.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.talvolor.adapter.CustomAdapter;
import com.talvolor.contract.IBlocklyListContract;
import com.talvolor.module.CustomListModule;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.vo.CustomVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;
import java.util.List;

public class BlocklyListPresenter extends BasePresenter {
    private IBlocklyListContract.IBlocklyListModule mModule;
    private IBlocklyListContract.IBlocklyListBaseView mView;
    private RobotVO mRobotVO;
    /**
     * True while the list is in delete-selection mode; delPattern sets it, and finishing a
     * deletion, an empty selection or isFinish clears it.
     */
    private boolean mIsDel;

    private Context mContext;
    /**
     * Id of the item whose install or uninstall is pending; the broadcast's integer change_id is
     * compared with it as text, so id 12 only matches "12".
     */
    private String mAwaitInstallId;

    /**
     * Action name used both in the receiver's filter and in the check inside onReceive.
     */
    private String M_CHANGE_CUSTOM = "m_change_custom";
    private CustomReceiver mReceiver;
    private boolean mIsInstall;
    private CustomAdapter.InstallListener mListener;
    private CustomVO mInsCusVO;

    /**
     * Opened when a request starts and closed by the first matching broadcast, so later broadcasts
     * for the same item are ignored.
     */
    private boolean mIsAllowPush;

    /**
     * PUSH_TIMEOUT is the message code of the timeout, and PUSH_WAIT_TIME is 15,000 ms.
     */
    private final int PUSH_TIMEOUT = 0;
    private final int PUSH_WAIT_TIME = 1000 * 15;


    @Override
    protected void onStart() {
        // The view must implement IBlocklyListBaseView, or this cast throws ClassCastException.
        mView = (IBlocklyListContract.IBlocklyListBaseView) getView();

        mModule = new CustomListModule();
    }

    /**
     * Stores the robot whose rid is passed to every module call, configures the bar and window,
     * then starts both loads.
     */
    public void initPresenter(RobotVO mRobotVO) {
        this.mRobotVO = mRobotVO;

        mView.settingActionBar();
        mView.settingWin();


        getCustomList();
        getFamilyMember();
    }

    public void getFamilyMember() {
        mModule.getFamilyMember(mRobotVO.getRid()+"");
    }

    public void getCustomList() {
        mModule.getCustomList(mRobotVO.getRid()+"", new IContract.M2Callback() {
            @Override
            public void onSuccess(Object result) {
                // A non-empty list goes to the adapter, while null or empty shows the empty state.
                LinkedList<BaseVO> list = (LinkedList<BaseVO>) result;
                if (list != null && list.size() != 0) {
                    mView.setAdapterList(list);
                } else {
                    mView.showNullData();
                }
            }

            @Override
            public void onError(Object error) {
                // The error is expected to be an Integer code; null or any other type makes the
                // cast throw, and 3000003 is reported instead.
                try {
                    int code = (int) error;
                    mView.getDataError(code);
                } catch (Exception e) {
                    mView.getDataError(3000003);
                }
            }
        });
    }

    public void pullToRefresh() {
        mModule.getCustomPullList(mRobotVO.getRid()+"", new IContract.M2Callback() {
            @Override
            public void onSuccess(Object result) {
                // Unlike getCustomList, an empty but non-null list still refreshes, and only null
                // shows the empty state; loading is hidden on success and on error.
                List<CustomVO> list = (List<CustomVO>) result;
                if(list == null) {
                    mView.showNullData();
                } else {
                    mView.refreshData();
                }
                mView.hintLoading();
            }

            @Override
            public void onError(Object error) {
                mView.onRefreshError();
                mView.hintLoading();
            }
        });
    }


    public void delPattern() {
        mIsDel = true;
        mView.enterDelPattern();
    }

    /**
     * The right action deletes the selection in delete mode and otherwise opens the add dialog.
     */
    public void actionCustomRight() {
        if(mIsDel) {
            //删除
            ustomBlockly();
        } else {
            //新增自定义
            mView.showAddCustom();
        }

    }

    /**
     * With nothing selected it just leaves delete mode; otherwise the module deletes its selected
     * items, but only after the user confirms.
     */
    public void ustomBlockly() {
        if(mModule.getSelectedNum() == 0) {
            mIsDel = false;
            mView.nextDelPattern();
            mView.refreshData();
            mView.hintLoading();
        } else {


            mView.showConfirmDlg(new IContract.M1Callback() {
                @Override
                public void onSuccess(Object result) {
                    mView.showLoading();
                    mModule.delSelectedData(new IContract.M2Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            // After deletion it leaves delete mode, clears all selections and
                            // shows the empty state if the module holds no items.
                            mIsDel = false;
                            mModule.allSelect(false);
                            mView.nextDelPattern();
                            mView.refreshData();
                            mView.hintLoading();
                            //判断数据列表是否为空
                            if(mModule.getDataSize() == 0) {
                                mView.showNullData();
                            }
                        }

                        @Override
                        public void onError(Object error) {
                            mView.hintLoading();

                            try {
                                int code =  (int) error;
                                mView.delBlocklyError(code);
                            } catch (Exception e) {
                                mView.delBlocklyError(3000003);
                            }
                        }
                    });
                }
            });


        }
    }

    /**
     * In delete mode the back action leaves the mode and clears the selection without closing;
     * otherwise it closes the screen, and in both cases mIsDel ends false.
     */
    public void isFinish() {
        if(mIsDel) {
            mModule.allSelect(false);
            mView.nextDelPattern();
        } else {
            mView.uiFinish();
        }

        mIsDel = false;
    }


    /**
     * Toggles select-all from the module's current state; the view gets -1 when every item is
     * selected, otherwise the selected count.
     */
    public void allSelect() {
        boolean isAll = mModule.getIsAllSelected();
        loge("allSelect :" + isAll);
        mModule.allSelect(!isAll);
        mView.refreshData();

        if(mModule.getIsAllSelected()) mView.showSelectedNum(-1);
        else mView.showSelectedNum(mModule.getSelectedNum());
    }

    public List<BaseVO> getFamily() {
        List<BaseVO> family = mModule.getFamily();

        // An empty family is returned as null, so callers check only for null.
        if(family == null || family.size() == 0) return null;
        else {
            return family;
        }
    }

    /**
     * Updates the module's count for one toggled item and shows it with the same -1 rule for a
     * full selection.
     */
    public void statisticsSelectedNum(boolean isSelected) {
        mModule.statisticsSelectedNum(isSelected);

        int num = mModule.getIsAllSelected() ? -1 : mModule.getSelectedNum();

        mView.showSelectedNum(num);
    }

    /**
     * 动作列表中的动作数量
     */
    public int getDataSize() {
        return mModule.getDataSize();
    }

    public boolean getIsRefresh() {
        return mModule.getIsRefresh();
    }

    public boolean isDelMod() {
        return mIsDel;
    }

    /**
     * Starts an install when installType is true, otherwise an uninstall. The receiver is
     * registered once, and the first context is kept for unregistering it. The loading type is 4
     * for an install of an item with hasNew 1, 0 for a plain install and 1 for an uninstall.
     */
    public void installCustom(Context context, CustomVO cusVO, CustomAdapter.InstallListener listener, boolean installType) {

        if(mContext == null) {
            mContext = context;
        }

        if(mReceiver == null) {
            mReceiver = new CustomReceiver();
            IntentFilter filter= new IntentFilter();
            filter.addAction(M_CHANGE_CUSTOM);
            // Only senders holding this permission can deliver the broadcast.
            context.registerReceiver(mReceiver, filter, com.soltetra.controller.Manifest.permission.MESSAGE, null);
        }

        this.mIsInstall = installType;
        if(mIsInstall) {

            if(cusVO.getHasNew() == 1) {
                mView.startShowDelLoading(4);
            } else {
                mView.startShowDelLoading(0);
            }

        } else {
            mView.startShowDelLoading(1);
        }

        // The robot id is stamped on the item before the module sees it.
        cusVO.setRid(mRobotVO.getRid() + "");

        mInsCusVO = cusVO;
        mListener = listener;

        // The timeout is posted before the request; if no matching broadcast removes it within 15
        // s, timeOut checks the state.
        mHandler.sendEmptyMessageDelayed(PUSH_TIMEOUT, PUSH_WAIT_TIME);

        mIsAllowPush = true;

        mAwaitInstallId = cusVO.getId();

        if(mIsInstall) {
            mModule.installCustom(cusVO);
        } else {
            mModule.uninstallCustom(cusVO);
        }
    }


    /**
     * Routes the PUSH_TIMEOUT message to timeOut on the thread that created the presenter.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PUSH_TIMEOUT:
                    timeOut();
                    break;
            }
            return false;
        }
    });

    /**
     * Stops listening for broadcasts, then asks the module for the pending item's state and
     * compares the installed flag of the first result with the requested direction.
     */
    private void timeOut() {
        if(mContext != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        mModule.isInstallCustom(mInsCusVO, new IContract.M2Callback() {
            @Override
            public void onSuccess(Object result) {
                mView.stopShowDelLoading(0);

                List<CustomVO> list = (List<CustomVO>) result;
                CustomVO checkVo = list.get(0);
                if(mInsCusVO != null) mInsCusVO.setInstalled(checkVo.getInstalled());
                // Example: an install request with installed 1 gives true == true, and an
                // uninstall with installed 0 gives false == false; both count as success.
                if((checkVo.getInstalled() == 1) == mIsInstall) {
                    mListener.customState(checkVo.getInstalled());
                    //安装或者卸载成功
                    if(mIsInstall) {
                        // The item is installed, but the server still reports a newer version, so
                        // this is shown as an install error.
                        if(checkVo.getHasNew() == 1) {
                            mView.onInstallError(0);
                        } else {
                            mInsCusVO.setHasNew(0);
                            mView.onInstallOk();
                        }

                    } else {
                        mView.onUnInstallOk();
                    }
                } else {
                    //安装或者卸载失败
                    if(mIsInstall) mView.onInstallError(0);
                    else {
                        //FIXME 情况下 状态互调的情况(当前下载完成，有更新需要继续下载)
                        if(mInsCusVO.getHasNew() != checkVo.getHasNew()) {
                            // A change in hasNew between the local item and the server's copy is
                            // treated as a finished update; it returns early, so mInsCusVO is
                            // kept.
                            mListener.customState(checkVo.getInstalled());
                            mInsCusVO.setHasNew(0);
                            mView.onInstallOk();
                            return;
                        }

                        //FIXME 当前有新版本需要安装，而非安装
                        if(mInsCusVO.getHasNew() == 1 && mIsInstall) {
                            mView.onInstallError(0);
                        } else mView.onUninstallError(0);
                    }

                    // mInsCusVO is cleared only after a failed check; after a success it stays
                    // set.
                    mInsCusVO = null;
                }
            }

            @Override
            public void onError(Object error) {
                mView.stopShowDelLoading(0);

                // The default code is used when the error is not an Integer.
                int code = 3000003;
                try {
                    code = (int) error;
                } catch (Exception e) {

                }

                if(mIsInstall) mView.onInstallError(code);
                else {

                    // With no pending item left, the failure is reported as an install error, and
                    // the method returns before the final clear.
                    if(mInsCusVO == null) {
                        mView.onInstallError(code);
                        return;
                    }


                    //FIXME 当前有新版本需要安装，而非安装
                    if(mInsCusVO.getHasNew() == 1) {
                        mView.onInstallError(code);
                    } else mView.onUninstallError(code);
                }

                mInsCusVO = null;
            }
        });
    }

    /**
     * Deletes one item with loading type 2; on success the listener gets state 2 and the empty
     * state is shown if no items remain.
     */
    public void delCustom(CustomVO vo, CustomAdapter.InstallListener listener) {
        mView.startShowDelLoading(2);

        mModule.delCustom(vo, new IContract.M2Callback() {
            @Override
            public void onSuccess(Object result) {
                listener.customState(2);
                mView.stopShowDelLoading(1);
                //判断数据列表是否为空
                if(mModule.getDataSize() == 0) {
                    mView.showNullData();
                }
            }

            @Override
            public void onError(Object error) {
                mView.stopShowDelLoading(0);

                int code = 3000003;
                try {
                    code = (int) error;
                } catch (Exception e) {

                }

                mView.deleteError(code);
            }
        });
    }

    /**
     * Copies the item's content under a new title to the same robot with loading type 3, then
     * refreshes the list on success.
     */
    public void copyCustom(CustomVO vo, String title, CustomAdapter.InstallListener listener) {
        mView.startShowDelLoading(3);
        mModule.copyCustom(mRobotVO.getRid() + "", title, vo.content, "0", new IContract.M2Callback() {
            @Override
            public void onSuccess(Object result) {
                mView.stopShowDelLoading(1);
                mView.refreshData();
            }

            @Override
            public void onError(Object error) {
                mView.stopShowDelLoading(0);

                int code = 3000003;
                try {
                    code = (int) error;
                } catch (Exception e) {

                }

                mView.copyError(code);

            }
        });
    }


    /**
     * Drops broadcasts with a missing or wrong action, another robot's rid, missing extras, no
     * open request or another item's id; the first broadcast that passes settles the request.
     */
    private class CustomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent == null) {
                return;
            }

            String action = intent.getAction();
            if(action == null || action.isEmpty()) return;
            if(!action.equals(M_CHANGE_CUSTOM)) return;

            // A missing extra defaults to -1.
            int rid = intent.getIntExtra("rid", -1);
            if(rid != mRobotVO.getRid()) return;

            int customId = intent.getIntExtra("change_id", -1);
            int status = intent.getIntExtra("status", -1);

            if(customId == -1 || status == -1) return;

            if(!mIsAllowPush) return;

            if(!(customId +"").equals(mAwaitInstallId)) return;

            mIsAllowPush = false;

            if(mInsCusVO != null)
                mInsCusVO.setInstalled(status);


            // Removing every message also cancels the pending timeout, so timeOut does not run for
            // this request.
            mHandler.removeCallbacksAndMessages(null);


            mView.stopShowDelLoading(0);

            // If the status does not match the request but the item had an update pending, it is
            // treated as a completed install.
            if((status == 1) != mIsInstall) {
                //FIXME 情况下 状态互调的情况(当前下载完成，有更新需要继续下载)
                if(mInsCusVO.getHasNew() == 1) {
                    mView.onInstallOk();
                    mInsCusVO.setHasNew(0);
                } else if(mIsInstall) {
                    mView.onInstallError(0);
                } else {
                    mView.onUninstallError(0);
                }

            } else {
                //安装或者卸载成功
                loge(" 更新3 ： " + mIsInstall);
                if(mIsInstall) {
                    mInsCusVO.setHasNew(0);
                    mView.onInstallOk();

                } else {
                    mView.onUnInstallOk();
                }
            }

            // The receiver unregisters itself; the next installCustom registers a new one.
            if(mContext != null && mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            }

            // Without a listener the method returns here, and mInsCusVO is kept.
            if(mListener == null) return;
            mListener.customState(status);
            mInsCusVO = null;

        }
    }

    /**
     * Cancels any pending timeout and unregisters the receiver through the stored context.
     */
    public void onDestroy(Context context) {
        mHandler.removeCallbacksAndMessages(null);
        if(mContext != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }




}
