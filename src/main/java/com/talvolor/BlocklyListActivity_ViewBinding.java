/*
 * Generated ButterKnife binder for BlocklyListActivity. The constructor looks up the four layout
 * views by id and stores them in the activity's fields. unbind sets those fields to null and
 * forgets the activity, so it can run only once.
 */
package com.talvolor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.PullToRefreshRecyclerView;
import com.soltetra.controller.R;

public class BlocklyListActivity_ViewBinding<T extends BlocklyListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BlocklyListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view id is missing or has the wrong type, and the error
    // message names the field.
    target.mRv_showData = Utils.findRequiredViewAsType(source, R.id.rv_show_list, "field 'mRv_showData'", PullToRefreshRecyclerView.class);
    target.mRl_showData = Utils.findRequiredViewAsType(source, R.id.rl_show_data, "field 'mRl_showData'", RelativeLayout.class);
    target.mRl_dataNull = Utils.findRequiredViewAsType(source, R.id.rl_data_null, "field 'mRl_dataNull'", RelativeLayout.class);
    target.mPb_loading = Utils.findRequiredViewAsType(source, R.id.pb_custom_loading, "field 'mPb_loading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRv_showData = null;
    target.mRl_showData = null;
    target.mRl_dataNull = null;
    target.mPb_loading = null;

    this.target = null;
  }
}
