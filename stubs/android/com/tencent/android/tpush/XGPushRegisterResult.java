// Stand-in for the Tencent XG push SDK 3.x (com.tencent.android.tpush, vendor SDK not served by any
// registry): the registration result handed to XGPushBaseReceiver.onRegisterResult.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String mToken;

    public XGPushRegisterResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + mToken + "]";
    }
}
