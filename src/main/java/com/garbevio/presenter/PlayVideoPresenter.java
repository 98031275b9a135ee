/*
 * Presenter for playing a list of video files with previous and next navigation, a seek bar and a
 * time label. initData stores the list and current index. play probes the file's duration with a
 * MediaPlayer, asks the view to play, and starts the module's periodic callback, which reads the
 * view's position, clamps it to the duration and updates the label. mTime holds the duration in
 * whole seconds and mUnoccupiedTime the leftover milliseconds, and seek targets are rebuilt from
 * both. mIsPlay mirrors the play button.
 */
package com.garbevio.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.garbevio.contract.PlayVideoContract;
import com.garbevio.info.TabInfo;
import com.garbevio.module.PlayVideoModule;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;

import java.util.List;

public class PlayVideoPresenter extends BasePresenter {
    private PlayVideoContract.IPlayVideoView mView;
    private PlayVideoContract.IPlayVideoModule mModule;
    private boolean mIsPlay;
    private int mTime;
    private int mUnoccupiedTime;
    private List<TabInfo> mData;
    private int mIndex;

    /**
     * Each tick clamps the view's position against mTime: at or past the end the ticking stops,
     * the label shows mTime and the button switches to paused; a negative value is shown as 0.
     */
    IContract.ContractCallback<Integer> mCallback = new IContract.ContractCallback<Integer>() {
        @Override
        public void onSuccess(Integer key) {
            int lastPlaySchedule = mView.getPlaySchedule();
            if (lastPlaySchedule >= mTime) {
                mModule.stopReckonTime();
                lastPlaySchedule = mTime;
                mIsPlay = false;
                mView.refreshButtonState(mIsPlay);
            } else if (lastPlaySchedule < 0) {
                lastPlaySchedule = 0;
            }
            mView.showPlayTime(lastPlaySchedule, showTimeText(lastPlaySchedule));
        }

        @Override
        public void onError(Integer key) {

        }
    };

    @Override
    protected void onStart() {
        mView = (PlayVideoContract.IPlayVideoView) getView();
        mModule = new PlayVideoModule();
    }

    /**
     * Has to be called before playVideo or navigation, since those read newData at the index
     * without a bounds check; context is not used here.
     */
    public void initData(List<TabInfo> newData, int index, Context context) {
        mIndex = index;
        mData = newData;
    }

    public void playVideo() {
        play(mData.get(mIndex).file);
    }

    public void pausePaly() {
        // Playing restarts the module's ticking with mCallback, pausing stops it, and the view is
        // told both to play or pause and to redraw the button.
        mIsPlay = !mIsPlay;
        if (mIsPlay) {
            mModule.startReckonTime(mCallback);
        } else {
            mModule.stopReckonTime();
        }
        mView.controlPlay(mIsPlay);
        mView.refreshButtonState(mIsPlay);
    }

    public void palyState(boolean isPlay) {
        // Acts only when the requested state differs, so repeated calls with the same value change
        // nothing.
        if (mIsPlay == isPlay) {
            return;
        }
        pausePaly();
    }

    public void palyPrevious() {
        // At index 0 the view is told this is the first video and nothing plays; palyNext does the
        // same at size - 1.
        if (mIndex <= 0) {
            mView.alreadyFirstOneVideo();
            return;
        } else {
            --mIndex;
        }
        play(mData.get(mIndex).file);
    }

    public void palyNext() {
        if (mIndex >= mData.size() - 1) {
            mView.alreadyLastOneVideo();
            return;
        } else {
            ++mIndex;
        }
        play(mData.get(mIndex).file);
    }

    private void play(String path) {
        // The duration is probed first, so mTime and mUnoccupiedTime are set before the view shows
        // the total time and the tick callback compares against them.
        getVideoTime(path);
        mIsPlay = mView.palyVideo(mData.get(mIndex).file);
        mView.refreshButtonState(mIsPlay);
        mView.showTimeSize(mTime, showTimeText(mTime));
        mModule.startReckonTime(mCallback);
    }

    public void changeSchedule(int schedule) {
        // schedule is in seconds. A nonzero value seeks to schedule * 1000 plus the leftover
        // milliseconds: 30 with a 125400 ms video gives 30400 ms, and 0 seeks to 0. Reaching mTime
        // while playing stops ticking and shows paused; while paused, an earlier target restarts
        // ticking and sets playing.
        if (mIsPlay) {
            if (schedule >= mTime) {
                mModule.stopReckonTime();
                mView.seekToVideo(schedule == 0 ? schedule * 1000 : schedule * 1000 + mUnoccupiedTime);
                mView.showPlayTime(mTime, showTimeText(mTime));
                mIsPlay = false;
                mView.refreshButtonState(mIsPlay);
            } else {
                mView.seekToVideo(schedule == 0 ? schedule * 1000 : schedule * 1000 + mUnoccupiedTime);
            }
        } else {
            if (schedule >= mTime) {
                mView.showPlayTime(mTime, showTimeText(mTime));
                mView.seekToVideo(schedule == 0 ? schedule * 1000 : schedule * 1000 + mUnoccupiedTime);
                mView.controlPlay(true);
            } else {
                mModule.startReckonTime(mCallback);
                mView.seekToVideo(schedule == 0 ? schedule * 1000 : schedule * 1000 + mUnoccupiedTime);
                mView.controlPlay(true);
                mIsPlay = true;
                mView.refreshButtonState(mIsPlay);
            }
        }
    }

    private void getVideoTime(String path) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (Exception e) {
            Log.e("yyy", "### cannot prepare video: " + path, e);
            mp.release();
            mTime = 0;
            mUnoccupiedTime = 0;
            return;
        }
        // getDuration gives milliseconds: 125400 becomes mTime 125 seconds with mUnoccupiedTime
        // 400.
        double time = mp.getDuration();
        mp.release();
        mTime = (int) time;
        mUnoccupiedTime = mTime % 1000;
        mTime /= 1000;
    }

    /**
     * Formats seconds with two-digit fields: 3725 gives 01:02:05, 125 gives 02:05, and 7 gives
     * 00:07; hours above 99 print in full.
     */
    private String showTimeText(int playSchedule) {
        String text = "";
        if (playSchedule >= 60 * 60) {
            int hour = playSchedule / 3600;
            String hourText = "";
            if (hour > 9) {
                hourText = hour + "";
            } else {
                hourText = "0" + hour;
            }
            int minute = playSchedule / 60 % 60;
            String minuteText = "";
            if (minute > 9) {
                minuteText = minute + "";
            } else {
                minuteText = "0" + minute;
            }
            int second = playSchedule % 60;
            String secondText = "";
            if (second > 9) {
                secondText = second + "";
            } else {
                secondText = "0" + second;
            }
            text = hourText + ":" + minuteText + ":" + secondText;
        } else if (playSchedule >= 60) {
            int minute = playSchedule / 60;
            String minuteText = "";
            if (minute > 9) {
                minuteText = minute + "";
            } else {
                minuteText = "0" + minute;
            }
            int second = playSchedule % 60;
            String secondText = "";
            if (second > 9) {
                secondText = second + "";
            } else {
                secondText = "0" + second;
            }
            text = minuteText + ":" + secondText;
        } else {
            String secondText = "";
            if (playSchedule > 9) {
                secondText = playSchedule + "";
            } else {
                secondText = "0" + playSchedule;
            }
            text = "00:" + secondText;
        }
        Log.i("yyy", "### duration: " + text);
        return text;
    }

    public void onDestroy(){
        mModule.onDestroy();
    }
}
