/*
 * Runs a live monitoring screen for the device described by the ElfeyeVO passed in the launching
 * Intent, with matching portrait and landscape control layouts that are kept in step. Taps and
 * touches go to MonitorPresenter, which handles connecting, recording, snapshots, talk-back and
 * stream quality. The presenter reports back through the MonitorContract view methods, and those
 * methods apply their UI changes through runOnUiThread or mHandler. A shared mHandler re-enables
 * controls after fixed delays, which debounces repeated taps. The settings, SD card and playback
 * fragments take turns in one container, with fullscreen cleared while a fragment is shown and
 * restored when it is removed.
 */
package com.garbevio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garbevio.contract.MonitorContract;
import com.garbevio.presenter.MonitorPresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;
import com.util.ElfeyeStateManage;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;

import soltetra.elfeye.VideoSurfaceView;

public class MonitorActivity extends BaseViewActivity implements MonitorContract.MonitorIBaseView, View.OnTouchListener {
    @BindView(R.id.tv_time_v)
    TextView mTv_timeV;
    @BindView(R.id.tv_Auto_h)
    TextView mTv_auto_h;
    @BindView(R.id.tv_reset_h)
    TextView mTv_reset_h;
    @BindView(R.id.iv_sd_card)
    ImageView mIv_sdCard;
    @BindView(R.id.rl_vertical)
    RelativeLayout vertical;
    @BindView(R.id.start_voice)
    ImageView startVoice_v;
    @BindView(R.id.mon_title)
    TextView mTv_title;
    @BindView(R.id.mon_definition)
    ImageView monDefinition_v;
    @BindView(R.id.mon_definition_h)
    ImageView monDefinition_h;
    @BindView(R.id.rl_un_definition_v)
    RelativeLayout mRl_definition_v;
    @BindView(R.id.rl_un_definition_h)
    RelativeLayout mRl_definition_h;
    @BindView(R.id.tv_hint_v)
    TextView mTv_hintV;
    @BindView(R.id.tv_hint_h)
    TextView mTv_hintH;
    @BindView(R.id.tv_hd_h)
    TextView mTv_hd_h;
    @BindView(R.id.tv_sd_h)
    TextView mTv_sd_h;
    @BindView(R.id.tv_reset_hint_v)
    TextView mTv_resetHint_v;
    @BindView(R.id.tv_reset_hint_h)
    TextView mTv_resetHint_h;
    @BindView(R.id.fl_show_fragment)
    FrameLayout mFl_fragment;
    @BindView(R.id.pb_motion_h)
    ProgressBar mPb_loading_h;
    @BindView(R.id.pb_motion_v)
    ProgressBar mPb_loading_v;
    @BindView(R.id.tv_time_h)
    TextView mTv_timeH;
    @BindView(R.id.iv_mon_video_h)
    ImageView mIv_videoRecord_h;
    @BindView(R.id.iv_mon_video)
    ImageView mIv_videoRecord_v;
    @BindView(R.id.rl_time_count_h)
    RelativeLayout mRl_timeCountH;
    @BindView(R.id.rl_time_count_v)
    RelativeLayout mRl_timeCountV;
    @BindView(R.id.mon_install)
    ImageView mIv_install;
    @BindView(R.id.rl_link_reset_v)
    RelativeLayout mRl_reset_v;
    @BindView(R.id.rl_link_reset_h)
    RelativeLayout mRl_reset_h;
    @BindView(R.id.rl_horizontal)
    RelativeLayout horizontal;
    @BindView(R.id.tv_reset_v)
    TextView mTv_reset_v;
    @BindView(R.id.tv_hd_v)
    TextView mTv_hd_v;
    @BindView(R.id.tv_Auto_v)
    TextView mTv_auto_v;
    @BindView(R.id.tv_sd_v)
    TextView mTv_sd_v;
    @BindView(R.id.start_voice_h)
    ImageView startVoice_h;
    @BindView(R.id.mon_time)
    TextView monTime_v;
    @BindView(R.id.mon_time_h)
    TextView monTime_h;
    @BindView(R.id.mon_network)
    TextView mTv_monNetwork_v;
    @BindView(R.id.mon_network_h)
    TextView mTv_monNetwork_h;

    private boolean mIsAllowPressStopRecord = true;
    private Window mWindow;
    // view
    @BindView(R.id.video_surface_h)
    VideoSurfaceView videoSurfaceView_h;
    @BindView(R.id.video_surface)
    VideoSurfaceView videoSurfaceView_v;

    // data vo
    private ElfeyeVO mElfeyeVO;
    private RobotVO mRobotVO;
    // fragment
    private FragmentManager mFm;
    private PlayVideoFm mPlayVideoFm;
    private SDCardFm mSdCardFm;
    private SettingFm mSettingFm;
    // event
    private Handler mHandler;
    /**
     * Message codes for mHandler. A tap turns a control off or sets a flag, then sends one of
     * these codes with a delay, and handleMessage undoes that change when the code arrives.
     */
    private final int M_BREAK_SAVE = 0; // break image saving button
    private final int M_BREAK_SETTING = 1; // break setting
    private final int M_BREAK_SDCARD = 2; // break sdcard
    private final int M_HANDLER_RECORD = 4;
    /**
     * Width and height ratio applied to both video surfaces, so each one keeps a 3:2 shape (for
     * example 900 by 600) in either orientation.
     */
    private final int M_SV_W = 3;
    private final int M_SV_H = 2;
    // result
    private final int REQUEST_CHANGE_NAME = 2000;
    private final int RESULT_CHANGE_NAME = 6001;
    private final int REQUEST_SD_CARD = 5000;
    private final int RESULT_SD_CARD = 5001;
    private final int REQUEST_RESET = 3000;
    private final int RESULT_RESET = 2001;
    private final int M_BREAK_RESUME = 1000;
    /**
     * True from a snapshot tap until M_BREAK_SAVE clears it one second later; monPhotograph
     * ignores taps while it is set.
     */
    private boolean mIsSaveImage; // 点击图像储存
    // mPresenter
    private MonitorPresenter mPresenter;
    private boolean mIsLinkOk;
    /**
     * Raised by one on each linkError and never reset in this class, so from the fourth failure on
     * (count 4 > 3) the reset panel shows the final hint and the retry label.
     */
    private int mErrorNum = 0; // 重新链接次数

    /**
     * Stores the presenter in mPresenter as well as returning it, so this class can call
     * MonitorPresenter methods without a cast.
     */
    @Override
    protected BasePresenter onCreatePresenter() {
        return mPresenter = new MonitorPresenter();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_monitor;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        // Keeps the screen awake and goes fullscreen; removeSettingFm, removeSdCrad and
        // gotoShowVideo set the same flags again after a fragment had cleared fullscreen.
        mWindow = getWindow();
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Starts in the portrait layout; onConfigurationChanged swaps which layout and which
        // surface are visible.
        horizontal.setVisibility(View.INVISIBLE);

        // The "eye" extra is required, because its getName is read two lines later; "sign_vo_a"
        // may be absent, and showSettingFm checks it for null.
        mElfeyeVO = (ElfeyeVO) getIntent().getSerializableExtra("eye");
        mRobotVO = (RobotVO) getIntent().getSerializableExtra("sign_vo_a");
        // Connection starts on the portrait surface, and its outcome comes back through
        // onConnectResult.
        mPresenter.startMonitor(mElfeyeVO, videoSurfaceView_v, this);
        videoSurfaceView_v.setAspectRatio(M_SV_W, M_SV_H);
        mTv_title.setText(mElfeyeVO.getName());
        settintProgressAdapter(mPb_loading_h, mPb_loading_v);
        // The settings button stays disabled and the spinners stay visible until onConnectResult
        // or linkError resets them.
        mIv_install.setEnabled(false);
        mPb_loading_h.setVisibility(View.VISIBLE);
        mPb_loading_v.setVisibility(View.VISIBLE);

        // Called on the same singleton whose goonExamine is called in onDestroy, so the two
        // bracket this screen's lifetime.
        ElfeyeStateManage.getInstance().removeManage();

        // 查看是否允许写入摄像头数据
        requestPower();
    }


    /**
     * Both talk buttons route through onTouch. The handler is created here, so recordVideo,
     * monPhotograph, hintSdCard, hintSettingFm and the other handler posts depend on this method
     * having run first.
     */
    @Override
    @SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
    protected void onListener() {

        startVoice_h.setOnTouchListener(this);
        startVoice_v.setOnTouchListener(this);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each case undoes one delayed lockout. For example, recordVideo makes both record
                // buttons unclickable and sends M_HANDLER_RECORD after 2000 ms, which lands here
                // and makes them clickable again.
                switch (msg.what) {
                    case M_BREAK_SAVE:
                        mIsSaveImage = false;
                        break;
                    case M_BREAK_SDCARD:
                        mIv_sdCard.setEnabled(true);
                        break;
                    case M_BREAK_SETTING:
                        mIv_install.setEnabled(true);
                        break;
                    case M_HANDLER_RECORD:
                        mIv_videoRecord_v.setClickable(true);
                        mIv_videoRecord_h.setClickable(true);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * All four reset targets (panels and labels in both layouts) share resetStart.
     */
    @OnClick(R.id.rl_link_reset_h)
    public void reset_h() {
        resetStart();
    }

    @OnClick(R.id.rl_link_reset_v)
    public void reset_v() {
        resetStart();
    }

    @OnClick(R.id.tv_reset_h)
    public void tv_reset_h() {
        resetStart();
    }

    @OnClick(R.id.tv_reset_v)
    public void tv_reset_v() {
        resetStart();
    }

    /**
     * Shows the spinners and hides the reset panels before asking for a reconnect, so the outcome
     * arrives through onConnectResult just as on first start.
     */
    private void resetStart() {
        mPb_loading_h.setVisibility(View.VISIBLE);
        mPb_loading_v.setVisibility(View.VISIBLE);
        mRl_reset_h.setVisibility(View.INVISIBLE);
        mRl_reset_v.setVisibility(View.INVISIBLE);
        mPresenter.reconnection(this);
    }


    /**
     * Disabled until hintSdCard schedules M_BREAK_SDCARD. Any running recording is stopped and the
     * video is paused before the presenter moves to the SD card view.
     */
    @OnClick(R.id.iv_sd_card)
    public void gotoSDCard() {
        mIv_sdCard.setEnabled(false);
        mPresenter.pauseVideo();
        mPresenter.showGotoSdCard();

        mPresenter.stopVideoRecording();
    }

    /**
     * The landscape button also lands here through iv_mon_video_h, so both buttons share one
     * two-second lockout that covers both of them.
     */
    @OnClick(R.id.iv_mon_video)
    public void recordVideo() {

        mHandler.sendEmptyMessageDelayed(M_HANDLER_RECORD, 2000);
        mIv_videoRecord_v.setClickable(false);
        mIv_videoRecord_h.setClickable(false);
        mPresenter.onVideoRecording(this);
    }

    /**
     * Request code passed along with the storage permission request.
     */
    private static final int PERMISSOPM_SD = 1;

    /**
     * Does nothing if storage write access is already granted. If the system reports that a
     * rationale should be shown, it only logs; otherwise it asks for the permission.
     */
    public void requestPower() {
        if (ContextCompat.checkSelfPermission(MonitorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MonitorActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                loge("权限是被拒绝的");
            } else {
                ActivityCompat.requestPermissions(MonitorActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSOPM_SD);
            }
        }
    }

    @OnClick(R.id.iv_mon_video_h)
    public void iv_mon_video_h() {
        recordVideo();
    }

    /**
     * The presenter is told before finish() so that it runs while the activity is still alive.
     */
    @OnClick(R.id.mon_break)
    public void monBreak() {
        mPresenter.onClickBreak();
        finish();
    }


    /**
     * Opens the file browser for this device with request code 0, and that activity's result code
     * is handled in onActivityResult. Recording is stopped at once, while the pause is queued on
     * mHandler, so it runs after this click handler returns.
     */
    @OnClick(R.id.mon_phone_bum)
    public void monPhoneBum() {
        Intent intent = new Intent(this, ElfeyeFileShowActivity.class);
        intent.putExtra("elfeye", mElfeyeVO);
        startActivityForResult(intent, 0);

        mPresenter.stopVideoRecording();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.pauseVideo();
            }
        });
    }

    /**
     * Disabled until hintSettingFm schedules M_BREAK_SETTING; the video is paused before the
     * settings view opens.
     */
    @OnClick(R.id.mon_install)
    public void monInstall() {
        mIv_install.setEnabled(false);
        mPresenter.pauseVideo();
        mPresenter.showSettingFm();
    }

    /**
     * Leaves fullscreen and shows the container. SettingFm is built only once, so its arguments
     * always come from the first call. replace puts it in place of whatever fragment holds the
     * container.
     */
    @Override
    public void showSettingFm() {

        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFl_fragment.setVisibility(View.VISIBLE);

        if (mSettingFm == null) {
            mSettingFm = new SettingFm();
            Bundle bundle = new Bundle();
            bundle.putSerializable("elfeye", mElfeyeVO);
            // The RobotVO key is left out when no robot was passed, so the fragment must allow it
            // to be missing.
            if (mRobotVO != null)
                bundle.putSerializable("sign_vo_a", mRobotVO);
            mSettingFm.setArguments(bundle);
        }

        if (mFm == null)
            mFm = getSupportFragmentManager();
        FragmentTransaction ft = mFm.beginTransaction();
        ft.replace(R.id.fl_show_fragment, mSettingFm);
        ft.commit();
    }

    /**
     * Restores screen-on and fullscreen, then removes the fragment. mSettingFm is kept, so a later
     * showSettingFm reuses the same instance and its original arguments.
     */
    @Override
    public void removeSettingFm() {

        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFl_fragment.setVisibility(View.INVISIBLE);

        if (mFm == null)
            mFm = getSupportFragmentManager();
        FragmentTransaction ft = mFm.beginTransaction();
        ft.remove(mSettingFm);
        ft.commit();
    }

    // show sd card fragment
    @Override
    public void gotoSdCrad() {
        // Same container flow as showSettingFm. Here "sign_vo_a" carries the ElfeyeVO and
        // "sign_vo_b" carries the RobotVO, which may be null.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFl_fragment.setVisibility(View.VISIBLE);

        if (mSdCardFm == null) {
            mSdCardFm = new SDCardFm();
            Bundle bundle = new Bundle();
            bundle.putSerializable("sign_vo_a", mElfeyeVO);
            bundle.putSerializable("sign_vo_b", mRobotVO);
            mSdCardFm.setArguments(bundle);
        }
        if (mFm == null)
            mFm = getSupportFragmentManager();
        // The callback is attached again on every call. Only gotoPlayVideo acts, passing the
        // chosen path on to gotoShowVideo.
        mSdCardFm.setCallBack(new PlayVideoCallBack() {
            @Override
            public void onBreak() {

            }

            @Override
            public void gotoPlayVideo(String path) {
                gotoShowVideo(path);
            }
        });
        FragmentTransaction ft = mFm.beginTransaction();
        ft.replace(R.id.fl_show_fragment, mSdCardFm);
        ft.commit();
    }

    /**
     * Reached only from the SD card callback, so mFm and mSdCardFm are already set. Each call adds
     * a new player fragment on top, and the list is hidden rather than removed, so it keeps its
     * state for breakPlayVideo.
     */
    private void gotoShowVideo(String path) { // 跳转播放页面
        loge("開始播放視頻");
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FragmentTransaction ft = mFm.beginTransaction();

        // The fragment is assigned inside the add call so that the callback below is set on that
        // same instance before the commit.
        ft.add(R.id.fl_show_fragment, mPlayVideoFm = PlayVideoFm.getInstance(path));
        mPlayVideoFm.setCallBack(new PlayVideoCallBack() {
            @Override
            public void onBreak() {
                breakPlayVideo();
            }

            @Override
            public void gotoPlayVideo(String path) {

            }
        });
        mPresenter.showPalyVideo();
        ft.hide(mSdCardFm);
        ft.show(mPlayVideoFm);
        ft.commit();
    }

    /**
     * Leaves fullscreen to return to the list. If no player was ever created it returns right
     * after that; otherwise the hidden list is shown again and the player is removed in one
     * transaction.
     */
    @Override
    public void breakPlayVideo() {
        loge("退出播放視頻");
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mPlayVideoFm == null) return;
        mPresenter.nextPalyVideo();
        FragmentTransaction ft = mFm.beginTransaction();
        ft.show(mSdCardFm);
        ft.remove(mPlayVideoFm);
        ft.commit();
    }

    // remove sd card fragment
    @Override
    public void removeSdCrad() {
        // Mirror of removeSettingFm: restores the window flags, hides the container and removes
        // the SD card fragment. The instance is kept for reuse.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFl_fragment.setVisibility(View.INVISIBLE);
        if (mFm == null)
            mFm = getSupportFragmentManager();
        FragmentTransaction ft = mFm.beginTransaction();
        ft.remove(mSdCardFm);
        ft.commit();
    }

    // 当后退按钮按下时要执行的函数 让SDcard运行退出函数
    @Override
    public void sendMesGotoSdCard() {
        // Back-key forwarding. It does nothing if the SD card fragment was never created.
        if (mSdCardFm == null) return;
        mSdCardFm.onKeyBreak();
    }

    /**
     * Asks the presenter to close the SD card view and keeps the SD card button disabled for one
     * second, after which M_BREAK_SDCARD enables it again.
     */
    public void hintSdCard() {
        mPresenter.removeSdCard();
        mIv_sdCard.setEnabled(false);
        mHandler.sendEmptyMessageDelayed(M_BREAK_SDCARD, 1000);
    }

    @Override
    public void sendMesGotoSetting() {
        // Back-key forwarding to the settings fragment. It does nothing if that fragment was never
        // created.
        if (mSettingFm == null) return;
        mSettingFm.onKeyBreak();
    }

    // showNetwork speed value
    @Override
    public void showNetworkSpeed(String networkSpeed) {
        // runOnUiThread lets the presenter call this from any thread. Both orientation labels get
        // the same text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTv_monNetwork_v.setText(networkSpeed);
                mTv_monNetwork_h.setText(networkSpeed);
            }
        });
    }

    @Override
    public void onStartVideoRecording() { // start video
        // Resets both timers to zero, switches both record icons to their stop images and shows
        // both timer rows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTv_timeH.setText("00:00:00");
                mTv_timeV.setText("00:00:00");
                mIv_videoRecord_h.setImageResource(R.drawable.btn_stopvideo_fullscreen_h);
                mIv_videoRecord_v.setImageResource(R.drawable.btn_stopvideo_fullscreen_v);
                mRl_timeCountH.setVisibility(View.VISIBLE);
                mRl_timeCountV.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStopVideoRecording() { // stop video
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIv_videoRecord_h.setImageResource(R.drawable.btn_video_fullscreen_h);
                // The portrait idle icon comes from a different drawable than the one used in the
                // landscape row.
                mIv_videoRecord_v.setImageResource(R.drawable.btn_elfeye_video);
                mRl_timeCountH.setVisibility(View.INVISIBLE);
                mRl_timeCountV.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void showVideoTime(String time) {
        // The time text is shown exactly as the presenter formatted it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTv_timeH.setText(time);
                mTv_timeV.setText(time);

            }
        });
    }

    @Override
    public void videoRecordingBack(final int ret) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only code -4 is acted on, by showing the storage permission dialog; every other
                // value is ignored.
                if (ret == -4) {
                    showNotPermissionDlg(getString(R.string.m_system_permission_save));
                }
            }
        });
    }

    /**
     * Same pattern as hintSdCard, but for the settings button, using M_BREAK_SETTING.
     */
    public void hintSettingFm() {
        mPresenter.removeSettingFm();
        mIv_install.setEnabled(false);
        mHandler.sendEmptyMessageDelayed(M_BREAK_SETTING, 1000);
    }

    @Override
    public void onBreak() { // exit
        finish();
    }

    @OnClick(R.id.mon_definition)
    public void monDefinition() {
        // The quality picker panels are shown here and hidden by the rl_un_definition targets or
        // by choosing a quality.
        mRl_definition_v.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.mon_definition_h)
    public void monDefinitionH() {
        mRl_definition_h.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.rl_un_definition_h)
    public void undefinition_h() {
        mRl_definition_h.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.rl_un_definition_v)
    public void undefinition_v() {
        mRl_definition_v.setVisibility(View.INVISIBLE);
    }

    /**
     * Each quality button sends a fixed code to the presenter: Auto sends 5, HD sends 2 and SD
     * sends 4. It then sets both orientation icons, so the other layout shows the same choice.
     */
    @OnClick(R.id.tv_Auto_h)
    public void auto_h() {
        definition(5);
        mRl_definition_h.setVisibility(View.INVISIBLE);
        monDefinition_v.setImageResource(R.drawable.btn_quality_auto);
        monDefinition_h.setImageResource(R.drawable.btn_quality_auto);
    }

    @OnClick(R.id.tv_hd_h)
    public void hd_h() {
        definition(2);
        mRl_definition_h.setVisibility(View.INVISIBLE);
        monDefinition_v.setImageResource(R.drawable.btn_quality_hd);
        monDefinition_h.setImageResource(R.drawable.btn_quality_hd);
    }

    @OnClick(R.id.tv_sd_h)
    public void sd_h() {
        definition(4);
        mRl_definition_h.setVisibility(View.INVISIBLE);
        monDefinition_v.setImageResource(R.drawable.btn_quality_sd);
        monDefinition_h.setImageResource(R.drawable.btn_quality_sd);
    }

    @OnClick(R.id.tv_Auto_v)
    public void auto_v() {
        definition(5);
        mRl_definition_v.setVisibility(View.INVISIBLE);
        monDefinition_v.setImageResource(R.drawable.btn_quality_auto);
        monDefinition_h.setImageResource(R.drawable.btn_quality_auto);
    }

    @OnClick(R.id.tv_hd_v)
    public void hd_v() {
        definition(2);
        mRl_definition_v.setVisibility(View.INVISIBLE);
        monDefinition_v.setImageResource(R.drawable.btn_quality_hd);
        monDefinition_h.setImageResource(R.drawable.btn_quality_hd);
    }

    @OnClick(R.id.tv_sd_v)
    public void sd_v() {
        definition(4);
        mRl_definition_v.setVisibility(View.INVISIBLE);
        monDefinition_v.setImageResource(R.drawable.btn_quality_sd);
        monDefinition_h.setImageResource(R.drawable.btn_quality_sd);
    }

    @OnClick(R.id.rl_full_screen)
    public void monFullScreenSwitch() {
        // The presenter can veto rotation. If no orientation has been requested, the button does
        // nothing; otherwise it flips between landscape and portrait, and onConfigurationChanged
        // swaps the layouts.
        if (!mPresenter.isAllowRotate()) return;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) return;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) { // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @OnClick(R.id.rl_full_screen_h)
    public void monFullScreenSwitchH() {
        monFullScreenSwitch();
    }

    /**
     * One-second debounce. For example, a tap at 0 s saves, a tap at 0.5 s is dropped, and a tap
     * at 1.2 s saves again once M_BREAK_SAVE has cleared the flag.
     */
    @OnClick({R.id.rl_mon_photograph})
    public void monPhotograph() {
        if (mIsSaveImage)
            return;
        mIsSaveImage = true;
        mHandler.sendEmptyMessageDelayed(M_BREAK_SAVE, 1000);
        mPresenter.saveBitmap(this);
    }

    @OnClick({R.id.rl_mon_photograph_h})
    public void monPhotographH() {
        monPhotograph();
    }

    /**
     * Passes the quality code to the presenter unchanged.
     */
    public void definition(int quality) {
        mPresenter.setVideoQuality(quality);
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter's RTD first, then lets the state manager resume. Next it removes
        // every pending handler message, so delayed re-enables cannot touch views after teardown.
        mPresenter.stopRTD();
        ElfeyeStateManage.getInstance().goonExamine(); //设置回继续界面刷新状态
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConnectResult(final int result) {

        Log.i(TAG, "onConnectResult: 摄像头是否开启" + result);
        // Only 0 takes the success path: it creates the RTD, starts the clock, enables settings,
        // clears the surface backgrounds and hides the reset panels. -20002 and every other
        // nonzero value reach the same linkError(0) and differ only in what they log.
        if (result == 0) {

            mPresenter.createRTD();
            mPresenter.startTime();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIv_install.setEnabled(true);
                    videoSurfaceView_v.setBackgroundDrawable(null);
                    videoSurfaceView_h.setBackgroundDrawable(null);
                    mRl_reset_h.setVisibility(View.INVISIBLE);
                    mRl_reset_v.setVisibility(View.INVISIBLE);
                    mPb_loading_h.setVisibility(View.INVISIBLE);
                    mPb_loading_v.setVisibility(View.INVISIBLE);
                }
            });
        } else if (result == -20002) {
            linkError(0); // 链接错误
            Log.i("ttt", "onConnectResult: 人数已达上限");
        } else {
            linkError(0);
            Log.i("ttt", "onConnectResult: " + "else");
        }
        // Runs in every branch, so the spinners are hidden whatever the result was.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPb_loading_h.setVisibility(View.INVISIBLE);
                mPb_loading_v.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onShowTime(final String mon, final String d, final String h, final String m, final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Joins the parts as "mon/d h:m:s" with no padding of its own, so zero-padding
                // must come from the caller.
                monTime_v.setText(mon + "/" + d + " " + h + ":" + m + ":" + s);
                monTime_h.setText(mon + "/" + d + " " + h + ":" + m + ":" + s);
            }
        });
    }

    // show video saving result
    @Override
    public void saveVideoOK(String fileName) {
        // Replaces the literal "($1)" in the resource text with the file name; if the text has no
        // such marker, it is shown unchanged.
        showToast(getString(R.string.m_monitor_save_video).replace("($1)", fileName));
    }

    // show image saving result
    @Override
    public void saveImageOK(String fileName) {
        showToast(getString(R.string.m_monitor_save_photo).replace("($1)", fileName));
    }

    @Override
    public void saveImageError(int ret) {
        // Posted through mHandler. Code -4 gets the storage permission dialog, and any other code
        // gets a generic failure toast.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ret == -4) {
                    showNotPermissionDlg(getString(R.string.m_system_permission_save));
                } else {
                    showToast(getString(R.string.m_monitor_show_save_photo_err));
                }
            }
        });
    }

    /**
     * Called with 0 for a failed connect and 1 for a disconnect. The counter is raised inside the
     * UI runnable, so updates are serialized there. Settings is enabled again and the reset panels
     * return. Up to three failures show the try-again texts; after that the retry texts show.
     */
    private void linkError(int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIv_install.setEnabled(true);
                mErrorNum++;
                mRl_reset_h.setVisibility(View.VISIBLE);
                mRl_reset_v.setVisibility(View.VISIBLE);
                mPb_loading_h.setVisibility(View.INVISIBLE);
                mPb_loading_v.setVisibility(View.INVISIBLE);
                if (mErrorNum > 3) { // 超过三次提示用户错误信息
                    if (error == 0) { // 链接错误
                        mTv_resetHint_v.setText(getString(R.string.motion_try_hint));
                        mTv_resetHint_h.setText(getString(R.string.motion_try_hint));
                    } else if (error == 1) { // 断线码
                        mTv_resetHint_v.setText(getString(R.string.elfeye_disconnect_network));
                        mTv_resetHint_h.setText(getString(R.string.elfeye_disconnect_network));
                    }
                    mTv_reset_v.setText(R.string.retry);
                    mTv_reset_h.setText(R.string.retry);
                } else {
                    if (error == 0) {
                        mTv_resetHint_h.setText(getString(R.string.elfeye_link_error));
                        mTv_resetHint_v.setText(getString(R.string.elfeye_link_error));
                    } else if (error == 1) {
                        mTv_resetHint_v.setText(getString(R.string.elfeye_disconnect_network_try));
                        mTv_resetHint_h.setText(getString(R.string.elfeye_disconnect_network_try));
                    }
                    mTv_reset_v.setText(getString(R.string.motion_try_again));
                    mTv_reset_h.setText(getString(R.string.motion_try_again));
                }
            }
        });
    }

    @Override
    public void onDisconnect(int code) {
        // Marks the link down and shows the disconnect variant of the reset panel.
        mIsLinkOk = false;
        Log.i(TAG, "onDisconnect: " + code);
        linkError(1); // 断线码
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Landscape shows the horizontal layout and surface. The presenter moves to that surface
        // only after the next global layout, so the surface has been laid out first. The listener
        // removes itself, so it fires just once.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontal.setVisibility(View.VISIBLE);
            vertical.setVisibility(View.INVISIBLE);
            videoSurfaceView_h.setVisibility(View.VISIBLE);
            videoSurfaceView_v.setVisibility(View.INVISIBLE);
            horizontal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // removeOnGlobalLayoutListener exists only from API 16 on, which is why the
                // annotation is there.
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    horizontal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mPresenter.setSurfaceView(videoSurfaceView_h);
                }
            });
            videoSurfaceView_h.setAspectRatio(M_SV_W, M_SV_H);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            vertical.setVisibility(View.VISIBLE);
            horizontal.setVisibility(View.INVISIBLE);
            videoSurfaceView_v.setVisibility(View.VISIBLE);
            videoSurfaceView_h.setVisibility(View.INVISIBLE);
            mPresenter.setSurfaceView(videoSurfaceView_v);
            videoSurfaceView_v.setAspectRatio(M_SV_W, M_SV_H);
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter decides first; returning false without calling super means the activity
        // does not act on that back press. In landscape, back rotates to portrait instead of
        // leaving; in portrait, back behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mPresenter.onKeyBreak()) {
                return false;
            }
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                return super.onKeyDown(keyCode, event);
            }
            return false; // 设置为不能退出
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // start talk back
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press-and-hold talk-back: ACTION_DOWN starts the speaker and ACTION_UP stops it, with
        // the icon swapped to match. Returning true consumes every touch on these buttons.
        switch (v.getId()) {
            case R.id.start_voice:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startVoice_v.setImageResource(R.mipmap.btn_sound_n);
                    mPresenter.stopSpeaker();
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startVoice_v.setImageResource(R.mipmap.btn_sound_h);
                    mPresenter.startSpeaker();
                }
                break;
            case R.id.start_voice_h:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startVoice_h.setImageResource(R.mipmap.btn_elfeye_fullscreen_sound_n);
                    mPresenter.stopSpeaker();
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startVoice_h.setImageResource(R.mipmap.btn_elfeye_fullscreen_sound_h);
                    mPresenter.startSpeaker();
                }
                break;
        }
        return true;
    }

    // 修改名称后
    public void changeNameOK(String name) {
        // Updates the title and sets result 4001 carrying the renamed object under "elfeyeVO"; a
        // later setResult call, such as the 4000 in onActivityResult, replaces it.
        mElfeyeVO.setName(name);
        mTv_title.setText(name);
        Intent intent = new Intent();
        intent.putExtra("elfeyeVO", mElfeyeVO);
        setResult(4001, intent);
    }

    @OnClick(R.id.only_sd)
    public void asda() {
    }

    @OnClick(R.id.photograph)
    public void asdsa() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        loge("返回值 : " + resultCode);
        // RESULT_SD_CARD passes 4000 back up and closes this screen. RESULT_RESET restarts
        // monitoring on the portrait surface. M_BREAK_RESUME queues a video resume on mHandler.
        // Any other code is ignored.
        switch (resultCode) {
            case RESULT_SD_CARD:
                setResult(4000);
                finish();
                break;
            case RESULT_RESET:
                mPresenter.startMonitor(mElfeyeVO, videoSurfaceView_v, this);
                videoSurfaceView_v.setAspectRatio(M_SV_W, M_SV_H);
                break;
            case M_BREAK_RESUME:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.resumeVideo();
                    }
                });
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
