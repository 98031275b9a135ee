/*
 * Collects a new email address, checks it locally, and submits it through NetRequest.accountModify
 * together with the stored nickname, the stored real name and the password handed in by the
 * caller. onInitView reads the "pwd", "email_value" and "isVerifyEmail" extras and adapts a shared
 * verification layout, the text watcher from onListener decides when the next button is usable,
 * and ver_code validates the address and sends it. On success a dialog either opens
 * VerifiedEmailActivity with request code 1000 or returns result 1008 with the address.
 * onActivityResult passes a 1005 result from that screen on as 2000, or clears the input on 1007.
 */
package com.home.fragment.userfragment.changeemail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.vo.AccountVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class ChangeEmailActivity extends BaseViewActivity {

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
    @BindView(R.id.iv_del_telnum_code)
    ImageView mIv_delTelnumCode;
    /**
     * Password from the caller's "pwd" extra, forwarded unchanged to accountModify and to
     * whichever screen comes next.
     */
    private String mPwd;
    /**
     * Chooses the success path: true opens VerifiedEmailActivity, false returns the address to the
     * caller with result 1008.
     */
    private boolean mIsVerifyEmail = true;
    /**
     * Current address from the "email_value" extra; when non-empty it switches the action bar, and
     * ver_code rejects it as the new address.
     */
    private String mEmail_Value;


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_verify_code;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }


    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPwd = getIntent().getStringExtra("pwd");
        mEmail_Value = getIntent().getStringExtra("email_value");
        // A missing extra leaves the default of true.
        try {
            mIsVerifyEmail = getIntent().getBooleanExtra("isVerifyEmail", true);
        } catch (Exception e) {

        }
        // With a current address the back image finishes with result code 1005; without one a
        // plain action bar is used.
        if (mEmail_Value != null && !mEmail_Value.equals("")) {
            setHomeBaseActionBar(getString(R.string.email), new BaseActivity.ShowActionBar() {
                @Override
                public void setOnClickImage() {
                    setResult(1005);
                    finish();
                }

                @Override
                public void getLeftImage(ImageView iv_img) {
                    iv_img.setImageResource(R.drawable.tab_back);
                }
            });
        } else {
            setBaseActionBar(getString(R.string.email), R.drawable.tab_back);
        }
        MyUtil.settingProgress(mPb_verify, this);
        // The layout is shared with a code-verification screen, so the request link is hidden and
        // every text is replaced with the email prompts.
        mTv_forGot.setVisibility(View.GONE);
        mTv_title.setText(getString(R.string.m_user_input_your_email_title));
        mTv_text.setText(getString(R.string.m_user_input_your_email_content));
        mEd_enterPwd.setHint(getString(R.string.m_user_input_email2));
        mBt_next.setText(getString(R.string.next));
        // Next starts disabled in colour C19 until the watcher sees a non-empty field.
        mBt_next.setEnabled(false);
        mBt_next.setTextColor(getResources().getColor(R.color.C19));

    }

    @Override
    protected void onListener() {

        mEd_enterPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String pwd = charSequence.toString();
                // Caps input at 35 characters, e.g. pasting 40 characters rewrites the field to
                // the first 35 and puts the cursor at the end; setText fires this watcher again
                // with the shortened text.
                if (pwd.length() > 35) {
                    mEd_enterPwd.setText(pwd.substring(0, 35));
                    mEd_enterPwd.setSelection(35);
                }
                // The first character must be an ASCII letter or digit, so typing "." or "@" first
                // empties the field at once.
                if (pwd != null && pwd.length() != 0) {
                    char c = pwd.charAt(0);
                    if (!isLetterDigitOrChinese(c)) {
                        mEd_enterPwd.setText("");
                        pwd = "";
                    }
                }
                // An empty field hides the delete icon and disables next; any text shows the icon,
                // enables next and hides an earlier error.
                if (pwd.equals("")) {
                    mIv_delTelnumCode.setVisibility(View.INVISIBLE);
                    mBt_next.setBackgroundResource(R.drawable.dia_button_save);
                    mBt_next.setEnabled(false);
                    mBt_next.setTextColor(getResources().getColor(R.color.C19));
                } else {
                    mIv_delTelnumCode.setVisibility(View.VISIBLE);
                    mBt_next.setBackgroundResource(R.drawable.dia_button_save_on);
                    mBt_next.setEnabled(true);
                    mBt_next.setTextColor(getResources().getColor(R.color.C18));
                    mTv_error.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    @OnClick(R.id.bt_ver_code)
    public void ver_code() {
        // Read from the field on every call, so a retry from the error dialog resubmits whatever
        // is typed at that moment; the button is enabled only while the field is non-empty.
        final String email = mEd_enterPwd.getText().toString();
        char c = email.charAt(0);
        // The address must start with a letter or a digit
        if (!(c > '@' && c < '[' || c > '`' && c < '{' || c > '/' && c < ':')) {
            mTv_error.setVisibility(View.VISIBLE);
            mTv_error.setText(getString(R.string.email_valid));
            return;
        }

        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})$";

        if (!email.matches(str)) {
            mTv_error.setVisibility(View.VISIBLE);
            mTv_error.setText(getString(R.string.email_valid));
            return;
        }

        // Reusing the current address shows the repetition error, and clearing the field also
        // disables next through the watcher.
        if (email.equals(mEmail_Value)) {
            mTv_error.setVisibility(View.VISIBLE);
            mTv_error.setText(getString(R.string.m_change_email_verify_repetition));
            mEd_enterPwd.setText("");
            return;
        }

        // The progress bar replaces the button while the request runs; the button comes back on
        // error or before opening the verification screen.
        mBt_next.setVisibility(View.INVISIBLE);
        mPb_verify.setVisibility(View.VISIBLE);

        AccountVO account = MyApplication.getAccountVO();
        // The stored nickname and real name go with the new address and mPwd in a single modify
        // call.
        NetRequest.getInstance().accountModify(account.getNick(), email, mPwd, account.getRealname(), new AppApiCallback() {

            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String message, JSONObject response_json) {
                mTv_error.setVisibility(View.INVISIBLE);
                // The local account takes the new address as soon as the server accepts it, before
                // the user answers the dialog.
                MyApplication.getAccountVO().setEmail(email);
                getUIDialog().createDialog(getString(R.string.m_change_email_verify_sent_title), getString(R.string.m_change_email_verify_sent_text), 85, 0, new IUI.cb_uiDialog() {
                    @Override
                    public void onUIDialog(int type) {
                        // Type -1 only logs and type 0 picks the next screen; every type ends by
                        // cancelling the dialog.
                        switch (type) {
                            case -1:
                                Log.e("TAG", "onUIDialog: --------------------------测试是否点击弹窗之外");
                                break;

                            case 0:
                                // The verify path restores the button before leaving, because this
                                // activity stays underneath and waits for result 1000.
                                if (mIsVerifyEmail) {
                                    Intent intent = new Intent(ChangeEmailActivity.this, VerifiedEmailActivity.class);
                                    intent.putExtra("pwd", mPwd);
                                    intent.putExtra("email_change", email);
                                    mBt_next.setVisibility(View.VISIBLE);
                                    mPb_verify.setVisibility(View.INVISIBLE);
                                    startActivityForResult(intent, 1000);
                                } else {
                                    // The non-verify path returns the same extras plus
                                    // isVerifyEmail false as result 1008 and closes this screen.
                                    Intent intent = new Intent();
                                    intent.putExtra("pwd", mPwd);
                                    intent.putExtra("email_change", email);
                                    intent.putExtra("isVerifyEmail", false);
                                    setResult(1008, intent);
                                    finish();
                                }

                                break;
                        }
                        getUIDialog().cancelDialog();
                    }
                });
            }

            @Override
            public void onApiError(int errorCode, String message, JSONObject response_json) {
                // Confirming the failure dialog (type 0) runs ver_code again with the current
                // field text.
                getUIDialog().createDialog(getString(R.string.m_change_email_verify_send_fail_title), getString(R.string.m_change_email_verify_send_fail_content), Gravity.CENTER, 0, new IUI.cb_uiDialog() {
                    @Override
                    public void onUIDialog(int type) {
                        if (type == 0) {
                            ver_code();
                        }
                        getUIDialog().cancelDialog();
                    }
                });
                // The button is restored as soon as the dialog is shown, without waiting for the
                // user's choice.
                mBt_next.setVisibility(View.VISIBLE);
                mPb_verify.setVisibility(View.INVISIBLE);
            }
        });

    }

    @OnClick(R.id.iv_del_telnum_code)
    public void delTelCode() {
        // Clearing the field makes the watcher hide this icon and disable next.
        mEd_enterPwd.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 comes from VerifiedEmailActivity's back image and is passed on as 2000 with its
        // data; 1007 comes from its change-address link and clears the field for another entry.
        if (requestCode == 1000 && resultCode == 1005) {
            setResult(2000, data);
            finish();
        } else if (requestCode == 1000 && resultCode == 1007) {
            mEd_enterPwd.setText("");
        }
    }


    /**
     * Accepts ASCII letters and digits only, e.g. 'é' or any CJK character returns false.
     */
    public boolean isLetterDigitOrChinese(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9';
    }

}
