/*
 * Binds the two title TextViews of BusinessServerActivity by id into the activity's fields. unbind
 * nulls those fields and the stored target, so a second unbind call throws IllegalStateException.
 */
package com.login.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class BusinessServerActivity_ViewBinding<T extends BusinessServerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BusinessServerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvScanTitle = Utils.findRequiredViewAsType(source, R.id.scan_your_account, "field 'mTvScanTitle'", TextView.class);
    target.mTv_scan = Utils.findRequiredViewAsType(source, R.id.tv_scan_text, "field 'mTv_scan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvScanTitle = null;
    target.mTv_scan = null;

    this.target = null;
  }
}
