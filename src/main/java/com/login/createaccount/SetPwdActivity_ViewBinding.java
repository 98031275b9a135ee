/*
 * Binds SetPwdActivity's four views for ButterKnife. Clicks on the next button go to fulfill and
 * clicks on the eye icon go to delPwd, through debouncing listeners. The button and the icon are
 * both fields and click targets, so each is looked up once, cast to its widget type and kept for
 * unbind. unbind clears the fields, detaches the two listeners and drops the target; a second call
 * throws IllegalStateException.
 */
package com.login.createaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class SetPwdActivity_ViewBinding<T extends SetPwdActivity> implements Unbinder {
  protected T target;

  private View view2131230846;

  private View view2131231162;

  @UiThread
  public SetPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEd_pwd = Utils.findRequiredViewAsType(source, R.id.ed_enter_password, "field 'mEd_pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_pwd_next, "field 'mBt_save' and method 'fulfill'");
    // castView fails if the view with this id is not a Button, and names the field in its message.
    target.mBt_save = Utils.castView(view, R.id.bt_pwd_next, "field 'mBt_save'", Button.class);
    view2131230846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fulfill();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del_pwd, "field 'mIv_pwd' and method 'delPwd'");
    target.mIv_pwd = Utils.castView(view, R.id.iv_del_pwd, "field 'mIv_pwd'", ImageView.class);
    view2131231162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delPwd();
      }
    });
    target.mTv_error = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'mTv_error'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is set to null at the end of unbind, which is what makes this check catch a
    // repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEd_pwd = null;
    target.mBt_save = null;
    target.mIv_pwd = null;
    target.mTv_error = null;

    view2131230846.setOnClickListener(null);
    view2131230846 = null;
    view2131231162.setOnClickListener(null);
    view2131231162 = null;

    this.target = null;
  }
}
