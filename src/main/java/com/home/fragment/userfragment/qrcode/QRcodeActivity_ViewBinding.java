/*
 * View binding for QRcodeActivity. The constructor looks up the four views by id, assigns them to
 * the activity's fields, and wires the retry view's click to retry(). unbind reverses all of this.
 */
package com.home.fragment.userfragment.qrcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class QRcodeActivity_ViewBinding<T extends QRcodeActivity> implements Unbinder {
  protected T target;

  private View retryView;

  @UiThread
  public QRcodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field name if the view is missing or is of another type.
    target.mRl_showQRCode = Utils.findRequiredViewAsType(source, R.id.rl_show_code, "field 'mRl_showQRCode'", RelativeLayout.class);
    target.mRl_sjoeGetCodeError = Utils.findRequiredViewAsType(source, R.id.rl_show_code_error, "field 'mRl_sjoeGetCodeError'", RelativeLayout.class);
    target.mIv_qrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'mIv_qrCode'", ImageView.class);
    target.mPb_code = Utils.findRequiredViewAsType(source, R.id.pb_code, "field 'mPb_code'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_retry, "method 'retry'");
    retryView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so one tap starts at most one
    // retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRl_showQRCode = null;
    target.mRl_sjoeGetCodeError = null;
    target.mIv_qrCode = null;
    target.mPb_code = null;

    // Removing the listener drops its reference to target, so the activity is no longer held by
    // the retry view.
    retryView.setOnClickListener(null);
    retryView = null;

    this.target = null;
  }
}
