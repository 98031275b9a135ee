// Stand-in for the Mob SDK core (com.mob.MobSDK, vendor SDK not served by any registry): init keeps
// the application context, as the SMS stand-in (cn.smssdk.SMSSDK) runs without an app key.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
