/*
 * Reads and changes camera settings through the ElfEye client, and makes two server calls through
 * NetRequest, one to rename a device and one to check firmware versions. initializeElfeye must run
 * first: it stores the device record, looks up the client and opens the preferences store. That
 * store caches the last LED, motion and all-day recording states that were set successfully. Each
 * request method passes an anonymous CmdCallback or AppApiCallback to the client or network layer
 * and turns its result into the contract callback, mapping failure to onError or to -200.
 * getVersionCode chains two requests: it reads the device firmware code first, then compares it
 * with the server's latest.
 */
package com.garbevio.module;

import android.content.Context;

import com.garbevio.contract.SettingContract;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BaseModule;
import com.calvilia.IContract;
import com.util.MySharedPreferences;
import com.vo.ElfeyeVO;
import com.vo.ElfeyeVersionVO;
import com.vo.base.BaseVO;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONObject;

import soltetra.elfeye.Client;
import soltetra.elfeye.ElfEye;

public class SettingModule extends BaseModule implements SettingContract.SettingBaseModule {
    private Client mClient;
    private ElfEye mElfEye;
    private MySharedPreferences mSpf;
    private ElfeyeVO mElfeyeVO;
    /**
     * Preference keys for the cached states; the getLoca methods read them with false as the
     * default when nothing has been written.
     */
    private String M_STATE_LED = "is_led";
    private String M_STATE_MOTION = "is_motion";
    private String M_STATE_ALLDAY = "is_allday";

    @Override
    public void initializeElfeye(ElfeyeVO elfeyeVO, Context context) {
        this.mElfeyeVO = elfeyeVO;
        mElfEye = ElfEye.get();
        // The client is looked up only when ElfEye.get returns an instance; otherwise mClient
        // stays null and the null checks below report failure.
        if (mElfEye != null) {
            mClient = mElfEye.getClient(elfeyeVO.getElfeye_id());
        }
        mSpf = new MySharedPreferences(context);
    }

    @Override
    public int getDeviceMes(final IContract.ContractCallback<Client.DevInfo> callback) {
        // Returns -1 at once, with onError(null), when there is no open client. A return of 0 only
        // means the request was sent; the data arrives later in the callback.
        if (mElfEye == null || mClient == null || !mClient.isOpent()) {
            callback.onError(null);
            return -1;
        }
        mClient.getDevInfo(new Client.CmdCallback<Client.DevInfo>() {
            @Override
            public void onCmdResult(int result, Client.DevInfo devInfo) {
                loge("getDevInfo:" + result);
                if (result != 0 || devInfo == null) {
                    // A failure or a missing payload still hands onError an empty DevInfo rather
                    // than null.
                    Client.DevInfo info = new Client.DevInfo();
                    callback.onError(info);
                    return;
                }
                callback.onSuccess(devInfo);
            }
        });
        return 0;
    }

    @Override
    public void getMotionDetect(final IContract.ContractCallback<Boolean> callback) {
        // Without a callback the request is skipped, since nothing could receive its result.
        if (callback == null) {
            return;
        }

        mClient.getMotionDetect(new Client.CmdCallback<Integer>() {
            @Override
            public void onCmdResult(int result, Integer integer) {

                loge("getMotionDetect:" + result + ",state:" + integer);

                if (result != 0) {
                    callback.onError(null);
                    return;
                }
                boolean state = true;
                // Any nonzero value counts as enabled; only 0 reports false.
                if (integer == 0) {
                    state = false;
                }
                callback.onSuccess(state);
            }
        });
    }

    @Override
    public void getLedState(final IContract.ContractCallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        mClient.getLEDStatus(new Client.CmdCallback<Boolean>() {
            @Override
            public void onCmdResult(int result, Boolean aBoolean) {

                loge("getLedState:" + result + ",Boolean:" + aBoolean);

                if (result != 0 || aBoolean == null) {
                    callback.onError(null);
                    return;
                }
                callback.onSuccess(aBoolean);
            }
        });
    }

    @Override
    public String onIntToStorageSize(int size) {
        // Treats the input as megabytes. Values up to 1024 are returned as they are, so 1024 gives
        // "1024MB". Larger values are divided by 1024 and shown to one decimal, so 1536 gives
        // "1.5GB" and 2048 gives "2.0GB".
        String tag = "MB";
        String cb = size + tag;
        if (size > 1024) {
            tag = "GB";
            // Locale.US keeps the decimal separator a dot, so Double.parseDouble can read the text
            // back; the parse also drops the pattern's trailing space.
            DecimalFormat decimalFormat = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
            cb = decimalFormat.format(size / 1024.0);
            cb = Double.parseDouble(cb) + tag;
        }
        return cb;
    }

    @Override
    public void setMotionState(final IContract.ContractCallback callback, final boolean state) {

        mClient.setMotionDetect(new Client.CmdCallback<Boolean>() {
            @Override
            public void onCmdResult(int result, Boolean aBoolean) {
                if (result != 0 || aBoolean == null) {
                    callback.onError(0);
                    return;
                }
                // The callback fires before the preference is written, so a getLocaMotionState
                // call made inside onSuccess still returns the previous value.
                callback.onSuccess(0);
                mSpf.write(M_STATE_MOTION, state);
            }
        }, state);
    }

    @Override
    public void setLedState(final IContract.ContractCallback callback, final boolean state) {

        mClient.toggleLED(new Client.CmdCallback<byte[]>() {
            @Override
            public void onCmdResult(int result, byte[] bytes) {
                // Only the result code is checked and the returned bytes are ignored; the cached
                // LED state is saved after success has been reported.
                if (result == 0) {
                    callback.onSuccess(0);
                    mSpf.write(M_STATE_LED, state);
                } else {
                    callback.onError(0);
                }
            }
        }, state);
    }

    @Override
    public boolean getLocaLedState() {
        // Returns the last LED state saved after a successful setLedState, not the device's live
        // state.
        return mSpf.readBoolean(M_STATE_LED, false);
    }

    @Override
    public boolean getLocaMotionState() {
        return mSpf.readBoolean(M_STATE_MOTION, false);
    }

    @Override
    public boolean getLocaAlldayState() {
        return mSpf.readBoolean(M_STATE_ALLDAY, false);
    }

    @Override
    public void formatExtStorage(final IContract.MCallback<Integer> callback) {
        // -200 serves as both the code and the value when there is no client.
        if (mClient == null) {
            callback.onResult(-200, -200);
            return;
        }
        mClient.formatExtStorage(new Client.CmdCallback<Integer>() {
            @Override
            public void onCmdResult(int result, Integer integer) {
                // With a null callback the format request is still sent, but its result goes
                // unreported.
                if (callback == null) {
                    return;
                }
                callback.onResult(result, integer);
            }
        });
    }

    @Override
    public void elfeyeNameChange(String UUId, String name, final IContract.M2Callback<Object> callback) {
        NetRequest.getInstance().doElfEyeNameChange(UUId, name, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> vos, String message, JSONObject jsonObjectData) {
                // The new name is taken from the first object in the server response, so the
                // caller sees the name as the server stored it.
                String l_name = ((ElfeyeVO) vos.get(0)).getName();
                if (callback != null) {
                    callback.onSuccess(l_name);
                }
            }

            @Override
            public void onApiError(int apiError, String message, JSONObject jsonObjectData) {
                if (callback != null) {
                    callback.onError(apiError);
                }
            }
        });
    }

    @Override
    public void getVersionCode(final IContract.MCallback<ElfeyeVersionVO> callback) {
        if (mClient == null) {
            callback.onResult(-200, null);
            return;
        }
        mClient.getVersionCode(new Client.CmdCallback<String[]>() {
            @Override
            public void onCmdResult(int result, final String[] data) {
                loge("result :" + result);
                // A device failure stops here, and the server check is never made.
                if (result != 0) {
                    callback.onResult(-200, null);
                    return;
                }
                NetRequest.getInstance().elfeyeCheckVersion(new AppApiCallback() {
                    @Override
                    public void onApiSuccess(LinkedList<BaseVO> vos, String message, JSONObject jsonObjectData) {
                        ElfeyeVersionVO vo = (ElfeyeVersionVO) vos.get(0);
                        try{
                            // data[0] is logged as the model and data[1] as the numeric firmware
                            // code; a short array or a non-numeric code lands in the catch and
                            // yields -200.
                            loge("Model:" + data[0] + "Code :" + data[1]);
                            int nowVer = Integer.parseInt(data[1]);
                            int newVer = Integer.parseInt(vo.getVercode());
                            vo.setNowVersion("FV" + data[1]);
                            // State 1 means the server has a newer build, 0 the same build and 2
                            // an older one. Example: device code 105 and server code 106 give
                            // state 1 and a current version of "FV105".
                            if(nowVer < newVer){
                                vo.setState(1);
                            }else if(nowVer == newVer){
                                vo.setState(0);
                            }else{
                                vo.setState(2);
                            }
                            callback.onResult(0 , vo);
                        }catch (Exception e){
                            loge(e.toString());
                            callback.onResult(-200 , null);
                        }
                    }

                    @Override
                    public void onApiError(int apiError, String message, JSONObject jsonObjectData) {
                        callback.onResult(-200 , null);
                    }
                });

            }
        });
    }

    @Override
    public void upData(IContract.MCallback<Object> callback ,String version) {
        mClient.upData(new Client.CmdCallback<Object>() {
            @Override
            public void onCmdResult(int result, Object o) {
                // Passes on the client's result code unchanged, with no data.
                callback.onResult(result,null);
            }
        } ,version);
    }

    @Override
    public void setVideoAllDay(final IContract.MCallback<Object> callback, final boolean isOpent) {
        if (mClient == null) {
            callback.onResult(-200, null);
            return;
        }
        mClient.setAllDayRecord(new Client.CmdCallback<Boolean>() {
            @Override
            public void onCmdResult(int result, Boolean aBoolean) {

                loge("setVideoAllDay : " + aBoolean);

                // Only success passes on the client's code and value and updates the cached
                // all-day flag; any failure becomes -200.
                if (result == 0) {
                    callback.onResult(result, aBoolean);
                    mSpf.write(M_STATE_ALLDAY, isOpent);
                    return;
                } else {
                    callback.onResult(-200, null);
                }
            }
        }, isOpent);

    }

    @Override
    public void getVideoAllDay(final IContract.MCallback<Boolean> callback) {
        if (mClient == null) {
            callback.onResult(-200, null);
            return;
        }
        mClient.getAllDayRecord(new Client.CmdCallback<Boolean>() {
            @Override
            public void onCmdResult(int result, Boolean aBoolean) {

                loge("getVideoAllDay:" + result + ",Boolean:" + aBoolean);

                if (result == 0) {
                    callback.onResult(result, aBoolean);
                } else {
                    callback.onResult(-200, null);
                }
            }
        });
    }
}
