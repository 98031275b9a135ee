/*
 * Connects ShowPhotoActivity's annotated fields and click methods to views found in a source view.
 * The constructor fills the pager and counter fields, then sends clicks on the back and delete
 * containers to photoBack and deletePhoto. unbind clears the fields and listeners, and may run
 * only once.
 */
package com.garbevio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class ShowPhotoActivity_ViewBinding<T extends ShowPhotoActivity> implements Unbinder {
  protected T target;

  /**
   * Click-target views are kept so unbind can remove their listeners.
   */
  private View view2131231521;

  private View view2131231522;

  @UiThread
  public ShowPhotoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has the wrong type; the quoted field
    // name appears in that error.
    target.mVp_photoShow = Utils.findRequiredViewAsType(source, R.id.vp_photo_show, "field 'mVp_photoShow'", ViewPager.class);
    target.mTv_photoNum = Utils.findRequiredViewAsType(source, R.id.tv_show_photo_num, "field 'mTv_photoNum'", TextView.class);
    view2131231521 = Utils.findRequiredView(source, R.id.rl_photo_back, "method 'photoBack'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not open two
    // delete dialogs.
    view2131231521.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photoBack();
      }
    });
    view2131231522 = Utils.findRequiredView(source, R.id.rl_photo_delete, "method 'deletePhoto'");
    view2131231522.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deletePhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mVp_photoShow = null;
    target.mTv_photoNum = null;

    view2131231521.setOnClickListener(null);
    view2131231521 = null;
    view2131231522.setOnClickListener(null);
    view2131231522 = null;

    // Clearing target both releases the activity and marks this binding as already unbound.
    this.target = null;
  }
}
