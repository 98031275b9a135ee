/*
 * Binds CreateAccountActivity's three text views and sends clicks on bt_agree to agree() through a
 * debouncing listener. unbind clears the three fields, detaches and drops the agree view, then
 * releases the target. A second call throws.
 */
package com.login.createaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class CreateAccountActivity_ViewBinding<T extends CreateAccountActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the agree button so unbind can detach its listener.
   */
  private View view2131230837;

  @UiThread
  public CreateAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.service_and_policy = Utils.findRequiredViewAsType(source, R.id.service_and_policy, "field 'service_and_policy'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // A required lookup fails with a message naming the method if bt_agree is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.bt_agree, "method 'agree'");
    view2131230837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agree();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the fields and views have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.service_and_policy = null;
    target.tv_title = null;
    target.tv_content = null;

    view2131230837.setOnClickListener(null);
    view2131230837 = null;

    this.target = null;
  }
}
