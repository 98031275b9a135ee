/*
 * Carries out outgoing-call operations by delegating to a Remote session and the platform media
 * services. initCall must run first because it creates the Remote that most other methods use and
 * stores the Context the ring needs. startCallUpSuzune must run before the volume methods because
 * the AudioManager is obtained there. The global MyApplication.S_CALL_STATE is set to busy when a
 * call starts and reset to null on destroy.
 */
package com.eltaria.module;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.MyApplication;
import com.eltaria.contract.CallUpContract;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BaseModule;
import com.calvilia.IContract;
import com.soltetra.controller.R;
import com.util.remote.IUIRemote;
import com.util.remote.Remote;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class CallUpModule extends BaseModule implements CallUpContract.CallUpBaseModule{

    private MediaPlayer mPlayer;
    private Remote mRemote;
    private Context mContext;
    private AudioManager mAudioManager;

    @Override
    public void initCall(Context context, String uid, IUIRemote iuiRemote) {
        mContext = context;
        mRemote = new Remote(context, uid, iuiRemote);
    }

    @Override
    public void startCall(String pgId) {
        mRemote.startCall(pgId);
        MyApplication.S_CALL_STATE = MyApplication.S_CALL_BUSY;
    }

    @Override
    public void startCallUpSuzune() {
        // The player is created lazily and reused; stopCallUpSuzune releases and nulls it, so the
        // next start builds a fresh one.
        if(mPlayer == null){
            mPlayer = MediaPlayer.create(mContext, R.raw.call_out);
        }
        mPlayer.start();
        // The first playback runs once; when it ends, the listener restarts it with looping on, so
        // the tone repeats until it is stopped.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mPlayer.start();
                mPlayer.setLooping(true);
            }
        });
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Routes the tone through the loudspeaker.
        mAudioManager.setSpeakerphoneOn(true);
    }

    @Override
    public void stopCallUpSuzune() {
        // Returning on null makes repeated stops harmless, which matters because onDestroy stops
        // the tone again after onCallReady may already have done so.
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
        // Ends the call before destroying the session, then silences any tone still playing and
        // clears the global call state.
        mRemote.stopCall();
        mRemote.destroy();
        stopCallUpSuzune();
        MyApplication.S_CALL_STATE = MyApplication.S_CALL_NULL;
    }

    @Override
    public void setShowLocalVideo(boolean isFontCamera) {
        mRemote.setVideoParam(isFontCamera);
    }

    @Override
    public void settingLocalVideo(boolean isSelect) {
        mRemote.setLocalCameraState(isSelect);
    }

    @Override
    public void onPlusVolume() {
        // Raises the music stream one step and shows the system volume panel; mAudioManager is
        // only set in startCallUpSuzune.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void onSubtractVolume() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public boolean onMicrophoneSwitch(boolean isSelect) {
        return mRemote.muteMic(isSelect);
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
    public void setCaptureParam(int i) {

    }

    @Override
    public boolean setAudio(boolean isPL) {
        return mRemote.turnAudio(isPL);
    }

    @Override
    public void verifyPing(final IContract.MCallback<Integer> mCallback) {
        // Uses an automatic login request as the reachability check: success reports ERR_OK with a
        // null value, and failure reports ERR_FAIL with the API error code.
        NetRequest.getInstance().autoLogin(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String s, JSONObject jsonObject) {
                mCallback.onResult(CallUpContract.ERR_OK, null);
            }

            @Override
            public void onApiError(int i, String s, JSONObject jsonObject) {
                mCallback.onResult(CallUpContract.ERR_FAIL, i);
            }
        });
    }
}
