/*
 * Runs the login screen: it takes an account and a password, lets the user pick the API and push
 * server set, and hands login, account lookup and version checks to LoginPresenter, which reports
 * back through the ILoginContract.View callbacks below. The chosen servers live in
 * MyApplication.port as api, push and peerlink entries, and are cached under "S_ADDRESS". A cached
 * "server_business" list swaps the China and international tabs for a business-server picker. When
 * mIsNetworkNormal is false, login, forgot-password and create-account first call checkAppVersion
 * with action code 0, 1 or 2, and goOnNext later resumes that action.
 */
package com.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.home.HomeActivity;
import com.home.fragment.userfragment.version.VersionActivity;
import com.login.business.BusinessServerActivity;
import com.login.createaccount.CreateAccountActivity;
import com.login.forgotpwd.ForgotPwdActivity;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.BuildConfig;
import com.soltetra.controller.R;
import com.util.KeyBordDisplayUtils;
import com.util.MySharedPreferences;
import com.util.MyUtil;
import com.util.cache.MyCacheData;
import com.util.system_setting.OpenSystemActivityUtils;
import com.util.system_setting.PermissionUtils;
import com.view.view_event.RelativeLayout;
import com.vo.BusinessQRcodeVO;

import java.util.LinkedList;

/**
 * 登陆界面
 */

public class LoginActivity extends BaseViewActivity implements ILoginContract.View {

    @BindView(R.id.tv_china)
    TextView mTv_china;
    @BindView(R.id.tv_international)
    TextView mTv_international;
    @BindView(R.id.iv_title)
    ImageView mIv_title;
    /**
     * Custom layout wrapping the form; setMaskAllEvents(true) is set while a request or child
     * screen is pending, and every result path turns it back off.
     */
    @BindView(R.id.rl_base_view)
    RelativeLayout mRl_baseView;
    @BindView(R.id.iv_del_login_pwd)
    ImageView mIv_delLoginPwd;
    @BindView(R.id.bt_login)
    Button mBt_login;
    @BindView(R.id.login_phone)
    EditText mEd_admin;
    @BindView(R.id.et_login_pwd)
    EditText mEd_pwd;
    @BindView(R.id.tv_forgot_pwd)
    TextView mTv_forgotPwd;
    @BindView(R.id.rl_busi_server)
    android.widget.RelativeLayout mRl_busi_server;
    @BindView(R.id.tv_busi_server)
    TextView mTv_busi_server;
    @BindView(R.id.tv_server)
    TextView mTv_server;
    @BindView(R.id.tv_push_server)
    TextView mTv_pushServer;
    @BindView(R.id.versionCode)
    TextView mTv_versionCode;
    @BindView(R.id.versionName)
    TextView mTv_versionName;
    /**
     * Small spinner shown in place of the login button and forgot-password link by btnState(false)
     * and gotoForgotPwdDialog.
     */
    @BindView(R.id.pb_login_load)
    ProgressBar mPb_load;
    /**
     * Header block whose height the keyboard callback in onListener shrinks and restores.
     */
    @BindView(R.id.llHeadline)
    View mHeadline;
    /**
     * Full-screen spinner shown by inTheLand while the base view is hidden during the login
     * request.
     */
    @BindView(R.id.pb_logining)
    ProgressBar mPb_loging;
    @BindView(R.id.rl_nomal_server)
    android.widget.RelativeLayout mRl_nomal_server;

    private MySharedPreferences mSp;
    private LoginPresenter mPresenter;
    private AlertDialog mDialogServer;
    /**
     * Toggled by delLoginPwd; true means the password is shown as plain text.
     */
    private boolean mIsShowPwd;
    /**
     * True when the account field is non-empty; both text watchers read it so the login button is
     * enabled only when both flags hold.
     */
    private boolean mIsAdmin;
    /**
     * True when the password has at least 8 characters in the watcher, or is non-empty in the
     * initial check in onListener.
     */
    private boolean mIsPwd;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult for the
     * camera permission.
     */
    private final int M_PERMISSION_CAMERA_REQUEST = 100;
    private boolean mAutoLogin = false;
    private boolean mIsForce = false;
    private boolean mIsUpdate = false;
    /**
     * Starts from the launching intent and is overwritten by regularUpdating and forcedUpdating;
     * while false, user actions go through checkAppVersion before doing real work.
     */
    private boolean mIsNetworkNormal = false;
    private boolean mIsGoogleServer = false;
    /**
     * Selects how the keyboard callback resizes the header: -1 does nothing, 0 keeps the full
     * height, and 3 (set when the password field gains focus) removes a third of it.
     */
    private int adjustTheHeight = -1;


    private RecyclerView mList_server;
    private LoginServerAdapter mServerAdapter;
    /**
     * Tap counter for mTv_server; the handler resets it 500 ms after the last tap, and more than
     * 10 quick taps switch to the debug server set.
     */
    int debug = 0;

    private android.widget.RelativeLayout mRl_server_dialog;
    private ProgressBar mPb_server_load;
    private KeyBordDisplayUtils.Observer mViewTreeObserver;

    @Override
    protected BasePresenter onCreatePresenter() {
        // Kept in a typed field so the view code can call LoginPresenter methods directly, while
        // the base class receives it as a BasePresenter.
        mPresenter = new LoginPresenter(this);
        return mPresenter;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_login2;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        // All four extras default to false, so a plain launch does no auto-login and shows no
        // update prompt, and every action is treated as needing a version check first.
        mAutoLogin = getIntent().getBooleanExtra("login", false);
        mIsNetworkNormal = getIntent().getBooleanExtra("isNetworkNormal", false);
        mIsForce = getIntent().getBooleanExtra("isForce", false);
        mIsUpdate = getIntent().getBooleanExtra("isUpdate", false);
        mIsGoogleServer = PermissionUtils.checkGoogleServer(LoginActivity.this);
        // Binding must happen before any @BindView field is touched; the progress, keyboard and
        // prefill steps below all use bound views.
        ButterKnife.bind(this);

        settintProgressAdapter(mPb_load, mPb_loging);
        mSp = new MySharedPreferences(this);
        getSupportActionBar().hide();
        // One observer instance is attached to both input fields and is detached again in
        // onDestroy.
        mViewTreeObserver = KeyBordDisplayUtils.Observer.init(this);
        mEd_pwd.getViewTreeObserver().addOnGlobalLayoutListener(mViewTreeObserver);
        mEd_admin.getViewTreeObserver().addOnGlobalLayoutListener(mViewTreeObserver);

        applyKitKatTranslucency();//状态栏透明
        String admin = mSp.readString("admin", "");
        String userPwd = mSp.readString("user_pwd", "");
        // Saved credentials are prefilled only when both the account and the password are stored;
        // a half-saved pair leaves both fields empty.
        if (!admin.equals("") && !userPwd.equals("")) {
            mEd_admin.setText(admin);
            mEd_pwd.setText(userPwd);
        }
        checkServerAddress();

        // Update prompts appear only when the launcher reported a working network, and a forced
        // update takes precedence over a regular one.
        if (mIsNetworkNormal) {
            if (mIsForce) {
                mPresenter.forcedUpdating(true, getIntent().getStringExtra("apkUrl"));
            } else if (mIsUpdate) {
                mPresenter.regularUpdating(mAutoLogin, true, getIntent().getStringExtra("apkUrl"));
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the event mask left on by actions that opened another screen, then re-reads the
        // cached server state each time the activity returns after being stopped.
        mRl_baseView.setMaskAllEvents(false);
        checkServerAddress();
    }


    /**
     * 检查服务器地址
     */
    private void checkServerAddress() {
        // Reads the cached business server list, falling back to an empty list; a null or empty
        // result keeps the plain China and international tabs.
        LinkedList<BusinessQRcodeVO> server_business_list = (LinkedList<BusinessQRcodeVO>) MyCacheData.getInstance().readObject("server_business", new LinkedList<BusinessQRcodeVO>());
        if (server_business_list == null || server_business_list.size() == 0) {
            // 普通用户
            toGeneralUser();
        } else {
            //跳转到商家用户
            toBusinessUser(server_business_list);
        }
        // Runs on both branches, so the server, push server and version labels are always hidden
        // after a server check.
        concealShowVersion();
    }

    /**
     * 有商家服务器
     *
     * @param server_business_list
     */
    private void toBusinessUser(LinkedList<BusinessQRcodeVO> server_business_list) {
        // The normal tab row is replaced by the business server row.
        mRl_nomal_server.setVisibility(View.GONE);
        mRl_busi_server.setVisibility(View.VISIBLE);
        // Called before the match loop, so the built-in China and international entries can also
        // match the current port[0] and set the labels.
        addInterAndCnServer(server_business_list);
        String[] port = MyApplication.port;
        Log.i("yyy", "服务器====" + port[0] + "======" + port[1] + "=====" + port[2]);
        // The first entry whose API server equals MyApplication.port[0] labels the row; when none
        // matches, the labels keep their previous text.
        for (int i = 0; i < server_business_list.size(); i++) {
            if (server_business_list.get(i).getApiServer().equals(port[0])) {
                mTv_busi_server.setText(server_business_list.get(i).getBusiness_name());
                mTv_server.setText(server_business_list.get(i).getApiServer());
                mTv_pushServer.setText(server_business_list.get(i).getPushServer());
                break;
            }
        }
        // Installs the click handler that opens the picker for this combined list.
        showServerDialog(server_business_list);
    }


    /**
     * 无商家服务器
     */
    private void toGeneralUser() {
        // The cached address array defaults to the international set. Only its first entry is
        // compared, so any array whose API server equals the China API server selects the China
        // tab and everything else selects international.
        String[] ss = (String[]) MyCacheData.getInstance().readObject("S_ADDRESS", BuildConfig.SERVERS_OTHER);
        if (BuildConfig.SERVERS_CN[0].equals(ss[0])) {
            mTv_international.setSelected(false);
            mTv_international.setTextColor(getResources().getColor(R.color.C04));
            mTv_china.setSelected(true);
            mTv_china.setTextColor(getResources().getColor(R.color.C18));
        } else {
            mTv_international.setSelected(true);
            mTv_international.setTextColor(getResources().getColor(R.color.C18));
            mTv_china.setSelected(false);
            mTv_china.setTextColor(getResources().getColor(R.color.C04));
        }
    }


    @Override
    public void onListener() {

        mEd_admin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, focus moves to the password field and the soft keyboard is forced
                // visible; returning true consumes every editor action, not only Done.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mEd_pwd.setFocusable(true);//创建软键盘 获取焦点
                    mEd_pwd.setFocusableInTouchMode(true);
                    mEd_pwd.requestFocus();
                    LoginActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                return true;
            }
        });

        mEd_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard Done key logs in only when the text watchers have enabled the
                    // button, so it follows the same rules as a tap.
                    if (mBt_login.isEnabled()) {
                        login();
                    }
                }
                return true;
            }
        });

        mEd_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password must be at least 8 characters; shorter input, including empty,
                // disables the button whatever the account field holds.
                if (s.toString().equals("") || s.length() < 8) {
                    mIsPwd = false;
                    mBt_login.setBackgroundResource(R.drawable.dia_button_save);
                    mBt_login.setEnabled(false);
                    mBt_login.setTextColor(getResources().getColor(R.color.C19));

                } else {
                    mIsPwd = true;
                    // A valid password alone does not enable the button; the account watcher
                    // enables it later once the account is non-empty.
                    if (!mIsAdmin) {
                        return;
                    }
                    mBt_login.setBackgroundResource(R.drawable.dia_button_save_on);
                    mBt_login.setEnabled(true);
                    mBt_login.setTextColor(getResources().getColor(R.color.C18));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEd_admin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty account counts as valid here, with no length or format rule.
                if (s.toString().equals("")) {
                    mIsAdmin = false;
                    mBt_login.setBackgroundResource(R.drawable.dia_button_save);
                    mBt_login.setEnabled(false);
                    mBt_login.setTextColor(getResources().getColor(R.color.C19));
                } else {
                    mIsAdmin = true;
                    // Mirrors the password watcher: the button turns on only when both flags are
                    // true, whichever field changed last.
                    if (!mIsPwd) {
                        return;
                    }
                    mBt_login.setBackgroundResource(R.drawable.dia_button_save_on);
                    mBt_login.setEnabled(true);
                    mBt_login.setTextColor(getResources().getColor(R.color.C18));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Seeds both flags from text already present, such as prefilled credentials, because the
        // watchers only fire on later edits.
        mIsAdmin = mEd_admin.getText().toString().length() != 0;
        mIsPwd = mEd_pwd.getText().toString().length() != 0;

        // Only disables the button; when both fields already have text the button keeps whatever
        // state the layout gave it.
        if (!(mIsPwd && mIsAdmin)) {
            mBt_login.setBackgroundResource(R.drawable.dia_button_save);
            mBt_login.setEnabled(false);
            mBt_login.setTextColor(getResources().getColor(R.color.C19));
        }

        mEd_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus on the password field sets divisor 3 for the header resize and shows
                    // the show-password toggle.
                    adjustTheHeight = 3;
                    mIv_delLoginPwd.setVisibility(View.VISIBLE);
                    mEd_pwd.setBackgroundResource(R.drawable.bg_edittext);
                } else {
                    mIv_delLoginPwd.setVisibility(View.INVISIBLE);
                    mEd_pwd.setBackgroundResource(R.drawable.bg_edittext_lose_focus);
                }
            }
        });
        mEd_admin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus on the account field sets divisor 0, so the keyboard opening leaves
                    // the header at its full height.
                    adjustTheHeight = 0;
                    mEd_admin.setBackgroundResource(R.drawable.bg_edittext);
                } else {
                    mEd_admin.setBackgroundResource(R.drawable.bg_edittext_lose_focus);
                }
            }
        });
        mEd_admin.requestFocus();
        mTv_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debug++;
                // Each tap cancels the pending reset and schedules a new one 500 ms later, so the
                // count only grows while taps arrive less than 500 ms apart. The 11th such tap,
                // and every one after it in the same run, switches to the debug servers.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);
                if (debug > 10) {
                    serverDd();
                    mTv_busi_server.setText("dd");
                }
            }
        });
        mViewTreeObserver.setKeyboardSate(new KeyBordDisplayUtils.Observer.KeyboardSate() {
            // Largest header height seen so far; keeping the maximum stops a shrunken height from
            // becoming the new baseline.
            int hhh = 0;

            @Override
            public void isOpen(boolean isOpen, int height, int rootview) {
                // Before either field has had focus the value is still -1, and layout changes
                // leave the header alone.
                if (adjustTheHeight == -1) {
                    return;
                }
                int h = mHeadline.getHeight();
                if (hhh < h) {
                    hhh = h;
                }
                ViewGroup.LayoutParams layoutParams = mHeadline.getLayoutParams();
                if (isOpen) {
                    if (adjustTheHeight != 0) {
                        // Shrinks the header by a third when the password field has focus: with
                        // hhh = 300 and divisor 3 the height becomes 300 - 100 = 200.
                        layoutParams.height = hhh - (hhh / adjustTheHeight);
                    } else {
                        layoutParams.height = hhh;
                    }
                    mIv_title.setImageResource(R.mipmap.icon_login_logobg);
                    Log.e("TAG", "onGlobalLayout: ooooooooooooooooo    " + layoutParams.height);
                } else {
                    // When the keyboard closes, the header goes back to the largest height
                    // recorded.
                    layoutParams.height = hhh;
                    mIv_title.setImageResource(R.mipmap.icon_login_logobg);
                    Log.e("TAG", "onGlobalLayout: ooooooooooooooooo22222    " + layoutParams.height);
                }

                mHeadline.setLayoutParams(layoutParams);

            }
        });
    }

    @OnClick(R.id.tv_international)
    public void international() {
        // Selects the international tab, then replaces and caches the server set through
        // serverApi.
        mTv_international.setSelected(true);
        mTv_international.setTextColor(getResources().getColor(R.color.C18));
        mTv_china.setSelected(false);
        mTv_china.setTextColor(getResources().getColor(R.color.C04));
        serverApi();
    }

    @OnClick(R.id.tv_china)
    public void china() {
        mTv_international.setSelected(false);
        mTv_international.setTextColor(getResources().getColor(R.color.C04));
        mTv_china.setSelected(true);
        mTv_china.setTextColor(getResources().getColor(R.color.C18));
        serverCn();
    }

    @OnClick(R.id.bt_login)
    public void login() {
        // Hides the keyboard, then swaps the button for the small spinner and masks input so a
        // second tap cannot start another login.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        btnState(false);
        mRl_baseView.setMaskAllEvents(true);
        // Without a confirmed network, action code 0 is sent with the version check and goOnNext
        // performs the login afterwards; otherwise login starts at once behind the full-screen
        // spinner.
        if (!mIsNetworkNormal) {
            mPresenter.checkAppVersion(0);
        } else {
            inTheLand();
            mPresenter.login(mEd_admin.getText().toString(), mEd_pwd.getText().toString());
        }
    }

    @OnClick(R.id.tv_forgot_pwd)
    public void forgotPwd() {
        // The boolean passed on decides whether gotoForgotPwdDialog checks the app version first
        // (action 1) or looks up the account directly.
        if (!mIsNetworkNormal) {
            gotoForgotPwdDialog(mEd_admin.getText().toString(), true);
        } else {
            gotoForgotPwdDialog(mEd_admin.getText().toString(), false);
        }
    }

    @OnClick(R.id.iv_del_login_pwd)
    public void delLoginPwd() {
        // Switches between plain and masked text on each tap; the icon's selected state mirrors
        // the mode.
        mIsShowPwd = !mIsShowPwd;
        mIv_delLoginPwd.setSelected(mIsShowPwd);
        if (mIsShowPwd) {
            mEd_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEd_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation method is swapped.
        mEd_pwd.setSelection(mEd_pwd.getText().length());
    }

    @OnClick(R.id.btn_create_account)
    public void createAccount() {
        mRl_baseView.setMaskAllEvents(true);
        // With no confirmed network, action code 2 routes through checkAppVersion and goOnNext
        // opens account creation afterwards; request code 4500 is matched in onActivityResult.
        if (!mIsNetworkNormal) {
            mPresenter.checkAppVersion(2);
        } else {
            startActivityForResult(new Intent(this, CreateAccountActivity.class), 4500);
        }
    }

    @OnClick(R.id.rl_busi_server)
    public void businessServer() {
        // Bound to the business server row; showServerDialog later sets its own click listener on
        // the same row, and a view keeps only one click listener, so from then on a tap opens the
        // picker instead.
        requestPower();
    }

    private void btnState(boolean enable) {
        // true restores the login button and forgot-password link; false hides both behind the
        // small spinner and makes the button unclickable.
        if (enable) {
            mPb_load.setVisibility(View.INVISIBLE);
            mBt_login.setVisibility(View.VISIBLE);
            mTv_forgotPwd.setVisibility(View.VISIBLE);
            mBt_login.setClickable(true);
        } else {
            mPb_load.setVisibility(View.VISIBLE);
            mBt_login.setVisibility(View.INVISIBLE);
            mTv_forgotPwd.setVisibility(View.INVISIBLE);
            mBt_login.setClickable(false);
        }
    }

    private void inTheLand() {
        // The whole form is hidden while the login request runs; notInTheLand reverses it on every
        // error path.
        mRl_baseView.setVisibility(View.INVISIBLE);
        mPb_loging.setVisibility(View.VISIBLE);
    }

    private void notInTheLand() {
        mRl_baseView.setVisibility(View.VISIBLE);
        mPb_loging.setVisibility(View.INVISIBLE);
    }

    private void gotoForgotPwdDialog(String uName, boolean isJudge) {
        // Masks input and shows the spinner; accountOK or accountError restore the controls once
        // the presenter answers.
        mRl_baseView.setMaskAllEvents(true);
        mPb_load.setVisibility(View.VISIBLE);
        mBt_login.setVisibility(View.INVISIBLE);
        mTv_forgotPwd.setVisibility(View.INVISIBLE);
        mTv_forgotPwd.setClickable(false);
        if (isJudge) {
            mPresenter.checkAppVersion(1);
        } else {
            mPresenter.testAccount(uName);
        }
    }

    private void gotoBusinessServer() {
        // Request code 1001 is matched in onActivityResult, which accepts result codes 2501 and
        // 2002 from this screen.
        startActivityForResult(new Intent(this, BusinessServerActivity.class), 1001);
    }

    public void requestPower() {
        //检查权限
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        // Not granted: if the system wants a rationale shown, the denial notice is displayed and
        // no request is made; otherwise the camera permission is requested and the answer arrives
        // in onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //没有相机权限
            boolean shouldProvideRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA);
            if (shouldProvideRationale) {
                loge("权限是被拒绝的");
                showNotPermission();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        M_PERMISSION_CAMERA_REQUEST);
            }
        } else {
            loge("权限是允许的");
            gotoBusinessServer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == M_PERMISSION_CAMERA_REQUEST) {
            // An empty grantResults array, which can happen when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许权限
                gotoBusinessServer();
                loge("有这个权限");
            } else {
                //拒绝权限
                showNotPermission();
                loge("木有这个权限");
            }
        }
    }

    private void showNotPermission() {
        String text = getString(R.string.m_system_permission_camera);
        showNotPermissionDlg(text);
    }

    private void serverCn() {
        // The assignment inside the call makes MyApplication.port and the cached "S_ADDRESS" entry
        // refer to the same China array, and both are set before NetRequest.newInstance() is
        // called.
        MyCacheData.getInstance().cacheObject("S_ADDRESS", MyApplication.port = BuildConfig.SERVERS_CN);
        mTv_server.setText(MyApplication.port[0]);
        mTv_pushServer.setText(MyApplication.port[1]);
        NetRequest.newInstance();
    }

    private void serverApi() {
        // Same sequence as serverCn, using the international server set.
        MyCacheData.getInstance().cacheObject("S_ADDRESS", MyApplication.port = BuildConfig.SERVERS_OTHER);
        mTv_server.setText(MyApplication.port[0]);
        mTv_pushServer.setText(MyApplication.port[1]);
        NetRequest.newInstance();
    }

    private void serverDd() {
        // Same sequence with the debug server set; reached only from the tap counter on
        // mTv_server.
        MyCacheData.getInstance().cacheObject("S_ADDRESS", MyApplication.port = BuildConfig.SERVERS_DEBUG);
        mTv_server.setText(MyApplication.port[0]);
        mTv_pushServer.setText(MyApplication.port[1]);
        NetRequest.newInstance();
    }

    @Override
    public void goOnNext(int donext, boolean isNetworkNormal) {
        // The mask is cleared first, so every branch below starts from an unmasked screen.
        mRl_baseView.setMaskAllEvents(false);
        if (!isNetworkNormal) {
            // Without network the action is dropped, the error is reported and the login controls
            // come back.
            onNetworkError(3000000);
            btnState(true);
        } else {
            // Action codes match the checkAppVersion callers: 0 from login, 1 from forgot
            // password, 2 from create account; any other value does nothing.
            switch (donext) {
                case 0:
                    btnState(false);
                    inTheLand();
                    mPresenter.login(mEd_admin.getText().toString(), mEd_pwd.getText().toString());
                    break;
                case 1:
                    // isJudge is false here because the version check for action 1 has already
                    // run.
                    gotoForgotPwdDialog(mEd_admin.getText().toString(), false);
                    break;
                case 2:
                    startActivityForResult(new Intent(this, CreateAccountActivity.class), 4500);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void loginOK() {
        // The Bundle passed to HomeActivity carries "login" as false, and finish() removes this
        // screen so back does not return to it.
        mRl_baseView.setMaskAllEvents(false);
        btnState(true);
        Bundle savedInstanceState = new Bundle();
        savedInstanceState.putBoolean("login", false);
        startActivity(this, HomeActivity.class, savedInstanceState);
        finish();
    }

    @Override
    public void loginError(final int errCode) {
        // The body is posted to the UI thread, so this callback may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRl_baseView.setMaskAllEvents(false);
                notInTheLand();
                btnState(true);
                // 1020004 shows the incorrect-account dialog and 1020005 the incorrect-password
                // dialog; any other code goes to onNetworkError, and the generic login-failed
                // dialog appears only when that returns false.
                if (errCode == 1020004) {
                    getUIDialog().createDialog(getString(R.string.m_login_incorrect_account),
                            getString(R.string.m_login_incorrect_account_hint),
                            Gravity.CENTER, 0, new IUI.cb_uiDialog() {
                                @Override
                                public void onUIDialog(int which) {
                                    getUIDialog().cancelDialog();
                                }
                            });
                } else if (errCode == 1020005) {
                    getUIDialog().createDialog(getString(R.string.m_login_incorrect_password),
                            getString(R.string.m_login_incorrect_password_hint),
                            Gravity.CENTER, 0, new IUI.cb_uiDialog() {
                                @Override
                                public void onUIDialog(int which) {
                                    getUIDialog().cancelDialog();
                                }
                            });
                } else if (!onNetworkError(errCode)) {
                    getUIDialog().createDialog(getString(R.string.m_login_failed),
                            getString(R.string.m_login_failed_text),
                            Gravity.CENTER, 0, new IUI.cb_uiDialog() {
                                @Override
                                public void onUIDialog(int which) {
                                    getUIDialog().cancelDialog();
                                }
                            });
                }
            }
        });
    }

    @Override
    public void loginErrorThree(final String uName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRl_baseView.setMaskAllEvents(false);
                notInTheLand();
                btnState(true);
                // Both dialog callbacks return false; accepting the reset button starts the
                // account lookup for the same user name, skipping the version check.
                titleDialog(getString(R.string.pwd_error_title), getString(R.string.login_error_three),
                        getString(R.string.cancel), getString(R.string.reset_pass), false,
                        new BaseActivity.DialogCallback() {
                            @Override
                            public boolean DialogOK() {
                                gotoForgotPwdDialog(uName, false);
                                return false;
                            }

                            @Override
                            public boolean DialogCancel() {
                                return false;
                            }
                        });
            }
        });
    }

    @Override
    public void accountOK(String kind, String phone, String email, String loginId) {
        // Brings back the controls hidden by gotoForgotPwdDialog before opening the reset screen.
        mPb_load.setVisibility(View.INVISIBLE);
        mBt_login.setVisibility(View.VISIBLE);
        mTv_forgotPwd.setVisibility(View.VISIBLE);
        mTv_forgotPwd.setClickable(true);

        // The account kind, login id, phone and email from the lookup go to ForgotPwdActivity;
        // request code 1000 with result 2000 later reloads the saved password.
        Intent i = new Intent(this, ForgotPwdActivity.class);
        i.putExtra("state", kind);
        i.putExtra("admin", loginId);
        i.putExtra("phone", phone);
        i.putExtra("email", email);
        Log.e(TAG, "accountOK: phone:" + phone + " email:" + email);
        startActivityForResult(i, 1000);
    }

    /**
     * 设置弹窗大小
     */
    public void setDialogLimit(AlertDialog dialog) {
        // Sets the dialog height to 30% of the display height, for example 1920 px gives 576 px,
        // and centers it; width is left as is.
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.3);
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a password reset, the password field is refilled from the "user_pwd" preference.
        if (requestCode == 1000 && resultCode == 2000) {
            mEd_pwd.setText(mSp.readString("user_pwd", ""));
        } else if ((requestCode == 1001 && resultCode == 2501) || (requestCode == 1001 && resultCode == 2002)
                || (requestCode == 4500 && resultCode == 4501)) {
            mRl_nomal_server.setVisibility(View.GONE);
            mRl_busi_server.setVisibility(View.VISIBLE);
            MyCacheData.getInstance().readObject("S_ADDRESS", MyApplication.port);
            // The business name comes from the result intent, while the two server labels come
            // from MyApplication.port.
            mTv_busi_server.setText(data.getStringExtra("business_name"));
            mTv_server.setText(MyApplication.port[0]);
            mTv_pushServer.setText(MyApplication.port[1]);
            LinkedList<BusinessQRcodeVO> server_business_list = (LinkedList<BusinessQRcodeVO>) MyCacheData.getInstance().readObject("server_business", data);
            // The built-in China and international entries are put in front before the picker is
            // rebuilt for the new list.
            addInterAndCnServer(server_business_list);
            showServerDialog(server_business_list);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addInterAndCnServer(LinkedList<BusinessQRcodeVO> server_business_list) {
        //为服务器列表添加国内和国际服务器
        BusinessQRcodeVO b1 = new BusinessQRcodeVO();
        b1.setApiServer(BuildConfig.SERVERS_CN[0]);
        b1.setPushServer(BuildConfig.SERVERS_CN[1]);
        b1.setPeerlinkServer(BuildConfig.SERVERS_CN[2]);
        b1.setBusiness_name(getString(R.string.sel_china_server));
        server_business_list.addFirst(b1);
        BusinessQRcodeVO b2 = new BusinessQRcodeVO();
        b2.setApiServer(BuildConfig.SERVERS_OTHER[0]);
        b2.setPushServer(BuildConfig.SERVERS_OTHER[1]);
        b2.setPeerlinkServer(BuildConfig.SERVERS_OTHER[2]);
        b2.setBusiness_name(getString(R.string.sel_international_server));
        server_business_list.addFirst(b2);
    }

    /**
     * 弹出服务器列表选择
     */
    private void showServerDialog(final LinkedList<BusinessQRcodeVO> list_data) {
        // Each tap builds a fresh dialog view and adapter from the same list; the list is captured
        // at install time.
        mRl_busi_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View v_view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_server, null);
                mPb_server_load = v_view.findViewById(R.id.pb_server_load);
                MyUtil.settingProgress(mPb_server_load, LoginActivity.this);
                // The spinner is shown and hidden within this same handler, around synchronous
                // adapter setup.
                mPb_server_load.setVisibility(View.VISIBLE);
                mList_server = v_view.findViewById(R.id.rv_server_list);
                adapterServerDialog(list_data);
                mPb_server_load.setVisibility(View.INVISIBLE);
                // The dialog is kept in mDialogServer so the item click handler can close it.
                mDialogServer = new AlertDialog.Builder(LoginActivity.this, R.style.AlertDialog).setView(v_view).show();
                setDialogLimit(mDialogServer);
            }
        });

    }

    private void adapterServerDialog(final LinkedList<BusinessQRcodeVO> list_data) {
        mServerAdapter = new LoginServerAdapter(this, list_data);
        mList_server.setLayoutManager(new LinearLayoutManager(this));
        mServerAdapter.setOnItemClickListener(new LoginServerAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A pick updates the labels, closes the dialog, then rebuilds MyApplication.port
                // in api, push, peerlink order from the chosen entry.
                mTv_busi_server.setText(list_data.get(position).getBusiness_name());
                mTv_server.setText(list_data.get(position).getApiServer());
                mTv_pushServer.setText(list_data.get(position).getPushServer());
                mDialogServer.hide();
                mDialogServer.dismiss();
                BusinessQRcodeVO businessQRcodeVO = list_data.get(position);
                MyApplication.port = new String[]{businessQRcodeVO.getApiServer(),
                        businessQRcodeVO.getPushServer(), businessQRcodeVO.getPeerlinkServer()};
                // NetRequest.newInstance() is called after the new port array is assigned, and the
                // same array is then cached under "S_ADDRESS".
                NetRequest.newInstance();
                MyCacheData.getInstance().cacheObject("S_ADDRESS", MyApplication.port);
            }
        });
        mList_server.setAdapter(mServerAdapter);
    }

    @Override
    public void accountError(int errCode) {
        mPb_load.setVisibility(View.INVISIBLE);
        mBt_login.setVisibility(View.VISIBLE);
        mTv_forgotPwd.setVisibility(View.VISIBLE);
        mTv_forgotPwd.setClickable(true);
        // Error code 1 shows the empty-account message; other codes fall through to
        // onNetworkError, with the incorrect-account dialog only when it returns false.
        if (errCode == 1) {
            getUIDialog().createDialog(getString(R.string.m_login_incorrect_account),
                    getString(R.string.m_login_admin_null),
                    Gravity.CENTER, 0, new IUI.cb_uiDialog() {
                        @Override
                        public void onUIDialog(int which) {
                            getUIDialog().cancelDialog();
                        }
                    });

        } else if (!onNetworkError(errCode))
            getUIDialog().createDialog(getString(R.string.m_login_incorrect_account),
                    getString(R.string.m_login_incorrect_account_hint),
                    Gravity.CENTER, 0, new IUI.cb_uiDialog() {
                        @Override
                        public void onUIDialog(int which) {
                            getUIDialog().cancelDialog();
                        }
                    });
        // Cleared last, after whichever dialog was shown.
        mRl_baseView.setMaskAllEvents(false);
    }


    private void concealShowVersion(){
        // Hides the server, push server and both version labels.
        mTv_server.setVisibility(View.GONE);
        mTv_pushServer.setVisibility(View.GONE);
        mTv_versionCode.setVisibility(View.GONE);
        mTv_versionName.setVisibility(View.GONE);
    }
    private void getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        mTv_server.setText(MyApplication.port[0]);
        mTv_pushServer.setText(MyApplication.port[1]);
        try {
            // 获取当前应用的版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

            mTv_versionCode.setText(packInfo.versionCode + "");
            mTv_versionName.setText(packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending message with what 0 and detaches the keyboard observer from both
        // fields before the activity is torn down.
        handler.removeMessages(0);
        if (mViewTreeObserver != null) {
            mViewTreeObserver.onDestroy(mEd_admin, mEd_pwd);
        }
        super.onDestroy();
    }

    @Override
    public void regularUpdating(final boolean isNetworkNormal, final String url, final int donext) {
        // The flag is stored before the dialog so the callback continues the pending action with
        // the value just reported.
        mIsNetworkNormal = isNetworkNormal;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUIDialog().settingBtStr(getString(R.string.cancel), getString(R.string.m_system_update_now));
                // When mIsGoogleServer is true, button 0 calls
                // OpenSystemActivityUtils.externalUpdating and the other button resumes the
                // pending action; only this branch restores the login controls.
                if (mIsGoogleServer) {
                    getUIDialog().createDialog(getString(R.string.m_system_software_update),
                            getString(R.string.m_system_regular_updating_external),
                            23, 0, new IUI.cb_uiDialog() {
                                @Override
                                public void onUIDialog(int which) {
                                    if (which == 0) {
                                        OpenSystemActivityUtils.externalUpdating(LoginActivity.this);
                                    } else {
                                        mPresenter.goOnNext(donext, mIsNetworkNormal);
                                    }
                                    mIsUpdate = false;
                                    btnState(true);
                                    getUIDialog().cancelDialog();
                                }
                            });
                } else {
                    getUIDialog().createDialog(getString(R.string.m_system_software_update),
                            getString(R.string.m_system_regular_updating_app),
                            23, 0, new IUI.cb_uiDialog() {
                                @Override
                                public void onUIDialog(int which) {
                                    // Here button 0 starts the download through the presenter, and
                                    // the pending action resumes with either button.
                                    if (which == 0) {
                                        mPresenter.downloadFile(LoginActivity.this, url, true);
                                    }
                                    mPresenter.goOnNext(donext, mIsNetworkNormal);
                                    mIsUpdate = false;
                                    getUIDialog().cancelDialog();
                                }
                            });
                }
            }
        });
    }

    @Override
    public void forcedUpdating(final boolean isNetworkNormal, final String url, final int donext) {
        mIsNetworkNormal = isNetworkNormal;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUIDialog().settingBtStr(getString(R.string.cancel),
                        getString(R.string.m_system_update_now));
                // A forced update offers no way on: the button other than 0 ends the process with
                // System.exit(0).
                if (mIsGoogleServer) {
                    getUIDialog().createDialog(getString(R.string.m_system_software_update),
                            getString(R.string.m_system_forced_updating),
                            23, 0, new IUI.cb_uiDialog() {
                                @Override
                                public void onUIDialog(int which) {
                                    if (which == 0) {
                                        OpenSystemActivityUtils.externalUpdating(LoginActivity.this);
                                    } else {
                                        System.exit(0);
                                    }
                                    getUIDialog().cancelDialog();
                                }
                            });
                } else {
                    getUIDialog().createDialog(getString(R.string.m_system_software_update),
                            getString(R.string.m_system_forced_updating),
                            23, 0, new IUI.cb_uiDialog() {
                                @Override
                                public void onUIDialog(int which) {
                                    if (which == 0) {
                                        // Without mIsGoogleServer, button 0 opens VersionActivity
                                        // with "isForceCN" set to true.
                                        Intent it = new Intent(LoginActivity.this, VersionActivity.class);
                                        it.putExtra("isForceCN", true);
                                        startActivity(it);
                                    } else {
                                        System.exit(0);
                                    }
                                    getUIDialog().cancelDialog();
                                }
                            });
                }
            }
        });
    }

    // 连续点击计数超时后清零
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    debug = 0;
                    break;
            }
            return false;
        }
    });

}
