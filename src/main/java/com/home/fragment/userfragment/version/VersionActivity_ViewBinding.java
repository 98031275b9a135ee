/*
 * Fills VersionActivity's eight view fields from a root view and sends clicks on the update button
 * to versionUpdate. unbind nulls every field, detaches that click listener and throws if called a
 * second time.
 */
package com.home.fragment.userfragment.version;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class VersionActivity_ViewBinding<T extends VersionActivity> implements Unbinder {
  protected T target;

  private View updateView;

  @UiThread
  public VersionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.version_title = Utils.findRequiredViewAsType(source, R.id.version_state, "field 'version_title'", TextView.class);
    target.latest_version = Utils.findRequiredViewAsType(source, R.id.latest_version, "field 'latest_version'", TextView.class);
    target.software_date = Utils.findRequiredViewAsType(source, R.id.software_date, "field 'software_date'", TextView.class);
    View view;
    // The button is looked up once and used both as the typed field and as the click source.
    // updateView keeps it so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.version_updata, "field 'update' and method 'versionUpdate'");
    target.update = Utils.castView(view, R.id.version_updata, "field 'update'", Button.class);
    updateView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable, posted to the main
    // thread, has run, so rapid repeated taps reach versionUpdate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.versionUpdate();
      }
    });
    target.mTvProgressValue = Utils.findRequiredViewAsType(source, R.id.tvProgressValue, "field 'mTvProgressValue'", TextView.class);
    // These three are plain Views, so they are looked up without a type check; only a missing id
    // throws.
    target.mLlProgress = Utils.findRequiredView(source, R.id.llProgress, "field 'mLlProgress'");
    target.mViewProgress = Utils.findRequiredView(source, R.id.viewProgress, "field 'mViewProgress'");
    target.mViewResidueProgress = Utils.findRequiredView(source, R.id.viewResidueProgress, "field 'mViewResidueProgress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call fails here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.version_title = null;
    target.latest_version = null;
    target.software_date = null;
    target.update = null;
    target.mTvProgressValue = null;
    target.mLlProgress = null;
    target.mViewProgress = null;
    target.mViewResidueProgress = null;

    // The anonymous listener holds target, so removing it lets the activity be released.
    updateView.setOnClickListener(null);
    updateView = null;

    this.target = null;
  }
}
