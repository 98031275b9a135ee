/*
 * Lets the user pick a calling code and enter a new phone number, checks the number with the
 * server through ChangePhoneModule, and on success hands off to VerifyCodeActivity. The nation
 * list is fetched in onCreate with isReturn true and cached in data, so the picker dialog built
 * later in popuwin can show it at once. If data is still missing, popuwin fetches with isReturn
 * false so the reply fills the dialog. The chosen abbreviation and area code are saved to
 * MySharedPreferences and restored at the next start. A result of 2000 from the verification
 * screen is passed up, and this screen closes.
 */
package com.home.fragment.userfragment.changephone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.login.createaccount.DialogListAdapter;
import com.login.createaccount.NationInfo;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.MyUtil;
import com.vo.base.BaseVO;

import java.util.LinkedList;

public class ChangePhoneActivity extends BaseActivity implements ChangePhoneModule.ChangePhoneUI {
    @BindView(R.id.tv_state_win)
    TextView mTv_country;
    @BindView(R.id.et_telnum)
    EditText mEd_telNum;
    @BindView(R.id.bt_verification_code)
    Button mBt_verCode;
    @BindView(R.id.pb_chagne_phone)
    ProgressBar mPb_change_phone;
    /**
     * The dialog views below are null until popuwin inflates them and are replaced each time the
     * picker opens; settingWinAdt and getStateCodeError touch them only when isReturn is false.
     */
    private ProgressBar mPb_popuWin;
    private RelativeLayout mRl_dialogLoad;
    private RelativeLayout mRl_dialogError;
    private Dialog mDialog;
    private ChangePhoneModule mModule;
    private RecyclerView mRv_dialogList;
    /**
     * Account password taken from the launching intent and forwarded unchanged to
     * VerifyCodeActivity.
     */
    private String mPwd;
    LinearLayoutManager mLlManager;
    /**
     * Cached nation list from a successful fetch; null until a reply arrives.
     */
    private LinkedList<BaseVO> data;

    private MySharedPreferences mSp;
    /**
     * Despite its name, holds the area code from getName_phone, for example 886; it is sent to the
     * server and passed on as the state extra.
     */
    private String mShorts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        ButterKnife.bind(this);
        mModule = new ChangePhoneModule(this, this);
        setBaseActionBar(getString(R.string.verify_phone), R.drawable.tab_back);
        MyUtil.settingProgress(mPb_change_phone, this);
        mSp = new MySharedPreferences(this);
        mPwd = getIntent().getStringExtra("pwd");
        // The button stays disabled until the text watcher sees a non-empty number.
        mBt_verCode.setEnabled(false);
        // With isReturn true the reply is only cached, because the picker dialog and its views do
        // not exist yet.
        mModule.getStateData(true);
        mBt_verCode.setTextColor(getResources().getColor(R.color.C19));
        mEd_telNum.clearFocus();
        settingPopupWindow();
        mEd_telNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty field disables the button; any other content, even spaces, enables
                // it.
                if (s.toString().equals("")) {
                    mBt_verCode.setBackgroundResource(R.drawable.dia_button_save);
                    mBt_verCode.setEnabled(false);
                    mBt_verCode.setTextColor(getResources().getColor(R.color.C19));
                } else {
                    mBt_verCode.setBackgroundResource(R.drawable.dia_button_save_on);
                    mBt_verCode.setEnabled(true);
                    mBt_verCode.setTextColor(getResources().getColor(R.color.C18));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void settingWinAdt(LinkedList<BaseVO> nation, boolean isReturn) {
        data = nation;
        // Preload path from onCreate: keep the list without touching the dialog views, which would
        // still be null.
        if (isReturn) {
            //do nothing
        } else {
            mRl_dialogLoad.setVisibility(View.INVISIBLE);
            mPb_popuWin.setVisibility(View.INVISIBLE);
            mRl_dialogError.setVisibility(View.INVISIBLE);
            mRv_dialogList.setVisibility(View.VISIBLE);

            mLlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            DialogListAdapter adapter = new DialogListAdapter(nation, this);
            mRv_dialogList.setLayoutManager(mLlManager);
            mRv_dialogList.setAdapter(adapter);
            adapter.setmOnClickListener(new DialogListAdapter.ItemOnClickListener() {
                @Override
                public void setOnClickListener(BaseVO vo) {
                    // The adapter is built from the state-code list, so each item is cast to
                    // NationInfo.
                    NationInfo info = (NationInfo) vo;
                    // Both values are persisted so settingPopupWindow restores this choice on the
                    // next start.
                    mSp.write("phone_abbreviation", info.getShorts());
                    if (mDialog != null) {
                        mDialog.hide();
                        mDialog.dismiss();
                    }
                    mShorts = info.getName_phone();
                    mSp.write("phone_area_code", mShorts);
                    // Label format is abbreviation, space, plus sign and area code, for example TW
                    // +886.
                    mTv_country.setText(info.getShorts() + " +" + info.getName_phone());
                }
            });
        }
    }

    @Override
    public void getStateCodeError(boolean isReturn) {
        // A preload failure is ignored here; popuwin fetches again with isReturn false while data
        // is still null.
        if (isReturn) return;
        mPb_popuWin.setVisibility(View.INVISIBLE);
        mRl_dialogError.setVisibility(View.VISIBLE);
    }

    @Override
    public void phoneOK() {
        // Restores the button that verCode locked and hides the spinner; phoneError does the same
        // on failure.
        mBt_verCode.setClickable(true);
        mPb_change_phone.setVisibility(View.INVISIBLE);
        mBt_verCode.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, VerifyCodeActivity.class);
        intent.putExtra("state", mShorts);
        intent.putExtra("tel", mEd_telNum.getText().toString());
        intent.putExtra("pwd", mPwd);
        // Request code 3000 is matched in onActivityResult.
        startActivityForResult(intent, 3000);
    }

    @Override
    public void phoneError() {
        mBt_verCode.setClickable(true);
        mPb_change_phone.setVisibility(View.INVISIBLE);
        mBt_verCode.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendCodeError() {

    }

    @Override
    public void verdeError(int code) {

    }

    @Override
    public void verCodeOK() {

    }

    private void settingPopupWindow() {
        // The fallbacks TW and 886 apply when nothing has been chosen before.
        String abb = mSp.readString("phone_abbreviation", "TW");
        mShorts = mSp.readString("phone_area_code", "886");
        mTv_country.setText(abb + " +" + mShorts);
    }

    @OnClick(R.id.tv_state_win)
    public void popuwin() {
        // A fresh view is inflated on every open, so the dialog fields always point at the dialog
        // being shown.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_message_popuwindow, null);
        // An empty listener makes this view clickable, so taps on it are consumed there rather
        // than passed on.
        view.findViewById(R.id.cv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mPb_popuWin = (ProgressBar) view.findViewById(R.id.pb_popuwin);
        mRl_dialogError = (RelativeLayout) view.findViewById(R.id.rl_data_error);
        mRl_dialogLoad = (RelativeLayout) view.findViewById(R.id.rl_popuwin_load);
        mRl_dialogError.setVisibility(View.INVISIBLE);
        MyUtil.settingProgress(mPb_popuWin, this);
        mPb_popuWin.setVisibility(View.VISIBLE);
        mRv_dialogList = (RecyclerView) view.findViewById(R.id.rv_mess_popuwin);
        view.findViewById(R.id.ll_mess_win).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Tapping the error panel retries the fetch with isReturn false, so the reply lands in
        // this dialog.
        mRl_dialogError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPb_popuWin.setVisibility(View.VISIBLE);
                mRl_dialogError.setVisibility(View.GONE);
                mModule.getStateData(false);
            }
        });
        if (data == null) {
            // the dialog is open, so the result has to be shown in it
            mModule.getStateData(false);
        } else {
            // A list is already cached, so the dialog is filled at once with no network call.
            settingWinAdt(data, false);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        // mDialog is overwritten on each open; the item click handler dismisses whichever dialog
        // is current.
        mDialog = builder.setView(view).show();
    }

    @OnClick(R.id.bt_verification_code)
    public void verCode() {
        // Blocks repeated taps until phoneOK or phoneError restores clickability.
        mBt_verCode.setClickable(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mPb_change_phone.setVisibility(View.VISIBLE);
        mBt_verCode.setVisibility(View.INVISIBLE);
        // Uses the area code in mShorts, restored from preferences or set by the last picker
        // choice.
        mModule.numberAvailable(mShorts, mEd_telNum.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3000) {
            // VerifyCodeActivity sets 2000 after a successful change; it is forwarded so the
            // caller also sees success. Any other result leaves this screen open.
            if (resultCode == 2000) {
                setResult(2000);
                finish();
            }
        }
    }
}
