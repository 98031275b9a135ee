package com.home.fragment.devicefragment.robelflist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

/**
 * Binds SoltetraListFragment's recyclerView to the layout; unbind() undoes this and may run only
 * once.
 */
public class SoltetraListFragment_ViewBinding<T extends SoltetraListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public SoltetraListFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Required: a layout without this id fails here rather than leaving a null field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        this.target = null;
    }
}
