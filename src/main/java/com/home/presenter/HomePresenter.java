package com.home.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calvilia.BasePresenter;
import com.home.contract.IHomeContract;
import com.home.module.HomeModule;
import com.vo.base.BaseVO;

import java.util.LinkedList;

/**
 * 主页
 * Glue between HomeActivity (IHomeContract.View) and HomeModule. The module answers through the
 * IHomeContract.Module methods below, which hand the result on to the view unchanged.
 */
public class HomePresenter extends BasePresenter implements IHomeContract.Module {
    /**
     * Package of Google Play services. FCM tokens can only be had when it is installed.
     */
    private final String GOOGLE_SERVICES_PACKAGE = "com.google.android.gms";
    private IHomeContract.View mView;
    private HomeModule mModule;

    @Override
    protected void onStart() {
        mView = (IHomeContract.View) getView();
        mModule = new HomeModule();
    }

    /**
     * 是否有Google服务
     * True when Google Play services is installed and enabled, so FCM can hand out a token.
     * Without it the caller falls back to the XG push service.
     */
    public boolean checkFcm(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(GOOGLE_SERVICES_PACKAGE, 0);
            return info.applicationInfo == null || info.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            loge("checkFcm: no Google Play services");
            return false;
        }
    }

    /**
     * 上传FCM token
     */
    public void requestFCMPushToken(String token) {
        mModule.requestFCMPushToken(this, token);
    }

    /**
     * 上传XG token
     */
    public void requestXGPushToken(String token) {
        mModule.requestXGPushToken(this, token);
    }

    /**
     * 查询未读消息
     */
    public void requestUnReadMessList() {
        mModule.getUnReadMessList(this);
    }

    /**
     * 查询设备列表
     */
    public void requestDeviceList() {
        mModule.getDeviceList(this);
    }

    //==============================

    /**
     * HomeModule sends false with the account list on success, and true with no list when the
     * server refused the session. A refusal means the account is in use elsewhere. An empty list
     * is not passed on, because updateAutoLoginData reads its first item.
     */
    @Override
    public void requestAutoLogin(boolean noDeviceId, LinkedList<BaseVO> vos) {
        if (noDeviceId) {
            mView.remoteLogin();
        } else if (vos != null && vos.size() > 0) {
            mView.updateAutoLoginData(vos);
        }
    }

    @Override
    public void requestNetPushToken(boolean haveToken) {
        mView.resultNetPushToken(haveToken);
    }

    @Override
    public void getDeviceListSuccess(LinkedList<BaseVO> vos) {
        mView.resultDeviceListSuccess(vos);
    }

    @Override
    public void getUnReadMessListSuccess(LinkedList<BaseVO> vos) {
        mView.resultReadMessListSuccess(vos);
    }
}
