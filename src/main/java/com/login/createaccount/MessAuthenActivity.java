/*
 * Lets the user pick a phone country code and type a number, then asks SMSSDK for a verification
 * code and opens MessVerifyActivity with the user name, password, country code and number. The
 * chosen code and its abbreviation are kept in MySharedPreferences and in state_phone, which
 * Verification_code hands to sendCode. The country list comes from MessageModule and arrives
 * through the MessageUI callbacks stateCodeOK and stateCodeError. Their isReturnList flag decides
 * whether the picker dialog's views are filled or the result is only cached: onInitView calls
 * getStateData(false), and Rl_win calls getStateData(true) when nothing is cached yet.
 */
package com.login.createaccount;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.MyUtil;
import com.vo.base.BaseVO;

import java.util.LinkedList;

/**
 * 手机验证界面
 *
 */
public class MessAuthenActivity extends BaseViewActivity implements MessageUI {

    /**
     * These fields are set by ButterKnife.bind in onInitView and are null before that call.
     */
    @BindView(R.id.ed_telnum)
    EditText mEd_telnum;
    @BindView(R.id.tv_state_win)
    TextView mTv_stateWin;
    @BindView(R.id.pb_mess_code)
    ProgressBar mPb_messCode;
    @BindView(R.id.bt_verification_code)
    Button mBt_code;
    @BindView(R.id.tv_pwd_error)
    TextView mTv_error;

    private boolean isSend;
    //用户选择后保存的区域号码
    private String state_phone;
    //本地存储
    private MySharedPreferences mSp;
    //帐号
    private String mUser;
    //密码
    private String mPwd;
    //国家区域列表
    private LinkedList<BaseVO> data;
    private Handler handler = new Handler();
    private EventHandler eventHandler;
    /**
     * Source of the country list; its results come back through stateCodeOK and stateCodeError.
     */
    private MessageModule mMessModule;
    /**
     * Rebuilt on every Rl_win call; the outside-area listener and the list item listener both read
     * it to close the picker.
     */
    private Dialog mDialog;
    /**
     * These dialog views are looked up again each time Rl_win inflates the layout, so stateCodeOK
     * and stateCodeError with isReturnList true act on the dialog that is currently open.
     */
    private ProgressBar mPb_popuWin;
    private RelativeLayout mRl_dialogLoad;
    private RelativeLayout mRl_dialogError;
    private RecyclerView mRv_dialogList;
    LinearLayoutManager mLlManager;


    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Must run first, because every @BindView field used below is null until it does.
        ButterKnife.bind(this);
        applyKitKatTranslucency();

        setBaseActionBar(getString(R.string.phone_ab), R.drawable.tab_back);

        MyUtil.settingProgress(mPb_messCode, this);
        mSp = new MySharedPreferences(this);
        Intent intent = getIntent();
        mUser = intent.getStringExtra("userName");
        mPwd = intent.getStringExtra("pwd");
        // The button stays disabled, with the C19 text color, until the TextWatcher set in
        // onListener sees a non-empty number.
        mBt_code.setEnabled(false);
        mBt_code.setTextColor(getResources().getColor(R.color.C19));
        mMessModule = new MessageModule(this);
        // Preloads with isReturnList false, so stateCodeOK only caches the list into data and
        // touches none of the dialog views, which do not exist yet.
        mMessModule.getStateData(false);

        // Falls back to "TW" and "886" when no country has been picked; the item click listener in
        // stateCodeOK writes these same two keys.
        String shorts = mSp.readString("phone_abbreviation", "TW");
        String phone_area_code = mSp.readString("phone_area_code", "886");
        // state_phone holds only the numeric code, while the label shows both parts, e.g. "TW
        // +886".
        state_phone = phone_area_code;

        mTv_stateWin.setText(shorts + " +" + phone_area_code);

    }

    @Override
    protected void onListener() {

        //输入框监听
        mEd_telnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //监听输入框
                if (s.toString().equals("")) {
                    mBt_code.setBackgroundResource(R.drawable.dia_button_save);
                    mBt_code.setEnabled(false);
                    mBt_code.setTextColor(getResources().getColor(R.color.C19));
                } else {
                    mBt_code.setBackgroundResource(R.drawable.dia_button_save_on);
                    mBt_code.setEnabled(true);
                    mBt_code.setTextColor(getResources().getColor(R.color.C18));

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    /**
     * 获得验证码按钮点击事件
     */
    @OnClick(R.id.bt_verification_code)
    public void Verification_code() {

        //隐藏错误提示
        mTv_error.setVisibility(View.INVISIBLE);
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        //获取输入框内的字符
        String phone = mEd_telnum.getText().toString();
        //显示动画进度条
        mPb_messCode.setVisibility(View.VISIBLE);
        //隐藏按钮
        mBt_code.setVisibility(View.INVISIBLE);

        //调用发送验证码
        sendCode(state_phone, phone);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isSend = false;
    }


    /**
     * 发送验证码
     */
    private void sendCode(String countryCode, String phone) {

        // phoneOK runs as soon as this call returns, without waiting for an SMSSDK result, and
        // MessVerifyActivity sends again from its onInitView through resendCode.
        SMSSDK.getVerificationCode(countryCode, phone);

        phoneOK(countryCode, phone);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 国家号码选择框
     */
    @OnClick(R.id.tv_state_win)
    public void Rl_win() {

        //获得组件
        View view = LayoutInflater.from(this).inflate(R.layout.activity_message_popuwindow, null);
        // The empty listener makes taps on the card be consumed by the card itself, unlike taps on
        // ll_mess_win, which close the dialog.
        View contentView = view.findViewById(R.id.cv_bg);

        //阻止穿透
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mPb_popuWin = view.findViewById(R.id.pb_popuwin);
        mRl_dialogError = view.findViewById(R.id.rl_data_error);
        mRl_dialogLoad = view.findViewById(R.id.rl_popuwin_load);
        //隐藏错误页面
        mRl_dialogError.setVisibility(View.INVISIBLE);

        MyUtil.settingProgress(mPb_popuWin, this);
        //显示加载动画
        mPb_popuWin.setVisibility(View.VISIBLE);
        mRv_dialogList = view.findViewById(R.id.rv_mess_popuwin);
        //监听窗口
        view.findViewById(R.id.ll_mess_win).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
                mDialog.dismiss();
            }
        });
        //监听错误图片
        mRl_dialogError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry path: shows the spinner again and requests with isReturnList true, so the
                // result fills this open dialog.
                mPb_popuWin.setVisibility(View.VISIBLE);
                mRl_dialogError.setVisibility(View.GONE);
                mMessModule.getStateData(true);

            }
        });

        //判断是否存储数据
        if (data == null) {
            //调用数据
            mMessModule.getStateData(true);
        } else {
            // With a cached list, the list view is filled before the dialog is shown; this works
            // because stateCodeOK only touches views from the inflated layout, and mDialog is read
            // only later, when an item is clicked.
            stateCodeOK(data, true);
        }

        // mDialog is assigned only here; the close and item listeners read it only when clicked,
        // which is after this assignment.
        mDialog = new AlertDialog.Builder(this,R.style.AlertDialog).setView(view).show();
    }


    /**
     * 数据获取成功
     *
     * @param isReturnList
     */
    @Override
    public void stateCodeOK(LinkedList<BaseVO> list, boolean isReturnList) {

        //保存数据
        if (list != null) {
            // A null list leaves any earlier cached list in place.
            data = list;
        }

        //判断是否点击
        if (isReturnList == false) return;

        // Hides the spinner, error and loading panes so that only the list is visible.
        mPb_popuWin.setVisibility(View.GONE);
        mRl_dialogError.setVisibility(View.GONE);
        mRl_dialogLoad.setVisibility(View.GONE);

        mLlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //设置RecyclerView 布局
        mRv_dialogList.setLayoutManager(mLlManager);

        // Each call makes a new adapter and listener, so a retry or a reopen replaces the earlier
        // ones.
        DialogListAdapter dialogListAdapter = new DialogListAdapter(list,this);
        //设置Adapter
        mRv_dialogList.setAdapter(dialogListAdapter);

        //监听被点击
        dialogListAdapter.setmOnClickListener(new DialogListAdapter.ItemOnClickListener() {
            @Override
            public void setOnClickListener(BaseVO baseVO) {

                // The cast requires every list item to be a NationInfo. The two writes use the
                // keys onInitView reads, so the choice is kept across launches. Clearing the
                // number field then fires the TextWatcher's empty branch, which disables the send
                // button until a new number is typed.
                NationInfo nationInfo = (NationInfo) baseVO;
                //保存字符串和区号
                mSp.write("phone_abbreviation", nationInfo.getShorts());
                mSp.write("phone_area_code", nationInfo.getName_phone());
                //记录全局变量
                state_phone = nationInfo.getName_phone();
                //保存文字到选框
                mTv_stateWin.setText(nationInfo.getShorts() + " +" + nationInfo.getName_phone());
                //清空输入框
                mEd_telnum.setText("");


                //关闭窗口
                mDialog.hide();
                mDialog.dismiss();

            }
        });

    }

    /**
     * 数据获取失败
     *
     * @param isReturnList
     */
    @Override
    public void stateCodeError(boolean isReturnList) {

        //有点击给出错误提示页面
        if (isReturnList) {

            // With isReturnList false (the silent preload), a failure is ignored; data stays null,
            // so the next Rl_win requests the list again.
            mRl_dialogError.setVisibility(View.VISIBLE);
            mPb_popuWin.setVisibility(View.GONE);
        }

    }

    /**
     * 已请求验证码
     * Intent到验证码输入界面
     */
    private void phoneOK(final String countryCode, final String Phone) {

        //取消进度条
        mBt_code.setVisibility(View.VISIBLE);
        // Restores the button that Verification_code hid, so it is usable again when the user
        // comes back from the next screen.
        mPb_messCode.setVisibility(View.INVISIBLE);

        //跳转到验证码输入界面
        Intent intent = new Intent(MessAuthenActivity.this, MessVerifyActivity.class);
        // MessVerifyActivity reads these same four keys; the user name and password are the ones
        // this activity received in its own intent.
        intent.putExtra("userName", mUser);
        intent.putExtra("pwd", mPwd);
        intent.putExtra("state_code", countryCode);
        intent.putExtra("mobile", Phone);
        startActivityForResult(intent, 1000);

    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_message_authentication;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

}
