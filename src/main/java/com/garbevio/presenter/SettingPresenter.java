/*
 * Loads and edits a device's settings. initializeElfeye starts a chain that fetches device info,
 * then LED state, then motion detection, then all-day recording. Each step retries after 1500 ms
 * and, once it gives up, shows a locally stored value plus an error before moving on. All steps
 * share the mErrRetry counter, and each success or give-up resets it to 0 so the next step starts
 * fresh. The toggles update the view at once with a loading indicator, and their callbacks either
 * commit the cached flag or restore the old state. mShowState tracks the open sub-screen for back
 * handling, and upData relies on a URL stored by an earlier getVersionCode.
 */
package com.garbevio.presenter;

import android.content.Context;
import android.os.Handler;

import com.garbevio.contract.SettingContract;
import com.garbevio.module.SettingModule;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.vo.ElfeyeVO;
import com.vo.ElfeyeVersionVO;

import soltetra.elfeye.Client;

public class SettingPresenter extends BasePresenter {
    private SettingContract.SettingBaseModule               mModule;
    private SettingContract.SettingIBaseView mView;
    /**
     * Screen ids compared with mShowState. mShowState starts at 0, which equals M_SHOW_SETTING, so
     * the settings screen is assumed open at first.
     */
    private int                     M_SHOW_SETTING = 0;
    private int                     M_SHOW_SD_CAERD = 1;
    private int M_SHOW_CHANGE_NAME = 2;
    private int M_SHOE_SYSTEM_UPDATA = 3;
    private int                     mShowState;
    /**
     * Null until device info first arrives. gotoSdCard relies on its total field: 0 means no card,
     * -1 means an error, and a positive value means a card is present.
     */
    private Client.DevInfo mDevInfo;
    private boolean mIsLedState;
    private boolean mIsMotionState;
    private boolean mIsAllDay;
    private String mUrl;
    /**
     * Created at construction and used only to post delayed retries, on the looper of the
     * constructing thread.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onStart() {
        mModule = new SettingModule();
        mView = (SettingContract.SettingIBaseView) getView();
    }


    /**
     * 初始化，先获取dev_info通知view更新界面，然后再获取led状态通知view再次更新
     * @param vo
     */
    int mErrRetry = 0;
    private final int mErrRetryTime = 1500;
    public void initializeElfeye(final ElfeyeVO vo, final Context context) {
        // With no device object nothing is requested and the chain never starts.
        if(vo==null) {
            mView.showDeviceInvalid();
            return;
        }
        mModule.initializeElfeye(vo, context);
        // A non-zero return from getDeviceMes means the request was not issued, and the device is
        // reported invalid at once.
        if(mModule.getDeviceMes(new IContract.ContractCallback<Client.DevInfo>() {
            @Override
            public void onSuccess(Client.DevInfo data) {
                mDevInfo = data;
                if(data.total == 0) {//无
                    mView.showSdCardNull();
                }else if(data.total == -1) {//错误
                    mView.showSdCardError();
                }else {//有
                    mView.showDacInfo(data);
                }
                mErrRetry = 0;
                getLedState();
            }

            @Override
            public void onError(Client.DevInfo data) {
                // Failures with mErrRetry at 0, 1 and 2 rerun the whole initialisation, including
                // mModule.initializeElfeye, giving four attempts in all.
                if(mErrRetry < 3) {
                    mErrRetry++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initializeElfeye(vo, context);
                        }
                    }, mErrRetryTime);
                }else {
                    mErrRetry = 0;
                    // The placeholder total of -1 makes gotoSdCard refuse to open the card screen.
                    mDevInfo = new Client.DevInfo();
                    mDevInfo.total = -1;
                    // With no data the chain stops here, so LED, motion and all-day states are
                    // never fetched.
                    if(data==null) {
                        mView.showDeviceInvalid();
                        return;
                    }
                    mView.showDacInfoError();
                    getLedState();
                }
            }
        })!=0) {
            mView.showDeviceInvalid();
        }
    }


    /**
     * 获取led状态
     */
    private void getLedState() {
        mModule.getLedState(new IContract.ContractCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                mIsLedState = data;
                mView.showLedState(data);
                mErrRetry = 0;
                getMotionDetect();
            }

            @Override
            public void onError(Boolean data) {
                // Same four-attempt rule as device info. After that the locally stored LED value
                // is shown and the chain continues.
                if(mErrRetry < 3) {
                    mErrRetry++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getLedState();
                        }
                    }, mErrRetryTime);
                }else {
                    mErrRetry = 0;
                    mView.showLedState(mModule.getLocaLedState());
                    mView.showLedStateError();
                    getMotionDetect();
                }
            }
        });
    }

    private void getMotionDetect() {
        mModule.getMotionDetect(new IContract.ContractCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                mIsMotionState = data;
                mView.showMotionDetectState(data);
                mErrRetry = 0;
                getAllDay();
            }

            @Override
            public void onError(Boolean data) {
                if(mErrRetry < 3) {
                    mErrRetry++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMotionDetect();
                        }
                    }, mErrRetryTime);
                }else {
                    mErrRetry = 0;
                    mView.showMotionDetectState(mModule.getLocaMotionState());
                    mView.shoMotionDetectStateError();
                    getAllDay();
                }
            }
        });
    }

    private void getAllDay() {
        // This uses a result code rather than success and error callbacks. The counter is
        // incremented before the check, so failures 1 and 2 retry and the third failure gives up:
        // three attempts instead of four. It is the last step, so nothing follows it.
        mModule.getVideoAllDay(new IContract.MCallback<Boolean>() {
            @Override
            public void onResult(int Ret, Boolean mess) {
                if(Ret==0) {
                    mIsAllDay = mess;
                    mErrRetry = 0;
                    mView.showAllDayState(mess);
                }else {
                    mErrRetry++;
                    if(mErrRetry < 3) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getAllDay();
                            }
                        }, mErrRetryTime);
                    }else {
                        mErrRetry = 0;
                        mView.showAllDayState(mModule.getLocaAlldayState());
                        mView.showAlldayStateError();
                    }
                }
            }
        });
    }

    /**
     * 设置全天录制， 失败 回退按钮， 成功 显示模式
     */
    public void setAllDay() {
        // Requests the opposite of the cached flag. The view shows that new state and a loading
        // indicator right away. mIsAllDay flips only on success, when reminder 1 means turned on
        // and 2 means turned off; on failure the view returns to the cached value.
        mModule.setVideoAllDay(new IContract.MCallback<Object>() {
            @Override
            public void onResult(int Ret, Object mess) {
                mView.hintSetLoading();
                if(Ret==0) {
                    mIsAllDay = !mIsAllDay;
                    if(mIsAllDay) {
                        mView.showRemind(1);
                    }else {
                        mView.showRemind(2);
                    }
                }else {
                    mView.showAllDayState(mIsAllDay);
                }
            }
        }, !mIsAllDay);
        mView.showSetLoading();
        mView.showAllDayState(!mIsAllDay);
    }

    /**
     * 设置led状态！！！
     * 失败的时候会回退led状态，onError触发回调！！！
     *
     */
    public void setLedState() {
        mModule.setLedState(new IContract.ContractCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cached flag flips only after the device accepted the change, so the error
                // path can restore the view from it.
                mIsLedState = !mIsLedState;
                mView.hintSetLoading();
            }

            @Override
            public void onError(Object data) {
                mView.hintSetLoading();
                mView.showLedState(mIsLedState);
            }
        }, !mIsLedState);
        mView.showSetLoading();
        mView.showLedState(!mIsLedState);
    }

    /**
     * 设置开启或关闭动测！！！
     * 失败的时候会回退动测状态，onError触发回调！！！
     *
     */
    public void setMotionState() {
        mModule.setMotionState(new IContract.ContractCallback() {
            @Override
            public void onSuccess(Object data) {
                mIsMotionState = !mIsMotionState;
                if(mIsMotionState) {
                    // The reminder appears only when motion detection was switched on, not when it
                    // was switched off.
                    mView.showRemind(0);
                }
                mView.hintSetLoading();
            }

            @Override
            public void onError(Object data) {
                mView.showMotionDetectState(mIsMotionState);
                mView.hintSetLoading();
            }
        }, !mIsMotionState);
        mView.showSetLoading();
        mView.showMotionDetectState(!mIsMotionState);
    }

    /**
     * 字节单位转换
     * @param size
     */
    public String onIntToStorageSize(int size) {
        // Passes the size straight to the module for formatting.
        return mModule.onIntToStorageSize(size);
    }

    public void onKeyBreak() {
        // Back on the main settings screen leaves it. Back on any sub-screen returns to settings.
        if(mShowState == M_SHOW_SETTING) {
            mView.onBreak();
            return;
        }else {
            mShowState = M_SHOW_SETTING;
            mView.gotoSetting();
        }
    }

    public void gotoSdCard() {
        // The card screen opens only once device info has loaded and reports a positive total.
        // Both "not loaded yet" and a total of 0 or -1 are ignored silently.
        if(mDevInfo==null) {
            return;
        }
        if(mDevInfo.total <= 0) {
            return;
        }
        mShowState = M_SHOW_SD_CAERD;
        mView.showSdCaerd(mDevInfo);
    }

    public void formattingSDCrad() {
        mModule.formatExtStorage(new IContract.MCallback<Integer>() {
            @Override
            public void onResult(int Ret, Integer mess) {
                loge("formattingSDCrad :"+Ret+"   "+mess);
                // Only success reaches the view; a failure is just logged.
                if(Ret == 0) {
                    mView.formattingSDCradOK();
                }
            }
        });
    }

    public void gotoCameraName() {
        mShowState = M_SHOW_CHANGE_NAME;
        mView. gotoCameraName();
    }

    public void elfeyeNameChange(String uid, String elfeyename) {
        // elfeyename must not be null, because isEmpty is called on it before the request.
        loge("修改名字 : "+elfeyename.isEmpty());
        mModule.elfeyeNameChange(uid, elfeyename, new IContract.M2Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                mView.changeNameOK((String) data);
            }

            @Override
            public void onError(Object data) {
                // Casting Object to int unboxes through Integer. A null value or a non-Integer
                // value throws, is caught, and the fallback code is sent instead.
                int errCode = 3000003;
                try{
                     errCode = (int) data;
                }catch(Exception e){
                }
                mView.changeNameError(errCode);
            }
        });
    }

    public void gotoSystemUpData() {
        mShowState = M_SHOE_SYSTEM_UPDATA;
        mView.gotoSystemUpData();
    }

    public void getVersionCode() {
        mModule.getVersionCode(new IContract.MCallback<ElfeyeVersionVO>() {
            @Override
            public void onResult(int Ret, ElfeyeVersionVO mess) {
                if(Ret != 0) {
                    mView.getVersionCodeErr();
                    return;
                }
                // State 0 calls versionNow, and state 1 calls hasUpdata and keeps the download
                // URL. Any other state calls versionTall. When Ret is 0, mess must not be null.
                if(mess.getState()==0){
                    mView.versionNow(mess);
                } else if (1 == mess.getState()) {
                    mView.hasUpdata(mess);
                    mUrl = mess.getUrl();
                }else {
                    mView.versionTall(mess);
                }
            }
        });
    }

    public void upData() {
        // Without a URL from a state-1 version check, the error is reported and no module call is
        // made.
        if(mUrl == null || mUrl.isEmpty()) {
            mView.upDataErr();
            return;
        }
        mModule.upData(new IContract.MCallback<Object>() {
            @Override
            public void onResult(int Ret, Object mess) {
                if(Ret != 0) {
                    mView.upDataErr();
                }else {
                    mView.upDataOK();
                }
            }
        }, mUrl);
    }

    public void onDestroy() {
        // Cancels any pending retry runnables so none runs after teardown.
        if(mHandler!=null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
