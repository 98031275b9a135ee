/*
 * Routes clicks on the phone and email icons of ForgotPwdActivity to phone() and email(), with no
 * fields bound. unbind removes both listeners and clears the target, and it may run only once.
 */
package com.login.forgotpwd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class ForgotPwdActivity_ViewBinding<T extends ForgotPwdActivity> implements Unbinder {
  protected T target;

  /**
   * Both clicked views are kept so unbind can detach their listeners.
   */
  private View view2131231195;

  private View view2131231172;

  @UiThread
  public ForgotPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_phone, "method 'phone'");
    view2131231195 = view;
    // Debouncing drops rapid repeat taps, so one tap opens only one verification screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phone();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_email, "method 'email'");
    view2131231172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.email();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231195.setOnClickListener(null);
    view2131231195 = null;
    view2131231172.setOnClickListener(null);
    view2131231172 = null;
  }
}
