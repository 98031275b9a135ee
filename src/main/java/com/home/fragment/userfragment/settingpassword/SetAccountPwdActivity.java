/*
 * Lets the user type a new account password and submits it together with the old one already
 * verified on the previous screen. onInitView reads that old password from the "pwd" extra, starts
 * Save disabled and attaches mWatcher, which enables Save whenever the field is non-empty.
 * pwd_save runs local checks in a fixed order (length 8 to 16, differs from the old password,
 * contains an upper-case letter) and reports the first one that fails without calling the server.
 * When all pass, the reset request is sent. Success shows a dialog whose OK returns result code
 * 3000 and closes the screen, while failure shows an error dialog and keeps the user here.
 */
package com.home.fragment.userfragment.settingpassword;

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

import com.BaseActivity;
import com.MyApplication;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.vo.AccountVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class SetAccountPwdActivity extends BaseViewActivity {
    @BindView(R.id.edit_password)
    EditText mEd_pwd;
    @BindView(R.id.pwd_save)
    Button mBt_save;
    @BindView(R.id.set_new_pb)
    ProgressBar mPb_loading;
    @BindView(R.id.iv_del_pwd)
    ImageView mIv_delPwd;
    @BindView(R.id.iv_del_conpwd)
    ImageView mIv_delConpwd;
    @BindView(R.id.tv_pwd_error)
    TextView mTv_error;
    private boolean mIsShowConPwd;
    /**
     * True while the new password is shown as plain text; delPwd flips it on each tap of the eye
     * icon.
     */
    private boolean mIsShowPwd;
    /**
     * pwd_save calls equals on this value, so the "pwd" extra must be present.
     */
    private String mOldPwd;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.change_pwd), R.drawable.tab_back);
        // Opens the soft keyboard as soon as the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        MyUtil.settingProgress(mPb_loading,this);

        // The previous screen always attaches a Bundle with this key; an intent without extras
        // would make getExtras return null and this line throw.
        mOldPwd = getIntent().getExtras().getString("pwd");

        mBt_save.setEnabled(false);
        mBt_save.setBackgroundResource(R.drawable.btn_save_off);
        mBt_save.setTextColor(getResources().getColor(R.color.C19));

        mEd_pwd.setHint(R.string.pwd_hint);

        mEd_pwd.addTextChangedListener(mWatcher);
        // The confirm-field icon starts hidden, and no code in this class shows it again.
        mIv_delConpwd.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_set_account_pwd;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected void onListener() {
        mEd_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The eye icon appears only while the field has focus, and the field's background
                // follows the same state.
                if(hasFocus){
                    mEd_pwd.setBackgroundResource(R.drawable.bg_edittext);
                    mIv_delPwd.setVisibility(View.VISIBLE);
                }
                else{
                    mEd_pwd.setBackgroundResource(R.drawable.bg_edittext_lose_focus);
                    mIv_delPwd.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.pwd_save)
    public void pwd_save(){
        // Clearing the old error first keeps a stale message from staying on screen once the input
        // passes every check.
        mTv_error.setVisibility(View.INVISIBLE);
        String pwd = mEd_pwd.getText().toString();

        // Both bounds are inclusive: 8 and 16 characters pass, while 7 or 17 fail and show the
        // illegal-password text.
        if(pwd.length() < 8 || pwd.length() > 16){
            pwdNotValid();
            return;
        }

        // This check runs before the capital check, so reusing the old password reports this
        // dialog even if that password has no capital.
        if(mOldPwd.equals(pwd)){
            oldNewPwdEqually();
            return;
        }

        // isAcronym returns true when no capital is present: "password1" stops here, while
        // "Password1" goes on to the request.
        if(isAcronym(pwd)){
            leastOneCapital();
            return;
        }

        // Hiding Save while the request is pending keeps it from being sent twice; both callbacks
        // show Save again.
        mPb_loading.setVisibility(View.VISIBLE);
        mBt_save.setVisibility(View.INVISIBLE);

        AccountVO accountVO = MyApplication.getAccountVO();

        // Sends the user name, the literal 0, the old password and the new one. The callback then
        // runs changePwdOk or changePwdError.
        NetRequest.getInstance().accountPwdreset(accountVO.getUname(),0,mOldPwd,pwd, new AppApiCallback() {
             @Override
             public void onApiSuccess(LinkedList<BaseVO> f, String s, JSONObject j) {
                 changePwdOk();
             }

             @Override
             public void onApiError(int i, String s, JSONObject j) {
                 changePwdError();
             }
         });

    }

    // Returns true when the string contains no upper-case letter.
    public boolean isAcronym(String str){  

        // Scans the string until the first upper-case character, which returns false. Digits and
        // symbols never count, and an empty string returns true.
        for(int i=0;i<str.length();i++){

            if(Character.isUpperCase(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

    private void leastOneCapital(){
        mTv_error.setVisibility(View.VISIBLE);
        mTv_error.setText(R.string.at_least_one_capital);
    }

    private void pwdNotValid(){
        mTv_error.setVisibility(View.VISIBLE);
        mTv_error.setText(R.string.pwd_illegal);
    }

    private void oldNewPwdEqually(){
        titleDialog(getString(R.string.error_title), getString(R.string.new_old_pwd_equally), null,
                getString(R.string.ok), true, new BaseActivity.DialogCallback() {
                    @Override
                    public boolean DialogOK() {
                        return true;
                    }

                    @Override
                    public boolean DialogCancel() {
                        return false;
                    }
                });
    }

    private void changePwdOk(){
        mPb_loading.setVisibility(View.INVISIBLE);
        mBt_save.setVisibility(View.VISIBLE);

        titleDialog(getString(R.string.reset_pwd_ok), getString(R.string.pwd_setting_ok), null,
                getString(R.string.ok), false, new BaseActivity.DialogCallback() {
                    @Override
                    public boolean DialogOK() {
                        // Result code 3000 is what AffirmOldPwdActivity waits for, so it finishes
                        // too and both screens close together.
                        setResult(3000);
                        finish();
                        return true;
                    }

                    @Override
                    public boolean DialogCancel() {
                        return false;
                    }
                });
    }

    /**
     * On failure the typed password stays in the field, so the user can retry from this screen.
     */
    private void changePwdError(){
        mPb_loading.setVisibility(View.INVISIBLE);
        mBt_save.setVisibility(View.VISIBLE);

        titleDialog(getString(R.string.error_title), getString(R.string.error_set_pwd), null,
                getString(R.string.ok), true, new BaseActivity.DialogCallback() {
                    @Override
                    public boolean DialogOK() {

                        return true;
                    }

                    @Override
                    public boolean DialogCancel() {
                        return false;
                    }
                });
    }

    @OnClick(R.id.iv_del_pwd)
    public void delPwd(){
        mIsShowPwd = !mIsShowPwd;
        // The icon's selected state mirrors the flag, so the icon changes along with the text
        // visibility.
        mIv_delPwd.setSelected(mIsShowPwd);
        if(mIsShowPwd){
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks them.
            mEd_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        else{
            mEd_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Puts the cursor back at the end of the text after the display mode switches.
        mEd_pwd.setSelection(mEd_pwd.getText().length());
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Save is enabled for any non-empty input, unlike the previous screen's 8-character
            // minimum, so length problems show up only when pwd_save runs.
            String pwd = mEd_pwd.getText().toString();
            if(pwd.equals("")){
                mBt_save.setEnabled(false);
                mBt_save.setBackgroundResource(R.drawable.btn_save_off);
                mBt_save.setTextColor(getResources().getColor(R.color.C19));
            }
            else{
                mBt_save.setEnabled(true);
                mBt_save.setBackgroundResource(R.drawable.btn_save_on);
                mBt_save.setTextColor(getResources().getColor(R.color.C18));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



}
