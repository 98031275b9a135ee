/*
 * Runs the screen for an incoming call: it checks the call details passed in the launching intent,
 * hands them to the presenter, and shows an answer/hang-up layer over a background. Answering
 * first needs camera and microphone permission, either already granted or granted through the
 * system prompt, and only then asks the presenter to pick up and swaps in the connected layout.
 * The presenter reports back through the view callbacks, which swap video containers and
 * placeholders, update button states, show state messages, or close the screen through a dialog. A
 * single Handler serves both as a heartbeat watchdog that finishes the screen and as a one-second
 * lock on the video button, and the lifecycle methods forward resume, pause and destroy to the
 * presenter.
 */
package com.eltaria;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import com.eltaria.contract.IncomeCallContract;
import com.eltaria.presenter.IncomeCallPresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;

public class IncomeCallActivity extends BaseViewActivity implements IncomeCallContract.IncomeCallViwe {

    @BindView(R.id.btn_mute1)
    ImageView         mIv_mute;          //静音
    @BindView(R.id.btn_video1)
    ImageView         mIv_video;         //视频
    @BindView(R.id.camera_video)
    ViewGroup         mVg_appView;       //app 显示容器
    @BindView(R.id.my_self_camera)
    View              mVw_mySelfVideo;   //app  显示视频的頭像
    @BindView(R.id.rl_robolf_camera)
    View              mVw_robolfVideo;   //Robolf 显示视频的頭像
    @BindView(R.id.answering)
    RelativeLayout    mRl_connectrl;     //连接
    @BindView(R.id.incomecall_video)
    ViewGroup         mVg_soltetraView;    //Robolf 显示容器
    @BindView(R.id.img_background)
    RelativeLayout    mRl_imgBackground; //背景
    @BindView(R.id.income_hread_title)
    TextView          mTv_hreadTitle;    //Robolf 名称
    @BindView(R.id.shot_cut)
    ImageView         mIv_shotCut;       //切换摄像头

    /**
     * Kept as a typed reference because the activity calls presenter methods that the
     * BasePresenter return type of onCreatePresenter does not expose.
     */
    private IncomeCallPresenter mPresenter;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores any result
     * that does not carry this value.
     */
    private int M_PERMISSION_CAMERA_REQUEST = 100;
    private int mBitrate = 0;
    private boolean mIsDisnet = true; // 初始默认有网
    /**
     * Read from the intent and put in place of the "($1)" marker in the end-of-call texts, where
     * null becomes an empty string.
     */
    private String mRobotName;
    private final int M_NET_BREAK = 1;  // 网络 socket 断链
    /**
     * True for one second after a video toggle, so that taps in that window are dropped; cleared
     * by message 0.
     */
    private boolean mIsRepeatVideo;

    /**
     * Runs on the thread that created the activity; message 1 (M_NET_BREAK) closes the screen and
     * message 0 ends the video-toggle lock.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // Reached only after 30000 ms pass with no heartbeat; see soltetraKeepHeart.
                case M_NET_BREAK:
                    finish();
                    break;
                case 0:
                    mIsRepeatVideo = false;
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing by
            // default.
            return false;
        }
    });

    @Override
    protected BasePresenter onCreatePresenter() {
        mPresenter = new IncomeCallPresenter();
        return mPresenter;
    }
    @Override
    protected int onCreateLayout() {
        return R.layout.activity_income_call;
    }

    @Override
    protected void onInitView(Bundle bundle) {
        // Full screen and keep-screen-on are set before ButterKnife binds the views, so they hold
        // for the whole call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ButterKnife.bind(this);
        getSupportActionBar().hide();

        Intent intent = getIntent();
        // Each of the three required extras ends the activity when null or empty, and the early
        // return keeps initRemote from running with partial data.
        String devId = intent.getStringExtra("target");
        if (devId == null || devId.equals("")) {
            loge("onInitView: devId == null");
            finish();
            return;
        }

        String uid = intent.getStringExtra("uid");
        if (uid == null || uid.isEmpty()) {
            loge("onInitView: uid == null");
            finish();
            return;
        }

        String pgID = intent.getStringExtra("pgID");
        if (pgID == null || pgID.isEmpty()) {
            finish();
            return;
        }
        mRobotName = intent.getStringExtra("robotName");
        // A missing serial reads as 0.
        int serial = intent.getIntExtra("serial",0);
        // 机器人主动呼叫APP开始对接
        mRl_connectrl.setVisibility(View.INVISIBLE);
        mRl_imgBackground.setVisibility(View.VISIBLE);
        // Mute and video buttons start selected, matching the state the call begins in until the
        // presenter reports changes.
        mIv_mute.setSelected(true);
        mIv_video.setSelected(true);
        // Starts the remote session; the answer UI stays hidden (answering layer INVISIBLE) until
        // answer() runs.
        mPresenter.initRemote(this,devId,pgID,uid,serial);
    }

    @Override
    protected void onListener() {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The superclass is not called for Back, so the default back handling is skipped
                // and only the confirmation dialog can close the screen.
                dlgNext();
                return false;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Returning true consumes the volume keys, so only the presenter's volume change
                // applies and the system default handling is skipped.
                mPresenter.onPlusVolume();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mPresenter.onSubtractVolume();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRemoteVideoState(boolean mVideoState) {
        loge("onRemoteVideoState -----------:" + mVideoState);
        // When remote video is off the placeholder covers the area and the remote container is
        // hidden, and the reverse when it is on.
        if (!mVideoState) {
            mVw_robolfVideo.setVisibility(View.VISIBLE);
            mVg_soltetraView.setVisibility(View.INVISIBLE);
        } else {
            mVw_robolfVideo.setVisibility(View.INVISIBLE);
            mVg_soltetraView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onLocalVideoChange(boolean isVideo) {
        loge("onLocalVideoChange----------:"+isVideo);
        // The switch-camera button is only visible while local video is on, since there is no
        // camera feed to switch otherwise.
        if (isVideo) {
            mIv_shotCut.setVisibility(View.VISIBLE);
        } else {
            mIv_shotCut.setVisibility(View.INVISIBLE);
        }
        mIv_video.setSelected(isVideo);
        if (isVideo) {
            mVg_appView.setVisibility(View.VISIBLE);
            mVw_mySelfVideo.setVisibility(View.INVISIBLE);
        } else {
            mVg_appView.setVisibility(View.INVISIBLE);
            mVw_mySelfVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocalMuteChange(boolean isVideo) {
        // Despite the parameter name, this drives the mute button's selected state.
        mIv_mute.setSelected(isVideo);
    }
    @Override
    public void onRemoteData(int dataType, Object dataValue) {}
    @Override
    public void onRemoteStateNotify(int stateType) {
        Log.i(TAG, "onRemoteStateNotify: " + stateType);
        // Codes 6, 7, 16 and 17 show a dialog whose every button closes the screen, 16 and 17 also
        // stop media, 34 and 37 close at once, the rest only toast or log, and codes not listed
        // are ignored.
        if (stateType == 6) {
            showCallDialog(getString(R.string.call_failed_error),
                    getString(R.string.call_rejected));
            Toast(this, "被拒绝");
        } else if (stateType == 7) {
            showCallDialog(getString(R.string.call_failed_error),
                    getString(R.string.error_link_timeout));
            Toast(this, "控制链接超时");
        } else if (stateType == 4) {
            Toast(this, "链接失败");
        } else if (stateType == 3) {
            Toast(this, "链接断开");
        } else if (stateType == 20) {
            Toast(this, "正在请求控制摄像头");
        } else if (stateType == 25) {
            Toast(this, "机器人被占用");
        } else if (stateType == 24) {
            Toast(this, "监控失败");
        } else if (stateType == 26) {
            Toast(this, "请求被拒绝");
        } else if (stateType == 16) {
            showCallDialog(getString(R.string.call_failed_error),
                    getString(R.string.m_call_in_a_call));
            mPresenter.stopMedia();
        } else if (stateType == 17) {
            showCallDialog(getString(R.string.call_failed_error),
                    getString(R.string.call_in_a_remote));
            mPresenter.stopMedia();
        } else if (stateType == 21) {
            Toast(this, "监看成功");
        } else if (stateType == 10) {
            Log.i(TAG, "操作成功");
        } else if (stateType == 11) {
            Log.i(TAG, "操作失败");
        } else if (stateType == 41) {
            Toast(this, "本地链接超时");
        }  else if (stateType == 43) {
            Toast(this, "本地链接失败");
        }  else if (stateType == 42) {
            Toast(this, "本地连接结束");
        } else if (stateType == 44) {
            Toast(this, "本地连接成功");
        } else if (stateType == 40) {
            Toast(this, "正在开启视屏");
        } else if (stateType == 30) {
            Log.i(TAG, "正在呼叫。。。");
        } else if (stateType == 34) {
            Toast(this, "请求失败");
            finish();
        }  else if (stateType == 35) {
            Toast(this, "机器人被占用");
            Log.i(TAG,"机器人被占用");
        } else if (stateType == 31) {
            Log.i(TAG, "等待接通");
        } else if (stateType == 32) {
            Log.i(TAG, "对方接通了电话");
        } else if (stateType == 37) {
            finish();
        }
    }

    /**
     * Answers straight away when both camera and audio are granted; if either is missing it either
     * opens the system prompt for both or, when Android reports a rationale is due, shows the
     * app's own dialog instead.
     */
    public void requestPower() {
        //判断是否获取了权限
        if (ContextCompat.checkSelfPermission(IncomeCallActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(IncomeCallActivity.this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            if (!ActivityCompat.shouldShowRequestPermissionRationale(IncomeCallActivity.this,
                    Manifest.permission.CAMERA)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(IncomeCallActivity.this,
                    Manifest.permission.RECORD_AUDIO)) {
                // Reached when neither permission needs a rationale, which includes a first
                // request; the result comes back in onRequestPermissionsResult.
                ActivityCompat
                        .requestPermissions(IncomeCallActivity.this,
                                new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                                M_PERMISSION_CAMERA_REQUEST);
            } else {
                String message = null;
                // The message names whichever permission has a rationale flag set; when both are
                // set, the microphone text wins.
                boolean isAudio = ActivityCompat.shouldShowRequestPermissionRationale(IncomeCallActivity.this,
                        Manifest.permission.RECORD_AUDIO);
                boolean iscamera = ActivityCompat.shouldShowRequestPermissionRationale(IncomeCallActivity.this,
                        Manifest.permission.CAMERA);
                if (!isAudio && !iscamera) {
                    message = getString(R.string.m_system_permission_mic) + "," + getString(
                            R.string.m_system_permission_camera);
                } else if (isAudio) {
                    message = getString(R.string.m_system_permission_mic);
                } else if (iscamera) {
                    message = getString(R.string.m_system_permission_camera);
                }
                showNotPermissionDlg(message);
                loge("权限 :" + isAudio+"   "+iscamera);
            }
        } else {
            // Both permissions already granted, so no prompt is shown.
            answer();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == M_PERMISSION_CAMERA_REQUEST) {
            boolean isAudio = false;
            boolean isCamera = false;
            // An empty result, as when the prompt is dismissed, skips the loop and leaves both
            // flags false, which leads to the combined message below.
            if (grantResults.length > 0 && permissions.length == grantResults.length) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            isCamera = true;
                        } else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                            isAudio = true;
                        }
                    }
                }
                // Only the case where both permissions are granted answers the call; anything
                // short of that falls through to the denial dialog.
                if (isAudio && isCamera) {
                    answer();
                    return;
                }
            }
            // Lists what is still denied, for example camera granted and audio denied gives only
            // the microphone text.
            String message = null;
            if (!isAudio && !isCamera) {
                message = getString(R.string.m_system_permission_mic) + "," + getString(
                        R.string.m_system_permission_camera);
            } else if (!isAudio) {
                message = getString(R.string.m_system_permission_mic);
            } else if (!isCamera) {
                message = getString(R.string.m_system_permission_camera);
            }
            showNotPermissionDlg(message);
            loge("木有这个权限" + isAudio+"    "+isCamera);
        }
    }

    private void answer() {
        mPresenter.answerPhone();
        // The connected layout replaces the background only after the presenter has been asked to
        // answer.
        mRl_connectrl.setVisibility(View.VISIBLE);
        mRl_imgBackground.setVisibility(View.INVISIBLE);
    }

    //接电话
    @OnClick(R.id.answer_phone)
    public void answerPhone() {
        //接电话屏幕自动横向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Landscape is requested before the permission check, so the screen turns even if
        // permission is then refused.
        requestPower();//请求权限
    }

    //挂断
    @OnClick({R.id.hang_phone})
    public void hangPhone() {
        // The presenter is told to reject before finish, so the remote side is notified while the
        // presenter still exists.
        mPresenter.rejectCall();
        finish();
    }

    @OnClick(R.id.hang_up_phone)
    public void hangUpPhone() {
        // Unlike hangPhone, this asks for confirmation through dlgNext before ending the call.
        dlgNext();
    }

    //app摄像头
    @OnClick(R.id.btn_video1)
    public void switchVodeo() {
        // Example: a tap at time t toggles video and posts message 0 for t+1000 ms; taps before
        // then return here without effect.
        if(mIsRepeatVideo){
            return;
        }
        mPresenter.onLocalVideoChange();
        mIsRepeatVideo = true;
        mHandler.sendEmptyMessageDelayed(0,1000);
    }

    //app静音
    @OnClick(R.id.btn_mute1)
    public void btn_mute() {
        mPresenter.onLocalMuteChange();
    }
    //app 切换摄像头
    @OnClick(R.id.shot_cut)
    public void captureSource() {
        mPresenter.onExchangeCamera();
    }

    @Override
    protected void onResume() {
        // Media is resumed before and paused before the superclass callbacks, keeping the
        // presenter in step with visibility.
        mPresenter.resumeMedia();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mPresenter.pauseMedia();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Dropping every pending message stops a queued watchdog finish or lock reset from
            // running after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        mPresenter.onDestroy();
        super.onDestroy();
    }

    public void dlgNext() {
        String title = getString(R.string.m_call_end_calling_title);
        // Fills the "($1)" marker in the confirmation text with the remote name.
        String content =
                getString(R.string.m_call_end_calling_content).replace("($1)", mRobotName == null ? "" : mRobotName);
        getUIDialog().createDialog(title, content, 23, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int btnId) {
                // Button id -1 leaves the dialog open, 0 ends the call, and any other id just
                // closes the dialog.
                if (btnId == -1) {
                    return;
                }
                if (btnId == 0) {
                    finish();
                }
                getUIDialog().cancelDialog();
            }
        });
    }
    private void showCallDialog(String title, String content) {
        getUIDialog().createDialog(title, content, 21, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int btnId) {
                // Every button closes the screen, so these dialogs always end the call.
                finish();
            }
        });
    }

    @Override
    public ViewGroup getSmallAreaView() {
        // Local video is drawn in the small container and remote video in the big one.
        return mVg_appView;
    }

    @Override
    public ViewGroup getBigAreaView() {
        return mVg_soltetraView;
    }

    @Override
    public void onCallReady() {
        // Colors the answering layer once the presenter says the call is ready.
        mRl_connectrl.setBackgroundColor(getResources().getColor(R.color.Y01));
    }

    @Override
    public void soltetraKeepHeart() {
        // Removing before re-posting restarts the countdown, for example a heartbeat at 10 s moves
        // the deadline from 30 s to 40 s.
        mHandler.removeMessages(M_NET_BREAK);
        mHandler.sendEmptyMessageDelayed(M_NET_BREAK, 30000);
    }


    @Override
    public void onCallClose() {
        Log.e(TAG, "onCallClose: IncomeCallActivity xxxxxxxxxxxxxx ");
        String title = getString(R.string.m_call_end_of_the_call_title);
        // Fills the "($1)" marker with the remote name, then the shared dialog finishes the screen
        // on any button.
        String content = getString(R.string.m_call_end_of_the_call_content).replace("($1)", mRobotName == null ? "" : mRobotName);
        showCallDialog(title, content);
    }

    @Override
    public void onCallLocalClose() {
        loge("onCallLocalClose----------");
        // The placeholder replaces the local container when local media closes.
        mVw_mySelfVideo.setVisibility(View.VISIBLE);
        mVg_appView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRemoteMediaStat(int mediatype, int recv) {}


    @Override
    public void showSoltetraName(String name) {

        mTv_hreadTitle.setText(name);
    }

    @Override
    public void callFinish(boolean bCall) {
        // Ends the screen whatever the flag says.
        finish();
    }
}
