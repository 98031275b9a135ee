/*
 * Connects AffirmOldPwdActivity's annotated fields to the views in the layout, and sends clicks on
 * the Next button and the forgot link to setNext and forGot. The constructor looks up each view by
 * id, and the required lookups throw if a view is missing. It keeps the two clickable views so
 * that unbind can detach their listeners. unbind clears every field and listener and can be called
 * only once.
 */
package com.home.fragment.userfragment.settingpassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class AffirmOldPwdActivity_ViewBinding<T extends AffirmOldPwdActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the forgot-password view only so unbind can remove its click listener.
     */
    private View view2131231781;

    /**
     * Holds the Next button for the same reason.
     */
    private View view2131231635;

    @UiThread
    public AffirmOldPwdActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mEd_pwd = Utils.findRequiredViewAsType(source, R.id.et_enter_old_pwd, "field 'mEd_pwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.set_next, "field 'mBt_next' and method 'setNext'");
        target.mBt_next = Utils.castView(view, R.id.set_next, "field 'mBt_next'", Button.class);
        view2131231635 = view;
        // ButterKnife's debouncing listener ignores a rapid second click, so a fast double tap
        // starts only one password check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setNext();
            }
        });
		target.mPb_oldLoading = Utils.findRequiredViewAsType(source, R.id.old_pb, "field 'mPb_oldLoading'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.tv_forgot_pwd, "field 'mTv_forgotPwd' and method 'forGot'");
        target.mTv_forgotPwd = Utils.castView(view, R.id.tv_forgot_pwd, "field 'mTv_forgotPwd'", TextView.class);
        view2131231781 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forGot();
            }
        });
		target.mTv_pwdError = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'mTv_pwdError'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call ends here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEd_pwd = null;
        target.mBt_next = null;
		target.mPb_oldLoading = null;
        target.mTv_forgotPwd = null;
		target.mTv_pwdError = null;

        // Removing the listeners drops the anonymous classes' hold on target, so the views no
        // longer keep the activity reachable.
        view2131231635.setOnClickListener(null);
        view2131231635 = null;
        view2131231781.setOnClickListener(null);
        view2131231781 = null;


        this.target = null;
    }
}
