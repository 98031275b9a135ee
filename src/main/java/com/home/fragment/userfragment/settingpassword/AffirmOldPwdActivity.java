/*
 * Asks the user to re-enter the current password, checks it with the server, and on success passes
 * it to SetAccountPwdActivity so a new one can be chosen. The Next button stays disabled until the
 * field holds at least 8 characters. Tapping it hides the button and the forgot link behind a
 * progress bar until the callback runs pwdOk or pwdError, and each of those shows them again. The
 * forgot link starts ForgotPwdActivity with the account's details. Both child screens use request
 * code 2000, and onActivityResult closes this screen when either returns result code 2000 or 3000.
 */
package com.home.fragment.userfragment.settingpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.MyApplication;
import com.login.forgotpwd.ForgotPwdActivity;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.vo.AccountVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class AffirmOldPwdActivity extends BaseActivity {
    /**
     * These fields are filled by the generated binding class when ButterKnife.bind runs in
     * onCreate, so nothing may use them before that call.
     */
    @BindView(R.id.et_enter_old_pwd)
    EditText mEd_pwd;
    @BindView(R.id.tv_forgot_pwd)
    TextView mTv_forgotPwd;
    @BindView(R.id.set_next)
    Button mBt_next;
    @BindView(R.id.old_pb)
    ProgressBar mPb_oldLoading;
    @BindView(R.id.tv_pwd_error)
    TextView mTv_pwdError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affirm_old_pwd);
        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.change_pwd), R.drawable.tab_back);
        MyUtil.settingProgress(mPb_oldLoading,this);
        // Next starts disabled and grey because the field starts empty; from here on the watcher
        // below decides its state.
        mBt_next.setEnabled(false);
        mBt_next.setTextColor(getResources().getColor(R.color.C19));

        mEd_pwd.setMaxLines(16);

        mEd_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The threshold counts characters: "abcdefg" (7) keeps Next disabled, and typing
                // an eighth character enables it and switches to the "on" background.
                if(!s.toString().equals("") && s.toString().length() >= 8){
                    mBt_next.setEnabled(true);
                    mBt_next.setBackgroundResource(R.drawable.btn_save_on);
                    mBt_next.setTextColor(getResources().getColor(R.color.C18));
                }
                else{
                    mBt_next.setEnabled(false);
                    mBt_next.setBackgroundResource(R.drawable.btn_save_off);
                    mBt_next.setTextColor(getResources().getColor(R.color.C19));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.tv_forgot_pwd)
    public void forGot(){

        // The account details come from the application-wide AccountVO and are forwarded under the
        // extras keys admin, state, phone and email.
        AccountVO accountVO = MyApplication.getAccountVO();

        Intent it = new Intent(this, ForgotPwdActivity.class);
        it.putExtra("admin",accountVO.getUname());
        it.putExtra("state",accountVO.getStateCode());
        it.putExtra("phone",accountVO.getMobile());
        it.putExtra("email",accountVO.getEmail());
        startActivityForResult(it, 2000);
    }

    @OnClick(R.id.set_next)
    public void setNext(){
        // Hiding Next and the forgot link while the check runs keeps them from being tapped again
        // before the callback answers.
        mPb_oldLoading.setVisibility(View.VISIBLE);
        mTv_forgotPwd.setVisibility(View.INVISIBLE);
        mBt_next.setVisibility(View.INVISIBLE);
        NetRequest.getInstance().doCheckPwd(mEd_pwd.getText().toString(), new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> f, String s, JSONObject j) {
                // Any success callback counts as a correct password; the returned list, message
                // and JSON are not read.
                pwdOk();
            }

            @Override
            public void onApiError(int i, String s, JSONObject j) {
                pwdError();
            }
        });

    }

    private void pwdOk(){
        mTv_pwdError.setVisibility(View.INVISIBLE);
        mPb_oldLoading.setVisibility(View.INVISIBLE);
        mTv_forgotPwd.setVisibility(View.VISIBLE);
        mBt_next.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        // The verified old password goes to the next screen under the key "pwd". There it is
        // compared with the new password and sent with the reset request.
        bundle.putString("pwd",mEd_pwd.getText().toString());
        Intent it = new Intent(this, SetAccountPwdActivity.class);
        it.putExtras(bundle);

        startActivityForResult(it, 2000);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SetAccountPwdActivity sets 3000 after a successful change, so this screen closes along
        // with it. Any other result, such as returning with back, leaves this screen open.
        if(requestCode == 2000 && resultCode == 3000){
            finish();
        }
        else if(requestCode == 2000 && resultCode == 2000){
            finish();
        }
    }

    private void pwdError(){
        mPb_oldLoading.setVisibility(View.INVISIBLE);
        mTv_forgotPwd.setVisibility(View.VISIBLE);
        mBt_next.setVisibility(View.VISIBLE);
        // The error text appears only after a failed check; pwdOk hides it again on the next
        // success.
        mTv_pwdError.setVisibility(View.VISIBLE);
    }

}
