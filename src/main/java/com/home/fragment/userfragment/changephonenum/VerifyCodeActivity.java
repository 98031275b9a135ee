/*
 * Screen where the user enters the SMS code that confirms a phone-number change. onCreate reads
 * state, tel and pwd from the starting intent, asks ChangePhoneModule to send the code, and shows
 * a message whose trailing part resends the code when tapped. The continue button is enabled only
 * while the input is non-empty. Tapping it hides the keyboard, shows progress and submits the code
 * through verifyCode. verCodeOK then stores the new number on the app account and finishes with
 * result 2000. verdeError restores the button and shows an inline error or a dialog, depending on
 * the error code.
 */
package com.home.fragment.userfragment.changephonenum;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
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
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.vo.base.BaseVO;

import java.util.LinkedList;

public class VerifyCodeActivity
  extends BaseActivity
  implements ChangePhoneModule.ChangePhoneUI
{
  @BindView(R.id.bt_ver_code)
  Button mBt_continue;
  @BindView(R.id.et_telnum_code)
  EditText mEd_code;
  @BindView(R.id.pb_verify_code)
  ProgressBar mPb_verifyCode;
  @BindView(R.id.tv_text_code)
  TextView mTv_content;
  @BindView(R.id.tv_pwd_error)
  TextView mTv_error;
  private ChangePhoneModule mModule;
  /**
   * Intent extras, any of which is null if the starting intent did not supply it.
   */
  private String mState;
  private String mTel;
  private String mPwd;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_verify_code);
    ButterKnife.bind(this);
    MyUtil.settingProgress(this.mPb_verifyCode, this);
    
    // 8 is View.GONE, which removes the request-code view from this screen's layout.
    findViewById(R.id.tv_reques_codet).setVisibility(8);
    
    this.mState = getIntent().getStringExtra("state");
    this.mTel = getIntent().getStringExtra("tel");
    this.mPwd = getIntent().getStringExtra("pwd");
    setBaseActionBar(getString(R.string.change_phone_num), R.drawable.tab_back);
    // The button starts disabled and is switched by the text watcher once the user types.
    this.mBt_continue.setEnabled(false);
    this.mBt_continue.setText(getString(R.string.comple_done));
    this.mBt_continue.setTextColor(getResources().getColor(R.color.C19));
    this.mModule = new ChangePhoneModule(this, this);
    this.mEd_code.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable) {}
      
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
        String str = text.toString();
        // The code is limited to 10 characters
        if (str.length() > 10)
        {
          VerifyCodeActivity.this.mEd_code.setText(str.substring(0, 10));
          VerifyCodeActivity.this.mEd_code.setSelection(10);
        }
        // An empty field disables the button and greys it; any other text enables it with the
        // active background and colour.
        if (text.toString().equals(""))
        {
          VerifyCodeActivity.this.mBt_continue.setBackgroundResource(R.drawable.dia_button_save);
          VerifyCodeActivity.this.mBt_continue.setEnabled(false);
          VerifyCodeActivity.this.mBt_continue.setTextColor(VerifyCodeActivity.this.getResources().getColor(R.color.C19));
        }
        else
        {
          VerifyCodeActivity.this.mBt_continue.setBackgroundResource(R.drawable.dia_button_save_on);
          VerifyCodeActivity.this.mBt_continue.setEnabled(true);
          VerifyCodeActivity.this.mBt_continue.setTextColor(VerifyCodeActivity.this.getResources().getColor(R.color.C18));
        }
      }
    });
    // The first code is requested as soon as the screen is created.
    this.mModule.sendCode(this.mState, this.mTel);
    this.mTv_content.setText(getClickableSpan());
    // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
    this.mTv_content.setMovementMethod(LinkMovementMethod.getInstance());
  }
  
  // Builds the "code sent to +<state><tel>" text followed by a clickable resend part
  private SpannableString getClickableSpan()
  {
    String prefix = getString(R.string.sent_your_phone_1);
    String suffix = getString(R.string.sent_your_phone_2);
    // The "($1)" placeholder becomes "+" plus state plus tel, so state "1" and tel "5550100" give
    // "+15550100".
    prefix = prefix.replace("($1)", "+" + this.mState + this.mTel);
    String fullText = prefix + suffix;
    SpannableString spannable = new SpannableString(fullText);
    
    // 33 is SPAN_EXCLUSIVE_EXCLUSIVE. The range stops one character before the prefix's end, so a
    // 20-character prefix colours characters 0 to 18.
    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Y02)), 0, prefix.length() - 1, 33);
    
    ClickableSpan resendSpan = new ClickableSpan()
    {
      @Override
      public void onClick(View view)
      {
        VerifyCodeActivity.this.mModule.sendCode(VerifyCodeActivity.this.mState, VerifyCodeActivity.this.mTel);
      }
    };
    // 17 is SPAN_INCLUSIVE_EXCLUSIVE. The clickable range runs from the start of the suffix to one
    // before the end of the full text, and tapping it repeats sendCode.
    spannable.setSpan(resendSpan, prefix.length(), fullText.length() - 1, 17);
    
    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C04)), prefix.length(), fullText.length() - 1, 33);
    
    return spannable;
  }
  
  @OnClick({R.id.bt_ver_code})
  public void verCode()
  {
    // Making the button unclickable blocks repeat submissions until verCodeOK or verdeError
    // restores it.
    this.mBt_continue.setClickable(false);
    InputMethodManager inputMethodManager = (InputMethodManager)getSystemService("input_method");
    
    // "input_method" is the input method service and flag 2 is HIDE_NOT_ALWAYS.
    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
    
    // 0 is VISIBLE and 4 is INVISIBLE, so the progress bar takes the button's place while the
    // request runs.
    this.mPb_verifyCode.setVisibility(0);
    this.mBt_continue.setVisibility(4);
    this.mModule.verifyCode(this.mPwd, this.mEd_code.getText().toString(), this.mState, this.mTel);
  }
  
  @Override
  public void settingWinAdt(LinkedList<BaseVO> list, boolean isReturn) {}
  
  @Override
  public void phoneOK() {}
  
  @Override
  public void phoneError() {}
  
  @Override
  public void sendCodeError()
  {
    // The dialog is posted to the UI thread, and confirming it closes the screen.
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        VerifyCodeActivity.this.titleDialog(VerifyCodeActivity.this.getString(R.string.error), VerifyCodeActivity.this.getString(R.string.send_code_error), null, VerifyCodeActivity.this.getString(R.string.ok), false, new BaseActivity.DialogCallback()
        {
          @Override
          public boolean DialogOK()
          {
            VerifyCodeActivity.this.finish();
            return true;
          }
          
          @Override
          public boolean DialogCancel()
          {
            return true;
          }
        });
      }
    });
  }
  
  @Override
  public void verCodeOK()
  {
    // Views are changed directly here, so this method expects to be called on the UI thread.
    this.mBt_continue.setClickable(true);
    this.mPb_verifyCode.setVisibility(4);
    this.mBt_continue.setVisibility(0);
    MyApplication.getAccountVO().setStateCode(this.mState);
    MyApplication.getAccountVO().setMobile(this.mTel);
    showToast(getString(R.string.phone_changed_hint));
    // Result code 2000 lets the launching screen detect a completed change.
    setResult(2000);
    finish();
  }
  
  @Override
  public void verdeError(int errorCode)
  {
    this.mBt_continue.setClickable(true);
    this.mPb_verifyCode.setVisibility(4);
    this.mBt_continue.setVisibility(0);
    // Error codes other than these two only restore the button and show no message.
    if (errorCode == 1020000)
    {
      this.mTv_error.setVisibility(0);
      this.mTv_error.setText(getString(R.string.code_valid));
    }
    else if (errorCode == 3000003)
    {
      titleDialog(getString(R.string.error), getString(R.string.phone_change_hint), null, getString(R.string.ok), true, null);
    }
  }
  
  @Override
  public void getStateCodeError(boolean isReturn)
  {
    // Both values of isReturn end without any action.
    if (isReturn) {
      return;
    }
  }
}
