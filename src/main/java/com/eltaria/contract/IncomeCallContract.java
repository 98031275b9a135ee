/*
 * Declares the view and module sides of answering an incoming call: the module rings, accepts or
 * rejects the call and drives the remote session, while the view shows the caller's name, the
 * local toggles and the call events handed up by the presenter.
 */
package com.eltaria.contract;

import android.content.Context;
import android.view.ViewGroup;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.util.remote.IUIRemote;

public interface IncomeCallContract extends IContract {

    interface IncomeCallViwe extends IBaseView{

        ViewGroup getSmallAreaView();

        ViewGroup getBigAreaView();

        void soltetraKeepHeart();

        void showSoltetraName(String rid);

        void onLocalVideoChange(boolean isOpent);

        void onLocalMuteChange(boolean isOpent);

        void onRemoteData(int type, Object object);

        void onRemoteMediaStat(int type, int stat);

        void onCallReady();

        void onCallClose();

        void onCallLocalClose();

        void onRemoteVideoState(boolean isOpent);

        void onRemoteStateNotify(int state);

        /**
         * Called with false when the ring times out or the caller cancels, so the screen can close
         * without a connected call.
         */
        void callFinish(boolean callSuccess);
    }

    interface IncomeCallBaseModule{
        void acceptCall(String pgId, int serial);
        void rejectCall(String uid, String devId, int serial);
        void onPlusVolume();
        void onSubtractVolume();
        boolean onMicrophoneSwitch(boolean isOpent);
        boolean opentAudio(boolean isPL);
        void resumeMedia();
        void pauseMedia();
        /**
         * Yields an empty string when no device list is available or no entry matches devId.
         */
        String getRobotName(String devId);
        void onExchangeCamera(boolean isFontCamera);
        void initRemote(Context context, String uid, IUIRemote iuiRemote);
        void startCallUpSuzune();
        void stopCallUpSuzune();

        void showRemoteVideo(ViewGroup remoteSV);
        void showLocalVideo(ViewGroup localSV, boolean setRemoter);
        void stopLocalVideo();

        void onDestroy();

        void setShowLocalVideo(ViewGroup smallAreaView, ViewGroup bigAreaView, boolean isSelfie);
    }
}
