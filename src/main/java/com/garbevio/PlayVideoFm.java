/*
 * Fragment that shows one video file as a Glide-loaded preview, with its file name as the title,
 * and on tap swaps the preview for an inline VideoView player. The path arrives through the
 * arguments set by getInstance. Play, pause, seek and progress ticks go through
 * PlayVideoFmPresenter, which calls back into the IPlayVideoFmView methods here to start or pause
 * the VideoView, read its position and update the seek bar and time labels. On completion the
 * screen returns to the preview. Taps on the back controls go to a PlayVideoCallBack if one was
 * set.
 */
package com.garbevio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.garbevio.contract.PlayVideoFmContract;
import com.garbevio.presenter.PlayVideoFmPresenter;
import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.soltetra.controller.R;

import java.io.File;

public class PlayVideoFm extends BaseFm implements View.OnClickListener, PlayVideoFmContract.IPlayVideoFmView {
    private ImageView mIvBreak;
    private TextView mTvTltle;
    private RelativeLayout mRlShowPhoto;
    private ImageView mIvShowPlay;
    private ImageView mIvVideoPlay;
    private RelativeLayout mRlPlayVideo;
    private ImageView mIvPlay;
    private VideoView mVvVideo;
    private SeekBar mSbPlay;
    private TextView mTvPlan;
    private TextView mTvMax;
    private ImageView mIvPause;
    /**
     * True while the user drags the seek bar; setProgress then leaves the thumb and the time label
     * alone.
     */
    private boolean mIsTouchSeek;
    private String mPath;
    private PlayVideoFmPresenter mPresenter;
    /**
     * False until the video URI has been loaded for the current play; playVideo resets it so that
     * the next resume loads the file again.
     */
    private boolean mIsPaly = false;
    /**
     * Optional; with none set, back taps are ignored.
     */
    private PlayVideoCallBack mCallBack;
    /**
     * Duration in milliseconds, read lazily from the VideoView; it stays non-positive until the
     * player reports a duration.
     */
    private int mVideoSize;

    public void setCallBack(PlayVideoCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * The path is stored in the arguments, so it survives fragment recreation; onInitView reads it
     * back.
     */
    public static PlayVideoFm getInstance(String path) {
        PlayVideoFm fm = new PlayVideoFm();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fm_video_play;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        mPresenter = new PlayVideoFmPresenter();
        return mPresenter;
    }

    @Override
    protected void onfindIdView(View view) {
        mIvBreak = (ImageView) view.findViewById(R.id.iv_video_break);
        mTvTltle = (TextView) view.findViewById(R.id.tv_video_title);
        mRlShowPhoto = (RelativeLayout) view.findViewById(R.id.rl_show_photo);
        mIvShowPlay = (ImageView) view.findViewById(R.id.iv_show_photo);
        mIvVideoPlay = (ImageView) view.findViewById(R.id.iv_video_play);
        mRlPlayVideo = (RelativeLayout) view.findViewById(R.id.rl_play_video);
        mIvPlay = (ImageView) view.findViewById(R.id.iv_play_bt);
        mVvVideo = (VideoView) view.findViewById(R.id.vv_video_play);
        // Puts the video surface above the window's other content so that the layout does not hide
        // it.
        mVvVideo.setZOrderOnTop(true);
        mSbPlay = (SeekBar) view.findViewById(R.id.sb_paly_video);
        mTvPlan = (TextView) view.findViewById(R.id.tv_video_time_plan);
        mTvMax = (TextView) view.findViewById(R.id.tv_video_time_max);
        mIvPause = (ImageView) view.findViewById(R.id.iv_play_video);
        // The shared layout's delete control is removed entirely; GONE also frees its space.
        view.findViewById(R.id.rl_photo_delete).setVisibility(View.GONE);
        view.findViewById(R.id.rl_photo_back).setOnClickListener(this);
    }

    @Override
    protected void onInitView() {

        mPath = getArguments().getString("path");
        showPhoto();
        if (mPath == null || mPath.isEmpty()) {
            return;
        }
        //截取名字
        int index = mPath.lastIndexOf("/");
        // A path with no slash leaves the title as the layout set it.
        if (index < 0) {
            return;
        }
        try {
            // Takes everything after the last slash: in "/sdcard/a/b.mp4" the slash is at index 9,
            // so the title becomes "b.mp4"; a trailing slash gives an empty title.
            String fileName = mPath.substring(index + 1, mPath.length());
            mTvTltle.setText(fileName);
        } catch (Exception e) {
        }
    }

    private void showPhoto() {
        // The preview image is loaded from the same path the video later plays from.
        Glide.with(getActivity()).load(mPath).into(mIvShowPlay);
    }

    @Override
    protected void onListener() {
        mIvPause.setOnClickListener(this);
        mRlPlayVideo.setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
        // Both the play icon and the preview image start a fresh play.
        mIvVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        mIvShowPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        mIvBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) return;
                mCallBack.onBreak();
            }
        });
        mSbPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsTouchSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Tracking is cleared before seeking so that later ticks may move the thumb again;
                // the time label is updated at once from the released position.
                mIsTouchSeek = false;
                int progress = seekBar.getProgress();
                mPresenter.seekTo(progress);
                mPresenter.setProgressText(progress);
            }
        });
    }

    private void playVideo() {
        // Resetting the flag makes resumePlay set the URI again, so a replay after completion
        // starts from a fresh load.
        mIsPaly = false;
        initPlayVideo();
        mPresenter.playVideo();
    }

    @Override
    public void onClick(View view) {
        // Only these two ids act here; the other views registered with this listener fall through
        // with no effect.
        switch (view.getId()) {
            case R.id.iv_play_video:
                mPresenter.playVideo();
                break;
            case R.id.rl_photo_back:
                if (mCallBack == null) return;
                mCallBack.onBreak();
                break;
        }
    }

    @Override
    public void initPlayVideo() {
        mRlShowPhoto.setVisibility(View.INVISIBLE);
        mRlPlayVideo.setVisibility(View.VISIBLE);
        mIvShowPlay.setVisibility(View.INVISIBLE);
        mVvVideo.setVisibility(View.VISIBLE);
        mTvPlan.setText("00:00");
    }

    @Override
    public void resumePlay() {
        // The URI is set only on the first resume of a play, and later resumes continue the paused
        // video; if the file is missing, nothing starts and the flag stays false.
        if (!mIsPaly) {
            File file = new File(mPath);
            if (!file.exists()) return;
            mIsPaly = true;
            mVvVideo.setVideoURI(Uri.parse(mPath));
        }
        mIvPause.setImageResource(R.drawable.btn_play_video_pause);
        mVvVideo.start();
        // Completion is reported to the presenter rather than handled here.
        mVvVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                loge("视频播放完毕");
                mPresenter.playVideoStop();
            }
        });
    }

    @Override
    public void pausePlay() {
        mVvVideo.pause();
        mIvPause.setImageResource(R.drawable.btn_play_video_start);
    }

    @Override
    public int getPlayPosition() {
        // Position in milliseconds, the same unit as the seek bar range.
        return mVvVideo.getCurrentPosition();
    }

    @Override
    public void setProgress(int progress) {
        // The duration is fetched on any tick where it is still unknown; before the VideoView is
        // prepared it can report a non-positive value, so the check repeats on later ticks. For
        // example, a 90 s clip sets the bar maximum to 90000.
        if (mVideoSize <= 0) {
            mVideoSize = mVvVideo.getDuration();
            mSbPlay.setMax(mVideoSize);
            mPresenter.setMaxText(mVideoSize);
        }
        // While the user drags, ticks leave the bar and the label alone.
        if (!mIsTouchSeek) {
            mSbPlay.setProgress(progress);
            mPresenter.setProgressText(progress);
        }
    }

    @Override
    public void videoPlayStop() {
        // Returns to the preview layout, the reverse of initPlayVideo, and shows the play icon
        // again.
        mRlShowPhoto.setVisibility(View.VISIBLE);
        mRlPlayVideo.setVisibility(View.INVISIBLE);
        mVvVideo.setVisibility(View.INVISIBLE);
        mIvShowPlay.setVisibility(View.VISIBLE);
        mIvVideoPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void seekVideoTo(int progress) {
        mVvVideo.seekTo(progress);
    }

    @Override
    public void showMaxText(String text) {
        mTvMax.setText(text);
    }

    @Override
    public void showProgressText(String time) {
        mTvPlan.setText(time);
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the fragment's own destruction.
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
