/*
 * Assigns OpenSoltetraActivity's seven view fields from the given root view in the constructor and
 * sets them back to null in unbind. The binding keeps the activity in target until unbind, which
 * can succeed once: it clears target, so a second call throws IllegalStateException.
 */
package com.home.fragment.devicefragment.robelflist.robelfoper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

/**
 * Binds the seven views of OpenSoltetraActivity by id. findRequiredViewAsType throws if a view is
 * missing or has another type.
 */
public class OpenSoltetraActivity_ViewBinding<T extends OpenSoltetraActivity> implements Unbinder {
  @UiThread
  public OpenSoltetraActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name goes into the exception message when a lookup fails.
    target.mTv_hint = Utils.findRequiredViewAsType(source, R.id.open_soltetra_error, "field 'mTv_hint'", TextView.class);
    target.mIv_member = Utils.findRequiredViewAsType(source, R.id.soltetra_member, "field 'mIv_member'", ImageView.class);
    target.mIv_call = Utils.findRequiredViewAsType(source, R.id.soltetra_call, "field 'mIv_call'", ImageView.class);
    target.mIv_remote = Utils.findRequiredViewAsType(source, R.id.soltetra_remote, "field 'mIv_remote'", ImageView.class);
    target.mIv_monitor = Utils.findRequiredViewAsType(source, R.id.soltetra_monitoring, "field 'mIv_monitor'", ImageView.class);
    target.mIv_safeAlert = Utils.findRequiredViewAsType(source, R.id.soltetra_safe_alert, "field 'mIv_safeAlert'", ImageView.class);
    target.mIv_custom = Utils.findRequiredViewAsType(source, R.id.soltetra_customization, "field 'mIv_custom'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be collected even while the activity object is still
    // referenced.
    target.mTv_hint = null;
    target.mIv_member = null;
    target.mIv_call = null;
    target.mIv_remote = null;
    target.mIv_monitor = null;
    target.mIv_safeAlert = null;
    target.mIv_custom = null;

    this.target = null;
  }

  protected T target;
}
