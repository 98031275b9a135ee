/*
 * Asks the user to re-enter their password and then moves on to the email or phone change screen
 * named by the "type" extra. onCreate limits the input to the characters in a string resource and
 * keeps the next button enabled only while the field has text. btNext sends the text to a password
 * check through NetRequest. On success pwdOk picks the next activity from the type and the
 * isVerifyEmail flag; on failure pwdError shows an error line for three seconds. Results 2000 and
 * 1005 from screens started under request 1000 are passed up, and this screen then closes.
 */
package com.home.fragment.userfragment.accountsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.MyApplication;
import com.home.fragment.userfragment.changeemail.ChangeEmailActivity;
import com.home.fragment.userfragment.changeemail.VerifiedEmailActivity;
import com.home.fragment.userfragment.changephone.ChangePhoneActivity;
import com.login.forgotpwd.ForgotPwdActivity;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.vo.AccountVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class ConfirmPwdActivity extends BaseActivity{
	
	@BindView(R.id.tv_title_text_code)
	TextView mTv_title;
	@BindView(R.id.tv_text_code)
	TextView mTv_text;
	@BindView(R.id.et_telnum_code)
	EditText mEd_enterPwd;
	@BindView(R.id.tv_reques_codet)
	TextView mTv_forGot;
	@BindView(R.id.bt_ver_code)
	Button mBt_next;
	@BindView(R.id.pb_verify_code)
	ProgressBar mPb_verify;
	@BindView(R.id.tv_pwd_error)
	TextView mTv_error;
	
	private String mType,mEmail_Value;
	
	private Handler mHandler = new Handler();
	/**
	 * Defaults to true, so when the extra is missing an "email" flow opens ChangeEmailActivity.
	 */
	private boolean mIsVerifyEmail = true;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_code);
		ButterKnife.bind(this);	
		MyUtil.settingProgress(mPb_verify, this);
		
		mType = getIntent().getStringExtra("type");
		mEmail_Value = getIntent().getStringExtra("email_value");
		try {
			mIsVerifyEmail = getIntent().getBooleanExtra("isVerifyEmail", true);
		} catch (Exception e) {
		}
		
		setBaseActionBar(getString(R.string.pwd_hint), R.drawable.tab_back);
		
		mTv_title.setText(R.string.enter_pwd);//輸入密碼
		mTv_text.setText(R.string.m_user_verify_password_explain_hint);
		mEd_enterPwd.setHint(getString(R.string.pwd_hint));
		mEd_enterPwd.setMaxLines(16);
		mEd_enterPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The listener accepts only characters that appear in the rule_password string and rejects
		// every other key.
		mEd_enterPwd.setKeyListener(new NumberKeyListener() {
			
			@Override
			protected char[] getAcceptedChars() {
				return ConfirmPwdActivity.this.getString(R.string.rule_password).toCharArray();
			}
			@Override
			public int getInputType() {
				return EditorInfo.TYPE_CLASS_TEXT;
			}
		});

		mTv_forGot.setText(getString(R.string.forgot_pwd));//忘記密碼
		mEd_enterPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// An empty field disables the button and shows the grey style; any text enables it
				// with the active style.
				if (s.toString().equals("")) {
					mBt_next.setBackgroundResource(R.drawable.dia_button_save);
					mBt_next.setEnabled(false);
					mBt_next.setTextColor(ConfirmPwdActivity.this.getResources().getColor(R.color.C19));
				}else {
					mBt_next.setBackgroundResource(R.drawable.dia_button_save_on);
					mBt_next.setEnabled(true);
					mBt_next.setTextColor(ConfirmPwdActivity.this.getResources().getColor(R.color.C18));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mEd_enterPwd.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done calls the same path as a tap, but only while the button is enabled, so an
                // empty field never triggers the check. Returning true consumes the action in
                // every case.
                if (actionId == EditorInfo.IME_ACTION_DONE&&mBt_next.isEnabled()) {
                	btNext();
                }
                return true;
			}
		});
		
	}
	/**************忘記密碼********************/
	@OnClick(R.id.tv_reques_codet)
	public void forGotPWD(){
		// Passes the current account's state code, user name, mobile and email to the
		// forgot-password screen. Its result also comes back under request 1000.
		AccountVO accountVO = MyApplication.getAccountVO();
		Intent intent = new Intent(this, ForgotPwdActivity.class);
		intent.putExtra("state", accountVO.getStateCode());
		intent.putExtra("admin", accountVO.getUname());
		intent.putExtra("phone", accountVO.getMobile());
		intent.putExtra("email", accountVO.getEmail());
		startActivityForResult(intent, 1000);
	}
	/*****下一步********/
	@OnClick(R.id.bt_ver_code)
	public void btNext(){
		// The spinner takes the button's place while the check runs, so the button cannot be
		// pressed again until a callback restores it.
		mPb_verify.setVisibility(View.VISIBLE);
		mBt_next.setVisibility(View.INVISIBLE);
		NetRequest.getInstance().doCheckPwd(mEd_enterPwd.getText().toString(), new AppApiCallback() {
			
			@Override
			public void onApiSuccess(LinkedList<BaseVO> dataList, String action, JSONObject obj) {
				// The field is read again at callback time, so the password forwarded is whatever
				// the field holds when the check returns.
				pwdOk(mEd_enterPwd.getText().toString());
			}
			
			@Override
			public void onApiError(int statusCode, String action, JSONObject obj) {
				pwdError();
			}
		});
	}
	private void pwdOk(String str) {
		mPb_verify.setVisibility(View.INVISIBLE);
		mBt_next.setVisibility(View.VISIBLE);
		mTv_error.setVisibility(View.GONE);
		// With "email" and isVerifyEmail true, ChangeEmailActivity opens for a result. With
		// "email" and false, VerifiedEmailActivity opens and this screen finishes. Any other type
		// opens ChangePhoneActivity.
		if (mType.equals("email")) {
			if (mIsVerifyEmail) {
				Intent intent = new Intent(this,ChangeEmailActivity.class);//跳至修改邮箱
				intent.putExtra("pwd", str);
				intent.putExtra("email_value", mEmail_Value);
				startActivityForResult(intent, 1000);//跳至修改邮箱
			}else {
				Intent intent = new Intent(this, VerifiedEmailActivity.class);
				intent.putExtra("pwd", str);
				intent.putExtra("email_change", mEmail_Value);
				intent.putExtra("isVerifyEmail", false);
				this.startActivity(intent);
				finish();
			}
		}else {
			Intent intent = new Intent(this,ChangePhoneActivity.class);
			intent.putExtra("pwd", str);
			startActivityForResult(intent, 1000);
		}
	}
	/**
	 * Keeps delayed hides from stacking. If errors arrive at 0 s and 2 s, the second one shows the
	 * message but posts no new runnable, so the first timer hides the message at 3 s.
	 */
	boolean mIsWait = true;//防止重複延遲隱藏錯誤提示
	private void pwdError() {
		mPb_verify.setVisibility(View.INVISIBLE);
		mBt_next.setVisibility(View.VISIBLE);
		mTv_error.setVisibility(View.VISIBLE);
		if (mIsWait) {
			mIsWait = false;
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mIsWait = true;
					mTv_error.setVisibility(View.GONE);
				}
			}, 3000);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child's 2000 is passed up as 2002 along with its data, and 1005 is passed up
		// unchanged. Any other result leaves this screen open.
		if (requestCode == 1000 && resultCode == 2000) {
			setResult(2002, data);
			this.finish();
		}else if (requestCode == 1000 && resultCode == 1005) {
			setResult(1005);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
