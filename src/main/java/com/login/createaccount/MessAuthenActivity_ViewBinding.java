/*
 * Connects MessAuthenActivity's annotated fields to views in the inflated layout. It also attaches
 * debounced click listeners: the country label calls Rl_win and the send button calls
 * Verification_code. The constructor must run before any bound field is used. unbind reverses each
 * step: it nulls the fields, removes both listeners and drops the target, and throws if called a
 * second time.
 */
package com.login.createaccount;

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

public class MessAuthenActivity_ViewBinding<T extends MessAuthenActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131231868;

  private View view2131230850;

  @UiThread
  public MessAuthenActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups fail with the given field description when the id is missing from the
    // layout.
    target.mEd_telnum = Utils.findRequiredViewAsType(source, R.id.ed_telnum, "field 'mEd_telnum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_state_win, "field 'mTv_stateWin' and method 'Rl_win'");
    target.mTv_stateWin = Utils.castView(view, R.id.tv_state_win, "field 'mTv_stateWin'", TextView.class);
    view2131231868 = view;
    // The debouncing listener ignores a click that comes too soon after the previous one, which
    // limits duplicate dialogs and SMS requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Rl_win();
      }
    });
    target.mPb_messCode = Utils.findRequiredViewAsType(source, R.id.pb_mess_code, "field 'mPb_messCode'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bt_verification_code, "field 'mBt_code' and method 'Verification_code'");
    target.mBt_code = Utils.castView(view, R.id.bt_verification_code, "field 'mBt_code'", Button.class);
    view2131230850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Verification_code();
      }
    });
    target.mTv_error = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'mTv_error'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEd_telnum = null;
    target.mTv_stateWin = null;
    target.mPb_messCode = null;
    target.mBt_code = null;
    target.mTv_error = null;

    // Listeners are cleared before the references are dropped, so the views no longer call back
    // into the activity.
    view2131231868.setOnClickListener(null);
    view2131231868 = null;
    view2131230850.setOnClickListener(null);
    view2131230850 = null;

    this.target = null;
  }
}
