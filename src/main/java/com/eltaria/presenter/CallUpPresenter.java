/*
 * Drives an outgoing call. It resolves the robot's peer ID, checks reachability, then rings and
 * starts the call through the module, and as the session's IUIRemote listener it passes session
 * events to the view. User toggles are kept in flags, and the video and microphone flags are
 * applied to the live session in onCallReady, so changes made while ringing take effect once the
 * call connects.
 */
package com.eltaria.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;

import com.eltaria.contract.CallUpContract;
import com.eltaria.module.CallUpModule;
import com.jni.Cipher;
import com.jni.Codec;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.util.remote.IUIRemote;
import com.vo.RobotVO;

public class CallUpPresenter extends BasePresenter implements IUIRemote {

    private CallUpContract.CallUpViwe mView;
    private CallUpContract.CallUpBaseModule mModule;

    /**
     * All start true: local video shown, microphone on, front camera, and remote video assumed on
     * until the session reports otherwise.
     */
    private boolean mIsVideo = true, mIsAudio = true, mIsFrontCamera = true, mIsRemoteVideo = true;

    private RobotVO mRobotVO;

    /**
     * Set by onDestroy so that a verifyPing answer arriving afterwards does not start a call.
     */
    private boolean mDestroyed;

    @Override
    protected void onStart() {
        mModule = new CallUpModule();
        mView = (CallUpContract.CallUpViwe) getView();
    }

    public void initCall(Context context, RobotVO robotVO, String uid){
        loge("initCall----------");
        mRobotVO = robotVO;
        mDestroyed = false;

        // The robot's stored peer ID is Base64-decoded and passed to the native parser together
        // with an MD5 of its rid; an empty result means there is no usable peer.
        final String pgID2 = Cipher.parseP2PID(context, Base64.decode(robotVO.getPgID().getBytes(), Base64.DEFAULT),
                Codec.MD5("" + robotVO.getRid()));
        // The session is created before the empty check, so onDestroy has a Remote to stop even
        // when the call closes at once.
        mModule.initCall(context, uid, this);
        if (TextUtils.isEmpty(pgID2)) {
            mView.onCallClose();
            return;
        }
        mModule.verifyPing(new IContract.MCallback<Integer>() {
            @Override
            public void onResult(int errorCode, Integer errorMessage) {
                if (mDestroyed) {
                    return;
                }
                if (errorCode == CallUpContract.ERR_OK) {
                    mModule.startCall(pgID2);
                    return;
                }
                mModule.stopCallUpSuzune();
                // The OK branch returns first, so the null value it carries never reaches
                // appOffline's int parameter.
                mView.appOffline(errorMessage);
            }
        });
        // The ringback starts right after the check is sent, so it plays while the answer is
        // pending.
        mModule.startCallUpSuzune();
    }

    public void localVideoSwitch(){
        mIsVideo = !mIsVideo;
        mView.videoButtonChange(mIsVideo, true);
        if(mIsVideo) {
            mModule.showLocalVideo(mView.getSmallAreaView(), true);
            mView.showLocalView();
        }else{
            mModule.stopLocalVideo();
        }
    }

    /**
     * Unlike localVideoSwitch, it leaves the preview alone and only passes the new camera state to
     * the session.
     */
    public void localVideoSwitchLabel(){
        mIsVideo = !mIsVideo;
        mView.videoButtonChange(mIsVideo, false);
        mModule.settingLocalVideo(mIsVideo);
    }

    public boolean isOpentVideo(){
        return mIsRemoteVideo;
    }

    public void onPlusVolume(){
        mModule.onPlusVolume();
    }

    public void onSubtractVolume(){
        mModule.onSubtractVolume();
    }

    public void onDestroy(){
        mDestroyed = true;
        mModule.onDestroy();
    }

    /**
     * Changes only the flag and the button; onCallReady later applies the flag to the microphone.
     */
    public void microphoneSwitchBefore(){
        mIsAudio = !mIsAudio;
        mView.onMicrophoneSwitch(mIsAudio);
    }

    public void microphoneSwitch(){
        mIsAudio = !mIsAudio;
        loge("麦克风开关点击:"+mModule.onMicrophoneSwitch(mIsAudio));
        mView.onMicrophoneSwitch(mIsAudio);
    }

    public void setLocalShotVideo(){
        mIsFrontCamera = !mIsFrontCamera;
        mModule.setShowLocalVideo(mIsFrontCamera);
    }

    public void resumeMedia(){
        mModule.resumeMedia();
    }

    public void pauseMedia(){
        mModule.pauseMedia();
    }

    public void stopMedia(){
        mModule.stopCallUpSuzune();
    }

    public void settingQuality(){

    }

    @Override
    public void onRemoteStateNotify(int i) {
        mView.onRemoteStateNotify(i);
    }

    @Override
    public void onRemoteData(int i, Object o) {
        mView.onRemoteData(i, o);
    }

    @Override
    public void onRemoteMediaStat(int i, int i1) {
        mView.onRemoteMediaStat(i, i1);
    }

    @Override
    public void onMonitorReady() {
        mView.onMonitorReady();
    }

    @Override
    public void onCallReadyRemoteState(boolean isOpent) { onRemoteVideoState(isOpent); }

    @Override
    public void onMonitorClose() {
        mView.onMonitorClose();
    }

    @Override
    public void onCallReady() {
        loge("onCallReady----------");
        mView.onCallReady();

        ViewGroup smallAreaView = mView.getSmallAreaView();
        ViewGroup bigAreaView = mView.getBigAreaView();

        mModule.showRemoteVideo(bigAreaView);
        // The local preview goes to the small area only if the user left video on. Audio is then
        // enabled, the microphone flag applied and the ringback stopped last.
        if(mIsVideo){
            mModule.showLocalVideo(smallAreaView, false);
        }else{
            mView.onCallLocalClose();
        }
        mModule.setAudio(true);
        loge("onCallReady: " + mModule.onMicrophoneSwitch(mIsAudio));
        mModule.stopCallUpSuzune();
    }

    @Override
    public void onCallClose() {
        mView.onCallClose();
    }

    @Override
    public void onCallLocalClose() {
        mView.onCallLocalClose();
    }

    @Override
    public void onRemoteVideoState(boolean isOpent) {
        mIsRemoteVideo = isOpent;
        mView.onRemoteVideoState(isOpent);
    }

    @Override
    public void soltetraKeepHeart() {
        mView.soltetraKeepHeart();
    }
}
