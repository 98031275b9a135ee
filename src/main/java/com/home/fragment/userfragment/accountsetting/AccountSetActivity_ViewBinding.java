/*
 * Binds the views of an AccountSetActivity layout to the activity's fields and sends clicks on
 * five of those views to its handler methods. The constructor finds each view by id under the
 * given root and casts it to the field's type. For clickable views it also keeps a reference in a
 * private field and attaches a debouncing click listener. unbind later clears the activity's
 * fields and removes those listeners, and only one unbind call is allowed per instance.
 */
package com.home.fragment.userfragment.accountsetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;
import com.view.CircleImageView;

public class AccountSetActivity_ViewBinding<T extends AccountSetActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these private view fields exists only so unbind can later remove its click listener.
   * The head portrait is both assigned to a field and made clickable.
   */
  private View view2131231089;

  private View view2131231724;

  private View view2131231491;

  private View view2131231492;

  private View view2131231388;

  @UiThread
  public AccountSetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not present under source. The description string names
    // the field and method that need the view, for use in that error message.
    view = Utils.findRequiredView(source, R.id.head_portrait, "field 'header' and method 'showPortrait'");
    target.header = Utils.castView(view, R.id.head_portrait, "field 'header'", CircleImageView.class);
    view2131231089 = view;
    // ButterKnife's debouncing listener drops any further click on any bound view until the main
    // loop has run once. A fast double tap therefore calls showPortrait only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPortrait();
      }
    });
    target.mTv_name = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'mTv_name'", TextView.class);
    target.mTv_email = Utils.findRequiredViewAsType(source, R.id.tv_show_email, "field 'mTv_email'", TextView.class);
    target.mTv_unverified = Utils.findRequiredViewAsType(source, R.id.tv_unverified, "field 'mTv_unverified'", TextView.class);
    target.mTv_phone = Utils.findRequiredViewAsType(source, R.id.tv_show_phone, "field 'mTv_phone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_account_nick, "field 'mTv_nick' and method 'accountNick'");
    target.mTv_nick = Utils.castView(view, R.id.tv_account_nick, "field 'mTv_nick'", TextView.class);
    view2131231724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountNick();
      }
    });
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.mRl_settingEamilPhone = Utils.findRequiredViewAsType(source, R.id.rl_setting_eamil_phone, "field 'mRl_settingEamilPhone'", RelativeLayout.class);
    // The email row, the phone row and photo_graph have no field on the activity; only their click
    // handlers are bound, so these references serve unbinding alone.
    view = Utils.findRequiredView(source, R.id.rl_email_enter, "method 'enterEmail'");
    view2131231491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_enter_phone, "method 'enterPhone'");
    view2131231492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_graph, "method 'showGraph'");
    view2131231388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGraph();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read, checked and nulled before any field is touched, so a second unbind fails
    // at the null check and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from holding its views after unbinding.
    target.header = null;
    target.mTv_name = null;
    target.mTv_email = null;
    target.mTv_unverified = null;
    target.mTv_phone = null;
    target.mTv_nick = null;
    target.rl_top = null;
    target.mRl_settingEamilPhone = null;

    // The anonymous listeners capture target, so they are detached here before the view references
    // are dropped.
    view2131231089.setOnClickListener(null);
    view2131231089 = null;
    view2131231724.setOnClickListener(null);
    view2131231724 = null;
    view2131231491.setOnClickListener(null);
    view2131231491 = null;
    view2131231492.setOnClickListener(null);
    view2131231492 = null;
    view2131231388.setOnClickListener(null);
    view2131231388 = null;
  }
}
