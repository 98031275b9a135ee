/*
 * Binds a VideoActivity's views and click handlers from a layout root. The constructor looks up
 * each required view by id, stores it in the activity's fields, and attaches debouncing click
 * listeners that call the activity's handler methods. unbind undoes this: it nulls the activity's
 * view fields, detaches the five listeners and drops the target. It must run after the constructor
 * and only once, because a second call throws IllegalStateException. The private view fields exist
 * so unbind can reach every clicked view, including back and delete, which have no activity field.
 */
package com.home.fragment.msgfragment.mesmf.Activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class VideoActivity_ViewBinding<T extends VideoActivity> implements Unbinder {
    /**
     * Activity whose fields are filled in; it becomes null once unbind has run, which is how
     * unbind detects a repeated call.
     */
    protected T target;

    /**
     * Kept only so unbind can clear its listener; the same view is also stored in
     * target.horizontal.
     */
    private View horizontalClickView;

    private View playClickView;

    private View playHClickView;

    private View videoBackClickView;

    private View videoDelClickView;

    /**
     * Each required lookup throws if the id is missing from source, naming the field or method in
     * the message, so the layout must contain every id used here.
     */
    @UiThread
    public VideoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused holder for each view that also gets a click listener.
        View view;
        target.video_call = Utils.findRequiredViewAsType(source, R.id.video_call, "field 'video_call'", TextView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", VideoView.class);
        target.verticalSeekBar = Utils.findRequiredViewAsType(source, R.id.video_seekbar, "field 'verticalSeekBar'", SeekBar.class);
        target.horizontalSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_h, "field 'horizontalSeekBar'", SeekBar.class);
        target.vertical = Utils.findRequiredView(source, R.id.vertical, "field 'vertical'");
        view = Utils.findRequiredView(source, R.id.horizontal, "field 'horizontal' and method 'horizontals'");
        target.horizontal = view;
        horizontalClickView = view;
        // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
        // leads to a single horizontals call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.horizontals();
            }
        });
        view = Utils.findRequiredView(source, R.id.play, "field 'play_v' and method 'play'");
        // castView checks that the view already found is a TextView, so one object serves both as
        // play_v and as the click source.
        target.play_v = Utils.castView(view, R.id.play, "field 'play_v'", TextView.class);
        playClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.play();
            }
        });
        view = Utils.findRequiredView(source, R.id.play_h, "field 'play_h' and method 'setPlay_h'");
        target.play_h = Utils.castView(view, R.id.play_h, "field 'play_h'", TextView.class);
        playHClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setPlay_h();
            }
        });
        target.ll_top = Utils.findRequiredView(source, R.id.ll_top, "field 'll_top'");
        target.start_h = Utils.findRequiredViewAsType(source, R.id.time_start_h, "field 'start_h'", TextView.class);
        target.end_h = Utils.findRequiredViewAsType(source, R.id.time_end_h, "field 'end_h'", TextView.class);
        target.start_v = Utils.findRequiredViewAsType(source, R.id.play_start, "field 'start_v'", TextView.class);
        target.end_v = Utils.findRequiredViewAsType(source, R.id.play_stop, "field 'end_v'", TextView.class);
        // Back and delete views only carry listeners; the activity holds no field for them.
        view = Utils.findRequiredView(source, R.id.video_back, "method 'back'");
        videoBackClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.video_del, "method 'del'");
        videoDelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.del();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy lets the null check and all field clears work from a single read of
        // this.target.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.video_call = null;
        target.videoView = null;
        target.verticalSeekBar = null;
        target.horizontalSeekBar = null;
        target.vertical = null;
        target.horizontal = null;
        target.play_v = null;
        target.play_h = null;
        target.ll_top = null;
        target.start_h = null;
        target.end_h = null;
        target.start_v = null;
        target.end_v = null;

        // Removing the listeners matters because each anonymous listener captures target, so
        // otherwise the views would keep the activity reachable.
        horizontalClickView.setOnClickListener(null);
        horizontalClickView = null;
        playClickView.setOnClickListener(null);
        playClickView = null;
        playHClickView.setOnClickListener(null);
        playHClickView = null;
        videoBackClickView.setOnClickListener(null);
        videoBackClickView = null;
        videoDelClickView.setOnClickListener(null);
        videoDelClickView = null;

        // Cleared last; a null target marks the binding as released for any later unbind call.
        this.target = null;
    }
}
