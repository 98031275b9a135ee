/*
 * Binds SelectServerActivity's views for ButterKnife. It looks up the hint image and the title
 * text into the activity's fields. It wires the international and China images to the matching
 * methods through debouncing click listeners. unbind undoes all of this and may run once; a second
 * call throws IllegalStateException.
 */
package com.login.createaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class SelectServerActivity_ViewBinding<T extends SelectServerActivity> implements Unbinder {
  protected T target;

  private View view2131231153;

  private View view2131231181;

  @UiThread
  public SelectServerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIv_hint = Utils.findRequiredViewAsType(source, R.id.iv_hint, "field 'mIv_hint'", ImageView.class);
    target.mTv_server_title = Utils.findRequiredViewAsType(source, R.id.tv_server_title, "field 'mTv_server_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_international, "method 'international'");
    // The clicked views are kept so unbind can remove their listeners later.
    view2131231181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.international();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_china, "method 'china'");
    view2131231153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.china();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is set to null at the end of unbind, which is what lets this check reject a
    // repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIv_hint = null;
    target.mTv_server_title = null;

    view2131231181.setOnClickListener(null);
    view2131231181 = null;
    view2131231153.setOnClickListener(null);
    view2131231153 = null;

    this.target = null;
  }
}
