/*
 * Connects the two buttons in AddHelperFragment's view to its bindrobelf and bindeye methods, and
 * disconnects them again. The constructor finds each required view by id, keeps a reference to it
 * and sets a debounced click listener that calls the target. unbind clears both listeners and
 * references, then nulls the target, so a second unbind fails.
 */
package com.home.fragment.devicefragment.addhelper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class AddHelperFragment_ViewBinding<T extends AddHelperFragment> implements Unbinder {
    protected T target;

    /**
     * Views are kept so that unbind can detach the listeners it set.
     */
    private View viewBindSoltetra;

    private View viewBindEye;

    @UiThread
    public AddHelperFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView raises an exception naming the method if the id is absent from the
        // layout.
        view = Utils.findRequiredView(source, R.id.bind_soltetra, "method 'bindrobelf'");
        viewBindSoltetra = view;
        // The debouncing listener suppresses rapid repeat taps, so one burst of clicks gives a
        // single call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindrobelf();
            }
        });
        view = Utils.findRequiredView(source, R.id.bind_eye, "method 'bindeye'");
        viewBindEye = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindeye();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeated call throws instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        viewBindSoltetra.setOnClickListener(null);
        viewBindSoltetra = null;
        viewBindEye.setOnClickListener(null);
        viewBindEye = null;

        this.target = null;
    }
}
