/*
 * Holds a missed-call notice (sender, serial, state, robot name) in private fields with getters
 * and setters.
 */
package com.telvizo;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MissCallVO extends NotifiVO {

    private String from;
    private int serial;
    private int state;

    private String robotName;

    /**
     * Reads nothing from the JSON, so the fields change only through the setters.
     */
    @Override
    public void parse(JSONObject r) throws JSONException {

    }

    @Override
    public void debug() {

        // Only from and robotName go into the log line; serial and state are left out.
        StringBuffer b = new StringBuffer();
        b.append("[from]: " + from + ", ").append("[robotName]: " + robotName + ", ");
        Log.e(MissCallVO.class.getSimpleName(), "#: " + b.toString());

    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSerial() {
        return serial;
    }

    public int getState() {
        return state;
    }

}
