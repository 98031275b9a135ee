/*
 * Connects a LoginActivity to the views of its layout. The constructor looks up each required view
 * inside source, stores it in the target's fields and attaches click listeners that call the
 * target's handler methods, and unbind reverses all of it. The seven private View fields exist so
 * unbind can detach those listeners later. target stays set between the two calls and is cleared
 * at the end of unbind, which makes a second unbind fail.
 */
package com.login;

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
import com.view.view_event.RelativeLayout;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View view2131230843;

  private View view2131231781;

  private View view2131231159;

  private View view2131231801;

  private View view2131231742;

  private View view2131231747;

  private View view2131231202;

  /**
   * ButterKnife's Utils uses the description strings in the exception it throws when a required id
   * is absent from source or the view has the wrong type. A layout change that drops any of these
   * ids therefore fails here, at bind time.
   */
  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // view is reused for each id that needs both a field and a listener: it is looked up once,
    // cast into the field, kept in its private View field, and then given the listener.
    View view;
    target.mEd_admin = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'mEd_admin'", EditText.class);
    target.mEd_pwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'mEd_pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'mBt_login' and method 'login'");
    target.mBt_login = Utils.castView(view, R.id.bt_login, "field 'mBt_login'", Button.class);
    view2131230843 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself after the
    // current one, so taps delivered in one burst reach login() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.mTv_versionName = Utils.findRequiredViewAsType(source, R.id.versionName, "field 'mTv_versionName'", TextView.class);
    target.mTv_versionCode = Utils.findRequiredViewAsType(source, R.id.versionCode, "field 'mTv_versionCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_forgot_pwd, "field 'mTv_forgotPwd' and method 'forgotPwd'");
    target.mTv_forgotPwd = Utils.castView(view, R.id.tv_forgot_pwd, "field 'mTv_forgotPwd'", TextView.class);
    view2131231781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPwd();
      }
    });
    // mRl_baseView uses the project's com.view.view_event.RelativeLayout, while mRl_nomal_server
    // and mRl_busi_server below are plain android.widget.RelativeLayout. Changing a layout tag's
    // class must keep these casts matching.
    target.mRl_baseView = Utils.findRequiredViewAsType(source, R.id.rl_base_view, "field 'mRl_baseView'", RelativeLayout.class);
    target.mPb_load = Utils.findRequiredViewAsType(source, R.id.pb_login_load, "field 'mPb_load'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_del_login_pwd, "field 'mIv_delLoginPwd' and method 'delLoginPwd'");
    target.mIv_delLoginPwd = Utils.castView(view, R.id.iv_del_login_pwd, "field 'mIv_delLoginPwd'", ImageView.class);
    view2131231159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delLoginPwd();
      }
    });
    target.mTv_server = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'mTv_server'", TextView.class);
    target.mTv_pushServer = Utils.findRequiredViewAsType(source, R.id.tv_push_server, "field 'mTv_pushServer'", TextView.class);
    target.mIv_title = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'mIv_title'", ImageView.class);
    // mHeadline is bound as a plain View with no cast, so any view type at llHeadline is accepted.
    target.mHeadline = Utils.findRequiredView(source, R.id.llHeadline, "field 'mHeadline'");
    target.mRl_nomal_server = Utils.findRequiredViewAsType(source, R.id.rl_nomal_server, "field 'mRl_nomal_server'", android.widget.RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_international, "field 'mTv_international' and method 'international'");
    target.mTv_international = Utils.castView(view, R.id.tv_international, "field 'mTv_international'", TextView.class);
    view2131231801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.international();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_china, "field 'mTv_china' and method 'china'");
    target.mTv_china = Utils.castView(view, R.id.tv_china, "field 'mTv_china'", TextView.class);
    view2131231742 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.china();
      }
    });
    target.mRl_busi_server = Utils.findRequiredViewAsType(source, R.id.rl_busi_server, "field 'mRl_busi_server'", android.widget.RelativeLayout.class);
    target.mTv_busi_server = Utils.findRequiredViewAsType(source, R.id.tv_busi_server, "field 'mTv_busi_server'", TextView.class);
    target.mPb_loging = Utils.findRequiredViewAsType(source, R.id.pb_logining, "field 'mPb_loging'", ProgressBar.class);
    // tv_create_account and iv_qrcode have no target field; only their listeners are kept, through
    // view2131231747 and view2131231202.
    view = Utils.findRequiredView(source, R.id.tv_create_account, "method 'createAccount'");
    view2131231747 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qrcode, "method 'businessServer'");
    view2131231202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.businessServer();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEd_admin = null;
    target.mEd_pwd = null;
    target.mBt_login = null;
    target.mTv_versionName = null;
    target.mTv_versionCode = null;
    target.mTv_forgotPwd = null;
    target.mRl_baseView = null;
    target.mPb_load = null;
    target.mIv_delLoginPwd = null;
    target.mTv_server = null;
    target.mTv_pushServer = null;
    target.mIv_title = null;
    target.mHeadline = null;
    target.mRl_nomal_server = null;
    target.mTv_international = null;
    target.mTv_china = null;
    target.mRl_busi_server = null;
    target.mTv_busi_server = null;
    target.mPb_loging = null;

    // Listeners are removed from the stored views, which the target no longer references, so those
    // views stop calling back into the activity after unbinding.
    view2131230843.setOnClickListener(null);
    view2131230843 = null;
    view2131231781.setOnClickListener(null);
    view2131231781 = null;
    view2131231159.setOnClickListener(null);
    view2131231159 = null;
    view2131231801.setOnClickListener(null);
    view2131231801 = null;
    view2131231742.setOnClickListener(null);
    view2131231742 = null;
    view2131231747.setOnClickListener(null);
    view2131231747 = null;
    view2131231202.setOnClickListener(null);
    view2131231202 = null;

    this.target = null;
  }
}
