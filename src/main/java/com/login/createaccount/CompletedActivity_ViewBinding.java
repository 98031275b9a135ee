/*
 * Connects CompletedActivity's layout to its code. The constructor looks up completed_tv and the
 * completed_ok view, and sends clicks on completed_ok to target.OK() through a debouncing
 * listener. unbind clears the field, detaches the listener and drops the target, and can succeed
 * only once.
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

public class CompletedActivity_ViewBinding<T extends CompletedActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the OK view so unbind can remove its click listener later.
   */
  private View view2131230905;

  @UiThread
  public CompletedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.completed_tv = Utils.findRequiredViewAsType(source, R.id.completed_tv, "field 'completed_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.completed_ok, "method 'OK'");
    view2131230905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OK();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.completed_tv = null;

    view2131230905.setOnClickListener(null);
    view2131230905 = null;

    this.target = null;
  }
}
