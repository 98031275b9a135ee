/*
 * Declares the two sides of an outgoing call: a view that receives call, media and remote-state
 * events and supplies the small and big containers for video, and a module that owns the ringback
 * tone, the remote session and audio. A presenter drives the module and passes the session's
 * callbacks on to the view.
 */
package com.eltaria.contract;

import android.content.Context;
import android.view.ViewGroup;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.util.remote.IUIRemote;

public interface CallUpContract extends IContract {

    /**
     * Result code that verifyPing reports when the login request fails; the API error code then
     * travels as the callback's value.
     */
    int ERR_FAIL = -1;

    int ERR_OK = 0;

    interface CallUpViwe extends IBaseView{

        void videoButtonChange(boolean isOpent, boolean isNetVideo);

        void showLocalView();

        void onMicrophoneSwitch(boolean isOpent);

        void onRemoteData(int type, Object object);

        void onRemoteMediaStat(int type, int stat);

        void onMonitorReady();

        void onMonitorClose();

        void onCallReady();

        void onCallClose();

        void onCallLocalClose();

        void onRemoteVideoState(boolean isOpent);

        void onRemoteStateNotify(int state);

        void soltetraKeepHeart();

        ViewGroup getSmallAreaView();

        ViewGroup getBigAreaView();

        /**
         * Receives the error code from a failed verifyPing, after the ringback has been stopped.
         */
        void appOffline(int err);
    }

    interface CallUpBaseModule{
        void initCall(Context context, String uid, IUIRemote iuiRemote);
        void startCall(String pgId);
        void startCallUpSuzune();
        void stopCallUpSuzune();

        void showRemoteVideo(ViewGroup remoteSV);
        void showLocalVideo(ViewGroup localSV, boolean setRemoter);
        void stopLocalVideo();

        void onDestroy();

        void setShowLocalVideo(boolean isShot);

        void settingLocalVideo(boolean isSelect);

        void onPlusVolume();

        void onSubtractVolume();

        boolean onMicrophoneSwitch(boolean isSelect);

        void resumeMedia();

        void pauseMedia();

        void setCaptureParam(int param);

        boolean setAudio(boolean isPL);

        void verifyPing(IContract.MCallback<Integer> mCallback);
    }
}
