/*
 * Logs the new Firebase instance ID token each time Firebase reports a refresh; the token is only
 * written to the log and is not stored or sent anywhere here.
 */
package com.welrolix;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * FCM InstanceId变更时会触发onTokenRefresh回调，该回调函数中会返回更新后的Token
 */

public class FCMInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        //获取更新后的InstanceId Token
        String FCMRegistrationID = FirebaseInstanceId.getInstance().getToken();
        Log.d("hxb","onTokenRefresh: --------------->  "+FCMRegistrationID);
    }
}
