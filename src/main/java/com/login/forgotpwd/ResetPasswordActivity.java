/*
 * Lets the user set a new password at the end of a reset flow, using the "admin" and "code"
 * strings from the launching Intent. onInitView reads those extras and starts the save button
 * disabled, and mWatcher turns it on whenever the field holds any text. A tap on the button runs
 * fulfill, which checks the length and for a capital letter before calling accountPwdreset. On
 * success the password is written under "user_pwd" and a dialog can finish the screen with result
 * 2000, while delPwd switches the field between masked and plain text.
 */
package com.login.forgotpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.MyUtil;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseViewActivity {

    @BindView(R.id.ed_enter_password)
    EditText mEd_pwd;
    @BindView(R.id.tv_pwd_edter)
    TextView mTv_pwdHint;
    @BindView(R.id.tv_title)
    TextView mTv_title;
    @BindView(R.id.bt_pwd_next)
    Button mBt_save;
    @BindView(R.id.pb_pwd_loading)
    ProgressBar mPb_loading;
    @BindView(R.id.iv_del_pwd)
    ImageView mIv_delPwd;
    @BindView(R.id.tv_pwd_error)
    TextView mTv_error;

    private boolean mIsShowPwd;

    private boolean mIsShowConPwd;
    /**
     * Both values come from Intent extras and go unchanged into the reset request; either is null
     * if its extra is missing.
     */
    private String mAdmin,mCode;

    @Override
    protected void onInitView(Bundle instanceState) {
        ButterKnife.bind(this);
        Intent getEmail = getIntent();
        mAdmin = getEmail.getStringExtra("admin");
        mCode = getEmail.getStringExtra("code");

        mTv_title.setText(getString(R.string.create_password));
        MyUtil.settingProgress(mPb_loading, this);
        setBaseActionBar(getString(R.string.reset_pass), R.drawable.tab_back);
        mBt_save.setText(getString(R.string.m_login_reset_password_btn));
        // The field starts empty, so the button starts off; from here on mWatcher keeps it in step
        // with the text.
        mBt_save.setEnabled(false);
        mBt_save.setBackgroundResource(R.drawable.btn_save_off);
        mBt_save.setTextColor(getResources().getColor(R.color.C19));

        mEd_pwd.setHint(R.string.pwd_hint);
        mEd_pwd.addTextChangedListener(mWatcher);

        initEditText();
        mEd_pwd.setBackgroundResource(R.drawable.bg_edittext);
        mIv_delPwd.setVisibility(View.VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than s, and nothing is trimmed, so a single space is
            // enough to turn the button on.
            if (mEd_pwd.getText().toString().equals("")) {
                mBt_save.setEnabled(false);
                mBt_save.setBackgroundResource(R.drawable.btn_save_off);
                mBt_save.setTextColor(getResources().getColor(R.color.C19));
            } else {
                mBt_save.setEnabled(true);
                mBt_save.setBackgroundResource(R.drawable.btn_save_on);
                mBt_save.setTextColor(getResources().getColor(R.color.C18));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @OnClick(R.id.bt_pwd_next)
    public void fulfill() {
        mTv_error.setVisibility(View.INVISIBLE);
        final String pwd = mEd_pwd.getText().toString();

        // Both bounds are inclusive: 8 and 16 characters pass, while 7 or 17 show pwd_illegal and
        // send no request.
        if (pwd.length() < 8 || pwd.length() > 16) {
            mTv_error.setVisibility(View.VISIBLE);
            mTv_error.setText(getString(R.string.pwd_illegal));
            return;
        }
        // isAcronym returns true when no character is uppercase, so "password1" is rejected here
        // and "Password1" goes on.
        if(isAcronym(pwd)){
            //沒有大寫字母
            mTv_error.setVisibility(View.VISIBLE);
            mTv_error.setText(getString(R.string.at_least_one_capital));
            return;
        }
        // Hiding the button while the spinner shows means it takes no taps during the request;
        // both callbacks make it visible again.
        mPb_loading.setVisibility(View.VISIBLE);
        mBt_save.setVisibility(View.INVISIBLE);
        NetRequest.getInstance().accountPwdreset(mAdmin, 1, mCode, pwd, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> dataList, String response_code, JSONObject raw) {
                MySharedPreferences mySharedPreferences = new MySharedPreferences(ResetPasswordActivity.this);
                // The password is saved locally only after the server has accepted it.
                mySharedPreferences.write("user_pwd", pwd);
                mPb_loading.setVisibility(View.INVISIBLE);
                mBt_save.setVisibility(View.VISIBLE);
                getUIDialog().createDialog(getString(R.string.dialog_title_setting_ok),
                        getString(R.string.dialog_title_forpwd_hint),
                        21,
                        0,
                        new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int btn_count) {
                                // Only button index 0 sets result 2000 and closes the screen; any
                                // other index leaves it open.
                                if (btn_count == 0) {
                                    setResult(2000);
                                    finish();
                                }
                            }
                        });
            }

            @Override
            public void onApiError(int error, String response_code, JSONObject raw) {
                // On failure the typed password stays in the field, so the user can tap again to
                // retry.
                mPb_loading.setVisibility(View.INVISIBLE);
                mBt_save.setVisibility(View.VISIBLE);
                getUIDialog().createDialog(getString(R.string.error),
                        getString(R.string.error_set_pwd),
                        17,
                        0,
                        null);
            }
        });
    }

    private void pwdNotMatch(String title, String content) {
        titleDialog(title, content, null, getString(R.string.ok), true, null);
    }

    /**
     * Scans left to right and returns false at the first uppercase character; "Pass" stops at
     * index 0, "pass" checks all four and returns true, and an empty string returns true.
     */
    public boolean isAcronym(String word){
        for(int i = 0; i < word.length(); i++)
        {
            if(Character.isUpperCase(word.charAt(i)))
                return false;
        }
        return true;
    }
    private void initEditText() {
        // The icon is visible only while the field has focus; losing focus hides it and switches
        // to the lost-focus background.
        mEd_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEd_pwd.setBackgroundResource(R.drawable.bg_edittext);
                    mIv_delPwd.setVisibility(View.VISIBLE);
                } else {
                    mEd_pwd.setBackgroundResource(R.drawable.bg_edittext_lose_focus);
                    mIv_delPwd.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.iv_del_pwd)
    public void delPwd() {
        // mIsShowPwd starts false, so the first tap shows plain text; the icon's selected state
        // follows the flag so its drawable can show the mode.
        mIsShowPwd = !mIsShowPwd;
        mIv_delPwd.setSelected(mIsShowPwd);
        if (mIsShowPwd) {
            mEd_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEd_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        mEd_pwd.setSelection(mEd_pwd.getText().length());
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        // No presenter is used, so the base class gets null.
        return null;
    }

    @Override
    protected void onListener() {

    }
}
