/*
 * Full-screen player for a video whose path, list position and caption arrive as intent extras.
 * Playback is requested in onCreate, and once the player is prepared a MyAsyncTask is built to
 * drive the progress bars and time labels. On completion the video restarts with a fresh task, so
 * it loops. Portrait and landscape each have their own control set, switched in
 * onConfigurationChanged, and in landscape a tap on the video toggles the controls. The play
 * buttons, lifecycle callbacks and seek bar drags forward to both the VideoView and the current
 * task so their paused or playing state stays aligned.
 */
package com.home.fragment.msgfragment.mesmf.Activitys;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.soltetra.controller.R;

public class VideoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.video_call)
    TextView video_call;
    @BindView(R.id.time_start_h)
    TextView start_h;
    @BindView(R.id.play_start)
    TextView start_v;
    @BindView(R.id.sb_h)
    SeekBar horizontalSeekBar;
    @BindView(R.id.video_seekbar)
    SeekBar verticalSeekBar;
    @BindView(R.id.video)
    VideoView videoView;
    @BindView(R.id.time_end_h)
    TextView end_h;
    @BindView(R.id.play_stop)
    TextView end_v;
    @BindView(R.id.play_h)
    TextView play_h;
    @BindView(R.id.play)
    TextView play_v;
    @BindView(R.id.vertical)
    View vertical;
    @BindView(R.id.horizontal)
    View horizontal;
    @BindView(R.id.ll_top)
    View ll_top;
    /**
     * True while the landscape controls are in use; only then does a tap on the video toggle them.
     */
    private boolean landscape;
    /**
     * Current progress task, null until the first prepare; replaced on each prepare or completion
     * after the old one is told to stop.
     */
    private MyAsyncTask myAsyncTask;
    private String call;
    private String url;
    private ActionBar actionBar;
    private int position;
    /**
     * Decides the next landscape tap: true means the tap shows the controls, false means it hides
     * them.
     */
    private boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        verticalSeekBar.setPadding(2, 0, 2, 0);
        horizontalSeekBar.setPadding(2, 0, 2, 0);
        landscape = false;
        horizontal.setVisibility(View.INVISIBLE);
        // getExtras() must be non-null here, so the starting intent has to carry "url", "position"
        // and "call".
        url = getIntent().getExtras().getString("url");
        position = getIntent().getExtras().getInt("position");
        call = getIntent().getExtras().getString("call");
        video_call.setText(call);
        actionBar = getSupportActionBar();
        actionBar.hide();
        videoView.setVideoPath(url);
        // VideoView keeps this start request and begins playing once the media has been prepared.
        videoView.start();
        horizontalSeekBar.setOnSeekBarChangeListener(this);
        verticalSeekBar.setOnSeekBarChangeListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Both play buttons show the playing state once playback can begin.
                play_h.setSelected(true);
                play_v.setSelected(true);
                // The task reads the duration in onPreExecute, so it is built only here, after
                // preparation; any earlier task is stopped first so its loop ends rather than
                // updating the same views alongside the new one.
                if (myAsyncTask != null) {
                    myAsyncTask.stop();
                    myAsyncTask = null;
                }
                myAsyncTask = new MyAsyncTask(horizontalSeekBar, verticalSeekBar,
                        start_h, end_h, start_v, end_v, videoView);
                myAsyncTask.execute();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (myAsyncTask != null) {
                    myAsyncTask.stop();
                    myAsyncTask = null;
                }
                // Restarting from the end loops the video; the old task is replaced because it may
                // already have stopped itself at the end position.
                videoView.start();
                myAsyncTask = new MyAsyncTask(horizontalSeekBar, verticalSeekBar,
                        start_h, end_h, start_v, end_v, videoView);
                myAsyncTask.execute();
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only presses count; returning false leaves the event unconsumed for the
                // VideoView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onClickvideoView();
                }
                return false;
            }
        });
    }

    @OnClick(R.id.back_home)
    public void back() {
        finish();
    }

    @OnClick(R.id.horizontals)
    public void horizontals() {
    }

    @OnClick(R.id.play_h)
    public void setPlay_h() {
        play();
    }

    @OnClick(R.id.play)
    public void play() {
        // One toggle shared by both orientation buttons: it pauses or resumes the video and the
        // task's ticks together, and sets both buttons' selected state to match.
        if (videoView.isPlaying()) {
            videoView.pause();
            if (myAsyncTask != null) {
                myAsyncTask.pause();
            }
            play_h.setSelected(false);
            play_v.setSelected(false);
        } else {
            videoView.start();
            if (myAsyncTask != null) {
                myAsyncTask.start();
            }
            play_h.setSelected(true);
            play_v.setSelected(true);
        }
    }

    public void onClickvideoView() {
        if (landscape) {
            // Alternates showing and hiding the landscape controls and the top bar; landscape()
            // resets isShow to false, so the first tap after rotating hides them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        horizontal.setVisibility(View.VISIBLE);
                        ll_top.setVisibility(View.VISIBLE);
                    } else {
                        horizontal.setVisibility(View.INVISIBLE);
                        ll_top.setVisibility(View.INVISIBLE);
                    }
                    isShow = !isShow;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Ticks are paused together with the video, so the labels freeze while the screen is away.
        if (myAsyncTask != null) {
            myAsyncTask.pause();
        }
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Resuming happens here rather than in onResume, so only a return from the stopped state
        // restarts playback.
        if (myAsyncTask != null) {
            myAsyncTask.start();
        }
        videoView.start();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the sleep and keeps further ticks from being delivered, and
        // stop() makes the loop itself exit.
        if (myAsyncTask != null && myAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            myAsyncTask.cancel(true);
            myAsyncTask.stop();
        }
        super.onDestroy();
    }

    @OnClick(R.id.del)
    public void del() {
        // Returns result code 2000 with the list position under "finish", so the caller can tell
        // which item this screen was opened for.
        Intent intent = new Intent();
        intent.putExtra("finish", position);
        setResult(2000, intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches keep FLAG_FULLSCREEN set; landscape adds FLAG_LAYOUT_NO_LIMITS so the
        // window may extend past the screen bounds, and portrait clears it again.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            landscape = true;
            landscape();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            landscape = false;
            portrait();
        }
    }

    /**
     * Swaps to the horizontal control set; with isShow false, the next tap on the video hides it.
     */
    private void landscape() {
        vertical.setVisibility(View.INVISIBLE);
        horizontal.setVisibility(View.VISIBLE);
        ll_top.setBackgroundColor(getResources().getColor(R.color.C15));
        isShow = false;
    }

    /**
     * Portrait always shows its controls and the top bar, whatever a landscape tap left hidden.
     */
    private void portrait() {
        vertical.setVisibility(View.VISIBLE);
        horizontal.setVisibility(View.INVISIBLE);
        ll_top.setVisibility(View.VISIBLE);
        ll_top.setBackgroundColor(getResources().getColor(R.color.Y01));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops ticks from moving either bar while its thumb is being dragged.
        if (myAsyncTask != null) {
            myAsyncTask.setShowSeekBar(false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in seconds, so dragging to 42 seeks to 42000 ms; before the first prepare
        // there is no task and the drag does not seek.
        if (myAsyncTask != null) {
            myAsyncTask.setShowSeekBar(true);
            videoView.seekTo(seekBar.getProgress() * 1000);
        }
    }
}
