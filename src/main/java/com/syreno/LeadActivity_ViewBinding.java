package com.syreno;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

/**
 * Binds LeadActivity's mIv_skipLead to the layout; unbind() undoes this and may run only once.
 */
public class LeadActivity_ViewBinding<T extends LeadActivity> implements Unbinder {
    protected T target;

    @UiThread
    public LeadActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Required: a layout without this id fails here rather than leaving a null field.
        target.mIv_skipLead = Utils.findRequiredViewAsType(source, R.id.iv_skip_lead, "field 'mIv_skipLead'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIv_skipLead = null;

        this.target = null;
    }
}
