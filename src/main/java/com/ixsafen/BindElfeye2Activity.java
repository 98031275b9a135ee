/*
 * Runs a four-page binding wizard inside one activity. Fragments report user steps through
 * onEvent, the presenter reports results through the view callbacks, and most results pass through
 * mHandler. The handler forwards every message to the optional HandlerActivity before handling its
 * own cases. Page flow goes index 0, then 1; on next, the current SSID is checked and its UID is
 * used to request the softAp list. Success opens index 2, and next opens index 3. Either done
 * event asks the presenter to verify the binding, returns the result and finishes.
 * ElfeyeStateManage polling is stopped in onInitView and resumed in onDestroy.
 */
package com.ixsafen;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;

import com.ixsafen.contract.IBindElfeyeContract;
import com.ixsafen.fragment.BindElfeye1Fragment;
import com.ixsafen.fragment.BindElfeye2Fragment;
import com.ixsafen.fragment.BindElfeye3Fragment;
import com.ixsafen.fragment.BindElfeye4Fragment;
import com.ixsafen.presenter.BindElfeyePresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.util.ElfeyeStateManage;
import com.util.FragmentPersistenceUtils;
import com.util.MyUtil;
import com.util.WifiAdmin;
import com.util.net_state.NetBroadcastReceiver;
import com.vo.ElfeyeVO;

import java.util.ArrayList;
import java.util.List;

import soltetra.elfeye.ElfEye;

/**
 * 说明：绑定Elfeye的Activity
 *
 */
public class BindElfeye2Activity extends BaseViewActivity implements BindElfeyeEvent,
        IBindElfeyeContract.BindElfeyeView, NetBroadcastReceiver.NetEvent {

    /**
     * Read from the "reset_wifi" extra in onCreateLayout; stays false when the extra is absent.
     */
    public  boolean mIsResetWifi = false;//是否进入重新设置wifi模式，true重新设置，false放入配置flow。

    public BindElfeyePresenter mPresenter;
    private ProgressBar mProgressBar;

    /**
     * Built in onInitView; switchFragment indices follow the order fragments are added there.
     */
    private FragmentPersistenceUtils mFragmentPersistence;
    /**
     * Observer that receives every handler message and the presenter's bind and link results.
     * bindElfeyeWifi and linkElfeyeIsSucceed call it without a null check, so it must be set
     * first.
     */
    private HandlerActivity mHandlerActivity;
    public void setHandler(HandlerActivity mHandlerActivity){
        this.mHandlerActivity = mHandlerActivity;
    }

    /**
     * Exposes the handler so other code can post BindElfeyeEvent messages through the same
     * dispatch.
     */
    public Handler getHanlder(){
        return mHandler;
    }

    /*************************************************************************************************/
    //Fragment2数据
    public ArrayList<AVIOCTRLDEFs.SWifiAp> mWifiList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();//搜索出来的softAp
    /**
     * Empty until fragment2_next derives it from the connected SSID with ElfEye.getUID.
     */
    public String mElfEyeUID = "";
    /*************************************************************************************************/
    //Fragment4数据
    private ElfeyeVO mElfEyeVO;//之前的elfeyeVO，返回上个页面使用
    /*************************************************************************************************/
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Forwarded before the switch, so the observer also sees codes this switch ignores,
            // such as fragment2WifiLinkZero, fragment4StartLoading and fragment3RequestBroadcast.
            if (mHandlerActivity != null) mHandlerActivity.messageActivity(msg);

            switch (msg.what){
                case BindElfeyeEvent.fragment3GetWifiFail://获取wifi失败。
                    getUIDialog().createDialog(getString(R.string.m_bindelfeye_getwifilist_fail_title),
                            getString(R.string.m_bindelfeye_getwifilist_fail_content),
                            5, 0, new IUI.cb_uiDialog() {
                                @Override
                                public void onUIDialog(int type) {
                                    // Dialog button type 0 closes the activity; any other type
                                    // only dismisses the dialog.
                                    if(type == 0){
                                        finish();
                                    }
                                    getUIDialog().cancelDialog();
                                }
                            });
                    break;
                case BindElfeyeEvent.fragment3GetWifiSucces://获取wifi列表成功
                    // Index 2 is BindElfeye3Fragment, the page that works on the fetched list.
                    mFragmentPersistence.switchFragment(2);
                    break;
                case BindElfeyeEvent.fragment4GetPreviousData://获取到之前的数据
                    mElfEyeVO = (ElfeyeVO) msg.obj;
                    // The UID from the SSID overwrites the one in the previous data, so the
                    // returned ElfeyeVO carries the device just reached.
                    mElfEyeVO.setUid(mElfEyeUID);
                    break;
            }

            // Returning false lets Handler.handleMessage run too, which does nothing by default.
            return false;
        }
    });

    @Override
    protected int onCreateLayout() {
        //布尔值为是否重新设置wifi。
        mIsResetWifi = getIntent().getBooleanExtra("reset_wifi",mIsResetWifi);
        return R.layout.activity_bind_elfeye2;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return mPresenter = new BindElfeyePresenter();
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        applyKitKatTranslucency();
        getSupportActionBar().hide();
        //停止轮询
        ElfeyeStateManage.getInstance().removeManage();

        // List order fixes page indices: 0 to 3 map to BindElfeye1Fragment to BindElfeye4Fragment.
        ArrayList<Fragment> f = new ArrayList<>();
        f.add(new BindElfeye1Fragment(this));
        f.add(new BindElfeye2Fragment(this));
        f.add(new BindElfeye3Fragment(this));
        f.add(new BindElfeye4Fragment(this));

        mFragmentPersistence = FragmentPersistenceUtils.init(getSupportFragmentManager(),R.id.fragment,f);
        mFragmentPersistence.switchFragment(0);

        mProgressBar = (ProgressBar) findViewById(R.id.bind_elfeye_pb);
        MyUtil.settingProgress(mProgressBar,this);
    }

    @Override
    protected void onListener() {

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2000 is re-sent as a message. No case here handles it, so only
        // HandlerActivity reacts.
        if(requestCode == BindElfeyeEvent.fragment2WifiLinkZero)
            mHandler.sendEmptyMessage(BindElfeyeEvent.fragment2WifiLinkZero);

    }

    @Override
    public void onEvent(int e) {
        switch (e){
            case BindElfeyeEvent.fragment1_cancel://取消
            // Cancelling from the first three pages finishes without setting a result.
            case BindElfeyeEvent.fragment2_cancel:
            case BindElfeyeEvent.fragment3_cancel:
                finish();
                break;
            case BindElfeyeEvent.fragment1_next:
                mFragmentPersistence.switchFragment(1);
                break;
            case BindElfeyeEvent.fragment2_next:
                //1）判断WIFI状态
                String ssid = new WifiAdmin(this).getCurrentSSID();
                // Only an SSID that ElfEye.isAPGate accepts lets the flow continue. Otherwise a
                // dialog offers a return to index 1.
                if(!ElfEye.isAPGate(ssid)){
                    getUIDialog().createDialog(getString(R.string.m_bindelfeye_error_wifi_title),
                            getString(R.string.m_bindelfeye_error_wifi_content),
                            5, 0, new IUI.cb_uiDialog() {
                        @Override
                        public void onUIDialog(int type) {
                            if(type == 0){
                                mFragmentPersistence.switchFragment(1);
                            }
                            getUIDialog().cancelDialog();
                        }
                    });
                    break;
                }
                mElfEyeUID = ElfEye.getUID(ssid);
                //2）到了这一步可以直接去获取softap列表了。
                mPresenter.getWifiList(mElfEyeUID);
                // A fresh ElfeyeVO is kept so verification has an object even if
                // fragment4GetPreviousData never replaces it.
                mElfEyeVO = new ElfeyeVO();
                break;
            case BindElfeyeEvent.fragment2Start://启动网络连接前的错误处理
                getUIDialog().createDialog(getString(R.string.m_bindelfeye_error_wifi_title),
                        getString(R.string.m_bindelfeye_error_wifi_content),
                        5, 0, new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int type) {
                                if(type == 0){
                                    mFragmentPersistence.switchFragment(1);
                                }
                                getUIDialog().cancelDialog();
                            }
                        });
                break;
            case BindElfeyeEvent.fragment3RequestBroadcast:
                // Each fragment3RequestBroadcast event builds a new receiver; onDestroy
                // unregisters only the last one.
                registerReceiver2();
                break;
            case BindElfeyeEvent.fragment3_next:
                mFragmentPersistence.switchFragment(3);
                break;
            case BindElfeyeEvent.fragment4_done:
            case BindElfeyeEvent.fragment3Done://绑定done，去验证。
                // The loading message goes out before verification starts. verifyElfEyeIsBound
                // later sends fragment4EndLoading.
                mHandler.sendEmptyMessage(BindElfeyeEvent.fragment4StartLoading);
                mPresenter.verifyElfEyeIsBind(mElfEyeVO);
                break;
        }

    }

    //BaseFragment数据回调
    @Override
    public void fragment3SetWifi(String wuid, String pwd) {
        mPresenter.setWifi(wuid,pwd);
    }

    //Presenter数据回调
    @Override
    public void isInit_ListSucceed(boolean success, List<AVIOCTRLDEFs.SWifiAp> response){
        // A null list counts as failure even when success is true.
        if(success && response != null){
            mWifiList.clear();
            // Clearing first keeps only the latest scan, so fragments reading mWifiList never see
            // old entries.
            mWifiList.addAll(response);
            mHandler.sendEmptyMessage(BindElfeyeEvent.fragment3GetWifiSucces);
        } else {
            mHandler.sendEmptyMessage(BindElfeyeEvent.fragment3GetWifiFail);
        }
    }


    //Presenter数据回调
    @Override
    public void bindElfeyeWifi(boolean success) {
        mHandlerActivity.bindElfeyeWifi(success);
    }

    //Presenter数据回调
    @Override
    public void linkElfeyeIsSucceed(boolean bol, int time) {
        mHandlerActivity.linkElfeyeIsSucceed(bol,time);
    }

    //Presenter数据回调
    @Override
    public void verifyElfEyeIsBound(boolean bol) {
        mHandler.sendEmptyMessage(BindElfeyeEvent.fragment4EndLoading);
        // The result always includes mElfEyeVO, which may hold only the empty object created in
        // fragment2_next.
        Intent i = new Intent();
        i.putExtra("elfeyeVO",mElfEyeVO);
        i.putExtra("isBindSoltetra",bol);
        // The caller receives fragment2WifiLinkOne with "elfeyeVO" and "isBindSoltetra", whether or
        // not the device was bound.
        this.setResult(BindElfeyeEvent.fragment2WifiLinkOne,i);
        finish();
    }

    @Override
    public void isOnline(boolean bol) {
        Message m = mHandler.obtainMessage();
        // The flag is boxed into a Boolean in obj. Only HandlerActivity sees this message.
        m.obj = bol;
        m.what = BindElfeyeEvent.fragment3RequestBroadcast;
        mHandler.sendMessage(m);
    }

    @Override
    public void onNetChange(int netMobile) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Safe when no receiver was registered, because unregisterReceiver2 checks for null.
        unregisterReceiver2();
        //移除所有listener
        mHandler.removeCallbacksAndMessages(null);
        //恢复轮询
        ElfeyeStateManage.getInstance().goonExamine();
    }

    /**
     * 监听网络状态广播接收器
     */
    private NetBroadcastReceiver mNetBroadcastReceiver;
    //监听网络变化
    private void registerReceiver2(){
        mNetBroadcastReceiver = new NetBroadcastReceiver();
        mNetBroadcastReceiver.mEvent = this;
        IntentFilter filter = new IntentFilter();
        // This string is the value of ConnectivityManager.CONNECTIVITY_ACTION. Events go to
        // onNetChange.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetBroadcastReceiver, filter);
    }
    private void unregisterReceiver2(){
        if (mNetBroadcastReceiver != null)
            unregisterReceiver(mNetBroadcastReceiver);
    }

    public interface HandlerActivity{
        void messageActivity(Message msg);
        void bindElfeyeWifi(boolean bol);
        void linkElfeyeIsSucceed(boolean bol,int time);
    }


}
