/*
 * Binds the views of a BehaviorActivity layout onto the activity's fields and routes their clicks
 * to its handler methods. The constructor looks up each view by id in the source view and casts it
 * where the field needs a specific type. For each clickable view it keeps a reference in one of
 * the private view fields and attaches a listener that calls the matching target method. unbind
 * reverses this: it clears the target's fields, removes those listeners and drops the target, and
 * it may be called only once per binding.
 */
package com.talvolor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class BehaviorActivity_ViewBinding<T extends BehaviorActivity> implements Unbinder {
  /**
   * Activity being bound; it is set to null by unbind, and that null is how a second unbind call
   * is detected.
   */
  protected T target;

  /**
   * Views that carry a click listener are kept in these fields so unbind can detach the listeners;
   * views that are only assigned to target fields are not stored.
   */
  private View view2131296718;

  private View view2131296709;

  private View view2131296712;

  private View view2131296714;

  private View view2131296708;

  private View view2131296711;

  private View view2131296731;

  private View view2131296573;

  /**
   * Must run on the UI thread. Every lookup goes through findRequiredView, which throws if the id
   * is absent from source; the quoted description names the field and method in that error. For
   * each clickable view the steps are: find, assign to the target, store here, then attach the
   * listener.
   */
  @UiThread
  public BehaviorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_when, "field 'mTv_when' and method 'tvWhen'");
    target.mTv_when = Utils.castView(view, R.id.tv_when, "field 'mTv_when'", TextView.class);
    view2131296718 = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a fast double
    // tap does not call tvWhen twice; the listener captures target, which is why unbind must
    // remove it again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvWhen();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_face, "field 'mTv_face' and method 'tvFace'");
    target.mTv_face = Utils.castView(view, R.id.tv_face, "field 'mTv_face'", TextView.class);
    view2131296709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvFace();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_head, "field 'mTv_head' and method 'tvHead'");
    target.mTv_head = Utils.castView(view, R.id.tv_head, "field 'mTv_head'", TextView.class);
    view2131296712 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvHead();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hand, "field 'mTv_hand' and method 'tvHand'");
    target.mTv_hand = Utils.castView(view, R.id.tv_hand, "field 'mTv_hand'", TextView.class);
    view2131296714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvHand();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_body, "field 'mTv_body' and method 'tvBody'");
    target.mTv_body = Utils.castView(view, R.id.tv_body, "field 'mTv_body'", TextView.class);
    view2131296708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBody();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_play_video, "field 'mTv_playVideo' and method 'tvplayVideo'");
    target.mTv_playVideo = Utils.castView(view, R.id.tv_play_video, "field 'mTv_playVideo'", TextView.class);
    view2131296731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvplayVideo();
      }
    });
    // These views get no listener, so they are only assigned to the target and not stored in this
    // binding.
    target.mIv_delButton = Utils.findRequiredViewAsType(source, R.id.iv_del_mot, "field 'mIv_delButton'", ImageView.class);
    // mRl_view, like mRl_showSpace below, receives the plain View with no cast.
    target.mRl_view = Utils.findRequiredView(source, R.id.rl_view, "field 'mRl_view'");
    target.mRv_showButton = Utils.findRequiredViewAsType(source, R.id.rv_show_button, "field 'mRv_showButton'", RecyclerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.rl_view_space, "field 'mContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_show_space, "field 'mRl_showSpace' and method 'rlShowSpace'");
    target.mRl_showSpace = view;
    view2131296711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlShowSpace();
      }
    });
    target.mSv_view = Utils.findRequiredViewAsType(source, R.id.sv_view_space, "field 'mSv_view'", ScrollView.class);
    target.mPb_seveLoading = Utils.findRequiredViewAsType(source, R.id.pb_behavior, "field 'mPb_seveLoading'", ProgressBar.class);
    // The click handler has the same name as the field, mRl_loading: the listener calls the
    // method, while the assignment fills the field.
    view = Utils.findRequiredView(source, R.id.rl_loading, "field 'mRl_loading' and method 'mRl_loading'");
    target.mRl_loading = Utils.castView(view, R.id.rl_loading, "field 'mRl_loading'", RelativeLayout.class);
    view2131296573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mRl_loading();
      }
    });
  }

  /**
   * Subclasses overriding unbind must call this one (CallSuper). A second call throws
   * IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields lets the activity let go of the view tree.
    target.mTv_when = null;
    target.mTv_face = null;
    target.mTv_head = null;
    target.mTv_hand = null;
    target.mTv_body = null;
    target.mTv_playVideo = null;
    target.mIv_delButton = null;
    target.mRl_view = null;
    target.mRv_showButton = null;
    target.mContainer = null;
    target.mRl_showSpace = null;
    target.mSv_view = null;
    target.mPb_seveLoading = null;
    target.mRl_loading = null;

    // Each stored view's listener is removed before the view reference is dropped, because every
    // listener holds target and would keep the activity reachable from the view.
    view2131296718.setOnClickListener(null);
    view2131296718 = null;
    view2131296709.setOnClickListener(null);
    view2131296709 = null;
    view2131296712.setOnClickListener(null);
    view2131296712 = null;
    view2131296714.setOnClickListener(null);
    view2131296714 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
    view2131296731.setOnClickListener(null);
    view2131296731 = null;
    view2131296711.setOnClickListener(null);
    view2131296711 = null;
    view2131296573.setOnClickListener(null);
    view2131296573 = null;

    // Cleared last; from here on the binding counts as released.
    this.target = null;
  }
}
