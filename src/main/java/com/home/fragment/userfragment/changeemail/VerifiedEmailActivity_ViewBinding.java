/*
 * Wires the email verification screen's views into VerifiedEmailActivity fields and routes taps on
 * two of them to verChangeAddress and verResend. unbind undoes all of it. The constructor runs
 * once per inflated layout, and unbind may run only once, because a second call throws once target
 * has been cleared.
 */
package com.home.fragment.userfragment.changeemail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class VerifiedEmailActivity_ViewBinding<T extends VerifiedEmailActivity> implements Unbinder {
  /**
   * Held until unbind so the fields can be cleared; null afterwards marks the binding as released.
   */
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the view it was set on.
   */
  private View view2131231835;

  private View view2131230851;

  @UiThread
  public VerifiedEmailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or has another type; the quoted text names
    // the field in that error.
    target.mTv_email_title = Utils.findRequiredViewAsType(source, R.id.tv_title_email, "field 'mTv_email_title'", TextView.class);
    target.mTv_email_text = Utils.findRequiredViewAsType(source, R.id.tv_text_email, "field 'mTv_email_text'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.tv_reques_email, "field 'mTv_email_change_address' and method 'verChangeAddress'");
    target.mTv_email_change_address = Utils.castView(view, R.id.tv_reques_email, "field 'mTv_email_change_address'", TextView.class);
    view2131231835 = view;
    // DebouncingOnClickListener drops a repeated tap that arrives before the previous one has been
    // handled, so a double tap does not run verChangeAddress twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verChangeAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_verify_email, "field 'mBt_email_next' and method 'verResend'");
    target.mBt_email_next = Utils.castView(view, R.id.bt_verify_email, "field 'mBt_email_next'", Button.class);
    view2131230851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verResend();
      }
    });
    target.mPb_email_verify = Utils.findRequiredViewAsType(source, R.id.pb_verify_email, "field 'mPb_email_verify'", ProgressBar.class);
    target.mTv_email_error = Utils.findRequiredViewAsType(source, R.id.tv_email_error, "field 'mTv_email_error'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTv_email_title = null;
    target.mTv_email_text = null;
    target.mTv_email_change_address = null;
    target.mBt_email_next = null;
    target.mPb_email_verify = null;
    target.mTv_email_error = null;

    // Listeners are removed before the references are dropped, so the views no longer reach the
    // target through the anonymous listeners.
    view2131231835.setOnClickListener(null);
    view2131231835 = null;
    view2131230851.setOnClickListener(null);
    view2131230851 = null;

    this.target = null;
  }
}
