/*
 * Asks the server for the newest app version and reduces the answer to three values for
 * IVersionContract.Module: the bean, whether an update is needed and whether it is forced. An API
 * error, a missing bean or data, and a failed lookup of the installed version each report null,
 * false, false.
 */
package com.home.fragment.userfragment.version;

import android.content.pm.PackageManager;

import com.MyApplication;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BaseModule;
import com.util.SystemUtil;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 版本检查接口
 */
public class VersionModule extends BaseModule {
    //查看是否需要更新
    public void requestCheckAppVersion(final IVersionContract.Module module) {
        NetRequest.getUpgradeNew(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> result0, String version, JSONObject json) {
                // Only the first element is read, and it is cast to VersionBean. An empty list or
                // an element of another type throws here.
                VersionBean vo = (VersionBean) result0.get(0);
                if (vo == null || vo.getData() == null) {
                    module.requestCheckAppVersion(null, false, false);
                } else {
                    VersionBean.DataBean appVersionVO = vo.getData();
                    boolean isForce = appVersionVO.isForce();
                    try {
                        int versionCode = SystemUtil.getVersionCode(MyApplication.getCtx());
                        // An update is needed whenever the server code differs as text from the
                        // installed code, not only when it is higher. For example, "12" against 12
                        // means no update, while "11" against 12 means update. A null code throws
                        // here.
                        boolean isUpdate = appVersionVO.getCode().equals(versionCode + "") ? false : true;
                        module.requestCheckAppVersion(vo, isUpdate, isForce);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        module.requestCheckAppVersion(null, false, false);
                    }
                }
            }

            @Override
            public void onApiError(int errorCode, String errorMsg, JSONObject json) {
                module.requestCheckAppVersion(null, false, false);
            }
        });
    }

}
