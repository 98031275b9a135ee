/*
 * Connects CallUpActivity's annotated fields to views under a given root and wires their click
 * listeners to the activity's handler methods, then undoes both in unbind. The constructor looks
 * up each required view, casts it to its field type, and keeps the seven clickable views so their
 * listeners can be detached later. The listeners are ButterKnife DebouncingOnClickListener
 * instances, which filter out rapid repeated clicks before calling the activity. unbind may run
 * only once and must follow a completed constructor.
 */
package com.eltaria;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

/**
 * T is bounded by CallUpActivity, so a binding for a subclass can reuse these lookups. target
 * stays referenced until unbind clears it.
 */
public class CallUpActivity_ViewBinding<T extends CallUpActivity> implements Unbinder {
  protected T target;

  /**
   * These view fields exist only so unbind can remove their click listeners.
   */
  private View shotCutView;

  private View callStopView;

  private View startCallStopView;

  private View moodsView;

  private View startMoodsView;

  private View videoStopView;

  private View startVideoStopView;

  @UiThread
  public CallUpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail with the quoted field description if the id is absent from
    // the layout or the view has the wrong type.
    target.mTv_state = Utils.findRequiredViewAsType(source, R.id.call_state, "field 'mTv_state'", TextView.class);
    // Each clickable view is looked up once, cast into the activity field, stored here, and given
    // a listener that calls the handler named in the description.
    view = Utils.findRequiredView(source, R.id.shot_cut, "field 'mIv_shotCut' and method 'CaptureSource'");
    target.mIv_shotCut = Utils.castView(view, R.id.shot_cut, "field 'mIv_shotCut'", ImageView.class);
    shotCutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.CaptureSource();
      }
    });
    // The id and handler names are crossed here: R.id.call_sotp1 calls call_sotp(), and the next
    // block maps R.id.call_sotp to call_sotp1().
    view = Utils.findRequiredView(source, R.id.call_sotp1, "field 'mIv_callStop' and method 'call_sotp'");
    target.mIv_callStop = Utils.castView(view, R.id.call_sotp1, "field 'mIv_callStop'", ImageView.class);
    callStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call_sotp();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_sotp, "field 'mIv_startCallStop' and method 'call_sotp1'");
    target.mIv_startCallStop = Utils.castView(view, R.id.call_sotp, "field 'mIv_startCallStop'", ImageView.class);
    startCallStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call_sotp1();
      }
    });
    target.mTv_head = Utils.findRequiredViewAsType(source, R.id.folk_name, "field 'mTv_head'", TextView.class);
    // The mic buttons are crossed in the same way: R.id.btn_mute1 calls btn_mute(), and
    // R.id.btn_mute calls btn_mute1().
    view = Utils.findRequiredView(source, R.id.btn_mute1, "field 'mIv_moods' and method 'btn_mute'");
    target.mIv_moods = Utils.castView(view, R.id.btn_mute1, "field 'mIv_moods'", ImageView.class);
    moodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_mute();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mute, "field 'mIv_startMoods' and method 'btn_mute1'");
    target.mIv_startMoods = Utils.castView(view, R.id.btn_mute, "field 'mIv_startMoods'", ImageView.class);
    startMoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_mute1();
      }
    });
    // The video buttons are not crossed. R.id.btn_video1 calls btn_video1(), and R.id.btn_video
    // calls btn_video().
    view = Utils.findRequiredView(source, R.id.btn_video1, "field 'mIv_videoStop' and method 'btn_video1'");
    target.mIv_videoStop = Utils.castView(view, R.id.btn_video1, "field 'mIv_videoStop'", ImageView.class);
    videoStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_video1();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_video, "field 'mIv_startVideoStop' and method 'btn_video'");
    target.mIv_startVideoStop = Utils.castView(view, R.id.btn_video, "field 'mIv_startVideoStop'", ImageView.class);
    startVideoStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_video();
      }
    });
    // The layout containers get no listeners, so they are not stored in this binding.
    target.mRL_calling = Utils.findRequiredViewAsType(source, R.id.in_call, "field 'mRL_calling'", RelativeLayout.class);
    target.mRl_Waiting = Utils.findRequiredViewAsType(source, R.id.activity_call_up, "field 'mRl_Waiting'", RelativeLayout.class);
    target.mRl_SelfCamera = Utils.findRequiredViewAsType(source, R.id.my_self_camera, "field 'mRl_SelfCamera'", RelativeLayout.class);
    target.mRl_robolfVideo = Utils.findRequiredViewAsType(source, R.id.rl_robolf_camera, "field 'mRl_robolfVideo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every bound field on the activity so it no longer refers to the views.
    target.mTv_state = null;
    target.mIv_shotCut = null;
    target.mIv_callStop = null;
    target.mIv_startCallStop = null;
    target.mTv_head = null;
    target.mIv_moods = null;
    target.mIv_startMoods = null;
    target.mIv_videoStop = null;
    target.mIv_startVideoStop = null;
    target.mRL_calling = null;
    target.mRl_Waiting = null;
    target.mRl_SelfCamera = null;
    target.mRl_robolfVideo = null;

    // Detaches each stored listener so the views stop calling into the activity. This relies on
    // the constructor having filled all seven fields.
    shotCutView.setOnClickListener(null);
    shotCutView = null;
    callStopView.setOnClickListener(null);
    callStopView = null;
    startCallStopView.setOnClickListener(null);
    startCallStopView = null;
    moodsView.setOnClickListener(null);
    moodsView = null;
    startMoodsView.setOnClickListener(null);
    startMoodsView = null;
    videoStopView.setOnClickListener(null);
    videoStopView = null;
    startVideoStopView.setOnClickListener(null);
    startVideoStopView = null;

    // target is cleared last, after all the views have been released.
    this.target = null;
  }
}
