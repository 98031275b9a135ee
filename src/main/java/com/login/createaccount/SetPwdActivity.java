/*
 * Collects the new account password for a user name passed in the intent extras. Once the password
 * passes the checks, both are handed on to MessAuthenActivity. The next button stays disabled
 * while the field is empty. On press, the password must be 8 to 16 characters and contain at least
 * one upper-case letter; otherwise an error text is shown. An eye icon toggles between masked and
 * plain display, and it is visible only while the field has focus.
 */
package com.login.createaccount;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.soltetra.controller.R;

/**
 * Description:创建密码
 */
public class SetPwdActivity extends BaseActivity {

    @BindView(R.id.ed_enter_password)
    EditText mEd_pwd;
    @BindView(R.id.bt_pwd_next)
    Button mBt_save;
    @BindView(R.id.iv_del_pwd)
    ImageView mIv_pwd;
    @BindView(R.id.tv_pwd_error)
    TextView mTv_error;

    private String mUserName;
    private boolean mIsShowPwd;
    private boolean mIsShowConPwd;

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s, and enables the button for any non-empty text.
            // The length and capital checks wait for fulfill.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        ButterKnife.bind(this);
        // The starting intent must carry extras. getExtras() returns null otherwise, and this call
        // then throws.
        mUserName = getIntent().getExtras().getString("userName");
        setBaseActionBar(getString(R.string.password), R.drawable.tab_back);
        // Starts disabled because the watcher fires only on a change, and the field begins empty.
        mBt_save.setEnabled(false);
        mBt_save.setBackgroundResource(R.drawable.btn_save_off);
        mBt_save.setTextColor(getResources().getColor(R.color.C19));
        mEd_pwd.setHint(R.string.pwd_hint);
        mEd_pwd.addTextChangedListener(mWatcher);
        initEditText();
        // 显示键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    @OnClick(R.id.bt_pwd_next)
    public void fulfill() {
        String pwd = mEd_pwd.getText().toString();
        // Length is counted in chars: 7 fails, 8 and 16 pass, and 17 fails.
        if (pwd.length() < 8 || pwd.length() > 16) {
            mTv_error.setVisibility(View.VISIBLE);
            mTv_error.setText(getString(R.string.pwd_illegal));
        } else {
            // isAcronym returns true when no capital is found. So "password1" stops here, while
            // "Password1" goes on.
            if (isAcronym(pwd)) {
                mTv_error.setVisibility(View.VISIBLE);
                mTv_error.setText(getString(R.string.at_least_one_capital));
                return;
            }
            //注册函数
            Intent intent = new Intent(this, MessAuthenActivity.class);
            // The password leaves as a plain string extra together with the user name.
            intent.putExtra("userName", mUserName);
            intent.putExtra("pwd", pwd);
            startActivity(intent);
        }
    }

    /**
     * 提示两次密码不一样
     */
    private void pwdNotMatch(String title, String content) {
        titleDialog(title, content, null, getString(R.string.ok), true, null);
    }

    /**
     * 判断字符串是否不含大写字母
     *
     * @param str 待检查的字符串
     * @return 不含大写字母时返回true
     */
    public boolean isAcronym(String str) {
        for (int i = 0; i < str.length(); i++) {
            // Character.isUpperCase also counts capitals outside A–Z, so for example "É" passes
            // the check.
            if (Character.isUpperCase(str.charAt(i))) {
                return false;
            }
        }
        // Also returns true for an empty string.
        return true;
    }

    private void initEditText() {
        mEd_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEd_pwd.setBackgroundResource(R.drawable.bg_edittext);
                    mIv_pwd.setVisibility(View.VISIBLE);
                } else {
                    mEd_pwd.setBackgroundResource(R.drawable.bg_edittext_lose_focus);
                    mIv_pwd.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.iv_del_pwd)
    public void delPwd() {
        // Toggles between shown and hidden, and marks the icon selected while the password is
        // shown.
        mIsShowPwd = !mIsShowPwd;
        mIv_pwd.setSelected(mIsShowPwd);
        if (mIsShowPwd) {
            //显示密码
            mEd_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //隐藏密码
            mEd_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the display change.
        mEd_pwd.setSelection(mEd_pwd.getText().toString().length());
    }

}
