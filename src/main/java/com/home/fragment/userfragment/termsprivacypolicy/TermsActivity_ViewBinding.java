/*
 * Fills TermsActivity's four view fields from a root view and clears them on unbind. Clearing also
 * drops target, so calling unbind a second time throws.
 */
package com.home.fragment.userfragment.termsprivacypolicy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class TermsActivity_ViewBinding<T extends TermsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TermsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class, and names the field in the message.
    target.service_and_policy = Utils.findRequiredViewAsType(source, R.id.service_and_policy, "field 'service_and_policy'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.bt_agree, "field 'mButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this check stops a second clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.service_and_policy = null;
    target.tv_title = null;
    target.tv_content = null;
    target.mButton = null;

    this.target = null;
  }
}
