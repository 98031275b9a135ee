/*
 * Final step of the phone change: on opening it requests an SMS code for the number chosen
 * earlier, then lets the user type the code. It submits the password, code, area code and number
 * through ChangePhoneModule.verifyCode. The area code, number and password arrive as intent extras
 * from ChangePhoneActivity. On success the cached account is updated and result 2000 is set before
 * finishing, which makes the calling screen finish too. The explanatory text carries a clickable
 * part that sends the code again.
 */
package com.home.fragment.userfragment.changephone;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.MyApplication;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.util.StringUtils;
import com.vo.base.BaseVO;

import java.util.LinkedList;

public class VerifyCodeActivity extends BaseViewActivity implements ChangePhoneModule.ChangePhoneUI {
    @BindView(R.id.bt_ver_code)
    Button mBt_continue;
    @BindView(R.id.pb_verify_code)
    ProgressBar mPb_verifyCode;
    @BindView(R.id.et_telnum_code)
    EditText mEd_code;
    @BindView(R.id.tv_pwd_error)
    TextView mTv_error;
    @BindView(R.id.tv_text_code)
    TextView mTv_content;
    /**
     * Area code passed as the state extra, for example 886; it is shown with a leading plus sign
     * and saved to the account on success.
     */
    private String mState;
    private String mTel;
    private String mPwd;
    private ChangePhoneModule mModule;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        MyUtil.settingProgress(mPb_verifyCode, this);
        // The layout's own resend view is hidden; resending is offered through the clickable span
        // instead.
        findViewById(R.id.tv_reques_codet).setVisibility(View.GONE);
        mState = getIntent().getStringExtra("state");
        mTel = getIntent().getStringExtra("tel");
        mPwd = getIntent().getStringExtra("pwd");
        setBaseActionBar(getString(R.string.change_phone_num), R.drawable.tab_back);
        // Enabled only once the watcher set in onListener sees text.
        mBt_continue.setEnabled(false);
        mBt_continue.setText(getString(R.string.comple_done));
        mBt_continue.setTextColor(getResources().getColor(R.color.C19));
        mModule = new ChangePhoneModule(this, this);
        // Restricts typing to ASCII letters and digits; the key listener rejects other characters.
        mEd_code.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        // The first code is requested as soon as the screen opens, before the user does anything.
        mModule.sendCode(mState, mTel);
        mTv_content.setText(getClickableSpan());
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        mTv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_verify_code;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected void onListener() {
        mEd_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = s.toString();
                // Caps the code at 10 characters: pasting 12 keeps the first 10 and puts the
                // cursor at index 10. setText re-enters this method with the shortened text, which
                // then passes this check.
                if (trim.length() > 10) {
                    mEd_code.setText(trim.substring(0, 10));
                    mEd_code.setSelection(10);
                }

                // Checks the untruncated s; truncation never empties the field, so the button ends
                // up in the same state.
                if (s.toString().equals("")) {
                    mBt_continue.setBackgroundResource(R.drawable.dia_button_save);
                    mBt_continue.setEnabled(false);
                    mBt_continue.setTextColor(getResources().getColor(R.color.C19));
                } else {
                    mBt_continue.setBackgroundResource(R.drawable.dia_button_save_on);
                    mBt_continue.setEnabled(true);
                    mBt_continue.setTextColor(getResources().getColor(R.color.C18));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private SpannableString getClickableSpan() {
        String first = getString(R.string.sent_your_phone_1);
        String end = getString(R.string.sent_your_phone_2);
        // Masks mTel with '*' from index 0 to length minus 3 via StringUtils; mTel must be
        // non-null here.
        String end1 = StringUtils.replaceSequenceCharacter(mTel, '*', 0, mTel.length() - 3);
        // Fills the literal ($1) placeholder in the first string with a plus sign, the area code
        // and the masked number.
        String first2 = first.replace("($1)", ('+' + mState + end1));
        String firsts = first2 + "\n" + end;
        final SpannableString spanableInfo = new SpannableString(firsts);
        // Span example: if first2 has 20 characters and end has 6, firsts has 27. Y02 covers 0 to
        // 20 and C04 covers 20 to 27. The clickable part runs from 21 to 27, which skips the
        // newline.
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Y02)),
                0, first2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Sets the same text again, then asks for a new SMS code for the same area code
                // and number.
                mTv_content.setText(spanableInfo);
                mModule.sendCode(mState, mTel);
            }
        };
        spanableInfo.setSpan(clickableSpan, first2.length() + 1, firsts.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C04)),
                first2.length(), firsts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;

    }

    @Override
    public void sendCodeError() {
        // Posting to the UI thread means the dialog is shown there, whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleDialog(getString(R.string.error), getString(R.string.send_code_error),
                        null, getString(R.string.ok), false, new BaseActivity.DialogCallback() {
                            @Override
                            public boolean DialogOK() {
                                // Confirming closes this screen without setting result 2000, so
                                // the calling screen stays open.
                                finish();
                                return true;
                            }

                            @Override
                            public boolean DialogCancel() {
                                return true;
                            }
                        });
            }
        });

    }

    @Override
    public void phoneOK() {

    }

    @Override
    public void phoneError() {

    }

    @Override
    public void verCodeOK() {
        // Releases the lock verCode set before leaving.
        mBt_continue.setClickable(true);
        mPb_verifyCode.setVisibility(View.INVISIBLE);
        mBt_continue.setVisibility(View.VISIBLE);
        // Updates the in-memory account so other screens see the new area code and number.
        MyApplication.getAccountVO().setStateCode(mState);
        MyApplication.getAccountVO().setMobile(mTel);
        showToast(getString(R.string.phone_changed_hint));
        // ChangePhoneActivity checks for 2000 on request 3000 and then finishes as well.
        setResult(2000);
        finish();
    }

    @Override
    public void verdeError(int error) {
        mBt_continue.setClickable(true);
        mPb_verifyCode.setVisibility(View.INVISIBLE);
        mBt_continue.setVisibility(View.VISIBLE);
        // Response code 1020000 gets the inline message under the field. Other codes go to
        // onNetworkError first, and the generic dialog appears only if it returns false.
        if (error == 1020000) {
            mTv_error.setVisibility(View.VISIBLE);
            mTv_error.setText(getString(R.string.code_valid));
        } else {
            if (onNetworkError(error)) return;
            titleDialog(getString(R.string.error), getString(R.string.phone_change_hint)
                    , null, getString(R.string.ok), true, null);
        }
    }

    @OnClick(R.id.bt_ver_code)
    public void verCode() {
        // Locked until verCodeOK or verdeError restores it.
        mBt_continue.setClickable(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mPb_verifyCode.setVisibility(View.VISIBLE);
        mBt_continue.setVisibility(View.INVISIBLE);
        // The typed code is sent as entered; the watcher keeps it to at most 10 characters.
        mModule.verifyCode(mPwd, mEd_code.getText().toString(), mState, mTel);
    }

    @Override
    public void settingWinAdt(LinkedList<com.vo.base.BaseVO> nation, boolean isReturn) {

    }

    @Override
    public void getStateCodeError(boolean isReturn) {
        if (isReturn) return;
    }
}
