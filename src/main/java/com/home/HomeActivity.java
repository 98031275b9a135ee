package com.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.BaseActivity;
import com.MyApplication;
import com.MyService;
import com.PushDataReceiver;
import com.ixsafen.BindElfeye2Activity;
import com.galtador.activity.SoltetraConnectActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.home.contract.IHomeContract;
import com.home.fragment.behaviorfragment.BehaviorFragment;
import com.home.fragment.devicefragment.DeviceFragment;
import com.home.fragment.devicefragment.robelflist.robelfoper.OpenSoltetraPresenter;
import com.home.fragment.msgfragment.MessageFragment;
import com.home.fragment.userfragment.UserFragment;
import com.home.options.OptionsActivity;
import com.home.presenter.HomePresenter;
import com.login.LoginActivity;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.telvizo.AerificationCodeVO;
import com.telvizo.CqTowCallNameVO;
import com.telvizo.DataUpdateVO;
import com.telvizo.DetachVO;
import com.telvizo.ElfeyeMessageVO;
import com.telvizo.LinkFamilyVO;
import com.telvizo.MessageVO;
import com.telvizo.MissCallVO;
import com.telvizo.MotionDetectedVO;
import com.telvizo.NotifiVO;
import com.telvizo.PushMessageVO;
import com.telvizo.RobotTypeChangeVO;
import com.telvizo.SystemUpdataVO;
import com.telvizo.UnbindVO;
import com.welrolix.parse.PushParse;
import com.soltetra.controller.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.util.AppExitUtils;
import com.util.ElfeyeStateManage;
import com.util.MySharedPreferences;
import com.util.MyUtil;
import com.util.WifiAdmin;
import com.util.cache.MyCacheData;
import com.vo.AccountVO;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.SolteFenVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import soltetra.elfeye.ElfEye;

/**
 * 主页
 */
public class HomeActivity extends BaseViewActivity implements IHomeContract.View, ElfeyeStateManage.IExamine {
    /**
     * Holds the message_id of the last cmd 105 alert added by analysisData, so the same alert
     * arriving again back to back is skipped. It is static, so it outlives this activity instance.
     */
    public static String mAlertMessage = "";
    private ActionBar actionBar;
    private TextView mPopuLine;
    private PopupWindow mPopupWindow;
    private boolean isNext = false;
    private Fragment[] fragments = new Fragment[4];
    private int index1 = 0;
    private int fragmentIndex = 0;
    public MessageFragment mMessageFragment;
    public DeviceFragment mDeviceFragment;
    private BehaviorFragment mBehaviorFragment;
    private UserFragment mUserFragment;
    private LinkedList<BaseVO> safeList;
    private LinkedList<BaseVO> messList;
    public FragmentTransaction mFragmentTransaction;
    private Unbinder unbinder;
    private ImageView rightView;
    public boolean isSureData = false;
    private WifiManager mWifiManager;
    public boolean isAlertOpen = false;
    private String RECEIVE_ALERT_MESS_HOME = "receive_alert_mess_home";  //告警消息
    private String RECEIVE_NOTFY_MESS_HOME = "receive_notfy_mess_home";  //一般消息
    private String TYPE_CHANGE_SOLTETRA = "type_change_soltetra";    //机器人状态改变
    private String CALL_CANCEL_DIAL = "call_cancel_dial";     //主动取消呼叫
    private final String RECEIVE_SOLTETRA_MES_CHANGE = "receive_soltetra_mes_change";     //机器人状态改变
    private PushDataReceiver pushDataReceiver;
    private MyApplication myApplication;
    private HomePresenter mHomePresenter;
    private MySharedPreferences mSp;

    public UserFragment getUserFragment() {
        return mUserFragment;
    }

    public DeviceFragment getDeviceFragment() {
        return mDeviceFragment;
    }

    public MessageFragment getMessageFragment() {
        return mMessageFragment;
    }

    public LinkedList<BaseVO> getSafeList() {
        return safeList;
    }

    public LinkedList<BaseVO> getMessList() {
        return messList;
    }


    public void setCacheSafeList() {
        MyCacheData.getInstance().setData(safeList, "safealert_data");
    }


    public void setCacheMessList() {
        MyCacheData.getInstance().setData(messList, "mess_data");
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        mHomePresenter = new HomePresenter();
        return mHomePresenter;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_home;
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("unchecked")
    @Override
    protected void onInitView(Bundle state) {
        // Restores the tab saved by onSaveInstanceState. settingActionBar uses it to pick the
        // first tab.
        if (state != null) {
            index1 = state.getInt("index");
        }
        unbinder = ButterKnife.bind(this);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Cached lists may be absent on first run. An empty list is then created and stored under
        // the same key, so later reads and writes always find a list.
        safeList = (LinkedList<BaseVO>) MyCacheData.getInstance().getData("safealert_data");
        messList = (LinkedList<BaseVO>) MyCacheData.getInstance().getData("mess_data");
        mSp = new MySharedPreferences(this);
        if (safeList == null) {
            safeList = new LinkedList<>();
            MyCacheData.getInstance().setData(safeList, "safealert_data");
        }
        if (messList == null) {
            messList = new LinkedList<>();
            MyCacheData.getInstance().setData(messList, "mess_data");
        }
        MyApplication.device = MyCacheData.getInstance().readDeviceList("device_data");
        ElfeyeStateManage.getInstance().setElfeyeState(MyApplication.device, this);
        //告警弹出界面
        Intent intent = getIntent();
        // Launch extra "sign"; when true, the activity records that it was opened for an alert.
        if (intent.getBooleanExtra("sign", false)) {
            isAlertOpen = true;
        }
        myApplication = MyApplication.getMyApplication();
        autoLogin();
        //将HomeActivity除开外的其它Activity结束
        for (Activity activity : MyApplication.activityList) {
            if (!activity.isFinishing() && activity != this)
                activity.finish();
        }
        MyApplication.activityList.clear();
        // restartActivity sets this back to null before the new instance starts.
        myApplication.app_activity = this;
        settingActionBar();
        // 清除所有通知
        NotificationManager notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        notificationManager.cancelAll();
        XGPushConfig.setMiPushAppId(getApplicationContext(), "YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(getApplicationContext(), "YOUR_MIPUSH_APP_KEY");
        XGPushConfig.enableDebug(this, true);
        XGPushConfig.enableOtherPush(getApplicationContext(), true);
    }

    /**
     * 是否让框架自动登录
     */
    private void autoLogin() {
        // Auto login runs only when the launching intent carries "login" = true. Otherwise the
        // current account's FCM flag is used straight away.
        boolean auto = false;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
                auto = bundle.getBoolean("login");
        }
        if (auto) {
            MyApplication.getAccountVO().setUid(mSp.readString("uid", ""));
            // On the Elfeye access point the network login is not tried, and the user is sent to
            // the login screen.
            if (isElfeyeAP()) {
                selfloginerror();
                return;
            }
            NetRequest.getInstance().autoLogin(new AppApiCallback() {
                @Override
                public void onApiSuccess(LinkedList<BaseVO> list, String apiName, JSONObject obj_json) {
                    Log.e("Login", "onApiSuccess自动登录: " + obj_json);
                    // When the list is empty, the FCM flag comes from this new, unfilled AccountVO
                    // and the stored account is left as it was.
                    AccountVO accountVO = new AccountVO();
                    if (list != null && list.size() > 0) {
                        accountVO = (AccountVO) list.get(0);
                        myApplication.setAccountVO(accountVO);
                    }
                    if (mUserFragment != null)
                        mUserFragment.refreshData();
                    loginValid(accountVO.isFcm_usable());
                }

                @Override
                public void onApiError(int errorCode, String apiName, JSONObject errorJson) {
                    // Any auto-login error logs out: it clears the landed flag, opens
                    // LoginActivity and finishes.
                    selfloginerror();
                }
            });
        } else
            loginValid(MyApplication.getAccountVO().isFcm_usable());
    }

    /**
     * 当前连接的是否是Elfeye
     *
     * @return 连接状态
     */
    private boolean isElfeyeAP() {
        WifiAdmin wifiAdmin = new WifiAdmin(this);
        // True only when Wi-Fi is enabled and the current SSID passes ElfEye.isAPGate.
        return wifiAdmin.checkState() == WifiManager.WIFI_STATE_ENABLED
                && ElfEye.isAPGate(wifiAdmin.getCurrentSSID());
    }

    /**
     * 登录成功后
     *
     * @param isFcm 是否验证Google
     */
    private void loginValid(boolean isFcm) {
        // Short-circuits, so checkFcm is only called when the account allows FCM. Otherwise the XG
        // push service is registered.
        if (isFcm && mHomePresenter.checkFcm(this)) {
            String token = FirebaseInstanceId.getInstance().getToken();
            mHomePresenter.requestFCMPushToken(token);
            loge("---------------------->有Google服务");
        } else {
            try {
                XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.e("hxb", "Activity -- onSuccess: " + data + "    flag:" + flag);
                        // String concatenation turns a null data into the text "null", not a null
                        // token.
                        String realPushToken = data + "";
                        mHomePresenter.requestXGPushToken(realPushToken);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.e("hxb", "Activity -- onFail: " + data + "     errCode:" + errCode + "   msg:" + msg);
                    }
                });
            } catch (Exception e) {
                loge("获取XG Token 失败");
            }
            loge("---------------------->无Google服务");
        }
        // All login paths end here: one receiver registration, the MQTT service timer, a device
        // list request and an unread message request.
        openSevers();
        MyUtil.addOpentServiceTimer(this, MyService.class);
        getDeviceList();
        mHomePresenter.requestUnReadMessList();
    }

    @SuppressLint("InflateParams")
    @Override
    public void settingHomeActionBarPopu(TextView popuLine) {
        mPopuLine = popuLine;
        View inflate = LayoutInflater.from(this).inflate(R.layout.popuwindow_title, null);
        TextView popuText1 = (TextView) inflate.findViewById(R.id.popu_text1);
        TextView popuText2 = (TextView) inflate.findViewById(R.id.popu_text2);
        popuText1.setText(getString(R.string.bind_connect_to_soltetra));
        popuText2.setText(getString(R.string.bind_connect_to_elfeye));
        mPopupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.WRAP_CONTENT
                , WindowManager.LayoutParams.WRAP_CONTENT, false);
        // Before Android 6, PopupWindow only closes on an outside touch when it has a background,
        // so an empty drawable is set.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        popuText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera permission comes first. The connect screen opens only once it is granted.
                requestPower();
                mPopupWindow.dismiss();
            }
        });
        popuText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 3000, like every screen started here, so results are told
                // apart only by resultCode.
                startActivityForResult(new Intent(HomeActivity.this, BindElfeye2Activity.class), 3000);
                mPopupWindow.dismiss();
            }
        });
    }

    public void settingActionBar() {
        actionBar = setHomeBaseActionBar(getString(R.string.soltetra), R.mipmap.icon_bar_logo
                , new BaseActivity.ShowViewActionBar() {
                    @Override
                    public void setImageOnClick() {
                        if (fragmentIndex == 3) {//用户
                            // Added to activityList so that a later onInitView of a new
                            // HomeActivity finishes this instance.
                            MyApplication.activityList.add(HomeActivity.this);
                            startActivityForResult(HomeActivity.this, OptionsActivity.class, 3000);
                        } else if (fragmentIndex == 1) {//设备
                            // The right icon shows the bind menu only on the device tab (index 1).
                            mPopupWindow.showAsDropDown(mPopuLine);
                        } else if (fragmentIndex == 0) {//消息
                        } else {//行为

                        }
                    }

                    @Override
                    public void getRightImage(ImageView imageView) {
                        rightView = imageView;
                    }
                });
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        applyKitKatTranslucency();
        //消息
        View message1 = LayoutInflater.from(this).inflate(R.layout.buttom_title, null);
        ImageView message_title = (ImageView) message1.findViewById(R.id.mess_title);
        // Only the message tab shows an unread badge. The other tabs hide theirs.
        mTv_messNum = (TextView) message1.findViewById(R.id.list_mess_unread);
        message_title.setImageResource(R.drawable.tab_device_mail);
        //设备
        View message2 = LayoutInflater.from(this).inflate(R.layout.buttom_title, null);
        ImageView message_title1 = (ImageView) message2.findViewById(R.id.mess_title);
        message_title1.setImageResource(R.drawable.btn_message_elfeye);
        message2.findViewById(R.id.list_mess_unread).setVisibility(View.INVISIBLE);
        View message3 = LayoutInflater.from(this).inflate(R.layout.buttom_title, null);
        ImageView message_title3 = (ImageView) message3.findViewById(R.id.mess_title);
        message_title3.setImageResource(R.drawable.btn_tabbar_behaviors);
        message3.findViewById(R.id.list_mess_unread).setVisibility(View.INVISIBLE);
        //用户
        View message4 = LayoutInflater.from(this).inflate(R.layout.buttom_title, null);
        ImageView message_title4 = (ImageView) message4.findViewById(R.id.mess_title);
        message_title4.setImageResource(R.drawable.btn_message_member);
        message4.findViewById(R.id.list_mess_unread).setVisibility(View.INVISIBLE);

        // Tab order must match the fragments[] indexes: 0 message, 1 device, 2 behavior, 3 user.
        final ActionBar.Tab message_tab = actionBar.newTab().setCustomView(message1).setTabListener(new ActionBar.TabListener() {
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                if (rightView != null) rightView.setVisibility(View.INVISIBLE);
                initFragment(fragmentIndex = 0, ft);
                setActionTitleContent(getString(R.string.mess));
            }

            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        });
        actionBar.addTab(message_tab);
        final ActionBar.Tab message_tab1 = actionBar.newTab().setCustomView(message2).setTabListener(new ActionBar.TabListener() {
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                if (rightView != null) {
                    rightView.setVisibility(View.VISIBLE);
                    rightView.setImageResource(R.drawable.btn_nav_add);
                }
                initFragment(fragmentIndex = 1, ft);
                setActionTitleContent(getString(R.string.dev));
            }

            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        });
        actionBar.addTab(message_tab1);
        final ActionBar.Tab message_tab2 = actionBar.newTab().setCustomView(message3).setTabListener(new ActionBar.TabListener() {
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                if (rightView != null) {
                    rightView.setVisibility(View.VISIBLE);
                    rightView.setImageResource(R.drawable.btn_nav_add);
                }
                initFragment(fragmentIndex = 2, ft);
                setActionTitleContent("客制化设定");
            }

            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        });
        final ActionBar.Tab message_tab3 = actionBar.newTab().setCustomView(message4).setTabListener(new ActionBar.TabListener() {
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                if (rightView != null) {
                    rightView.setVisibility(View.VISIBLE);
                    rightView.setImageResource(R.drawable.btn_nav_more);
                }
                initFragment(fragmentIndex = 3, ft);
                setActionTitleContent(getString(R.string.account));
            }

            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        });
        actionBar.addTab(message_tab3);
        // Index 0 to 2 pick those tabs. Any other saved value falls back to the user tab.
        if (index1 == 0) {
            actionBar.selectTab(message_tab);
        } else if (index1 == 1) {
            actionBar.selectTab(message_tab1);
        } else if (index1 == 2) {
            actionBar.selectTab(message_tab2);
        } else {
            actionBar.selectTab(message_tab3);
        }
    }

    public void messNums(int num) {
        // Zero or less hides the badge. Examples: 5 shows "5" and 150 shows "99+".
        if (num <= 0) {
            mTv_messNum.setVisibility(View.INVISIBLE);
        } else {
            mTv_messNum.setVisibility(View.VISIBLE);
            String str;
            if (num > 99) {
                str = "99+";
            } else {
                str = num + "";
            }
            mTv_messNum.setText(str);
        }
    }

    private TextView mTv_messNum;

    @Override
    protected void onListener() {
    }

    @Override
    protected void setOnHomeListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens started with request 3000. 4000 refreshes the user data, 3002
        // restarts, 2000 is a bound robot and 2001 a bound Elfeye.
        if (requestCode == 3000 && resultCode == 4000) {
            if (mUserFragment != null) {
                mUserFragment.refreshData();
            }
        } else if (requestCode == 3000 && resultCode == 3002) {
            //重启Activity
            restartActivity();
            MyUtil.getIdtoNick();
        } else if (requestCode == 3000 && resultCode == 2000) {
            if (mDeviceFragment == null) return;
            getDeviceList();
            if (!mDeviceFragment.addHelperFragment.isHidden()) {
                if (mDeviceFragment.addHelperFragment.mRl_fragment != null)
                    mDeviceFragment.addHelperFragment.mRl_fragment.setVisibility(View.GONE);
            }
            showToast(getString(R.string.bind_soltetra_ok));
            Log.i("yyy", "绑定了机器人——刷新数据");
        } else if (requestCode == 3000 && resultCode == 2001) {
            Log.i("yyy", "绑定了Elfeye——刷新数据");
            // 2001 needs the result intent for the "elfeyeVO" and "isBindSoltetra" extras. Without
            // it nothing happens.
            if (data == null || mDeviceFragment == null) return;
            if (!mDeviceFragment.addHelperFragment.isHidden()) {
                if (mDeviceFragment.addHelperFragment.mRl_fragment != null) {
                    mDeviceFragment.addHelperFragment.mRl_fragment.setVisibility(View.GONE);
                }
            }
            ElfeyeVO elfeyeVO = (ElfeyeVO) data.getSerializableExtra("elfeyeVO");
            boolean isBindSoltetra = data.getBooleanExtra("isBindSoltetra", false);
            mDeviceFragment.initListOrGaltaDor(elfeyeVO, isBindSoltetra);
        }
    }

    private void restartActivity() {
        myApplication.app_activity = null;
        // Reuses the launching intent, so extras such as "login" and "sign" take effect again in
        // the new instance.
        Intent mIntent = getIntent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(mIntent);
        this.finish();
    }


    /**
     * 刷新机器人状态
     */
    private void refreshRobotState() {
        if (mDeviceFragment == null) return;
        mDeviceFragment.soltetraListFragment.notifidata();
    }

    /**
     * 刷新消息中的消息状态
     */
    private void refreshMessageFragmentState() {
        if (mMessageFragment == null) return;
        List<BaseVO> devices = MyApplication.getDevice();
        // Only hides messages when there are no devices. Showing them again is done in
        // resultDeviceListSuccess.
        if (devices == null || devices.size() < 1) {
            mMessageFragment.noShowMessage();
        }
    }

    private void refreshUserFragmentState() {
        if (mUserFragment == null) return;
        mUserFragment.refreshList();
    }

    private void openSevers() {
        // Guarded so the receiver is registered only once, even if loginValid runs again.
        // onDestroy unregisters it.
        if (pushDataReceiver == null) {
            pushDataReceiver = new PushDataReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // The action strings must match the ones the senders broadcast.
            intentFilter.addAction(RECEIVE_ALERT_MESS_HOME);
            intentFilter.addAction(CALL_CANCEL_DIAL);
            intentFilter.addAction(TYPE_CHANGE_SOLTETRA);
            intentFilter.addAction(RECEIVE_NOTFY_MESS_HOME);
            intentFilter.addAction(RECEIVE_SOLTETRA_MES_CHANGE);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(pushDataReceiver, intentFilter, com.soltetra.controller.Manifest.permission.MESSAGE, null);
            pushDataReceiver.setPushDatas(pushDatas);
        }
    }

    PushDataReceiver.PushDatas pushDatas = new PushDataReceiver.PushDatas() {
        private boolean mIsLinkWifi;
        private boolean isOne;


        @Override
        public void setSoltetraTypeChange(RobotTypeChangeVO robotTypeChangeVO) {
            List<BaseVO> devices = MyApplication.getDevice();
            if (devices == null || devices.size() == 0) return;
            for (BaseVO vo : devices) {
                if (vo instanceof ElfeyeVO) continue;
                RobotVO robotVO = (RobotVO) vo;
                loge("--------------------->  " + robotVO.getRid());
                // Only the first matching robot is updated, then the method returns. Every device
                // that is not an ElfeyeVO is cast to RobotVO.
                if (robotVO.getRid() == (robotTypeChangeVO.getRid())) {
                    robotVO.setStatus(robotTypeChangeVO.getStatus());
                    robotVO.setState(robotTypeChangeVO.getState());
                    robotVO.setStateColor(robotTypeChangeVO.getStateColor());
                    refreshRobotState();
                    return;
                }
            }
        }

        @Override
        public void setOnPushDataListener(BaseVO baseVO) {
            // Every push resets the one-minute poll timer, so polling only fires after 60000 ms
            // with no push.
            handler.removeMessages(POLLING_INTERFACE);
            handler.sendEmptyMessageDelayed(POLLING_INTERFACE, POLLING_INTERFACE_TIME);
            if (baseVO instanceof SolteFenVO) {
                if (safeList == null) {
                    safeList = new LinkedList<BaseVO>();
                }
                safeList.addFirst(baseVO);
                MyCacheData.getInstance().setData(safeList, "safealert_data");
                mMessageFragment.alertNum++;
                mMessageFragment.refreshNum();
                mMessageFragment.refreshSafeData();
            } else if (baseVO instanceof NotifiVO) {
                if (messList == null) {
                    messList = new LinkedList<BaseVO>();
                }
                messList.addFirst(baseVO);
                MyCacheData.getInstance().setData(messList, "mess_data");
                mMessageFragment.messNum++;
                mMessageFragment.refreshNum();
                mMessageFragment.refreshNotfData();
                Log.i(TAG, "NotifiVO: 收到消息");
            }
            Log.i(TAG, "setOnPushDataListener: 收到消息");
            // The read flag is sent for every push, including types not stored above. baseVO must
            // be a MessageVO or this cast throws.
            NetRequest.getInstance().setPushMessReadFlag(((MessageVO) baseVO).getMessage_id() + "");
        }

        /**
         * 网络重新连接后请求未读消息
         */
        @Override
        public void onLinkedNetwork() {
            // CONNECTIVITY_ACTION is a sticky broadcast, so one arrives as soon as the receiver
            // registers. The first call is therefore ignored rather than treated as a reconnect.
            if (!isOne) {
                isOne = true;
                return;
            }
            // Debounces bursts. After one handled reconnect, further calls are ignored until the
            // runnable below clears the flag 1000 ms later.
            if (mIsLinkWifi) {
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsLinkWifi = false;
                }
            }, 1000);
            mIsLinkWifi = true;
            mHomePresenter.requestUnReadMessList();
        }

        @Override
        public void onSoltetraStateChange(int state, BaseVO baseVO) {
            // Only state 2 (unbind) is handled. Other states do nothing here.
            if (state == 2) {  // 解绑机器人
                List<BaseVO> devices = MyApplication.getDevice();
                if (devices == null || devices.size() <= 0) return;
                DataUpdateVO mVO = (DataUpdateVO) baseVO;
                for (BaseVO vo : devices) {
                    if (!(vo instanceof RobotVO)) continue;
                    RobotVO mRobotVO = (RobotVO) vo;
                    String mRid = mVO.getRid();
                    // mRid is a string, so the robot's numeric rid is turned into a string to
                    // compare, e.g. 15 becomes "15".
                    if (mRid.equals(mRobotVO.getRid() + "")) {
                        // Removing inside the for-each is only allowed because the method returns
                        // right after. Going on with the loop would throw
                        // ConcurrentModificationException.
                        devices.remove(mRobotVO);
                        // The tab badge is hidden once no device is left.
                        if (devices.size() == 0) mTv_messNum.setVisibility(View.INVISIBLE);
                        else mTv_messNum.setVisibility(View.VISIBLE);
                        refreshRobotState();  //通知界面更新
                        refreshMessageFragmentState();
                        refreshUserFragmentState();
                        // Also finishes whatever is tied to this rid, after the three fragments
                        // are refreshed.
                        OpenSoltetraPresenter.finishAllRelevance(mRid);
                        return;
                    }
                }
            }
        }
    };
    /**
     * Handler message code for polling unread messages, every 60000 ms (one minute).
     */
    private final int POLLING_INTERFACE = 1111;
    private final long POLLING_INTERFACE_TIME = 60000L;
    /**
     * The poll does not repeat by itself. resultReadMessListSuccess schedules the next one, which
     * makes a chain while the activity is started.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == POLLING_INTERFACE) {
                mHomePresenter.requestUnReadMessList();
                loge("------------轮询接口------------是否在动作");
            }
            return false;
        }
    });

    /**
     * 初始化状态
     */
    private void initFragment(int index, FragmentTransaction ft) {
        // The first visit adds the fragment, tagged with its class name. Later visits only show
        // it.
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    mMessageFragment = new MessageFragment();
                    fragments[index] = mMessageFragment;
                    Log.e(TAG, "initFragment: gggggggggggggggggggggggggg :" + index);
                    ft.add(R.id.home_frame, fragments[index], fragments[index].getClass().getName());
                    break;
                case 1:
                    mDeviceFragment = new DeviceFragment();
                    fragments[index] = mDeviceFragment;
                    ft.add(R.id.home_frame, fragments[index], fragments[index].getClass().getName());
                    Log.e(TAG, "initFragment: gggggggggggggggggggggggggg :" + index);
                    break;
                case 2:
                    mBehaviorFragment = new BehaviorFragment();
                    fragments[index] = mBehaviorFragment;
                    ft.add(R.id.home_frame, fragments[index], fragments[index].getClass().getName());
                    Log.e(TAG, "initFragment: gggggggggggggggggggggggggg :" + index);
                    break;
                case 3:
                    mUserFragment = new UserFragment();
                    fragments[index] = mUserFragment;
                    ft.add(R.id.home_frame, fragments[index], fragments[index].getClass().getName());
                    Log.e(TAG, "initFragment: gggggggggggggggggggggggggg :" + index);
                    break;
                default:
                    break;
            }
        } else {
            Log.i("yyy", "initfragment: " + fragments[index]);
            ft.show(fragments[index]);
        }
        // Hides every other created fragment in the same transaction, so only one tab's fragment
        // is visible.
        hint(index, ft);
    }

    /**
     * fragment隐藏
     */
    private void hint(int index, FragmentTransaction ft) {
        // Walks the whole array. Slots for tabs not yet opened are null and are skipped.
        int len = fragments.length;
        for (int i = 0; i < len; i++) {
            if (fragments[i] != null && i != index) {
                ft.hide(fragments[i]);//隐藏其它Fragment
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        // Stored under "index", which onInitView reads back into index1.
        b.putInt("index", fragmentIndex);
        super.onSaveInstanceState(b);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Picks up fragments the FragmentManager re-attaches after recreation, only while the
        // matching field is still null.
        if (mMessageFragment == null && fragment instanceof MessageFragment)
            mMessageFragment = (MessageFragment) fragment;
        if (mDeviceFragment == null && fragment instanceof DeviceFragment)
            mDeviceFragment = (DeviceFragment) fragment;
        if (mBehaviorFragment == null && fragment instanceof BehaviorFragment)
            mBehaviorFragment = (BehaviorFragment) fragment;
        if (mUserFragment == null && fragment instanceof UserFragment)
            mUserFragment = (UserFragment) fragment;
    }

    public void selfloginerror() {
        stopService();
        // Clears the landed flag before going to LoginActivity, so a later start does not count as
        // logged in.
        mSp.write(MyApplication.IF_LANDED, false);
        startActivity(this, LoginActivity.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled by AppExitUtils. Repeats from a held key go to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            AppExitUtils.exit(HomeActivity.this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Polling resumes one minute after the activity comes back from stopped. onStop cancels
        // any pending poll.
        handler.sendEmptyMessageDelayed(POLLING_INTERFACE, POLLING_INTERFACE_TIME);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeMessages(POLLING_INTERFACE);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending poll and the debounce runnable, so neither runs after destroy.
        handler.removeCallbacksAndMessages(null);
        // The device list is cleared app-wide, so nothing keeps it after this screen is gone.
        MyApplication.setDevice(null);
        if (pushDataReceiver != null) unregisterReceiver(pushDataReceiver);
        unbinder.unbind();
        ElfeyeStateManage.getInstance().removeManage();
        super.onDestroy();
    }

    public void stopService() {

    }

    public void getDeviceList() {
        mHomePresenter.requestDeviceList();
    }


    /**
     * 依据cmd 解析存储数据
     */
    public void analysisData(LinkedList<BaseVO> pushlist) {
        Gson gson = new GsonBuilder().create();
        StringBuffer buffer = new StringBuffer();
        for (BaseVO vo : pushlist) {
            PushMessageVO pushMessageVO = (PushMessageVO) vo;
            // The cmd picks the VO type for pushMessageVO.data. Every handled cmd reaches the
            // buffer append below, even when nothing is added to a list, so its message is still
            // marked read.
            switch (pushMessageVO.cmd) {
                case 105:
                    // Compares as strings, e.g. message_id 42 against "42". Only the last alert id
                    // is kept, so an older repeat that is not directly before is added again.
                    if (!mAlertMessage.equals(pushMessageVO.message_id + "")) {
                        SolteFenVO vo1 = gson.fromJson(pushMessageVO.data, SolteFenVO.class);
                        vo1.setMessage_id(pushMessageVO.message_id);
                        safeList.addFirst(vo1);
                        mAlertMessage = pushMessageVO.message_id + "";
                    }
                    break;
                case 100:
                    ElfeyeMessageVO elfeyeMessageVO = gson.fromJson(pushMessageVO.data, ElfeyeMessageVO.class);
                    // Only event_type 103 and 1 add an entry. Any other cmd 100 event adds nothing
                    // but is still marked read.
                    if (elfeyeMessageVO.event_type == 103) {
                        DetachVO detachVO = new DetachVO(elfeyeMessageVO.elfeyeName, elfeyeMessageVO.robotName, pushMessageVO.message_id);
                        detachVO.setPushTime(elfeyeMessageVO.getPushTime());
                        messList.addFirst(detachVO);
                    } else if (elfeyeMessageVO.event_type == 1) {
                        MotionDetectedVO motionDetectedVO = new MotionDetectedVO(elfeyeMessageVO.elfeyeName, pushMessageVO.message_id);
                        motionDetectedVO.setPushTime(elfeyeMessageVO.getPushTime());
                        messList.addFirst(motionDetectedVO);
                    }
                    break;
                case 110:
                    SystemUpdataVO updataVO = gson.fromJson(pushMessageVO.data, SystemUpdataVO.class);
                    updataVO.setMessage_id(pushMessageVO.message_id);
                    messList.addFirst(updataVO);
                    break;
                case 111:
                    UnbindVO unbindVO = gson.fromJson(pushMessageVO.data, UnbindVO.class);
                    unbindVO.setMessage_id(pushMessageVO.message_id);
                    messList.addFirst(unbindVO);
                    break;
                case 112:
                    AerificationCodeVO aerificationCodeVO = gson.fromJson(pushMessageVO.data, AerificationCodeVO.class);
                    aerificationCodeVO.setMessage_id(pushMessageVO.message_id);
                    messList.addFirst(aerificationCodeVO);
                    break;
                case 109:
                    LinkFamilyVO linkFamilyVO = gson.fromJson(pushMessageVO.data, LinkFamilyVO.class);
                    linkFamilyVO.setMessage_id(pushMessageVO.message_id);
                    messList.addFirst(linkFamilyVO);
                    break;
                case 118:
                    CqTowCallNameVO cqTowCallNameVO = gson.fromJson(pushMessageVO.data, CqTowCallNameVO.class);
                    cqTowCallNameVO.setMessage_id(pushMessageVO.message_id);
                    messList.addFirst(cqTowCallNameVO);
                    break;
                case 113:
                    // The cached id is the last missed call shown. A match breaks out without
                    // adding, but the id is still appended and marked read.
                    long messId = MyCacheData.getInstance().readLatestNewMsg("MSG_MissCallVO");
                    if (pushMessageVO.message_id == messId) break;
                    MissCallVO missCallVO = gson.fromJson(pushMessageVO.data, MissCallVO.class);
                    missCallVO.setMessage_id(pushMessageVO.message_id);
                    messList.addFirst(missCallVO);
                    Log.e(TAG, "analysisData: ---HomeActivity-----------<<<<<<<<<<:" + pushMessageVO.message_id);
                    MyCacheData.getInstance().cacheLatestNewMsg("MSG_MissCallVO", pushMessageVO.message_id);
                    break;
                default:
                    // 未知命令不标记为已读
                    continue;
            }
            // Builds a comma list with a trailing comma, e.g. ids 7 and 9 give "7,9,".
            buffer.append(pushMessageVO.message_id + ",");
        }
        setCacheSafeList();
        setCacheMessList();
        mMessageFragment.refreshSafeData();
        mMessageFragment.refreshNotfData();
        String mString = buffer.toString();
        // An empty buffer means no handled cmd, so no read-flag request is sent.
        if (!mString.equals("")) {
            NetRequest.getInstance().setPushMessReadFlag(buffer.toString());
        }

        if (mMessageFragment != null) mMessageFragment.countMessNum();
    }


    @Override
    public void examinefinish() {
        // Runs on the UI thread because it touches fragment views. Any exception there is dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mDeviceFragment != null)
                        mDeviceFragment.intoListOrNotif();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void resultReadMessListSuccess(LinkedList<BaseVO> list) {
        // Rescheduled before the empty check, so polling continues even when there are no unread
        // messages.
        handler.sendEmptyMessageDelayed(POLLING_INTERFACE, POLLING_INTERFACE_TIME);
        if (list == null || list.size() == 0) return; //没有消息
        for (BaseVO vo : list) {
            PushMessageVO pushMessageVO = (PushMessageVO) vo;
            pushMessageVO.debug();
        }

        // The alarm only plays when there is at least one unread message.
        MyUtil.startAlarm(this);
        //开始处理数据
        analysisData(list);
    }


    @Override
    public void resultDeviceListSuccess(LinkedList<BaseVO> deviceList) {
        // A null list keeps the previous devices and leaves isSureData unchanged.
        if (deviceList == null) return;
        ElfeyeStateManage.getInstance().setElfeyeState(deviceList, HomeActivity.this);
        isSureData = true;
        MyApplication.setDevice(deviceList);
        if (mDeviceFragment != null) mDeviceFragment.intoListOrNotif();
        // With at least one device, messages and counts are shown. With none, the badge is set to
        // 0 and messages are hidden.
        if (mMessageFragment != null && deviceList.size() > 0) {
            mMessageFragment.showMessage();
            mMessageFragment.refreshNum();
        } else if (mMessageFragment != null) {
            messNums(0);
            mMessageFragment.noShowMessage();
        }
        if (mUserFragment != null) {
            Log.i("yyy", "mUserFragment != null");
            mUserFragment.refreshList();
        }
    }

    @Override
    public void remoteLogin() {
        loge("    异地登录");
        // Goes to login only when the app is not in the foreground.
        if (!PushParse.isAppInForeground(MyApplication.getCtx())) {
            MyApplication.getMyApplication().toLogin();
        }
    }

    @Override
    public void updateAutoLoginData(LinkedList<BaseVO> data) {
        loge("    自动登录数据更新了");
        // Expects at least one AccountVO in data. An empty list throws here.
        AccountVO vo = (AccountVO) data.get(0);
        myApplication.setAccountVO(vo);
        //刷新用户列表
        if (mUserFragment != null)
            mUserFragment.refreshData();
    }

    @Override
    public void resultNetPushToken(boolean success) {
        loge("---------------------->" + success);
    }


    private final int M_PERMISSION_CAMERA_REQUEST = 100;

    /**
     * 动态申请权限
     */
    public void requestPower() {
        // When granted, binding continues at once. When not, the user is asked, or shown the
        // dialog if already refused.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 权限未授予：已被拒绝过则提示，否则发起申请
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                loge("权限是被拒绝的");
                showNotPermission();
            } else ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    M_PERMISSION_CAMERA_REQUEST);
        } else {
            loge("权限是允许的");
            gotoBindelfeye();
        }
    }

    /**
     * 权限申请点击允许或拒绝返回的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == M_PERMISSION_CAMERA_REQUEST) {
            // 如果请求被取消，结果数组是空的
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoBindelfeye();
                loge("有这个权限");
            } else {
                showNotPermission();
                loge("木有这个权限");
                // 权限被拒绝
            }
        }
    }

    /**
     * 跳到连接机器人界面
     */
    private void gotoBindelfeye() {
        // Request code 3000 sends the bind result to onActivityResult (2000 for a robot).
        startActivityForResult(new Intent(HomeActivity.this, SoltetraConnectActivity.class),
                3000);
    }

    /**
     * 摄像头权限未获取
     */
    private void showNotPermission() {
        showNotPermissionDlg(getString(R.string.m_system_permission_camera));
    }
}
