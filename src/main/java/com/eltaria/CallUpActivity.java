/*
 * Runs the screen for a video call to a robot. It reads the robot record and a uid from the
 * launching intent, hands them to CallUpPresenter, and then reacts to presenter callbacks by
 * switching from the waiting layout to the in-call layout and by showing either the video
 * containers or their placeholders. Most controls exist twice, once on the waiting layout and once
 * on the in-call layout, and the callbacks update both copies. A Handler holds two timers: a
 * one-second guard against repeated local-video toggles, and a 30-second heartbeat watchdog that
 * closes the screen once heartbeats stop. Resume, pause and destroy are forwarded to the presenter
 * so it can manage media.
 */
package com.eltaria;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.MyApplication;
import com.eltaria.contract.CallUpContract;
import com.eltaria.presenter.CallUpPresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.vo.RobotVO;

public class CallUpActivity extends BaseViewActivity implements CallUpContract.CallUpViwe {
    @BindView(R.id.call_state)
    TextView mTv_state;
    @BindView(R.id.shot_cut)
    ImageView mIv_shotCut;
    @BindView(R.id.call_sotp1)
    ImageView mIv_callStop;
    @BindView(R.id.call_sotp)
    ImageView mIv_startCallStop;

    @BindView(R.id.folk_name)
    TextView mTv_head;

    @BindView(R.id.btn_mute1)//麦克风按钮
            ImageView mIv_moods;
    @BindView(R.id.btn_mute)
    ImageView mIv_startMoods;
    @BindView(R.id.btn_video1)
    ImageView mIv_videoStop;
    @BindView(R.id.btn_video)
    ImageView mIv_startVideoStop;
    @BindView(R.id.in_call)
    RelativeLayout mRL_calling;
    @BindView(R.id.activity_call_up)
    RelativeLayout mRl_Waiting;
    @BindView(R.id.my_self_camera)
    RelativeLayout mRl_SelfCamera;
    @BindView(R.id.rl_robolf_camera)
    RelativeLayout mRl_robolfVideo;//远端无视频时显示
    private RobotVO mRobotVO;
    private CallUpPresenter mPresenter;
    /**
     * True for one second after an in-call video toggle; while set, further taps on that button
     * are ignored.
     */
    private boolean mIsRepeatVideo;
    private int mBitrate = 0;
    private boolean mIsDisnet = true;
    //视频画面显示位置
    private ViewGroup mVg_BigArea;//大视频画面
    private ViewGroup mVg_SmallArea;
    //网络状态检测
    private final int M_NET_BREAK = 1;
    /**
     * Built as a field initializer, so it is bound to the thread that creates the activity.
     * Message 0 ends the video-toggle guard, and message 1 closes the screen when the watchdog
     * fires.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mIsRepeatVideo = false;
                    break;
                case 1:
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected BasePresenter onCreatePresenter() {
        // Keeps the new presenter in a field as well as returning it, so the later calls in this
        // class reach the same instance.
        return mPresenter = new CallUpPresenter();
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Must run first, because every @BindView field stays null until binding happens.
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        // Later code calls getRname() on this record without checking it, so the intent that
        // launches the screen must carry it.
        mRobotVO = (RobotVO) getIntent().getSerializableExtra("soltetra");
        String mTimClient = getIntent().getStringExtra("uid");
        mPresenter.initCall(this, mRobotVO, mTimClient);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防锁屏
        // The screen starts in the waiting state. The in-call layout stays hidden until
        // onCallReady.
        mRL_calling.setVisibility(View.INVISIBLE);
        mTv_head.setVisibility(View.VISIBLE);
        // These two containers are handed out through getBigAreaView and getSmallAreaView, so they
        // are null until this method has run.
        mVg_BigArea = (ViewGroup) findViewById(R.id.call_video);
        mVg_SmallArea = (ViewGroup) findViewById(R.id.camera_video);
        // All four mic and video buttons start selected. Later callbacks set them to the
        // presenter's stop flag.
        mIv_startMoods.setSelected(true);
        mIv_moods.setSelected(true);
        mIv_startVideoStop.setSelected(true);
        mIv_videoStop.setSelected(true);
        mTv_head.setText(mRobotVO.getRname());
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_call_up;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed and sent to the presenter instead of changing the system
        // volume. Back opens the end-call dialog, and only that dialog's confirm state finishes
        // the activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mPresenter.onPlusVolume();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mPresenter.onSubtractVolume();
                return true;
            case KeyEvent.KEYCODE_BACK:
                dlgEndCall();
                return false;//返回键不关闭此页面
        }
        return super.onKeyDown(keyCode, event);
    }


    // 启动静音按钮
    @OnClick(R.id.btn_mute)
    public void btn_mute1() {
        // The method names are crossed with the view ids. This handler serves R.id.btn_mute on the
        // waiting layout and goes through the presenter's "before" variant.
        mPresenter.microphoneSwitchBefore();
    }

    //开启静音按钮
    @OnClick(R.id.btn_mute1)
    public void btn_mute() {
        // Handles R.id.btn_mute1 on the in-call layout.
        mPresenter.microphoneSwitch();
    }

    @Override
    public void onRemoteData(int data_type, Object data) {

    }

    @Override
    public void onMicrophoneSwitch(boolean stop) {
        // Sets both mic buttons so the waiting and in-call layouts show the same state.
        mIv_moods.setSelected(stop);
        mIv_startMoods.setSelected(stop);
    }

    @Override
    public void appOffline(int reason) {
        // Reason codes 3000000 and 3000001 each open a dialog that closes the screen. Any other
        // code sends the whole app back to login.
        if (reason == 3000000) {
            noNetWork(getString(R.string.m_system_server_no_response_title), getString(R.string
                    .m_system_server_no_response_context));
        } else if (reason == 3000001) {
            noNetWork(getString(R.string.m_system_server_no_network_title), getString(R.string
                    .m_system_server_no_network_context));
        } else {
            MyApplication.getMyApplication().toLogin();
        }
    }

    private void noNetWork(String title, String conten) {
        getUIDialog().createDialog(title, conten, 21, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int state) {
                // Only state 0 finishes the screen and dismisses the dialog. Any other state
                // leaves the dialog open.
                if (state == 0) {
                    finish();
                    getUIDialog().cancelDialog();
                }
            }
        });

    }

    @Override
    public void soltetraKeepHeart() {
        // Each heartbeat cancels the pending close and re-arms it for 30 000 ms. For example,
        // heartbeats at 0 s and 20 s move the close to 50 s. Nothing is armed until the first
        // heartbeat arrives.
        mHandler.removeMessages(M_NET_BREAK);
        mHandler.sendEmptyMessageDelayed(M_NET_BREAK, 30 * 1000);
    }

    @OnClick(R.id.btn_video)
    public void btn_video() {
        // The waiting-layout video button is not rate-limited, unlike the in-call one.
        mPresenter.localVideoSwitchLabel();
    }

    @OnClick(R.id.btn_video1)
    public void btn_video1() {
        // For example, a tap at 0 ms toggles video and sets the guard, a tap at 400 ms returns
        // here, and message 0 at 1000 ms clears the guard.
        if (mIsRepeatVideo) {
            return;
        }
        mPresenter.localVideoSwitch();
        mIsRepeatVideo = true;
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void videoButtonChange(boolean stop, boolean isFirst) {
        // The in-call button always follows stop, and the camera-switch icon is visible only while
        // stop is true. The waiting-layout button is left alone when isFirst is true.
        mIv_videoStop.setSelected(stop);
        if (stop)
            mIv_shotCut.setVisibility(View.VISIBLE);
        else
            mIv_shotCut.setVisibility(View.INVISIBLE);
        if (isFirst) {
            return;
        }
        mIv_startVideoStop.setSelected(stop);
    }

    @OnClick(R.id.call_sotp1)
    public void call_sotp() {
        // Bound to R.id.call_sotp1, the in-call end button. It asks for confirmation before
        // ending.
        dlgEndCall();
    }

    @OnClick(R.id.call_sotp)
    public void call_sotp1() {
        // Bound to R.id.call_sotp on the waiting layout. It closes the screen at once, without a
        // dialog or any presenter call.
        finish();
    }
    /**
     * 提示弹框：正在通话中，确定终止通话吗？
     */
    public void dlgEndCall() {
        String title = getString(R.string.m_call_end_calling_title);
        // The string resource carries a "($1)" placeholder that is replaced with the robot's name.
        String content = getString(R.string.m_call_end_calling_content).replace("($1)",
                mRobotVO.getRname());
        getUIDialog().createDialog(title, content, 23, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int state) {
                // State -1 leaves the dialog open. State 0 closes the screen and then the dialog.
                // Any other state only dismisses the dialog.
                if (state == -1) {
                    return;
                }
                if (state == 0) {
                    finish();
                }
                getUIDialog().cancelDialog();
            }
        });
    }

    @OnClick(R.id.shot_cut)
    public void CaptureSource() {
        loge("交换摄像头");
        mPresenter.setLocalShotVideo();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released first. Clearing every pending message afterwards stops a
        // delayed watchdog finish or guard reset from running on a destroyed activity.
        mPresenter.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Media resumes before the framework's onResume, and in onPause it is paused before the
        // framework's onPause.
        mPresenter.resumeMedia();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mPresenter.pauseMedia();
        super.onPause();
    }

    @Override
    protected void onListener() {

    }

    @Override
    public void onRemoteStateNotify(int state) {
        Log.i("yyy", "onRemoteStateNotify: " + state);
        // States 6, 7, 4, 37, 17, 16 and 5 stop media and open a dialog that closes the screen on
        // any button; 6 and 7 also show a toast. The remaining listed states only log or toast,
        // and unlisted states are ignored.
        if (state == 6) {//被拒绝
            showCallDialog(getString(R.string.call_failed_error), getString(R.string
                    .call_rejected));
            mPresenter.stopMedia();
            Toast(this, "被拒绝");
        } else if (state == 7) {//控制链接超时
            mPresenter.stopMedia();
            String reason = getString(R.string.error_link_timeout2).replace("($1)",
                    mRobotVO.getRname());
            showCallDialog(getString(R.string.call_failed_error), reason);
            Toast(this, "控制链接超时");
        } else if (state == 4) {//电话无人接听
            String reason = getString(R.string.m_call_no_answer).replace("($1)", mRobotVO
                    .getRname());
            showCallDialog(getString(R.string.m_call_failed_error), reason);
            mPresenter.stopMedia();
        } else if (state == 2) {//链接成功
            Log.i("yyy", "onRemoteStateNotify: 链接成功");
        } else if (state == 3) {//链接断开
            Toast(this, "链接断开");
        } else if (state == 10) {//操作成功
            Log.i(TAG, "操作成功");
        } else if (state == 11) {//操作失败
            Log.i(TAG, "操作失败");
        } else if (state == 41) {//本地链接超时
            Toast(this, "本地链接超时");
        } else if (state == 43) {//本地链接失败
            Toast(this, "本地链接失败");
        } else if (state == 42) {//本地连接结束
            Toast(this, "本地连接结束");
        } else if (state == 44) {//本地连接成功
            Toast(this, "本地连接成功");
        } else if (state == 40) {//正在开启视屏
            Toast(this, "正在开启视屏");
        } else if (state == 30) {//正在呼叫...
            Log.i(TAG, "正在呼叫。。。");
        } else if (state == 34) {//请求失败
            Toast(this, "请求失败");
        } else if (state == 35) {//机器人被占用
            Toast(this, "机器人被占用");
            Log.i(TAG, "机器人被占用");
        } else if (state == 31) {//等待接通
            Log.i(TAG, "等待接通");
        } else if (state == 32) {//对方接通了电话
            Log.i(TAG, "STATE_CALL_OK//对方接通了电话");
            Log.i("yyy", "onRemoteStateNotify: 对方接通了电话");
        } else if (state == 37) {//电话无人接听
            String reason = getString(R.string.m_call_no_answer).replace("($1)", mRobotVO
                    .getRname());
            showCallDialog(getString(R.string.m_call_failed_error), reason);
            mPresenter.stopMedia();
        } else if (state == 31) {
            // already handled above
        } else if (state == 17) {
            showCallDialog(getString(R.string.call_failed_error), getString(R.string
                    .call_in_a_remote));
            mPresenter.stopMedia();
        } else if (state == 16) {//对方正在通话中
            showCallDialog(getString(R.string.call_failed_error), getString(R.string
                    .m_call_in_a_call));
            mPresenter.stopMedia();
        } else if (state == 5) {
            showCallDialog(getString(R.string.m_call_failed_error), getString(R.string
                    .m_call_failed_busy_err));
            mPresenter.stopMedia();
        }
    }

    private void showCallDialog(String titile, String content) {
        // Unlike dlgEndCall, any dialog state closes the screen, so these call-failure messages
        // always end the call screen.
        getUIDialog().createDialog(titile, content, 21, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int state) {
                finish();
            }
        });
    }

    @Override
    public void onRemoteMediaStat(int fmrate, int bitrate) {
        // Only logs the remote frame rate, bitrate and the presenter's video flag; nothing on
        // screen changes.
        Log.i("onRemoteMediaStat", "   frmrate: " + fmrate + ",bitrate: " + bitrate + "  " +
                mPresenter.isOpentVideo());
    }

    @Override
    public void onMonitorReady() {
        Log.i(TAG, "开启远端视频窗口");
        // The remote video container and its no-video placeholder are always toggled as a pair,
        // one visible and one invisible. onRemoteVideoState and onMonitorClose follow the same
        // rule.
        mVg_BigArea.setVisibility(View.VISIBLE);
        mRl_robolfVideo.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLocalView() {
        // Mirrors onCallLocalClose: the self-camera placeholder and the local video container swap
        // visibility.
        mRl_SelfCamera.setVisibility(View.INVISIBLE);
        mVg_SmallArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRemoteVideoState(boolean isOpen) {
        if (!isOpen) {
            mVg_BigArea.setVisibility(View.INVISIBLE);
            mRl_robolfVideo.setVisibility(View.VISIBLE);
        } else {
            mVg_BigArea.setVisibility(View.VISIBLE);
            mRl_robolfVideo.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onMonitorClose() {

        mVg_BigArea.setVisibility(View.INVISIBLE);
        mRl_robolfVideo.setVisibility(View.VISIBLE);
        Log.i(TAG, "关闭远端视频窗口");
    }

    @Override
    public void onCallReady() {
        // Locks the screen to landscape and switches from the waiting layout to the in-call
        // layout, with the local video container shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Log.i(TAG, "准备好了，开启视频");
        mVg_SmallArea.setVisibility(View.VISIBLE);
        mRL_calling.setVisibility(View.VISIBLE);
        mRl_Waiting.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCallClose() {
        Log.e(TAG, "onCallClose: " + "CallUpActivity xxxxxx ");
        // Reports the end of the call with the robot's name. showCallDialog then closes the screen
        // on any button.
        String reason = getString(R.string.m_call_end_of_the_call_content).replace("($1)",
                mRobotVO.getRname());
        showCallDialog(getString(R.string.m_call_end_of_the_call_title), reason);
    }

    @Override
    public void onCallLocalClose() {
        mRl_SelfCamera.setVisibility(View.VISIBLE);
        mVg_SmallArea.setVisibility(View.INVISIBLE);
        Log.i(TAG, "onCallLocalClose: ");
    }

    @Override
    public ViewGroup getSmallAreaView() {
        // These two accessors expose the containers that the view contract uses for video
        // placement.
        return mVg_SmallArea;
    }

    @Override
    public ViewGroup getBigAreaView() {
        return mVg_BigArea;
    }


}
