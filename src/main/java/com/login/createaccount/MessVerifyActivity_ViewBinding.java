/*
 * Connects MessVerifyActivity's six view fields to the layout and attaches a debounced click
 * listener on the done button that calls loginOK. The resend label is bound only as a field; its
 * click handling is set in the activity's onListener. unbind clears the fields, removes the one
 * listener this class added, and throws if it runs a second time.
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

public class MessVerifyActivity_ViewBinding<T extends MessVerifyActivity> implements Unbinder {
  protected T target;

  /**
   * Only the done button is stored, since it is the one view whose listener unbind must remove.
   */
  private View view2131230849;

  @UiThread
  public MessVerifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTv_showText = Utils.findRequiredViewAsType(source, R.id.tv_text_code, "field 'mTv_showText'", TextView.class);
    target.mEd_telnumCode = Utils.findRequiredViewAsType(source, R.id.et_telnum_code, "field 'mEd_telnumCode'", EditText.class);
    target.mPb_loading = Utils.findRequiredViewAsType(source, R.id.pb_verify_code, "field 'mPb_loading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bt_ver_code, "field 'mBt_done' and method 'loginOK'");
    target.mBt_done = Utils.castView(view, R.id.bt_ver_code, "field 'mBt_done'", Button.class);
    view2131230849 = view;
    // The debounce ignores a repeat tap that comes too soon, in addition to loginOK hiding the
    // button while it submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginOK();
      }
    });
    target.mTv_error = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'mTv_error'", TextView.class);
    target.mTvResendCode = Utils.findRequiredViewAsType(source, R.id.tv_resend_code, "field 'mTvResendCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTv_showText = null;
    target.mEd_telnumCode = null;
    target.mPb_loading = null;
    target.mBt_done = null;
    target.mTv_error = null;
    target.mTvResendCode = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the activity.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;

    this.target = null;
  }
}
