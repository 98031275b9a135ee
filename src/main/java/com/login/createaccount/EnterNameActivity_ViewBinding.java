/*
 * Links EnterNameActivity's layout to its four fields and two click handlers. bt_next fills
 * mBt_Next and calls readOK, and iv_del_name fills mIv_delName and calls delName, each through a
 * debouncing listener. The two clickable views are kept so unbind can detach them. unbind nulls
 * the fields, removes both listeners and drops the target, and throws if run again.
 */
package com.login.createaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class EnterNameActivity_ViewBinding<T extends EnterNameActivity> implements Unbinder {
  protected T target;

  private View view2131230845;

  private View view2131231161;

  @UiThread
  public EnterNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEd_userName = Utils.findRequiredViewAsType(source, R.id.ed_neme, "field 'mEd_userName'", EditText.class);
    // One lookup serves both the field and the click method; castView then checks that the view is
    // a Button.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBt_Next' and method 'readOK'");
    target.mBt_Next = Utils.castView(view, R.id.bt_next, "field 'mBt_Next'", Button.class);
    view2131230845 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.readOK();
      }
    });
    target.mPb_next = Utils.findRequiredViewAsType(source, R.id.pb_verify_code, "field 'mPb_next'", ProgressBar.class);
    // As with bt_next, the same view becomes mIv_delName and also receives the delName click
    // handler.
    view = Utils.findRequiredView(source, R.id.iv_del_name, "field 'mIv_delName' and method 'delName'");
    target.mIv_delName = Utils.castView(view, R.id.iv_del_name, "field 'mIv_delName'", ImageView.class);
    view2131231161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delName();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so a repeat call stops here rather than touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEd_userName = null;
    target.mBt_Next = null;
    target.mPb_next = null;
    target.mIv_delName = null;

    view2131230845.setOnClickListener(null);
    view2131230845 = null;
    view2131231161.setOnClickListener(null);
    view2131231161 = null;

    this.target = null;
  }
}
