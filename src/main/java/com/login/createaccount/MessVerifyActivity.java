/*
 * Collects the SMS code for the number chosen on the previous screen and submits it with the user
 * name and password through NetRequest.doRegisterAccount. On success it stores the returned
 * account, saves the credentials and a logged-in flag, and opens CompletedActivity; on failure it
 * shows an inline error. onInitView sends a code at once and starts a 30-second countdown; the
 * resend label can restart both once the countdown ends. Each send replaces the SMSSDK event
 * handler, and that handler, guarded by isSend, opens at most one result dialog per send.
 */
package com.login.createaccount;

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

import com.MyApplication;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.CountDownTimerUtils;
import com.util.MyLinkMovementMethod;
import com.util.MySharedPreferences;
import com.util.StringUtils;
import com.vo.AccountVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 验证码输入界面
 *
 */
public class MessVerifyActivity extends BaseViewActivity implements View.OnClickListener {




    @BindView(R.id.tv_text_code)
    TextView mTv_showText;
    @BindView(R.id.et_telnum_code)
    EditText mEd_telnumCode;
    @BindView(R.id.pb_verify_code)
    ProgressBar mPb_loading;
    @BindView(R.id.bt_ver_code)
    Button mBt_done;
    @BindView(R.id.tv_pwd_error)
    TextView mTv_error;
    @BindView(R.id.tv_resend_code)
    TextView mTvResendCode;


    //事件处理器
    private EventHandler eventHandler;
    //用户信息
    private String mState;
    private String mPhone;
    private String mUser;
    private String mPwd;
    //存储弹出窗口给的结果
    private String title, content;
    /**
     * sendCode sets this and showVerCodeDialog clears it, so only the first SMSSDK result after
     * each send opens a dialog.
     */
    private boolean isSend;
    /**
     * Kept so that onDestroy can cancel the running countdown; resendCode replaces it on each
     * send.
     */
    private CountDownTimerUtils mTimerUtils;

    //本地存储
    private MySharedPreferences mSp;


    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Must run first; every bound view used below is null until it does.
        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.verify_phone), R.drawable.tab_back);

        Intent intent = getIntent();
        mUser = intent.getStringExtra("userName");
        mPwd = intent.getStringExtra("pwd");
        mState = intent.getStringExtra("state_code");
        mPhone = intent.getStringExtra("mobile");

        mSp = new MySharedPreferences(this);
        mBt_done.setText(getString(R.string.comple_done));

        String showText = getString(R.string.sent_your_phone_1);
        // mPhone must be non-null; it comes from the "mobile" extra set by
        // MessAuthenActivity.phoneOK. The range masked with '*' starts at 0 and ends at length -
        // 3, e.g. 7 for a 10-digit number.
        String replaceStr = StringUtils.replaceSequenceCharacter(mPhone, '*', 0, mPhone.length() - 3);
        // The "($1)" placeholder receives "+", then the country code, then the masked number.
        showText = showText.replace("($1)", "+" + mState + replaceStr);
        mTv_showText.setText(showText);
        mTv_showText.setMovementMethod(new MyLinkMovementMethod());

        // Only ASCII digits and letters can be typed into the code field.
        mEd_telnumCode.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));


        // Starts the label at 30, matching the 30000 ms countdown that resendCode starts right
        // after.
        String replaceTextStr = getString(R.string.resend_code).replace("($1)", "30");
        mTvResendCode.setText(replaceTextStr);
        // Sends on entry too, so the number gets a request here in addition to the one
        // MessAuthenActivity made.
        resendCode();


    }

    @Override
    protected void onListener() {
        //重新发送
        mTvResendCode.setOnClickListener(this);
        //验证码输入框监听
        mEd_telnumCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence ss, int start, int before, int count) {

                // Any edit hides the previous error message.
                mTv_error.setVisibility(View.INVISIBLE);
                String s = ss.toString();
                //剪裁超过10位的字符串
                if (s.length() > 10) {
                    // setText re-enters this watcher with the cut text, and setSelection(10) puts
                    // the cursor at its end; pasting 12 characters, for example, keeps the first
                    // 10.
                    mEd_telnumCode.setText(s.substring(0, 10));
                    mEd_telnumCode.setSelection(10);
                }
                // When the text was cut, this outer call still sees the longer, non-empty s, so
                // the button ends up enabled either way.
                if (s.equals("")) {
                    mBt_done.setBackgroundResource(R.drawable.dia_button_save);
                    mBt_done.setEnabled(false);
                    mBt_done.setTextColor(getResources().getColor(R.color.C19));
                } else {
                    mBt_done.setBackgroundResource(R.drawable.dia_button_save_on);
                    mBt_done.setEnabled(true);
                    mBt_done.setTextColor(getResources().getColor(R.color.C18));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the resend label is routed here; the done button goes through its @OnClick binding.
        switch (v.getId()) {
            case R.id.tv_resend_code:
                resendCode();
                break;
        }
    }

    /**
     * 验证码输入正确
     */
    @OnClick(R.id.bt_ver_code)
    public void loginOK() {

        // Hiding the button while the request runs prevents a second submission; verOK and
        // verError show it again.
        mPb_loading.setVisibility(View.VISIBLE);
        mBt_done.setVisibility(View.INVISIBLE);

        //注册
        NetRequest netRequest = NetRequest.getInstance();
        // The typed code is sent as is, with no local check; the other four values are the ones
        // carried over from the previous screen.
        netRequest.doRegisterAccount(mUser, mPwd, mEd_telnumCode.getText().toString(), mState, mPhone, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String message, JSONObject reply_json) {
                Log.e("Login", "onApiSuccess注册: " + reply_json);

                // Only the first item is used, and it must be an AccountVO; an empty or null list
                // leaves the stored account unchanged.
                if (data != null && data.size() != 0) {
                    MyApplication.getMyApplication().setAccountVO((AccountVO) data.get(0));
                }
                //注册成功存入admin和密码到本地
                mSp.write("admin", mUser);
                // These writes happen on every success, even when data was empty.
                mSp.write("user_pwd", mPwd);

                verOK(data);

            }

            @Override
            public void onApiError(final int error_code, String message, JSONObject reply_json) {

                // The error path switches to the UI thread before it touches any views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        verError(error_code);
                    }
                });

            }
        });

    }

    /**
     * 登入成功
     */
    private void verOK(LinkedList<BaseVO> data) {
        //隐藏动画
        mPb_loading.setVisibility(View.INVISIBLE);
        mBt_done.setVisibility(View.VISIBLE);
        // Marks the user as logged in under MyApplication.IF_LANDED before moving on.
        mSp.write(MyApplication.IF_LANDED, true);
        startActivity(this, CompletedActivity.class);

    }

    /**
     * 登入失败
     */
    private void verError(int code) {
        //隐藏动画
        mPb_loading.setVisibility(View.INVISIBLE);
        mBt_done.setVisibility(View.VISIBLE);
        // 1020000 gets the code_valid message; every other code goes to onNetworkError first.
        if (code == 1020000) {
            //显示错误
            mTv_error.setVisibility(View.VISIBLE);
            mTv_error.setText(getString(R.string.code_valid));

        } else {
            // If onNetworkError returns true, no inline message is added; otherwise the generic
            // registration-failed text is shown.
            if (!onNetworkError(code)) { //非网络问题时
                mTv_error.setVisibility(View.VISIBLE);
                mTv_error.setText(getString(R.string.m_login_regist_failed_content));
            }
        }
    }


    /**
     * 显示验证码弹出窗口
     */
    private void showVerCodeDialog() {
        // Later SDK events return here until sendCode sets isSend again.
        if (isSend == false) {
            return;
        }
        isSend = false;

        // Posted to the UI thread because this method is called from the SDK's afterEvent
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only the callback with id 0 is handled: it closes the dialog and unregisters the
                // current handler, so later SDK events no longer reach it.
                getUIDialog().createDialog(title, content, 21, 0, new IUI.cb_uiDialog() {
                    @Override
                    public void onUIDialog(int id) {

                        if (id == 0) {
                            getUIDialog().cancelDialog();
                            SMSSDK.unregisterEventHandler(eventHandler);
                        }

                    }
                });

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Unregisters the last handler and stops the countdown, so neither calls back into this
        // activity after it is destroyed.
        SMSSDK.unregisterEventHandler(eventHandler);
        //关闭定时器
        if(null != mTimerUtils){
            mTimerUtils.cancel();
        }
        super.onDestroy();
    }

    private SpannableString getClickableSpan() {

        String showText = getString(R.string.sent_your_phone_1);
        String secondText = getString(R.string.sent_your_phone_2);
        //隐藏手机号码最后三位以外的数字
        String replaceStr = StringUtils.replaceSequenceCharacter(mPhone, '*', 0, mPhone.length() - 3);
        showText = showText.replace("($1)", "+" + mState + replaceStr);
        Log.i("yyy", "getClickableSpan    mPhone: " + replaceStr);

        SpannableString spanStr = new SpannableString(showText + secondText);

        //设置前景色
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Y02)), 0, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                sendCode();
            }
        }, showText.length(), showText.length() + secondText.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C04)), showText.length(), showText.length() + secondText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spanStr;
    }

    /**
     * 重新发送验证码并开始倒计时
     */
    private void resendCode() {
        // The selected state works as a lock: while the countdown runs, a tap returns here and no
        // new code is sent.
        if (mTvResendCode.isSelected()) {
            return;
        }
        // Making the label unclickable also keeps onClick from firing during the countdown.
        mTvResendCode.setSelected(true);
        mTvResendCode.setClickable(false);
        sendCode();//发送验证码

        // The countdown runs 30000 ms in 1000 ms steps; tick shows millisUntilFinished / 1000, so
        // 29500 becomes 29 through integer division.
        mTimerUtils = new CountDownTimerUtils(30000, 1000, new CountDownTimerUtils.TimeStateCallBack() {
            @Override
            public void tick(long millisUntilFinished) {
                Log.e("ForVereifyCode", "tick: " + millisUntilFinished);
                // Guards against the view field being null when a tick arrives.
                if (null == mTvResendCode) {
                    return;
                }
                String str = getString(R.string.resend_code).replace("($1)", millisUntilFinished / 1000 + "");
                mTvResendCode.setText(str);
            }

            @Override
            public void finish() {
                if (null == mTvResendCode) {
                    return;
                }
                // Unlocks the label and resets its text to 30, ready for the next send.
                mTvResendCode.setSelected(false);
                mTvResendCode.setClickable(true);
                String str = getString(R.string.resend_code).replace("($1)", "30");
                mTvResendCode.setText(str);
            }
        });
        mTimerUtils.start();
    }

    /**
     * 发送验证码
     */
    private void sendCode() {

        // Set before the request, so the handler registered below can show a dialog for its
        // result.
        isSend = true;

        //启动短信验证sdk
        /**创建事件监听*/
        SMSSDK.getSupportedCountries();
        // The old handler is removed first, so each send has a single registered handler and one
        // result does not produce duplicate dialogs.
        if (null != eventHandler) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
        // Only EVENT_GET_VERIFICATION_CODE with RESULT_COMPLETE or RESULT_ERROR leads to a dialog;
        // all other events and results are ignored.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                //成功的情况
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && result == SMSSDK.RESULT_COMPLETE) {
                    //验证码已发送
                    title = getString(R.string.m_login_dialog_sent_code_ok);
                    // title and content are stored in fields because showVerCodeDialog builds the
                    // dialog from them later, on the UI thread.
                    content = getString(R.string.m_login_dialog_sent_code_ok_content);
                    showVerCodeDialog();
                    //失败的情况
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && result == SMSSDK.RESULT_ERROR) {
                    //验证码发送失败
                    title = getString(R.string.m_login_dialog_sent_code_failed);
                    content = getString(R.string.m_login_dialog_sent_code_failed_content);
                    showVerCodeDialog();
                }

            }
        };

        //注册回调接口
        SMSSDK.registerEventHandler(eventHandler);

        //真的发送验证码
        SMSSDK.getVerificationCode(mState, mPhone);

    }


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_verify_code;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }
}
