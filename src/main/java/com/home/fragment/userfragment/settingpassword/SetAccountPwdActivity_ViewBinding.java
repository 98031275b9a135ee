/*
 * Connects SetAccountPwdActivity's annotated fields to views in its layout, and sends clicks on
 * the Save button to pwd_save and clicks on the eye icon to delPwd. The constructor looks up every
 * view by id and fails on a missing required view. It stores the two clickable views so unbind can
 * remove their listeners. unbind clears all fields and listeners and throws if called a second
 * time.
 */
package com.home.fragment.userfragment.settingpassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

public class SetAccountPwdActivity_ViewBinding<T extends SetAccountPwdActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the Save button only so unbind can detach its click listener.
     */
    private View view2131231405;

    /**
     * Holds the eye icon for the same purpose.
     */
    private View view2131231162;

    @UiThread
    public SetAccountPwdActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mEd_pwd = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEd_pwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.pwd_save, "field 'mBt_save' and method 'pwd_save'");
        target.mBt_save = Utils.castView(view, R.id.pwd_save, "field 'mBt_save'", Button.class);
        view2131231405 = view;
        // The debouncing listener ignores a rapid repeat click, so a double tap on Save runs
        // validation and the request once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pwd_save();
            }
        });
		target.mPb_loading = Utils.findRequiredViewAsType(source, R.id.set_new_pb, "field 'mPb_loading'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.iv_del_pwd, "field 'mIv_delPwd' and method 'delPwd'");
        target.mIv_delPwd = Utils.castView(view, R.id.iv_del_pwd, "field 'mIv_delPwd'", ImageView.class);
        view2131231162 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delPwd();
            }
        });
		// The confirm icon and the error text are looked up but get no click handler, so unbind
		// has only their fields to clear.
		target.mIv_delConpwd = Utils.findRequiredViewAsType(source, R.id.iv_del_conpwd, "field 'mIv_delConpwd'", ImageView.class);
		target.mTv_error = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'mTv_error'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target becomes null at the end of unbind, so any later call stops here with an
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEd_pwd = null;
        target.mBt_save = null;
		target.mPb_loading = null;
        target.mIv_delPwd = null;
		target.mIv_delConpwd = null;
		target.mTv_error = null;

        // Detaching the listeners releases their references to target, so the views no longer keep
        // the activity alive.
        view2131231405.setOnClickListener(null);
        view2131231405 = null;
        view2131231162.setOnClickListener(null);
        view2131231162 = null;


        this.target = null;
    }
}
