/*
 * Settings screen for one camera device, hosted by MonitorActivity. It reads the device and robot
 * records from its arguments, wires its controls to onClick and passes each user action to
 * SettingPresenter. The presenter answers through the SettingContract view methods, which fill in
 * the LED, motion, all-day, SD card, rename and firmware states. The screen switches between four
 * panels (main settings, rename, SD card, system update) by toggling their visibility and the
 * title text. Device initialisation runs on a background thread, so most callbacks repost their UI
 * work through mHandler or runOnUiThread.
 */
package com.garbevio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsafen.BindElfeye2Activity;
import com.garbevio.contract.SettingContract;
import com.garbevio.presenter.SettingPresenter;
import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.KeyBordDisplayUtils;
import com.util.MyUtil;
import com.vo.ElfeyeVO;
import com.vo.ElfeyeVersionVO;
import com.vo.RobotVO;

import soltetra.elfeye.Client;

/**
 * 设置页
 */
public class SettingFm extends BaseFm implements View.OnClickListener, SettingContract.SettingIBaseView {

    private String STORE_STATUS = "is_status";
    private ImageView mIv_statusLidht;
    private TextView mTv_cameraName;
    private ImageView mIv_motionAlerts;
    private String STORE_ALERTS = "is_alerts";
    private TextView mTv_sdSpace;
    private boolean isStatus;
    private boolean isAlerts;
    private TextView mTv_settingTitle;
    private RelativeLayout mRl_setting;
    private RelativeLayout mRl_changeName;
    private RelativeLayout mRl_sdMicro;
    private RelativeLayout mRl_update;
    private RelativeLayout mRl_loading;
    /**
     * Device record taken from the "elfeye" argument. Its name is updated after a rename, and the
     * text watcher compares against it to decide whether Save is enabled.
     */
    private ElfeyeVO mElfeyeVO;
    /**
     * Robot record taken from "sign_vo_a"; when present, its group id decides mHasPermission in
     * onInitView.
     */
    private RobotVO mRobotVO;
    private TextView mTv_storageHint;
    /**
     * Created in onInitView and used to move presenter callbacks onto the main thread; onDestroy
     * clears every runnable still queued on it.
     */
    private Handler mHandler;
    private ProgressBar mPb_changeName;
    private ProgressBar mPb_setLoad;
    private TextView mTv_elfeyeId;
    private EditText mEd_elfeyeName;
    private Button mBt_save;
    private ImageView mIv_elfeyeName;

    private RelativeLayout mRl_findUpdate;
    private RelativeLayout mRl_showNewCode;
    private TextView mTv_showCode;
    private ProgressBar mPb_loading;
    private TextView mTv_newCode;
    private TextView mTv_dataContent;

    /**
     * Time in ms of the last accepted guarded action; avoidFrequentPerations refuses anything
     * within 500 ms of it.
     */
    private long mLastOperation;//最后一次操作时间
    /**
     * onActivityResult checks only the REQUEST_CHANGE_NAME and RESULT_CHANGE_NAME pair, and
     * REQUEST_RESET tags the reset flow started in reset().
     */
    private final int REQUEST_CHANGE_NAME = 2000;
    private final int RESULT_CHANGE_NAME = 6001;
    private final int REQUEST_SD_CARD = 5000;
    private final int RESULT_SD_CARD = 5001;
    private final int REQUEST_RESET = 3000;
    private final int RESULT_RESET = 3001;
    private ImageView mIv_allDay;
    private TextView mTv_notPermission;
    /**
     * True when no robot record was passed or its group id is "1"; when false, the guarded clicks
     * in onClick only show a toast.
     */
    private boolean mHasPermission;


    @Override
    protected BasePresenter onCreatePresenter() {
        mPresenter = new SettingPresenter();
        return mPresenter;
    }

    private SettingPresenter mPresenter;
    private Client mClient;


    @Override
    protected void onListener() {
        mBt_save.setOnClickListener(this);
        mIv_statusLidht.setOnClickListener(this);
        mIv_motionAlerts.setOnClickListener(this);
        mIv_elfeyeName.setOnClickListener(this);
        mIv_allDay.setOnClickListener(this);
        mRl_loading.setOnClickListener(this);
        mEd_elfeyeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // A lone space is cleared at once. That setText re-enters this watcher with an
                // empty string, which then disables Save below.
                if(str.length() == 1 && str.equals(" ")){
                    mBt_save.setEnabled(false);
                    mBt_save.setTextColor(getResources().getColor(R.color.C19));
                    mBt_save.setBackgroundResource(R.drawable.dia_button_save);
                    mEd_elfeyeName.setText("");
                }
                // Save stays disabled when the text equals the stored device name or is empty; for
                // example, with name "Cam", typing back "Cam" leaves Save off. Any other text
                // enables it with the active drawable and colour.
                if (mElfeyeVO.getName().equals(s.toString()) || s.toString().isEmpty()) {
                    mBt_save.setBackgroundResource(R.drawable.dia_button_save);
                    mBt_save.setEnabled(false);
                    mBt_save.setTextColor(getResources().getColor(R.color.C19));
                } else {
                    mBt_save.setBackgroundResource(R.drawable.dia_button_save_on);
                    mBt_save.setEnabled(true);
                    mBt_save.setTextColor(getResources().getColor(R.color.C18));
                }
                // When isContainChinese is true the cap is 8 characters, otherwise 16. A
                // LengthFilter only limits new input, so text already longer than 8 is trimmed
                // here one character per pass. Each setText re-enters the watcher, so 10
                // characters become 9 and then 8.
                if (isContainChinese(s.toString())) {
                    mEd_elfeyeName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    if (s.toString().length() > 8) {
                        String substring = mEd_elfeyeName.getText().toString().substring(0, mEd_elfeyeName.getText().toString().length() - 1);
                        mEd_elfeyeName.setText(substring);
                    }
                } else {
                    mEd_elfeyeName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The clear icon is visible only while the name field has focus; INVISIBLE keeps its
        // layout space.
        mEd_elfeyeName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mIv_elfeyeName.setVisibility(View.VISIBLE);
                } else {
                    mIv_elfeyeName.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onfindIdView(View view) {
        view.findViewById(R.id.iv_setting_break).setOnClickListener(this);
        view.findViewById(R.id.camera_name_rl).setOnClickListener(this);
        view.findViewById(R.id.sd_caerd_rl).setOnClickListener(this);
        view.findViewById(R.id.tv_reser).setOnClickListener(this);
        view.findViewById(R.id.fm_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_format_sd).setOnClickListener(this);
        view.findViewById(R.id.tv_updata).setOnClickListener(this);
        view.findViewById(R.id.bt_updata).setOnClickListener(this);
        mRl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        mPb_setLoad = (ProgressBar) view.findViewById(R.id.pb_setting_loading);

        mRl_showNewCode = (RelativeLayout) view.findViewById(R.id.rl_show_new_code);
        mRl_findUpdate = (RelativeLayout) view.findViewById(R.id.rl_update);
        mTv_showCode = (TextView) view.findViewById(R.id.tv_find_version_code);
        mTv_newCode = (TextView) view.findViewById(R.id.tv_code);
        mPb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        mTv_dataContent = (TextView) view.findViewById(R.id.tv_version_content);
        mRl_update = (RelativeLayout) view.findViewById(R.id.rl_system_updata);
        mTv_cameraName = (TextView) view.findViewById(R.id.camera_name);
        mIv_statusLidht = (ImageView) view.findViewById(R.id.status_lidht_iv);
        mIv_motionAlerts = (ImageView) view.findViewById(R.id.motion_alerts_iv);
        mTv_sdSpace = (TextView) view.findViewById(R.id.no_sd_card);
        mTv_settingTitle = (TextView) view.findViewById(R.id.tv_setting_title);
        mRl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        mRl_changeName = (RelativeLayout) view.findViewById(R.id.rl_change_name);
        mRl_sdMicro = (RelativeLayout) view.findViewById(R.id.rl_sd_micro);
        mTv_storageHint = (TextView) view.findViewById(R.id.tv_storage_hint);
        mPb_changeName = (ProgressBar) view.findViewById(R.id.pb_change_name);
        mTv_elfeyeId = (TextView) view.findViewById(R.id.tv_elfeye_id);
        mEd_elfeyeName = (EditText) view.findViewById(R.id.et_elfeye_name);
        mBt_save = (Button) view.findViewById(R.id.bt_elfeye_save);
        mIv_elfeyeName = (ImageView) view.findViewById(R.id.iv_elfeye_name);
        mIv_allDay = (ImageView) view.findViewById(R.id.iv_allday);
        mTv_notPermission = (TextView) view.findViewById(R.id.tv_not_permission);
        settintProgressAdapter(mPb_loading);

    }

    @Override
    protected void onInitView() {
        settintProgressAdapter(mPb_changeName,mPb_setLoad);
        mHandler = new Handler();
        mTv_settingTitle.setText(getText(R.string.settings));
        Bundle arguments = getArguments();
        mElfeyeVO = (ElfeyeVO) arguments.getSerializable("elfeye");
        mRobotVO = (RobotVO) arguments.getSerializable("sign_vo_a");
        mTv_cameraName.setText(mElfeyeVO.getName());
        mTv_elfeyeId.setText("ID:" + mElfeyeVO.getElfeye_id());
        mEd_elfeyeName.setText(mElfeyeVO.getName());
        mEd_elfeyeName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // Initialisation is posted 100 ms later and then started on a new thread, so the presenter
        // call runs off the main thread. Its results come back through the show* callbacks.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        mPresenter.initializeElfeye(mElfeyeVO,getActivity());
                    }
                }.start();
            }
        }, 100);
        // A robot record whose group id is not "1" shows the no-permission notice and leaves
        // mHasPermission false. With no robot record, permission is granted.
        if(mRobotVO != null && !mRobotVO.getGroup_id().equals("1")){
            notPermission();
        }else {
            mHasPermission = true;
        }
    }

    private void notPermission() {
        mTv_notPermission.setVisibility(View.VISIBLE);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_monitor_setting;
    }

    /**
     * Back actions from the header arrow, and from any outside caller of this method, are
     * forwarded to the presenter rather than handled here.
     */
    public void onKeyBreak() {
        mPresenter.onKeyBreak();
    }

    /**
     * Asks the host to hide this fragment; the cast requires the host activity to be
     * MonitorActivity.
     */
    @Override
    public void onBreak() {
        ((MonitorActivity) getActivity()).hintSettingFm();
    }

    @Override
    public void onClick(View v) {
        // The rename, SD card, LED, motion and all-day entries check mHasPermission first and then
        // the 500 ms throttle. Reset, format, save, clear and install run without either check,
        // and the update entry uses only the throttle.
        switch (v.getId()) {
            case R.id.iv_setting_break:
                onKeyBreak();
                break;
            case R.id.camera_name_rl:
                if(!mHasPermission){
                    showToast(getString(R.string.m_monitor_set_updata_not_permission));
                }else {
                    if(avoidFrequentPerations()){
                        mPresenter.gotoCameraName();
                    }
                }
                break;
            case R.id.sd_caerd_rl:
                if(!mHasPermission){
                    showToast(getString(R.string.m_monitor_set_updata_not_permission));
                }else {
                    if (avoidFrequentPerations()) {
                        mPresenter.gotoSdCard();
                    }
                }
                break;
            case R.id.tv_reser:
                reset();
                break;
            case R.id.status_lidht_iv:
                if(!mHasPermission){
                    showToast(getString(R.string.m_monitor_set_updata_not_permission));
                }else {
                    if (avoidFrequentPerations()) {
                        mPresenter.setLedState();
                    }
                }
                break;
            case R.id.motion_alerts_iv:
                if(!mHasPermission){
                    showToast(getString(R.string.m_monitor_set_updata_not_permission));
                }else {
                    if (avoidFrequentPerations()) {
                        mPresenter.setMotionState();
                    }
                }
                break;
            case R.id.iv_allday:
                if(!mHasPermission){
                    showToast(getString(R.string.m_monitor_set_updata_not_permission));
                }else {
                    if (avoidFrequentPerations()) {
                        mPresenter.setAllDay();
                    }
                }
                break;
            case R.id.tv_format_sd:
                formatSd();
                break;
            case R.id.bt_elfeye_save:
                elfeyeNameChange();
                break;
            case R.id.iv_elfeye_name:
                mEd_elfeyeName.setText("");
                break;
            case R.id.tv_updata:
                if(avoidFrequentPerations()){
                    mPresenter.gotoSystemUpData();
                }
                break;
            case R.id.bt_updata:
                upData();
                break;
            // The loading overlay and the root container land here, so taps on them do nothing.
            default:
                break;
        }
    }

    /**
     * Sends the edited name to the presenter after two checks: empty text is ignored silently, and
     * text that MyUtil.isAllBlank reports as blank shows a toast. The spinner shown here is hidden
     * again in changeNameOK or changeNameError.
     */
    private void elfeyeNameChange() {
        String s = mEd_elfeyeName.getText().toString();
        if (s == null || s.isEmpty()) {
            return;
        }
        if(MyUtil.isAllBlank(s)){
            showToast(getString(R.string.m_system_ed_initial_null));
            return;
        }
        mPb_changeName.setVisibility(View.VISIBLE);
        mPresenter.elfeyeNameChange(mElfeyeVO.getElfeye_id(), s);
        KeyBordDisplayUtils.isShowSoftInput2(mEd_elfeyeName, getActivity(), 1);
    }

    /**
     * Asks for confirmation before formatting. Only dialog result 0 starts formatting, and the
     * dialog is dismissed for any result.
     */
    private void formatSd() {

        getUIDialog().settingBtStr(getString(R.string.cancel), getString(R.string.continue_button));
        getUIDialog().createDialog(getString(R.string.m_monitor_formatsd_title), getString(R.string.m_monitor_formatsd_text), 19, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int type) {
                if (type == 0) {
                    mPresenter.formattingSDCrad();
                }
                getUIDialog().cancelDialog();
            }
        });
    }

    @Override
    public void showDacInfo(Client.DevInfo info) {
        final String Free = mPresenter.onIntToStorageSize(info.total - info.free);
        final String Total = mPresenter.onIntToStorageSize(info.total);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()){
                    return;
                }
                String replace = getString(R.string.mon_setting_space).replace("($1)", Free).replace("($2)", Total);
                mTv_sdSpace.setText(replace);
                mTv_storageHint.setText(replace);
            }
        });
    }

    @Override
    public void showDacInfoError() {
        // Only logs; both storage texts keep their previous values.
        Log.i("yyy", "showDacInfoError: ");
    }

    @Override
    public void showDeviceInvalid() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIv_statusLidht.setEnabled(false);
                mIv_motionAlerts.setEnabled(false);
                mIv_allDay.setEnabled(false);
                mIv_allDay.setImageResource(R.mipmap.btn_switch_off_d);
                mIv_statusLidht.setImageResource(R.mipmap.btn_switch_off_d);
                mIv_motionAlerts.setImageResource(R.mipmap.btn_switch_off_d);
            }
        });
    }

    @Override
    public void showLedState(final Boolean ledState) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loge("状态灯现实" + String.valueOf(ledState));
                mIv_statusLidht.setSelected(ledState);
            }
        });
    }

    @Override
    public void showAllDayState(final Boolean state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIv_allDay.setSelected(state);
            }
        });
    }

    @Override
    public void showLedStateError() {
        loge("获取LED失败");
    }

    @Override
    public void showMotionDetectState(final Boolean motionState) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                    mIv_motionAlerts.setSelected(motionState);
            }
        });
    }

    @Override
    public void shoMotionDetectStateError() {
        loge("获取状态侦测失败");
    }

    @Override
    public void showAlldayStateError() {

    }



    @Override
    public void showSdCardNull() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()){
                    return;
                }
                mTv_sdSpace.setText(getString(R.string.no_sd_card));
                mTv_storageHint.setText(getString(R.string.no_sd_card));
            }
        });
    }

    @Override
    public void showSdCardError() {
        loge("sd卡故障");
    }

    @Override
    public void gotoCameraName() {
        mRl_setting.setVisibility(View.INVISIBLE);
        mRl_sdMicro.setVisibility(View.INVISIBLE);
        mRl_changeName.setVisibility(View.VISIBLE);
        mRl_update.setVisibility(View.INVISIBLE);
        mTv_settingTitle.setText(getText(R.string.camera_name));
        mEd_elfeyeName.setText(mElfeyeVO.getName());
    }

    @Override
    public void changeNameOK(String getTelesguideName) {
        mPb_changeName.setVisibility(View.INVISIBLE);
        mBt_save.setBackgroundResource(R.drawable.dia_button_save);
        mBt_save.setEnabled(false);
        mBt_save.setTextColor(getResources().getColor(R.color.C19));
        ElfeyeVO elfeyeVO = mElfeyeVO;
        elfeyeVO.setName(getTelesguideName);
        mElfeyeVO.setName(getTelesguideName);
        mTv_cameraName.setText(getTelesguideName);
        ((MonitorActivity) getActivity()).changeNameOK(getTelesguideName);
    }

    /**
     * Returns true and records the time only if at least 500 ms have passed. With mLastOperation
     * at 10,000, a tap at 10,400 is refused and the stamp stays 10,000, so a tap at 10,500 is
     * accepted. The stamp starts at 0, so the first tap always passes. All guarded actions share
     * it, so tapping LED and then motion quickly drops the second tap.
     */
    private boolean avoidFrequentPerations() {
        long now = System.currentTimeMillis();
        if (mLastOperation > (now -500)) {
            return false;
        }
        mLastOperation = now;
        return true;
    }

    @Override
    public void changeNameError(int code) {
        mPb_changeName.setVisibility(View.INVISIBLE);
        if (!onNetworkError(code)) {
            showToast(getString(R.string.m_monitor_show_save_name_err));
        }
    }

    @Override
    public void showSdCaerd(Client.DevInfo info) {
        mRl_setting.setVisibility(View.INVISIBLE);
        mRl_sdMicro.setVisibility(View.VISIBLE);
        mRl_update.setVisibility(View.INVISIBLE);
        mRl_changeName.setVisibility(View.INVISIBLE);
        mTv_settingTitle.setText(getText(R.string.sd_card));
    }

    @Override
    public void formattingSDCradOK() {
        Intent intent = new Intent();
        intent.putExtra("elfeyeVO", mElfeyeVO);
        getActivity().setResult(4000, intent);
        getActivity().finish();
    }

    @Override
    public void gotoSetting() {
        KeyBordDisplayUtils.isShowSoftInput2(mEd_elfeyeName, getActivity(), 1);
        mRl_update.setVisibility(View.INVISIBLE);
        mRl_setting.setVisibility(View.VISIBLE);
        mRl_sdMicro.setVisibility(View.INVISIBLE);
        mRl_changeName.setVisibility(View.INVISIBLE);
        mTv_settingTitle.setText(getText(R.string.settings));
    }

    /**
     * Opens the pairing activity with "reset_wifi" set. Its result reaches onActivityResult as
     * REQUEST_RESET, where only RESULT_CHANGE_NAME is acted on.
     */
    public void reset() {
        Intent intent = new Intent(getActivity(), BindElfeye2Activity.class);
        intent.putExtra("reset_wifi", true);
        startActivityForResult(intent, REQUEST_RESET);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CHANGE_NAME) {
            switch (requestCode) {
                case REQUEST_CHANGE_NAME:
                    String elfeye_name = data.getStringExtra("elfeye_name");
                    mElfeyeVO.setName(elfeye_name);
                    mTv_cameraName.setText(elfeye_name);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void gotoSystemUpData() {
        mRl_update.setVisibility(View.VISIBLE);
        mRl_setting.setVisibility(View.INVISIBLE);
        mRl_sdMicro.setVisibility(View.INVISIBLE);
        mRl_changeName.setVisibility(View.INVISIBLE);
        mTv_settingTitle.setText(getText(R.string.m_monitor_set_system_updata_title));
        mPresenter.getVersionCode();
        mPb_loading.setVisibility(View.VISIBLE);
        mRl_findUpdate.setVisibility(View.VISIBLE);
        mRl_showNewCode.setVisibility(View.INVISIBLE);
        mTv_showCode.setText(getString(R.string.m_monitor_set_find_code));
    }

    @Override
    public void getVersionCodeErr() {
        mPb_loading.setVisibility(View.INVISIBLE);
        mTv_showCode.setText(getString(R.string.m_monitor_set_updata_getverion_err));
    }

    @Override
    public void versionNow(ElfeyeVersionVO versionVO) {
        mPb_loading.setVisibility(View.INVISIBLE);
        mTv_showCode.setText(getString(R.string.m_monitor_set_version_title)+" "+ versionVO.getNowVersion()+"\n"+getString(R.string.m_monitor_set_version_new));
    }

    @Override
    public void hasUpdata(ElfeyeVersionVO versionVO) {
        mRl_findUpdate.setVisibility(View.INVISIBLE);
        mPb_loading.setVisibility(View.INVISIBLE);
        mRl_showNewCode.setVisibility(View.VISIBLE);
        mTv_newCode.setText(getString(R.string.m_monitor_set_new_code)+versionVO.getVername());
        mTv_dataContent.setText(versionVO.getDetail());

    }

    @Override
    public void versionTall(ElfeyeVersionVO versionVO) {
        versionNow(versionVO);
    }

    @Override
    public void upDataErr() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUIDialog().createDialog(getString(R.string.m_monitor_set_updata_fail),
                        getString(R.string.m_monitor_set_updata_fail_text), 0, 0, null);
            }
        });
    }

    @Override
    public void upDataOK() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUIDialog().createDialog(getString(R.string.m_monitor_set_updata_ok),
                        getString(R.string.m_monitor_set_updata_ok_text), 21, 0, new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int type) {
                                getUIDialog().cancelDialog();
                                if(type == 0){
                                    toHome();
                                }
                            }
                        });
            }
        });

    }

    @Override
    public void showRemind(final int type) {
            final String title = getString(R.string.m_monitor_notice);
            String update ;
            if(type ==0){
                update = getString(R.string.m_monitor_detection_open);
            }else if(type ==1){
                update = getString(R.string.m_monitor_allday_open);
            }else {
                update = getString(R.string.m_monitor_allday_close);
            }
            final String details = update;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded()){
                        return;
                    }
                    getUIDialog().createDialog(title,details , 21, 0, new IUI.cb_uiDialog() {
                        @Override
                        public void onUIDialog(int type) {
                            getUIDialog().cancelDialog();
                        }
                    });
                }
            });
    }

    @Override
    public void showSetLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRl_loading.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hintSetLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRl_loading.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Ends the host activity with result code 6000 and no result data.
     */
    private void toHome() {
        getActivity().setResult(6000);
        getActivity().finish();
    }

    private void upData() {
        mPresenter.upData();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
