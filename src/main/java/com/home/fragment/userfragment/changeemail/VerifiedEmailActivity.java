/*
 * Shows the pending address masked, lets the user resend the verification email, and lets them go
 * back to change the address. Confirmation arrives as a broadcast with action
 * "receiver_verify_email" that needs the app's MESSAGE permission; the receiver writes the address
 * with flag "1" to MySharedPreferences and sets isVerify. Until then, onResume writes the address
 * with flag "0". Resending starts a 30-second Timer countdown that keeps the button disabled. Back
 * returns 1005 with isVerify, and the change-address link returns 1007 or, in non-verify mode,
 * opens ChangeEmailActivity for request 1008 and takes the new address from its result.
 */
package com.home.fragment.userfragment.changeemail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.StringUtils;
import com.vo.base.BaseVO;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VerifiedEmailActivity extends BaseViewActivity {

    @BindView(R.id.tv_title_email)
    TextView mTv_email_title;
    @BindView(R.id.tv_text_email)
    TextView mTv_email_text;
    @BindView(R.id.bt_verify_email)
    Button mBt_email_next;
    @BindView(R.id.tv_reques_email)
    TextView mTv_email_change_address;
    @BindView(R.id.tv_email_error)
    TextView mTv_email_error;
    @BindView(R.id.pb_verify_email)
    ProgressBar mPb_email_verify;

    /**
     * A fresh Timer and task are made on every resend and cancelled in onDestroy.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Seconds left in the countdown; only read and changed on the UI thread through MyTimerTask.
     */
    private int time = 30;
    /**
     * True while a countdown runs, which makes verResend return early.
     */
    private boolean isClickable;
    private final String RECEIVER_VERIFY_EMAIL = "receiver_verify_email";
    private VerifyEmailReceiver mVerifyEmailReceiver;
    private MySharedPreferences mSp;
    /**
     * Set by the receiver once verification arrives, cleared when a new address comes back with
     * result 1008, and sent back with the 1005 result.
     */
    private boolean isVerify;

    private boolean mIsVerifyEmail = true;
    String mChangeEmail;
    String mPwd;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_verify_email;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mPwd = intent.getStringExtra("pwd");
        mChangeEmail = intent.getStringExtra("email_change");
        try {
            mIsVerifyEmail = intent.getBooleanExtra("isVerifyEmail", true);
        } catch (Exception e) {

        }
        // Back returns 1005 with isVerify, which ChangeEmailActivity passes on to its own caller
        // as 2000.
        setHomeBaseActionBar(getString(R.string.m_user_email_verify_title), new BaseActivity.ShowActionBar() {
            @Override
            public void setOnClickImage() {
                Intent intent = new Intent();
                intent.putExtra("isVerify", isVerify);
                setResult(1005, intent);
                finish();
            }

            @Override
            public void getLeftImage(ImageView iv_img) {
                iv_img.setImageResource(R.drawable.tab_back);
            }
        });

        mTv_email_title.setText(getString(R.string.m_change_email_verify_title));
        mTv_email_text.setText(getClickableSpan(mChangeEmail));
        mBt_email_next.setText(getString(R.string.m_change_email_verify_resend));
        // The button starts enabled, so the first resend is available immediately.
        mBt_email_next.setEnabled(true);
        mTv_email_change_address.setText(getString(R.string.m_change_email_verify_address));
        mSp = new MySharedPreferences(this);

    }

    @Override
    protected void onListener() {
        //动态注册广播
        mVerifyEmailReceiver = new VerifyEmailReceiver();
        IntentFilter intent_filter = new IntentFilter();
        intent_filter.addAction(RECEIVER_VERIFY_EMAIL);
        // Broadcasts are delivered only from senders holding the MESSAGE permission; the receiver
        // stays registered until onDestroy.
        registerReceiver(mVerifyEmailReceiver, intent_filter, com.soltetra.controller.Manifest.permission.MESSAGE, null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-rendered on each resume because onActivityResult, which runs before onResume, may
        // have replaced mChangeEmail.
        mTv_email_text.setText(getClickableSpan(mChangeEmail));
        // Until verification arrives, each resume records the pending address with flag "0"; once
        // the receiver writes "1", resume stops overwriting it.
        if (!isVerify) {
            mSp.write("email", mChangeEmail);
            mSp.write("email_verify", "0");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ChangeEmailActivity's non-verify result (1008) replaces the password and address;
        // isVerify is reset so the next onResume records the new address as unverified.
        if (requestCode == 1008 && resultCode == 1008) {
            mPwd = data.getStringExtra("pwd");
            mChangeEmail = data.getStringExtra("email_change");
            isVerify = false;
            try {
                mIsVerifyEmail = data.getBooleanExtra("isVerifyEmail", true);
            } catch (Exception e) {
            }
        }
    }

    @OnClick(R.id.bt_verify_email)
    public void verResend() {
        if (isClickable) {
            return; // Prevent duplicate click
        }
        // Ticks start at once and repeat every 1000 ms, so the first tick shows 30; isClickable is
        // set before the request so a second tap returns early. The request's outcome is only
        // logged.
        time = 30;
        mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        mTimer.schedule(mTimerTask, 0, 1 * 1000);
        isClickable = true;

        NetRequest.getInstance().doVerifyEmail(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String message, JSONObject response_json) {
                loge("onApiSuccess: 重发验证成功" + response_json);
            }

            @Override
            public void onApiError(int errorCode, String message, JSONObject response_json) {
                loge("onApiError: 重发验证失败" + response_json);
            }
        });
    }

    @OnClick(R.id.tv_reques_email)
    public void verChangeAddress() {
        // In verify mode (as opened by ChangeEmailActivity) result 1007 makes the caller clear its
        // field; otherwise a new ChangeEmailActivity gets the current address as "email_value" so
        // it refuses the same address again.
        if (mIsVerifyEmail) {
            setResult(1007);
            finish();
        } else {
            Intent intent = new Intent(VerifiedEmailActivity.this, ChangeEmailActivity.class);
            intent.putExtra("isVerifyEmail", false);
            intent.putExtra("pwd", mPwd);
            intent.putExtra("email_value", mChangeEmail);
            startActivityForResult(intent, 1008);
        }
    }

    private SpannableString getClickableSpan(String email) {
        // Passes '*' with the range from index 1 to the position of "@" to StringUtils, then puts
        // the result in place of "($1)" in the text resource; the SpannableString carries no
        // spans.
        String replace_email = StringUtils.replaceSequenceCharacter(email, '*', 1, email.indexOf("@"));
        String string = getString(R.string.m_change_email_verify_text).replace("($1)", replace_email);
        SpannableString spannableString = new SpannableString(string);
        return spannableString;
    }


    @Override
    protected void onDestroy() {

        // Cancelling the timer stops further ticks from posting to the destroyed activity, and the
        // receiver is unregistered to match the registration in onListener.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mVerifyEmailReceiver != null) {
            unregisterReceiver(mVerifyEmailReceiver);
        }
        super.onDestroy();

    }

    /**
     * Runs on the Timer's thread and posts each tick to the UI thread, so views and time are only
     * changed there.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ticks show 30 down to 0, 31 in all, with the button disabled; the next tick
                    // sees -1, restores the button, cancels the timer and sets 30, and the
                    // decrement below leaves 29 until verResend resets it.
                    if (time >= 0) {
                        mBt_email_next.setText(getString(R.string.m_change_email_verify_resend) + "(" + String.valueOf(time) + ")");
                        mBt_email_next.setTextColor(getResources().getColor(R.color.Y19));
                        mBt_email_next.setBackgroundColor(getResources().getColor(R.color.C33));
                        mBt_email_next.setEnabled(false);
                    } else {
                        /**到达指定时间，重新回复初始化文字**/
                        mBt_email_next.setText(getString(R.string.m_change_email_verify_resend));
                        mBt_email_next.setTextColor(getResources().getColor(R.color.C18));
                        mBt_email_next.setBackgroundColor(getResources().getColor(R.color.C04));
                        isClickable = false;
                        mTimer.cancel();
                        mBt_email_next.setEnabled(true);
                        time = 30;
                    }
                    time--;
                }

            });
        }

    }

    private class VerifyEmailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null or empty actions are ignored, and a matching action counts only when it carries
            // a non-empty "email" extra.
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null || action.isEmpty()) return;
            switch (action) {
                case RECEIVER_VERIFY_EMAIL:
                    String email = intent.getStringExtra("email");
                    if (!TextUtils.isEmpty(email)) {
                        mSp.write("email", email);
                        mSp.write("email_verify", "1");
                        isVerify = true;
                        loge("     邮箱验证成功");
                    }
                    break;
            }
        }
    }
}
