/*
 * Presenter for the live view of one elfeye camera: it registers a connection listener with the
 * module, starts streaming to a surface, and passes connection results, network speed, clock
 * ticks, snapshots and recording state on to the view. mShowState records which overlay covers the
 * live picture (play, settings, SD card, played video) and decides back-key handling and whether
 * rotation is allowed. mIsVideoRecording tracks a running recording so that opening settings or
 * destroying the screen can stop it. onStart must run first, since every method uses mModule and
 * mView.
 */
package com.garbevio.presenter;

import android.content.Context;

import com.garbevio.contract.MonitorContract;
import com.garbevio.module.MonitorModule;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.vo.ElfeyeVO;

import soltetra.elfeye.Client;
import soltetra.elfeye.VideoSurfaceView;

public class MonitorPresenter extends BasePresenter {
    private MonitorContract.MonitorIBaseView mView;
    private MonitorContract.MonitorBaseModule mModule;
    public final int AV_ER_EXCEED_MAX_CHANNEL = -20002;
    private final int M_SHOW_SETTING = 2;
    private final int M_SHOW_PHOTO = 1;
    private final int M_SHOW_PLAY = 0;
    private final int M_SHOW_SDCARD = 3;
    private final int M_SHOW_PLAY_VIDEO = 4;
    /**
     * Defaults to 0, which equals M_SHOW_PLAY; set by the show and remove methods and read by
     * onKeyBreak and isAllowRotate.
     */
    private int mShowState;
    private boolean mIsVideoRecording;      // 判断视频是否正在录制

    public MonitorPresenter() {
    }

    @Override
    protected void onStart() {
        mModule = new MonitorModule();
        mView = (MonitorContract.MonitorIBaseView) getView();
    }

    public void startMonitor(ElfeyeVO elfeyeVO, VideoSurfaceView videoSurfaceView, Context context){

        // The listener and elfeye go to setMonitor, then the surface is attached, and only after
        // that is startMonitor called.
        mModule.setMonitor(new Client.Listener() {
            @Override
            public void onConnectResult(int result) {
                // A result of 0 counts as connected and hides the stream's own time display; every
                // result, failures included, still reaches the view.
                if (result==0) {
                    mModule.setHideVideoTimeDisplay();
                }
                mView.onConnectResult(result);
            }
            @Override
            public void onDisconnect(int i) {
                mView.onDisconnect(i);
            }
            @Override
            public void onInfoChanged(int idx, int type, int val, boolean flag) {

            }
            @Override
            public void onInfoPairs(int i) {
                // The value is turned into text by byteToString and shown as network speed.
                showNetworkSpeed(i);
            }
        }, elfeyeVO, context);

        mModule.setVideoSurfaceView(videoSurfaceView);
        mModule.startMonitor(context);
    }

    public void startTime(){
        mModule.startTime(new MonitorContract.TimeCallback() {
            @Override
            public void onTimeBack(String nowTime, String nowYear, String nowMonth, String nowDay, String nowSystemTime) {
                mView.onShowTime(nowTime, nowYear, nowMonth, nowDay, nowSystemTime);
            }
        });
    }

    /**
     * Calls startMonitor again without setting a listener or surface, so it relies on what the
     * earlier setMonitor and setVideoSurfaceView calls gave the module.
     */
    public void reconnection(Context context){
        mModule.startMonitor(context);
    }


    public void saveBitmap(Context context){
        int state = mModule.saveBitmap(context);
        // A state of 0 means the snapshot was saved under S_SAVE_PATH; any other value is passed
        // to the view as the error code.
        if (state == 0) {
            mView.saveImageOK(MonitorContract.S_SAVE_PATH);
        } else {
            mView.saveImageError(state);
        }
    }

    public void onDestroy(){
        // Teardown runs on a new thread; a flagged recording is stopped before the module's
        // onDestroy is called.
        new Thread(){
            @Override
            public void run() {
                super.run();
                if (mIsVideoRecording) {
                    mModule.onStopVideoRecording();
                }
                mModule.onDestroy();
            }
        }.start();

    }

    public void setVideoQuality(int q){
        mModule.setVideoQuality(q);
    }
    public void getVideoQuality(){
        mModule.getVideoQuality();
    }
    public void startSpeaker(){
        mModule.startSpeak();
    }
    public void stopSpeaker(){
        mModule.stopSpeak();
    }

    public void setSurfaceView(VideoSurfaceView videoSurfaceView){
        mModule.setVideoSurfaceView(videoSurfaceView);
    }

    public void pauseVideo(){
        mModule.pauseVideo();
    }

    public void resumeVideo(){
        // This listener only forwards info pairs to showNetworkSpeed; connect, disconnect and
        // info-change events are ignored after resuming.
        mModule.resumeVideo(new Client.Listener() {
            @Override
            public void onInfoPairs(int i) {
                showNetworkSpeed(i);
            }

            @Override
            public void onConnectResult(int i) {

            }

            @Override
            public void onDisconnect(int i) {

            }

            @Override
            public void onInfoChanged(int idx, int type, int val, boolean flag) {

            }
        });
    }

    public void showSettingFm(){   //  点开设置的时候
        // Opening settings stops the clock, pauses video and ends any running recording before the
        // fragment is shown.
        mModule.stopTime();
        mModule.pauseVideo();
        stopVideoRecording();
        mView.showSettingFm();
        mShowState = M_SHOW_SETTING;
    }
    public void removeSettingFm(){
        // Returns to the live state: restarts the clock callback, removes the fragment and resumes
        // video with the speed-only listener.
        mShowState = M_SHOW_PLAY;
        mModule.startTime(new MonitorContract.TimeCallback() {
            @Override
            public void onTimeBack(String nowTime, String nowYear, String nowMonth, String nowDay, String nowSystemTime) {
                mView.onShowTime(nowTime, nowYear, nowMonth, nowDay, nowSystemTime);
            }
        });

        mView.removeSettingFm();
        resumeVideo();
    }
    public void removeSdCard(){   // 返回时
        // Same sequence as removeSettingFm, for the SD card overlay.
        mShowState = M_SHOW_PLAY;
        mModule.startTime(new MonitorContract.TimeCallback() {
            @Override
            public void onTimeBack(String nowTime, String nowYear, String nowMonth, String nowDay, String nowSystemTime) {
                mView.onShowTime(nowTime, nowYear, nowMonth, nowDay, nowSystemTime);
            }
        });
        mView.removeSdCrad();
        resumeVideo();
    }
    public void onClickBreak(){   // 返回时
        mView.onBreak();
    }
    public boolean onKeyBreak(){   // 返回时
        // For the settings, SD card and played-video states the view is asked to step back and
        // false is returned; any other state returns true with no view call.
        if (mShowState == M_SHOW_SETTING) {
            mView.sendMesGotoSetting();
        } else if (mShowState == M_SHOW_SDCARD) {
            mView.sendMesGotoSdCard();
        } else if (mShowState == M_SHOW_PLAY_VIDEO) {
            mView.breakPlayVideo();
        } else {
            return true;
        }
        return false;
    }

    public void showNetworkSpeed(int i){   // 展示当前网速
        String networkSpeed = mModule.byteToString(i);
        mView.showNetworkSpeed(networkSpeed);
        // Every speed update also calls showLocalTime, so the local time refresh follows the rate
        // of info-pair callbacks.
        mModule.showLocalTime();
    }

    public void onVideoRecording(Context context){   // 录制视频
        // The flag is flipped before the start request, so a failed start resets it to false in
        // onError. Pressed twice: false to true starts recording, then true to false stops and
        // saves.
        mIsVideoRecording = !mIsVideoRecording;
        if (mIsVideoRecording) {
            mModule.onStartVideoRecording(context, new IContract.ContractCallback<Integer>() {
                @Override
                public void onSuccess(Integer state) {
                    mView.videoRecordingBack(state);
                    mView.onStartVideoRecording();
                    mModule.startVideoTime(new IContract.M1Callback<String>() {
                        @Override
                        public void onSuccess(String time) {
                            mView.showVideoTime(time);
                        }
                    });
                }

                @Override
                public void onError(Integer state) {
                    mIsVideoRecording = false;
                    mView.videoRecordingBack(state);
                    mView.onStopVideoRecording();
                }
            });
        } else {
            mView.onStopVideoRecording();
            mModule.stopVideoTime();
            // onStopVideoRecording returns whether saving worked; failure is reported through
            // saveImageError with code -3.
            if (mModule.onStopVideoRecording()) {
                mView.saveVideoOK(MonitorContract.S_SAVE_PATH);
            } else {
                mView.saveImageError(-3);
            }
        }

    }

    public void stopVideoRecording(){   // 停止录制视频
        // Unlike the toggle in onVideoRecording, this stop reports no save result and does nothing
        // when no recording is flagged.
        if (mIsVideoRecording) {
            mModule.onStopVideoRecording();
            mModule.stopVideoTime();
            mIsVideoRecording = !mIsVideoRecording;
            mView.onStopVideoRecording();
        }
    }

    public void asdasd(){
        mModule.asd();
    }
    public void asda(){
        mModule.dasda();
    }

    public boolean isAllowRotate(){  // 判断是否允许当前画面横屏
        // Rotation is allowed only in the play state; because mShowState starts at 0, a new
        // presenter allows it.
        return mShowState == M_SHOW_PLAY;
    }

    public void showGotoSdCard() {  // sdcard来了
        mShowState = M_SHOW_SDCARD;
        mView.gotoSdCrad();
    }

    public void createRTD(){
        mModule.createRTD();
    }
    public void stopRTD(){
        mModule.stopRTD();
    }
    public void showPalyVideo(){
        // Only the state changes here; onKeyBreak then sends the back key to breakPlayVideo.
        mShowState = M_SHOW_PLAY_VIDEO;
    }
    public void nextPalyVideo(){
        // Leaving a played video returns to the SD card state, not to live play.
        mShowState = M_SHOW_SDCARD;
    }
}
