/*
 * Binds ResetPasswordActivity's fields and click handlers to views found under a source view, and
 * undoes that in unbind. The constructor finds each id, checks and casts it to the field's type,
 * and attaches debounced listeners that call fulfill and delPwd. It keeps the two clickable views
 * so unbind can detach them. unbind then clears every field, listener and the target, so it can
 * run only once.
 */
package com.login.forgotpwd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class ResetPasswordActivity_ViewBinding<T extends ResetPasswordActivity> implements Unbinder {
  protected T target;

  private View viewBtSave;

  private View viewIvDelPwd;

  @UiThread
  public ResetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEd_pwd = Utils.findRequiredViewAsType(source, R.id.ed_enter_password, "field 'mEd_pwd'", EditText.class);
    target.mTv_pwdHint = Utils.findRequiredViewAsType(source, R.id.tv_pwd_edter, "field 'mTv_pwdHint'", TextView.class);
    target.mTv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTv_title'", TextView.class);
    // Uses findRequiredView and castView as two separate steps because this same view also gets a
    // listener. The text names both the field and the method for the error raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.bt_pwd_next, "field 'mBt_save' and method 'fulfill'");
    target.mBt_save = Utils.castView(view, R.id.bt_pwd_next, "field 'mBt_save'", Button.class);
    viewBtSave = view;
    // The debouncing listener drops rapid repeat clicks before it calls fulfill.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fulfill();
      }
    });
    target.mPb_loading = Utils.findRequiredViewAsType(source, R.id.pb_pwd_loading, "field 'mPb_loading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_del_pwd, "field 'mIv_delPwd' and method 'delPwd'");
    target.mIv_delPwd = Utils.castView(view, R.id.iv_del_pwd, "field 'mIv_delPwd'", ImageView.class);
    viewIvDelPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delPwd();
      }
    });
    target.mTv_error = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'mTv_error'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null, because the last line of this method clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEd_pwd = null;
    target.mTv_pwdHint = null;
    target.mTv_title = null;
    target.mBt_save = null;
    target.mPb_loading = null;
    target.mIv_delPwd = null;
    target.mTv_error = null;

    // Removes the listeners, which hold a reference to target, so the view no longer calls into
    // the activity after unbinding.
    viewBtSave.setOnClickListener(null);
    viewBtSave = null;
    viewIvDelPwd.setOnClickListener(null);
    viewIvDelPwd = null;

    this.target = null;
  }
}
