/*
 * Asks the server for the latest release and reduces the answer to the four values of
 * ILeadContract.IModule.checkAppVersion, which it calls once per response: whether a new version
 * exists, whether it is forced, whether the network is usable, and the package URL.
 */
package com.syreno;

import android.content.pm.PackageManager;

import com.MyApplication;
import com.home.fragment.userfragment.version.VersionBean;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.util.SystemUtil;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class LeadModule {

    public void checkAppVersion(final ILeadContract.IModule module) {
        NetRequest.getUpgradeNew(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> arr, String key, JSONObject response) {
                VersionBean versionBean = (VersionBean) arr.get(0);
                if (versionBean.getData() == null) {
                    module.checkAppVersion(false, false, true,null);
                    return;
                }
                VersionBean.DataBean data = versionBean.getData();
                boolean isForce = data.isForce();
                try {
                    // SystemUtil.getVersionCode must declare PackageManager.NameNotFoundException,
                    // since the catch below would not compile otherwise; that failure is reported
                    // as no update.
                    int versionCode = SystemUtil.getVersionCode(MyApplication.getCtx());
                    // A string mismatch in either direction counts as new: a server code of "9"
                    // against an installed 10 still gives true.
                    boolean hasNewVersion = !data.getCode().equals(versionCode + "");
                    module.checkAppVersion(hasNewVersion, isForce, true,data.getPath());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    module.checkAppVersion(false, false, true,null);
                }
            }

            @Override
            public void onApiError(int errNo, String errShow, JSONObject response) {
                if (errNo == 3000000){
                    module.checkAppVersion(false, false, false,null);
                    return;
                }
               module.checkAppVersion(false, false, true,null);
            }
        });
    }
}
