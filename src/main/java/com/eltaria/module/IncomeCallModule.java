/*
 * Carries out incoming-call operations over a Remote session, plays the looping incoming ring and
 * looks up the calling device's display name. initRemote must run first: it creates the Remote,
 * stores the Context the ring needs and marks the global call state as waiting. acceptCall moves
 * that state to busy, and onDestroy moves it back to null. The AudioManager used for volume is
 * obtained only when the ring starts.
 */
package com.eltaria.module;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.MyApplication;
import com.eltaria.contract.IncomeCallContract;
import com.calvilia.BaseModule;
import com.soltetra.controller.R;
import com.util.cache.MyCacheData;
import com.util.remote.IUIRemote;
import com.util.remote.Remote;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.List;

public class IncomeCallModule extends BaseModule implements IncomeCallContract.IncomeCallBaseModule{

    private MediaPlayer mPlayer;
    private Remote mRemote;
    private Context mContext;
    private AudioManager mAudioManager;

    @Override
    public void acceptCall(String pgId, int serial) {
        mRemote.acceptCall(pgId, serial);
        MyApplication.S_CALL_STATE = MyApplication.S_CALL_BUSY;
    }

    @Override
    public void rejectCall(String uid, String devId, int serial) {
        mRemote.rejectCall(uid, devId, serial);
    }

    @Override
    public String getRobotName(String devId) {
        // Prefers the in-memory device list and falls back to the cached copy stored under
        // device_data only when that list is null.
        List<BaseVO> baseVOs = MyApplication.device;
        if(baseVOs == null){
            try {
                baseVOs = (List<BaseVO>) MyCacheData.getInstance().readObject("device_data", null);
            } catch (Exception e) {
                // cached data of an unexpected type is treated as no data
            }
        }
        if(baseVOs == null){
            return "";
        }
        // Entries that are not RobotVO are skipped, and the first robot whose device ID equals
        // devId wins; devId must not be null because equals is called on it.
        for (BaseVO baseVO2 : baseVOs) {
            if(!(baseVO2 instanceof RobotVO)){
                continue;
            }
            RobotVO robotVO = (RobotVO) baseVO2;
            if(devId.equals(robotVO.getDevID())){
                String roName = robotVO.getRname();
                loge("getRobotName----------:" + roName);
                return roName;
            }
        }
        // No match gives an empty string, the same result as having no list at all.
        return "";
    }

    @Override
    public void onExchangeCamera(boolean isFontCamera) {
        mRemote.setVideoParam(isFontCamera);
    }

    @Override
    public void setShowLocalVideo(ViewGroup smallAreaView, ViewGroup bigAreaView, boolean isSelfie) {

    }

    @Override
    public void onPlusVolume() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void onSubtractVolume() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public boolean onMicrophoneSwitch(boolean isOpent) {
        // The flag is inverted for muteMic: true means the microphone should be open, so it asks
        // for mute off.
        return mRemote.muteMic(!isOpent);
    }

    @Override
    public boolean opentAudio(boolean isPL) {
        return mRemote.turnAudio(isPL);
    }

    @Override
    public void resumeMedia() {
        mRemote.resumeMedia();
    }

    @Override
    public void pauseMedia() {
        mRemote.pauseMedia();
    }

    @Override
    public void initRemote(Context context, String uid, IUIRemote iuiRemote) {
        mContext = context;
        mRemote = new Remote(context, uid, iuiRemote);
        MyApplication.S_CALL_STATE = MyApplication.S_CALL_WAITING;
    }

    @Override
    public void startCallUpSuzune() {
        loge("startCallUpSuzune----------");
        if(mPlayer == null){
            // Created once and reused until stopCallUpSuzune releases it.
            mPlayer = MediaPlayer.create(mContext, R.raw.incoming_call);
        }
        mPlayer.start();
        // The first play runs once; on completion the listener restarts it with looping on, so the
        // ring repeats until it is stopped.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mPlayer.start();
                mPlayer.setLooping(true);
            }
        });
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setSpeakerphoneOn(true);
    }

    @Override
    public void stopCallUpSuzune() {
        loge("stopCallUpSuzune----------");
        // A null player means the ring was never started or is already released, so both the
        // presenter's stop and onDestroy's stop can run.
        if(mPlayer == null){
            return;
        }
        if(mPlayer.isPlaying()){
            mPlayer.stop();
        }
        mPlayer.release();
        mPlayer = null;
    }

    @Override
    public void showRemoteVideo(ViewGroup remoteSV) {
        mRemote.showRemoteVideo(remoteSV);
    }

    @Override
    public void showLocalVideo(ViewGroup localSV, boolean isRemoter) {
        mRemote.showLocalVideo(localSV, isRemoter);
    }

    @Override
    public void stopLocalVideo() {
        mRemote.stopLocalVideo();
    }

    @Override
    public void onDestroy() {
        stopCallUpSuzune();
        MyApplication.S_CALL_STATE = MyApplication.S_CALL_NULL;
        // The null check lets onDestroy run even when initRemote was never called.
        if(mRemote != null){
            mRemote.destroy();
        }
    }
}
