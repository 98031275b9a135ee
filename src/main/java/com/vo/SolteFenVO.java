/*
 * Holds one security alert message: robot id and name, face id, times, read and disabled flags,
 * portrait, thumbnail and group, all kept as strings. parse fills these from a JSON object,
 * copying only keys that are present. The checkbox and alarm-clear flags are never read from JSON
 * and change only through their setters. The class extends MessageVO and overrides parse, toString
 * and debug.
 */
package com.vo;

import com.telvizo.MessageVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Security Alert
 */
public class SolteFenVO extends MessageVO {
    private String rid;
    private String face_id;
    private String robotName;
    private String time;
    private String times;
    /**
     * Starts as "1" and keeps that value unless the JSON has a read key or setRead is called.
     */
    private String read = "1";
    private String disabled;
    private String head_img;
    private boolean isCheckbox;
    /**
     * The only string field besides read with a non-null default, so getGroup_id returns an empty
     * string rather than null when the JSON has no group_id.
     */
    private String group_id = "";
    private String mtime;
    private String thumb;
    private boolean isAlarmClear = false;

    public boolean isAlarmClear() {
        return isAlarmClear;
    }

    public void setAlarmClear(boolean alarmClear) {
        isAlarmClear = alarmClear;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isCheckbox() {
        return isCheckbox;
    }

    public void setCheckbox(boolean checkbox) {
        isCheckbox = checkbox;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getFace_id() {
        return face_id;
    }

    public void setFace_id(String face_id) {
        this.face_id = face_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    /**
     * Each value is read with getString and kept as text, including rid, which RobotVO reads with
     * getInt. Fields whose keys are absent keep their defaults or the values from an earlier
     * parse.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {

        if(json.has("thumb")) {
            thumb = json.getString("thumb");
        }

        // Robot id
        if(json.has("rid")) {
            rid = json.getString("rid");
        }
        // Face ID
        if(json.has("face_id")) {
            face_id = json.getString("face_id");
        }
        //Robot Name
        if(json.has("robotName")) {
            robotName = json.getString("robotName");
        }
        // Alarm Time
        if(json.has("time")) {
            time = json.getString("time");
        }
        if(json.has("times")) {
            times = json.getString("times");
        }
        // Read Status
        if(json.has("read")) {
            read = json.getString("read");
        }
        // disabled stays null when the key is missing, unlike read, which keeps its default of
        // "1".
        if(json.has("disabled")) {
            disabled = json.getString("disabled");
        }
        // Portrait
        if(json.has("head_img")) {
            head_img = json.getString("head_img");
        }
        // Alert Time
        if(json.has("mtime")) {
            mtime = json.getString("mtime");
        }
        // Grouping Tag
        if(json.has("group_id")) {
            group_id = json.getString("group_id");
        }

    }

    /**
     * The string lists every parsed field except mtime, plus isCheckbox; isAlarmClear does not
     * appear.
     */
    @Override
    public String toString() {
        return "SolteFenVO{" +
                "rid='" + rid + '\'' +
                ", face_id='" + face_id + '\'' +
                ", robotName='" + robotName + '\'' +
                ", time='" + time + '\'' +
                ", times='" + times + '\'' +
                ", read='" + read + '\'' +
                ", disabled='" + disabled + '\'' +
                ", head_img='" + head_img + '\'' +
                ", isCheckbox=" + isCheckbox + '\'' +
                ", group_id=" + group_id + '\'' +
                ", thumb='" + thumb + '\'' +
                '}';
    }

    @Override
    public void debug() {

    }
}
