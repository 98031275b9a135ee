/*
 * Connects PlayVideoActivity's annotated fields and click handlers to the views of its layout. The
 * constructor looks up each view by id in the given root and casts it to the field's type. For
 * clickable views it installs a DebouncingOnClickListener that forwards to the matching activity
 * method, and it keeps each such view so that the listener can be removed later. unbind reverses
 * this: it nulls every bound field, detaches the stored listeners and clears the target, so a
 * second call fails.
 */
package com.garbevio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class PlayVideoActivity_ViewBinding<T extends PlayVideoActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, and that null also marks the binding
   * as released.
   */
  protected T target;

  /**
   * Clickable views are kept only so that unbind can detach their listeners.
   */
  private View view2131231194;

  private View view2131231217;

  private View view2131231215;

  private View view2131231199;

  private View view2131231521;

  @UiThread
  public PlayVideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is absent from the layout or the
    // view has another type, so layout mismatches show up at bind time.
    target.mVv_video = Utils.findRequiredViewAsType(source, R.id.vv_video_play, "field 'mVv_video'", VideoView.class);
    target.mRl_photoDelete = Utils.findRequiredViewAsType(source, R.id.rl_photo_delete, "field 'mRl_photoDelete'", RelativeLayout.class);
    target.mSb_palyVideo = Utils.findRequiredViewAsType(source, R.id.sb_paly_video, "field 'mSb_palyVideo'", SeekBar.class);
    // A view that is both a field and a click target is looked up once, cast for the field and
    // then given the listener; the description string names both for the error message.
    view = Utils.findRequiredView(source, R.id.iv_paly_video, "field 'mIv_paly' and method 'pausePaly'");
    target.mIv_paly = Utils.castView(view, R.id.iv_paly_video, "field 'mIv_paly'", ImageView.class);
    view2131231194 = view;
    // The debouncing listener drops further clicks on any debounced view until the main loop has
    // moved on, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pausePaly();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_previous, "field 'mIv_previous' and method 'palyPrevious'");
    target.mIv_previous = Utils.castView(view, R.id.iv_video_previous, "field 'mIv_previous'", ImageView.class);
    view2131231217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.palyPrevious();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_next, "field 'mIv_next' and method 'palyNext'");
    target.mIv_next = Utils.castView(view, R.id.iv_video_next, "field 'mIv_next'", ImageView.class);
    view2131231215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.palyNext();
      }
    });
    target.mTv_timePlan = Utils.findRequiredViewAsType(source, R.id.tv_video_time_plan, "field 'mTv_timePlan'", TextView.class);
    target.mTv_timeMax = Utils.findRequiredViewAsType(source, R.id.tv_video_time_max, "field 'mTv_timeMax'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_play_bt, "field 'mIv_playBt' and method 'pausePalyBt'");
    target.mIv_playBt = Utils.castView(view, R.id.iv_play_bt, "field 'mIv_playBt'", ImageView.class);
    view2131231199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pausePalyBt();
      }
    });
    // The back control has no field, only a click handler, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.rl_photo_back, "method 'back'");
    view2131231521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVv_video = null;
    target.mRl_photoDelete = null;
    target.mSb_palyVideo = null;
    target.mIv_paly = null;
    target.mIv_previous = null;
    target.mIv_next = null;
    target.mTv_timePlan = null;
    target.mTv_timeMax = null;
    target.mIv_playBt = null;

    // Removing the listeners stops the views from reaching the activity through the forwarding
    // handlers.
    view2131231194.setOnClickListener(null);
    view2131231194 = null;
    view2131231217.setOnClickListener(null);
    view2131231217 = null;
    view2131231215.setOnClickListener(null);
    view2131231215 = null;
    view2131231199.setOnClickListener(null);
    view2131231199 = null;
    view2131231521.setOnClickListener(null);
    view2131231521 = null;

    // Clearing the target last marks the binding as released.
    this.target = null;
  }
}
