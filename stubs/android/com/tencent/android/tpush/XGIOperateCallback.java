// Stand-in for the Tencent XG push SDK 3.x (com.tencent.android.tpush, vendor SDK not served by any
// registry): the result callback of XGPushManager.registerPush, called on the main thread.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    /** data is the device token. */
    void onSuccess(Object data, int flag);

    /** data is the device token that could not be registered. */
    void onFail(Object data, int errCode, String msg);
}
