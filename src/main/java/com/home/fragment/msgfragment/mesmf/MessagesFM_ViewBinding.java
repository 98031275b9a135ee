/*
 * Connects MessagesFM's two annotated view fields to views found in a given root, and clears them
 * on unbind. The constructor requires both ids to be present with matching types. unbind may run
 * only once: a second call finds target null and throws IllegalStateException.
 */
package com.home.fragment.msgfragment.mesmf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class MessagesFM_ViewBinding<T extends MessagesFM> implements Unbinder {
  protected T target;

  @UiThread
  public MessagesFM_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the id is missing or the view has a
    // different type.
    target.mRv_messList = Utils.findRequiredViewAsType(source, R.id.rv_mess_list, "field 'mRv_messList'", RecyclerView.class);
    target.mRl_messNull = Utils.findRequiredViewAsType(source, R.id.null_last, "field 'mRl_messNull'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRv_messList = null;
    target.mRl_messNull = null;

    // Clearing target is what makes a repeated unbind fail.
    this.target = null;
  }
}
