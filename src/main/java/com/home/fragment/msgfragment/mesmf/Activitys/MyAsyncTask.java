/*
 * Keeps a video's two progress bars and its elapsed and total time labels in step with a VideoView
 * while it plays. onPreExecute sizes both bars in whole seconds from the duration. The background
 * loop then wakes once a second and, unless paused, publishes a tick. Each tick is handled on the
 * UI thread: it reads the current position and updates the bars and labels. pause, start, stop and
 * setShowSeekBar flip flags that the loop and the tick handler read, so the task can be paused and
 * resumed without being recreated.
 */
package com.home.fragment.msgfragment.mesmf.Activitys;

import android.os.AsyncTask;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

class MyAsyncTask extends AsyncTask {
    private SeekBar verticalSeekBar, horizontalSeekBar;
    private TextView start_h, end_h, start_v, end_v;
    /**
     * Written by pause and start on the UI thread and read by the background loop, hence volatile;
     * false suppresses ticks, but the loop keeps waking every second.
     */
    private volatile boolean ispaly = true;
    private VideoView videoview;
    /**
     * Ends the loop at its next check; set by stop() or by the tick that sees playback at its end.
     */
    private volatile boolean stop = false;
    /**
     * Read and written only on the UI thread; false while the user drags a bar, so ticks do not
     * move the thumb under their finger.
     */
    private boolean showSeekBar = true;

    public MyAsyncTask(SeekBar horizontalSeekBar, SeekBar verticalSeekBar, TextView start_h, TextView end_h,
                       TextView start_v, TextView end_v, VideoView videoView) {
        this.verticalSeekBar = verticalSeekBar;
        this.horizontalSeekBar = horizontalSeekBar;
        this.start_h = start_h;
        this.end_h = end_h;
        this.start_v = start_v;
        this.end_v = end_v;
        this.videoview = videoView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        verticalSeekBar.setProgress(0);
        horizontalSeekBar.setProgress(0);
        // Bars count seconds, so a 95500 ms video gives a max of 95; the player must already be
        // prepared for the duration to mean anything.
        horizontalSeekBar.setMax(videoview.getDuration() / 1000);
        verticalSeekBar.setMax(videoview.getDuration() / 1000);
        end_h.setText(time(videoview.getDuration() / 1000));
        end_v.setText(time(videoview.getDuration() / 1000));
    }

    @Override
    protected Object doInBackground(Object[] params) {
        do {
            try {
                // Sleeping first means the first tick arrives about a second after start; an
                // interrupt, as from cancel(true), is only printed and the loop then rechecks
                // stop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (ispaly) {
                publishProgress();
            }
        } while (!stop);
        return null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        if (showSeekBar) {
            horizontalSeekBar.setProgress(videoview.getCurrentPosition() / 1000);
            verticalSeekBar.setProgress(videoview.getCurrentPosition() / 1000);
        }
        // The task ends itself only when the reported position exactly equals the duration.
        if (videoview.getCurrentPosition() == videoview.getDuration()) {
            stop = true;
        }
        start_h.setText(time(videoview.getCurrentPosition() / 1000));
        start_v.setText(time(videoview.getCurrentPosition() / 1000));
    }

    /**
     * Formats whole seconds as mm:ss with each part zero-padded to two digits, e.g. 125 gives
     * "02:05"; minutes are not capped, so 3725 gives "62:05".
     */
    public String time(int time) {
        String s = "";
        int second = (time % 60);
        int minute = time / 60;
        String str_second = second < 10 ? "0" + second : second + "";
        String str_minute = minute < 10 ? "0" + minute : minute + "";
        s = str_minute + ":" + str_second;
        return s;
    }

    public void setShowSeekBar(boolean showSeekBar) {
        this.showSeekBar = showSeekBar;
    }

    public void pause() {
        ispaly = false;
    }

    public void start() {
        ispaly = true;
    }

    public void stop() {
        stop = true;
    }
}
