/*
 * Holds a robot event message (command, uid, long push time, event type and two names) in public
 * fields, also reachable through getters and setters.
 */
package com.telvizo;

import android.util.Log;

public class ElfeyeMessageVO {

    public String cmd;
    public String uid;
    public long pushTime;

    public int event_type;
    public String elfeyeName;
    public String robotName;

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public long getPushTime() {
        return pushTime;
    }

    /**
     * Logs only cmd, uid and event_type, prefixed with "#: " at error level; pushTime, elfeyeName
     * and robotName are left out.
     */
    public void debug() {

        StringBuffer b = new StringBuffer();
        b.append("[cmd]: " + cmd + ", ").append("[uid]: " + uid + ", ").append("[event_type]: " + event_type + ", ");

        Log.e(ElfeyeMessageVO.class.getSimpleName(), "#: " + b.toString());

    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public String getElfeyeName() {
        return elfeyeName;
    }

    public void setElfeyeName(String elfeyeName) {
        this.elfeyeName = elfeyeName;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

}
