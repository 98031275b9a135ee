/*
 * Attaches ForVereifyCodeActivity's views to its fields by id and routes the continue button's
 * clicks to telnumCode. unbind clears those fields and the click listener, and it may run only
 * once.
 */
package com.login.forgotpwd;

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

public class ForVereifyCodeActivity_ViewBinding<T extends ForVereifyCodeActivity> implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can remove the continue button's click listener.
   */
  private View view2131230849;

  @UiThread
  public ForVereifyCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the layout lacks the id or the view has a
    // different type.
    target.mEd_code = Utils.findRequiredViewAsType(source, R.id.et_telnum_code, "field 'mEd_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_ver_code, "field 'mBt_continue' and method 'telnumCode'");
    target.mBt_continue = Utils.castView(view, R.id.bt_ver_code, "field 'mBt_continue'", Button.class);
    view2131230849 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap starts one verification
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.telnumCode();
      }
    });
    target.mPb_codeLoad = Utils.findRequiredViewAsType(source, R.id.pb_verify_code, "field 'mPb_codeLoad'", ProgressBar.class);
    target.mTv_error = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'mTv_error'", TextView.class);
    target.mTv_text = Utils.findRequiredViewAsType(source, R.id.tv_text_code, "field 'mTv_text'", TextView.class);
    target.mTvResendCode = Utils.findRequiredViewAsType(source, R.id.tv_resend_code, "field 'mTvResendCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEd_code = null;
    target.mBt_continue = null;
    target.mPb_codeLoad = null;
    target.mTv_error = null;
    target.mTv_text = null;
    target.mTvResendCode = null;

    view2131230849.setOnClickListener(null);
    view2131230849 = null;
  }
}
