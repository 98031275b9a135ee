/*
 * Declares the login screen's contract: View holds the callbacks a login screen receives, Module
 * holds the ones Login2Module invokes when its network requests return, and the int constants give
 * error codes and flow-path values.
 */
package com.login;

import com.calvilia.IBaseView;
import com.vo.AccountVO;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public interface ILoginContract {

    /**
     * SOURCE retention drops this marker during compilation, and it declares no allowed values, so
     * nothing checks that an annotated int is one of the FLOW_PATH constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface flowPath {
    }

    int ERR_ADMIN_NULL = 1;
    int ERR_ADMIN_WRONG = 2;
    int FLOW_PATH_LOGIN = 0;
    int FLOW_PATH_FORGOT_PWD = 1;
    int FLOW_PATH_REGISTER = 2;
    int FLOW_PATH_NO_NEXT = -111;

    interface View extends IBaseView {
        void loginOK();

        void loginError(int errorCode);

        void loginErrorThree(String management_unit_id);

        void accountOK(String version, String code , String correct, String incorrect);

        void accountError(int errorCode);

        void forcedUpdating(boolean isNetworkNormal, String apkUrl, @flowPath int flowPath);

        void regularUpdating(boolean isNetworkNormal, String apkUrl, @flowPath int flowPath);

        void goOnNext(@flowPath int flowPath, boolean loginResult);
    }

    interface Module {
        void loginOK(AccountVO account);

        void loginError(int errorCode);

        void accountOK(JSONObject response);

        void accountError(int errorCode);

        void checkAppVersion(boolean hasNewVersion, boolean isForce, boolean isNetworkNormal, String apkUrl);
    }
}
