/*
 * Copies the four views behind SaveBlocklyActivity's @BindView fields out of the source view into
 * the target, and sets them to null again on unbind. Each lookup uses findRequiredViewAsType,
 * which throws with the quoted field name when the id is missing or the view has another type.
 */
package com.talvolor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class SaveBlocklyActivity_ViewBinding<T extends SaveBlocklyActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SaveBlocklyActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mEtIntro = Utils.findRequiredViewAsType(source, R.id.et_black_intro, "field 'mEtIntro'", EditText.class);
        target.mCbShare = Utils.findRequiredViewAsType(source, R.id.cb_share, "field 'mCbShare'", CheckBox.class);
        target.mCbInstall = Utils.findRequiredViewAsType(source, R.id.cb_install, "field 'mCbInstall'", CheckBox.class);
        target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEtIntro = null;
        target.mCbShare = null;
        target.mCbInstall = null;
        target.mPbLoading = null;

        this.target = null;
    }
}
