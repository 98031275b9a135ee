/*
 * Runs the Wi-Fi step of binding a device. The user picks an SSID from the list the hosting
 * BindElfeye2Activity scanned and types a password. When the phone is on the device's access
 * point, both go to the event callback. The fragment then reacts to callbacks the activity
 * delivers through its HandlerActivity hook: delayed message 36 retries linking through the
 * presenter, and a successful link starts a server bind that either opens a naming dialog or sends
 * an ElfeyeVO as message 42 with event 32. A global layout listener detects the soft keyboard and
 * lifts the form while it is open.
 */
package com.ixsafen.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsafen.BindElfeye2Activity;
import com.ixsafen.BindElfeyeEvent;
import com.ixsafen.adapter.WifiListDialogAdapter;
import com.ixsafen.presenter.BindElfeyePresenter;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.util.KeyBordDisplayUtils;
import com.util.MyUtil;
import com.util.ScreenUtils;
import com.util.WifiAdmin;
import com.vo.ElfeyeVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import soltetra.elfeye.ElfEye;

/**
 * The only constructor takes the event callback, so the lint check that fragments need a
 * no-argument constructor is suppressed here and on the constructor.
 */
@SuppressLint("ValidFragment")
public class BindElfeye3Fragment extends BaseFm implements OnClickListener, TextWatcher
{
    /**
     * Receives navigation and result events (23, 31, 32, 38) and the chosen credentials; onClick
     * ignores every click while this is null.
     */
    private BindElfeyeEvent mEvent;
    private TextView mTvWifi_ssid;
    private EditText mWifiPwd;
    private Button mWifiOk;
    private ProgressBar mBindElfeyePb;
    private TextView mTvNext;
    private TextView mTvtitle;
    private ProgressBar mProgressBar2;
    private TextView mShowErrorText;

    /**
     * These layout views are read and moved by globalLayoutListener when the keyboard opens or
     * closes.
     */
    private View mCtLayout;
    private View mLlChildLayout;
    private View mLlLayout;
    private View mRlLoading;
    private View mIvPicture;
    private View mPullDown;

    private Dialog mDialog;
    private AlertDialog mAlertDialog;
    private ProgressBar mProgressBarDialog;
    private WifiListDialogAdapter mAdapter;

    private BindElfeye2Activity mActivity;
    private BindElfeyePresenter mPresenter;
    private WifiAdmin mWifiAdmin;


    /**
     * These are the largest heights the layout listener has measured so far. They only grow, so
     * readings taken while the keyboard shrinks the layout never lower them.
     */
    private int mCtLayoutHeight = 0;
    private int mLlLayoutHeight = 0;
    private int mNavigationBarHeight = 0;

    /**
     * Makes message 35 start a link at most once. A successful server bind also clears it.
     */
    private boolean mIsHaveFirstOnline = true;
    /**
     * Counts retries started by message 36. Values 0, 1 and 2 retry, so the fourth message 36 in a
     * row shows the bind error instead.
     */
    private int mNoOnlineNums = 0;

    /**
     * Copied from the activity in onAttach and sent with the fixed password to the server in
     * netRequest and changeName.
     */
    private String mElfEyeUID = "";
    private String mElfEyePwd = "000000";

    /**
     * The activity's handler, taken in onAttach; delayed checks (36) and results (37, 38, 42) are
     * posted to it.
     */
    private Handler mHandler;
    @SuppressLint("ValidFragment")
    public BindElfeye3Fragment(BindElfeyeEvent elfeyeEvent)
    {
        this.mEvent = elfeyeEvent;
    }
    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_bind_elfeye3;
    }

    /**
     * Replaces the callback passed to the constructor; later clicks and results go to the new one.
     */
    public void setEvent(BindElfeyeEvent event)
    {
        mEvent = event;
    }

    @Override
    protected void onfindIdView(View view) {
        mCtLayout = view.findViewById(R.id.ctLayout);
        mLlChildLayout = view.findViewById(R.id.llChildLayout);
        mTvtitle = view.findViewById(R.id.title_text);
        mLlLayout = view.findViewById(R.id.llLayout);
        mIvPicture = view.findViewById(R.id.iv_picture);
        mTvWifi_ssid = view.findViewById(R.id.wifi_ssid);
        mWifiPwd = view.findViewById(R.id.wifi_pwd);
        mWifiOk = view.findViewById(R.id.wifi_ok);
        mBindElfeyePb = view.findViewById(R.id.bind_elfeye_pb);
        mTvNext = view.findViewById(R.id.tv_next);

        mRlLoading = view.findViewById(R.id.rl_loading);
        mProgressBar2 = mRlLoading.findViewById(R.id.bind_elfeye_pb2);
        mPullDown = view.findViewById(R.id.pull_down);
        mWifiPwd.addTextChangedListener(this);
        mPullDown.setOnClickListener(this);
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        mWifiOk.setOnClickListener(this);
        mTvNext.setOnClickListener(this);

    }

    @Override
    protected void onInitView() {
        // Styles the bind progress bar before initViewState hides it.
        MyUtil.settingProgress(mBindElfeyePb, getContext());
        initViewState();
    }

    @Override
    protected void onListener() {
        // The same listener instance is removed in onDestroy, so it is kept in a field rather than
        // created here.
        mWifiPwd.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        // No presenter is created here; onAttach borrows the activity's presenter instead.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the host is any other activity. Presenter,
        // handler and UID must be taken here because initViewState and the click handlers use
        // them.
        mActivity = (BindElfeye2Activity)activity;
        mPresenter = mActivity.mPresenter;
        mHandler = mActivity.getHanlder();
        mElfEyeUID = mActivity.mElfEyeUID;
        // Registers the hook the activity calls with link results and handler messages, replacing
        // any hook set earlier.
        mActivity.setHandler(new BindElfeye2Activity.HandlerActivity() {
            @Override
            public void messageActivity(Message msg)
            {
                switch (msg.what)
                {
                    // 首次上线时发起连接
                    case 35:
                        // msg.obj must be a Boolean; any other type makes the cast throw.
                        if ((Boolean)msg.obj && mIsHaveFirstOnline)
                        {
                            mIsHaveFirstOnline = false;
                            mPresenter.linkElfeye(false);
                        }
                        break;
                    case 36:
                        // Each retry is itself scheduled by the failure branch of
                        // linkElfeyeIsSucceed, so a failed link keeps looping until the counter
                        // reaches three.
                        if (mNoOnlineNums < 3)
                        {
                            mNoOnlineNums++;
                            mPresenter.linkElfeye(false);

                        }
                        else
                        {
                            bindError(getString(R.string.elfeye_bind_error_title),getString(R.string.error_bind_elfeye));
                        }
                        break;

                    // APP绑定wifi 失败
                    case 37:
                        mBindElfeyePb.setVisibility(View.INVISIBLE);
                        bindError(getString(R.string.elfeye_bind_error_title),getString(R.string.error_bind_elfeye));
                        break;
                    case 38:
                        // Passes the reset-Wi-Fi completion on to the event callback.
                        mEvent.onEvent(38);
                        break;
                }
            }

            @Override
            public void bindElfeyeWifi(boolean isBind) {
                    // A failed bind is posted as message 37 instead of being handled here, so it
                    // reaches the case 37 branch above on the handler's thread.
                    if (isBind)
                    {// APP绑定wifi 开始，30S 后检查设备是否上线
                        networkNoOnlineOperation(30000);
                    }
                    else
                    {// APP绑定wifi 失败
                        mHandler.sendEmptyMessage(37);
                    }
            }

            @Override
            public void linkElfeyeIsSucceed(boolean isSucceed, int sid) {
                loge("          检测activity关闭 ---------2222222222222" );
                // On success any pending check (36) is cancelled so no retry fires after the link.
                // In reset-Wi-Fi mode message 38 is raised and the server bind is skipped.
                if (isSucceed)
                {
                    mHandler.removeMessages(36);
                    if (mActivity.mIsResetWifi)
                    {  // 更换wifi 密码 监控
                        mHandler.sendEmptyMessage(38);
                    }
                    else
                    {
                        netRequest();
                    }
                }
                else
                {
                    // A sid of -7 is checked again after 1 s, any other failure after 15 s. Each
                    // check arrives as message 36 and counts toward the three-retry limit.
                    switch (sid)
                    {
                        case -7:
                            networkNoOnlineOperation(1000); // 1S 后重新检查
                            break;
                        default:
                            networkNoOnlineOperation(15000);  // 15S 后重新检查
                            break;
                    }
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        loge("            -------------"+"--onStop"+"----------    ");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        loge("            -------------"+"--onDestroy"+"----------    ");
        // Pending checks are removed so none reaches the hook after destruction. The presenter
        // then gets linkElfeye(true), the same call netRequest and the error dialog make when
        // leaving the link stage.
        mHandler.removeMessages(36);
        mPresenter.linkElfeye(true);
        mWifiPwd.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        mPresenter.onDestroy();
    }

    /**
     * Resets the form: progress hidden, pull-down and password enabled, password cleared, Next
     * disabled. addList adds the activity's list on every reset, and get(0) needs that list to be
     * non-empty, or it throws IndexOutOfBoundsException.
     */
    private void initViewState()
    {
        mBindElfeyePb.setVisibility(View.GONE);
        mPullDown.setEnabled(true);
        btnNextSelect(false);
        if (mAdapter == null)
        {
            mAdapter = new WifiListDialogAdapter(mPresenter);
        }

        mAdapter.addList(mActivity.mWifiList);
        String wifiName = mPresenter.byteToString(mAdapter.getList().get(0).ssid);
        mTvWifi_ssid.setText(wifiName);
        mWifiPwd.setEnabled(true);
        mWifiPwd.setText("");
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Resetting when hidden means the form is fresh the next time this fragment is shown.
        if (hidden)
        {
            initViewState();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (mEvent != null) {
            switch (v.getId()) {
                case R.id.pull_down:
                    openWifiListDialog();
                    break;
                case R.id.tv_back:
                    mEvent.onEvent(31);
                    break;
                case R.id.wifi_ok:
                case R.id.tv_next:
                    //隐藏系统键盘
                    KeyBordDisplayUtils.isShowSoftInput2(mWifiPwd, getActivity(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    // The form is locked at once. One second later the progress bar appears and
                    // the keyboard-closed layout is restored, giving the keyboard time to close
                    // first.
                    mWifiPwd.setEnabled(false);
                    mPullDown.setEnabled(false);
                    btnNextSelect(false);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                mBindElfeyePb.setVisibility(View.VISIBLE);
                                keyboardState(false);
                            }
                    }, 1000);
                    if (isElfeyeAP())
                    {
                        // The SSID and password are passed on only while the phone is on the
                        // device's own access point. The SSID is trimmed and the password is sent
                        // as typed. Otherwise event 23 is raised.
                        mEvent.fragment3SetWifi(mTvWifi_ssid.getText().toString().trim(),mWifiPwd.getText().toString());
                    }
                    else
                    {
                        mEvent.onEvent(23);
                    }
                    break;
            }
            
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Next and OK become clickable only at eight or more characters. For example, "abcdefg"
        // (7) keeps them disabled and "abcdefgh" (8) enables them.
        String pwd = mWifiPwd.getText().toString();

        if (pwd.length() > 7) {
            btnNextSelect(true);
        } else {
            btnNextSelect(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    /**
     * 判断用户手机连接的 wifi 是否为 ElfEye 设备所创的 AP
     */
    private boolean isElfeyeAP()
    {
        // Returns true only when Wi-Fi is enabled and ElfEye.isAPGate accepts the current SSID.
        // Any exception while creating WifiAdmin or reading state counts as false.
        try {
            mWifiAdmin = new WifiAdmin(getContext());
            if (mWifiAdmin.checkState() == WifiManager.WIFI_STATE_ENABLED)
                if (ElfEye.isAPGate(mWifiAdmin.getWifiInfoSSID()))
                    return true;
        }catch (Exception e){
            return false;
        }
        return false;
    }


    /**
     * Builds a new dialog on every call over the shared adapter. Tapping an entry shows its SSID
     * in the form, and tapping the surrounding layout closes the dialog without a change.
     */
    private void openWifiListDialog() {
        View popu_view = LayoutInflater.from(getActivity()).inflate(R.layout.win_wifi_list, null);
        ListView wifiPopuList = popu_view.findViewById(R.id.wifi_popu_list);
        RelativeLayout rlListDialog = popu_view.findViewById(R.id.rl_wifi_list);
        wifiPopuList.setAdapter(mAdapter);
        wifiPopuList.setDivider(null);
        wifiPopuList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // SSIDs are held as bytes in SWifiAp and converted to text through the presenter,
                // as in initViewState.
                AVIOCTRLDEFs.SWifiAp ap = mAdapter.getList().get(position);
                mTvWifi_ssid.setText(mPresenter.byteToString(ap.ssid));
                mDialog.hide();
                mDialog.dismiss();

            }
        });
        rlListDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
                mDialog.dismiss();
            }
        });
        // mDialog is assigned only when show returns, but the listeners above run only on later
        // taps, so they always see the dialog.
        mDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialog).setView(popu_view).show();
    }


    /**
     * Keeps Next and OK in step: both clickable or both not. OK's background and text color show
     * the state, and Next uses its selected state.
     */
    private void btnNextSelect(boolean isSelect) {
        if (isSelect) {
            //当密码达到要求后，下一步 才可以点击
            mTvNext.setClickable(true);
            mTvNext.setSelected(true);

            mWifiOk.setClickable(true);
            mWifiOk.setBackgroundResource(R.drawable.dia_button_save_on);
            mWifiOk.setTextColor(getResources().getColor(R.color.C18));
        } else {
            mTvNext.setClickable(false);
            mTvNext.setSelected(false);

            mWifiOk.setClickable(false);
            mWifiOk.setBackgroundResource(R.drawable.dia_button_save);
            mWifiOk.setTextColor(getResources().getColor(R.color.C19));
        }
    }
    /**
     * Detects the soft keyboard from the window's visible frame and moves the form so the password
     * field stays visible.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {

        // The last keyboard state seen; layout passes that don't change it are ignored.
        private boolean wasOpened = false;

        @Override
        public void onGlobalLayout()
        {
            int childHeight = mLlLayout.getHeight();
            int CtHeight = mCtLayout.getHeight();
            int navigationBarHeight = ScreenUtils.getNavigationBarHeight(mActivity);
            if (childHeight > mLlLayoutHeight)
            {
                mLlLayoutHeight = childHeight;
            }
            if (CtHeight > mCtLayoutHeight)
            {
                mCtLayoutHeight = CtHeight;
            }
            if (navigationBarHeight > mNavigationBarHeight)
            {
                mNavigationBarHeight = navigationBarHeight;
            }

            Rect r = new Rect();
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // The keyboard counts as open when the hidden strip at the bottom is more than the
            // navigation bar plus 100 px. For example, with a 1920 px screen, a 126 px bar and
            // r.bottom 1100, the difference is 820 > 226, so it is open; with r.bottom 1794 it is
            // 126, so it is closed.
            int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
            int heightDifference = screenHeight - r.bottom;
            boolean isOpen = heightDifference > mNavigationBarHeight + 100;
            if (isOpen == wasOpened)
            {
                // keyboard state has not changed
                return;
            }
            wasOpened = isOpen;
            if (isOpen)
            {
                keyboardState(true);
                startAlphaAnimation(mIvPicture,false);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mLlChildLayout.getLayoutParams();
                if (ScreenUtils.hasNavBar(getContext()))
                {
                    // The shift is the hidden height minus the spare room between container and
                    // form, and minus the bar when one exists. With 820, container 1700, form 900
                    // and bar 126, this gives 820-800-126 = -106. Adding 60 dp (180 px at density
                    // 3) gives 74, so the top margin becomes -74.
                    heightDifference = heightDifference - (mCtLayoutHeight-mLlLayoutHeight) - mNavigationBarHeight;
                }
                else
                {
                    heightDifference = heightDifference - (mCtLayoutHeight-mLlLayoutHeight);
                }
                marginLayoutParams.setMargins(0,-Math.abs(heightDifference+ScreenUtils.dip2px(getContext(),60)),0,0);
                mLlChildLayout.requestLayout();
            }
            else
            {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mLlChildLayout.getLayoutParams();
                // The keyboard has closed: the form returns to its place and the picture fades
                // back in.
                marginLayoutParams.setMargins(0,0,0,0);
                mLlChildLayout.requestLayout();
                keyboardState(false);
                startAlphaAnimation(mIvPicture, true);
            }
        }
    };

    /**
     * While typing, the picture is hidden and the OK button shown, and the other way round when
     * the keyboard is closed.
     */
    private void keyboardState(boolean isKeyboard)
    {
        if (isKeyboard)
        {
            mIvPicture.setVisibility(View.INVISIBLE);
            mWifiOk.setVisibility(View.VISIBLE);
        }
        else
        {
            mIvPicture.setVisibility(View.VISIBLE);
            mWifiOk.setVisibility(View.GONE);
        }
    }
    /**
     * true fades the view in over 800 ms and keeps the final state; false only clears a running
     * animation, and the caller hides the view itself.
     */
    private void startAlphaAnimation(View view,boolean isAlpha)
    {
        if (isAlpha)
        {
            final AlphaAnimation animation = new AlphaAnimation(0,1);
            animation.setDuration(800);
            animation.setFillAfter(true);
            animation.setFillBefore(false);
            view.startAnimation(animation);
        }
        else
        {
            view.clearAnimation();
        }

    }

    /**
     * 请求自己服务器绑定 ElfEye ，成功后再请求 ElfEye名字
     */
    private void netRequest()
    {
        // The presenter gets linkElfeye(true) before the server bind is requested with the UID and
        // the fixed password.
        mPresenter.linkElfeye(true);
        NetRequest.getInstance().doBindElfeye(mElfEyeUID, mElfEyePwd, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> list, String msg, JSONObject respond) {
                Log.i("yyy", "服务器请求 绑定成功");
                mIsHaveFirstOnline = false;
                JSONObject obj = respond.optJSONObject("data");
                // An empty "name" in the response data opens the naming dialog. Otherwise, also
                // when "data" is missing, the data is parsed into an ElfeyeVO. A parse error is
                // only printed and the partly filled object is still sent as message 42 with event
                // 32.
                if (obj != null && TextUtils.isEmpty(obj.optString("name")))
                {
                    bindOK();
                }
                else
                {
                    ElfeyeVO elfeyeVO = new ElfeyeVO();
                    try
                    {
                        elfeyeVO.parse(obj);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    Message ms = mHandler.obtainMessage();
                    ms.obj = elfeyeVO;
                    ms.what = 42;
                    mHandler.sendMessage(ms);
                    mEvent.onEvent(32);
                }
            }

            @Override
            public void onApiError(int i, String msg, JSONObject respond) {
                Log.i("yyy", "服务器请求 绑定失败，有可能是已被别的账号绑定" + i);
                // These three codes show the no-network text, 1020019 has its own text, and every
                // other code shows the generic bind error.
                if (i == 3000000 || i == 3000001 || i == 3000003)
                {
                    bindError(getString(R.string.error), getString(R.string.m_system_server_no_network_context));
                }
                else if (i == 1020019)
                {// 绑定 ElfEye 错误是已被别的账号绑定

                    bindError(getString(R.string.elfeye_bind_error_title), getString(R.string.elfeye_bind_error_text));

                }
                else
                {
                    bindError(getString(R.string.elfeye_bind_error_title), getString(R.string.error_bind_elfeye));
                }
            }
        });
    }

    /**
     * 延时发送设备未上线的检查消息
     */
    private void   networkNoOnlineOperation(long time)
    {
        // The message is handled in case 36 of the hook registered in onAttach, which retries or
        // gives up.
        mHandler.sendEmptyMessageDelayed(36,time);
    }

    /**
     * 绑定成功，弹出设置  ElfEye Name  dialog
     */
    private void bindOK()
    {
        // Posted to the UI thread so the views are changed there, whichever thread delivers the
        // server callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBindElfeyePb.setVisibility(View.INVISIBLE);
                showElfEyeNameDialog();
            }
        });
    }

    /**
     *  绑定错误操作
     */
    private void bindError(final String title,final String text)
    {
        // Dialog type 5 is shown and only position 0 is acted on. It resets the form, sends
        // linkElfeye(true), raises event 31 and closes the dialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "bindError: 绑定失败");
                getUIDialog().createDialog(title,text,5,0,new IUI.cb_uiDialog() {
                    @Override
                    public void onUIDialog(int position) {
                        if (position == 0)
                        {
                            initViewState();
                            mPresenter.linkElfeye(true);
                            mEvent.onEvent(31);
                            getUIDialog().cancelDialog();
                        }
                    }
                });
            }
        });
    }


    /**
     * Shows a dialog that can't be cancelled, asking for a device name. Save starts changeName
     * after a 1 s progress display. On failure changeNameError reopens this dialog with an error
     * line, which is why the dialog and its progress bar are kept in fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showElfEyeNameDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_edit_elfeye_name, null);
        mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                .setCancelable(false)
                .setView(view)
                .show();
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        final EditText edit_name = view.findViewById(R.id.show_edit);
        final Button save = view.findViewById(R.id.show_save);
        ImageView header = view.findViewById(R.id.show_header);
        header.setImageResource(R.mipmap.icon_nameelfeye);
        TextView showText = view.findViewById(R.id.show_text);
        mShowErrorText = view.findViewById(R.id.show_error_text);

        final ImageView ivDel_edit = view.findViewById(R.id.iv_del_edit);
        ivDel_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_name.setText(null);
            }
        });

        showText.setText(getString(R.string.m_bindelfeye_elfeye_name_text));
        save.setTextColor(getResources().getColor(R.color.C19));
        save.setEnabled(false);
        // This progress bar takes the save button's place while the rename request runs.
        mProgressBarDialog = (ProgressBar) view.findViewById(R.id.dialog_edittext_pb);
        MyUtil.settingProgress(mProgressBarDialog,getContext());

        edit_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //获得焦点
                    edit_name.setBackgroundResource(R.drawable.bg_edittext);
                    edit_name.setCursorVisible(true);
                    edit_name.setSelection(edit_name.getText().length());
                } else {
                    //不是焦点
                    edit_name.setBackgroundResource(R.drawable.bg_edittext_lose_focus);
                    edit_name.setCursorVisible(false);
                }
            }
        });
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length limit depends on content. Text with at least one ideograph in
                // U+4E00–U+9FA5 is capped at 8, other text at 16. For example, "客厅cam" (5) enables
                // save, and a 12-letter name gains a 13th character that is an ideograph disables
                // it, since 13 > 8.
                edit_name.setFocusable(true);
                edit_name.setFocusableInTouchMode(true);
                edit_name.requestFocus();
                if (edit_name.getText().toString().length() != 0 && !edit_name.getText().toString().equals("")) {
                    ivDel_edit.setVisibility(View.VISIBLE);
                } else {
                    ivDel_edit.setVisibility(View.GONE);
                }


                int nameLength = s.toString().length();

                if (isChineseCharacter(s.toString())) {
                    edit_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    if (nameLength > 8 || nameLength == 0) {
                        save.setBackgroundResource(R.drawable.dia_button_save);
                        save.setEnabled(false);
                        save.setTextColor(getResources().getColor(R.color.C19));
                    } else {
                        save.setBackgroundResource(R.drawable.dia_button_save_on);
                        save.setEnabled(true);
                        save.setTextColor(getResources().getColor(R.color.C18));
                    }
                } else {
                    edit_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                    if (nameLength > 16 || nameLength == 0) {
                        save.setBackgroundResource(R.drawable.dia_button_save);
                        save.setEnabled(false);
                        save.setTextColor(getResources().getColor(R.color.C19));
                    } else {
                        save.setBackgroundResource(R.drawable.dia_button_save_on);
                        save.setEnabled(true);
                        save.setTextColor(getResources().getColor(R.color.C18));
                    }
                }

                // A lone space is cleared. setText calls this method again with empty text, which
                // leaves save disabled.
                if (nameLength == 1 && edit_name.getText().toString().equals(" ")) {
                    edit_name.setText("");
                    save.setTextColor(getResources().getColor(R.color.C19));
                    save.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_name.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so touches still reach the field's own handling, such as cursor
                // placement and focus.
                return false;
            }
        });

        // Hides the keyboard and swaps save for the progress bar. One second later the dialog is
        // closed and the typed name is sent.
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏系统键盘
                KeyBordDisplayUtils.isShowSoftInput2(edit_name, getActivity(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                edit_name.setBackgroundResource(R.drawable.bg_edittext_lose_focus);
                ivDel_edit.setVisibility(View.GONE);
                save.setVisibility(View.GONE);
                mProgressBarDialog.setVisibility(View.VISIBLE);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAlertDialog.dismiss();
                        changeName(edit_name.getText().toString());
                    }
                }, 1000);
            }
        });
    }
    /**
     * find() succeeds on the first character in the range, so mixed text such as "cam客" counts as
     * Chinese.
     */
    private boolean isChineseCharacter(String name) {
        String regexandChinese = "[\\u4e00-\\u9fa5]+";
        Pattern patternandChinese = Pattern.compile(regexandChinese);
        Matcher matchandChinese = patternandChinese.matcher(name);
        boolean isandChinese = matchandChinese.find();
        if (isandChinese) {
            return true;
        }
        return false;
    }
    private void changeName(String name)
    {
        // On success the first returned VO, or an empty ElfeyeVO when none comes back, is sent as
        // message 42 and event 32 ends the flow. Any error reopens the dialog.
        NetRequest.getInstance().doElfEyeNameChange(mElfEyeUID,name, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String msg, JSONObject json)
            {
                loge("       更改ElfEye名字的结果："+json);
                Message ms = mHandler.obtainMessage();
                if (linkedList != null && linkedList.size()>0)
                    ms.obj = linkedList.get(0);
                else
                    ms.obj = new ElfeyeVO();
                ms.what = 42;
                mHandler.sendMessage(ms);
                mEvent.onEvent(32);

            }

            @Override
            public void onApiError(int i, String msg, JSONObject json) {
                //修改名字错误
                changeNameError();
            }
        });
    }
    private void changeNameError()
    {
        // Reopens the same dialog with the save button shown again, the progress bar hidden and
        // the error line visible. The typed name is kept, so the user can retry with it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAlertDialog.show();
                mAlertDialog.findViewById(R.id.show_save).setVisibility(View.VISIBLE);
                mShowErrorText.setText(getString(R.string.change_name_error));
                mProgressBarDialog.setVisibility(View.GONE);
                mShowErrorText.setVisibility(View.VISIBLE);
            }
        });
    }
}
