/*
 * Issues three server requests for the login flow (a version check, a login, and an account lookup
 * for password recovery) and hands each outcome to the ILoginContract.Module passed in rather than
 * returning it. The class keeps no state. Each call builds its own AppApiCallback, which captures
 * the module and turns success or error into exactly one module call.
 */
package com.login;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.MyApplication;
import com.home.fragment.userfragment.version.VersionBean;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.vo.AccountVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class Login2Module {
    public void checkAppVersion(final ILoginContract.Module module) {
        NetRequest.getUpgradeNew(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> arr, String key, JSONObject response) {
                VersionBean versionBean = (VersionBean) arr.get(0);
                if (versionBean.getData() == null) {
                    module.checkAppVersion(false, false, true, null);
                    return;
                }
                VersionBean.DataBean data = versionBean.getData();
                boolean isForce = data.isForce();
                PackageManager manager = MyApplication.getCtx().getPackageManager();
                try {
                    PackageInfo info = manager.getPackageInfo(MyApplication.getCtx().getPackageName(), 0);
                    int versionCode = info.versionCode;// 版本号
                    // Any difference in the code strings counts as a new version: against an
                    // installed 12, a server code of "13" or "11" gives true, and only "12" gives
                    // false.
                    boolean hasNewVersion = !data.getCode().equals(versionCode + "");
                    module.checkAppVersion(hasNewVersion, isForce, true, data.getPath());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    module.checkAppVersion(false, false, true, null);
                }
            }

            @Override
            public void onApiError(int errNo, String errShow, JSONObject response) {
                // Error number 3000000 is the only case reported with isNetworkNormal false. Every
                // other error, like a missing data block or a failed package lookup above, reports
                // no update with the network treated as normal.
                if (errNo == 3000000) {
                    module.checkAppVersion(false, false, false, null);
                    return;
                }
                module.checkAppVersion(false, false, true, null);
            }
        });
    }

    public void login(String userName, String pwd, final ILoginContract.Module module){
        NetRequest.getInstance().doLogin(userName, pwd, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> arr, String key, JSONObject response) {
                Log.e("Login", "onApiSuccess登录: " + response);
                // Assumes the first list entry is an AccountVO; the raw response is only logged.
                AccountVO account = (AccountVO)arr.get(0);
                module.loginOK(account);
            }

            @Override
            public void onApiError(int errNo, String errShow, JSONObject response) {
                module.loginError(errNo);
            }
        });
    }
    public void testAccount(String account, final ILoginContract.Module module){
        NetRequest.getInstance().doAccountForgotPwd(account, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> arr, String key, JSONObject response) {
                module.accountOK(response);
            }

            @Override
            public void onApiError(int errNo, String errShow, JSONObject response) {
                // The error number from the server is discarded, and every failure reports 2, the
                // same value as ILoginContract.ERR_ADMIN_WRONG.
                module.accountError(2);
            }
        });
    }
}
