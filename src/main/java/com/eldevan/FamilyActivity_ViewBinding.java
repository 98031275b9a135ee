/*
 * Binds the family screen's eight view fields to their layout views and clears them again. The
 * constructor looks up each view by id in source and assigns it to the matching field of the
 * target activity. unbind nulls the same fields and drops the target, so it can run only once per
 * binding.
 */
package com.eldevan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;
import com.view.CircleImageView;

public class FamilyActivity_ViewBinding<T extends FamilyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FamilyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at construction if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mCiv_circleImage = Utils.findRequiredViewAsType(source, R.id.fm_circle, "field 'mCiv_circleImage'", CircleImageView.class);
    target.mIv_circle = Utils.findRequiredViewAsType(source, R.id.fm_head_rb, "field 'mIv_circle'", ImageView.class);
    target.mTv_uname = Utils.findRequiredViewAsType(source, R.id.fm_tv_named, "field 'mTv_uname'", TextView.class);
    target.mTv_birthday_num = Utils.findRequiredViewAsType(source, R.id.fm_tv_birthday, "field 'mTv_birthday_num'", TextView.class);
    target.mTv_birthday = Utils.findRequiredViewAsType(source, R.id.fm_tv_bd, "field 'mTv_birthday'", TextView.class);
    target.mRv_recyclerView = Utils.findRequiredViewAsType(source, R.id.fm_recyclerview, "field 'mRv_recyclerView'", RecyclerView.class);
    target.mPb_progressBar = Utils.findRequiredViewAsType(source, R.id.family_pb, "field 'mPb_progressBar'", ProgressBar.class);
    target.mRl_noList = Utils.findRequiredViewAsType(source, R.id.rl_lists_null, "field 'mRl_noList'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCiv_circleImage = null;
    target.mIv_circle = null;
    target.mTv_uname = null;
    target.mTv_birthday_num = null;
    target.mTv_birthday = null;
    target.mRv_recyclerView = null;
    target.mPb_progressBar = null;
    target.mRl_noList = null;

    // Dropping the reference is what marks this binding as spent for the check above.
    this.target = null;
  }
}
