/*
 * A ButterKnife binding for ElfEyeListActivity. The constructor finds three views by id in source
 * and assigns them to the activity's fields. findRequiredViewAsType throws if a view is missing or
 * has the wrong type. unbind clears those fields and the target, so the binding can be used only
 * once.
 */
package com.garbevio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class ElfEyeListActivity_ViewBinding<T extends ElfEyeListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ElfEyeListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRl_list_null = Utils.findRequiredViewAsType(source, R.id.rl_list_null, "field 'mRl_list_null'", RelativeLayout.class);
    target.mRl_rv = Utils.findRequiredViewAsType(source, R.id.rl_rv, "field 'mRl_rv'", RelativeLayout.class);
    target.mRv_recyclerView = Utils.findRequiredViewAsType(source, R.id.eye_list_rv, "field 'mRv_recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRl_list_null = null;
    target.mRl_rv = null;
    target.mRv_recyclerView = null;
  }
}
