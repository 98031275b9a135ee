/*
 * Attaches a MonitorActivity's widgets to its fields and its click handlers to its methods, and
 * later detaches them. The constructor looks up each widget in the source view by id, casts it to
 * the field's type and stores it on the target. For clickable widgets it also keeps the view in a
 * private field and installs a debouncing listener that calls one target method. unbind is the
 * counterpart and must come after the constructor, exactly once: it nulls every target field,
 * removes each stored listener and drops the target, so a second call throws.
 */
package com.garbevio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

import soltetra.elfeye.VideoSurfaceView;

/**
 * T lets this binder serve MonitorActivity or a subclass while keeping field access typed.
 */
public class MonitorActivity_ViewBinding<T extends MonitorActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; a null value here is how unbind
   * detects that it has already run.
   */
  protected T target;

  /**
   * This and the following View fields each hold a widget that received a click listener, so
   * unbind can remove that listener later; widgets bound only to fields are not kept here.
   */
  private View view2131231302;

  private View view2131231300;

  private View view2131231289;

  private View view2131231290;

  private View view2131231294;

  private View view2131231839;

  private View view2131231842;

  private View view2131231557;

  private View view2131231721;

  private View view2131231791;

  private View view2131231849;

  private View view2131231558;

  private View view2131231722;

  private View view2131231792;

  private View view2131231850;

  private View view2131231190;

  private View view2131231191;

  private View view2131231205;

  private View view2131231185;

  private View view2131231186;

  private View view2131231189;

  private View view2131231297;

  private View view2131231291;

  private View view2131231292;

  private View view2131231298;

  private View view2131231299;

  /**
   * Must run on the UI thread because it touches views. Every lookup is required: a missing id or
   * a widget of another type throws here, and the quoted string names the field or method in that
   * error, so a layout that lacks a view fails at bind time instead of later with a null field.
   */
  @UiThread
  public MonitorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each widget that needs both a typed field and a listener, so the found view can
    // be cast for the field and then stored untyped.
    View view;
    // Both video surfaces are bound; this and the _v/_h pairs below give the vertical and
    // horizontal layouts their own widgets.
    target.videoSurfaceView_v = Utils.findRequiredViewAsType(source, R.id.video_surface, "field 'videoSurfaceView_v'", VideoSurfaceView.class);
    target.videoSurfaceView_h = Utils.findRequiredViewAsType(source, R.id.video_surface_h, "field 'videoSurfaceView_h'", VideoSurfaceView.class);
    // Pattern for a widget with a field and a handler: find it once untyped, cast it for the
    // field, keep it for unbind, then attach the listener.
    view = Utils.findRequiredView(source, R.id.mon_title, "field 'mTv_title' and method 'asdsa'");
    target.mTv_title = Utils.castView(view, R.id.mon_title, "field 'mTv_title'", TextView.class);
    view2131231302 = view;
    // DebouncingOnClickListener ignores clicks on any debounced widget until the main thread
    // re-enables them after the current click, so a quick double tap calls asdsa once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target here is the constructor parameter captured by the listener, not this.target, so
        // the call does not depend on the field that unbind clears.
        target.asdsa();
      }
    });
    // Same four steps for the time label; its handler is asda, a different method from the title's
    // asdsa.
    view = Utils.findRequiredView(source, R.id.mon_time, "field 'monTime_v' and method 'asda'");
    target.monTime_v = Utils.castView(view, R.id.mon_time, "field 'monTime_v'", TextView.class);
    view2131231300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.asda();
      }
    });
    // monTime_h gets no listener, unlike monTime_v, so only the vertical time label routes clicks
    // to the activity.
    target.monTime_h = Utils.findRequiredViewAsType(source, R.id.mon_time_h, "field 'monTime_h'", TextView.class);
    target.mTv_monNetwork_v = Utils.findRequiredViewAsType(source, R.id.mon_network, "field 'mTv_monNetwork_v'", TextView.class);
    target.mTv_monNetwork_h = Utils.findRequiredViewAsType(source, R.id.mon_network_h, "field 'mTv_monNetwork_h'", TextView.class);
    // The two definition icons call different methods, monDefinition and monDefinitionH, so each
    // layout's icon is handled on its own.
    view = Utils.findRequiredView(source, R.id.mon_definition, "field 'monDefinition_v' and method 'monDefinition'");
    target.monDefinition_v = Utils.castView(view, R.id.mon_definition, "field 'monDefinition_v'", ImageView.class);
    view2131231289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monDefinition();
      }
    });
    view = Utils.findRequiredView(source, R.id.mon_definition_h, "field 'monDefinition_h' and method 'monDefinitionH'");
    target.monDefinition_h = Utils.castView(view, R.id.mon_definition_h, "field 'monDefinition_h'", ImageView.class);
    view2131231290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monDefinitionH();
      }
    });
    // Container layouts are only stored for the activity to use, not made clickable.
    target.horizontal = Utils.findRequiredViewAsType(source, R.id.rl_horizontal, "field 'horizontal'", RelativeLayout.class);
    target.vertical = Utils.findRequiredViewAsType(source, R.id.rl_vertical, "field 'vertical'", RelativeLayout.class);
    // The voice icons are bound without listeners, so clicks on them are not routed through this
    // binder.
    target.startVoice_h = Utils.findRequiredViewAsType(source, R.id.start_voice_h, "field 'startVoice_h'", ImageView.class);
    target.startVoice_v = Utils.findRequiredViewAsType(source, R.id.start_voice, "field 'startVoice_v'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mon_install, "field 'mIv_install' and method 'monInstall'");
    target.mIv_install = Utils.castView(view, R.id.mon_install, "field 'mIv_install'", ImageView.class);
    view2131231294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monInstall();
      }
    });
    // The reset panel, its hint and its button exist per layout; only the button text is clickable
    // here, while the reset icons are wired further down without fields.
    target.mRl_reset_h = Utils.findRequiredViewAsType(source, R.id.rl_link_reset_h, "field 'mRl_reset_h'", RelativeLayout.class);
    target.mTv_resetHint_h = Utils.findRequiredViewAsType(source, R.id.tv_reset_hint_h, "field 'mTv_resetHint_h'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_reset_h, "field 'mTv_reset_h' and method 'tv_reset_h'");
    target.mTv_reset_h = Utils.castView(view, R.id.tv_reset_h, "field 'mTv_reset_h'", TextView.class);
    view2131231839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_reset_h();
      }
    });
    target.mRl_reset_v = Utils.findRequiredViewAsType(source, R.id.rl_link_reset_v, "field 'mRl_reset_v'", RelativeLayout.class);
    target.mTv_resetHint_v = Utils.findRequiredViewAsType(source, R.id.tv_reset_hint_v, "field 'mTv_resetHint_v'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_reset_v, "field 'mTv_reset_v' and method 'tv_reset_v'");
    target.mTv_reset_v = Utils.castView(view, R.id.tv_reset_v, "field 'mTv_reset_v'", TextView.class);
    view2131231842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_reset_v();
      }
    });
    // Progress bars for both layouts, stored only.
    target.mPb_loading_h = Utils.findRequiredViewAsType(source, R.id.pb_motion_h, "field 'mPb_loading_h'", ProgressBar.class);
    target.mPb_loading_v = Utils.findRequiredViewAsType(source, R.id.pb_motion_v, "field 'mPb_loading_v'", ProgressBar.class);
    // The definition panel and its auto, hd and sd choices are clickable in both layouts, giving
    // eight separate handlers in this and the next seven blocks.
    view = Utils.findRequiredView(source, R.id.rl_un_definition_h, "field 'mRl_definition_h' and method 'undefinition_h'");
    target.mRl_definition_h = Utils.castView(view, R.id.rl_un_definition_h, "field 'mRl_definition_h'", RelativeLayout.class);
    view2131231557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.undefinition_h();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_Auto_h, "field 'mTv_auto_h' and method 'auto_h'");
    target.mTv_auto_h = Utils.castView(view, R.id.tv_Auto_h, "field 'mTv_auto_h'", TextView.class);
    view2131231721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auto_h();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hd_h, "field 'mTv_hd_h' and method 'hd_h'");
    target.mTv_hd_h = Utils.castView(view, R.id.tv_hd_h, "field 'mTv_hd_h'", TextView.class);
    view2131231791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hd_h();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sd_h, "field 'mTv_sd_h' and method 'sd_h'");
    target.mTv_sd_h = Utils.castView(view, R.id.tv_sd_h, "field 'mTv_sd_h'", TextView.class);
    view2131231849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sd_h();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_un_definition_v, "field 'mRl_definition_v' and method 'undefinition_v'");
    target.mRl_definition_v = Utils.castView(view, R.id.rl_un_definition_v, "field 'mRl_definition_v'", RelativeLayout.class);
    view2131231558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.undefinition_v();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_Auto_v, "field 'mTv_auto_v' and method 'auto_v'");
    target.mTv_auto_v = Utils.castView(view, R.id.tv_Auto_v, "field 'mTv_auto_v'", TextView.class);
    view2131231722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auto_v();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hd_v, "field 'mTv_hd_v' and method 'hd_v'");
    target.mTv_hd_v = Utils.castView(view, R.id.tv_hd_v, "field 'mTv_hd_v'", TextView.class);
    view2131231792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hd_v();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sd_v, "field 'mTv_sd_v' and method 'sd_v'");
    target.mTv_sd_v = Utils.castView(view, R.id.tv_sd_v, "field 'mTv_sd_v'", TextView.class);
    view2131231850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sd_v();
      }
    });
    // The record buttons follow the same field-plus-handler pattern, with handlers recordVideo and
    // iv_mon_video_h.
    view = Utils.findRequiredView(source, R.id.iv_mon_video, "field 'mIv_videoRecord_v' and method 'recordVideo'");
    target.mIv_videoRecord_v = Utils.castView(view, R.id.iv_mon_video, "field 'mIv_videoRecord_v'", ImageView.class);
    view2131231190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mon_video_h, "field 'mIv_videoRecord_h' and method 'iv_mon_video_h'");
    target.mIv_videoRecord_h = Utils.castView(view, R.id.iv_mon_video_h, "field 'mIv_videoRecord_h'", ImageView.class);
    view2131231191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_mon_video_h();
      }
    });
    // The fragment container and the timer, hint and time views are only stored for the activity
    // to show or update.
    target.mFl_fragment = Utils.findRequiredViewAsType(source, R.id.fl_show_fragment, "field 'mFl_fragment'", FrameLayout.class);
    target.mRl_timeCountV = Utils.findRequiredViewAsType(source, R.id.rl_time_count_v, "field 'mRl_timeCountV'", RelativeLayout.class);
    target.mRl_timeCountH = Utils.findRequiredViewAsType(source, R.id.rl_time_count_h, "field 'mRl_timeCountH'", RelativeLayout.class);
    target.mTv_hintH = Utils.findRequiredViewAsType(source, R.id.tv_hint_h, "field 'mTv_hintH'", TextView.class);
    target.mTv_hintV = Utils.findRequiredViewAsType(source, R.id.tv_hint_v, "field 'mTv_hintV'", TextView.class);
    target.mTv_timeH = Utils.findRequiredViewAsType(source, R.id.tv_time_h, "field 'mTv_timeH'", TextView.class);
    target.mTv_timeV = Utils.findRequiredViewAsType(source, R.id.tv_time_v, "field 'mTv_timeV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_sd_card, "field 'mIv_sdCard' and method 'gotoSDCard'");
    target.mIv_sdCard = Utils.castView(view, R.id.iv_sd_card, "field 'mIv_sdCard'", ImageView.class);
    view2131231205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSDCard();
      }
    });
    // From here on the widgets have no field: the description mentions only the method, and the
    // view is kept solely so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_link_reset_h, "method 'reset_h'");
    view2131231185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset_h();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_link_reset_v, "method 'reset_v'");
    view2131231186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset_v();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mon_break, "method 'monBreak'");
    view2131231189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monBreak();
      }
    });
    view = Utils.findRequiredView(source, R.id.mon_photo_bum, "method 'monPhoneBum'");
    view2131231297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monPhoneBum();
      }
    });
    // The full-screen switch and photograph buttons come in pairs, each widget calling either a
    // plain or an H-suffixed handler.
    view = Utils.findRequiredView(source, R.id.mon_full_screen_switch, "method 'monFullScreenSwitch'");
    view2131231291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monFullScreenSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.mon_full_screen_switch_h, "method 'monFullScreenSwitchH'");
    view2131231292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monFullScreenSwitchH();
      }
    });
    view = Utils.findRequiredView(source, R.id.mon_photograph, "method 'monPhotograph'");
    view2131231298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monPhotograph();
      }
    });
    view = Utils.findRequiredView(source, R.id.mon_photograph_h, "method 'monPhotographH'");
    view2131231299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monPhotographH();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the rest of the method works on one reference.
    T target = this.target;
    // Throws on a second call instead of failing later on a null view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor set, so the activity stops referencing the bound views.
    target.videoSurfaceView_v = null;
    target.videoSurfaceView_h = null;
    target.mTv_title = null;
    target.monTime_v = null;
    target.monTime_h = null;
    target.mTv_monNetwork_v = null;
    target.mTv_monNetwork_h = null;
    target.monDefinition_v = null;
    target.monDefinition_h = null;
    target.horizontal = null;
    target.vertical = null;
    target.startVoice_h = null;
    target.startVoice_v = null;
    target.mIv_install = null;
    target.mRl_reset_h = null;
    target.mTv_resetHint_h = null;
    target.mTv_reset_h = null;
    target.mRl_reset_v = null;
    target.mTv_resetHint_v = null;
    target.mTv_reset_v = null;
    target.mPb_loading_h = null;
    target.mPb_loading_v = null;
    target.mRl_definition_h = null;
    target.mTv_auto_h = null;
    target.mTv_hd_h = null;
    target.mTv_sd_h = null;
    target.mRl_definition_v = null;
    target.mTv_auto_v = null;
    target.mTv_hd_v = null;
    target.mTv_sd_v = null;
    target.mIv_videoRecord_v = null;
    target.mIv_videoRecord_h = null;
    target.mFl_fragment = null;
    target.mRl_timeCountV = null;
    target.mRl_timeCountH = null;
    target.mTv_hintH = null;
    target.mTv_hintV = null;
    target.mTv_timeH = null;
    target.mTv_timeV = null;
    target.mIv_sdCard = null;

    // Removing the listener breaks the link from the view to the anonymous listener, which holds
    // the target; clearing the field then drops this binder's own reference to the view.
    view2131231302.setOnClickListener(null);
    view2131231302 = null;
    view2131231300.setOnClickListener(null);
    view2131231300 = null;
    view2131231289.setOnClickListener(null);
    view2131231289 = null;
    view2131231290.setOnClickListener(null);
    view2131231290 = null;
    view2131231294.setOnClickListener(null);
    view2131231294 = null;
    view2131231839.setOnClickListener(null);
    view2131231839 = null;
    view2131231842.setOnClickListener(null);
    view2131231842 = null;
    view2131231557.setOnClickListener(null);
    view2131231557 = null;
    view2131231721.setOnClickListener(null);
    view2131231721 = null;
    view2131231791.setOnClickListener(null);
    view2131231791 = null;
    view2131231849.setOnClickListener(null);
    view2131231849 = null;
    view2131231558.setOnClickListener(null);
    view2131231558 = null;
    view2131231722.setOnClickListener(null);
    view2131231722 = null;
    view2131231792.setOnClickListener(null);
    view2131231792 = null;
    view2131231850.setOnClickListener(null);
    view2131231850 = null;
    view2131231190.setOnClickListener(null);
    view2131231190 = null;
    view2131231191.setOnClickListener(null);
    view2131231191 = null;
    view2131231205.setOnClickListener(null);
    view2131231205 = null;
    view2131231185.setOnClickListener(null);
    view2131231185 = null;
    view2131231186.setOnClickListener(null);
    view2131231186 = null;
    view2131231189.setOnClickListener(null);
    view2131231189 = null;
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
    view2131231291.setOnClickListener(null);
    view2131231291 = null;
    view2131231292.setOnClickListener(null);
    view2131231292 = null;
    view2131231298.setOnClickListener(null);
    view2131231298 = null;
    view2131231299.setOnClickListener(null);
    view2131231299 = null;

    // Cleared last; this null is what the guard above checks on the next call.
    this.target = null;
  }
}
