/*
 * Gives subclasses an error logger tagged with their runtime simple class name.
 */
package com.calvilia;

import android.util.Log;

public abstract class BaseModule {
    private String TAG = getClass().getSimpleName();

    protected void loge(String msg) {
        Log.e(TAG, msg);
    }

}
