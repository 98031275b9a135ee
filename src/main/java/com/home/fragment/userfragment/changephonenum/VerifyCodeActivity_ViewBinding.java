/*
 * Connects the package-private view fields and the verCode click handler of VerifyCodeActivity in
 * this package to its inflated layout. It has to share that package because the fields have
 * default access. The constructor resolves each required id under the root view and fails at once
 * on a missing or wrongly typed view. unbind clears the fields and the button listener, and throws
 * if it is called again.
 */
package com.home.fragment.userfragment.changephonenum;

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

public class VerifyCodeActivity_ViewBinding<T extends VerifyCodeActivity>
  implements Unbinder
{
  private View verCodeView;
  protected T target;
  
  @UiThread
  public VerifyCodeActivity_ViewBinding(final T target, View view)
  {
    this.target = target;
    // The button is looked up once and kept in verCodeView as well as the typed field, so unbind
    // can detach its listener.
    View verCodeButton = Utils.findRequiredView(view, R.id.bt_ver_code, "field 'mBt_continue' and method 'verCode'");
    target.mBt_continue = Utils.castView(verCodeButton, R.id.bt_ver_code, "field 'mBt_continue'", Button.class);
    this.verCodeView = verCodeButton;
    // Taps go through ButterKnife's debouncing listener, which drops rapid repeats before calling
    // verCode.
    verCodeButton.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.verCode();
      }
    });
    target.mEd_code = Utils.findRequiredViewAsType(view, R.id.et_telnum_code, "field 'mEd_code'", EditText.class);
    target.mPb_verifyCode = Utils.findRequiredViewAsType(view, R.id.pb_verify_code, "field 'mPb_verifyCode'", ProgressBar.class);
    target.mTv_content = Utils.findRequiredViewAsType(view, R.id.tv_text_code, "field 'mTv_content'", TextView.class);
    target.mTv_error = Utils.findRequiredViewAsType(view, R.id.tv_pwd_error, "field 'mTv_error'", TextView.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mBt_continue = null;
    target.mEd_code = null;
    target.mPb_verifyCode = null;
    target.mTv_content = null;
    target.mTv_error = null;
    // The listener is cleared before the references are nulled, so a late tap cannot reach the
    // released activity.
    this.verCodeView.setOnClickListener(null);
    this.verCodeView = null;
    this.target = null;
  }
}
