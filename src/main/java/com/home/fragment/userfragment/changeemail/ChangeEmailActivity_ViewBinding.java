/*
 * Connects ChangeEmailActivity's annotated fields to views found by id under the source view, and
 * routes clicks on the next button to ver_code and clicks on the delete icon to delTelCode.
 * ButterKnife.bind(this) in the activity's onInitView creates it by its name convention. unbind
 * clears the same fields and listeners and can run only once.
 */
package com.home.fragment.userfragment.changeemail;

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

public class ChangeEmailActivity_ViewBinding<T extends ChangeEmailActivity> implements Unbinder {
	/**
	 * Set in the constructor and nulled by unbind; a null target means the bindings were already
	 * cleared.
	 */
	protected T target;

	/**
	 * The two clickable views are kept so unbind can remove their listeners.
	 */
	private View view2131230849;

	private View view2131231163;

	@UiThread
	public ChangeEmailActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws if the id is absent or of another type, naming the field
		// in the message.
		target.mTv_title = Utils.findRequiredViewAsType(source, R.id.tv_title_text_code, "field 'mTv_title'", TextView.class);
		target.mTv_text = Utils.findRequiredViewAsType(source, R.id.tv_text_code, "field 'mTv_text'", TextView.class);
		target.mEd_enterPwd = Utils.findRequiredViewAsType(source, R.id.et_telnum_code, "field 'mEd_enterPwd'", EditText.class);
		target.mTv_forGot = Utils.findRequiredViewAsType(source, R.id.tv_reques_codet, "field 'mTv_forGot'", TextView.class);
		view = Utils.findRequiredView(source, R.id.bt_ver_code, "field 'mBt_next' and method 'ver_code'");
		target.mBt_next = Utils.castView(view, R.id.bt_ver_code, "field 'mBt_next'", Button.class);
		view2131230849 = view;
		// The debouncing listener ignores rapid repeat clicks, so one burst of taps sends one
		// ver_code call.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.ver_code();
			}
		});
		target.mPb_verify = Utils.findRequiredViewAsType(source, R.id.pb_verify_code, "field 'mPb_verify'", ProgressBar.class);
		target.mTv_error = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'mTv_error'", TextView.class);
		view = Utils.findRequiredView(source, R.id.iv_del_telnum_code, "field 'mIv_delTelnumCode' and method 'delTelCode'");
		target.mIv_delTelnumCode = Utils.castView(view, R.id.iv_del_telnum_code, "field 'mIv_delTelnumCode'", ImageView.class);
		view2131231163 = view;
		// Same debouncing wiring for the delete icon, which clears the field.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.delTelCode();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind fails here instead of touching views that are already gone.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTv_title = null;
		target.mTv_text = null;
		target.mEd_enterPwd = null;
		target.mTv_forGot = null;
		target.mBt_next = null;
		target.mPb_verify = null;
		target.mTv_error = null;
		target.mIv_delTelnumCode = null;

		// Listeners are removed so the views no longer keep a reference to the activity.
		view2131230849.setOnClickListener(null);
		view2131230849 = null;
		view2131231163.setOnClickListener(null);
		view2131231163 = null;

		this.target = null;
	}
}
