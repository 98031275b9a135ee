/*
 * Presenter for a video player fragment that toggles play and pause and keeps the progress bar in
 * step with playback. While playing, a Handler posts message 0 to itself every 1000 ms, and each
 * tick copies the view's play position into the progress bar. Pausing, reaching the end, or
 * destroying the presenter removes the pending message, which ends the loop. Time values are
 * turned into text by the module before the view shows them.
 */
package com.garbevio.presenter;

import android.os.Handler;
import android.os.Message;

import com.garbevio.contract.PlayVideoFmContract;
import com.garbevio.module.PlayVideoFmModule;
import com.calvilia.BasePresenter;

public class PlayVideoFmPresenter extends BasePresenter {
    private PlayVideoFmContract.IPlayVideoFmView mView;
    private PlayVideoFmContract.IPlayVideoFmModule mModule;
    boolean mIsPlay;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the presenter; each tick posts the next one until message 0 is removed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                timer();
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    protected void onStart() {
        mView = (PlayVideoFmContract.IPlayVideoFmView) getView();
        mModule = new PlayVideoFmModule();
    }

    public void playVideo(){
        // mIsPlay starts false, so the first call resumes and starts ticking and the next call
        // pauses and stops it.
        mIsPlay = !mIsPlay;
        if (mIsPlay) {
            mView.resumePlay();
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            mView.pausePlay();
            mHandler.removeMessages(0);
        }
    }

    public void timer(){
        int time = mView.getPlayPosition();
        mView.setProgress(time);
    }

    public void onDestroy(){
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    public void playVideoStop(){    // 当视频播放到底部
        mIsPlay = false;
        mHandler.removeMessages(0);
        mView.videoPlayStop();
    }

    public void seekTo(int p){  // 拖动条位置
        mView.seekVideoTo(p);
    }

    public void setMaxText(int time){
        String timeSchedule = mModule.setTimeToString(time);
        mView.showMaxText(timeSchedule);
    }
    public void setProgressText(int time){
        String timeSchedule = mModule.setTimeToString(time);
        mView.showProgressText(timeSchedule);
    }
}
