/*
 * Requires two calls within two seconds to finish the activity; a first or late call only records
 * the time.
 */
package com.util;

import android.app.Activity;

public class AppExitUtils {

    private static long mExitTime;
    public static void exit(Activity activity) {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {//System.currentTimeMillis()无论何时调用，肯定大于2000
            mExitTime = System.currentTimeMillis();
        } else {
            activity.finish();
        }
    }

}
