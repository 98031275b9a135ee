/*
 * Wires OptionsActivity's ten click handlers to their views: the constructor looks up each view in
 * the source hierarchy, keeps it in a field and attaches a debouncing listener that calls the
 * matching method on the target. unbind reverses this by detaching every listener and dropping the
 * view and target references, so the binding no longer holds the activity. Binding happens on the
 * UI thread, and unbind may run only once.
 */
package com.home.options;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class OptionsActivity_ViewBinding<T extends OptionsActivity> implements Unbinder {
  protected T target;

  private View qrCodeView;

  private View editProfileView;

  private View changePwdView;

  private View languageView;

  private View voiceCommandView;

  private View versionView;

  private View termsView;

  private View clearCacheView;

  private View logOutView;

  private View delAccountView;

  @UiThread
  public OptionsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for every lookup, and each view is copied into its own field so unbind
    // can reach it later.
    View view;
    view = Utils.findRequiredView(source, R.id.op_qr_code, "method 'opQrCode'");
    qrCodeView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has been re-enabled on the main thread, so a quick double tap opens a screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.opQrCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.op_edit_profile, "method 'edit_profile'");
    editProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit_profile();
      }
    });
    view = Utils.findRequiredView(source, R.id.op_change_pwd, "method 'chane_pwd'");
    changePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chane_pwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.op_language, "method 'op_language'");
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.op_language();
      }
    });
    view = Utils.findRequiredView(source, R.id.op_voice_command, "method 'op_voice_command'");
    voiceCommandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.op_voice_command();
      }
    });
    view = Utils.findRequiredView(source, R.id.version, "method 'version'");
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.version();
      }
    });
    view = Utils.findRequiredView(source, R.id.op_terms_pri_poli, "method 'op_terms_pri_poli'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.op_terms_pri_poli();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvClearCache, "method 'tvClearCache'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvClearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.op_log_out, "method 'op_log_out'");
    logOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.op_log_out();
      }
    });
    view = Utils.findRequiredView(source, R.id.op_del_account, "method 'delAccount'");
    delAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delAccount();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call fails at once instead of
    // reaching the null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each listener drops that listener's reference to the target, and nulling the field
    // releases the view.
    qrCodeView.setOnClickListener(null);
    qrCodeView = null;
    editProfileView.setOnClickListener(null);
    editProfileView = null;
    changePwdView.setOnClickListener(null);
    changePwdView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    voiceCommandView.setOnClickListener(null);
    voiceCommandView = null;
    versionView.setOnClickListener(null);
    versionView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    logOutView.setOnClickListener(null);
    logOutView = null;
    delAccountView.setOnClickListener(null);
    delAccountView = null;

    // Clearing the target last marks the binding as used up for the check at the top of this
    // method.
    this.target = null;
  }
}
