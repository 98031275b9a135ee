package com.home.fragment.userfragment.language;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

/**
 * Binds LanguageActivity's mRv_language to the layout; unbind() undoes this and may run only once.
 */
public class LanguageActivity_ViewBinding<T extends LanguageActivity> implements Unbinder {
    protected T target;

    @UiThread
    public LanguageActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Required: a layout without this id fails here rather than leaving a null field.
        target.mRv_language = Utils.findRequiredViewAsType(source, R.id.language_rv, "field 'mRv_language'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRv_language = null;

        this.target = null;
    }
}
