/*
 * Carries an incoming call notice (sender, serial, state, callee name, expiry time, pgID) in
 * public fields.
 */
package com.telvizo;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CallMessageVO extends NotifiVO {

    public String from;
    public int serial;
    public int state;

    // 被叫对象名称
    public String robotName;
    // 置为过期的时间
    public long expectedtime;
    public String pgID;

    /**
     * Reads nothing, so fields keep their defaults unless assigned directly.
     */
    @Override
    public void parse(JSONObject r) throws JSONException {

    }

    @Override
    public void debug() {
        // Logs only from, serial and state, at error level.
        Log.e(CallMessageVO.class.getSimpleName(), "[from]: " + from + "[serial]: " + serial + "[state]: " + state);
    }

}
