/*
 * Binds the password-confirmation layout's views to a ConfirmPwdActivity and sends taps on its
 * forgot-password text and next button to forGotPWD and btNext. The constructor sets every field
 * and listener. unbind nulls them and may run only once.
 */
package com.home.fragment.userfragment.accountsetting;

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

public class ConfirmPwdActivity_ViewBinding<T extends ConfirmPwdActivity> implements Unbinder {
  protected T target;

  /**
   * These fields keep the two clickable views so unbind can remove their listeners.
   */
  private View view2131231834;

  private View view2131230849;

  @UiThread
  public ConfirmPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTv_title = Utils.findRequiredViewAsType(source, R.id.tv_title_text_code, "field 'mTv_title'", TextView.class);
    target.mTv_text = Utils.findRequiredViewAsType(source, R.id.tv_text_code, "field 'mTv_text'", TextView.class);
    target.mEd_enterPwd = Utils.findRequiredViewAsType(source, R.id.et_telnum_code, "field 'mEd_enterPwd'", EditText.class);
    // Both clickable views are also assigned to activity fields, so each one is found once, then
    // cast and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_reques_codet, "field 'mTv_forGot' and method 'forGotPWD'");
    target.mTv_forGot = Utils.castView(view, R.id.tv_reques_codet, "field 'mTv_forGot'", TextView.class);
    view2131231834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forGotPWD();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ver_code, "field 'mBt_next' and method 'btNext'");
    target.mBt_next = Utils.castView(view, R.id.bt_ver_code, "field 'mBt_next'", Button.class);
    view2131230849 = view;
    // Debounced like the other listener, so a fast double tap on next starts only one password
    // check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btNext();
      }
    });
    target.mPb_verify = Utils.findRequiredViewAsType(source, R.id.pb_verify_code, "field 'mPb_verify'", ProgressBar.class);
    target.mTv_error = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'mTv_error'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Nulling target first makes a repeated unbind throw here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv_title = null;
    target.mTv_text = null;
    target.mEd_enterPwd = null;
    target.mTv_forGot = null;
    target.mBt_next = null;
    target.mPb_verify = null;
    target.mTv_error = null;

    // The listeners capture target, so they are removed before the view references are released.
    view2131231834.setOnClickListener(null);
    view2131231834 = null;
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
  }
}
