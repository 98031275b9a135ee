/*
 * Full-screen player for one entry of a list of TabInfo items passed in the launching Intent. On
 * setup it hands the list and start index to PlayVideoPresenter and asks it to play. The presenter
 * then drives this view through the PlayVideoContract callbacks: it supplies the path to play, the
 * total length and running time for the seek bar and labels, the play/pause state and seek
 * requests. User input (seek bar drags, play/pause, previous/next) is forwarded to the presenter,
 * which reads the position back through getPlaySchedule. The activity closes when a video finishes
 * or on back, returning result code 2001 on back.
 */
package com.garbevio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garbevio.contract.PlayVideoContract;
import com.garbevio.info.TabInfo;
import com.garbevio.presenter.PlayVideoPresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;

import java.io.File;
import java.util.List;

public class PlayVideoActivity extends BaseViewActivity implements PlayVideoContract.IPlayVideoView {

    @BindView(R.id.vv_video_play) VideoView mVv_video;
    @BindView(R.id.rl_photo_delete) RelativeLayout mRl_photoDelete;
    @BindView(R.id.sb_paly_video) SeekBar mSb_palyVideo;
    @BindView(R.id.iv_paly_video) ImageView mIv_paly;
    @BindView(R.id.iv_video_previous) ImageView mIv_previous;
    @BindView(R.id.iv_video_next) ImageView mIv_next;
    @BindView(R.id.tv_video_time_plan) TextView mTv_timePlan;
    @BindView(R.id.tv_video_time_max) TextView mTv_timeMax;
    @BindView(R.id.iv_play_bt) ImageView mIv_playBt;
    private PlayVideoPresenter mPresenter;
    /**
     * True while the user drags the seek bar; it stops showPlayTime from moving the thumb under
     * the finger.
     */
    private boolean mIsSeekbarChange;
    /**
     * Seek bar progress saved on pause and handed back to the presenter on resume, so playback
     * continues from the bar's position.
     */
    private int mPauseanProgress = 0;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_show_video;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        mPresenter = new PlayVideoPresenter();
        return mPresenter;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The window goes full screen before the views are bound, and the action bar is hidden
        // below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        loge("onCreate");
        // The delete control of the shared layout is hidden here but still takes its space in the
        // layout.
        mRl_photoDelete.setVisibility(View.INVISIBLE);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        // Unchecked cast: "data" must hold a Serializable List<TabInfo>. If the extra is absent,
        // null reaches the presenter. A missing "position" means 0.
        List<TabInfo> list = (List<TabInfo>) intent.getSerializableExtra("data");
        int position = intent.getIntExtra("position", 0);
        // The presenter receives this activity as its view, so its later calls arrive through the
        // contract methods below.
        mPresenter.initData(list, position, this);
        mPresenter.playVideo();
    }

    @Override
    protected void onListener() {
        mSb_palyVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set on touch down and cleared only after the final position is sent, so periodic
                // time updates don't fight the drag.
                mIsSeekbarChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The new position is applied once, on release, not on each progress change.
                mPresenter.changeSchedule(progress);
                mIsSeekbarChange = false;
            }
        });
    }

    @Override
    protected void onPause() {
        loge("onPause");
        // Playback state is set to paused before the activity leaves the foreground.
        mPresenter.palyState(false);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        loge("onRestart");
        super.onRestart();
    }

    @OnClick(R.id.rl_photo_back)
    public void back() {
        // Result code 2001 tells the caller that the player was closed with back.
        setResult(2001);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of the back key is handled, so a held key does not call back()
        // repeatedly; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean palyVideo(String path) {
        File file = new File(path);
        // A missing file is reported by returning false without touching the VideoView.
        if (!file.exists()) {
            fileNonentity();
            return false;
        }
        mVv_video.setVideoURI(Uri.parse(path));
        mVv_video.start();
        // When the video ends, the activity closes instead of moving on to another entry.
        mVv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        return true;
    }

    @Override
    public void refreshButtonState(boolean palyState) {
        // true means playing: the small control shows the pause icon and the large overlay button
        // hides; false shows the start icon and the overlay.
        if (palyState) {
            mIv_paly.setImageResource(R.drawable.btn_play_video_pause);
            mIv_playBt.setVisibility(View.INVISIBLE);
        } else {
            mIv_paly.setImageResource(R.drawable.btn_play_video_start);
            mIv_playBt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void alreadyLastOneVideo() {

    }

    @Override
    public void alreadyFirstOneVideo() {

    }

    @Override
    public void controlPlay(boolean state) {
        // Resuming restarts the VideoView and passes the saved progress back to the presenter;
        // pausing records the bar's progress before pausing.
        if (state) {
            mVv_video.start();
            mPresenter.changeSchedule(mPauseanProgress);
        } else {
            mPauseanProgress = mSb_palyVideo.getProgress();
            mVv_video.pause();
        }
    }

    @Override
    public void showTimeSize(int size, String showTime) {
        // size becomes the seek bar maximum, so the progress values from the presenter must use
        // the same unit.
        mSb_palyVideo.setMax(size);
        mTv_timeMax.setText(showTime);
    }

    @Override
    public void showPlayTime(int schedule, String showTime) {
        // The time label updates even during a drag; only the thumb is held still.
        if (!mIsSeekbarChange)
            mSb_palyVideo.setProgress(schedule);
        mTv_timePlan.setText(showTime);
    }

    @Override
    public void seekToVideo(int sec) {
        // VideoView.seekTo takes milliseconds; the value is passed through unchanged.
        mVv_video.seekTo(sec);
    }

    @Override
    public int getPlaySchedule() {
        // Milliseconds are truncated to whole seconds, e.g. 65400 ms gives 65.
        return mVv_video.getCurrentPosition() / 1000;
    }

    @OnClick(R.id.iv_paly_video)
    public void pausePaly() {
        mPresenter.pausePaly();
    }

    /**
     * Both the small control and the overlay button call the same presenter toggle.
     */
    @OnClick(R.id.iv_play_bt)
    public void pausePalyBt() {
        mPresenter.pausePaly();
    }

    @OnClick(R.id.iv_video_previous)
    public void palyPrevious() {
        mPresenter.palyPrevious();
    }

    @OnClick(R.id.iv_video_next)
    public void palyNext() {
        mPresenter.palyNext();
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity's own destruction.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    private void fileNonentity() {
    }
}
