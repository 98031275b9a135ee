/*
 * Verifies a password-reset code sent by SMS or by email, then passes the code on to the reset
 * screen. onInitView reads the intent extras, picks phone or email mode into M_Type, shows the
 * masked destination and starts a first send through resendCode. Phone codes go through SMSSDK,
 * whose EventHandler reports back through showCodeDialog; email codes go through
 * NetRequest.doEmailSendCode. A 30-second countdown locks the resend label in between sends.
 * Entering text enables the continue button, which calls doAccountVerifyCode and on success opens
 * ResetPasswordActivity with request code 1000; a 2000 result from there is passed upward and this
 * screen closes.
 */
package com.login.forgotpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.CountDownTimerUtils;
import com.util.MyUtil;
import com.util.StringUtils;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class ForVereifyCodeActivity extends BaseViewActivity implements View.OnClickListener {

    @BindView(R.id.et_telnum_code)
    EditText mEd_code;

    @BindView(R.id.bt_ver_code)
    Button mBt_continue;

    @BindView(R.id.pb_verify_code)
    ProgressBar mPb_codeLoad;

    @BindView(R.id.tv_pwd_error)
    TextView mTv_error;

    @BindView(R.id.tv_text_code)
    TextView mTv_text;

    /**
     * Raw "type" extra, sent unchanged to the server in both the verify and the email-send
     * requests.
     */
    private String mType;
    private String mAdmin;
    private String mPhone;
    private String mEmail;
    /**
     * Country code for the phone number; it is shown with a "+" prefix and passed to
     * SMSSDK.getVerificationCode.
     */
    private String mState;

    @BindView(R.id.tv_resend_code)
    TextView mTvResendCode;
    /**
     * Countdown of the current resend lock; onDestroy cancels it so no tick runs after the screen
     * is gone.
     */
    private CountDownTimerUtils mTimerUtils;
    /**
     * Set by each SMS request and cleared by the first showCodeDialog call, so one request shows
     * at most one result dialog even if the handler fires again.
     */
    private boolean isSend;
    private EventHandler eventHandler;
    /**
     * title and content are written by the SMS event handler right before showCodeDialog reads
     * them on the UI thread.
     */
    private String title;
    private String content;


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
        Intent intent = getIntent();
        setBaseActionBar(getString(R.string.confiem_account),R.drawable.tab_back);

        // Only the exact value "mobile" selects phone mode; every other value falls through to
        // email mode.
        mType = intent.getStringExtra("type");
        if (mType.equals("mobile"))
            M_Type = M_PHONE;
        else
            M_Type = M_EMAIL;

        mAdmin = intent.getStringExtra("admin");
        mState = intent.getStringExtra("state");
        mPhone = intent.getStringExtra("mobile");
        mEmail = intent.getStringExtra("email");



        // The button stays disabled until the code field holds at least one character (see the
        // TextWatcher in onListener).
        mBt_continue.setEnabled(false);
        mBt_continue.setTextColor(getResources().getColor(R.color.C19));
        MyUtil.settingProgress(mPb_codeLoad, this);


        // Accepts only ASCII digits and letters, so codes cannot contain spaces or symbols.
        mEd_code.setKeyListener(DigitsKeyListener.
                getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));

        String txt = "";
        if (M_Type == M_PHONE) {
            // Asks StringUtils to fill the range from 0 to length minus 3 with '*'; for an
            // 11-digit number that range is 0 to 8.
            txt = StringUtils.replaceSequenceCharacter(mPhone, '*', 0, mPhone.length() - 3);
            String txt2 = getString(R.string.sent_your_phone_1);
            // The "($1)" placeholder in the string resource becomes "+", the country code and the
            // masked number.
            txt = txt2.replace("($1)", "+" + mState + txt);
        } else {
            int index = mEmail.indexOf("@");
            String replace = StringUtils.replaceSequenceCharacter(mEmail,'*',1,index);

            txt = getString(R.string.sent_your_email_1).replace("($1)", replace);
        }

        mTv_text.setText(txt);

        // Starts at 30 to match the 30-second countdown in resendCode.
        String resendCode = getString(R.string.resend_code).replace("($1)", 30 + "");
        mTvResendCode.setText(resendCode);

        // The first code is requested as soon as the screen opens, without a tap.
        resendCode();
    }

    @Override
    protected void onListener() {
        mTvResendCode.setOnClickListener(this);

        mEd_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String passw = s.toString();

                // Caps the code at 10 characters; setText re-enters this watcher with the
                // shortened text, which then takes the non-empty branch below.
                if (passw.length() > 10) {
                    mEd_code.setText(passw.substring(0, 10));
                    mEd_code.setSelection(10);
                }

                    if (passw.equals("")) {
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

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Builds the prompt text followed by a clickable resend tail. For a 20-character prompt and a
     * 10-character tail, Y02 covers [0,19) and the click and C04 spans cover [20,29), so the last
     * character of each part stays unstyled.
     */
    private SpannableString getClickableSpan(String value) {
        String content = "";

        if (M_Type == M_PHONE)
            content = getString(R.string.sent_your_phone_1);
        else
            content = getString(R.string.sent_your_email_1);

        final String temp = getString(R.string.sent_your_phone_2);

        content = content.replace("($1)", value);

        final String contentCombine = content + temp;
        SpannableString spanableInfo = new SpannableString(contentCombine);

        spanableInfo.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.Y02)), 0, content.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Reapplies the span text, then sends again in the current mode.
                mTv_text.setText(spanableInfo);
                if (M_Type == M_PHONE)
                    sendPhoneCode();
                else
                    sendCode();
            }
        }, content.length(), contentCombine.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.C04)), content.length(), contentCombine.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spanableInfo;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_resend_code) {
            resendCode();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the SMS handler and stops the countdown so neither calls back into a destroyed
        // activity.
        SMSSDK.unregisterEventHandler(eventHandler);
        if (mTimerUtils != null)
            mTimerUtils.cancel();
        super.onDestroy();
    }

    @OnClick(R.id.bt_ver_code)
    public void telnumCode() {
        // The progress bar replaces the button while the request runs; the success branch and the
        // non-network error branch swap them back.
        mPb_codeLoad.setVisibility(View.VISIBLE);
        mBt_continue.setVisibility(View.INVISIBLE);

        // Captured before the request so the reset screen gets the exact code that was verified.
        final String  code = mEd_code.getText().toString();
        NetRequest.getInstance().doAccountVerifyCode(mAdmin, mType, mEd_code.getText().toString(), new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String message, JSONObject jsonObject) {
                mPb_codeLoad.setVisibility(View.INVISIBLE);
                mBt_continue.setVisibility(View.VISIBLE);
                mTv_error.setVisibility(View.INVISIBLE);

                Intent intent = new Intent(ForVereifyCodeActivity.this, ResetPasswordActivity.class);
                intent.putExtra("admin",mAdmin);
                intent.putExtra("code",code);
                // Request code 1000 is matched in onActivityResult.
                startActivityForResult(intent,1000);
            }

            @Override
            public void onApiError(int i, String s, JSONObject jsonObject) {
                // When onNetworkError returns true, the method returns at once and the
                // code-invalid message is not shown.
                if (onNetworkError(i))
                    return;

                mTv_error.setVisibility(View.VISIBLE);
                mTv_error.setText(getString(R.string.code_valid));

                mPb_codeLoad.setVisibility(View.INVISIBLE);
                mBt_continue.setVisibility(View.VISIBLE);
            }
        });


        }

    private void resendCode() {
        // The label's selected state is the resend lock: it is set here and cleared only when the
        // countdown finishes.
        if (mTvResendCode.isSelected())
            return;

        mTvResendCode.setSelected(true);
        mTvResendCode.setClickable(false);
        if (M_Type == M_PHONE)
            sendPhoneCode();
        else
            sendCode();


        // 30000 ms in 1000 ms ticks; tick shows whole seconds left, e.g. 29000 ms shows "29".
        mTimerUtils = new CountDownTimerUtils(30 * 1000, 1000, new CountDownTimerUtils.TimeStateCallBack() {
            @Override
            public void tick(long millisUntilFinished) {
                Log.e("ForVereifyCode", "tick: " + millisUntilFinished);
                // Skips the update if the label field is already null.
                if (mTvResendCode == null) return;
                String resendCode = getString(R.string.resend_code).replace("($1)", millisUntilFinished / 1000 + "");
                mTvResendCode.setText(resendCode);
            }

            @Override
            public void finish() {
                if (mTvResendCode == null) return;
                // Unlocks the label and resets its text to 30 for the next round.
                mTvResendCode.setSelected(false);
                mTvResendCode.setClickable(true);
                String resendCode = getString(R.string.resend_code).replace("($1)", 30 + "");
                mTvResendCode.setText(resendCode);
            }
        });
        mTimerUtils.start();

    }

    //验证码返回Dialog
    private void showCodeDialog() {
        // Runs only once per request because isSend is reset before the dialog is posted.
        if (isSend) {
            isSend = false;
            // Posted to the UI thread because the dialog is built from the SMS event handler
            // callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getUIDialog().createDialog(title,
                            content, 21, Gravity.NO_GRAVITY, new IUI.cb_uiDialog() {
                                @Override
                                public void onUIDialog(int i) {
                                    // Button 0 closes the dialog and detaches the SMS handler, so
                                    // later events for this request show nothing.
                                    if (i == 0) {
                                        getUIDialog().cancelDialog();
                                        SMSSDK.unregisterEventHandler(eventHandler);
                                    }
                                }
                            });
                }
            });
        }
    }

    private void sendPhoneCode() {
        isSend = true;
        SMSSDK.getSupportedCountries();

        // Drops the previous handler so only one handler reacts to the new request.
        if (eventHandler != null) SMSSDK.unregisterEventHandler(eventHandler);
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                super.afterEvent(event, result, data);
                // event 2: verification code request; result -1: completed, 0: error
                if (event == 2 && result == -1) {
                    title = getString(R.string.m_login_dialog_sent_code_ok);
                    content = getString(R.string.m_login_dialog_sent_code_ok_content);
                    showCodeDialog();

                } else if (event == 2 && result == 0) {
                    title = getString(R.string.m_login_dialog_sent_code_failed);
                    content = getString(R.string.m_login_dialog_sent_code_failed_content);
                    showCodeDialog();
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
        // Asks SMSSDK to send the code to mPhone under the mState country code; the outcome
        // arrives in afterEvent above.
        SMSSDK.getVerificationCode(mState, mPhone);
    }

    private void sendCode() {
        // Email mode asks the app server to send the code, identifying the account by mAdmin and
        // mType.
        NetRequest.getInstance().doEmailSendCode(mAdmin, mType, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String message, JSONObject jsonObject) {
                String title = getString(R.string.m_login_dialog_sent_code_ok);
                String content = getString(R.string.m_login_dialog_sent_code_to_email);
                getUIDialog().createDialog(title, content,
                        5, Gravity.NO_GRAVITY, new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int i) {
                                getUIDialog().cancelDialog();
                            }
                        });
            }

            @Override
            public void onApiError(int i, String s, JSONObject jsonObject) {
                String title = "";
                String content = "";
                // Three error codes share the no-network message, 1020015 gets the unbound-mailbox
                // message and any other code gets the generic send error.
                switch (i) {
                    case 3000000:
                    case 3000001:
                    case 3000003:
                        title = getString(R.string.error);
                        content = getString(R.string.m_system_server_no_network_context);
                        break;
                    case 1020015:
                        title = getString(R.string.unbound_mailbox_title);
                        content = getString(R.string.unbound_mailbox_content);
                        break;
                    default:
                        title = getString(R.string.error);
                        content = getString(R.string.send_code_error);
                        break;
                }

                getUIDialog().createDialog(title, content,
                        5, Gravity.NO_GRAVITY, new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int i) {
                                // Button 0 closes this screen as well as the dialog, so a failed
                                // email send returns the user to the previous screen.
                                if (i == 0) {
                                    finish();
                                    getUIDialog().cancelDialog();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 2000 from the reset screen is passed to the caller, and this screen closes, so
        // the whole flow unwinds.
        if (requestCode == 1000) {
            if (resultCode == 2000){
                setResult(2000);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Send mode, compared with M_PHONE or M_EMAIL; set once in onInitView from the "type" extra.
     */
    private int M_Type;
    private final int M_PHONE = 0;
    private final int M_EMAIL = 1;


}
