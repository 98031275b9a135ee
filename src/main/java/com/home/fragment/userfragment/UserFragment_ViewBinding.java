/*
 * Puts the views of a user fragment layout into fields of the target and connects three clickable
 * views to its handler methods, then undoes all of it on unbind. The constructor looks up each
 * view by resource id in the given source view and casts it to the field's type; the quoted
 * description names the field or method in the error raised when a required view is missing. The
 * three clickable views are also kept in private fields so that unbind can remove their listeners.
 * The constructor must run before unbind, and unbind works only once.
 */
package com.home.fragment.userfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;
import com.view.CircleImageView;

public class UserFragment_ViewBinding<T extends UserFragment> implements Unbinder {
  /**
   * The object whose fields and handlers are bound; unbind sets it to null, which also marks the
   * bindings as cleared.
   */
  protected T target;

  /**
   * The clickable view whose listener calls user_elfeye; it is kept only so unbind can detach that
   * listener.
   */
  private View view2131231908;

  private View view2131231913;

  private View view2131231912;

  @UiThread
  public UserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // One scratch variable, reused for each of the three clickable views in turn.
    View view;
    target.mCIv_userHeader = Utils.findRequiredViewAsType(source, R.id.user_header, "field 'mCIv_userHeader'", CircleImageView.class);
    target.mRl_facilityNull = Utils.findRequiredViewAsType(source, R.id.facility_null, "field 'mRl_facilityNull'", RelativeLayout.class);
    target.mRl_facilityList = Utils.findRequiredViewAsType(source, R.id.facility_list, "field 'mRl_facilityList'", RelativeLayout.class);
    target.mTv_nickName = Utils.findRequiredViewAsType(source, R.id.user_nick_name, "field 'mTv_nickName'", TextView.class);
    target.mTv_userHint = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'mTv_userHint'", TextView.class);
    target.mRv_userRrcyc = Utils.findRequiredViewAsType(source, R.id.user_rv, "field 'mRv_userRrcyc'", RecyclerView.class);
    // This view backs both a field and a click handler, so it is first looked up as a plain View
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.user_elfeye, "field 'mIv_userElfeye' and method 'user_elfeye'");
    target.mIv_userElfeye = Utils.castView(view, R.id.user_elfeye, "field 'mIv_userElfeye'", ImageView.class);
    view2131231908 = view;
    // The debouncing listener drops rapid repeat clicks, so only the first of a burst reaches the
    // handler on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.user_elfeye();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_soltetra, "field 'mIv_userSoltetra' and method 'user_soltetra'");
    target.mIv_userSoltetra = Utils.castView(view, R.id.user_soltetra, "field 'mIv_userSoltetra'", ImageView.class);
    view2131231913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.user_soltetra();
      }
    });
    target.mTv_listNull = Utils.findRequiredViewAsType(source, R.id.list_null, "field 'mTv_listNull'", TextView.class);
    target.mTv_dataNullHint = Utils.findRequiredViewAsType(source, R.id.tv_null, "field 'mTv_dataNullHint'", TextView.class);
    // This view has a click handler but no field, so it is only looked up and never cast.
    view = Utils.findRequiredView(source, R.id.user_rl, "method 'user_RL'");
    view2131231912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.user_RL();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy of the target; the null check below makes a second unbind throw instead of
    // failing silently.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCIv_userHeader = null;
    target.mRl_facilityNull = null;
    target.mRl_facilityList = null;
    target.mTv_nickName = null;
    target.mTv_userHint = null;
    target.mRv_userRrcyc = null;
    target.mIv_userElfeye = null;
    target.mIv_userSoltetra = null;
    target.mTv_listNull = null;
    target.mTv_dataNullHint = null;

    // Listeners are removed before the references are dropped, so a detached view can no longer
    // call back into the target.
    view2131231908.setOnClickListener(null);
    view2131231908 = null;
    view2131231913.setOnClickListener(null);
    view2131231913 = null;
    view2131231912.setOnClickListener(null);
    view2131231912 = null;

    this.target = null;
  }
}
