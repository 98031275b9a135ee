/*
 * Lets the user pick phone or email for resetting the password. onCreate stores the intent extras,
 * and each choice forwards them to ForVereifyCodeActivity with request code 1000. A 2000 result
 * from that screen is passed to this screen's caller, and this screen closes.
 */
package com.login.forgotpwd;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.soltetra.controller.R;

public class ForgotPwdActivity extends BaseActivity {


    private String mState;//电话号码所在国家
    private String mAdmin;//登录所用用户名
    private String mPhone;//注册所用电话号码
    private String mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.forgot_pwd));


        Intent intent = getIntent();
        mState = intent.getStringExtra("state");
        mAdmin = intent.getStringExtra("admin");
        // Read from the "phone" extra but forwarded under the "mobile" key, which
        // ForVereifyCodeActivity reads.
        mPhone = intent.getStringExtra("phone");
        mEmail = intent.getStringExtra("email");
    }

    @OnClick(R.id.iv_phone)
    public void phone() {
        // The phone path sends the stored values without checking them, unlike the email path.
        Intent intent = new Intent(ForgotPwdActivity.this, ForVereifyCodeActivity.class);
        intent.putExtra("admin",mAdmin);
        intent.putExtra("state",mState);
        intent.putExtra("mobile",mPhone);
        intent.putExtra("type","mobile");
        startActivityForResult(intent,1000);
    }

    @OnClick(R.id.iv_email)
    public void email() {
        // Email reset proceeds only when an email is present and non-empty; otherwise the user
        // sees a hint dialog.
        if (mEmail != null && !mEmail.equals("")) {
            Intent intent = new Intent(ForgotPwdActivity.this, ForVereifyCodeActivity.class);

            intent.putExtra("admin",mAdmin);
            intent.putExtra("email",mEmail);
            intent.putExtra("type","email");
            startActivityForResult(intent,1000);
        } else {
            emailNull();
        }
    }

    private void emailNull() {
        // Shows a dialog with a single OK button and no callback, so tapping OK only dismisses it.
        titleDialog(getString(R.string.Oops),getString(R.string.email_null_hint),null,
                getString(R.string.ok),false,null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 2000 is passed to the caller, and this screen closes, keeping the chain of
        // closing screens unbroken.
        if (requestCode == 1000) {
            if (resultCode == 2000){
                setResult(2000);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
