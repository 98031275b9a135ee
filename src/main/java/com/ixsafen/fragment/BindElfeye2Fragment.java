/*
 * Second step of the bind flow, which checks whether the phone's current Wi-Fi network is the
 * device's access point. On each resume, and whenever the host activity sends message 2000, it
 * passes the current SSID to ElfEye.isAPGate. It then switches the image, the texts and the button
 * between the not-connected and connected variants, recording the result in mWifiLinkState. The
 * button either opens the system Wi-Fi settings (state 2000) or re-checks and moves on with event
 * 22 (state 2001). The host must be a BindElfeye2Activity, since the fragment casts its context to
 * one and registers a handler with it.
 */
package com.ixsafen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsafen.BindElfeye2Activity;
import com.ixsafen.BindElfeyeEvent;
import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.WifiAdmin;
import com.util.system_setting.OpenSystemActivityUtils;
import com.util.system_setting.PermissionUtils;

import soltetra.elfeye.ElfEye;

@SuppressLint("ValidFragment")
public class BindElfeye2Fragment extends BaseFm implements View.OnClickListener {
    private ImageView mIvLink;
    private TextView mTvLinkTitle;
    private TextView mTvLinkText;
    /**
     * In each of these four arrays, index 0 is the not-connected variant and index 1 the connected
     * one. isLinkWifiSucceed always picks the same index from all four.
     */
    int[] imgs = {R.mipmap.icon_bindelfeye_step2, R.mipmap.icon_bindelfeye_step2done};
    int[] hint1 = {R.string.m_bindelfeye_set_elfeye_wifi, R.string.m_bindelfeye_connect_elfeye_success};
    int[] hint2 = {R.string.m_bindelfeye_set_elfeye_wifi_text, R.string.m_bindelfeye_connect_elfeye_success_text};
    int[] btnText = {R.string.m_bindelfeye_connect_wifi, R.string.m_bindelfeye_next};
    private BindElfeyeEvent mEvent;
    private TextView mTvBack;
    private WifiAdmin mWifiAdmin;
    private Button mBtnConnectWifi;
    private BindElfeye2Activity mActivity;
    private Handler mHandler;
    private ProgressBar mPbNext;
    /**
     * Holds 2000 while not on the device's access point and 2001 once connected. The value 2000 is
     * also used as the request code when opening Wi-Fi settings.
     */
    private int mWifiLinkState=2000;

    @SuppressLint("ValidFragment")
    public BindElfeye2Fragment(BindElfeyeEvent event) {
        this.mEvent = event;
    }

    public void setEvent(BindElfeyeEvent mEvent) {
        this.mEvent = mEvent;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_bind_elfeye2;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected void onInitView() {

    }
    @Override
    protected void onfindIdView(View parentView) {
        mIvLink = parentView.findViewById(R.id.link_im);
        mTvLinkTitle = parentView.findViewById(R.id.tv_link_title);
        mTvLinkText = parentView.findViewById(R.id.tv_link_text);
        mTvBack = parentView.findViewById(R.id.tv_back);
        mBtnConnectWifi = parentView.findViewById(R.id.connect_wifi);
        mPbNext = parentView.findViewById(R.id.pbNext);
        mTvBack.setOnClickListener(this);
        mBtnConnectWifi.setOnClickListener(this);
        settintProgressAdapter(mPbNext);
    }

    @Override
    protected void onListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // If checkPosition fails, a dialog appears. Choosing index 0 opens the position settings
        // through the activity, while any other index sends event 21 to go back. Either way the
        // dialog is closed.
        if(!PermissionUtils.checkPosition(getContext(), 27)){
            showNotPermissionDlg(getString(R.string.m_system_permission_position), new IUI.cb_uiDialog() {
                @Override
                public void onUIDialog(int index) {
                    if (index == 0){
                        OpenSystemActivityUtils.openPosition(mActivity);
                    }else{
                        //后退
                        mEvent.onEvent(21);
                    }
                    getUIDialog().cancelDialog();
                }
            });
        }
        // Restores the button before re-checking, so a spinner left showing from an earlier tap on
        // next does not stay after returning to this screen. The check runs again on every resume,
        // so coming back from the Wi-Fi settings updates the state and texts.
        isNextProgressBar(false);
        if (isElfeyeAP()) {
            mWifiLinkState = 2001;
            isLinkWifiSucceed(true);
        } else {
            mWifiLinkState = 2000;
            isLinkWifiSucceed(false);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a ClassCastException if the host is not a BindElfeye2Activity.
        mActivity = (BindElfeye2Activity) context;
        mHandler = mActivity.getHanlder();
        mActivity.setHandler(new BindElfeye2Activity.HandlerActivity() {
            @Override
            public void messageActivity(Message msg) {
                // Runs the same check as onResume. The difference is that a failed check here also
                // shows the Wi-Fi error dialog.
                if (msg.what == 2000) {
                    if (isElfeyeAP()) {
                        mWifiLinkState = 2001;
                        isLinkWifiSucceed(true);
                    } else {
                        mWifiLinkState = 2000;
                        isLinkWifiSucceed(false);
                        wifiLinkError();
                    }
                }
            }

            // This step ignores link and bind results.
            @Override
            public void linkElfeyeIsSucceed(boolean isSucceed, int msg) {
            }

            @Override
            public void bindElfeyeWifi(boolean isSucceed) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mEvent != null) {
            switch (v.getId()) {
                case R.id.tv_back:
                    mEvent.onEvent(21);
                    break;
                case R.id.connect_wifi:
                    // In state 2000, the settings screen is started from the host activity, so the
                    // result with request code 2000 is delivered to the activity. In state 2001,
                    // the Wi-Fi is checked again because it may have changed since the last check.
                    // If the check fails, the state falls back to 2000 and the error dialog is
                    // shown.
                    switch (mWifiLinkState){
                        case 2000:
                            //跳转登陆wifi
                            getActivity().startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), mWifiLinkState);
                            break;
                        case 2001:
                            if (isElfeyeAP()){
                                Log.e("hxb", "onActivityResult:       成功进入下一步   ");
                                // The button is hidden behind the spinner before event 22 is sent,
                                // so it cannot be tapped twice while the next step starts.
                                isNextProgressBar(true);
                                mEvent.onEvent(22);
                            }else{
                                mWifiLinkState = 2000;
                                isLinkWifiSucceed(false);
                                wifiLinkError();
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isNextProgressBar(false);
    }
    /**
     * 判断连接是否成功
     */
    private void isLinkWifiSucceed(boolean id) {
        // true selects the connected entries at index 1. false selects the not-connected entries
        // at index 0.
        if (id) {
            mIvLink.setImageResource(imgs[1]);
            mTvLinkTitle.setText(getString(hint1[1]));
            mTvLinkText.setText(getString(hint2[1]));
            mBtnConnectWifi.setText(getString(btnText[1]));
        } else {
            mIvLink.setImageResource(imgs[0]);
            mTvLinkTitle.setText(getString(hint1[0]));
            mTvLinkText.setText(getString(hint2[0]));
            mBtnConnectWifi.setText(getString(btnText[0]));
        }
    }

    /**
     * Exactly one of the button and the spinner is visible at a time. true shows the spinner and
     * false shows the button.
     */
    private void isNextProgressBar(boolean iswise) {
        if (iswise) {
            mBtnConnectWifi.setVisibility(View.INVISIBLE);
            mPbNext.setVisibility(View.VISIBLE);
        } else {
            mBtnConnectWifi.setVisibility(View.VISIBLE);
            mPbNext.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断连接是否为YFElfEye 设备
     */
    private boolean isElfeyeAP() {
        try {
            // A new WifiAdmin is created for each check. The SSID is passed to isAPGate only when
            // checkState returns 3; any other state counts as not connected. Any exception also
            // yields false, so the screen falls back to its not-connected variant.
            mWifiAdmin = new WifiAdmin(getContext());
            boolean isApGate=false;
            int islinkState = mWifiAdmin.checkState();
            if (islinkState == 3) {
                isApGate = ElfEye.isAPGate(mWifiAdmin.getWifiInfoSSID());
            }
            if (isApGate) {
                Log.e("hxb", "isElfeyeAP:  成功连接该Elfeye " + isApGate);
                return true;
            }
        } catch (Exception e) {
            loge("-------------------bbbbbbbbbbbbbbbbb------------------");
            return false;
        }
        return false;
    }
    private void wifiLinkError(){
        // Shows a centred error dialog. Only index 0 closes it, and other indexes leave it open.
        getUIDialog().createDialog(getString(R.string.m_bindelfeye_error_wifi_title), getString(R.string.m_bindelfeye_error_wifi_content), Gravity.CENTER, 0, new IUI.cb_uiDialog(){
            @Override
            public void onUIDialog(int index) {
                if (index ==0){
                    getUIDialog().cancelDialog();
                }
            }
        });
    }

}
