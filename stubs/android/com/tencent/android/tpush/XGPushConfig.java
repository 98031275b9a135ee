// Stand-in for the Tencent XG push SDK 3.x (com.tencent.android.tpush, vendor SDK not served by any
// registry): SDK settings. The stand-in delivers through its own MQTT channel (XGPushManager), so
// the other-vendor (MiPush) settings are only kept; debug turns on the stand-in's logging.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static volatile boolean sDebug;
    static volatile boolean sOtherPush;
    static volatile String sMiPushAppId;
    static volatile String sMiPushAppKey;

    public static void setMiPushAppId(Context context, String appId) {
        sMiPushAppId = appId;
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        sMiPushAppKey = appKey;
    }

    public static void enableDebug(Context context, boolean debug) {
        sDebug = debug;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        sOtherPush = enable;
    }
}
