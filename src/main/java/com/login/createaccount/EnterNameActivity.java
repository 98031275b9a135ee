/*
 * First step of account creation. The user types a name, NetRequest.doAccountIsexist checks it
 * with the server, and on success SetPwdActivity opens with the name as "userName". Next starts
 * disabled and is enabled only while the field holds text. While the request runs, a progress bar
 * takes the button's place. Status 1020001 shows an account-taken dialog; any other error goes to
 * onNetworkError first and falls back to a generic no-network dialog.
 */
package com.login.createaccount;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class EnterNameActivity extends BaseViewActivity {

    @BindView(R.id.ed_neme)
    EditText mEd_userName;

    @BindView(R.id.bt_next)
    Button mBt_Next;

    @BindView(R.id.pb_verify_code)
    ProgressBar mPb_next;

    @BindView(R.id.iv_del_name)
    ImageView mIv_delName;

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.create_account_title), R.drawable.tab_back);
        MyUtil.settingProgress(mPb_next, this);
        // The field is empty at launch, so Next gets the same disabled look the text watcher gives
        // empty text.
        mBt_Next.setBackgroundResource(R.drawable.dia_button_save);
        mBt_Next.setEnabled(false);
        mBt_Next.setTextColor(getResources().getColor(R.color.C19));
    }

    @Override
    protected void onListener() {
        mEd_userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables Next, including a single space.
                if (s.toString().equals("")) {
                    mBt_Next.setBackgroundResource(R.drawable.dia_button_save);
                    mBt_Next.setEnabled(false);
                    mBt_Next.setTextColor(getResources().getColor(R.color.C19));
                } else {
                    mBt_Next.setBackgroundResource(R.drawable.dia_button_save_on);
                    mBt_Next.setEnabled(true);
                    mBt_Next.setTextColor(getResources().getColor(R.color.C18));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEd_userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mEd_userName.setBackgroundResource(R.drawable.bg_edittext);
                } else {
                    mEd_userName.setBackgroundResource(R.drawable.bg_edittext_lose_focus);
                }
            }
        });
    }

    @OnClick(R.id.bt_next)
    public void readOK() {
        // The invisible button cannot be tapped again while the request runs; dataOK or onApiError
        // brings it back.
        mPb_next.setVisibility(View.VISIBLE);
        mBt_Next.setVisibility(View.INVISIBLE);
        // Reads the name once, so the callbacks use the value that was sent even if the field
        // changes before the reply.
        final String uname = mEd_userName.getText().toString();
        NetRequest.getInstance().doAccountIsexist(uname, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> result, String message, JSONObject paramsObject) {
                dataOK(uname);
            }

            @Override
            public void onApiError(int status, String msg, JSONObject paramsObject) {
                mPb_next.setVisibility(View.INVISIBLE);
                mBt_Next.setVisibility(View.VISIBLE);
                // Only when onNetworkError returns false does the generic dialog appear, so that
                // method decides whether it has handled the status itself.
                if (status == 1020001) {
                    dataError(getString(R.string.account_repetition), getString(R.string.account_occupied));
                } else {
                    if (!onNetworkError(status)) {
                        noNetWorkError(getString(R.string.error), getString(R.string.m_system_server_no_network_context));
                    }
                }
            }
        });
    }

    private void noNetWorkError(String title, String context) {
        // Builds and shows the dialog on the UI thread, whichever thread calls this.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                View dialog_view = LayoutInflater.from(EnterNameActivity.this).inflate(R.layout.alertdialog, null);
                TextView dialog_title = (TextView) dialog_view.findViewById(R.id.dialog_title);
                TextView dialog_context = (TextView) dialog_view.findViewById(com.androidkun.R.id.text);
                dialog_title.setText(title);
                dialog_context.setText(context);
                final Dialog create = new AlertDialog.Builder(EnterNameActivity.this)
                        .setView(dialog_view).show();
                View dialog_ok = dialog_view.findViewById(R.id.ok_dialog);
                dialog_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        create.hide();
                        create.dismiss();

                    }
                });
            }
        });
    }

    private void dataOK(String userName) {
        // Restores the button before leaving, so it is visible if the user comes back to this
        // screen.
        mPb_next.setVisibility(View.INVISIBLE);
        mBt_Next.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, SetPwdActivity.class);
        intent.putExtra("userName", userName);
        startActivity(intent);
    }

    private void dataError(String title, String message) {
        // Uses the base activity's dialog; the callback cancels it whichever button was pressed.
        getUIDialog().createDialog(title, message, Gravity.CENTER, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int whichDialog) {
                getUIDialog().cancelDialog();
            }
        });
    }

    @OnClick(R.id.iv_del_name)
    public void delName() {
        // Clearing the text fires the text watcher, which disables Next again.
        mEd_userName.setText("");
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_enter_name;
    }
}
