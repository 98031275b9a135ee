/*
 * Drives an incoming call from ringing to answer, rejection or cancellation. initRemote stores the
 * caller's IDs, creates the session, starts the ring, shows the robot name and arms two ways to
 * end an unanswered call: a broadcast receiver for cancellations and a 20-second timeout.
 * answerPhone disarms both, onDestroy tears them down along with the session, and the session's
 * IUIRemote callbacks are passed on to the view.
 */
package com.eltaria.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.eltaria.contract.IncomeCallContract;
import com.eltaria.module.IncomeCallModule;
import com.calvilia.BasePresenter;
import com.telvizo.MissCallVO;
import com.util.remote.IUIRemote;

public class IncomeCallPresenter extends BasePresenter implements IUIRemote{

    private IncomeCallContract.IncomeCallViwe mView;
    private IncomeCallContract.IncomeCallBaseModule mModule;
    private String mDevId, mPgID, mUid;
    private int mSerial;
    private Context mContext;
    private IncomeReceiver mReceiver;
    /**
     * Broadcast action that announces a cancelled dial; the receiver is registered for this action
     * alone and requires the app's MESSAGE permission from senders.
     */
    private String CALL_CANCEL_DIAL = "call_cancel_dial";
    private Handler mHandler;
    /**
     * Each flag starts true; the handlers read a flag before flipping it, so the first press acts
     * on the true state.
     */
    private boolean mIsLocalVideoState = true, mIsLocalMuteState = true, mIsCameraFront = true, mIsOpentVideo = true;

    @Override
    protected void onStart() {
        mView = (IncomeCallContract.IncomeCallViwe) getView();
        mModule = new IncomeCallModule();
    }

    public boolean isOentVideo(){
        return mIsOpentVideo;
    }

    public void initRemote(Context context, String devId, String pgID, String uid, int serial){
        mContext = context;
        mDevId = devId;
        mPgID = pgID;
        mSerial = serial;
        mUid = uid;
        mModule.initRemote(context, uid, this);
        mModule.startCallUpSuzune();
        mView.showSoltetraName(mModule.getRobotName(mDevId));
        opentReceiver();
    }

    private void opentReceiver(){
        mReceiver = new IncomeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CALL_CANCEL_DIAL);
        mContext.registerReceiver(mReceiver, intentFilter, com.soltetra.controller.Manifest.permission.MESSAGE, null);
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if(message.what == 0){
                    mView.callFinish(false);
                }
                return false;
            }
        });
        // Message 0 fires after 1000 * 20 = 20000 ms and closes the screen as unanswered, unless
        // answerPhone or onDestroy removes it first.
        mHandler.sendEmptyMessageDelayed(0, 1000 * 20);
    }

    private class IncomeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!intent.getAction().equals(CALL_CANCEL_DIAL)){
                return;
            }
            // The cancelled call's sender must match this call's device ID, so cancellations meant
            // for other devices are ignored.
            MissCallVO missCallVO = (MissCallVO) intent.getSerializableExtra("cancelCall");
            if(!missCallVO.getFrom().equals(mDevId)){
                return;
            }
            mView.callFinish(false);
        }
    }

    public void answerPhone(){
        mModule.acceptCall(mPgID, mSerial);
        mModule.stopCallUpSuzune();
        // Unregistering and nulling the receiver here keeps onDestroy from unregistering it a
        // second time, which the platform rejects with an exception.
        if(mReceiver != null){
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Cancels the pending timeout so an answered call is not closed after 20 seconds.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onExchangeCamera(){
        mIsCameraFront = !mIsCameraFront;
        mModule.onExchangeCamera(mIsCameraFront);
    }

    public void onLocalMuteChange(){
        // The module gets the value before the flip: starting from true, it calls muteMic(false),
        // then the flag becomes false and the view is told false.
        mModule.onMicrophoneSwitch(mIsLocalMuteState);
        mIsLocalMuteState = !mIsLocalMuteState;
        mView.onLocalMuteChange(mIsLocalMuteState);
    }

    public void rejectCall(){
        mModule.rejectCall(mUid, mDevId, mSerial);
    }

    public void resumeMedia(){
        mModule.resumeMedia();
    }

    public void pauseMedia(){
        mModule.pauseMedia();
    }

    public void onDestroy(){
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mReceiver != null){
            mContext.unregisterReceiver(mReceiver);
        }
        // The ring is stopped here and again inside the module's onDestroy; the second stop finds
        // no player and returns.
        mModule.stopCallUpSuzune();
        mModule.onDestroy();
    }

    public void onLocalVideoChange(){
        // True means the preview is showing, so it is stopped; otherwise it is shown again in the
        // small area.
        if(mIsLocalVideoState){
            mModule.stopLocalVideo();
            mView.onLocalVideoChange(false);
        }else{
            mModule.showLocalVideo(mView.getSmallAreaView(), true);
            mView.onLocalVideoChange(true);
        }
        mIsLocalVideoState = !mIsLocalVideoState;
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

    }

    @Override
    public void onMonitorClose() {

    }

    @Override
    public void onCallReady() {
        mView.onCallReady();
        ViewGroup smallAreaView = mView.getSmallAreaView();
        // Once the call connects, the local preview goes to the small area and audio is turned on.
        mModule.showLocalVideo(smallAreaView, false);
        mModule.opentAudio(true);
    }

    @Override
    public void onCallReadyRemoteState(boolean isOpent) {
        // The remote video is attached to the big area whatever its state, and the flag read by
        // isOentVideo is updated before the view is told.
        mModule.showRemoteVideo(mView.getBigAreaView());
        mIsOpentVideo = isOpent;
        if(isOpent){
            mView.onRemoteVideoState(true);
        }else{
            mView.onRemoteVideoState(false);
        }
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
        mIsOpentVideo = isOpent;
        mView.onRemoteVideoState(isOpent);
    }

    @Override
    public void soltetraKeepHeart() {
        mView.soltetraKeepHeart();
    }

    public void onPlusVolume(){
        mModule.onPlusVolume();
    }

    public void onSubtractVolume(){
        mModule.onSubtractVolume();
    }

    public void stopMedia(){
        mModule.stopCallUpSuzune();
    }
}
