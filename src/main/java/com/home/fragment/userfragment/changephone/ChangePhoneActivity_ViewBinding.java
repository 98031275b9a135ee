/*
 * Binds ChangePhoneActivity's country label, number field, code button and progress bar. Taps on
 * the label go to popuwin and taps on the button go to verCode, each through a debouncing
 * listener. unbind clears the fields and detaches both listeners, and it throws if called a second
 * time.
 */
package com.home.fragment.userfragment.changephone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class ChangePhoneActivity_ViewBinding<T extends ChangePhoneActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the listener set on this view.
   */
  private View view2131231868;

  private View view2131230850;

  @UiThread
  public ChangePhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The label is both a field and a click source, so one required lookup serves both; a missing
    // view throws with this description.
    view = Utils.findRequiredView(source, R.id.tv_state_win, "field 'mTv_country' and method 'popuwin'");
    target.mTv_country = Utils.castView(view, R.id.tv_state_win, "field 'mTv_country'", TextView.class);
    view2131231868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.popuwin();
      }
    });
    target.mEd_telNum = Utils.findRequiredViewAsType(source, R.id.et_telnum, "field 'mEd_telNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_verification_code, "field 'mBt_verCode' and method 'verCode'");
    target.mBt_verCode = Utils.castView(view, R.id.bt_verification_code, "field 'mBt_verCode'", Button.class);
    view2131230850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verCode();
      }
    });
    target.mPb_change_phone = Utils.findRequiredViewAsType(source, R.id.pb_chagne_phone, "field 'mPb_change_phone'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a repeated call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTv_country = null;
    target.mEd_telNum = null;
    target.mBt_verCode = null;
    target.mPb_change_phone = null;

    view2131231868.setOnClickListener(null);
    view2131231868 = null;
    view2131230850.setOnClickListener(null);
    view2131230850 = null;

    this.target = null;
  }
}
